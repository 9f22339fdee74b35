/*
 * Maps each string resource name to its integer ID, which callers pass to getString, setText or
 * similar calls to get text for the current configuration. Every value has package byte 0x7F and
 * type byte 0x0A, so the IDs lie between 0x7F0A0000 and 0x7F0A0076. Unlike the layout IDs, the
 * numbers do not follow the order of the names, so an ID can't be inferred from the field next to
 * it.
 */
package com.dradelin.shichang;

/**
 * There are 119 fields, with entry indexes from 0 to 118. Names starting with an uppercase letter
 * sort before lowercase ones, which is why the UM entries open the list.
 */
public final class R$string {
    /**
     * 2131361905 − 2131361792 (0x7F0A0000) = 113, so this is entry 0x71 even though it is listed
     * first.
     */
    public static final int UMAppUpdate = 2131361905;
    public static final int UMBreak_Network = 2131361897;
    public static final int UMDialog_InstallAPK = 2131361909;
    public static final int UMGprsCondition = 2131361903;
    public static final int UMIgnore = 2131361907;
    public static final int UMNewVersion = 2131361899;
    public static final int UMNotNow = 2131361906;
    public static final int UMTargetSize = 2131361902;
    public static final int UMToast_IsUpdating = 2131361908;
    /**
     * Highest string ID in the class: 2131361910 − 2131361792 = 118 = 0x76.
     */
    public static final int UMUpdateCheck = 2131361910;
    public static final int UMUpdateContent = 2131361900;
    public static final int UMUpdateNow = 2131361904;
    public static final int UMUpdateSize = 2131361901;
    public static final int UMUpdateTitle = 2131361898;
    public static final int action_sign_in_register = 2131361862;
    public static final int action_sign_in_short = 2131361863;
    public static final int ads_install_text = 2131361802;
    public static final int ads_next_text = 2131361801;
    /**
     * Entry 13 (0x0D). This ID is separate from app_title below, which is entry 1, so the two can
     * hold different text.
     */
    public static final int app_name = 2131361805;
    public static final int app_title = 2131361793;
    public static final int call = 2131361851;
    public static final int common_cancel = 2131361823;
    public static final int common_from_phone_album = 2131361815;
    public static final int common_load_failed = 2131361821;
    public static final int common_load_more = 2131361810;
    public static final int common_loading = 2131361809;
    public static final int common_ok = 2131361822;
    public static final int common_photograph = 2131361814;
    public static final int common_retry = 2131361830;
    public static final int common_return = 2131361824;
    public static final int common_tips = 2131361816;
    public static final int common_title = 2131361825;
    public static final int common_upload_failed = 2131361818;
    public static final int common_upload_limit = 2131361820;
    public static final int common_upload_successful = 2131361817;
    public static final int common_uploading_image = 2131361819;
    public static final int day = 2131361844;
    public static final int detail_content = 2131361808;
    public static final int download_count = 2131361799;
    public static final int dummy_content = 2131361852;
    public static final int error_field_required = 2131361869;
    public static final int error_incorrect_password = 2131361868;
    public static final int error_invalid_email = 2131361866;
    public static final int error_invalid_password = 2131361867;
    public static final int error_server_exception = 2131361811;
    public static final int favorable_activitis = 2131361849;
    public static final int have_not_download = 2131361859;
    public static final int have_not_package = 2131361855;
    public static final int have_not_update = 2131361856;
    public static final int login_progress_signing_in = 2131361865;
    public static final int loose_refresh = 2131361831;
    public static final int market_channel = 2131361804;
    public static final int menu_forgot_password = 2131361864;
    /**
     * Lowest ID in the class, 0x7F0A0000 (entry 0), even though the name sits in the middle of the
     * list.
     */
    public static final int menu_settings = 2131361792;
    public static final int model = 2131361846;
    public static final int monitor_month = 2131361797;
    public static final int monitor_remain = 2131361795;
    public static final int monitor_settleday = 2131361798;
    public static final int monitor_today = 2131361796;
    public static final int month = 2131361843;
    public static final int my_vip = 2131361848;
    public static final int netop_network_error = 2131361803;
    public static final int no_result_text = 2131361800;
    public static final int prompt_email = 2131361860;
    public static final int prompt_password = 2131361861;
    public static final int pull_to_refresh = 2131361826;
    public static final int purchasing_date = 2131361839;
    public static final int recent_refresh = 2131361828;
    public static final int refreshing = 2131361827;
    public static final int returns = 2131361806;
    public static final int share = 2131361807;
    public static final int share_info_str3 = 2131361832;
    public static final int shop_address = 2131361838;
    public static final int shop_conect_fail = 2131361854;
    public static final int shop_conect_ok = 2131361853;
    public static final int shop_name = 2131361836;
    public static final int shop_tel = 2131361837;
    public static final int take_photo_get_picture_failure = 2131361812;
    public static final int take_photo_get_picture_failure_format = 2131361813;
    public static final int term_of_service = 2131361847;
    public static final int trash_clear = 2131361794;
    /**
     * 2131361874 − 2131361792 = 82, so this is 0x7F0A0052. The umeng_common_ entries take indexes
     * 70 to 82.
     */
    public static final int umeng_common_action_cancel = 2131361874;
    public static final int umeng_common_action_continue = 2131361873;
    public static final int umeng_common_action_info_exist = 2131361870;
    public static final int umeng_common_action_pause = 2131361872;
    public static final int umeng_common_download_failed = 2131361879;
    public static final int umeng_common_download_finish = 2131361880;
    public static final int umeng_common_download_notification_prefix = 2131361875;
    public static final int umeng_common_icon = 2131361882;
    public static final int umeng_common_info_interrupt = 2131361871;
    public static final int umeng_common_network_break_alert = 2131361878;
    public static final int umeng_common_patch_finish = 2131361881;
    public static final int umeng_common_start_download_notification = 2131361876;
    public static final int umeng_common_start_patch_notification = 2131361877;
    public static final int umeng_fb_back = 2131361885;
    public static final int umeng_fb_contact_info = 2131361888;
    public static final int umeng_fb_contact_info_hint = 2131361883;
    public static final int umeng_fb_contact_title = 2131361887;
    public static final int umeng_fb_contact_update_at = 2131361884;
    public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131361896;
    public static final int umeng_fb_notification_content_formatter_single_msg = 2131361895;
    public static final int umeng_fb_notification_ticker_text = 2131361894;
    public static final int umeng_fb_powered_by = 2131361893;
    public static final int umeng_fb_reply_content_default = 2131361891;
    public static final int umeng_fb_reply_content_hint = 2131361889;
    public static final int umeng_fb_reply_date_default = 2131361892;
    public static final int umeng_fb_send = 2131361890;
    /**
     * Entry 94 (0x5E). The umeng_fb_ strings span entries 83 to 96.
     */
    public static final int umeng_fb_title = 2131361886;
    public static final int unofficial_tips = 2131361858;
    public static final int update_tips_I = 2131361857;
    public static final int user_name = 2131361834;
    public static final int user_tel = 2131361835;
    public static final int viewpager_indicator = 2131361833;
    public static final int vip_card_id = 2131361840;
    public static final int vip_card_tips = 2131361845;
    public static final int vip_infos = 2131361841;
    public static final int webview_open_link_failure = 2131361829;
    /**
     * year, month and day take consecutive entries 50, 51 and 52 (0x32 to 0x34), although their
     * fields are far apart in this list.
     */
    public static final int year = 2131361842;
    public static final int your_privileges = 2131361850;
}
