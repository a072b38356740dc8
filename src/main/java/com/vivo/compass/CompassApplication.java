/*
 * Application subclass whose onCreate only runs the platform default; it holds a leak watcher set
 * to the library's disabled instance.
 */
package com.vivo.compass;

import android.app.Application;

import com.squareup.leakcanary.RefWatcher;

public class CompassApplication extends Application {

    private final String leakTag = "vivo.leakcanary.test";

    private RefWatcher refWatcher = RefWatcher.DISABLED;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
