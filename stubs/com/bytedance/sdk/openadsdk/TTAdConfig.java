// Stand-in for the csj ad SDK: the init configuration. Keeps what the SDK reads here: app id,
// mediation flag, the data (personal-ad setting) and the privacy controller.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    private String appId;
    private boolean useMediation;
    String data;
    private TTCustomController customController;

    private TTAdConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public boolean isUseMediation() {
        return useMediation;
    }

    /** JSON array of {name, value} settings, e.g. personal_ads_type. */
    public String getData() {
        return data;
    }

    public TTCustomController getCustomController() {
        return customController;
    }

    /** Options the stand-in has no use for (theme, notifications, debug, processes) are taken and dropped. */
    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            config.useMediation = useMediation;
            return this;
        }

        public Builder data(String data) {
            config.data = data;
            return this;
        }

        public Builder customController(TTCustomController controller) {
            config.customController = controller;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
