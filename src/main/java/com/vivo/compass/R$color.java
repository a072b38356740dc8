/*
 * Holds the integer identifiers of the app's color resources, one static final int per resource
 * name, as Android R classes keep them for resource lookups. Values rise by one per entry in name
 * order, from alert_dialog_title to gradienter_oval_color.
 */
package com.vivo.compass;

public final class R$color {
    public static final int alert_dialog_title = 2130837504;
    public static final int anix_color = 2130837505;
    public static final int bbk_dialog_button_text = 2130837506;
    public static final int bbk_dialog_text_color = 2130837507;
    public static final int black = 2130837508;
    public static final int calibration_text_color = 2130837509;
    public static final int compass_background_color = 2130837510;
    public static final int compass_location_message_text_color = 2130837511;
    public static final int compass_white_paint_color = 2130837512;
    public static final int direction_N_text_color = 2130837513;
    public static final int dot_selected_color = 2130837514;
    public static final int dot_unselected_color = 2130837515;
    /**
     * The double underscore is part of the resource name, and field and resource names must match
     * exactly.
     */
    public static final int gradienter_circle__alignment = 2130837516;
    public static final int gradienter_circle_color = 2130837517;
    public static final int gradienter_circle_not_alignment = 2130837518;
    public static final int gradienter_circle_text_color = 2130837519;
    public static final int gradienter_oval_color = 2130837520;
}
