package com.vector;

public final class R {
	
    public final static class color {
        public final static int common_google_signin_btn_text_dark = 0x7f04003f;
        public final static int common_google_signin_btn_text_dark_default = 0x7f040040;
        public final static int common_google_signin_btn_text_dark_disabled = 0x7f040041;
        public final static int common_google_signin_btn_text_dark_focused = 0x7f040042;
        public final static int common_google_signin_btn_text_dark_pressed = 0x7f040043;
        public final static int common_google_signin_btn_text_light = 0x7f040044;
        public final static int common_google_signin_btn_text_light_default = 0x7f040045;
        public final static int common_google_signin_btn_text_light_disabled = 0x7f040046;
        public final static int common_google_signin_btn_text_light_focused = 0x7f040047;
        public final static int common_google_signin_btn_text_light_pressed = 0x7f040048;
        public final static int common_google_signin_btn_tint = 0x7f040049;
        public final static int notification_action_color_filter = 0x7f04005f;
        public final static int notification_icon_bg_color = 0x7f040060;
        public final static int notification_material_background_media_default_color = 0x7f040061;
        public final static int primary_text_default_material_dark = 0x7f040066;
        public final static int ripple_material_light = 0x7f04006b;
        public final static int secondary_text_default_material_dark = 0x7f04006c;
        public final static int secondary_text_default_material_light = 0x7f04006d;
    }

    public final static class dimen {
        public final static int compat_button_inset_horizontal_material = 0x7f05005d;
        public final static int compat_button_inset_vertical_material = 0x7f05005e;
        public final static int compat_button_padding_horizontal_material = 0x7f05005f;
        public final static int compat_button_padding_vertical_material = 0x7f050060;
        public final static int compat_control_corner_material = 0x7f050061;
        public final static int notification_action_icon_size = 0x7f050071;
        public final static int notification_action_text_size = 0x7f050072;
        public final static int notification_big_circle_margin = 0x7f050073;
        public final static int notification_content_margin_start = 0x7f050074;
        public final static int notification_large_icon_height = 0x7f050075;
        public final static int notification_large_icon_width = 0x7f050076;
        public final static int notification_main_column_padding_top = 0x7f050077;
        public final static int notification_media_narrow_margin = 0x7f050078;
        public final static int notification_right_icon_size = 0x7f050079;
        public final static int notification_right_side_padding_top = 0x7f05007a;
        public final static int notification_small_icon_background_padding = 0x7f05007b;
        public final static int notification_small_icon_size_as_large = 0x7f05007c;
        public final static int notification_subtext_size = 0x7f05007d;
        public final static int notification_top_pad = 0x7f05007e;
        public final static int notification_top_pad_large_text = 0x7f05007f;
    }

    public final static class drawable {
        public final static int common_full_open_on_phone = 0x7f060071;
        public final static int common_google_signin_btn_icon_dark = 0x7f060072;
        public final static int common_google_signin_btn_icon_dark_focused = 0x7f060073;
        public final static int common_google_signin_btn_icon_dark_normal = 0x7f060074;
        public final static int common_google_signin_btn_icon_dark_normal_background = 0x7f060075;
        public final static int common_google_signin_btn_icon_disabled = 0x7f060076;
        public final static int common_google_signin_btn_icon_light = 0x7f060077;
        public final static int common_google_signin_btn_icon_light_focused = 0x7f060078;
        public final static int common_google_signin_btn_icon_light_normal = 0x7f060079;
        public final static int common_google_signin_btn_icon_light_normal_background = 0x7f06007a;
        public final static int common_google_signin_btn_text_dark = 0x7f06007b;
        public final static int common_google_signin_btn_text_dark_focused = 0x7f06007c;
        public final static int common_google_signin_btn_text_dark_normal = 0x7f06007d;
        public final static int common_google_signin_btn_text_dark_normal_background = 0x7f06007e;
        public final static int common_google_signin_btn_text_disabled = 0x7f06007f;
        public final static int common_google_signin_btn_text_light = 0x7f060080;
        public final static int common_google_signin_btn_text_light_focused = 0x7f060081;
        public final static int common_google_signin_btn_text_light_normal = 0x7f060082;
        public final static int common_google_signin_btn_text_light_normal_background = 0x7f060083;
        public final static int googleg_disabled_color_18 = 0x7f060084;
        public final static int googleg_standard_color_18 = 0x7f060085;
        public final static int ic_plusone_medium_off_client = 0x7f060086;
        public final static int ic_plusone_small_off_client = 0x7f060087;
        public final static int ic_plusone_standard_off_client = 0x7f060088;
        public final static int ic_plusone_tall_off_client = 0x7f060089;
        public final static int notification_action_background = 0x7f060093;
        public final static int notification_bg = 0x7f060094;
        public final static int notification_bg_low = 0x7f060095;
        public final static int notification_bg_low_normal = 0x7f060096;
        public final static int notification_bg_low_pressed = 0x7f060097;
        public final static int notification_bg_normal = 0x7f060098;
        public final static int notification_bg_normal_pressed = 0x7f060099;
        public final static int notification_icon_background = 0x7f06009a;
        public final static int notification_template_icon_bg = 0x7f06009b;
        public final static int notification_template_icon_low_bg = 0x7f06009c;
        public final static int notification_tile_bg = 0x7f06009d;
        public final static int notify_panel_notification_icon_bg = 0x7f06009e;
    }

