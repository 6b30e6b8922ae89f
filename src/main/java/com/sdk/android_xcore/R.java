package com.sdk.android_xcore;

public final class R {
    private R() {}

    public static final class anim {
        public static int anim_fade_in = 2130771980;

        public static int anim_fade_out = 2130771981;

        public static int anim_opacity_record = 2130771983;

        public static int anim_slide_in_bottom = 2130771984;

        public static int anim_slide_nothing = 2130771985;

        public static int anim_slide_out_bottom = 2130771986;

        public static int anim_zoom_in = 2130771987;

        public static int anim_zoom_out = 2130771988;

        public static int enter_fade_in = 2130772009;

        public static int enter_from_bottom = 2130772010;

        public static int enter_from_bottom_200 = 2130772011;

        public static int enter_from_left = 2130772012;

        public static int enter_from_right = 2130772013;

        public static int enter_from_top = 2130772014;

        public static int exit_fade_out = 2130772015;

        public static int exit_to_bottom = 2130772016;

        public static int exit_to_left = 2130772017;

        public static int exit_to_right = 2130772018;

        public static int exit_to_top = 2130772019;

        public static int fade_in = 2130772020;

        public static int fade_out = 2130772021;

        public static int no_anim = 2130772044;

        public static int popup_hide = 2130772045;

        public static int popup_show = 2130772046;

        public static int right_in = 2130772047;

        public static int right_out = 2130772048;

        public static int rotateview = 2130772049;

        public static int scale_view = 2130772050;

        public static int slide_in_left = 2130772051;

        public static int slide_in_left_small = 2130772052;

        public static int slide_in_right = 2130772053;

        public static int slide_out_left = 2130772054;

        public static int slide_out_right = 2130772055;

        public static int unread_marker_anim = 2130772063;

        private anim() {}
    }

    public static final class attr {
        public static int outlineColor = 2130969637;

        public static int outlineSize = 2130969638;

        private attr() {}
    }

    public static final class color {
        public static int black = 2131099715;

        public static int black_30 = 2131099717;

        public static int body = 2131099726;

        public static int body_default = 2131099727;

        public static int color_E14EFE = 2131099787;

        public static int color_E75B5A = 2131099789;

        public static int color_F4DBDB = 2131099792;

        public static int color_white_50 = 2131099809;

        public static int gnt_ad_green = 2131099874;

        public static int gnt_black = 2131099875;

        public static int gnt_blue = 2131099876;

        public static int gnt_gray = 2131099877;

        public static int gnt_green = 2131099878;

        public static int gnt_outline = 2131099879;

        public static int gnt_red = 2131099880;

        public static int gnt_white = 2131099883;

        public static int headline = 2131099888;

        public static int headline_default = 2131099889;

        public static int ic_launcher_background = 2131099918;

        public static int primary = 2131100635;

        public static int purple_200 = 2131100645;

        public static int purple_500 = 2131100646;

        public static int purple_700 = 2131100647;

        public static int secondary = 2131100652;

        public static int teal_200 = 2131100670;

        public static int teal_700 = 2131100671;

        public static int transparent = 2131100674;

        public static int white = 2131100690;

        private color() {}
    }

    public static final class drawable {
        public static int bg_ad_txt = 2131230995;

        public static int bg_ad_txt_blue = 2131230996;

        public static int bg_ad_txt_round = 2131230997;

        public static int bg_button_36 = 2131231020;

        public static int bg_call_to_action_ad = 2131231024;

        public static int bg_call_to_action_ad_18 = 2131231025;

        public static int bg_call_to_action_ad_default = 2131231026;

        public static int bg_call_to_action_ad_img = 2131231027;

        public static int bg_close_native = 2131231038;

        public static int bg_close_native_dialog = 2131231039;

        public static int bg_cta_nt_dialog = 2131231043;

        public static int bg_dialog_load_ads = 2131231054;

        public static int bg_gradient_10 = 2131231077;

        public static int bg_gradient_16 = 2131231078;

        public static int bg_gradient_20 = 2131231079;

        public static int bg_gradient_24 = 2131231080;

        public static int bg_gradient_28 = 2131231081;

        public static int bg_gradient_32 = 2131231082;

        public static int bg_gradient_stroke_32 = 2131231084;

        public static int bg_list_try_more = 2131231165;

        public static int bg_native_ad = 2131231170;

        public static int bg_native_ad_12 = 2131231171;

        public static int bg_native_ad_white = 2131231172;

        public static int bg_native_ads_default = 2131231173;

        public static int bg_native_ads_item = 2131231174;

        public static int bg_native_resume = 2131231175;

        public static int bg_question_count = 2131231197;

        public static int bg_room_bottom = 2131231211;

        public static int bg_room_name = 2131231212;

        public static int bg_splash_progress = 2131231221;

        public static int bg_tv_try_more = 2131231234;

        public static int bg_txt_ad = 2131231235;

        public static int ic_ad_choice = 2131231559;

        public static int ic_collapse = 2131231594;

        public static int ic_launcher_background = 2131231668;

