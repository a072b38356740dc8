/*
 * Holds the integer identifiers of the app's two array resources, keyed by resource name.
 */
package com.vivo.compass;

public final class R$array {
    public static final int direction_array = 2130771968;
    public static final int indicator_anim_black = 2130771969;
}
