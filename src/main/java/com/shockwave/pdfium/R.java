package com.shockwave.pdfium;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130968884;
        public static final int fontProviderAuthority = 2130968887;
        public static final int fontProviderCerts = 2130968888;
        public static final int fontProviderFetchStrategy = 2130968889;
        public static final int fontProviderFetchTimeout = 2130968890;
        public static final int fontProviderPackage = 2130968891;
        public static final int fontProviderQuery = 2130968892;
        public static final int fontStyle = 2130968893;
        public static final int fontWeight = 2130968895;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099882;
        public static final int notification_icon_bg_color = 2131099883;
        public static final int notification_material_background_media_default_color = 2131099884;
        public static final int primary_text_default_material_dark = 2131099892;
        public static final int ripple_material_light = 2131099901;
        public static final int secondary_text_default_material_dark = 2131099903;
        public static final int secondary_text_default_material_light = 2131099904;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165944;
        public static final int compat_button_inset_vertical_material = 2131165945;
        public static final int compat_button_padding_horizontal_material = 2131165946;
        public static final int compat_button_padding_vertical_material = 2131165947;
        public static final int compat_control_corner_material = 2131165948;
        public static final int notification_action_icon_size = 2131166222;
        public static final int notification_action_text_size = 2131166223;
        public static final int notification_big_circle_margin = 2131166224;
        public static final int notification_content_margin_start = 2131166225;
        public static final int notification_large_icon_height = 2131166226;
        public static final int notification_large_icon_width = 2131166227;
        public static final int notification_main_column_padding_top = 2131166228;
        public static final int notification_media_narrow_margin = 2131166229;
        public static final int notification_right_icon_size = 2131166230;
        public static final int notification_right_side_padding_top = 2131166231;
        public static final int notification_small_icon_background_padding = 2131166232;
        public static final int notification_small_icon_size_as_large = 2131166233;
        public static final int notification_subtext_size = 2131166234;
        public static final int notification_top_pad = 2131166235;
        public static final int notification_top_pad_large_text = 2131166236;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230981;
        public static final int notification_bg = 2131230982;
        public static final int notification_bg_low = 2131230983;
        public static final int notification_bg_low_normal = 2131230984;
        public static final int notification_bg_low_pressed = 2131230985;
        public static final int notification_bg_normal = 2131230986;
        public static final int notification_bg_normal_pressed = 2131230987;
        public static final int notification_icon_background = 2131230988;
        public static final int notification_template_icon_bg = 2131230989;
        public static final int notification_template_icon_low_bg = 2131230990;
        public static final int notification_tile_bg = 2131230991;
        public static final int notify_panel_notification_icon_bg = 2131230992;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131361839;
        public static final int action_container = 2131361847;
        public static final int action_divider = 2131361849;
        public static final int action_image = 2131361850;
        public static final int action_text = 2131361856;
        public static final int actions = 2131361859;
        public static final int async = 2131361877;
        public static final int blocking = 2131361904;
        public static final int cancel_action = 2131361969;
        public static final int chronometer = 2131361994;
        public static final int end_padder = 2131362052;
        public static final int forever = 2131362101;
        public static final int icon = 2131362133;
        public static final int icon_group = 2131362134;
        public static final int info = 2131362139;
        public static final int italic = 2131362146;
        public static final int line1 = 2131362178;
        public static final int line3 = 2131362179;
        public static final int media_actions = 2131362196;
        public static final int normal = 2131362258;
        public static final int notification_background = 2131362259;
        public static final int notification_main_column = 2131362260;
        public static final int notification_main_column_container = 2131362261;
        public static final int right_icon = 2131362338;
        public static final int right_side = 2131362339;
        public static final int status_bar_latest_event_content = 2131362401;
        public static final int text = 2131362426;
        public static final int text2 = 2131362427;
        public static final int time = 2131362443;
        public static final int title = 2131362444;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131427332;
        public static final int status_bar_notification_info_maxnum = 2131427349;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131558560;
        public static final int notification_action_tombstone = 2131558561;
        public static final int notification_media_action = 2131558562;
        public static final int notification_media_cancel_action = 2131558563;
        public static final int notification_template_big_media = 2131558564;
        public static final int notification_template_big_media_custom = 2131558565;
        public static final int notification_template_big_media_narrow = 2131558566;
        public static final int notification_template_big_media_narrow_custom = 2131558567;
        public static final int notification_template_custom_big = 2131558568;
        public static final int notification_template_icon_group = 2131558569;
        public static final int notification_template_lines_media = 2131558570;
        public static final int notification_template_media = 2131558571;
        public static final int notification_template_media_custom = 2131558572;
        public static final int notification_template_part_chronometer = 2131558573;
        public static final int notification_template_part_time = 2131558574;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131821528;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886487;
        public static final int TextAppearance_Compat_Notification_Info = 2131886488;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886489;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886490;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886491;
        public static final int TextAppearance_Compat_Notification_Media = 2131886492;
        public static final int TextAppearance_Compat_Notification_Time = 2131886493;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886494;
        public static final int TextAppearance_Compat_Notification_Title = 2131886495;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886496;
        public static final int Widget_Compat_NotificationActionContainer = 2131886735;
        public static final int Widget_Compat_NotificationActionText = 2131886736;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = new int[]{2130968887, 2130968888, 2130968889, 2130968890, 2130968891, 2130968892};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968884, 2130968893, 2130968894, 2130968895, 2130969310};

        private styleable() {
        }
    }
}
