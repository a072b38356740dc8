/*
 * Holds the integer identifiers for view ids, keyed by name as Android R classes keep them; such
 * ids tag views in layouts and find them again at runtime. The 46 values are consecutive from
 * 2131034112 to 2131034157.
 */
package com.vivo.compass;

public final class R$id {
    /**
     * Names that start with an uppercase letter come first, because ordering goes by character
     * code and 'C' precedes every lowercase letter.
     */
    public static final int CalibrationLayout = 2131034112;
    public static final int CalibrationSurfaceView = 2131034113;
    /**
     * access_tips_dialog_msg and access_tips_dialog_tip also exist in R$string with other values,
     * so a view id and a string id of the same name are not interchangeable.
     */
    public static final int access_tips_dialog_msg = 2131034114;
    public static final int access_tips_dialog_tip = 2131034115;
    public static final int btnAlertDialogNegative = 2131034116;
    public static final int btnAlertDialogPositive = 2131034117;
    public static final int buttonPanel = 2131034118;
    public static final int calibration_tips_text = 2131034119;
    public static final int city_name = 2131034120;
    public static final int compassViewPager = 2131034121;
    public static final int compassViewPager_parent = 2131034122;
    public static final int compass_degree_parent = 2131034123;
    /**
     * The compass_ and gradient_ prefixes each have degree_parent, hundred, symbol, ten and unit
     * entries; compass_value_parent has no gradient_ counterpart.
     */
    public static final int compass_hundred = 2131034124;
    public static final int compass_symbol = 2131034125;
    public static final int compass_ten = 2131034126;
    public static final int compass_unit = 2131034127;
    public static final int compass_value_parent = 2131034128;
    public static final int compassview = 2131034129;
    public static final int direction_text = 2131034130;
    public static final int dot_1 = 2131034131;
    public static final int dot_2 = 2131034132;
    public static final int dots = 2131034133;
    public static final int gradient_degree_parent = 2131034134;
    public static final int gradient_hundred = 2131034135;
    public static final int gradient_symbol = 2131034136;
    public static final int gradient_ten = 2131034137;
    public static final int gradient_unit = 2131034138;
    public static final int gradienterview = 2131034139;
    public static final int indicator_anim = 2131034140;
    public static final int latitude_field = 2131034141;
    public static final int latitude_value = 2131034142;
    public static final int location_and_direction = 2131034143;
    public static final int location_filed_parent = 2131034144;
    public static final int longitude_field = 2131034145;
    public static final int longitude_value = 2131034146;
    public static final int message_layout = 2131034147;
    public static final int privacy_content = 2131034148;
    public static final int province_name = 2131034149;
    public static final int settings_tips_checkbox = 2131034150;
    public static final int settings_tips_dialog_msg = 2131034151;
    public static final int slider_anim_indicator = 2131034152;
    public static final int slider_count_indicator = 2131034153;
    public static final int title_text = 2131034154;
    public static final int tvAlertDialogMessage = 2131034155;
    public static final int tvAlertDialogTitle = 2131034156;
    /**
     * update_application also has a different value in R$string, 2131230787, so the class
     * qualifier decides which resource the name means.
     */
    public static final int update_application = 2131034157;
}
