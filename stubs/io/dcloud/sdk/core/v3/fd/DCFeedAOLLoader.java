// Stand-in for the ad aggregation core: loads feed ads (slot types 4 and 5) of an adpid.
package io.dcloud.sdk.core.v3.fd;

import android.app.Activity;

import io.dcloud.sdk.core.AOLRequest;
import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOL;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class DCFeedAOLLoader {
    private final Activity activity;

    public DCFeedAOLLoader(Activity activity) {
        this.activity = activity;
    }

    public void load(DCloudAOLSlot slot, DCFeedAOLLoadListener listener) {
        new AOLRequest(activity, slot, new int[]{4, 5}, new AOLRequest.Callback() {
            @Override
            public void onLoad(DCBaseAOLLoader loader, List<DCBaseAOL> ads) {
                List<DCFeedAOL> list = new ArrayList<>();
                for (DCBaseAOL ad : ads == null ? Collections.<DCBaseAOL>singletonList(loader) : ads) {
                    list.add(new DCFeedAOL(ad));
                }
                if (listener != null) {
                    listener.onFeedAOLLoad(list);
                }
            }

            @Override
            public void onError(int code, String message, JSONArray detail) {
                if (listener != null) {
                    listener.onError(code, message, detail);
                }
            }
        }).start();
    }
}
