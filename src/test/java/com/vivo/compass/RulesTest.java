/*
 * Checks the app's pure rules and single views in isolation, with no full user flow. These include
 * point clamping and interpolation, roll folding, vector angles and cross products, angle
 * wrapping, tilt, and coordinate formatting in degrees, minutes and seconds. They also cover the
 * hemisphere words shown on overseas phones and in some locales, and the heading-to-direction word
 * boundaries. Standalone CompassView and GradienterView instances are laid out at 320 × 300 and
 * then drawn or stepped frame by frame to check how they animate. A final test checks that asset
 * lookup falls back to en_US.
 */
package com.vivo.compass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vivo.compass.util.FileUtils;
import com.vivo.compassx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestSupport {

    private static void layOut(View view) {
        // Exact specs of 320 × 300 give the view a fixed size, so draw() can make a bitmap and the
        // view's geometry does not depend on the host's screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 300);
    }

    @Test
    public void geometryClampsInterpolatesAndFolds() {
        Point inside = GeometryUtils.clampPoint(3, 4, 5);
        assertEquals(new Point(3, 4), inside);
        // (6, 8) has length 10, so clamping to radius 5 halves it to (3, 4). A point already
        // inside the radius, such as (3, 4), is returned unchanged.
        assertEquals(new Point(3, 4), GeometryUtils.clampPoint(6, 8, 5));
        assertEquals(new Point(-3, -4), GeometryUtils.clampPoint(-6, -8, 5));

        // Four steps from (0, 0) to (4, 8) move by (1, 2) each, and the start point is not
        // included. A null buffer is accepted, and a given buffer may be larger than the count;
        // only the first four entries are compared.
        Point[] slope = GeometryUtils.interpolatePoints(0, 0, 4, 8, 4, null);
        assertArrayEquals(new Point[]{new Point(1, 2), new Point(2, 4), new Point(3, 6), new Point(4, 8)},
                java.util.Arrays.copyOf(slope, 4));
        Point[] vertical = GeometryUtils.interpolatePoints(2, 0, 2, 8, 4, new Point[16]);
        assertArrayEquals(new Point[]{new Point(2, 2), new Point(2, 4), new Point(2, 6), new Point(2, 8)},
                java.util.Arrays.copyOf(vertical, 4));
        // When the start and end points are the same, null is returned instead of points.
        assertNull(GeometryUtils.interpolatePoints(5, 5, 5, 5, 4, null));

        // Rolls beyond ±90 fold back toward the horizon: 120 becomes 180 - 120 = 60, -120 becomes
        // -60, and 45 is left as it is.
        assertEquals(60, GeometryUtils.foldRoll(120), 0);
        assertEquals(-60, GeometryUtils.foldRoll(-120), 0);
        assertEquals(45, GeometryUtils.foldRoll(45), 0);
    }

    @Test
    public void angleBetweenVectorsStaysPreciseNearZeroAndPi() {
        Vector3D x = new Vector3D(1, 0, 0);
        // Near 0 and near π, acos of the dot product would lose the 0.001 radian difference, so
        // these cases test that the angle stays precise there.
        assertEquals(0.001, x.angleTo(new Vector3D(1, 0.001f, 0)), 1e-6);
        assertEquals(Math.PI - 0.001, x.angleTo(new Vector3D(-1, 0.001f, 0)), 1e-6);
        assertEquals(Math.PI / 2, x.angleTo(new Vector3D(0, 0, 3)), 1e-6);
        // The zero vector has no direction, so its angle is expected to be NaN.
        assertTrue(Float.isNaN(x.angleTo(Vector3D.ZERO)));
        // x × y is z, not -z.
        assertEquals(1, x.cross(new Vector3D(0, 1, 0)).getZ(), 0);
    }

    @Test
    public void activityNormalizesAnglesAndComputesTilt() {
        // Wraps any angle into 0 to 360: -30 becomes 330 and 370 becomes 10.
        assertEquals(330, CompassActivity.normalizeAngle(-30), 0);
        assertEquals(10, CompassActivity.normalizeAngle(370), 0);
        CompassActivity activity = new CompassActivity();
        assertEquals(0, activity.computeTilt(0, 0, 9.8f), 0);
        assertEquals(90, activity.computeTilt(0, 9.8f, 0), 0);
        assertEquals(180, activity.computeTilt(0, 0, -9.8f), 0);
        // (0, 4.7, 8.487) is about 28.97 degrees from vertical, and the test expects exactly 28.
        assertEquals(28, activity.computeTilt(0, 4.7f, 8.487f), 0);
    }

    @Test
    public void coordinatesInDegreesMinutesAndSeconds() {
        CompassFragment labelled = new CompassFragment();
        // 0.5125 × 60 = 30.75 minutes, and 0.75 × 60 = 45 seconds. For 0.01, 0.6 minutes gives 0
        // minutes and 36 seconds. A negative value keeps its minus sign.
        assertEquals("30°30'45\"", labelled.formatCoordinate(30.5125));
        assertEquals("-30°30'45\"", labelled.formatCoordinate(-30.5125));
        assertEquals("0°0'36\"", labelled.formatCoordinate(0.01));

        // Overseas phones show hemisphere words instead of a sign.
        ShadowSystemProperties.override("ro.vivo.product.overseas", "yes");
        CompassActivity activity = start(CompassActivity.class);
        // With the overseas property set, a negative latitude shows S and a negative longitude
        // shows W, both without a sign; positive values show N and E.
        activity.compassFragment.updateLocation(-30.5125, -114.25);
        assertEquals("30°30'45\" S", ((TextView) activity.findViewById(R.id.latitude_value)).getText().toString());
        assertEquals("114°15'0\" W", ((TextView) activity.findViewById(R.id.longitude_value)).getText().toString());
        activity.compassFragment.updateLocation(30.5125, 114.25);
        assertEquals("30°30'45\" N", ((TextView) activity.findViewById(R.id.latitude_value)).getText().toString());
        assertEquals("114°15'0\" E", ((TextView) activity.findViewById(R.id.longitude_value)).getText().toString());
    }

    @Test
    @Config(qualifiers = "ru")
    public void hemisphereWordLanguagesShowNoSign() {
        CompassActivity activity = start(CompassActivity.class);
        // The ru locale alone, with no overseas property, is expected to switch to hemisphere
        // words as well.
        activity.compassFragment.updateLocation(-30.5125, -114.25);
        assertEquals("30°30'45\" S", ((TextView) activity.findViewById(R.id.latitude_value)).getText().toString());
        assertEquals("114°15'0\" W", ((TextView) activity.findViewById(R.id.longitude_value)).getText().toString());
    }

    @Test
    public void headingFallsInSixteenSectors() {
        preferences().edit().putBoolean("access_tips", false).commit();
        CompassActivity activity = start(CompassActivity.class);
        TextView direction = activity.findViewById(R.id.direction_text);
        // Pairs of headings sit on each side of a boundary. 22 is still North and 23 is Northeast,
        // so each word covers the 45 degrees around its compass point, and North also covers 338
        // to 359.
        int[] headings = {0, 22, 23, 67, 68, 112, 113, 157, 158, 202, 203, 247, 248, 292, 293, 337, 338, 359};
        String[] words = {"North", "North", "Northeast", "Northeast", "East", "East", "Southeast", "Southeast",
                "South", "South", "Southwest", "Southwest", "West", "West", "Northwest", "Northwest", "North", "North"};
        for (int i = 0; i < headings.length; i++) {
            activity.compassFragment.setCurrentPage(headings[i]);
            assertEquals("heading " + headings[i], words[i], direction.getText().toString());
        }
    }

    @Test
    public void dialTurnsTheShorterWayRound() {
        CompassView dial = new CompassView(RuntimeEnvironment.getApplication());
        layOut(dial);
        Point centre = new Point(0, 0);
        // From 0 to 340 goes down through 360.
        dial.updateTarget(20, centre);
        draw(dial);
        dial.updateTarget(20, centre);
        assertEquals(340 + 20 * 11 / 12f, dial.getDirection(), 0.01);
        // Twelve more frames bring the dial to within a fraction of a degree of 340 before the
        // next target is set.
        for (int i = 0; i < 12; i++) {
            draw(dial);
        }
        // From 340 to 10 goes up through 360.
        dial.updateTarget(350, centre);
        draw(dial);
        dial.updateTarget(350, centre);
        // A target of 350 gives a direction of 10. From 340 the short way up is 30 degrees, so one
        // frame moves 30/12 = 2.5, to 342.5.
        assertEquals(342.5, dial.getDirection(), 0.01);
    }

    @Test
    public void shownHeadingCrossesNorthTheShortWay() {
        CompassView dial = new CompassView(RuntimeEnvironment.getApplication());
        layOut(dial);
        List<Integer> shown = new ArrayList<>();
        // The handler records arg1 of every message the dial sends, which is the heading shown in
        // the digits.
        dial.setHandler(new Handler(Looper.getMainLooper(), message -> shown.add(message.arg1)));
        // Bearing 358, then 2: the digits step through north.
        for (int bearing : new int[]{358, 2}) {
            shown.clear();
            dial.updateTarget(bearing, new Point(0, 0));
            // The frames move the dial's direction, and the updateHeading calls step the shown
            // digits. Idling after each call delivers the message it posts.
            for (int i = 0; i < 12; i++) {
                draw(dial);
            }
            for (int i = 0; i < 12; i++) {
                dial.updateHeading();
                ShadowLooper.idleMainLooper();
            }
        }
        // The digits go from 358 to 2 through north, passing 359, 0 and 1, not back down through
        // the other 356 degrees.
        assertEquals(Arrays.asList(359, 0, 1, 2), shown);
    }

    /** Records the level view's rotation toward the ball. */
    private static class RotationCanvas extends Canvas {
        float degrees;

        RotationCanvas() {
            super(Bitmap.createBitmap(320, 300, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void rotate(float degrees) {
            // The last rotate() call is the one kept, so the recorded angle is the last rotation
            // the view drew with.
            this.degrees = degrees;
        }
    }

    private static float ballAngle(GradienterView level, float x, float y) {
        level.setAcceleration(x, y, 0);
        for (int i = 0; i < 12; i++) {
            // Twelve steps let the view's smoothing settle close to the new acceleration before
            // the frame is drawn.
            level.updateHeading();
        }
        RotationCanvas canvas = new RotationCanvas();
        level.draw(canvas);
        return canvas.degrees;
    }

    @Test
    public void levelTurnsTowardTheBallsQuadrant() {
        GradienterView level = new GradienterView(RuntimeEnvironment.getApplication());
        layOut(level);
        // Each diagonal acceleration is expected to give the middle of its quadrant within half a
        // degree, and each axis its exact quarter turn. For example, (-4.9, -4.9) gives 45 and
        // (4.9, 0) gives 270.
        assertEquals(45, ballAngle(level, -4.9f, -4.9f), 0.5);
        assertEquals(135, ballAngle(level, -4.9f, 4.9f), 0.5);
        assertEquals(225, ballAngle(level, 4.9f, 4.9f), 0.5);
        assertEquals(315, ballAngle(level, 4.9f, -4.9f), 0.5);
        assertEquals(90, ballAngle(level, -4.9f, 0), 0);
        assertEquals(180, ballAngle(level, 0, 4.9f), 0);
        assertEquals(270, ballAngle(level, 4.9f, 0), 0);
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void assetsFallBackToEnglish() {
        Context context = RuntimeEnvironment.getApplication();
        String name = "privacy_terms_version.html";
        // The fr_FR folder has no copy of the file, so getAssetPath falls back to the en_US copy
        // under the com.vivo.compass prefix.
        assertFalse(FileUtils.assetExists(context, "fr_FR", name));
        assertTrue(FileUtils.assetExists(context, "en_US", name));
        String path = FileUtils.getAssetPath(context, name);
        assertEquals("com.vivo.compass/en_US/" + name, path);
        assertTrue(FileUtils.readAssetText(context, path).startsWith("<h3>Privacy terms</h3>"));
        // Reading an asset that does not exist is expected to return an empty string rather than
        // throw.
        assertEquals("", FileUtils.readAssetText(context, "com.vivo.compass/fr_FR/" + name));
    }
}
