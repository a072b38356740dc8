/*
 * Tests the calibration screen, which the manifest uses as the launcher, through fake magnetometer
 * and accelerometer readings. launch checks the launcher entry and starts the activity from that
 * intent. tilt turns a tilt and bearing into a gravity vector. sweep turns the phone through one
 * and a half turns, drawing the calibration view after each step. The tests expect the screen to
 * move on to CompassActivity either at once, after a full sweep, or after ten seconds of good
 * accuracy, and they check the keep-screen-on flag.
 */
package com.vivo.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.vivo.compassx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CalibrationActivityTest extends AppTestSupport {
    private CalibrationActivity activity;
    private CalibrationView calibrationView;

    private void launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry no longer points at CalibrationActivity.
        assertEquals(CalibrationActivity.class.getName(), intent.getComponent().getClassName());
        activity = start(Robolectric.buildActivity(CalibrationActivity.class, intent)).get();
        calibrationView = activity.findViewById(R.id.CalibrationSurfaceView);
    }

    /** An accelerometer reading for a phone tilted by tilt degrees toward the given bearing. */
    private void tilt(double tilt, double bearing) {
        // Waits 50 ms before each reading, so consecutive readings carry increasing timestamps and
        // timed rules see time pass.
        pass(Duration.ofMillis(50));
        double t = Math.toRadians(tilt);
        double b = Math.toRadians(bearing);
        // Splits a gravity of 9.8 along the tilt. For example, tilt 40 toward bearing 0 gives
        // about (6.30, 0, 7.51), and tilt 0 gives (0, 0, 9.8), a phone lying flat.
        send(accelerometer, 3, (float) (9.8 * Math.sin(t) * Math.cos(b)),
                (float) (9.8 * Math.sin(t) * Math.sin(b)), (float) (9.8 * Math.cos(t)));
    }

    /** Turns the tilted phone round once, with a frame drawn after each reading. */
    private void sweep(double tilt) {
        // Bearings 0 to 540 in steps of 2 make 271 readings, one and a half turns. The loop stops
        // early once the activity is finishing, so no readings are sent to a closed screen.
        for (int bearing = 0; bearing <= 540 && !activity.isFinishing(); bearing += 2) {
            tilt(tilt, bearing);
            draw(calibrationView);
        }
    }

    @Test
    public void accurateFirstReadingGoesStraightToTheCompass() {
        launch();
        // Accuracy 2 on the first magnetometer reading is expected to skip calibration entirely.
        send(magnetometer, 2, 10, 20, 30);
        assertEquals(CompassActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inaccurateFirstReadingShowsTheCalibration() {
        launch();
        View layout = activity.findViewById(R.id.CalibrationLayout);
        assertEquals(View.INVISIBLE, layout.getVisibility());
        send(magnetometer, 1, 10, 20, 30);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertNull(started(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void turningThePhoneRoundFillsTheTicksAndMovesOn() {
        launch();
        // Accuracy 0 keeps the activity on the calibration screen, so the sweep that follows is
        // what is under test.
        send(magnetometer, 0, 10, 20, 30);
        sweep(40);
        // One more reading after the sweep is needed before the next activity shows as started.
        tilt(40, 0);
        assertEquals(CompassActivity.class.getName(), started(activity));
    }

    @Test
    public void slightTiltMarksTicksWithoutFinishingThem() {
        launch();
        send(magnetometer, 0, 10, 20, 30);
        // A 15 degree tilt is expected to be too shallow to complete calibration, while the 40
        // degree sweep that follows is expected to complete it.
        sweep(15);
        tilt(15, 0);
        assertNull(started(activity));
        sweep(40);
        tilt(40, 0);
        assertEquals(CompassActivity.class.getName(), started(activity));
    }

    @Test
    public void goodAccuracyMovesOnAfterTenSeconds() {
        launch();
        send(magnetometer, 0, 10, 20, 30);
        // A reading at accuracy 3, followed by ten seconds of further readings, is expected to be
        // enough to move on without a sweep.
        send(magnetometer, 3, 10, 20, 30);
        tilt(40, 0);
        assertNull(started(activity));
        pass(Duration.ofSeconds(10));
        tilt(40, 0);
        assertEquals(CompassActivity.class.getName(), started(activity));
    }

    @Test
    public void screenStaysOnWhileTheTiltChanges() {
        launch();
        send(magnetometer, 0, 10, 20, 30);
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        tilt(40, 0);
        // A 10 degree change of bearing counts as a change of tilt and switches the keep-screen-on
        // flag on.
        tilt(40, 10);
        assertTrue(shadowOf(activity.getWindow()).getFlag(keepOn));
        // The low-pass filter takes a while to settle below 5 degrees.
        for (int i = 0; i < 30; i++) {
            tilt(0, 0);
        }
        assertTrue(shadowOf(activity.getWindow()).getFlag(keepOn));
        // Once the tilt has stopped changing for 5 seconds, the next reading is expected to clear
        // the flag.
        pass(Duration.ofSeconds(5));
        tilt(0, 0);
        assertFalse(shadowOf(activity.getWindow()).getFlag(keepOn));
    }

    @Test
    public void headingRules() {
        CalibrationView view = new CalibrationView(app);
        // headingOf is expected to give 0 along +x, 90 along +y and 225 for (-1, -1), and -1 for
        // the zero vector, for which no direction exists.
        assertEquals(0, view.headingOf(1, 0), 0);
        assertEquals(90, view.headingOf(0, 1), 0);
        assertEquals(225, view.headingOf(-1, -1), 0);
        assertEquals(-1, view.headingOf(0, 0), 0);
        // The three pairs match 90 minus the angle, wrapped into 0 to 360: 90 - 30 = 60, 90 - 120
        // = -30, which wraps to 330, and 90 - 90 = 0.
        assertEquals(60, view.normalizeAngle(30), 0);
        assertEquals(330, view.normalizeAngle(120), 0);
        assertEquals(0, view.normalizeAngle(90), 0);
    }
}
