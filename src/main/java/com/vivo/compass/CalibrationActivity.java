/*
 * Decides whether the magnetometer must be calibrated before the compass opens, and runs the
 * calibration screen when it must. onResume registers the magnetometer and accelerometer; the
 * first magnetometer event either jumps straight to CompassActivity or shows the calibration
 * layout, and a task posted 300 ms after resume shows the layout if no such event has come yet.
 * Accelerometer events are throttled, low-pass filtered and handed in a Bundle to CalibrationView,
 * which marks scale ticks. The activity leaves once all 180 ticks are marked, or after 10 seconds
 * at high accuracy. The view's change flag also drives the keep-screen-on window flag, which is
 * dropped after 5 seconds without change.
 */
package com.vivo.compass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.compass.util.CompassLogger;
import com.vivo.compassx.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class CalibrationActivity
  extends Activity
  implements SensorEventListener
{
  private static final String TAG = "CalibrationActivity";
  private CalibrationView mCalibrationView;
  private LinearLayout mCalibrationLayout;
  /**
   * Latest accuracy from a magnetometer event; the accelerometer branch reads it for the 10-second
   * exit and sends it to the view in the bundle.
   */
  private int mAccuracy = 0;
  /**
   * Time of the last accelerometer sample that passed the 40 ms throttle.
   */
  private long mLastUpdateTime;
  /**
   * True until the first accelerometer sample seeds mGravity, so the filter starts from a real
   * reading instead of from zero.
   */
  private boolean mIsFirstSample;
  private float[] mGravity;
  /**
   * Weight kept from the previous filtered value: with 0.9, a previous 0 and a new reading of 9.8
   * give 0.98.
   */
  private float mFilterFactor;
  private Bundle mBundle;
  private TextView mTipsTextView;
  /**
   * Set once a switch to CompassActivity has started, so later accelerometer events do nothing;
   * onPause resets it.
   */
  private boolean mFinished = false;
  private boolean mIsFirstLoad = true;
  /**
   * Shared by ShowCalibrationTask and the first magnetometer event: whichever runs first clears
   * it, and the other then does nothing. So the skip-to-compass choice happens only if the
   * magnetometer answers before the task runs.
   */
  private boolean mIsFirstReturnAccuracy = true;
  private SensorManager mSensorManager;
  /**
   * Stays 0 until the view first reports a change, so with no change at all the screen-on flag is
   * released on the first check.
   */
  private long mLastChangeTime;
  private long mScreenOffDelay;
  /**
   * True while FLAG_KEEP_SCREEN_ON is not set; keepScreenOn and releaseScreenOn each act only when
   * this shows the flag must actually change.
   */
  private boolean mIsScreenOnFlagCleared = true;
  /**
   * Posted from onResume with a 300 ms delay; it holds the context weakly and returns without
   * effect once that reference has been cleared.
   */
  private final class ShowCalibrationTask implements Runnable {
	  private final WeakReference<Context> mContext;
	  
	   @Override
        public void run()
        {
          Context context = mContext.get();
          if (null == context)
          {
            return;
          }
          CompassLogger.debug(TAG, "===ShowCalibrationRunnable==mIsFirstReturnAccuracy=" + mIsFirstReturnAccuracy);
          if (mIsFirstReturnAccuracy)
          {
            mIsFirstReturnAccuracy = false;
            mCalibrationLayout.setVisibility(View.VISIBLE);
          }    
        }
	  
	  private ShowCalibrationTask( Context context)
      {
          mContext = new WeakReference<Context>(context);
      }
  }
  /**
   * Time of the latest onResume, the start of the 10-second window for the accuracy exit.
   */
  private long mStartTime;
  private SharedPreferences mPref;
  /**
   * Tilt in whole degrees at or above which the view draws a tick as done.
   */
  private int mDegreeLevel;

 
  private void bindViews()
  {
    mCalibrationLayout = ((LinearLayout)findViewById(R.id.CalibrationLayout));
    mCalibrationView = ((CalibrationView)findViewById(R.id.CalibrationSurfaceView));
    mTipsTextView = (TextView) findViewById(R.id.calibration_tips_text);
    
    mPref = getSharedPreferences("compass_file", Context.MODE_PRIVATE);
    
    
    
  }
  
  private void initSensor()
  {
    // Must run before onResume, since registerSensors and unregisterSensors both dereference
    // mSensorManager.
    mSensorManager = ((SensorManager)getSystemService(Context.SENSOR_SERVICE));
  }
  
  private void registerSensors()
  {
    // The magnetometer uses the fastest delay and the accelerometer a slower one.
    Sensor magneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    mSensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_FASTEST);
    Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
  }
  
  private void releaseScreenOn()
  {
    // The flag tracks whether the keep-screen-on window flag is set, so it is cleared only once
    // and never cleared when it was never added.
    if (!mIsScreenOnFlagCleared)
    {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      mIsScreenOnFlagCleared = true;
    }
  }
  
  private void unregisterSensors()
  {
    // Removes this listener from every sensor it was registered for, so both the magnetometer and
    // the accelerometer stop.
    mSensorManager.unregisterListener(this);
  }
  
  /**
   * Accuracy is read from each magnetometer SensorEvent instead, so this callback has nothing to
   * do.
   */
  public void onAccuracyChanged(Sensor sensor, int accuracy) {}
  
  protected void onCreate(Bundle savedInstanceState)
  {
    CompassLogger.debug(TAG, "onCreate");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.calibration_layout);

    String series = ReflectUtils.getSystemPropertyOrDefault("ro.vivo.product.series", "VIVO");
    CompassLogger.debug(TAG, "series=" + series);
    // Only this prefix test touches CompassConfig.showPadding here; the flag is set and never
    // cleared.
    if(series.startsWith("NEX"))
    {
        CompassConfig.showPadding = true;
    }
    // Colour the system bars through reflection
    try{
        Window window = getWindow();  
        Class[] argClasses = {int.class};  
        // Both methods are looked up by name with one int parameter. Any failure prints the stack
        // trace and skips the rest of the block, leaving later bar settings unapplied.
        Method addStatusBarColor = Window.class.getDeclaredMethod("setStatusBarColor",argClasses);  
        Method addFlag = Window.class.getDeclaredMethod("addFlags",argClasses);
        addStatusBarColor.invoke(window, getResources().getColor(R.color.compass_background_color));
        // The constant is read from a public static field, hence get(null).
        int FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS = (Integer) WindowManager.LayoutParams.class.getField("FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS").get(null);          
        addFlag.invoke(window,FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(getResources().getColor(R.color.compass_background_color));
    }catch(Exception e){
        e.printStackTrace();
    }
    
    // Order matters: bindViews must run before initState, which calls into mCalibrationView and
    // reads mPref.
    initSensor();
    bindViews();
    initState();
  }
  
  protected void onDestroy()
  {
    CompassLogger.debug(TAG, "onDestroy");
    super.onDestroy();
    // Unregistering has to come before mSensorManager is nulled, because unregisterSensors
    // dereferences it.
    unregisterSensors();
    mSensorManager = null;
    releaseScreenOn();
  }
  
  protected void onPause()
  {
    CompassLogger.debug(TAG, "onPause");
    super.onPause();
    // Sensors and the view's timer stop while paused. Clearing mFinished lets a resumed activity
    // switch to the compass again.
    unregisterSensors();
    mCalibrationView.stopTimer();
    releaseScreenOn();
    mFinished = false;
  }
  
  protected void onResume()
  {
    CompassLogger.debug(TAG, "onResume");
    super.onResume();
    registerSensors();
    mCalibrationView.startTimer();
    // Each resume restarts the 10-second window for the accuracy exit.
    mStartTime = System.currentTimeMillis();
    // If no magnetometer event has cleared mIsFirstReturnAccuracy within 300 ms, this task shows
    // the calibration layout itself.
    Runnable r = new ShowCalibrationTask(this);
    new Handler().postDelayed(r,300);
    

  }
  
  public void onSensorChanged(SensorEvent event)
  {
    switch (event.sensor.getType())
    {
      case Sensor.TYPE_MAGNETIC_FIELD:
    	// Only the first magnetometer event decides the path: medium accuracy or better skips
    	// calibration with no transition animation, anything lower shows the calibration layout.
    	mAccuracy = event.accuracy;
        if (mIsFirstReturnAccuracy)
        {
          CompassLogger.debug(TAG, "mIsFirstReturnAccuracy==the mAccuracy is " + mAccuracy);
          mIsFirstReturnAccuracy = false;
          if (mAccuracy >= SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM)
          {
            startActivity(new Intent(this, CompassActivity.class));
            finish();
            // Called after startActivity and finish so the switch has no animation; the
            // accelerometer exits below fade instead.
            overridePendingTransition(0, 0);
          } 
          else
          {
            CompassLogger.debug(TAG, "mIsFirstReturnAccuracy==mCalibrationLayout.setVisible==");
            mCalibrationLayout.setVisibility(View.VISIBLE);
          }
        }
        
        return;
      case Sensor.TYPE_ACCELEROMETER:
        if (!mFinished)
        {
          // After at least 10 seconds on screen, high accuracy is treated as calibrated enough to
          // leave.
          if ((System.currentTimeMillis() - mStartTime >= 10000L)&&(mAccuracy >= SensorManager.SENSOR_STATUS_ACCURACY_HIGH))
          {
          
            CompassLogger.debug(TAG, "StartActivity CompassActivity from accuracy");
            startActivity(new Intent(this, CompassActivity.class));
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            mFinished = true;
            return;
          }
          // The view leaves drawnTicks at 180 only after a frame in which all 180 ticks were done;
          // otherwise it resets it to 0 each frame.
          if (mCalibrationView.drawnTicks== 180 )
          {
            CompassLogger.debug(TAG, "StartActivity CompassActivity from stickcount");
            startActivity(new Intent(this, CompassActivity.class));
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            mFinished = true;
            return;
          }
          
          if (mIsFirstSample)
          {
        	mGravity[0] = event.values[0];
        	mGravity[1] = event.values[1];
        	mGravity[2] = event.values[2];
            mIsFirstSample = false;
          }
          long now = System.currentTimeMillis();
          // Samples under 40 ms after the last accepted one skip the filter, so at most about 25
          // updates a second reach the view.
          if (now - mLastUpdateTime >= 40L)
          {
            mLastUpdateTime = now;
            // Low-pass filter the accelerometer readings
            mGravity[0] = mGravity[0] * mFilterFactor + ( 1 - mFilterFactor)*event.values[0];
            mGravity[1] = mGravity[1] * mFilterFactor + ( 1 - mFilterFactor)*event.values[1];
            mGravity[2] = mGravity[2] * mFilterFactor + ( 1 - mFilterFactor)*event.values[2];
            // The same bundle and array are reused on every update; CalibrationView.updateGravity
            // reads the "gravity" entry.
            mBundle.putInt("accuracy", mAccuracy);
            mBundle.putFloatArray("gravity", mGravity);
            mCalibrationView.updateGravity(mBundle);
          }
          // Runs on every accelerometer event, throttled or not, using the change flag left by the
          // view's last accepted update.
          if (mCalibrationView != null)
          {
            if (mCalibrationView.getDataChangeFlag())
            {
              mLastChangeTime = now;
              keepScreenOn();
            } 
            else if (now - mLastChangeTime > mScreenOffDelay)
            {
              releaseScreenOn();
            }
          }
          return;
        }
    }
  }
  
  private void initState()
  {
		mGravity = new float[] { 0, 0, 0 };
		mIsFirstSample = true;
		mFilterFactor = 0.9f;
		mBundle = new Bundle();
		mCalibrationView.setUpdatePeriod(10);
		mScreenOffDelay = 5000;
		// Stored flag, true when the key is absent.
		mIsFirstLoad = mPref.getBoolean("is_first_load_calibrate",
				true);

		mDegreeLevel = 25;

		// The view reads this as levelThreshold, replacing its own default of 30.
		mCalibrationView.setDegreeLevel(mDegreeLevel);
		
  }
  
  private void keepScreenOn()
  {
    // Mirrors releaseScreenOn, so repeated changes add the window flag only once.
    if (mIsScreenOnFlagCleared)
    {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      mIsScreenOnFlagCleared = false;
    }
  }
}
