package com.iflytek.icola.lib_router;

public final class R {
    private R() {
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = {
                R.attr.fontProviderAuthority,
                R.attr.fontProviderCerts,
                R.attr.fontProviderFetchStrategy,
                R.attr.fontProviderFetchTimeout,
                R.attr.fontProviderPackage,
                R.attr.fontProviderQuery
        };
        public static final int[] FontFamilyFont = {
                16844082,
                16844083,
                16844095,
                R.attr.font,
                R.attr.fontStyle,
                R.attr.fontWeight
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] CoordinatorLayout = {
                R.attr.keylines,
                R.attr.statusBarBackground
        };
        public static final int[] CoordinatorLayout_Layout = {
                android.R.attr.layout_gravity,
                R.attr.layout_anchor,
                R.attr.layout_anchorGravity,
                R.attr.layout_behavior,
                R.attr.layout_dodgeInsetEdges,
                R.attr.layout_insetEdge,
                R.attr.layout_keyline
        };
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 0x7f0e00f8;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0e00f9;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0e00fa;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0e00fb;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0e00fc;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0e00fd;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0e00fe;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0e00ff;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0e0100;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0e0101;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0e0176;
        public static final int Widget_Compat_NotificationActionText = 0x7f0e0177;
        public static final int Widget_Support_CoordinatorLayout = 0x7f0e0184;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0d0020;
        public static final int status_bar_notification_info_overflow = 0x7f0d0071;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 0x7f0a006b;
        public static final int notification_action_tombstone = 0x7f0a006c;
        public static final int notification_media_action = 0x7f0a006d;
        public static final int notification_media_cancel_action = 0x7f0a006e;
        public static final int notification_template_big_media = 0x7f0a006f;
        public static final int notification_template_big_media_custom = 0x7f0a0070;
        public static final int notification_template_big_media_narrow = 0x7f0a0071;
        public static final int notification_template_big_media_narrow_custom = 0x7f0a0072;
        public static final int notification_template_custom_big = 0x7f0a0073;
        public static final int notification_template_icon_group = 0x7f0a0074;
        public static final int notification_template_lines_media = 0x7f0a0075;
        public static final int notification_template_media = 0x7f0a0076;
        public static final int notification_template_media_custom = 0x7f0a0077;
        public static final int notification_template_part_chronometer = 0x7f0a0078;
        public static final int notification_template_part_time = 0x7f0a0079;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 0x7f090004;
        public static final int status_bar_notification_info_maxnum = 0x7f090009;
    }

    public static final class id {
        private id() {
        }

