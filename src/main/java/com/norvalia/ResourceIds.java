/*
 * Supplies named, fixed int identifiers: each field binds one name to one positive number, so
 * other code can refer to an item by the field name rather than by the raw number. The class holds
 * no methods and no mutable state, so nothing depends on call order and every thread sees the same
 * values. Values rise strictly from the first field to the last, with gaps, so no two names share
 * a number. Several families of related names sit at fixed offsets from each other, and code that
 * relies on those offsets depends on the listing keeping its current layout.
 */
package com.norvalia;

/**
 * Being final, the class cannot be extended, and every member is a static constant read as
 * ResourceIds.name. Each field is a constant variable: a static final int set from a literal. The
 * Java compiler therefore copies its value into every class that uses it, rather than reading it
 * from this class at run time. Changing a number here only takes effect in other classes after
 * they are recompiled too. The same property lets these fields serve as case labels in a switch
 * statement, which would reject an ordinary variable.
 */
public final class ResourceIds {
	/**
	 * The first field holds the smallest value, 2131230755. Each later field is larger than the
	 * one before it, and every value stays below Integer.MAX_VALUE (2147483647), so adding small
	 * offsets such as 16 or 32 cannot overflow. The run from here down to
	 * abc_spinner_textfield_background_material is contiguous: 63 fields take the values
	 * 2131230755 through 2131230817, one apart.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230755;
	public static final int abc_action_bar_item_background_material = 2131230756;
	public static final int abc_btn_borderless_material = 2131230757;
	public static final int abc_btn_check_material = 2131230758;
	public static final int abc_btn_check_material_anim = 2131230759;
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230760;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230761;
	public static final int abc_btn_colored_material = 2131230762;
	public static final int abc_btn_default_mtrl_shape = 2131230763;
	public static final int abc_btn_radio_material = 2131230764;
	public static final int abc_btn_radio_material_anim = 2131230765;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230766;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230767;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230768;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230769;
	public static final int abc_cab_background_internal_bg = 2131230770;
	public static final int abc_cab_background_top_material = 2131230771;
	public static final int abc_cab_background_top_mtrl_alpha = 2131230772;
	public static final int abc_control_background_material = 2131230773;
	public static final int abc_dialog_material_background = 2131230774;
	public static final int abc_edit_text_material = 2131230775;
	public static final int abc_ic_ab_back_material = 2131230776;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131230777;
	public static final int abc_ic_clear_material = 2131230778;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230779;
	public static final int abc_ic_go_search_api_material = 2131230780;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230781;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131230782;
	public static final int abc_ic_menu_overflow_material = 2131230783;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230784;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230785;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131230786;
	public static final int abc_ic_search_api_material = 2131230787;
	public static final int abc_ic_voice_search_api_material = 2131230788;
	public static final int abc_item_background_holo_dark = 2131230789;
	public static final int abc_item_background_holo_light = 2131230790;
	public static final int abc_list_divider_material = 2131230791;
	public static final int abc_list_divider_mtrl_alpha = 2131230792;
	public static final int abc_list_focused_holo = 2131230793;
	public static final int abc_list_longpressed_holo = 2131230794;
	public static final int abc_list_pressed_holo_dark = 2131230795;
	public static final int abc_list_pressed_holo_light = 2131230796;
	public static final int abc_list_selector_background_transition_holo_dark = 2131230797;
	public static final int abc_list_selector_background_transition_holo_light = 2131230798;
	public static final int abc_list_selector_disabled_holo_dark = 2131230799;
	public static final int abc_list_selector_disabled_holo_light = 2131230800;
	public static final int abc_list_selector_holo_dark = 2131230801;
	public static final int abc_list_selector_holo_light = 2131230802;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230803;
	public static final int abc_popup_background_mtrl_mult = 2131230804;
	public static final int abc_ratingbar_indicator_material = 2131230805;
	public static final int abc_ratingbar_material = 2131230806;
	public static final int abc_ratingbar_small_material = 2131230807;
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131230808;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230809;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230810;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131230811;
	public static final int abc_scrubber_track_mtrl_alpha = 2131230812;
	public static final int abc_seekbar_thumb_material = 2131230813;
	public static final int abc_seekbar_tick_mark_material = 2131230814;
	public static final int abc_seekbar_track_material = 2131230815;
	public static final int abc_spinner_mtrl_am_alpha = 2131230816;
	public static final int abc_spinner_textfield_background_material = 2131230817;
	/**
	 * The sequence skips here: the previous field holds 2131230817 and this one holds 2131230820,
	 * so 2131230818 and 2131230819 belong to no name in this class. Stepping from one id to the
	 * next by adding 1 is therefore unreliable. 2131230817 + 1 gives 2131230818, which is not
	 * abc_switch_thumb_material. Similar gaps follow at 2131230825 to 2131230827 and many times
	 * further down.
	 */
	public static final int abc_switch_thumb_material = 2131230820;
	public static final int abc_switch_track_mtrl_alpha = 2131230821;
	public static final int abc_tab_indicator_material = 2131230822;
	public static final int abc_tab_indicator_mtrl_alpha = 2131230823;
	public static final int abc_text_cursor_material = 2131230824;
	public static final int abc_textfield_activated_mtrl_alpha = 2131230828;
	public static final int abc_textfield_default_mtrl_alpha = 2131230829;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131230830;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131230831;
	public static final int abc_textfield_search_material = 2131230832;
	public static final int abc_vector_test = 2131230833;
	public static final int addmoney = 2131230834;
	public static final int admoney_two = 2131230835;
	public static final int aeps = 2131230836;
	public static final int attch = 2131230838;
	public static final int avd_hide_password = 2131230839;
	public static final int avd_show_password = 2131230840;
	public static final int background_tab = 2131230849;
	public static final int broadband = 2131230860;
	/**
	 * The four btn_checkbox_ fields and the four btn_radio_ fields each take a run of consecutive
	 * values: 2131230861 to 2131230864, then 2131230868 to 2131230871. Each name in a run has its
	 * own number, so the steady names and the names containing _to_ cannot be swapped without
	 * changing which item a caller selects.
	 */
	public static final int btn_checkbox_checked_mtrl = 2131230861;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230862;
	public static final int btn_checkbox_unchecked_mtrl = 2131230863;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230864;
	public static final int btn_radio_off_mtrl = 2131230868;
	public static final int btn_radio_off_to_on_mtrl_animation = 2131230869;
	public static final int btn_radio_on_mtrl = 2131230870;
	public static final int btn_radio_on_to_off_mtrl_animation = 2131230871;
	public static final int bus = 2131230872;
	public static final int buttonshape = 2131230876;
	public static final int buttonshape2 = 2131230877;
	public static final int calendar = 2131230879;
	public static final int call = 2131230880;
	/**
	 * Names that look alike are still separate constants with different values. changeadd,
	 * changemob and changepass hold 2131230918, 2131230919 and 2131230920. Passing the wrong one
	 * compiles cleanly, because all three are plain ints, but it refers to a different item.
	 */
	public static final int changeadd = 2131230918;
	public static final int changemob = 2131230919;
	public static final int changepass = 2131230920;
	public static final int chat = 2131230924;
	public static final int circle_background = 2131230928;
	/**
	 * The common_google_signin_btn_ group holds eighteen consecutive values, 2131230933 to
	 * 2131230950, after common_full_open_on_phone at 2131230932. The icon_ half covers 2131230933
	 * to 2131230941 and the text_ half covers 2131230942 to 2131230950. So for each icon_ suffix,
	 * the text_ field with the same suffix is exactly 9 higher. For example, dark_focused moves
	 * from 2131230934 to 2131230943.
	 */
	public static final int common_full_open_on_phone = 2131230932;
	public static final int common_google_signin_btn_icon_dark = 2131230933;
	public static final int common_google_signin_btn_icon_dark_focused = 2131230934;
	public static final int common_google_signin_btn_icon_dark_normal = 2131230935;
	public static final int common_google_signin_btn_icon_dark_normal_background = 2131230936;
	public static final int common_google_signin_btn_icon_disabled = 2131230937;
	public static final int common_google_signin_btn_icon_light = 2131230938;
	public static final int common_google_signin_btn_icon_light_focused = 2131230939;
	public static final int common_google_signin_btn_icon_light_normal = 2131230940;
	public static final int common_google_signin_btn_icon_light_normal_background = 2131230941;
	public static final int common_google_signin_btn_text_dark = 2131230942;
	public static final int common_google_signin_btn_text_dark_focused = 2131230943;
	public static final int common_google_signin_btn_text_dark_normal = 2131230944;
	public static final int common_google_signin_btn_text_dark_normal_background = 2131230945;
	public static final int common_google_signin_btn_text_disabled = 2131230946;
	public static final int common_google_signin_btn_text_light = 2131230947;
	public static final int common_google_signin_btn_text_light_focused = 2131230948;
	public static final int common_google_signin_btn_text_light_normal = 2131230949;
	public static final int common_google_signin_btn_text_light_normal_background = 2131230950;
	/**
	 * compaintsatus (2131230951) and complaint_status (2131230956) are distinct constants five
	 * apart, as are compentry (2131230952) and complaints_entry (2131230957). Code must name the
	 * exact field it means, because the compiler cannot catch a swap between these near matches.
	 */
	public static final int compaintsatus = 2131230951;
	public static final int compentry = 2131230952;
	public static final int complaint = 2131230954;
	public static final int complaint_registration = 2131230955;
	public static final int complaint_status = 2131230956;
	public static final int complaints_entry = 2131230957;
	public static final int confirmation = 2131230958;
	public static final int contact = 2131230959;
	public static final int ctc = 2131230964;
	public static final int design_fab_background = 2131230972;
	public static final int design_ic_visibility = 2131230973;
	public static final int design_ic_visibility_off = 2131230974;
	public static final int design_password_eye = 2131230975;
	public static final int design_snackbar_background = 2131230976;
	public static final int dialog_btn_rounded = 2131230977;
	public static final int dialog_circle = 2131230978;
	public static final int dialog_round = 2131230979;
	public static final int dth = 2131230983;
	/**
	 * dth_activation holds 2131230985 and dthactivation holds 2131230986, so they differ by one
	 * value despite nearly matching names.
	 */
	public static final int dth_activation = 2131230985;
	public static final int dthactivation = 2131230986;
	public static final int ele = 2131230990;
	/**
	 * The plain, _selected and _unselected names for one service are laid out as base, base + 1
	 * and base + 2. For electricity that gives 2131230991, 2131230992 and 2131230993. The same
	 * layout holds for gas (2131231004, 2131231005, 2131231006), insurance (2131231600 to
	 * 2131231602), landline (2131231614 to 2131231616) and water (2131232123 to 2131232125). Code
	 * that derives one member from another by adding 1 or 2 depends on this layout. That
	 * arithmetic breaks if a name is ever inserted between the members of a trio.
	 */
	public static final int electricity = 2131230991;
	public static final int electricity_selected = 2131230992;
	public static final int electricity_unselected = 2131230993;
	public static final int emi = 2131230994;
	public static final int enquiry = 2131230995;
	public static final int error = 2131230997;
	public static final int fastag = 2131230999;
	public static final int flight = 2131231001;
	public static final int flightbook = 2131231002;
	public static final int gas = 2131231004;
	public static final int gas_selected = 2131231005;
	public static final int gas_unselected = 2131231006;
	public static final int googleg_disabled_color_18 = 2131231007;
	public static final int googleg_standard_color_18 = 2131231008;
	public static final int home = 2131231012;
	public static final int hotel = 2131231013;
	/**
	 * Fields prefixed ic_ span 2131231020 to 2131231156 with frequent gaps. For example, ic_bank
	 * at 2131231020 is followed by ic_bus at 2131231023, so neighbouring names here are not
	 * neighbouring numbers.
	 */
	public static final int ic_bank = 2131231020;
	public static final int ic_bus = 2131231023;
	public static final int ic_cchat = 2131231026;
	public static final int ic_chat = 2131231029;
	public static final int ic_circle_lar = 2131231032;
	public static final int ic_commision = 2131231037;
	public static final int ic_complainreg = 2131231038;
	public static final int ic_complainsts = 2131231039;
	public static final int ic_complaints = 2131231040;
	public static final int ic_contactus = 2131231041;
	public static final int ic_delete = 2131231043;
	public static final int ic_dialog_error = 2131231044;
	public static final int ic_dialog_info = 2131231045;
	public static final int ic_dialog_warning = 2131231046;
	public static final int ic_disledger = 2131231048;
	public static final int ic_dth = 2131231049;
	public static final int ic_dthsmall = 2131231050;
	public static final int ic_ecommerce = 2131231052;
	public static final int ic_electricity = 2131231053;
	public static final int ic_emi_calculator = 2131231054;
	public static final int ic_enquiry = 2131231055;
	public static final int ic_flights = 2131231058;
	public static final int ic_format_list_bulleted_black_24dp = 2131231059;
	public static final int ic_gas = 2131231061;
	public static final int ic_homepage = 2131231062;
	public static final int ic_hotel = 2131231063;
	public static final int ic_insurance = 2131231064;
	public static final int ic_internet = 2131231065;
	public static final int ic_kyc = 2131231068;
	public static final int ic_landline = 2131231069;
	public static final int ic_ledger = 2131231072;
	public static final int ic_list_outstanding = 2131231073;
	public static final int ic_loan = 2131231074;
	public static final int ic_logout = 2131231076;
	public static final int ic_m = 2131231077;
	public static final int ic_member_debit = 2131231078;
	public static final int ic_member_ledger = 2131231079;
	public static final int ic_member_list = 2131231080;
	public static final int ic_member_outstanding = 2131231081;
	public static final int ic_metered_manual = 2131231082;
	public static final int ic_minitstatement = 2131231083;
	public static final int ic_mobile_sync = 2131231084;
	public static final int ic_mtrl_checked_circle = 2131231087;
	public static final int ic_mtrl_chip_checked_black = 2131231088;
	public static final int ic_mtrl_chip_checked_circle = 2131231089;
	public static final int ic_mtrl_chip_close_circle = 2131231090;
	public static final int ic_notice = 2131231093;
	public static final int ic_notification = 2131231094;
	public static final int ic_offline_services = 2131231096;
	public static final int ic_pass = 2131231097;
	public static final int ic_person_registration_24dp = 2131231099;
	public static final int ic_phone = 2131231100;
	public static final int ic_postpaid = 2131231102;
	public static final int ic_prepaid = 2131231103;
	public static final int ic_rechargereport = 2131231107;
	public static final int ic_refund = 2131231108;
	public static final int ic_registration = 2131231109;
	public static final int ic_salary = 2131231114;
	public static final int ic_sender__en = 2131231116;
	public static final int ic_settings = 2131231117;
	public static final int ic_status = 2131231133;
	public static final int ic_success = 2131231134;
	public static final int ic_theme = 2131231136;
	public static final int ic_topup_revlist = 2131231137;
	public static final int ic_topuplist = 2131231138;
	public static final int ic_topuprev = 2131231139;
	public static final int ic_topuprevlist = 2131231140;
	public static final int ic_train = 2131231141;
	public static final int ic_transaction_status = 2131231145;
	public static final int ic_up = 2131231146;
	public static final int ic_utilityreport = 2131231149;
	public static final int ic_voucher = 2131231150;
	public static final int ic_voucher_summary = 2131231151;
	public static final int ic_wallet = 2131231152;
	public static final int ic_wallet_history = 2131231153;
	public static final int ic_wallet_topup = 2131231154;
	public static final int ic_water = 2131231155;
	public static final int ic_whatsapp = 2131231156;
	public static final int icon = 2131231170;
	public static final int icreport = 2131231171;
	public static final int imagenotavailable = 2131231173;
	/**
	 * The values jump from 2131231173 (imagenotavailable) to 2131231598 (information), a gap of
	 * 425 unused numbers. Any code that checks whether an id falls inside a range taken from this
	 * class must allow for such holes, not just the lowest and highest values.
	 */
	public static final int information = 2131231598;
	public static final int insurance = 2131231600;
	public static final int insurance_selected = 2131231601;
	public static final int insurance_unselected = 2131231602;
	public static final int internal_circle_background = 2131231603;
	/**
	 * The internet_ pair has no plain internet field. Only internet_selected (2131231605) and
	 * internet_unselected (2131231606) exist, sitting one value apart, with
	 * internal_circle_background at 2131231603 just below them.
	 */
	public static final int internet_selected = 2131231605;
	public static final int internet_unselected = 2131231606;
	public static final int irctc = 2131231607;
	public static final int kyc = 2131231609;
	public static final int landline = 2131231614;
	public static final int landline_selected = 2131231615;
	public static final int landline_unselected = 2131231616;
	public static final int loan = 2131231620;
	public static final int logout = 2131231623;
	public static final int logouto = 2131231624;
	public static final int lower_arrow = 2131231625;
	public static final int material_ic_calendar_black_24dp = 2131231627;
	public static final int material_ic_clear_black_24dp = 2131231628;
	public static final int material_ic_edit_black_24dp = 2131231629;
	public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231630;
	public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231633;
	public static final int material_ic_menu_arrow_down_black_24dp = 2131231634;
	public static final int material_ic_menu_arrow_up_black_24dp = 2131231635;
	public static final int memberdebit = 2131231636;
	public static final int mn = 2131231639;
	public static final int mobie = 2131231640;
	public static final int moneytransafer = 2131231641;
	public static final int movie = 2131231643;
	public static final int movie_booking = 2131231644;
	public static final int mtrl_dialog_background = 2131231645;
	public static final int mtrl_dropdown_arrow = 2131231646;
	public static final int mtrl_ic_arrow_drop_down = 2131231647;
	public static final int mtrl_ic_arrow_drop_up = 2131231648;
	public static final int mtrl_ic_cancel = 2131231649;
	public static final int mtrl_ic_error = 2131231650;
	public static final int mtrl_popupmenu_background = 2131231652;
	public static final int mtrl_popupmenu_background_dark = 2131231653;
	public static final int mtrl_tabs_default_indicator = 2131231654;
	public static final int navigation_empty_icon = 2131231658;
	public static final int notification = 2131231660;
	public static final int notification_action_background = 2131231661;
	public static final int notification_bg = 2131231663;
	public static final int notification_bg_low = 2131231664;
	public static final int notification_bg_low_normal = 2131231665;
	public static final int notification_bg_low_pressed = 2131231666;
	public static final int notification_bg_normal = 2131231667;
	public static final int notification_bg_normal_pressed = 2131231668;
	public static final int notification_icon_background = 2131231669;
	public static final int notification_template_icon_bg = 2131231670;
	public static final int notification_template_icon_low_bg = 2131231671;
	public static final int notification_tile_bg = 2131231672;
	public static final int notify_panel_notification_icon_bg = 2131231673;
	/**
	 * offlineservices (2131231697) and onlinetopup (2131231699) are followed by another large jump
	 * to plus at 2131231906. Entries in this part of the listing are spread thinly across the
	 * number range.
	 */
	public static final int offlineservices = 2131231697;
	public static final int onlinetopup = 2131231699;
	public static final int plus = 2131231906;
	public static final int postpaid = 2131231919;
	public static final int postpaid_two = 2131231920;
	public static final int prepaid = 2131231939;
	public static final int refund = 2131231953;
	public static final int reg = 2131231954;
	public static final int registration = 2131231955;
	public static final int report = 2131231957;
	public static final int reportone = 2131231958;
	public static final int reports = 2131231959;
	public static final int right_arrow = 2131231961;
	public static final int rounded_editbox = 2131231964;
	public static final int rounded_editbox1 = 2131231965;
	public static final int rupee_black = 2131231966;
	/**
	 * send_money, sendm and sendmoney are three separate constants with the consecutive values
	 * 2131231990, 2131231991 and 2131231992. setting (2131231994) and settings (2131231996) are
	 * likewise separate, two apart.
	 */
	public static final int send_money = 2131231990;
	public static final int sendm = 2131231991;
	public static final int sendmoney = 2131231992;
	public static final int service = 2131231993;
	public static final int setting = 2131231994;
	public static final int settings = 2131231996;
	public static final int shape_btn_rounded = 2131232000;
	public static final int signout = 2131232003;
	public static final int success = 2131232011;
	public static final int sync = 2131232013;
	public static final int test_custom_background = 2131232017;
	public static final int theme = 2131232019;

