/*
 * Gives the app one class of int constants for its animation resources, each copied from the
 * matching R.anim field when AnimRes is first initialized. Every field has the same name as its
 * R.anim source, so a caller reads AnimRes.x where it would read R.anim.x. Most fields take their
 * value in the declaration. pull_in_left and push_out_right are blank finals filled by the static
 * block, which runs once, after the declared initializers, while the class is initialized.
 */
package com.norvalia;

/**
 * Animation resource ids, taken from R.anim: the resource build cannot pin anim ids to fixed
 * numbers, so these follow whatever numbers it assigns.
 */
public final class AnimRes {

    /**
     * The fields are grouped by name prefix as the names stand. Their order has no effect, because
     * each field reads its own R.anim entry on its own.
     */
    public static final int abc_fade_in = R.anim.abc_fade_in;
    public static final int abc_fade_out = R.anim.abc_fade_out;
    public static final int abc_grow_fade_in_from_bottom = R.anim.abc_grow_fade_in_from_bottom;
    public static final int abc_popup_enter = R.anim.abc_popup_enter;
    public static final int abc_popup_exit = R.anim.abc_popup_exit;
    public static final int abc_shrink_fade_out_from_bottom = R.anim.abc_shrink_fade_out_from_bottom;
    public static final int abc_slide_in_bottom = R.anim.abc_slide_in_bottom;
    public static final int abc_slide_in_top = R.anim.abc_slide_in_top;
    public static final int abc_slide_out_bottom = R.anim.abc_slide_out_bottom;
    public static final int abc_slide_out_top = R.anim.abc_slide_out_top;
    public static final int abc_tooltip_enter = R.anim.abc_tooltip_enter;
    public static final int abc_tooltip_exit = R.anim.abc_tooltip_exit;
    public static final int alpha = R.anim.alpha;
    public static final int blink = R.anim.blink;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = R.anim.btn_checkbox_to_checked_box_inner_merged_animation;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = R.anim.btn_checkbox_to_checked_box_outer_merged_animation;
    public static final int btn_checkbox_to_checked_icon_null_animation = R.anim.btn_checkbox_to_checked_icon_null_animation;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = R.anim.btn_checkbox_to_unchecked_box_inner_merged_animation;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = R.anim.btn_checkbox_to_unchecked_check_path_merged_animation;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = R.anim.btn_checkbox_to_unchecked_icon_null_animation;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = R.anim.btn_radio_to_off_mtrl_dot_group_animation;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = R.anim.btn_radio_to_off_mtrl_ring_outer_animation;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = R.anim.btn_radio_to_off_mtrl_ring_outer_path_animation;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = R.anim.btn_radio_to_on_mtrl_dot_group_animation;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = R.anim.btn_radio_to_on_mtrl_ring_outer_animation;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = R.anim.btn_radio_to_on_mtrl_ring_outer_path_animation;
    public static final int design_bottom_sheet_slide_in = R.anim.design_bottom_sheet_slide_in;
    public static final int design_bottom_sheet_slide_out = R.anim.design_bottom_sheet_slide_out;
    public static final int design_snackbar_in = R.anim.design_snackbar_in;
    public static final int design_snackbar_out = R.anim.design_snackbar_out;
    public static final int grow_from_bottom = R.anim.grow_from_bottom;
    public static final int grow_from_top = R.anim.grow_from_top;
    public static final int mtrl_bottom_sheet_slide_in = R.anim.mtrl_bottom_sheet_slide_in;
    public static final int mtrl_bottom_sheet_slide_out = R.anim.mtrl_bottom_sheet_slide_out;
    public static final int mtrl_card_lowers_interpolator = R.anim.mtrl_card_lowers_interpolator;
    public static final int pop_win_content_fade_in = R.anim.pop_win_content_fade_in;
    public static final int pop_win_content_fade_out = R.anim.pop_win_content_fade_out;
    /**
     * This is a blank final with no initializer here, so the compiler rejects the class unless the
     * static block assigns it exactly once.
     */
    public static final int pull_in_left;
    public static final int pull_in_right = R.anim.pull_in_right;
    public static final int push_out_left = R.anim.push_out_left;
    /**
     * This is also a blank final, and the static block assigns it in the same way as pull_in_left.
     */
    public static final int push_out_right;
    public static final int rubber_band = R.anim.rubber_band;
    public static final int slide_out_down = R.anim.slide_out_down;
    public static final int slide_up_dialog = R.anim.slide_up_dialog;
    public static final int textanimation = R.anim.textanimation;
    public static final int translate = R.anim.translate;
    public static final int ucrop_loader_circle_path = R.anim.ucrop_loader_circle_path;
    public static final int ucrop_loader_circle_scale = R.anim.ucrop_loader_circle_scale;

    static {
        // The block runs after all the field initializers above, in textual order, so both blank
        // finals hold their R.anim values once initialization ends. The result is the same as
        // assigning them in their declarations.
        pull_in_left = R.anim.pull_in_left;
        push_out_right = R.anim.push_out_right;
    }
}
