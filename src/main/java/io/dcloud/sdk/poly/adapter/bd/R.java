package io.dcloud.sdk.poly.adapter.bd;

public final class R {

    private R() {

    }

    public static final class xml {
        private xml() {

        }

        public static int bd_file_paths = 2131886080;
    }

    public static final class string {
        private string() {

        }

        public static int dcloud_ad_error_ad_been_shown = 2131689575;
        public static int dcloud_ad_error_ad_expired_bd = 2131689577;
        public static int dcloud_ad_error_adpid_null = 2131689578;
        public static int dcloud_ad_error_load_first = 2131689602;
        public static int dcloud_ad_error_not_playback_failed = 2131689612;
        public static int dcloud_ad_error_not_support_gdt = 2131689613;
    }
}
