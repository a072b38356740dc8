/*
 * Shows a level (gradienter) screen inside the compass activity's view pager. The layout is
 * inflated once in onCreate and reused by every onCreateView, which also registers this fragment
 * with the host through setLevelFragment. Accelerometer values arrive through updateOrientation
 * and go to GradienterView. A tilt in degrees arrives through updateDegree, which sets the view's
 * angle and lays out the digit widgets. The view's timer is started by the owner through
 * startTimeTask and stopped on pause or through stopUpdateTimer. onAttach must run before
 * onCreate, because initResources and the handler setup read the cast activity.
 */
package com.vivo.compass;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.compass.util.CompassLogger;
import com.vivo.compass.util.CompassUtils;
import com.vivo.compassx.R;

import java.text.NumberFormat;

public class GradienterFragment extends Fragment {
    private static final String TAG = "GradienterFragment";
    /**
     * Host activity, cast in onAttach; it supplies the handler given to the view and receives this
     * fragment through setLevelFragment.
     */
    private CompassActivity activity;
    private ImageView hundredImage;
    private ImageView symbolImage;
    private TextView tenText;
    private TextView unitText;
    private GradienterView gradienterView;
    /**
     * Inflated once in onCreate and returned from every onCreateView, so the view tree and the
     * widget fields survive view recreation.
     */
    private View layoutView;
    private Context context;

    private void setDefaultDegree() {
        updateDegree(0);
    }
    /**
     * Needs layoutView and activity to be set already, as onCreate arranges. In complex-script
     * locales the digits get a larger size and extra bottom padding.
     */
    private void initResources() {
        CompassLogger.debug(TAG, "initResource");
        hundredImage = (ImageView) layoutView.findViewById(R.id.gradient_hundred);
        tenText = (TextView) layoutView.findViewById(R.id.gradient_ten);
        unitText = (TextView) layoutView.findViewById(R.id.gradient_unit);
        symbolImage = (ImageView) layoutView.findViewById(R.id.gradient_symbol);
        gradienterView = (GradienterView) layoutView.findViewById(R.id.gradienterview);

        Typeface tf = CompassUtils.loadRegularFont(activity.getApplicationContext());
        tenText.setTypeface(tf);
        unitText.setTypeface(tf);
        if (CompassUtils.isComplexScriptLocale(context)) { // dimen size adaptation when language is in complex script
            tenText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.compass_degree_size));
            unitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.compass_degree_size));
            tenText.setPadding(0, 2, 0, 10);
            unitText.setPadding(0, 2, 0, 10);
        }
    }

    /**
     * Splits degree into digits with integer arithmetic. For 47: hundreds are 40/100%10 = 0, tens
     * 40/10%10 = 4 and units 7, so the tens text shows 4 and the units text shows 7. For 5 the
     * tens text is hidden. Returns early when the fragment is not added, because getResources
     * needs an attached fragment.
     */
    public void updateDegree(int degree) {
        if (!isAdded()) {
            return;
        }
        if (gradienterView != null) {
            gradienterView.setCurrentDegree(degree);
        }
        try {
            // digits are only refreshed when the hundreds digit is zero
            int hundredPlace = (degree - degree % 10) / 100 % 10;
            if (hundredPlace == 0) {
                hundredImage.setImageDrawable(null);
                int tenPosition = (degree - degree % 10) / 10 % 10;
                if (tenPosition == 0) {
                    tenText.setVisibility(View.GONE);
                    unitText.setText(NumberFormat.getInstance().format(degree % 10));
                    symbolImage.setImageResource(R.drawable.degree_symbol);
                } else {
                    tenText.setVisibility(View.VISIBLE);
                    tenText.setText(NumberFormat.getInstance().format(tenPosition));
                    unitText.setText(NumberFormat.getInstance().format(degree % 10));
                    symbolImage.setImageResource(R.drawable.degree_symbol);
                }
            }
            // Six dp converted to pixels and used as left padding on a tens or units digit equal
            // to 1. Degree 15 pads the tens digit and 21 pads the units digit, but only outside
            // complex-script locales and when CompassConfig.showPadding is set.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                    this.getResources().getDisplayMetrics());
            if (((degree - degree % 10) / 10 % 10) == 1 && !CompassUtils.isComplexScriptLocale(context) && CompassConfig.showPadding) {
                tenText.setPadding(padding, 0, 0, 0);
            } else {
                tenText.setPadding(0, 0, 0, 0);
            }
            if (degree % 10 == 1 && !CompassUtils.isComplexScriptLocale(context) && CompassConfig.showPadding) {
                unitText.setPadding(padding, 0, 0, 0);
            } else {
                unitText.setPadding(0, 0, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopUpdateTimer() {
        CompassLogger.debug(TAG, "stopUpdateTimer");
        if (gradienterView != null) {
            gradienterView.stopTimer();
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is any other activity type.
        this.activity = (CompassActivity) activity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        CompassLogger.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Inflated with the view pager as root only for layout params (attachToRoot false), so
        // onCreateView can hand it to whatever container it gets.
        layoutView = getActivity().getLayoutInflater().inflate(R.layout.gradienterfragment,
                (ViewGroup) getActivity().findViewById(R.id.compassViewPager), false);
        context = getActivity().getApplicationContext();
        initResources();
        setDefaultDegree();
        // Must come after initResources, which finds gradienterView; otherwise this throws
        // NullPointerException.
        gradienterView.setUpdatePeriod(10);
        gradienterView.setHandler(activity.getHandler());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CompassLogger.debug(TAG, "onCreateView");
        // The retained layoutView may still belong to an earlier container; adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) layoutView.getParent();
        if (parent != null) {
            parent.removeView(layoutView);
        }
        activity.setLevelFragment(this);
        return layoutView;
    }
    @Override
    public void onDestroy() {
        CompassLogger.debug(TAG, "onDestroy");
        super.onDestroy();
    }
    @Override
    public void onPause() {
        CompassLogger.debug(TAG, "onPause");
        super.onPause();
        // The timer stops on every pause and onResume does not restart it; startTimeTask has to be
        // called again to resume updates.
        gradienterView.stopTimer();
    }
    @Override
    public void onResume() {
        CompassLogger.debug(TAG, "onResume");
        super.onResume();
    }
    public void startTimeTask(){
        CompassLogger.debug(TAG, "startTimeTask");
        if (gradienterView != null) {
            gradienterView.startTimer();
        }
    }

    /**
     * Forwards raw acceleration components. Needs onCreate to have set gradienterView, or a
     * NullPointerException is thrown.
     */
    public void updateOrientation(float xAcceleration, float yAcceleration, float zAcceleration) {
        this.gradienterView.setAcceleration(xAcceleration, yAcceleration, zAcceleration);
    }
}
