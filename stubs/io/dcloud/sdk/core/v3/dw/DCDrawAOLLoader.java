// Stand-in for the ad aggregation core: loads draw ads (slot type 10) of an adpid.
package io.dcloud.sdk.core.v3.dw;

import android.app.Activity;

import io.dcloud.sdk.core.AOLRequest;
import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOL;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class DCDrawAOLLoader {
    private final Activity activity;

    public DCDrawAOLLoader(Activity activity) {
        this.activity = activity;
    }

    public void load(DCloudAOLSlot slot, DCDrawAOLLoadListener listener) {
        new AOLRequest(activity, slot, new int[]{10}, new AOLRequest.Callback() {
            @Override
            public void onLoad(DCBaseAOLLoader loader, List<DCBaseAOL> ads) {
                List<DCDrawAOL> list = new ArrayList<>();
                for (DCBaseAOL ad : ads == null ? Collections.<DCBaseAOL>singletonList(loader) : ads) {
                    list.add(new DCDrawAOL(ad));
                }
                if (listener != null) {
                    listener.onDrawAOLLoad(list);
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
