/*
 * Holds a flat table of named int constants and nothing else: no methods, no mutable state and no
 * logic. Each field is public, static, final and set from an int literal, so javac treats it as a
 * compile-time constant and copies its value into every class that reads it, instead of looking it
 * up here at run time. Callers depend only on the numbers, and the names are the only link between
 * a caller and a value. Because of that copying, a value edited here reaches other classes only
 * after they are recompiled too.
 */
package com.norvalia;

/**
 * Declared final, so it cannot be subclassed. No constructor is written, so Java still supplies a
 * public no-argument one, but no member needs an instance because all are static. Reading one of
 * these constants does not trigger initialisation of this class, since the compiler inlines the
 * value at the point of use.
 */
public final class StringIds {

    /**
     * Any field here can serve as a case label in a switch because it is a constant expression.
     * Putting two fields with equal values in one switch would then fail to compile with a
     * duplicate label.
     */
    public static final int bal = 2131886161;
    public static final int tryAgain = 2131887185;

    /**
     * Order within the file carries no meaning. Each name is bound to its own literal, and nothing
     * here indexes the fields by position, so moving a line changes nothing that is compiled.
     */
    public static final int com_crashlytics_android_build_id=2131886354;
    public static final int dialog_no_button=2131886413;
    public static final int footer=2131886454;
    public static final int lbl_fromdate=2131886516;
    public static final int lbl_mobile=2131886532;
    public static final int lbl_name=2131886535;
    public static final int lbl_todate=2131886551;
    /**
     * Every value in the file is a ten-digit positive number in a narrow band, from 2131886082 at
     * NoRecent to 2131887270 at whatsapp. All stay below Integer.MAX_VALUE of 2147483647, so each
     * literal fits an int without a long suffix. Neighbouring values are close but not always
     * consecutive: plsentercity is 2131887018 and the next line, plsentercrectamnt, is 2131887020.
     */
    public static final int pinentercorrect = 2131887009;
    public static final int plsentercity = 2131887018;
    public static final int plsentercrectamnt = 2131887020;
    public static final int plsenterdate = 2131887025;
    public static final int plsentermobno = 2131887037;
    public static final int plsentername = 2131887038;
    public static final int plsentersamemobno = 2131887045;
    public static final int plsselectbank = 2131887052;
    public static final int plsselectpaymethod = 2131887055;
    public static final int postpaidserviceid = 2131887063;
    public static final int prepaidserviceid = 2131887064;
    public static final int prrof_value = 2131887070;
    public static final int smspin = 2131887138;

    /**
     * Values in this block are not in ascending order, so code must not assume that a later field
     * holds a larger number. For example, contactus at 2131886377 is followed by balance at
     * 2131886162. The space before some semicolons is ignored by Java.
     */
    public static final int contactus =2131886377 ;
    public static final int balance=2131886162 ;
    public static final int plsenteremailformat=2131887030 ;
    public static final int mydetails=2131886645 ;
    public static final int bus_st=2131886190 ;
    public static final int o_drawer=2131886735 ;
    public static final int c_drawer=2131886196 ;
    public static final int nothing=2131886659 ;
    public static final int syncuser=2131887152 ;
    public static final int kyc_upload=2131886492 ;
    public static final int plsselid=2131887059 ;
    public static final int pin_pwd=2131887007 ;

    /**
     * Treat these numbers as opaque keys rather than quantities. Adding two of them overflows int:
     * txt_wallet plus txt_cms is 2131887232 + 2131887193 = 4263774425, which exceeds 2147483647
     * and wraps to -31192871 in int arithmetic.
     */
    public static final int txt_wallet=2131887232 ;
    public static final int txt_fundsettlemnt=2131887203 ;
    public static final int txt_miniatm=2131887214 ;
    public static final int txt_selfbank=2131887225 ;
    public static final int txt_otherutility=2131887221 ;
    public static final int txt_utility=2131887229 ;
    public static final int txt_cms=2131887193 ;

    /**
     * Names mix cases, as txt_Registration shows. Java identifiers are case-sensitive, so callers
     * must match the spelling exactly, and a field differing only in case would be a separate
     * constant.
     */
    public static final int txt_Registration=2131887186 ;
    public static final int topuprcv=2131887174 ;
    public static final int enquiry=2131886437 ;
    public static final int ucrop_rotate=2131887244 ;