	/**
	 * The three themed blocks each list the same 16 names in the same order, from bus_rtlr through
	 * trnstatus_rtlr. Each block is contiguous, and each starts 16 above the previous one, at
	 * 2131232020, 2131232036 and 2131232052. So theme2_x equals theme1_x + 16, and theme3_x equals
	 * theme1_x + 32. For example, theme1_dth_rtlr is 2131232024, theme2_dth_rtlr is 2131232040 and
	 * theme3_dth_rtlr is 2131232056. That stride only holds while the three blocks stay the same
	 * size and order. Adding a name to one block shifts every later value.
	 */
	public static final int theme1_bus_rtlr = 2131232020;
	public static final int theme1_chat = 2131232021;
	public static final int theme1_complaint_entry_rtlr = 2131232022;
	public static final int theme1_complaint_status_rtlr = 2131232023;
	public static final int theme1_dth_rtlr = 2131232024;
	public static final int theme1_flight_rtlr = 2131232025;
	public static final int theme1_hotel_rtlr = 2131232026;
	public static final int theme1_moneytransfer_rtlr = 2131232027;
	public static final int theme1_offlineservices_rtlr = 2131232028;
	public static final int theme1_postpaid_rtlr = 2131232029;
	public static final int theme1_prepaid_rtlr = 2131232030;
	public static final int theme1_redeem = 2131232031;
	public static final int theme1_report_rtlr = 2131232032;
	public static final int theme1_setting_rtlr = 2131232033;
	public static final int theme1_topuprequest = 2131232034;
	public static final int theme1_trnstatus_rtlr = 2131232035;
	
