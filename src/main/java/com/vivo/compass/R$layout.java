/*
 * Holds the integer identifiers of the app's eleven layout resources, keyed by name as Android R
 * classes keep them. They are consecutive from 2131099648 to 2131099658 in name order.
 */
package com.vivo.compass;

public final class R$layout {
    public static final int anim_indicator = 2131099648;
    public static final int calibration_layout = 2131099649;
    public static final int compass_layout = 2131099650;
    public static final int compassfragment = 2131099651;
    public static final int custom_alert_dialog = 2131099652;
    public static final int custom_dialog = 2131099653;
    public static final int gradienterfragment = 2131099654;
    public static final int privacy_alert_content = 2131099655;
    public static final int settings_dialog = 2131099656;
    public static final int settings_net_dialog = 2131099657;
    public static final int title_layout = 2131099658;
}
