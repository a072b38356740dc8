/*
 * Sends app logging to VLog under a prefixed tag. debug and verbose are gated by flags read once
 * at class load: an eng build type, SystemPropertyReader.isDebugEnabled, or debug.appdevcommcomp
 * equal to "1". log and error always print at error priority. Every path ends in logChunked, which
 * cuts long text into pieces and prints one VLog entry per line.
 */
package com.vivo.compass.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Arrays;

import vivo.util.VLog;

public class CompassLogger {
    private static String TAG_PREFIX = "CompassLog-";
    /**
     * The static flags are fixed at class load, so property changes take effect only in a new
     * process.
     */
    private static final boolean DEBUG_BUILD = "eng".equals(Build.TYPE);
    private static boolean debugEnabled = SystemPropertyReader.isDebugEnabled();
    private static String DEBUG_PROP_KEY = "debug.appdevcommcomp";
    private static String SHIPPED_PROP_KEY = "persist.sys.shipped";
    private static boolean appDevCommEnabled = "1".equals(SystemPropertyReader.getPropertyOrDefault(DEBUG_PROP_KEY, "0"));

    public static void debug(final String tag, Object msg) {
        // Accepts any object; arrays are expanded by toLogString before printing.
        if (debugEnabled || DEBUG_BUILD || appDevCommEnabled) {
            logChunked(Log.DEBUG, tag, toLogString(msg));
        }
    }

    public static void verbose(String tag, String text) {
        // Ignores the SystemPropertyReader flag: only an eng build or the appdevcomm property
        // enable verbose output.
        if (DEBUG_BUILD || appDevCommEnabled) {
            logChunked(Log.VERBOSE, tag, text);
        }
    }
    /**
     * Splits on the platform line separator, used as a regex, and gives each line its own VLog
     * entry.
     */
    private static void printLines(int code, String tag, String text) {
        String lineSeparator = System.getProperty("line.separator");
        String[] lines = text.split(lineSeparator);
        for (String line : lines) {
            println(code, tag, line);
        }
    }
    /**
     * Ungated: always prints at error priority with no throwable.
     */
    public static void log(String tag, String msg) {
        error(tag, msg,null);
    }
    private static void println(int code, String tag, String msg) {
        VLog.println(code, tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        logWithThrowable(Log.ERROR, tag, msg, throwable);
    }

    /**
     * Joins the message and the stack trace as "msg : trace". An empty or null result, such as a
     * null message with an UnknownHostException, becomes a placeholder text.
     */
    public static void logWithThrowable(int priority, String tag, String msg, Throwable throwable) {
        String text = msg;

        if (throwable != null && msg != null) {
            text = msg + " : " + stackTraceToString(throwable);
        }

        if (throwable != null && msg == null) {
            text = stackTraceToString(throwable);
        }

        if (TextUtils.isEmpty(text)) {
            text = "Empty/NULL log message";
        }

        logChunked(priority, tag, text);
    }

    private static void logChunked(final int priority, final String tag, final String text) {
        // Tag "Foo" becomes "CompassLog--Foo", because the prefix already ends in a hyphen.
        String newTag = TAG_PREFIX + "-" + tag;
        prepareLog(priority, newTag);
        configureLog(priority, newTag, 2);
        // The limit counts bytes of the default charset, not characters. 9000 bytes print as
        // chunks of 4000, 4000 and 1000.
        int MAX_LOG_LENGTH = 4000;
        byte[] msg = text.getBytes();
        int length = msg.length;
        if (length <= MAX_LOG_LENGTH) {
            beginBlock(priority, newTag);
            printLines(priority, newTag, text);
            endBlock(priority, newTag);
            return;
        }
        beginBlock(priority, newTag);
        for (int i = 0; i < length; i += MAX_LOG_LENGTH) {
            int count = Math.min(length - i, MAX_LOG_LENGTH);
            printLines(priority, newTag, new String(msg, i, count));
        }
        endBlock(priority, newTag);
    }

    /**
     * Returns "" when any cause in the chain is an UnknownHostException, so those traces are never
     * printed.
     */
    private static String stackTraceToString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Primitive arrays use Arrays.toString and object arrays use deepToString, so nested arrays
     * show their contents; null prints as "null".
     */
    private static String toLogString(Object data) {
        if (data == null) {
            return "null";
        } else if (data.getClass().isArray()) {
            if (data instanceof boolean[]) {
                return Arrays.toString((boolean[]) data);
            } else if (data instanceof byte[]) {
                return Arrays.toString((byte[]) data);
            } else if (data instanceof char[]) {
                return Arrays.toString((char[]) data);
            } else if (data instanceof short[]) {
                return Arrays.toString((short[]) data);
            } else if (data instanceof int[]) {
                return Arrays.toString((int[]) data);
            } else if (data instanceof long[]) {
                return Arrays.toString((long[]) data);
            } else if (data instanceof float[]) {
                return Arrays.toString((float[]) data);
            } else if (data instanceof double[]) {
                return Arrays.toString((double[]) data);
            } else if (data instanceof Object[]) {
                return Arrays.deepToString((Object[]) data);
            } else {
                return "Couldn't find a correct type for the object";
            }
        }
        return data.toString();
    }

    /**
     * These four hooks have empty bodies, so the calls in logChunked have no effect.
     */
    private static void prepareLog(final int priority, final String tag) {
    }

    private static void beginBlock(final int priority, final String tag) {
    }

    private static void endBlock(final int priority, final String tag) {
    }

    private static void configureLog(final int priority, final String tag, final int established) {
    }

}
