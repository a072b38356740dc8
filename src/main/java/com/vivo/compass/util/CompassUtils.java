/*
 * Text-rendering helpers: loading the bundled regular font and telling whether the default locale
 * uses a complex script.
 */
package com.vivo.compass.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Locale;

public class CompassUtils {
    /**
     * Falls back to Typeface.DEFAULT when the asset is missing or fails to load, so callers never
     * receive null.
     */
    public static Typeface loadRegularFont(Context context) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/Regular.ttf");
        } catch (Exception e) {
            CompassLogger.log("CompassUtils","getRegularFont exception:" + e.toString());
        }
        if (tf == null) {
            tf = Typeface.DEFAULT;
        }
        return tf;
    }

    /**
     * Decided from the default locale's language code alone: ar, bn, ne, as or mr return true.
     */
    public static boolean isComplexScriptLocale(Context context){
        boolean result = false;
        if ("ar".equals(Locale.getDefault().getLanguage())
                || "bn".equals(Locale.getDefault().getLanguage())
                || "ne".equals(Locale.getDefault().getLanguage())
                || "as".equals(Locale.getDefault().getLanguage())
                || "mr".equals(Locale.getDefault().getLanguage())) {
            result = true;
        }
        return result;
    }
}
