/*
 * Gives the Robolectric tests a common base, in which Robolectric's shadow services stand in for
 * the phone. It registers fake magnetometer, accelerometer and orientation sensors before each
 * test, and it feeds readings to whatever listeners the app has registered. Every activity opened
 * through start is remembered, so that it can be paused, stopped and destroyed after the test. The
 * static helpers move the paused main looper forward, draw views offscreen and poll for a
 * condition. Others read which activity was started next and which dialog is showing.
 */
package com.vivo.compass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's side for the tests: sensors, location and activities as Robolectric provides them.
 */
abstract class AppTestSupport {
    /**
     * JUnit builds a new instance for each test, so these fields, and the sensors they create, are
     * fresh every test.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void addSensors() {
        // Sensors must be registered before any activity starts, because the sensor manager can
        // only return a default sensor that has been added to it.
        shadowOf(sensorManager).addSensor(magnetometer);
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(orientation);
    }

    @After
    public void pauseActivities() {
        // Pausing stops the views' timer threads.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    <T extends Activity> ActivityController<T> start(ActivityController<T> controller) {
        controllers.add(controller);
        // Reporting window focus after setup lets code that waits for focus run. The looper is
        // then idled so that any posted start-up work has run before the controller is returned.
        controller.setup().windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    <T extends Activity> T start(Class<T> activityClass) {
        return start(Robolectric.buildActivity(activityClass)).get();
    }

    /**
     * Builds one event and sends it synchronously to every listener that is registered for that
     * sensor. The accuracy is passed through as given, which is how tests simulate poor or good
     * calibration.
     */
    void send(Sensor sensor, int accuracy, float... values) {
        // The timestamp comes from SystemClock, which the paused looper advances in pass(), so a
        // reading sent after pass(Duration.ofMillis(50)) is stamped 50 ms after the previous one.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setAccuracy(accuracy).setValues(values)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    /**
     * Runs every main-looper task that falls due within the duration and moves the fake clock
     * forward by that much. Duration.ZERO runs only the tasks that are already due.
     */
    static void pass(Duration duration) {
        ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Draws the view as the screen would for a frame. */
    static void draw(View view) {
        // The bitmap matches the view's laid-out size, so the view must have been measured and
        // laid out first; a width or height of 0 makes createBitmap throw.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Lets the views' timer threads run, drawing the given views each frame, until the condition holds. */
    static boolean waitFor(BooleanSupplier condition, View... drawn) throws InterruptedException {
        // Polls up to 500 times, about 10 ms apart. That is roughly five seconds of real time,
        // because the views' timer threads run on real time rather than the looper's clock.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            for (View view : drawn) {
                draw(view);
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Checks the condition one last time, so a condition that turns true during the final
        // round still counts as success.
        return condition.getAsBoolean();
    }

    /** The action, or else the class, of the next activity that the given one started. */
    static String started(Activity activity) {
        // Each call takes the intent off the shadow's queue of started activities, so a second
        // call returns the intent after it, or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Settings screens are started by action and app screens by component, so the action is
        // preferred and the component's class name is used only when there is no action.
        return next == null ? null : next.getAction() != null ? next.getAction() : next.getComponent().getClassName();
    }

    SharedPreferences preferences() {
        // The tests seed and read flags such as access_tips in this private file to control the
        // activity's first-start dialogs.
        return app.getSharedPreferences("compass_file", Context.MODE_PRIVATE);
    }

    static AlertDialog shownDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the most recently created dialog is checked, and a dismissed one reads as null, so
        // a test can assert that no dialog remains open after a click.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