    public final static class bool {
        public final static int abc_action_bar_embed_tabs = 0x7f030000;
    }

    public final static class integer {
        public final static int cancel_button_image_alpha = 0x7f080002;
        public final static int google_play_services_version = 0x7f080004;
        public final static int status_bar_notification_info_maxnum = 0x7f080005;
    }

    public final static class styleable {
        public final static int FontFamilyFont_android_font = 0;
        public final static int FontFamilyFont_android_fontStyle = 2;
        public final static int FontFamilyFont_android_fontWeight = 1;
        public final static int FontFamilyFont_font = 3;
        public final static int FontFamilyFont_fontStyle = 4;
        public final static int FontFamilyFont_fontWeight = 5;
        public final static int FontFamily_fontProviderAuthority = 0;
        public final static int FontFamily_fontProviderCerts = 1;
        public final static int FontFamily_fontProviderFetchStrategy = 2;
        public final static int FontFamily_fontProviderFetchTimeout = 3;
        public final static int FontFamily_fontProviderPackage = 4;
        public final static int FontFamily_fontProviderQuery = 5;
        public final static int LoadingImageView_circleCrop = 0;
        public final static int LoadingImageView_imageAspectRatio = 1;
        public final static int LoadingImageView_imageAspectRatioAdjust = 2;
        public final static int SignInButton_buttonSize = 0;
        public final static int SignInButton_colorScheme = 1;
        public final static int SignInButton_scopeUris = 2;
        public final static int[] FontFamily = {0x7f020093, 0x7f020094, 0x7f020095, 0x7f020096, 0x7f020097, 0x7f020098};
        public final static int[] FontFamilyFont = {0x01010532, 0x01010533, 0x0101053f, 0x7f020091, 0x7f020099, 0x7f02009a};
        public final static int[] LoadingImageView = {0x7f02004f, 0x7f0200a5, 0x7f0200a6};
        public final static int[] SignInButton = {0x7f020042, 0x7f02005e, 0x7f0200d7};
    }

    public final static class style {
        public final static int TextAppearance_Compat_Notification = 0x7f0b0101;
        public final static int TextAppearance_Compat_Notification_Info = 0x7f0b0102;
        public final static int TextAppearance_Compat_Notification_Info_Media = 0x7f0b0103;
        public final static int TextAppearance_Compat_Notification_Line2 = 0x7f0b0104;
        public final static int TextAppearance_Compat_Notification_Line2_Media = 0x7f0b0105;
        public final static int TextAppearance_Compat_Notification_Media = 0x7f0b0106;
        public final static int TextAppearance_Compat_Notification_Time = 0x7f0b0107;
        public final static int TextAppearance_Compat_Notification_Time_Media = 0x7f0b0108;
        public final static int TextAppearance_Compat_Notification_Title = 0x7f0b0109;
        public final static int TextAppearance_Compat_Notification_Title_Media = 0x7f0b010a;
        public final static int Widget_Compat_NotificationActionContainer = 0x7f0b0175;
        public final static int Widget_Compat_NotificationActionText = 0x7f0b0176;
    }

