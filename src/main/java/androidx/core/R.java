package androidx.core;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alpha = 2130903080;
        public static final int font = 2130903266;
        public static final int fontProviderAuthority = 2130903268;
        public static final int fontProviderCerts = 2130903269;
        public static final int fontProviderFetchStrategy = 2130903270;
        public static final int fontProviderFetchTimeout = 2130903271;
        public static final int fontProviderPackage = 2130903272;
        public static final int fontProviderQuery = 2130903273;
        public static final int fontStyle = 2130903274;
        public static final int fontVariationSettings = 2130903275;
        public static final int fontWeight = 2130903276;
        public static final int ttcIndex = 2130903583;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034232;
        public static final int notification_icon_bg_color = 2131034233;
        public static final int ripple_material_light = 2131034244;
        public static final int secondary_text_default_material_light = 2131034246;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099728;
        public static final int compat_button_inset_vertical_material = 2131099729;
        public static final int compat_button_padding_horizontal_material = 2131099730;
        public static final int compat_button_padding_vertical_material = 2131099731;
        public static final int compat_control_corner_material = 2131099732;
        public static final int compat_notification_large_icon_max_height = 2131099733;
        public static final int compat_notification_large_icon_max_width = 2131099734;
        public static final int notification_action_icon_size = 2131099845;
        public static final int notification_action_text_size = 2131099846;
        public static final int notification_big_circle_margin = 2131099847;
        public static final int notification_content_margin_start = 2131099848;
        public static final int notification_large_icon_height = 2131099849;
        public static final int notification_large_icon_width = 2131099850;
        public static final int notification_main_column_padding_top = 2131099851;
        public static final int notification_media_narrow_margin = 2131099852;
        public static final int notification_right_icon_size = 2131099853;
        public static final int notification_right_side_padding_top = 2131099854;
        public static final int notification_small_icon_background_padding = 2131099855;
        public static final int notification_small_icon_size_as_large = 2131099856;
        public static final int notification_subtext_size = 2131099857;
        public static final int notification_top_pad = 2131099858;
        public static final int notification_top_pad_large_text = 2131099859;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165332;
        public static final int notification_bg = 2131165333;
        public static final int notification_bg_low = 2131165334;
        public static final int notification_bg_low_normal = 2131165335;
        public static final int notification_bg_low_pressed = 2131165336;
        public static final int notification_bg_normal = 2131165337;
        public static final int notification_bg_normal_pressed = 2131165338;
        public static final int notification_icon_background = 2131165339;
        public static final int notification_template_icon_bg = 2131165340;
        public static final int notification_template_icon_low_bg = 2131165341;
        public static final int notification_tile_bg = 2131165342;
        public static final int notify_panel_notification_icon_bg = 2131165343;

        private drawable() {
        }
    }

    public static final class id {
        public static final int accessibility_action_clickable_span = 2131361814;
        public static final int accessibility_custom_action_0 = 2131361815;
        public static final int accessibility_custom_action_1 = 2131361816;
        public static final int accessibility_custom_action_10 = 2131361817;
        public static final int accessibility_custom_action_11 = 2131361818;
        public static final int accessibility_custom_action_12 = 2131361819;
        public static final int accessibility_custom_action_13 = 2131361820;
        public static final int accessibility_custom_action_14 = 2131361821;
        public static final int accessibility_custom_action_15 = 2131361822;
        public static final int accessibility_custom_action_16 = 2131361823;
        public static final int accessibility_custom_action_17 = 2131361824;
        public static final int accessibility_custom_action_18 = 2131361825;
        public static final int accessibility_custom_action_19 = 2131361826;
        public static final int accessibility_custom_action_2 = 2131361827;
        public static final int accessibility_custom_action_20 = 2131361828;
        public static final int accessibility_custom_action_21 = 2131361829;
        public static final int accessibility_custom_action_22 = 2131361830;
        public static final int accessibility_custom_action_23 = 2131361831;
        public static final int accessibility_custom_action_24 = 2131361832;
        public static final int accessibility_custom_action_25 = 2131361833;
        public static final int accessibility_custom_action_26 = 2131361834;
        public static final int accessibility_custom_action_27 = 2131361835;
        public static final int accessibility_custom_action_28 = 2131361836;
        public static final int accessibility_custom_action_29 = 2131361837;
        public static final int accessibility_custom_action_3 = 2131361838;
        public static final int accessibility_custom_action_30 = 2131361839;
        public static final int accessibility_custom_action_31 = 2131361840;
        public static final int accessibility_custom_action_4 = 2131361841;
        public static final int accessibility_custom_action_5 = 2131361842;
        public static final int accessibility_custom_action_6 = 2131361843;
        public static final int accessibility_custom_action_7 = 2131361844;
        public static final int accessibility_custom_action_8 = 2131361845;
        public static final int accessibility_custom_action_9 = 2131361846;
        public static final int action_container = 2131230734;
        public static final int action_divider = 2131230737;
        public static final int action_image = 2131230738;
        public static final int action_text = 2131230748;
        public static final int actions = 2131230749;
        public static final int async = 2131230757;
        public static final int blocking = 2131230761;
        public static final int chronometer = 2131230780;
        public static final int forever = 2131230819;
        public static final int icon = 2131230827;
        public static final int icon_group = 2131230828;
        public static final int info = 2131230843;
        public static final int italic = 2131230845;
        public static final int line1 = 2131230851;
        public static final int line3 = 2131230852;
        public static final int normal = 2131230880;
        public static final int notification_background = 2131230881;
        public static final int notification_main_column = 2131230882;
        public static final int notification_main_column_container = 2131230883;
        public static final int right_icon = 2131230900;
        public static final int right_side = 2131230901;
        public static final int tag_accessibility_actions = 2131361849;
        public static final int tag_accessibility_clickable_spans = 2131361850;
        public static final int tag_accessibility_heading = 2131361851;
        public static final int tag_accessibility_pane_title = 2131361852;
        public static final int tag_screen_reader_focusable = 2131361853;
        public static final int tag_transition_group = 2131230953;
        public static final int tag_unhandled_key_event_manager = 2131230954;
        public static final int tag_unhandled_key_listeners = 2131230955;
        public static final int text = 2131230956;
        public static final int text2 = 2131230957;
        public static final int time = 2131230992;
        public static final int title = 2131230993;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296271;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427395;
        public static final int notification_action_tombstone = 2131427396;
        public static final int notification_template_custom_big = 2131427403;
        public static final int notification_template_icon_group = 2131427404;
        public static final int notification_template_part_chronometer = 2131427408;
        public static final int notification_template_part_time = 2131427409;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131689639;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755288;
        public static final int TextAppearance_Compat_Notification_Info = 2131755289;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755291;
        public static final int TextAppearance_Compat_Notification_Time = 2131755294;
        public static final int TextAppearance_Compat_Notification_Title = 2131755296;
        public static final int Widget_Compat_NotificationActionContainer = 2131755463;
        public static final int Widget_Compat_NotificationActionText = 2131755464;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130903080};
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] FontFamily = {2130903268, 2130903269, 2130903270, 2130903271, 2130903272, 2130903273};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903266, 2130903274, 2130903275, 2130903276, 2130903583};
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
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int[] GradientColorItem = {16843173, 16844052};
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;

        private styleable() {
        }
    }
}
