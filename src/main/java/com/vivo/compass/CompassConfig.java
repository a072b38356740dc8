/*
 * Process-wide static settings; CompassFragment reads showPadding when padding a digit 1.
 */
package com.vivo.compass;

public class CompassConfig {
    public static int lastValue = 0;
    public static boolean showPadding = false;
}
