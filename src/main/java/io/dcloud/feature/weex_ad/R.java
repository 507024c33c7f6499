package io.dcloud.feature.weex_ad;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int dcloud_draw_ad_bottom_background_trans = 2131165330;
        public static int dcloud_draw_ad_button_background = 2131165331;

        private drawable() {
        }
    }

    public static final class id {
        public static int custom_container = 2131230863;
        public static int dcloud_gdt_draw_ad_btn = 2131230874;
        public static int dcloud_gdt_draw_ad_click_view = 2131230875;
        public static int dcloud_gdt_draw_ad_icon = 2131230876;
        public static int dcloud_gdt_draw_ad_message = 2131230877;
        public static int dcloud_gdt_draw_ad_title = 2131230878;
        public static int dcloud_media_view = 2131230887;
        public static int dcloud_native_ad_container = 2131230888;

        private id() {
        }
    }

    public static final class layout {
        public static int dcloud_bottom_draw_ad_bar = 2131427381;
        public static int dcloud_draw_ad = 2131427392;

        private layout() {
        }
    }


}
