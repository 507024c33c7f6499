package io.dcloud.sdk.poly.adapter.ks;

public final class R {
    private R() {
    }


    public static final class string {
        private string() {
        }


        public static int dcloud_ad_error_ad_been_shown = 2131689575;


        public static int dcloud_ad_error_ad_expired = 2131689576;


        public static int dcloud_ad_error_adpid_null = 2131689578;


        public static int dcloud_ad_error_load_first = 2131689602;


        public static int dcloud_ad_error_no_available = 2131689611;


        public static int dcloud_ad_error_not_playback_failed = 2131689612;


        public static int dcloud_ad_error_not_support_ks = 2131689614;


        public static int dcloud_ad_error_request_failed = 2131689615;


        public static int dcloud_ad_error_temporarily_unavailable = 2131689616;

    }

    /**
     * Resource style ids
     */
    public static final class style {
        private style() {
        }


        public static int ADDCloudTheme = 2131755008;

    }
}
