// Stand-in for the bd ad SDK: its start configuration (app id, dialog, extra parameters) and init.
// Loads here do not depend on the init, and the stand-in shows no dialogs and sends no parameters,
// so only the app id is kept.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.text.TextUtils;

public class BDAdConfig {
    private String appsid;

    /** Starts the SDK for the app id; an empty app id throws IllegalStateException. */
    public void init() {
        if (TextUtils.isEmpty(appsid)) {
            throw new IllegalStateException("bd sdk: empty appsid");
        }
    }

    public static class Builder {
        private final BDAdConfig config = new BDAdConfig();

        public Builder setAppsid(String appsid) {
            config.appsid = appsid;
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public Builder putExtraParam(String key, String value) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return config;
        }
    }
}