        public static int ic_launcher_foreground = 2131231669;

        public static int ic_nt_close = 2131231705;

        public static int img_girl = 2131231790;

        public static int img_home_tab_trending = 2131231813;

        public static int img_intro_splash = 2131231815;

        public static int img_tea = 2131231822;

        private drawable() {}
    }

    public static final class id {
        public static int backgroundView = 2131361969;

        public static int blurView = 2131362055;

        public static int body = 2131362056;

        public static int bottom = 2131362057;

        public static int btnClose = 2131362078;

        public static int btn_close = 2131362132;

        public static int btn_collapse = 2131362133;

        public static int btn_continue = 2131362134;

        public static int container = 2131362231;

        public static int cta = 2131362249;

        public static int headline = 2131362470;

        public static int icon = 2131362552;

        public static int imageBlur = 2131362567;

        public static int image_ad_choice = 2131362575;

        public static int imgAds = 2131362578;

        public static int imgBG = 2131362580;

        public static int imgGirl = 2131362586;

        public static int imgLogo = 2131362588;

        public static int img_ads_break = 2131362592;

        public static int item_native_ads = 2131362822;

        public static int iv_close = 2131362907;

        public static int iv_collapse = 2131362908;

        public static int layoutBottom = 2131362923;

        public static int layoutTop = 2131362928;

        public static int left = 2131362937;

        public static int lo_media = 2131363006;

        public static int lo_top = 2131363008;

        public static int media_view = 2131363246;

        public static int native_ad_label = 2131363297;

        public static int native_ad_view = 2131363298;

        public static int native_advertiser = 2131363300;

        public static int native_cta = 2131363304;

        public static int native_description = 2131363305;

        public static int native_icon_view = 2131363306;

        public static int native_media_view = 2131363307;

        public static int native_option_view = 2131363309;

        public static int native_title = 2131363310;

        public static int native_warning = 2131363312;

        public static int rating_bar = 2131363413;

        public static int row_two = 2131363457;

        public static int text_ads_break = 2131363607;

        public static int top = 2131363629;

        public static int tvTime = 2131363775;

        public static int tv_ad = 2131363798;

        public static int tv_content = 2131363799;

        public static int tv_count = 2131363800;

        public static int tv_welcome = 2131363812;

        public static int txt_ad = 2131363814;

        public static int viewAds = 2131363847;

        public static int view_ads = 2131363864;

        public static int yd_review_count = 2131363900;

        private id() {}
    }

    public static final class layout {
        public static int dialog_load_ads = 2131558626;

        public static int dialog_native_ad = 2131558627;

        public static int dialog_native_ad_full = 2131558628;

        public static int dialog_native_resume = 2131558629;

        public static int item_infinite_timer = 2131558732;

        public static int layout_native = 2131558760;

        public static int layout_native_banner = 2131558761;

        public static int layout_native_bigo = 2131558762;

        public static int layout_native_borderless = 2131558763;

        public static int layout_native_button_bottom = 2131558764;

        public static int layout_native_button_top = 2131558765;

        public static int layout_native_collapse = 2131558766;

        public static int layout_native_custom_1 = 2131558767;

        public static int layout_native_custom_2 = 2131558768;

        public static int layout_native_custom_3 = 2131558769;

        public static int layout_native_dialog = 2131558770;

        public static int layout_native_full = 2131558771;

        public static int layout_native_fullscreen = 2131558772;

        public static int layout_native_fullscreen_blur = 2131558773;

        public static int layout_native_item = 2131558774;

        public static int layout_native_medium = 2131558775;

        public static int layout_native_resume = 2131558776;

        public static int layout_native_small = 2131558777;

        public static int layout_native_swipe = 2131558778;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;

        public static int ic_launcher_foreground = 2131755009;

        public static int ic_launcher_round = 2131755010;

        private mipmap() {}
    }

    public static final class raw {
        public static int laclu = 2131951641;

        private raw() {}
    }

    public static final class string {
        public static int app_name = 2132017267;

        public static int hello_blank_fragment = 2132017540;

        public static int imageview = 2132017557;

        private string() {}
    }

    public static final class style {
        public static int DialogFullScreen = 2132083022;

        public static int DialogModal = 2132083023;

        public static int FadeTransition = 2132083058;

        public static int Theme_Android_Xcore = 2132083344;

        private style() {}
    }

    public static final class styleable {
        public static int[] OutlineTextView = {16843105, 16843106, 16843107, 16843108, 2130969637, 2130969638};

        public static int OutlineTextView_android_shadowColor = 0;

        public static int OutlineTextView_android_shadowDx = 1;

        public static int OutlineTextView_android_shadowDy = 2;

        public static int OutlineTextView_android_shadowRadius = 3;

        public static int OutlineTextView_outlineColor = 4;

        public static int OutlineTextView_outlineSize = 5;

        private styleable() {}
    }

    public static final class xml {
        public static int backup_rules = 2132213762;

        public static int data_extraction_rules = 2132213765;

        public static int remote_config_defaults = 2132213771;

        private xml() {}
    }
}
