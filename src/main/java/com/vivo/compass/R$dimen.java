/*
 * Holds the integer identifiers of the app's dimension resources, keyed by resource name as
 * Android R classes keep them. Each is a compile-time constant, so javac copies the number into
 * any class that reads it. A change here reaches those classes only after they are recompiled.
 */
package com.vivo.compass;

/**
 * The 63 entries run from 2130903040 to 2130903102, each one above the last in name order; for
 * example, activity_vertical_margin is activity_horizontal_margin + 1.
 */
public final class R$dimen {
    public static final int activity_horizontal_margin = 2130903040;
    public static final int activity_vertical_margin = 2130903041;
    public static final int bbkDialogBtnTextSize = 2130903042;
    public static final int blacknum = 2130903043;
    public static final int calibration_fist_load_tips_text_size = 2130903044;
    public static final int calibration_inside_circle_radius = 2130903045;
    /**
     * Field names copy resource names character for character, spelling included, so a rename has
     * to happen on both sides to keep them in step.
     */
    public static final int calibration_outside_circle_radisu = 2130903046;
    public static final int calibration_surfaceview_height = 2130903047;
    public static final int calibration_text_size = 2130903048;
    public static final int calibration_tips_text_size = 2130903049;
    public static final int checkbox_margin_left = 2130903050;
    public static final int compass_bg_padding = 2130903051;
    public static final int compass_degree_height = 2130903052;
    public static final int compass_degree_margin_top = 2130903053;
    public static final int compass_degree_size = 2130903054;
    public static final int compass_degree_text_size = 2130903055;
    public static final int compass_degree_text_width = 2130903056;
    /**
     * compass_gradienter_radius sorts among the compass_ names, not with the gradienter_ entries
     * below, because order goes by the full name.
     */
    public static final int compass_gradienter_radius = 2130903057;
    public static final int compass_inside_ring_radius = 2130903058;
    public static final int compass_loaction_pading_right = 2130903059;
    public static final int compass_longitude_pading_left = 2130903060;
    public static final int compass_triangle_padding = 2130903061;
    public static final int compass_value_margin = 2130903062;
    public static final int compass_view_height = 2130903063;
    public static final int compass_viewpager_height = 2130903064;
    public static final int compass_zero_offset = 2130903065;
    public static final int compassview_height = 2130903066;
    public static final int degree_raidus = 2130903067;
    public static final int degree_text_size = 2130903068;
    public static final int dialog_checkbox_margin_bottom = 2130903069;
    public static final int dialog_msg_text_size = 2130903070;
    public static final int dialog_textview_margin = 2130903071;
    public static final int direction_dimens = 2130903072;
    public static final int direction_radius = 2130903073;
    public static final int direction_text_size = 2130903074;
    /**
     * dirtion_text_size is a separate resource from direction_text_size, with its own identifier
     * one higher (2130903075 against 2130903074).
     */
    public static final int dirtion_text_size = 2130903075;
    public static final int fast_screen_guide_dots_padding_bottom_size = 2130903076;
    public static final int fast_screen_shot_dot_margin_size = 2130903077;
    public static final int gradient_margin_top = 2130903078;
    public static final int gradienter_change_width = 2130903079;
    public static final int gradienter_circle_big_radius = 2130903080;
    public static final int gradienter_circle_radius = 2130903081;
    public static final int gradienter_circle_text_size = 2130903082;
    public static final int gradienter_circle_width = 2130903083;
    public static final int gradienter_height_padding = 2130903084;
    public static final int gradienter_scale_height = 2130903085;
    public static final int gradienter_scale_width = 2130903086;
    /**
     * locatin_padding and the location_ entries are distinct names, and each has its own
     * identifier.
     */
    public static final int locatin_padding = 2130903087;
    public static final int location_margin_top = 2130903088;
    public static final int location_text_size = 2130903089;
    public static final int location_value_padding = 2130903090;
    public static final int location_value_size = 2130903091;
    public static final int location_width = 2130903092;
    public static final int page_indicator_margin_bottom = 2130903093;
    public static final int page_indicator_margin_top = 2130903094;
    public static final int pointnum = 2130903095;
    public static final int review_text_padding_top = 2130903096;
    public static final int scroll_shot_guide_dot_imageview_width = 2130903097;
    public static final int scroll_shot_guide_dot_selected_size = 2130903098;
    public static final int scroll_shot_guide_dot_unselected_size = 2130903099;
    public static final int tab_padding = 2130903100;
    public static final int whitenum = 2130903101;
    public static final int zero_degree_raidus = 2130903102;
}
