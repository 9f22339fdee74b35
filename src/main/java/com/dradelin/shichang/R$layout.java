/*
 * Holds the integer resource IDs of the app's layouts, one public static final int per layout
 * name, so code can name a layout with a checked Java identifier instead of a bare number. Android
 * looks each value up in the resource table packaged with the app, for example when a layout ID is
 * passed to setContentView or LayoutInflater.inflate. Each value follows the platform's 0xPPTTEEEE
 * form: package byte 0x7F, type byte 0x03 for every layout here, and a 16-bit entry index. Down
 * the list the IDs rise by exactly one per field, from 0x7F030000 to 0x7F0300B8, so a field's
 * position gives its entry index.
 */
package com.dradelin.shichang;

/**
 * The class is final and holds only static constants, so it serves as a namespace and is never
 * instantiated. Each field is a compile-time constant, so the Java compiler copies its value into
 * every class that reads it; a changed number here reaches those callers only after they are
 * recompiled as well.
 */
public final class R$layout {
    /**
     * Entry 0: 2130903040 is exactly 0x7F030000 (0x7F000000 = 2130706432 plus 0x030000 = 196608),
     * and it is the base the other layout entries are counted from.
     */
    public static final int activity_convey_base = 2130903040;
    public static final int activity_convey_main = 2130903041;
    public static final int activity_fullscreen = 2130903042;
    public static final int activity_receive = 2130903043;
    public static final int activity_send = 2130903044;
    public static final int bottom_show = 2130903045;
    public static final int customer_notitfication_layout = 2130903046;
    public static final int dialog_delete_search_history = 2130903047;
    public static final int dialog_set_ring = 2130903048;
    /**
     * 2130903049 − 2130903040 = 9, so this ID is 0x7F030009; the same subtraction gives the entry
     * index of any layout in this class.
     */
    public static final int flowrate_activity_city_operator = 2130903049;
    public static final int flowrate_activity_daily_flowrate = 2130903050;
    public static final int flowrate_activity_flow_package_setting = 2130903051;
    public static final int flowrate_activity_idle_time_favorable_setting = 2130903052;
    public static final int flowrate_activity_left_flowrate_setting = 2130903053;
    public static final int flowrate_activity_monitor = 2130903054;
    public static final int flowrate_activity_setting = 2130903055;
    public static final int flowrate_activity_web = 2130903056;
    /**
     * This is entry 17 (0x11), a separate layout from customer_notitfication_layout above, which
     * is entry 6, so the two names are not interchangeable.
     */
    public static final int flowrate_customer_notitfication_layout = 2130903057;
    public static final int flowrate_fragment_apps_daily_flowrate = 2130903058;
    public static final int flowrate_fragment_daily_flowrate = 2130903059;
    public static final int flowrate_gridview_item_layout = 2130903060;
    public static final int flowrate_item_apps_daily_flowrate = 2130903061;
    public static final int flowrate_item_daily_flowrate = 2130903062;
    public static final int flowrate_item_notification = 2130903063;
    public static final int flowrate_layout_dialog_favorable_way = 2130903064;
    public static final int flowrate_layout_flowrate_monitor_notification = 2130903065;
    public static final int flowrate_layout_my_floatview = 2130903066;
    public static final int flowrate_layout_progress = 2130903067;
    public static final int flowrate_layout_timepicker = 2130903068;
    public static final int flowrate_layout_timepicker_dialog = 2130903069;
    public static final int flowrate_layout_title_bar_common = 2130903070;
    public static final int flowrate_loading = 2130903071;
    public static final int flowrate_spinner_item = 2130903072;
    public static final int flowrate_spinner_item_dropdown = 2130903073;
    /**
     * Entry 34 (0x22): the flowrate_ group ends at entry 33 just above and the fragment_ group
     * starts here with no gap in the numbering.
     */
    public static final int fragment_audio = 2130903074;
    public static final int fragment_banner = 2130903075;
    public static final int fragment_banner_rank = 2130903076;
    public static final int fragment_common = 2130903077;
    public static final int fragment_download = 2130903078;
    public static final int fragment_gamedetail = 2130903079;
    public static final int fragment_gamedetail_comment = 2130903080;
    public static final int fragment_manege = 2130903081;
    public static final int fragment_market = 2130903082;
    public static final int fragment_pic = 2130903083;
    public static final int fragment_rankgame = 2130903084;
    public static final int fragment_rankmain = 2130903085;
    public static final int fragment_recommend = 2130903086;
    public static final int fragment_sort = 2130903087;
    public static final int fragment_sort_page = 2130903088;
    public static final int fragment_thematic = 2130903089;
    public static final int fragment_update = 2130903090;
    public static final int fragment_wallpaper = 2130903091;
    public static final int fragment_wallpapercate = 2130903092;
    public static final int gridview_item_layout = 2130903093;
    public static final int head_installpackage = 2130903094;
    /**
     * item_auto is entry 55 (0x37); the item_ names run on without gaps up to item_wallpaper_cate
     * at entry 102.
     */
    public static final int item_auto = 2130903095;
    public static final int item_banner_bottom = 2130903096;
    public static final int item_banner_top = 2130903097;
    public static final int item_btn = 2130903098;
    public static final int item_comment = 2130903099;
    public static final int item_dialog = 2130903100;
    public static final int item_down = 2130903101;
    public static final int item_exchange = 2130903102;
    public static final int item_game_gift = 2130903103;
    public static final int item_imageview = 2130903104;
    public static final int item_list_tail_view = 2130903105;
    public static final int item_loading = 2130903106;
    public static final int item_manege = 2130903107;
    public static final int item_market = 2130903108;
    public static final int item_message = 2130903109;
    public static final int item_notification = 2130903110;
    public static final int item_personal = 2130903111;
    public static final int item_pop = 2130903112;
    public static final int item_profit = 2130903113;
    public static final int item_radiobutton = 2130903114;
    public static final int item_recommend = 2130903115;
    public static final int item_ring = 2130903116;
    public static final int item_ringcate = 2130903117;
    public static final int item_search = 2130903118;
    public static final int item_search_app = 2130903119;
    public static final int item_search_history = 2130903120;
    public static final int item_share_dialog = 2130903121;
    public static final int item_share_down = 2130903122;
    public static final int item_share_exchange = 2130903123;
    public static final int item_shop = 2130903124;
    public static final int item_shop_home = 2130903125;
    public static final int item_shop_manage = 2130903126;
    public static final int item_shop_update = 2130903127;
    public static final int item_shortcut = 2130903128;
    public static final int item_sort = 2130903129;
    public static final int item_sort_rank_top = 2130903130;
    public static final int item_sort_sub = 2130903131;
    public static final int item_sort_top = 2130903132;
    public static final int item_tag = 2130903133;
    public static final int item_thematic = 2130903134;
    public static final int item_titlebar = 2130903135;
    public static final int item_update = 2130903136;
    public static final int item_update_home = 2130903137;
    public static final int item_update_image = 2130903138;
    public static final int item_user_selector = 2130903139;
    public static final int item_view_line = 2130903140;
    public static final int item_wallpaper = 2130903141;
    public static final int item_wallpaper_cate = 2130903142;
    /**
     * 2130903143 − 2130903040 = 103, so the layout_ group starts at 0x7F030067.
     */
    public static final int layout_banner_horizontal_image = 2130903143;
    public static final int layout_banner_listview_head = 2130903144;
    public static final int layout_common_list = 2130903145;
    public static final int layout_dialog_listview = 2130903146;
    public static final int layout_game = 2130903147;
    public static final int layout_gamedetail_bottom = 2130903148;
    public static final int layout_gamedetail_rec = 2130903149;
    public static final int layout_gamedetail_title = 2130903150;
    public static final int layout_gamedetail_top = 2130903151;
    public static final int layout_head_sort = 2130903152;
    public static final int layout_head_update = 2130903153;
    public static final int layout_header_message_push_to_refresh = 2130903154;
    public static final int layout_image_detail_fragment = 2130903155;
    public static final int layout_lbs = 2130903156;
    public static final int layout_line_h = 2130903157;
    public static final int layout_line_v = 2130903158;
    public static final int layout_listview = 2130903159;
    public static final int layout_listviewhead = 2130903160;
    public static final int layout_logo = 2130903161;
    /**
     * Entry 122 (0x7A), computed the same way from the base of 2130903040.
     */
    public static final int layout_lvloadmore = 2130903162;
    public static final int layout_newcomer_guide = 2130903163;
    public static final int layout_profit_home = 2130903164;
    public static final int layout_rank = 2130903165;
    public static final int layout_send = 2130903166;
    public static final int layout_software = 2130903167;
    public static final int layout_sort_top = 2130903168;
    public static final int layout_split_line_vertical = 2130903169;
    public static final int layout_toast = 2130903170;
    public static final int layout_update_notification = 2130903171;
    public static final int layout_viewpager = 2130903172;
    public static final int layout_waitting_link = 2130903173;
    public static final int loading = 2130903174;
    /**
     * main is entry 135: 2130903175 − 2130903040 = 135 = 0x87, giving 0x7F030087.
     */
    public static final int main = 2130903175;
    public static final int main_manage = 2130903176;
    public static final int main_shop = 2130903177;
    public static final int notification = 2130903178;
    public static final int notifycation_unofficial = 2130903179;
    public static final int page_auto_install = 2130903180;
    public static final int page_banner = 2130903181;
    public static final int page_category_rank = 2130903182;
    public static final int page_face_grid = 2130903183;
    public static final int page_gamedetail_new = 2130903184;
    public static final int page_ignore = 2130903185;
    public static final int page_image_detail = 2130903186;
    public static final int page_image_large = 2130903187;
    public static final int page_jpush_web = 2130903188;
    public static final int page_manege = 2130903189;
    /**
     * page_p is entry 150 (0x96); the page_ group continues through page_webview at entry 165.
     */
    public static final int page_p = 2130903190;
    public static final int page_rank = 2130903191;
    public static final int page_rate = 2130903192;
    public static final int page_search_app = 2130903193;
    public static final int page_search_result = 2130903194;
    public static final int page_setting = 2130903195;
    public static final int page_shop_home = 2130903196;
    public static final int page_shop_manage = 2130903197;
    public static final int page_shop_search = 2130903198;
    public static final int page_shop_sub = 2130903199;
    public static final int page_shortcut = 2130903200;
    public static final int page_sort_rank = 2130903201;
    public static final int page_sub = 2130903202;
    public static final int page_subtitle = 2130903203;
    public static final int page_update = 2130903204;
    public static final int page_webview = 2130903205;
    public static final int pop = 2130903206;
    public static final int pop_bighomepagepic = 2130903207;
    public static final int pop_bigpic = 2130903208;
    public static final int pop_list_item = 2130903209;
    public static final int radiobutton = 2130903210;
    public static final int request_link_windows = 2130903211;
    public static final int sort_gridview_item_layout = 2130903212;
    public static final int sort_gridview_item_layout2 = 2130903213;
    public static final int spinner_item_address = 2130903214;
    /**
     * Entry 175 (0xAF), a different layout from flowrate_spinner_item_dropdown, which is entry 33,
     * even though the names share a suffix.
     */
    public static final int spinner_item_dropdown = 2130903215;
    public static final int spinner_item_operator = 2130903216;
    /**
     * Entry 177 (0xB1); the IDs of this group follow the same scheme as every other layout here.
     */
    public static final int umeng_common_download_notification = 2130903217;
    public static final int umeng_fb_activity_contact = 2130903218;
    public static final int umeng_fb_activity_conversation = 2130903219;
    public static final int umeng_fb_list_header = 2130903220;
    public static final int umeng_fb_list_item = 2130903221;
    public static final int umeng_fb_new_reply_alert_dialog = 2130903222;
    public static final int umeng_update_dialog = 2130903223;
    /**
     * Last and highest entry: 2130903224 − 2130903040 = 184 = 0xB8, so 185 layout IDs are declared
     * in all. Because the package byte 0x7F is below 0x80, every ID here is a positive int.
     */
    public static final int wifi_hotspot_item = 2130903224;
}