    /**
     * Some names share a stem, such as addmoney at 2131886130 and addmoney2 at 2131886131. They
     * are two independent constants, and nothing in this class links them beyond their adjacent
     * values.
     */
    public static final int services=2131887132;
    public static final int mtransfer=2131886607;
    public static final int aeps=2131886142;
    public static final int topuprequest=2131887175;
    public static final int status=2131887144;
    public static final int redeem=2131887104;
    public static final int lbl_dthrecharge=2131886507;
    public static final int ctc_tequest=2131886387;
    public static final int addmoney=2131886130;
    public static final int addmoney2=2131886131;
    public static final int bus_private=2131886188;
    public static final int dmrbal=2131886421;
    public static final int flightbooking=2131886453;
    public static final int hotelbooking=2131886476;
    public static final int refresh=2131887108;
    public static final int btn_logout=2131886183;
    public static final int topuprequestlist=2131887176;
    public static final int offlineservices=2131886738;
    public static final int txt_voucher=2131887230;
    public static final int txt_water=2131887233;
    public static final int txt_gas=2131887204;
    public static final int txt_complaint=2131887194;
    public static final int whatsapp=2131887270;


    /**
     * From here the list continues without sub-grouping. Because every member is a constant,
     * adding a field leaves existing callers unaffected. Renaming or removing one breaks each
     * caller that uses it at compile time, and changing a value leaves stale copies in any class
     * that is not rebuilt.
     */
    public static final int disc = 2131886416;
    public static final int waitMsg = 2131887264;
    public static final int comingsoon = 2131886355;
    public static final int home_page = 2131886475;
    public static final int checkinternet=2131886343 ;
    public static final int cancel = 2131886197;
    public static final int numberformaterror=2131886734 ;
    public static final int timeout=2131887165 ;
    public static final int networkError=2131886648 ;
    public static final int serverError=2131887131 ;
    public static final int inconvinience=2131886483 ;
    public static final int setting=2131887133 ;
    public static final int txt_vouchersummary=2131887231 ;
    public static final int txtlpggas =2131887235 ;
    public static final int aepssertype =2131886147 ;
    public static final int btn_verify=2131886186;
    public static final int mobilelength=2131886601 ;
    public static final int kycsertype=2131886493 ;
    public static final int ministatement =2131886598;
    public static final int plsenterdigitmobno =2131887027 ;
    public static final int error_occured =2131886445;
    public static final int plsentermobileno =2131887036 ;
    public static final int networkAuth =2131886647 ;
    public static final int movie_booking =2131886603 ;
    public static final int ecommerce =2131886429;
    public static final int btn_submit =2131886185 ;
    public static final int chip_text =2131886344;
    /**
     * Names in this stretch carry prefixes such as common_google_play_services, mtrl_picker and
     * ucrop. A prefix is only part of the identifier and creates no nested scope, so each field is
     * still reached as StringIds followed by its full name.
     */
    public static final int appbar_scrolling_view_behavior =2131886157 ;
    public static final int bottom_sheet_behavior =2131886175 ;
    public static final int character_counter_content_description =2131886340 ;
    public static final int character_counter_overflowed_content_description =2131886341 ;
    public static final int character_counter_pattern =2131886342 ;
    public static final int clear_text_end_icon_content_description =2131886351 ;
    public static final int common_google_play_services_enable_button =2131886357;
    public static final int common_google_play_services_enable_text=2131886358 ;
    public static final int common_google_play_services_enable_title =2131886359 ;
    public static final int common_google_play_services_install_button =2131886360 ;
    public static final int common_google_play_services_install_text =2131886361 ;
    public static final int common_google_play_services_install_title =2131886362 ;
    public static final int common_google_play_services_notification_channel_name =2131886363 ;
    public static final int common_google_play_services_notification_ticker =2131886364 ;
    public static final int common_google_play_services_unknown_issue =2131886365 ;
    public static final int common_google_play_services_unsupported_text =2131886366 ;
    public static final int common_google_play_services_update_button =2131886367 ;
    public static final int common_google_play_services_update_text =2131886368 ;
    public static final int common_google_play_services_update_title =2131886369 ;
    public static final int common_google_play_services_updating_text =2131886370 ;
    public static final int common_google_play_services_wear_update_text =2131886371 ;
    public static final int common_open_on_phone =2131886372 ;
    public static final int common_signin_button_text =2131886373 ;
    public static final int common_signin_button_text_long =2131886374 ;
    public static final int dialog_yes_button =2131886415 ;
    public static final int error_icon_content_description =2131886443 ;
    public static final int exposed_dropdown_menu_content_description =2131886446 ;
    public static final int fab_transformation_scrim_behavior =2131886447 ;
    public static final int fab_transformation_sheet_behavior =2131886448 ;
    public static final int hide_bottom_view_on_scroll_behavior =2131886469;
    public static final int icon_content_description =2131886478;
    public static final int item_view_role_description =2131886491 ;
    public static final int location_permission_dialog_title =2131886569 ;
    /**
     * Here the end name, material_slider_range_end at 2131886585, holds a smaller number than the
     * start name, material_slider_range_start at 2131886586. Values follow no order tied to what
     * the names say.
     */
    public static final int material_slider_range_end =2131886585;
    public static final int material_slider_range_start=2131886586;
    public static final int mtrl_badge_numberless_content_description =2131886608;
    public static final int mtrl_chip_close_icon_content_description =2131886609;
    public static final int mtrl_exceed_max_badge_number_content_description =2131886610 ;
    public static final int mtrl_exceed_max_badge_number_suffix =2131886611;
    public static final int mtrl_picker_a11y_next_month =2131886612 ;
    public static final int mtrl_picker_a11y_prev_month =2131886613 ;
    public static final int mtrl_picker_announce_current_selection =2131886614 ;
    public static final int mtrl_picker_cancel =2131886615 ;
    public static final int mtrl_picker_confirm =2131886616 ;
    public static final int mtrl_picker_date_header_selected =2131886617 ;
    public static final int mtrl_picker_date_header_title =2131886618 ;
    public static final int mtrl_picker_date_header_unselected =2131886619 ;
    public static final int mtrl_picker_day_of_week_column_header =2131886620 ;
    public static final int mtrl_picker_invalid_format =2131886621 ;
    public static final int mtrl_picker_invalid_format_example =2131886622 ;
    public static final int mtrl_picker_invalid_format_use =2131886623 ;
    public static final int mtrl_picker_invalid_range =2131886624 ;
    public static final int mtrl_picker_navigate_to_year_description =2131886625 ;
    public static final int mtrl_picker_out_of_range =2131886626 ;
    public static final int mtrl_picker_range_header_only_end_selected =2131886627 ;
    public static final int mtrl_picker_range_header_only_start_selected =2131886628 ;
    public static final int mtrl_picker_range_header_selected =2131886629 ;
    public static final int mtrl_picker_range_header_title =2131886630 ;
    public static final int mtrl_picker_range_header_unselected =2131886631 ;
    public static final int mtrl_picker_save =2131886632 ;
    public static final int mtrl_picker_text_input_date_hint=2131886633 ;
    public static final int mtrl_picker_text_input_date_range_end_hint =2131886634 ;
    public static final int mtrl_picker_text_input_date_range_start_hint =2131886635 ;
    public static final int mtrl_picker_text_input_day_abbr =2131886636 ;
    public static final int mtrl_picker_text_input_month_abbr =2131886637 ;
    public static final int mtrl_picker_text_input_year_abbr =2131886638 ;
    public static final int mtrl_picker_toggle_to_calendar_input_mode =2131886639 ;
    public static final int mtrl_picker_toggle_to_day_selection =2131886640 ;
    public static final int mtrl_picker_toggle_to_text_input_mode =2131886641 ;
    public static final int mtrl_picker_toggle_to_year_selection =2131886642 ;
    /**
     * Nothing in this class records whether a value is used. A constant that no caller reads still
     * compiles and stays in this class file, while callers hold only copies of the numbers they
     * reference.
     */
    public static final int notification_txt=2131886660 ;
    public static final int location_permission_dialog_message =2131886568 ;
    public static final int open_location_settings =2131886741;
    public static final int password_toggle_content_description =2131886757 ;
    public static final int path_password_eye =2131886758;
    public static final int path_password_eye_mask_strike_through =2131886759;
    public static final int path_password_eye_mask_visible =2131886760;
    public static final int path_password_strike_through =2131886761;
    public static final int search_menu_title =2131887123 ;
    public static final int status_bar_notification_info_overflow =2131887145 ;
    public static final int ucrop_crop =2131887238;
    public static final int ucrop_error_input_data_is_absent =2131887239 ;
    public static final int ucrop_label_edit_photo =2131887240;
    public static final int ucrop_label_original =2131887241;
    public static final int ucrop_menu_crop =2131887242;
    public static final int ucrop_mutate_exception_hint =2131887243 ;
    public static final int ucrop_scale = 2131887245;
    public static final int pick_image_intent_text = 2131887006 ;
    public static final int location_services_off = 2131886570 ;
    public static final int connection_error = 2131886376 ;
    /**
     * These two abc_ names sit apart from the other abc_ names listed after NoRecent. Yet their
     * values, 2131886100 and 2131886106, fall inside that same run, so grouping in the source does
     * not reflect the numbers.
     */
    public static final int abc_action_mode_done = 2131886100;
    public static final int abc_menu_ctrl_shortcut_label = 2131886106;

