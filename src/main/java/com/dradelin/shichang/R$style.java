/*
 * Maps each style and theme name to its integer ID, which callers pass where Android expects a
 * style resource, for example to setTheme or to a dialog's theme argument. Every value has package
 * byte 0x7F and type byte 0x08, with 51 fields covering entries 0 through 50 (0x7F080000 to
 * 0x7F080032). As with the string IDs, the numeric order does not match the order of the names.
 */
package com.dradelin.shichang;

public final class R$style {
    public static final int AnimBottom = 2131230732;
    public static final int AnimCenter = 2131230735;
    /**
     * Entry 8: 2131230728 − 2131230720 (0x7F080000) = 8. AppTheme below follows as entry 9.
     */
    public static final int AppBaseTheme = 2131230728;
    public static final int AppTheme = 2131230729;
    public static final int AutoCompleteStyle = 2131230746;
    public static final int BTN_KEY = 2131230738;
    public static final int ButtonBar = 2131230754;
    public static final int ButtonBarButton = 2131230755;
    public static final int CustomListView = 2131230762;
    public static final int FullscreenTheme = 2131230753;
    public static final int LoginFormContainer = 2131230730;
    public static final int MMListCatalog = 2131230737;
    public static final int MainTabButtonText = 2131230721;
    public static final int MyDialogStyleCenter = 2131230736;
    public static final int MyProgressBarHorizontal = 2131230748;
    public static final int NOANIMATIONTheme = 2131230744;
    public static final int RatingBarBig = 2131230726;
    public static final int StyleTransparent = 2131230743;
    public static final int Theme_CommonProgressBarSmall = 2131230731;
    public static final int detail_description = 2131230723;
    /**
     * Lowest style ID, 0x7F080000, entry 0.
     */
    public static final int dialog = 2131230720;
    public static final int foodRatingBar = 2131230725;
    public static final int market_item_btn = 2131230739;
    public static final int market_item_btn2 = 2131230740;
    public static final int market_item_btn3 = 2131230741;
    public static final int market_item_game_name = 2131230742;
    public static final int noAnimation = 2131230745;
    /**
     * Highest style ID: 2131230770 − 2131230720 = 50 = 0x32.
     */
    public static final int personalTextview = 2131230770;
    public static final int progress = 2131230724;
    public static final int quick_activity = 2131230722;
    public static final int settingImageView = 2131230769;
    public static final int settingLinerlayout = 2131230765;
    /**
     * settingTextViewII is entry 46 and this one is entry 47, so the numeric order is the reverse
     * of the roman-numeral suffixes.
     */
    public static final int settingTextViewI = 2131230767;
    public static final int settingTextViewII = 2131230766;
    public static final int settingTextViewIII = 2131230768;
    public static final int shadow = 2131230733;
    public static final int shadow_black = 2131230734;
    public static final int shortcut_activity = 2131230747;
    public static final int sortRankTopTextview = 2131230761;
    public static final int sortTextview = 2131230760;
    public static final int textViewMarketName = 2131230763;
    public static final int textshadow = 2131230727;
    public static final int updateNitifyTextview = 2131230764;
    public static final int viewPageTextView = 2131230756;
    public static final int viewPagerEmptyBottom = 2131230758;
    public static final int viewPagerEmptyBottom2 = 2131230759;
    public static final int viewPagerImageBottom = 2131230757;
    public static final int vip_text_vip_article_content_style = 2131230752;
    public static final int vip_text_vip_card_content_style = 2131230751;
    public static final int vip_text_vip_item_content_style = 2131230750;
    public static final int vip_text_vip_item_title_style = 2131230749;
}
