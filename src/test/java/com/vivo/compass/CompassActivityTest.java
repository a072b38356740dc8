/*
 * Tests the main compass screen. The fake host supplies location providers, network state, the
 * location permission, a geocoder, orientation and accelerometer readings, and device properties
 * that select a region. Before each test it sets up a phone that is past its first start, has
 * location on, is online and holds the permission; individual tests then take one of these away.
 * Helpers read visible texts, switch pages of the pager, read the keep-screen-on flag and click
 * dialog buttons. The tests cover the heading digits and direction word, location fixes and the
 * choice of provider, the level page, the page dots, and the first-start, location-off, no-network
 * and region privacy dialogs. They also cover the timed switch to calibration when the heading is
 * unreliable, the screen-on flag and the back key.
 */
package com.vivo.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vivo.compassx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest extends AppTestSupport {
    private CompassActivity activity;

    @Before
    public void setUpHost() {
        // A phone past its first start, with location on, a connection and the permission.
        preferences().edit().putBoolean("access_tips", false).commit();
        providers(true, true);
        connected(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void providers(boolean gps, boolean network) {
        // Tests call this before starting the activity, so that the providers' state is what the
        // activity sees when it checks location on start.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
    }

    private void connected(boolean connected) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // With no active network info the host reports no connection. The connected case is a
        // Wi-Fi network with both available and connected set to true.
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    private ActivityController<CompassActivity> startCompass() {
        ActivityController<CompassActivity> controller = start(Robolectric.buildActivity(CompassActivity.class));
        activity = controller.get();
        return controller;
    }

    private String text(int id) {
        View view = activity.findViewById(id);
        // Views that are not VISIBLE read as an empty string, so a hidden tens digit lets "30" and
        // "0" be compared as joined digit strings.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    private void swipeTo(int page) {
        ((CompassViewpager) activity.findViewById(R.id.compassViewPager)).setCurrentItem(page);
        // Gives the pager's scroll half a second of looper time so the page change and its
        // callbacks have finished before the test checks anything.
        pass(Duration.ofMillis(500));
    }

    private boolean keepsScreenOn() {
        return shadowOf(activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling with a zero duration runs whatever the click posted, such as dismissing the
        // dialog or starting the next activity, before the test asserts.
        pass(Duration.ZERO);
    }

    @Test
    public void headingReadingShowsDigitsAndDirection() throws Exception {
        startCompass();
        // Orientation value 135 at accuracy 3 is expected to show as the digits 1, 3, 5 and the
        // word Southeast. The compass view is passed to waitFor so that it is drawn each round,
        // because the digits are updated from its animation.
        send(orientation, 3, 135, 0, 0);
        assertTrue(waitFor(() -> "135".equals(text(R.id.compass_hundred) + text(R.id.compass_ten)
                + text(R.id.compass_unit)), activity.findViewById(R.id.compassview)));
        assertEquals("Southeast", text(R.id.direction_text));
    }

    @Test
    public void locationFixShowsCoordinatesAndPlace() throws Exception {
        Address address = new Address(Locale.US);
        address.setAdminArea("Hubei");
        address.setLocality("Wuhan");
        startCompass();
        // Reads the activity's geocoder field through reflection, so a rename of that field breaks
        // this test and not the app.
        Geocoder geocoder = ReflectionHelpers.getField(activity, "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.5125);
        // 30.5125 is 30 degrees and 0.5125 × 60 = 30.75 minutes, which gives 30'45". For -114.25,
        // 0.25 × 60 = 15 minutes, which gives 15'0".
        fix.setLongitude(-114.25);
        shadowOf(locationManager).simulateLocation(fix);
        assertTrue(waitFor(() -> "Wuhan".equals(text(R.id.city_name))));
        assertEquals("Hubei", text(R.id.province_name));
        assertEquals("Latitude: 30°30'45\"", text(R.id.latitude_value));
        assertEquals("Longitude: -114°15'0\"", text(R.id.longitude_value));
        // After a single fix the activity is expected to have removed all of its location
        // listeners, so location is asked for only once.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutNetworkGpsIsAskedForOneFix() {
        connected(false);
        startCompass();
        // When offline, only the GPS provider is expected to hold a listener, and it must be the
        // activity's own gpsLocationListener.
        assertEquals(Collections.singletonList(activity.gpsLocationListener),
                shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER));
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5125);
        shadowOf(locationManager).simulateLocation(fix);
        pass(Duration.ZERO);
        assertEquals("Latitude: 30°30'45\"", text(R.id.latitude_value));
        // The GPS listener is expected to go away after its one fix, just as the network listener
        // does.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void connectionMovesLocationToTheNetwork() {
        connected(false);
        startCompass();
        connected(true);
        // The broadcast reaches the activity's connectivity receiver, which is expected to move
        // the request from GPS to the network provider.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        pass(Duration.ZERO);
        assertEquals(Collections.singletonList(activity.networkLocationListener),
                shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER));
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void withoutPermissionItIsRequestedInsteadOfUpdates() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startCompass();
        // The test expects request code 101 to be used, and expects no location updates to be
        // registered until the permission is granted.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void levelPageShowsTheTilt() throws Exception {
        startCompass();
        swipeTo(1);
        // (0, 4.9, 8.487) has length 9.8, and 4.9 / 9.8 = sin 30°, so the level page is expected
        // to show 3 in the tens place and 0 in the units.
        send(accelerometer, 3, 0f, 4.9f, 8.4870f);
        assertTrue(waitFor(() -> "3".equals(text(R.id.gradient_ten)) && "0".equals(text(R.id.gradient_unit))));
        // Laid flat after the tilt, the page reads 0 again.
        send(accelerometer, 3, 0f, 0f, 9.8f);
        assertTrue(waitFor(() -> "".equals(text(R.id.gradient_ten)) && "0".equals(text(R.id.gradient_unit))));
    }

    @Test
    public void pagesHandBackTheirViewWithoutTheOtherPage() {
        startCompass();
        ViewGroup pager = activity.findViewById(R.id.compassViewPager);
        View compassPage = activity.compassFragment.getView();
        View levelPage = activity.levelFragment.getView();
        // onCreateView is expected to return the same view object as before, and to remove it from
        // the pager, instead of inflating a new one. The other page's view must stay in the pager.
        assertSame(levelPage, activity.levelFragment.onCreateView(activity.getLayoutInflater(), pager, null));
        assertNull(levelPage.getParent());
        assertSame(pager, compassPage.getParent());
        pager.addView(levelPage);
        assertSame(compassPage, activity.compassFragment.onCreateView(activity.getLayoutInflater(), pager, null));
        assertNull(compassPage.getParent());
        assertSame(pager, levelPage.getParent());
    }

    @Test
    public void dotsFollowThePageAndLocationStopsOffTheCompass() {
        startCompass();
        View firstDot = activity.findViewById(R.id.dot_1);
        View secondDot = activity.findViewById(R.id.dot_2);
        assertTrue(firstDot.isSelected());
        // On the compass page location updates run. The next swipe checks that leaving the page
        // removes both the listeners and the connectivity receiver, and that coming back restores
        // the listeners.
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        swipeTo(1);
        assertTrue(secondDot.isSelected());
        assertFalse(firstDot.isSelected());
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        swipeTo(0);
        assertTrue(firstDot.isSelected());
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void firstStartTipsKeepOnLeadsToTheLocationDialog() {
        // Clearing the preferences brings back the first-start tips. With both providers off,
        // pressing keep-on is expected to store access_tips as false and then show the location
        // settings dialog.
        preferences().edit().clear().commit();
        providers(false, false);
        startCompass();
        AlertDialog tips = shownDialog();
        assertSame(activity.accessTipsDialog, tips);
        click(tips, DialogInterface.BUTTON_POSITIVE);
        assertFalse(preferences().getBoolean("access_tips", true));
        assertSame(activity.settingsDialog, shownDialog());
    }

    @Test
    public void firstStartTipsExitFinishes() {
        preferences().edit().clear().commit();
        startCompass();
        // The negative button on the first-start tips is expected to close the dialog and finish
        // the activity.
        click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shownDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationOffDialogOpensLocationSettingsAndStoresTheCheckbox() {
        providers(false, false);
        startCompass();
        AlertDialog dialog = shownDialog();
        assertSame(activity.settingsDialog, dialog);
        ((CheckBox) dialog.findViewById(R.id.settings_tips_checkbox)).setChecked(true);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(activity));
        assertFalse(preferences().getBoolean("enter_settings", true));
    }

    @Test
    public void noNetworkDialogOpensSettings() {
        // The network provider is on but there is no connection, so the activity is expected to
        // show its no-network dialog instead of the location one.
        providers(false, true);
        connected(false);
        startCompass();
        AlertDialog dialog = shownDialog();
        assertSame(activity.netSettingDialog, dialog);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_SETTINGS, started(activity));
        assertNull(shownDialog());
    }

    @Test
    public void noNetworkDialogCancelIsNotAskedAgain() {
        providers(false, true);
        connected(false);
        ActivityController<CompassActivity> controller = startCompass();
        click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Pausing and resuming after a cancel is expected not to show the dialog again, while the
        // connectivity receiver is still registered.
        controller.pause().resume();
        assertNull(shownDialog());
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }

    @Test
    public void taiwanPrivacyAgreeIsStored() {
        // Overriding this system property to TW selects the Taiwan privacy dialog, whose message
        // must match the alert_message_twza string.
        ShadowSystemProperties.override("ro.product.customize.bbk", "TW");
        startCompass();
        AlertDialog dialog = shownDialog();
        assertEquals(app.getString(R.string.alert_message_twza),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(preferences().getBoolean("first_in_for_taiwan", true));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void taiwanPrivacyExitFinishes() {
        ShadowSystemProperties.override("ro.product.customize.bbk", "TW");
        startCompass();
        click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        // Exiting from the dialog finishes the activity and leaves first_in_for_taiwan at its
        // default, so the dialog is expected to come back next time.
        assertTrue(preferences().getBoolean("first_in_for_taiwan", true));
    }

    @Test
    public void europeShowsThePrivacyTermsFromTheAssets() {
        // The DE value selects the privacy terms read from the assets, and agreeing stores the
        // same first_in_for_taiwan flag.
        ShadowSystemProperties.override("ro.product.customize.bbk", "DE");
        startCompass();
        AlertDialog dialog = shownDialog();
        String terms = ((TextView) dialog.findViewById(R.id.privacy_content)).getText().toString();
        assertTrue(terms, terms.startsWith("Privacy terms"));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(preferences().getBoolean("first_in_for_taiwan", true));
    }

    @Test
    public void unreliableHeadingLeadsToCalibrationAfterTenSeconds() {
        startCompass();
        // Accuracy 0 is expected to start CalibrationActivity exactly 10 seconds later. The test
        // checks that nothing has started at 9.9 seconds and that it has started at 10.
        send(orientation, 0, 10, 0, 0);
        pass(Duration.ofMillis(9900));
        assertNull(started(activity));
        pass(Duration.ofMillis(100));
        assertEquals(CalibrationActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lowHeadingAccuracyWaitsTwentySeconds() {
        startCompass();
        // Accuracy 1 is expected to allow 20 seconds before calibration, so nothing has started at
        // 19 seconds and calibration has started at 20.
        send(orientation, 1, 10, 0, 0);
        pass(Duration.ofSeconds(19));
        assertNull(started(activity));
        pass(Duration.ofSeconds(1));
        assertEquals(CalibrationActivity.class.getName(), started(activity));
    }

    @Test
    public void accuracyRecoveredBeforeTheDelayStaysOnTheCompass() {
        startCompass();
        send(orientation, 0, 10, 0, 0);
        // A later reading at accuracy 3 is expected to cancel the pending switch, even after 30
        // seconds have passed.
        send(orientation, 3, 10, 0, 0);
        pass(Duration.ofSeconds(30));
        assertNull(started(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void screenIsKeptOnWhileTheHeadingMoves() {
        startCompass();
        send(orientation, 3, 10, 0, 0);
        assertTrue(keepsScreenOn());
        pass(Duration.ofSeconds(4));
        // A new heading after 4 seconds keeps the screen on. The same heading repeated 2 seconds
        // later, 6 seconds after the last change, is expected to let it turn off.
        send(orientation, 3, 11, 0, 0);
        assertTrue(keepsScreenOn());
        pass(Duration.ofSeconds(2));
        send(orientation, 3, 11, 0, 0);
        assertFalse(keepsScreenOn());
    }

    @Test
    public void backSendsTheTaskToTheBackground() {
        startCompass();
        // Back is expected to move the task behind others rather than finish the activity.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }
}
