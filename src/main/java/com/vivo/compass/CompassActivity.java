/*
 * Runs a two-page compass and level screen whose shared fragmentIndex (0 for the compass page, 1
 * for the level page) decides which sensor branch, timer and network receiver stay active. On
 * resume it picks a startup dialog from a region system property and a first-run preference.
 * showRequiredDialog then walks a chain of access-tips, location-settings and network-settings
 * dialogs, and only when none is needed does it register the sensors, the connectivity receiver
 * and the fragment timer. onSensorChanged passes orientation readings and accelerometer tilt to a
 * worker HandlerThread as messages 1003 and 1005, and keeps the screen on while the device moves.
 * Location fixes arrive through listeners into updateLocation, which starts a GeocodeTask that
 * fills in the province and city.
 */
package com.vivo.compass;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.compass.util.CompassLogger;
import com.vivo.compass.util.FileUtils;
import com.vivo.compassx.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself as the listener for both sensors, so every reading reaches onSensorChanged on
 * the main thread. That method forwards the work to workerHandler.
 */
public class CompassActivity extends FragmentActivity implements SensorEventListener {
    private final static String TAG = "CompassActivity";
    AlertDialog accessTipsDialog;
    CheckBox settingsTipsCheckBox;
    SharedPreferences preferences;
    AlertDialog settingsDialog;
    AlertDialog netSettingDialog;
    private AlertDialog taiwanDialog;
    /**
     * Time in milliseconds of the last reading that moved by 2 or more. Once more than wakeTimeout
     * passes after it with no such move, the keep-screen-on flag is cleared. Both sensor branches
     * share it.
     */
    private long lastChangeTime;
    /**
     * Azimuth truncated to whole degrees, as of the last reading that kept the screen on; later
     * readings are measured against it.
     */
    private int lastOrientation;
    LocationManager locationManager;
    private long mLastLevelUpdate;
    /**
     * Folded level angle from the last reading that kept the screen on.
     */
    private float mLastLevelAngle;
    /**
     * True while FLAG_KEEP_SCREEN_ON is clear, so acquireWakeLock and releaseWakeLock touch the
     * window flags only when the state changes.
     */
    private boolean wakeLockReleased = true;

    private ImageView[] dotViews;
    private RelativeLayout dotsLayout;
    private CompassPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    CompassFragment compassFragment;
    GradienterFragment levelFragment;
    /**
     * Page index written by setCurrentDot and saved in onSaveInstanceState under "mFragmentIndex".
     */
    int fragmentIndex = 0;
    /**
     * Set in onPause and onStop and cleared in onResume, so a focus change in the background never
     * restarts the sensors.
     */
    private boolean paused = false;
    /**
     * Pairs registerReceiver with unregisterReceiver. The platform throws IllegalArgumentException
     * when asked to unregister a receiver that is not registered.
     */
    boolean networkReceiverRegistered = false;
    boolean locationDialogShown = false;
    boolean netDialogShown = false;
    private boolean initialized = true;
    /**
     * When true, both sensor branches handle readings whatever page is shown; onResume resets it
     * to false.
     */
    boolean alwaysListen = false;
    private boolean dialogDismissed = false;
    private CompassViewpager viewPager;
    private long lastFragmentUpdate;

    Context context;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private HandlerThread handlerThread;
    private Handler workerHandler;
    /**
     * The running flags make startTimeTask safe to call repeatedly. A timer is started only when
     * its flag is false, and stopped only when its flag is true.
     */
    boolean compassTaskRunning = false;
    boolean levelTaskRunning = false;
    private SensorManager sensorManager;
    private float[] gyroscopeValues;
    private float[] orientationValues;
    private Sensor orientationSensor;
    private Sensor accelerometerSensor;
    /**
     * Idle time in milliseconds before the keep-screen-on flag is dropped; initData sets it to
     * 5000.
     */
    private int wakeTimeout;
    /**
     * Latest orientation accuracy. Values below SENSOR_STATUS_ACCURACY_MEDIUM schedule message
     * 1007.
     */
    int sensorAccuracy = 0;
    private float[] mAccelScaled;
    private static final float DEFAULT_SMOOTHING_FACTOR = 0.9f;
    /**
     * onSensorChanged blends each new axis value with this weight on the old value.
     */
    private float mSmoothingFactor = DEFAULT_SMOOTHING_FACTOR;
    /**
     * Becomes false after a denied permission request. requestPermissions then returns true
     * without asking again, so requestLocationUpdates skips registration until onStop resets the
     * flag to true.
     */
    private boolean mLocationPermissionAllowed = true;
    static final int REQUEST_PERMISSION_LOCATION = 102;
    static final int REQUEST_PERMISSION_WIFI = 101;
    /**
     * True while a 1007 message is queued, so a run of low-accuracy readings schedules only one.
     * onPause removes the message and clears the flag.
     */
    boolean calibrationPending = false;
    private boolean mInitializing = false;
    private boolean isDebug = false;
    private LayoutInflater layoutInflater;