        public static final int action0 = 0x7f08000b;
        public static final int action_container = 0x7f080013;
        public static final int action_divider = 0x7f080015;
        public static final int action_image = 0x7f080016;
        public static final int action_text = 0x7f08001c;
        public static final int actions = 0x7f08001e;
        public static final int async = 0x7f080025;
        public static final int blocking = 0x7f08002b;
        public static final int bottom = 0x7f08002c;
        public static final int cancel_action = 0x7f08003d;
        public static final int chronometer = 0x7f080042;
        public static final int end = 0x7f08005d;
        public static final int end_padder = 0x7f08005e;
        public static final int forever = 0x7f080072;
        public static final int icon = 0x7f08007d;
        public static final int icon_group = 0x7f08007e;
        public static final int info = 0x7f080085;
        public static final int italic = 0x7f080086;
        public static final int left = 0x7f0800b4;
        public static final int line1 = 0x7f0800b5;
        public static final int line3 = 0x7f0800b6;
        public static final int media_actions = 0x7f0800cb;
        public static final int none = 0x7f0800d2;
        public static final int normal = 0x7f0800d3;
        public static final int notification_background = 0x7f0800d4;
        public static final int notification_main_column = 0x7f0800d5;
        public static final int notification_main_column_container = 0x7f0800d6;
        public static final int right = 0x7f0800ed;
        public static final int right_icon = 0x7f0800ee;
        public static final int right_side = 0x7f0800ef;
        public static final int start = 0x7f080121;
        public static final int status_bar_latest_event_content = 0x7f080122;
        public static final int tag_transition_group = 0x7f080127;
        public static final int text = 0x7f080128;
        public static final int text2 = 0x7f080129;
        public static final int time = 0x7f08012f;
        public static final int title = 0x7f080131;
        public static final int top = 0x7f080138;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 0x7f07010c;
        public static final int notification_bg = 0x7f07010d;
        public static final int notification_bg_low = 0x7f07010e;
        public static final int notification_bg_low_normal = 0x7f07010f;
        public static final int notification_bg_low_pressed = 0x7f070110;
        public static final int notification_bg_normal = 0x7f070111;
        public static final int notification_bg_normal_pressed = 0x7f070112;
        public static final int notification_icon_background = 0x7f070113;
        public static final int notification_template_icon_bg = 0x7f070114;
        public static final int notification_template_icon_low_bg = 0x7f070115;
        public static final int notification_tile_bg = 0x7f070116;
        public static final int notify_panel_notification_icon_bg = 0x7f070117;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 0x7f060050;
        public static final int compat_button_inset_vertical_material = 0x7f060051;
        public static final int compat_button_padding_horizontal_material = 0x7f060052;
        public static final int compat_button_padding_vertical_material = 0x7f060053;
        public static final int compat_control_corner_material = 0x7f060054;
        public static final int notification_action_icon_size = 0x7f0603d6;
        public static final int notification_action_text_size = 0x7f0603d7;
        public static final int notification_big_circle_margin = 0x7f0603d8;
        public static final int notification_content_margin_start = 0x7f0603d9;
        public static final int notification_large_icon_height = 0x7f0603da;
        public static final int notification_large_icon_width = 0x7f0603db;
        public static final int notification_main_column_padding_top = 0x7f0603dc;
        public static final int notification_media_narrow_margin = 0x7f0603dd;
        public static final int notification_right_icon_size = 0x7f0603de;
        public static final int notification_right_side_padding_top = 0x7f0603df;
        public static final int notification_small_icon_background_padding = 0x7f0603e0;
        public static final int notification_small_icon_size_as_large = 0x7f0603e1;
        public static final int notification_subtext_size = 0x7f0603e2;
        public static final int notification_top_pad = 0x7f0603e3;
        public static final int notification_top_pad_large_text = 0x7f0603e4;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 0x7f05007f;
        public static final int notification_icon_bg_color = 0x7f050080;
        public static final int notification_material_background_media_default_color = 0x7f050081;
        public static final int primary_text_default_material_dark = 0x7f050087;
        public static final int ripple_material_light = 0x7f050095;
        public static final int secondary_text_default_material_dark = 0x7f050097;
        public static final int secondary_text_default_material_light = 0x7f050098;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 0x7f040000;
    }

    public static final class attr {
        private attr() {
        }

        public static final int keylines = 0x7f0300d5;
        public static final int statusBarBackground = 0x7f03016d;
        public static final int layout_behavior = 0x7f0300db;
        public static final int layout_keyline = 0x7f0300e1;
        public static final int layout_anchor = 0x7f0300d9;
        public static final int layout_anchorGravity = 0x7f0300da;
        public static final int layout_dodgeInsetEdges = 0x7f0300de;
        public static final int layout_insetEdge = 0x7f0300df;
        public static final int font = 0x7f0300af;
        public static final int fontProviderAuthority = 0x7f0300b1;
        public static final int fontProviderCerts = 0x7f0300b2;
        public static final int fontProviderFetchStrategy = 0x7f0300b3;
        public static final int fontProviderFetchTimeout = 0x7f0300b4;
        public static final int fontProviderPackage = 0x7f0300b5;
        public static final int fontProviderQuery = 0x7f0300b6;
        public static final int fontStyle = 0x7f0300b7;
        public static final int fontWeight = 0x7f0300b8;

        public static final int coordinatorLayoutStyle = 0x7f030082;
    }
}
