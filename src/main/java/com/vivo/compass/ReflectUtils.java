/*
 * Wraps Java reflection for calls into hidden Android APIs: reading android.os.SystemProperties
 * and calling a method by name, such as setNightMode on a Canvas. findMethod locates a method by
 * walking the target's class hierarchy, makeAccessible opens it, and invokeMethod calls it. Each
 * helper catches failures and returns null, an empty string or a default value.
 */
package com.vivo.compass;

import android.graphics.Canvas;

import com.vivo.compass.util.CompassLogger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectUtils {
    /**
     * Returns null when the class is absent, and setCanvasNightMode passes that null straight on
     * to findMethod.
     */
    public static Class findClass(String clsName){
        Class cls = null;
        try {
            cls = Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            CompassLogger.log("ReflectUtils", clsName + " is not found!");
        }
        return cls;
    }

    /**
     * Uses the one-argument get; any reflection failure is printed and "" is returned.
     */
    public static String getSystemProperty(String key) {
        String value = "";
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = SystemProperties.getMethod("get", String.class);
            value = (String) getMethod.invoke(SystemProperties, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    /**
     * Passes "unknown" as the default, so an unset key gives "unknown" while a reflection failure
     * gives "".
     */
    public static String getSystemPropertyOrUnknown(String key) {
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            return (String) SystemProperties.getMethod("get", new Class[]{String.class, String.class}).invoke(SystemProperties, new Object[]{key, "unknown"});
        } catch (Exception e) {
            CompassLogger.log("ReflectUtils", e.toString());
            return "";
        }
    }

    /**
     * If BaseCanvas cannot be loaded, findClass gives null and findMethod falls back to searching
     * each class's declared methods. Failures are logged rather than thrown.
     */
    public static void setCanvasNightMode(Canvas canvas, int mode) {
        try {
            ReflectUtils.invokeMethod(canvas, "setNightMode", ReflectUtils.findClass("android.graphics.BaseCanvas"), mode);
        }catch(Exception e){
            CompassLogger.log("ReflectUtils", "setNightMode exception: " + e.getMessage());
        }
    }

    /**
     * Picks the method by name alone through findMethod and invokes it with args as given, so the
     * first method with that name wins whatever its parameters. A null argument, a missing method
     * or an exception thrown by the invoked method is logged and yields null.
     */
    public static Object invokeMethod(Object target, String methodName, Class clazz, Object... args) {
        try {
            Class[] parameterTypes = new Class[args.length];
            for (int i = 0, j = args.length; i < j; i++) {
                if(args[i].getClass() == Integer.class){
                    parameterTypes[i] = int.class;
                }else if(args[i].getClass() == Float.class){
                    parameterTypes[i] = float.class;
                }else if(args[i].getClass() == Double.class){
                    parameterTypes[i] = double.class;
                }else{
                    parameterTypes[i] = args[i].getClass();
                }
            }
            Method method = findMethod(target, methodName, clazz);
            if (method == null) {
                throw new IllegalArgumentException("Could not find method [" + methodName + "] on " +
                        "target [" + target + "]");
            }
            return method.invoke(target, args);
        }catch (Exception e) {
            CompassLogger.error("ReflectUtils", "invokeMethod", e);
            return null;
        }
    }

     /**
      * With clazz set, climbs the superclasses until it reaches exactly clazz, then searches that
      * class's public methods, inherited ones included. With clazz null, it searches each level's
      * declared methods, so private ones are found too. Returns null once Object is reached, or
      * when clazz is not in the hierarchy.
      */
     public static Method findMethod(Object target, String methodName, Class clazz) {
        Class searchType = target.getClass();
        while (searchType != Object.class) {
            if(clazz != null){
                if(searchType == clazz){
                    Method[] methods = searchType.getMethods();
                    for (Method method : methods) {
                        if (method.getName().equals(methodName)) {
                            makeAccessible(method);
                            return method;
                        }
                    }
                }
            }else {
                Method[] methods = searchType.getDeclaredMethods();
                for (Method method : methods) {
                    if (method.getName().equals(methodName)) {
                        makeAccessible(method);
                        return method;
                    }
                }
            }
            searchType = searchType.getSuperclass();
        }
        return null;
    }

     /**
      * Calls setAccessible only when the method or its declaring class is non-public and the
      * method is not already accessible.
      */
     public static void makeAccessible(Method method) {
        if ((!Modifier.isPublic(method.getModifiers()) ||
                !Modifier.isPublic(method.getDeclaringClass().getModifiers())) && !method.isAccessible()) {
            method.setAccessible(true);
        }
    }

    /**
     * An unset property comes back as "unknown", because that is the default passed to get. defval
     * is returned only when the reflective call throws.
     */
    public static String getSystemPropertyOrDefault(String property, String defval){
        try {
            try {
                Class SystemProperties = Class.forName("android.os.SystemProperties");
                return (String) SystemProperties.getMethod("get", new Class[]{String.class, String.class}).invoke(SystemProperties, new Object[]{property, "unknown"});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch(Throwable throwable){
        }
        return defval;
    }
}
