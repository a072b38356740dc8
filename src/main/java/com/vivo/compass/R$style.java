/*
 * Holds the integer identifiers of the app's three style resources, keyed by name.
 */
package com.vivo.compass;

public final class R$style {
    public static final int AlertDialog = 2131296256;
    public static final int WindowsBackGround = 2131296257;
    public static final int calibrateactivity_style = 2131296258;
}