    public final static class string {
        public final static int common_google_play_services_enable_button = 0x7f0a0037;
        public final static int common_google_play_services_enable_text = 0x7f0a0038;
        public final static int common_google_play_services_enable_title = 0x7f0a0039;
        public final static int common_google_play_services_install_button = 0x7f0a003a;
        public final static int common_google_play_services_install_text = 0x7f0a003b;
        public final static int common_google_play_services_install_title = 0x7f0a003c;
        public final static int common_google_play_services_notification_channel_name = 0x7f0a003d;
        public final static int common_google_play_services_notification_ticker = 0x7f0a003e;
        public final static int common_google_play_services_unknown_issue = 0x7f0a003f;
        public final static int common_google_play_services_unsupported_text = 0x7f0a0040;
        public final static int common_google_play_services_update_button = 0x7f0a0041;
        public final static int common_google_play_services_update_text = 0x7f0a0042;
        public final static int common_google_play_services_update_title = 0x7f0a0043;
        public final static int common_google_play_services_updating_text = 0x7f0a0044;
        public final static int common_google_play_services_wear_update_text = 0x7f0a0045;
        public final static int common_open_on_phone = 0x7f0a0046;
        public final static int common_signin_button_text = 0x7f0a0047;
        public final static int common_signin_button_text_long = 0x7f0a0048;
        public final static int status_bar_notification_info_overflow = 0x7f0a005e;
    }

    public final static class layout {
        public final static int notification_action = 0x7f090025;
        public final static int notification_action_tombstone = 0x7f090026;
        public final static int notification_media_action = 0x7f090027;
        public final static int notification_media_cancel_action = 0x7f090028;
        public final static int notification_template_big_media = 0x7f090029;
        public final static int notification_template_big_media_custom = 0x7f09002a;
        public final static int notification_template_big_media_narrow = 0x7f09002b;
        public final static int notification_template_big_media_narrow_custom = 0x7f09002c;
        public final static int notification_template_custom_big = 0x7f09002d;
        public final static int notification_template_icon_group = 0x7f09002e;
        public final static int notification_template_lines_media = 0x7f09002f;
        public final static int notification_template_media = 0x7f090030;
        public final static int notification_template_media_custom = 0x7f090031;
        public final static int notification_template_part_chronometer = 0x7f090032;
        public final static int notification_template_part_time = 0x7f090033;
    }

    public final static class id {
        public final static int action0 = 0x7f070006;
        public final static int action_container = 0x7f07000e;
        public final static int action_divider = 0x7f070010;
        public final static int action_image = 0x7f070011;
        public final static int action_text = 0x7f070017;
        public final static int actions = 0x7f070018;
        public final static int adjust_height = 0x7f07001b;
        public final static int adjust_width = 0x7f07001c;
        public final static int async = 0x7f07001f;
        public final static int auto = 0x7f070020;
        public final static int blocking = 0x7f070023;
        public final static int cancel_action = 0x7f070028;
        public final static int chronometer = 0x7f07002c;
        public final static int dark = 0x7f07003c;
        public final static int end_padder = 0x7f070043;
        public final static int forever = 0x7f070046;
        public final static int icon = 0x7f070049;
        public final static int icon_group = 0x7f07004a;
        public final static int icon_only = 0x7f07004b;
        public final static int info = 0x7f07004e;
        public final static int italic = 0x7f070050;
        public final static int light = 0x7f070054;
        public final static int line1 = 0x7f070055;
        public final static int line3 = 0x7f070056;
        public final static int media_actions = 0x7f070059;
        public final static int none = 0x7f070060;
        public final static int normal = 0x7f070061;
        public final static int notification_background = 0x7f070062;
        public final static int notification_main_column = 0x7f070063;
        public final static int notification_main_column_container = 0x7f070064;
        public final static int right_icon = 0x7f07006d;
        public final static int right_side = 0x7f07006e;
        public final static int standard = 0x7f070088;
        public final static int status_bar_latest_event_content = 0x7f070089;
        public final static int text = 0x7f07008e;
        public final static int text2 = 0x7f07008f;
        public final static int time = 0x7f070092;
        public final static int title = 0x7f070093;
        public final static int wide = 0x7f07009c;
    }

    public final static class attr {
        public final static int buttonSize = 0x7f020042;
        public final static int circleCrop = 0x7f02004f;
        public final static int colorScheme = 0x7f02005e;
        public final static int font = 0x7f020091;
        public final static int fontProviderAuthority = 0x7f020093;
        public final static int fontProviderCerts = 0x7f020094;
        public final static int fontProviderFetchStrategy = 0x7f020095;
        public final static int fontProviderFetchTimeout = 0x7f020096;
        public final static int fontProviderPackage = 0x7f020097;
        public final static int fontProviderQuery = 0x7f020098;
        public final static int fontStyle = 0x7f020099;
        public final static int fontWeight = 0x7f02009a;
        public final static int imageAspectRatio = 0x7f0200a5;
        public final static int imageAspectRatioAdjust = 0x7f0200a6;
        public final static int scopeUris = 0x7f0200d7;
    }
}