	/**
	 * This block starts at 2131232036, directly after theme1_trnstatus_rtlr at 2131232035. Its
	 * sixteen values end at 2131232051, and the position of a name inside the block matches its
	 * position in the theme1 block.
	 */
	public static final int theme2_bus_rtlr = 2131232036;
	public static final int theme2_chat = 2131232037;
	public static final int theme2_complaint_entry_rtlr = 2131232038;
	public static final int theme2_complaint_status_rtlr = 2131232039;
	public static final int theme2_dth_rtlr = 2131232040;
	public static final int theme2_flight_rtlr = 2131232041;
	public static final int theme2_hotel_rtlr = 2131232042;
	public static final int theme2_moneytransfer_rtlr = 2131232043;
	public static final int theme2_offlineservices_rtlr = 2131232044;
	public static final int theme2_postpaid_rtlr = 2131232045;
	public static final int theme2_prepaid_rtlr = 2131232046;
	public static final int theme2_redeem = 2131232047;
	public static final int theme2_report_rtlr = 2131232048;
	public static final int theme2_setting_rtlr = 2131232049;
	public static final int theme2_topuprequest = 2131232050;
	public static final int theme2_trnstatus_rtlr = 2131232051;
	
	/**
	 * This block covers 2131232052 to 2131232067, and each entry is exactly 32 above its theme1
	 * counterpart. For example, theme1_redeem is 2131232031 and theme3_redeem is 2131232063.
	 */
	public static final int theme3_bus_rtlr = 2131232052;
	public static final int theme3_chat = 2131232053;
	public static final int theme3_complaint_entry_rtlr = 2131232054;
	public static final int theme3_complaint_status_rtlr = 2131232055;
	public static final int theme3_dth_rtlr = 2131232056;
	public static final int theme3_flight_rtlr = 2131232057;
	public static final int theme3_hotel_rtlr = 2131232058;
	public static final int theme3_moneytransfer_rtlr = 2131232059;
	public static final int theme3_offlineservices_rtlr = 2131232060;
	public static final int theme3_postpaid_rtlr = 2131232061;
	public static final int theme3_prepaid_rtlr = 2131232062;
	public static final int theme3_redeem = 2131232063;
	public static final int theme3_report_rtlr = 2131232064;
	public static final int theme3_setting_rtlr = 2131232065;
	public static final int theme3_topuprequest = 2131232066;
	public static final int theme3_trnstatus_rtlr = 2131232067;
	
	
	/**
	 * After the themed blocks, the sequence skips 2131232068 to 2131232070. The remaining fields
	 * resume at 2131232071, so the last themed value and the next entry are not adjacent.
	 */
	public static final int tooltip_frame_dark = 2131232071;
	public static final int tooltip_frame_light = 2131232072;
	public static final int topup = 2131232073;
	public static final int topuplist = 2131232075;
	public static final int topuprequestlist = 2131232077;
	public static final int topuprevlist = 2131232078;
	public static final int train = 2131232079;
	public static final int trnstatus = 2131232085;
	/**
	 * The ucrop_ group is one contiguous run of nineteen values, 2131232088 to 2131232106. Within
	 * it, each _unselected name sits one above the matching base name, as ucrop_ic_rotate
	 * (2131232096) and ucrop_ic_rotate_unselected (2131232097) show. Only crop, rotate and scale
	 * have such pairs.
	 */
	public static final int ucrop_crop = 2131232088;
	public static final int ucrop_ic_angle = 2131232089;
	public static final int ucrop_ic_crop = 2131232090;
	public static final int ucrop_ic_crop_unselected = 2131232091;
	public static final int ucrop_ic_cross = 2131232092;
	public static final int ucrop_ic_done = 2131232093;
	public static final int ucrop_ic_next = 2131232094;
	public static final int ucrop_ic_reset = 2131232095;
	public static final int ucrop_ic_rotate = 2131232096;
	public static final int ucrop_ic_rotate_unselected = 2131232097;
	public static final int ucrop_ic_scale = 2131232098;
	public static final int ucrop_ic_scale_unselected = 2131232099;
	public static final int ucrop_rotate = 2131232100;
	public static final int ucrop_scale = 2131232101;
	public static final int ucrop_shadow_upside = 2131232102;
	public static final int ucrop_vector_ic_crop = 2131232103;
	public static final int ucrop_vector_loader = 2131232104;
	public static final int ucrop_vector_loader_animated = 2131232105;
	public static final int ucrop_wrapper_controls_shape = 2131232106;
	public static final int upload_kyc = 2131232109;
	public static final int user1 = 2131232112;
	public static final int voucher = 2131232116;
	/**
	 * voucher_summary (2131232118) and vouchersummery (2131232120) are distinct constants, with
	 * voucherentry (2131232119) between them. Likewise, voucher itself holds 2131232116, two below
	 * voucher_summary.
	 */
	public static final int voucher_summary = 2131232118;
	public static final int voucherentry = 2131232119;
	public static final int vouchersummery = 2131232120;
	public static final int wallet = 2131232121;
	public static final int water = 2131232123;
	public static final int water_selected = 2131232124;
	public static final int water_unselected = 2131232125;
	public static final int welcome_intro_4 = 2131232126;
	/**
	 * whatsap (2131232127) and whatsapp (2131232128) are separate constants, one apart. Both
	 * differ from ic_whatsapp (2131231156), so three names containing the same word give three
	 * different items.
	 */
	public static final int whatsap = 2131232127;
	public static final int whatsapp = 2131232128;
	/**
	 * This final field holds the largest value in the class, 2131232129. In total the values run
	 * from 2131230755 to 2131232129, and a new entry that keeps the rising order would need a
	 * number above this one. Placing it elsewhere would need a number that falls in one of the
	 * gaps.
	 */
	public static final int white_background_border = 2131232129;

}
