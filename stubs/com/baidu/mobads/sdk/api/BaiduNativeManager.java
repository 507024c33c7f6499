// Stand-in for the bd ad SDK: loads express (template) feed ads of a slot id. The request asks for no
// count, so one ad is served (onNativeLoad); an empty slot id gets onNoAd with the no-ad error of
// SdkStandIn.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;

public class BaiduNativeManager {

    public interface ExpressAdListener {
        void onNativeLoad(java.util.List<ExpressResponse> ads);

        void onNativeFail(int code, String reason);

        void onNoAd(int code, String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    private final Context context;
    private final String slotId;

    public BaiduNativeManager(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId == null ? "" : slotId;
    }

    public void loadExpressAd(RequestParameters params, ExpressAdListener listener) {
        SdkStandIn.post(() -> {
            if (TextUtils.isEmpty(slotId)) {
                listener.onNoAd(SdkStandIn.NO_AD_CODE, SdkStandIn.NO_AD_MSG);
                return;
            }
            listener.onNativeLoad(Collections.singletonList(new ExpressResponse(context, slotId, 0, params.getWidth())));
        });
    }
}