    private String mPrivacyTermsFileName = "privacy_terms_version.html";

    private String mPrivacyTermsFile;
    private String mPrivacyTermsContent;
    private AlertDialog mPrivacyDialog;
    /**
     * Codes that isEuCountry compares exactly and case-sensitively against the region property.
     */
    private static final String EUROPE_COUNTRY_CODES[] = {
            "FR", "DE", "IT", "NL", "BE", "LU", "DK", "IE", "GR", "PT", "ES", "AT", "SE",
            "FI", "MT", "CY", "PL", "HU", "CZ", "SK", "SI", "EE", "LV", "LT", "RO", "BG",
            "GB", "TR"
    };

    private long restartTime;
    /**
     * True for up to 5 seconds after onRestart, which shortens the delay before message 1007 from
     * 10 seconds to 5.
     */
    private boolean restarted;
    /**
     * Upper bound that setCurrentDot uses to validate an index; initViewPager sets it to 2.
     */
    private int mFragmentCount = 0;
    protected final Handler mHandler = new CompassHandler(this);
    private Geocoder geocoder = null;
    private GeocodeTask geocodeTask = null;
    private BroadcastReceiver networkReceiver = new NetworkReceiver(this);
    LocationListener networkLocationListener = new NetworkLocationListener(this);

    LocationListener gpsLocationListener = new GpsLocationListener(this);

    ConnectivityManager mConnectivityManager;

