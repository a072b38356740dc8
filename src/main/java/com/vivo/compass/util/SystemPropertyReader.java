/*
 * Reads Android system properties through the hidden android.os.SystemProperties class, loaded
 * once by reflection when this class loads. Each getter looks up the get or getInt method on every
 * call. On any failure, including the class being absent, it falls back to "" or to the caller's
 * default.
 */
package com.vivo.compass.util;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    /**
     * Null when the class cannot be loaded; getMethod then throws NullPointerException, which each
     * getter catches.
     */
    private static final Class<?> SYSTEM_PROPERTIES_CLASS = loadSystemPropertiesClass();

    public static String getProperty(String key) {
        try {
            Method method = SYSTEM_PROPERTIES_CLASS.getMethod("get", String.class);
            return (String) method.invoke(null, key);
        } catch (Exception ex) {
            return "";
        }
    }

    private static boolean isFlagSet(String key) {
        return getIntProperty(key, 0) == 1;
    }

    private static boolean isPropertyEnabled(String propertyKey) {
        return "yes".equalsIgnoreCase(getProperty(propertyKey));
    }

    /**
     * True when persist.sys.log.ctrl is "yes" in any letter case, or when debug.MB.running reads
     * as 1. CompassLogger reads this to gate debug output.
     */
    public static boolean isDebugEnabled() {
        return isPropertyEnabled("persist.sys.log.ctrl") || isFlagSet("debug.MB.running");
    }

    private static Class<?> loadSystemPropertiesClass() {
        Class<?> clazz = null;
        try {
            clazz =  Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }

    public static String getPropertyOrDefault(String key, String defval) {
        String value;
        try {
            Method method = SYSTEM_PROPERTIES_CLASS.getMethod("get", String.class, String.class);
            value = (String) method.invoke(null, key, defval);
        } catch (Exception ex) {
            ex.printStackTrace();
            value = defval;
        }
        return value;
    }

    public static int getIntProperty(String key, int defaultValue){
        int value = defaultValue;
        try {
            Method method = SYSTEM_PROPERTIES_CLASS.getMethod("getInt", String.class, int.class);
            value = (Integer) method.invoke(null, key, defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }
}
