package com.norvalia;

/**
 * Hard-coded animation resource ids. They match the packaged resources only while the resource
 * build assigns the same numbers, and adding or renaming animations can shift them.
 */
public final class AnimRes {

    /**
     * Ids use the standard Android packing 0xPPTTEEEE. 2130771968 is 0x7F010000, entry 0, and
     * abc_fade_out is 0x7F010001, entry 1. Gaps in the sequence are entries not listed here.
     */
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    public static final int alpha = 2130771980;
    public static final int blink = 2130771983;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771984;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771985;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771986;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771987;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771988;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771989;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771990;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771991;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771992;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771993;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771994;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771995;
    public static final int design_bottom_sheet_slide_in = 2130771998;
    public static final int design_bottom_sheet_slide_out = 2130771999;
    public static final int design_snackbar_in = 2130772000;
    public static final int design_snackbar_out = 2130772001;
    public static final int grow_from_bottom = 2130772003;
    public static final int grow_from_top = 2130772004;
    public static final int mtrl_bottom_sheet_slide_in = 2130772005;
    public static final int mtrl_bottom_sheet_slide_out = 2130772006;
    public static final int mtrl_card_lowers_interpolator = 2130772007;
    public static final int pop_win_content_fade_in = 2130772011;
    public static final int pop_win_content_fade_out = 2130772012;
    /**
     * pull_in_left and push_out_right are blank finals set in the static block. They are therefore
     * not compile-time constants: they are not inlined into other classes and cannot be used as
     * switch case labels.
     */
    public static final int pull_in_left;
    public static final int pull_in_right = 2130772014;
    public static final int push_out_left = 2130772015;
    public static final int push_out_right;
    public static final int rubber_band = 2130772017;
    public static final int slide_out_down = 2130772022;
    public static final int slide_up_dialog = 2130772024;
    public static final int textanimation = 2130772027;
    public static final int translate = 2130772028;
    public static final int ucrop_loader_circle_path = 2130772029;
    public static final int ucrop_loader_circle_scale = 2130772030;

    static {
        // Runs once at class initialisation. Each blank final must be assigned exactly once here,
        // or compilation fails.
        pull_in_left = 2130772013;
        push_out_right = 2130772016;
    }
}