    public static final int lbl_complaint = 2131886503;

    /**
     * Unlike most earlier blocks, the block that starts here is in ascending value order, from
     * NoRecent at 2131886082 up to type_your_message at 2131887236. No code in this class relies
     * on that order.
     */
    public static final int NoRecent = 2131886082;
    public static final int abc_action_bar_home_description = 2131886097;
    public static final int abc_action_bar_up_description = 2131886098;
    public static final int abc_action_menu_overflow_description = 2131886099;
    public static final int abc_activity_chooser_view_see_all = 2131886101;
    public static final int abc_activitychooserview_choose_application = 2131886102;
    public static final int abc_capital_off = 2131886103;
    public static final int abc_capital_on = 2131886104;
    public static final int abc_menu_alt_shortcut_label = 2131886105;
    public static final int abc_menu_delete_shortcut_label = 2131886107;
    public static final int abc_menu_enter_shortcut_label = 2131886108;
    public static final int abc_menu_function_shortcut_label = 2131886109;
    public static final int abc_menu_meta_shortcut_label = 2131886110;
    public static final int abc_menu_shift_shortcut_label = 2131886111;
    public static final int abc_menu_space_shortcut_label = 2131886112;
    public static final int abc_menu_sym_shortcut_label = 2131886113;
    public static final int abc_prepend_shortcut_label = 2131886114;
    public static final int abc_search_hint = 2131886115;
    public static final int abc_searchview_description_clear = 2131886116;
    public static final int abc_searchview_description_query = 2131886117;
    public static final int abc_searchview_description_search = 2131886118;
    public static final int abc_searchview_description_submit = 2131886119;
    public static final int abc_searchview_description_voice = 2131886120;
    public static final int abc_shareactionprovider_share_with = 2131886121;
    public static final int abc_shareactionprovider_share_with_application = 2131886122;
    public static final int abc_toolbar_collapse_description = 2131886123;
    /**
     * The run keeps ascending by value rather than by name. For example, amount at 2131886151
     * comes before app_name at 2131886156, and the lbl_ entries climb from 2131886509 to
     * 2131886554.
     */
    public static final int amount = 2131886151;
    public static final int app_name = 2131886156;
    public static final int book_ticket = 2131886172;
    public static final int btn_customerinfo = 2131886181;
    public static final int dialog_ok_button = 2131886414;
    public static final int dth_activation = 2131886427;
    public static final int dthserviceid = 2131886428;
    public static final int irctc_booking = 2131886488;
    public static final int lbl_electricity = 2131886509;
    public static final int lbl_emi = 2131886511;
    public static final int lbl_fastag = 2131886512;
    public static final int lbl_gas = 2131886517;
    public static final int lbl_insurance = 2131886519;
    public static final int lbl_internet = 2131886520;
    public static final int lbl_landline = 2131886521;
    public static final int lbl_loan = 2131886524;
    public static final int lbl_loanrepayment = 2131886525;
    public static final int lbl_operator = 2131886538;
    public static final int lbl_postpaid = 2131886541;
    public static final int lbl_prepaid = 2131886543;
    public static final int lbl_water = 2131886554;
    public static final int os = 2131886746;
    public static final int otherser = 2131886748;
    public static final int plsdigitsmspin = 2131887011;
    public static final int plsenteramnt = 2131887015;
    public static final int plsenteridno = 2131887034;
    public static final int plsentersmspin = 2131887046;
    public static final int topuplist = 2131887173;
    public static final int trnstatus = 2131887184;
    public static final int txt_complaint_status = 2131887195;
    public static final int txt_ele = 2131887201;
    public static final int txt_fastag = 2131887202;
    public static final int txt_ins = 2131887205;
    public static final int txt_land = 2131887206;
    /**
     * The txt_live names follow the same ascending run, with values 2131887207, 2131887208 and
     * 2131887209. They are still separate keys with no relation in code beyond their position.
     */
    public static final int txt_liveaeps = 2131887207;
    public static final int txt_livekyc = 2131887208;
    public static final int txt_livepostaid = 2131887209;
    public static final int txt_loanrepayment = 2131887210;
    public static final int txt_lpggas = 2131887212;
    public static final int txt_mdebit = 2131887213;
    public static final int txt_online_topup = 2131887220;
    public static final int txt_reports = 2131887224;
    public static final int txt_topup = 2131887227;
    public static final int type_your_message = 2131887236;
}
