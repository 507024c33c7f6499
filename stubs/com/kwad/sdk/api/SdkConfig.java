// Stand-in for the ks ad SDK: the init configuration. The stand-in shows no notifications and no
// app name, so those two are taken and not kept.
package com.kwad.sdk.api;

public class SdkConfig {
    public final String appId;
    /** Null when none was given: the SDK then uses the KsCustomController defaults. */
    public final KsCustomController customController;

    private SdkConfig(Builder builder) {
        appId = builder.appId;
        customController = builder.customController;
    }

    public static class Builder {
        private String appId;
        private KsCustomController customController;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder customController(KsCustomController controller) {
            this.customController = controller;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
