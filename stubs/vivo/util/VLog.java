/*
 * Stand-in for the phone platform's own logger, which no registry serves: each line goes to
 * android.util.Log unchanged.
 */
package vivo.util;

import android.util.Log;

public class VLog {
    public static int println(int priority, String tag, String msg) {
        return Log.println(priority, tag, msg);
    }
}
