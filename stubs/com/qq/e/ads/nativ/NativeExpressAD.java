// Stand-in for the GDT ad SDK: requests template (express) ads, which the SDK renders itself.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.ServedAd;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {

    /** What the request and each of its ad views report. */
    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onNoAD(AdError error);

        void onRenderSuccess(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);
    }

    private final Context context;
    private final String slotId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String slotId, NativeExpressADListener listener) {
        this.context = context;
        this.slotId = slotId;
        this.listener = listener;
    }

    /** Serves count ad views (index 0 to count - 1), or onNoAD. */
    public void loadAD(int count) {
        ServedAd.request(slotId, () -> {
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                views.add(new NativeExpressADView(context, new ServedAd(slotId, i), listener));
            }
            listener.onADLoaded(views);
        }, listener::onNoAD);
    }
}
