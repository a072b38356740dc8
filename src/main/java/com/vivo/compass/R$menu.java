/*
 * Holds the identifier of the single menu resource, settings, which is a different id from
 * R$string.settings.
 */
package com.vivo.compass;

public final class R$menu {
    public static final int settings = 2131165184;
}