    /**
     * Sends the task to the background instead of finishing, so the activity and its worker thread
     * survive a Back press.
     */
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CompassLogger.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.compass_layout);
        // Resets the shared static value that onRestoreInstanceState later fills with the saved
        // page index.
        CompassConfig.lastValue = 0;
        // Color the system bars through reflection
        try {
            Window window = getWindow();
            // Both methods are looked up by reflection. On a platform without them the call
            // throws, the error is caught and printed, and the bars keep their default colors.
            Method setStatusBarColor = Window.class.getDeclaredMethod("setStatusBarColor", int.class);
            Method addFlags = Window.class.getDeclaredMethod("addFlags", int.class);
            setStatusBarColor.invoke(window, getResources().getColor(R.color.gradienter_oval_color));
            addFlags.invoke(window,
                    ((Integer) WindowManager.LayoutParams.class.getField("FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS").get(null))
                            .intValue());
            window.setNavigationBarColor(getResources().getColor(R.color.gradienter_oval_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These flags let the layout extend under the system bars while the status bar stays
        // visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Order matters. The sensors and the privacy dialog must exist before onResume can show a
        // dialog, and viewPager must be found before initViewPager sets its adapter.
        initLocationManager();
        initResource();

        viewPager = (CompassViewpager) findViewById(R.id.compassViewPager);

        initViewPager();
        // initData creates the preferences and the worker thread that onResume and
        // onWindowFocusChanged use.
        initData();
    }

    /**
     * Quits the worker looper so its thread ends; messages still queued there are dropped.
     */
    protected void onDestroy() {
        super.onDestroy();
        releaseWakeLock();
        if (workerHandler != null) {
            workerHandler.getLooper().quit();
        }
        locationDialogShown = false;
    }

    protected void onNewIntent(Intent intent) {
        CompassLogger.debug(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    /**
     * Removes the pending 1007 and 1009 messages and clears calibrationPending, so the next resume
     * can schedule a fresh 1007.
     */
    protected void onPause() {
        CompassLogger.debug(TAG, "onPause");
        super.onPause();
        if (networkReceiverRegistered) {
            unregisterNetworkReceiver();
            networkReceiverRegistered = false;
        }
        stopTimeTask();
        paused = true;
        restarted = false;
        unregisterLocationListeners();
        releaseWakeLock();
        if (mHandler != null) {
            mHandler.removeMessages(1007);
            calibrationPending = false;
            mHandler.removeMessages(1009);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Both location request codes only record the outcome; no location updates start here. An
     * empty grantResults, as when the prompt is cancelled, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_WIFI:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    mLocationPermissionAllowed = true;
                } else {
                    mLocationPermissionAllowed = false;
                }
                break;
            case REQUEST_PERMISSION_LOCATION:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    mLocationPermissionAllowed = true;
                } else {
                    mLocationPermissionAllowed = false;
                }
                break;
            default:
                super.onRequestPermissionsResult(
                        requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Marks the restart and its time, which shortens the calibration delay in onSensorChanged for
     * 5 seconds.
     */
    protected void onRestart() {
        CompassLogger.debug(TAG, "==========onRestart=====");
        super.onRestart();
        restarted = true;
        restartTime = System.currentTimeMillis();
    }

    /**
     * Reads the key that onSaveInstanceState writes. The value goes into the shared static field,
     * not into fragmentIndex.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        CompassConfig.lastValue = savedInstanceState.getInt("mFragmentIndex");
        CompassLogger.debug(TAG, "onRestoreInstanceState==restoreFragmentIndex=" + CompassConfig.lastValue);
    }

    /**
     * Dialog choice on each resume. For example, region "TW" with first_in_for_taiwan unset shows
     * the Taiwan dialog, "DE" shows the privacy dialog, and "US" goes to showRequiredDialog. The
     * EU branch reads the same preference key.
     */
    @Override
    protected void onResume() {
        CompassLogger.debug(TAG, "onResume");
        super.onResume();
        paused = false;
        alwaysListen = false;
        // isDebug is only ever set to true here, so verbose sensor logging stays on for the rest
        // of the activity's life.
        if (isDebugBuild()) {
            isDebug = true;
        }
        String region = ReflectUtils.getSystemPropertyOrUnknown("ro.product.customize.bbk");
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "compass_file", Activity.MODE_PRIVATE);
        boolean isFirstIn = sharedPreferences.getBoolean("first_in_for_taiwan", true);
        if ("TW".equals(region) && isFirstIn) {
            showTaiwanDialog();
        } else if (isEuCountry(region) && isFirstIn) {
            showPrivacyDialog();
        } else {
            showRequiredDialog();
        }

    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mFragmentIndex", fragmentIndex);
    }

    /**
     * Called on the main thread for each registered sensor. It gates each reading by page and
     * attachment, throttles it, and posts it to workerHandler.
     */
    public void onSensorChanged(SensorEvent event) {
        float roll;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_GYROSCOPE:
                gyroscopeValues = event.values;
                break;
            case Sensor.TYPE_ORIENTATION:
                orientationValues = event.values;
                if (isDebug) {
                    CompassLogger.verbose(TAG, "onSensorChanged = OrientationValues.x:" + orientationValues[0] + ",y:" + orientationValues[1] + ",z:" + orientationValues[2]);
                }

                // Orientation readings count only while the compass fragment is attached and
                // either page 0 is shown or alwaysListen is set.
                if (compassFragment == null || orientationValues == null
                        || !(fragmentIndex == 0 || alwaysListen)
                        || !compassFragment.isAdded()) {
                    break;
                }

                long now = System.currentTimeMillis();

                sensorAccuracy = event.accuracy;
                // restarted lapses 5 seconds after onRestart.
                if ((now - restartTime) >= 5 * 1000) {
                    restarted = false;
                }

                // Schedules 1007 once while accuracy is below MEDIUM. LOW waits 20 seconds; lower
                // values wait 10 seconds, or 5 within 5 seconds of a restart. For example,
                // accuracy 0 two seconds after onRestart posts 1007 with a 5000 ms delay.
                if (sensorAccuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM && !calibrationPending && mHandler != null) {
                    CompassLogger.debug(TAG, "Start CalibrationActivity ,accuacy=" + sensorAccuracy);
                    Message msg = mHandler.obtainMessage(1007);
                    if (sensorAccuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
                        mHandler.sendMessageDelayed(msg, 20 * 1000);
                    } else {
                        if (!restarted) mHandler.sendMessageDelayed(msg, 10 * 1000);
                        else mHandler.sendMessageDelayed(msg, 5 * 1000);
                    }

                    calibrationPending = true;
                }

                // Posts at most one reading every 60 ms, but skips that wait when the fragment
                // reports it is not drawing.
                if ((now - lastFragmentUpdate >= 60) || !compassFragment.isDrawing()) {
                    lastFragmentUpdate = now;
                    if (workerHandler != null) {
                        compassFragment.setDrawing(true);
                        // A copy, so the worker thread reads no array that later sensor events
                        // overwrite.
                        Message msg = workerHandler.obtainMessage(1003, orientationValues.clone());
                        // The old queued 1003 is dropped so the worker only ever sees the newest
                        // reading. The new message is obtained but not yet queued, so this removal
                        // does not touch it.
                        workerHandler.removeMessages(1003);
                        workerHandler.sendMessage(msg);
                    }
                }
                // Keeps the screen on when the azimuth moves 2 or more degrees. For example, with
                // lastOrientation 100, a reading of 101.5 does nothing, while 102.3 turns the flag
                // on, sets lastOrientation to 102 and restarts the idle clock.
                if ((Math.abs(lastOrientation - orientationValues[0])) >= 2) {
                    acquireWakeLock();
                    lastChangeTime = now;
                    lastOrientation = (int) orientationValues[0];
                } else if ((now - lastChangeTime) > wakeTimeout) {
                    releaseWakeLock();
                }
                break;

            case Sensor.TYPE_ACCELEROMETER:
                // Accelerometer readings count only while the level fragment is attached and
                // either page 1 is shown or alwaysListen is set.
                if (levelFragment == null || !(fragmentIndex == 1 || alwaysListen) || !levelFragment.isAdded()) {
                    break;
                }
                now = System.currentTimeMillis();

                if (now - mLastLevelUpdate < 100) {
                    break;
                }

                mAccelScaled = event.values;

                // mAccelScaled is the reading itself, so each axis blends a value with itself and
                // the level gets the raw reading, with no smoothing.
                mAccelScaled[0] = (1 - mSmoothingFactor) * event.values[0] + mSmoothingFactor * mAccelScaled[0];
                mAccelScaled[1] = (1 - mSmoothingFactor) * event.values[1] + mSmoothingFactor * mAccelScaled[1];
                mAccelScaled[2] = (1 - mSmoothingFactor) * event.values[2] + mSmoothingFactor * mAccelScaled[2];
                // computeTilt returns whole degrees from 0 to 180. Values of 90 and above are
                // folded, so face-down reads like face-up. For example, 135 becomes 45 and 90
                // stays 90.
                roll = computeTilt(mAccelScaled[0], mAccelScaled[1], mAccelScaled[2]);
                if (roll >= 90) {
                    roll = 180 - roll;
                }
                if (roll >= 89.5) {
                    roll = 90;
                }
                // Uses the same rule as the compass branch: a change of 2 or more degrees in the
                // folded angle keeps the screen on.
                if ((Math.abs(mLastLevelAngle - roll)) >= 2) {
                    acquireWakeLock();
                    lastChangeTime = now;
                    mLastLevelAngle = roll;
                } else if ((now - lastChangeTime) > wakeTimeout) {
                    releaseWakeLock();
                }

                if (workerHandler != null) {
                    Message msg = workerHandler.obtainMessage(1005);
                    // The message carries the raw x and y axes and the folded angle. Any older
                    // queued 1005 is dropped before sending.
                    msg.obj = new float[]{mAccelScaled[0], mAccelScaled[1], roll};
                    workerHandler.removeMessages(1005);
                    workerHandler.sendMessage(msg);
                }
                break;
        }
    }

    /**
     * Resets the permission flag so the next start may ask again, and releases the sensors, the
     * receiver, the location listeners and the screen flag.
     */
    @Override
    protected void onStop() {
        CompassLogger.debug(TAG, "onStop");
        super.onStop();
        paused = true;
        mLocationPermissionAllowed = true;
        if (networkReceiverRegistered) {
            unregisterNetworkReceiver();
            networkReceiverRegistered = false;
        }
        releaseWakeLock();
        unregisterLocationListeners();
        unregisterSensors();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Does nothing while any of the three dialogs is showing, so sensors do not restart behind a
     * dialog. Otherwise, with focus and not paused, it restarts what onPause stopped.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        CompassLogger.debug(TAG, "==========onWindowFocusChanged====="
                + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        if (accessTipsDialog != null && accessTipsDialog.isShowing()) {
            return;
        }
        if (settingsDialog != null && settingsDialog.isShowing()) {
            return;
        }
        if (netSettingDialog != null && netSettingDialog.isShowing()) {
            return;
        }
        if (hasFocus && !paused) {
            if (fragmentIndex == 0) {
                if (!networkReceiverRegistered) {
                    registerNetworkReceiver();
                    networkReceiverRegistered = true;
                }
                // Message 1009 is sent only on the compass page; onPause removes it.
                mHandler.sendEmptyMessage(1009);
            }

            startTimeTask();
            registerSensors();
            // initData has already started the thread. Starting it again would throw
            // IllegalThreadStateException, hence the state check.
            if (handlerThread.getState().equals(Thread.State.NEW)) {
                handlerThread.start();
            }

        }
    }

    public void openOptionsMenu() {
        super.openOptionsMenu();
    }

    /**
     * A true result means "do not request updates now": either an earlier request was denied, or a
     * permission prompt has just been launched. False means fine location is already granted.
     */
    boolean requestPermissions(int permissionCode) {
        List<String> permissionNeeded = new ArrayList<>();
        if (!mLocationPermissionAllowed) {
            return true;
        }

        List<String> permissionsList = new ArrayList<>();
        if (!checkPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionNeeded.add("GPS");

        if (permissionsList.size() > 0) {
            // The prompt is asynchronous; its outcome arrives in onRequestPermissionsResult with
            // this code.
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), permissionCode);
            return true;
        }

        return false;
    }

    /**
     * Adds the permission to the list whenever it is missing. It returns false only when it is
     * missing and no rationale should be shown, so the list, not the result, decides whether to
     * prompt.
     */
    private boolean checkPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    /**
     * CONNECTIVITY_ACTION broadcasts go to networkReceiver. Callers set networkReceiverRegistered
     * so the pair stays balanced.
     */
    final void registerNetworkReceiver() {
        CompassLogger.debug(TAG, "====RegisterNetWorkRecevier====");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * True only on the compass page, when both location providers are off, the "enter_settings"
     * preference is not false, and the dialog has not been shown yet.
     */
    final boolean shouldShowSettingsDialog() {
        return preferences.getBoolean("enter_settings", true)
                && !locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                && !locationDialogShown && fragmentIndex == 0;
    }

    /**
     * True when GPS is off and the network provider is on but no network connection is active, on
     * the compass page, and only until the dialog is marked as shown.
     */
    final boolean shouldShowNetDialog() {
        return !locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
                && locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                && !isNetworkAvailable(context) && !netDialogShown
                && fragmentIndex == 0;
    }

    /**
     * Keeps the screen on through a window flag rather than a power wake lock, so the effect ends
     * when the window goes away.
     */
    private void acquireWakeLock() {
        if (wakeLockReleased) {
            CompassLogger.debug(TAG, "acquireWake");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            wakeLockReleased = false;
        }
    }

    private void initData() {
        CompassLogger.debug(TAG, "initData");
        restarted = false;
        // mInitializing stays true while initData runs. It suppresses the access-tips dialog in
        // showRequiredDialog and blocks geocode results from showing until initialization ends.
        mInitializing = true;
        geocoder = new Geocoder(this);
        // HandlerThread.getLooper blocks until the new thread's looper is ready, so workerHandler
        // can take messages as soon as it exists.
        handlerThread = new HandlerThread("CompassFrament");
        handlerThread.start();
        workerHandler = new WorkerHandler(this, handlerThread.getLooper());
        mConnectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);

        wakeTimeout = 5 * 1000;

        // This is the same "compass_file" preference file that onResume reads for the first-run
        // flag.
        preferences = getSharedPreferences(
                "compass_file", Activity.MODE_PRIVATE);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInitializing = false;
    }

    /**
     * Looks up the default sensors and loads the privacy HTML once, so showPrivacyDialog only has
     * to inflate a view. The privacy dialog is built once here and reused.
     */
    private void initResource() {
        CompassLogger.debug(TAG, "initResource");
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mPrivacyTermsFile = FileUtils.getAssetPath(this, mPrivacyTermsFileName);
        mPrivacyTermsContent = FileUtils.readAssetText(this, mPrivacyTermsFile);
        mPrivacyDialog = new AlertDialog.Builder(this).setTitle(R.string.access_tips_title)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_known, new TaiwanTipClickListener(this))
                .create();
    }

    /**
     * Must run before any provider check; shouldShowSettingsDialog and requestLocationUpdates both
     * use this manager.
     */
    private void initLocationManager() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * List order fixes the page index: 0 is the compass and 1 is the level. setCompassFragment and
     * setLevelFragment write those same slots.
     */
    private void initViewPager() {
        compassFragment = new CompassFragment();
        levelFragment = new GradienterFragment();
        fragments = new ArrayList<>(2);
        fragments.add(compassFragment);
        fragments.add(levelFragment);
        mFragmentCount = fragments.size();

        dotsLayout = (RelativeLayout) findViewById(R.id.dots);
        pagerAdapter = new CompassPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        dotViews = new ImageView[fragments.size()];
        for (int i = 0; i < fragments.size(); i++) {
            // Expects the dots layout to hold at least one ImageView child per fragment, in page
            // order.
            dotViews[i] = (ImageView) dotsLayout.getChildAt(i);
            dotViews[i].setSelected(false);
        }
        // The first dot starts selected, matching fragmentIndex 0.
        dotViews[0].setSelected(true);
        pageChangeListener = new PageChangeListener(this);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * A null code gives false. The match is exact, so "DE" matches but "de" does not.
     */
    public boolean isEuCountry(String countryCode) {
        return null != countryCode &&
                Arrays.asList(EUROPE_COUNTRY_CODES).contains(countryCode);
    }

    /**
     * A fresh content view is inflated on each call and set on the shared dialog. It is not shown
     * while the activity is finishing or while the dialog is already up.
     */
    private void showPrivacyDialog() {

        View view = View.inflate(this, R.layout.privacy_alert_content, null);
        TextView textViewContent = (TextView) view.findViewById(R.id.privacy_content);
        textViewContent.setText(Html.fromHtml(mPrivacyTermsContent, Html.FROM_HTML_MODE_LEGACY));
        mPrivacyDialog.setView(view);
        if (!isFinishing() && !mPrivacyDialog.isShowing()) {
            mPrivacyDialog.show();
        }

    }

    private void showTaiwanDialog() {
        // A resume while the dialog is still up shows no second one.
        if (taiwanDialog != null && taiwanDialog.isShowing()) {
            return;
        }
        // Not cancelable, so the user must choose the positive button or exit.
        taiwanDialog = new AlertDialog.Builder(this).setTitle(R.string.alert_title_twza)
                .setMessage(R.string.alert_message_twza)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_positive_button, new TaiwanPrivacyClickListener(this))
                .setNegativeButton(R.string.exit, new ExitClickListener(this))
                .create();
        if (!isFinishing()) {
            taiwanDialog.show();
        }
    }

    /**
     * Checks in priority order: access tips (unless initializing or turned off), then location
     * settings, then network settings. Each dialog method stops the sensors and timers, and only
     * the last branch starts them again.
     */
    public void showRequiredDialog() {
        if (!mInitializing && preferences.getBoolean("access_tips", true)) {
            if (accessTipsDialog != null && accessTipsDialog.isShowing()) {
                return;
            }
            showAccessTipsDialog();
        } else if (shouldShowSettingsDialog()) {
            if (settingsDialog != null && settingsDialog.isShowing()) {
                return;
            }
            showLocationSettingDialog();
        } else if (this.shouldShowNetDialog()) {
            if (settingsDialog != null && settingsDialog.isShowing()) {
                settingsDialog.cancel();
            }

            if (netSettingDialog != null && netSettingDialog.isShowing()) {
                return;
            }

            showNetSettingDialog();

        } else {
            // Nothing needs asking, so leftover dialogs are dismissed before the sensors, the
            // receiver (compass page only) and the timer start.
            if (settingsDialog != null && settingsDialog.isShowing()) {
                settingsDialog.cancel();
            }
            if (netSettingDialog != null && netSettingDialog.isShowing()) {
                netSettingDialog.cancel();
            }
            registerSensors();
            if (fragmentIndex == 0 && !networkReceiverRegistered) {
                registerNetworkReceiver();
                networkReceiverRegistered = true;
            }
            startTimeTask();
        }
    }

    /**
     * Clears the flag only if it is set, keeping wakeLockReleased in step with the window.
     */
    final void releaseWakeLock() {
        if (!wakeLockReleased) {
            CompassLogger.debug(TAG, "releaseWake");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            wakeLockReleased = true;
        }
    }

    /**
     * Not cancelable. Its buttons go to listeners that receive this activity. Sensors and timers
     * stop while it is up.
     */
    private void showAccessTipsDialog() {
        CompassLogger.debug(TAG, "showAccessTipsDialog");
        View dialogView = layoutInflater.inflate(R.layout.custom_dialog, null);
        accessTipsDialog = new Builder(context).setTitle(R.string.access_tips_title)
                .setView(dialogView)
                .setPositiveButton(R.string.keep_on, new AccessTipsClickListener(this))
                .setNegativeButton(R.string.exit, new ExitDialogClickListener(this))
                .create();
        accessTipsDialog.setCancelable(false);
        accessTipsDialog.show();
        unregisterSensors();
        stopTimeTask();
    }

    /**
     * The checkbox is kept in a field that other code in the package can reach. Touching outside
     * the dialog does not dismiss it.
     */
    final void showLocationSettingDialog() {
        CompassLogger.debug(TAG, "======showLocationSettingDialog=======");

        View dialogView = layoutInflater.inflate(R.layout.settings_dialog, null);
        settingsTipsCheckBox = (CheckBox) dialogView
                .findViewById(R.id.settings_tips_checkbox);
        settingsDialog = new Builder(context).setTitle(R.string.access_tips_title)
                .setView(dialogView)
                .setPositiveButton(R.string.settings, new LocationSettingsClickListener(this))
                .setNegativeButton(R.string.cancel, new DialogPositiveListener(this))
                .create();
        settingsDialog.setOnCancelListener(new SettingsCancelListener(this));
        settingsDialog.setCanceledOnTouchOutside(false);
        settingsDialog.show();
        unregisterSensors();
        stopTimeTask();

    }

    final void showNetSettingDialog() {
        CompassLogger.debug(TAG, "======showNetSettingDialog=======");

        View titleView = layoutInflater.inflate(R.layout.title_layout, null);
        TextView titleTextView = (TextView) titleView
                .findViewById(R.id.title_text);
        // Cancelling runs CancelFlagListener; the two buttons have their own listeners.
        netSettingDialog = new Builder(context).setTitle(R.string.setting_net_title)
                .setMessage(R.string.setting_net_msg)
                .setPositiveButton(R.string.setting_net, new SettingsClickListener(this))
                .setNegativeButton(R.string.cancel, new ContinueClickListener(this))
                .create();
        netSettingDialog.setOnCancelListener(new CancelFlagListener(this));
        titleTextView.setText(R.string.setting_net_title);
        netSettingDialog.setCanceledOnTouchOutside(false);
        netSettingDialog.show();
        unregisterSensors();
        stopTimeTask();
    }

    /**
     * Leaves exactly one fragment timer running, the one that matches fragmentIndex. If a fragment
     * is not attached yet, its flag stays false so a later call can retry.
     */
    final void startTimeTask() {
        CompassLogger.debug(TAG, "startTimeTask=====mFragmentIndex=====" + fragmentIndex);
        if (fragmentIndex == 0) {
            if (!compassTaskRunning) {
                if (compassFragment != null && compassFragment.isAdded()) {
                    compassFragment.startTimeTask();
                    compassTaskRunning = true;
                }
            }

            if (levelTaskRunning) {
                if (levelFragment != null && levelFragment.isAdded()) {
                    levelFragment.stopUpdateTimer();
                    levelTaskRunning = false;
                }
            }
        } else {
            if (!levelTaskRunning) {
                if (levelFragment != null && levelFragment.isAdded()) {
                    levelFragment.startTimeTask();
                    levelTaskRunning = true;
                }
            }
            if (compassTaskRunning) {
                if (compassFragment != null && compassFragment.isAdded()) {
                    compassFragment.stopTimeTask();
                    compassTaskRunning = false;
                }
            }
        }
    }

    /**
     * Stops both timers without checking attachment and also unregisters the sensor listener. It
     * relies on initViewPager having created both fragments.
     */
    private void stopTimeTask() {
        CompassLogger.debug(TAG, "stopTimeTask=====mFragmentIndex=====" + fragmentIndex);
        compassFragment.stopTimeTask();
        levelFragment.stopUpdateTimer();
        levelTaskRunning = false;
        compassTaskRunning = false;
        sensorManager.unregisterListener(this);
    }

    /**
     * Callers clear networkReceiverRegistered alongside this call.
     */
    final void unregisterNetworkReceiver() {
        CompassLogger.debug(TAG, "====unRegisterNetWorkRecevier====");
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    final void unregisterLocationListeners() {
        CompassLogger.debug(TAG, "unregisterLocationListener");
        locationManager.removeUpdates(networkLocationListener);
        locationManager.removeUpdates(gpsLocationListener);
    }

    /**
     * Removes both listeners first, so at most one provider feeds updateLocation. The network
     * provider is preferred when a connection exists and uses 0 ms and 0 m minimums; otherwise GPS
     * uses 100000 ms and 50 m. Once the network path works, the network dialog is cancelled.
     */
    final void requestLocationUpdates() {
        this.unregisterLocationListeners();
        if (isNetworkAvailable(this)
                && locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            CompassLogger.debug(TAG, "==========requestLocationUpdates=====NETWORK_PROVIDER");
            if (!requestPermissions(REQUEST_PERMISSION_WIFI)) {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 0, 0,
                        networkLocationListener);
            }
            if (netSettingDialog != null && netSettingDialog.isShowing()) {
                netSettingDialog.cancel();
            }

        } else if (locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            CompassLogger.debug(TAG, "==========requestLocationUpdates=====GPS_PROVIDER");
            if (!requestPermissions(REQUEST_PERMISSION_LOCATION)) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 100000, 50,
                        gpsLocationListener);
            }
        }
    }

    /**
     * True only when the property reads exactly "true"; any exception gives false.
     */
    public boolean isNoReturn() {
        try {
            String str = ReflectUtils.getSystemProperty("persist.vivo.compass.no_return");
            CompassLogger.debug(TAG, "the noReturnStr is " + str);
            if ("true".equals(str)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both sensors use SENSOR_DELAY_GAME; the code in onSensorChanged throttles further.
     */
    public void registerSensors() {
        CompassLogger.debug(TAG, "registerListener");
        sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregisterSensors() {
        CompassLogger.debug(TAG, "unRegisterSensorEventListener");
        sensorManager.unregisterListener(this);
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * True for an "eng" build type, or when the log-control property reads "yes" once spaces are
     * removed; for example, " yes " counts.
     */
    public boolean isDebugBuild() {
        if (Build.TYPE.equals("eng")
                || "yes".equals(ReflectUtils.getSystemPropertyOrUnknown("persist.sys.log.ctrl").replace(" ", ""))) {
            return true;
        }
        return false;
    }

    /**
     * Ignores out-of-range indices and the current page. Moving from 0 to 1 selects dot 1, clears
     * dot 0 and sets fragmentIndex to 1.
     */
    final void setCurrentDot(int index) {
        CompassLogger.debug(TAG, "setCurDot: position " + index);
        if (index >= 0 && index <= mFragmentCount - 1
                && fragmentIndex != index) {
            dotViews[index].setSelected(true);
            dotViews[fragmentIndex].setSelected(false);
            fragmentIndex = index;
        }
    }

    /**
     * Converts the angle between the reading vector and (0, 0, 1) from radians to degrees and
     * floors it to a whole number.
     */
    public float computeTilt(float x, float y, float z) {
        final Vector3D yAxis = new Vector3D(0, 0, 1);
        Vector3D G = new Vector3D(x, y, z);
        return (float) Math.floor(Math.toDegrees((G.angleTo(yAxis))));
    }

    /**
     * A null fix is ignored. Only one GeocodeTask runs at a time: a fix that arrives while one is
     * running still updates the fragment's coordinates but is not looked up.
     */
    void updateLocation(Location loc) {
        if (compassFragment != null && compassFragment.isAdded()) {
            if (loc == null) {
                return;
            }
            double latitude = loc.getLatitude();
            double longitude = loc.getLongitude();
            compassFragment.updateLocation(latitude, longitude);
            if (geocodeTask == null
                    || geocodeTask.getStatus().equals(
                    AsyncTask.Status.FINISHED)) {
                geocodeTask = null;
                geocodeTask = new GeocodeTask(latitude, longitude, geocoder);
                geocodeTask.execute();
            }
        }
    }

    /**
     * doInBackground stores the results in fields, and onPostExecute reads them on the main
     * thread. The String result is always null.
     */
    public class GeocodeTask extends AsyncTask<String, String, String> {

        private double latitude;
        private double longitude;
        private Geocoder geocoder;
        private String adminArea;
        private String locality;

        public GeocodeTask(double latitude, double longitude, Geocoder geocoder) {
            super();
            this.latitude = latitude;
            this.longitude = longitude;
            this.geocoder = geocoder;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Results are dropped while initializing or when the fragment is detached. A failed
            // lookup leaves both fields null, and null is then passed on.
            if (!mInitializing && compassFragment != null && compassFragment.isAdded()) {
                compassFragment.showProvince(adminArea);
                compassFragment.showCity(locality);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // getFromLocation blocks on I/O, so it runs off the main thread. Any exception is
                // caught and printed, which leaves both fields null.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses == null || addresses.size() == 0) {
                    return null;
                }

                Address address = addresses.get(0);
                if (address == null) {
                    return null;
                }

                adminArea = address.getAdminArea();
                locality = address.getLocality();
                // Missing parts of a found address become empty strings, so the fragment gets ""
                // rather than null in that case.
                if (adminArea == null) {
                    adminArea = "";
                }
                if (locality == null) {
                    locality = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    // Check whether the network is available or not.
    public static boolean isNetworkAvailable(Context context) {
        // Returns false when there is no active network, and otherwise whether that network
        // reports itself available.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * True only when the property equals "yes"; any exception gives false.
     */
    public boolean isOverseas() {
        try {
            if ("yes".equals(ReflectUtils.getSystemProperty("ro.vivo.product.overseas"))) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Serves pages straight from the fragments list, so replacing a slot in the list changes what
     * getItem returns.
     */
    private class CompassPagerAdapter extends FragmentPagerAdapter {
        public CompassPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public int getCount() {
            return fragments.size();
        }

        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Replaces slot 0 only when a compass fragment exists and is not attached; otherwise the call
     * does nothing.
     */
    public void setCompassFragment(CompassFragment fragment) {
        if (compassFragment == null || compassFragment.isAdded()) {
            return;
        }
        compassFragment = fragment;
        fragments.set(0, fragment);
    }

    /**
     * Replaces slot 1 only when a level fragment exists and is not attached.
     */
    public void setLevelFragment(GradienterFragment fragment) {
        if (levelFragment == null || levelFragment.isAdded()) {
            return;
        }
        levelFragment = fragment;
        fragments.set(1, levelFragment);
    }

    /**
     * Adding 720 before the remainder maps inputs from -720 upward into 0 to 360. For example, -30
     * gives 690 % 360 = 330, and 370 gives 10. Java's float % keeps the sign, so -800 gives -80.
     */
    public static float normalizeAngle(float degree) {
        return (degree + 720) % 360;
    }

}
