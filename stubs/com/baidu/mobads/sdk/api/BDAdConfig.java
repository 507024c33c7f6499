// Stand-in for the bd ad SDK: its start configuration (app id, dialog, extra parameters) and init.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class BDAdConfig {
    /** The app id of the last successful init; loads here do not depend on it. */
    private static String initedAppsid;

    private Context context;
    private String appsid;
    private BDDialogParams dialogParams;
    private final Map<String, String> extras = new HashMap<>();

    /** Starts the SDK for the app id; an empty app id throws IllegalStateException. */
    public void init() {
        if (TextUtils.isEmpty(appsid)) {
            throw new IllegalStateException("bd sdk: empty appsid");
        }
        initedAppsid = appsid;
    }

    public static class Builder {
        private final BDAdConfig config = new BDAdConfig();

        public Builder setAppsid(String appsid) {
            config.appsid = appsid;
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            config.dialogParams = params;
            return this;
        }

        public Builder putExtraParam(String key, String value) {
            config.extras.put(key, value);
            return this;
        }

        public BDAdConfig build(Context context) {
            config.context = context;
            return config;
        }
    }
}
