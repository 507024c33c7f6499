package io.dcloud.sdk.poly.adapter.gdt;

public final class R {

    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int custom_container = 2131230863;
        public static int dcloud_media_view = 2131230887;
        public static int dcloud_native_ad_container = 2131230888;

        public static int dcloud_gdt_draw_ad_btn = 2131230874;
        public static int dcloud_gdt_draw_ad_click_view = 2131230875;
        public static int dcloud_gdt_draw_ad_icon = 2131230876;
        public static int dcloud_gdt_draw_ad_title = 2131230878;
        public static int dcloud_gdt_draw_ad_message = 2131230877;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int dcloud_draw_ad_button_background = 2131165331;
        public static int dcloud_draw_ad_bottom_background_trans = 2131165330;
    }

    public static final class layout {
        private layout() {
        }

        public static int dcloud_draw_ad = 2131427392;
        public static int dcloud_bottom_draw_ad_bar = 2131427381;
    }

    public static final class string {
        private string() {
        }

        public static int dcloud_ad_error_not_playback_failed = 2131689612;
        public static int dcloud_ad_error_adpid_null = 2131689578;
        public static int dcloud_ad_error_ad_been_shown = 2131689575;
        public static int dcloud_ad_error_load_first = 2131689602;
        public static int dcloud_ad_error_ad_expired = 2131689576;
        public static int dcloud_ad_error_not_support_gdt = 2131689613;
    }

    public static final class xml {
        private xml() {
        }

        public static int gdt_file_path = 2131886084;
    }
}
