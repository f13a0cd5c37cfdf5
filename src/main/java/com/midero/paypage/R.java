package com.midero.paypage;

public final class R {

    public static final class anim {
        public static final int btn_click = 2131034122;
    }

    public static final class color {
        public static final int lite_green = 2131492946;
    }

    public static final class drawable {
        public static final int android_btn_back_2x = 2130837655;
        public static final int android_navbar_2x = 2130837656;
        public static final int background640_960 = 2130837671;
        public static final int button_2x = 2130837717;
        public static final int chinatrust_logo = 2130837811;
        public static final int creditcardlogo_2x = 2130837848;
        public static final int dropdown_2x = 2130837896;
        public static final int ic_action_search = 2130838014;
        public static final int ic_launcher = 2130838051;
        public static final int logo_2x = 2130838224;
        public static final int paybtn = 2130838320;
        public static final int paybtn2 = 2130838321;
        public static final int paybtn_click = 2130838322;
        public static final int row1_bk = 2130838470;
        public static final int row2_01 = 2130838471;
        public static final int row2_02 = 2130838472;
        public static final int row2_03 = 2130838473;
        public static final int row3_01 = 2130838474;
        public static final int row3_02 = 2130838475;
        public static final int row3_03 = 2130838476;
        public static final int textfield2x = 2130838537;
        public static final int textfield_long = 2130838538;
        public static final int textfield_long2 = 2130838539;
        public static final int topbar = 2130838552;
        public static final int visalogo2x = 2130838597;
    }

    public static final class dimen {
        public static final int dp = 2131296386;
    }

    public static final class id {
        public static final int RelativeLayout1 = 2131624896;
        public static final int TextView01 = 2131624717;
        public static final int TextView02 = 2131625168;
        public static final int TextView04 = 2131625170;
        public static final int TextView04_1 = 2131625173;
        public static final int TextView05 = 2131625171;
        public static final int TextView05_1 = 2131625174;
        public static final int TextView06 = 2131625176;
        public static final int TextView08 = 2131625197;
        public static final int TextView10 = 2131625187;
        public static final int TextView11 = 2131625190;
        public static final int TextView12 = 2131625188;
        public static final int TextView13 = 2131625177;
        public static final int TextView14 = 2131625180;
        public static final int TextView15 = 2131625178;
        public static final int TextView16 = 2131625193;
        public static final int TextView17 = 2131625198;
        public static final int TextView18 = 2131625192;
        public static final int TextView19 = 2131625184;
        public static final int btnBack = 2131625223;
        public static final int btnFunc1 = 2131625226;
        public static final int btnFunc2 = 2131625227;
        public static final int framelayout1 = 2131625164;
        public static final int imageView1 = 2131624314;
        public static final int imageView2 = 2131624416;
        public static final int image_view = 2131625166;
        public static final int includeTopbar = 2131625162;
        public static final int lllTopBar = 2131625222;
        public static final int menu_settings = 2131625342;
        public static final int paypage_btn_month = 2131625189;
        public static final int paypage_btn_year = 2131625191;
        public static final int paypage_et_credit_card_number_1 = 2131625179;
        public static final int paypage_et_credit_card_number_2 = 2131625181;
        public static final int paypage_et_credit_card_number_3 = 2131625183;
        public static final int paypage_et_credit_card_number_4 = 2131625185;
        public static final int paypage_et_cvc2_cvv2 = 2131625194;
        public static final int paypage_ib_submit = 2131625199;
        public static final int paypage_ll_row3 = 2131625186;
        public static final int paypage_ll_row4 = 2131625195;
        public static final int paypage_tv_order_description = 2131625175;
        public static final int paypage_tv_order_number = 2131625169;
        public static final int paypage_tv_purchase_amount = 2131625172;
        public static final int paypage_tv_row4_title = 2131625196;
        public static final int pbar = 2131625225;
        public static final int relativeLayout1 = 2131624418;
        public static final int rl_relativeLayout = 2131625228;
        public static final int scrollView1 = 2131624159;
        public static final int textView1 = 2131624158;
        public static final int textView2 = 2131625163;
        public static final int textView3 = 2131625167;
        public static final int textView4 = 2131625165;
        public static final int textView6 = 2131625182;
        public static final int textView7 = 2131625200;
        public static final int tvTopbarTitle = 2131625224;
        public static final int verifyPageWebView = 2131625229;
    }

    public static final class layout {
        public static final int paypage = 2130968923;
        public static final int topbar = 2130968943;
        public static final int verifywebpage = 2130968944;
    }

    public static final class menu {
        public static final int activity_demo = 2131755015;
        public static final int activity_main = 2131755019;
    }

    public static final class string {
        public static final int contentDesc = 2131231819;
        public static final int menu_settings = 2131231332;
        public static final int paypage_app_name = 2131231913;
        public static final int title_activity_demo = 2131231919;
        public static final int title_activity_main = 2131231693;
    }

    public static final class style {
        public static final int AppTheme = 2131361804;
        public static final int dialog = 2131362204;
    }
}
