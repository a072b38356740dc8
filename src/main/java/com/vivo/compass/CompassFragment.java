/*
 * Shows one compass page. A heading is split into separate hundreds, tens and units digit views,
 * plus an eight-way direction word and the latitude and longitude in degrees, minutes and seconds.
 * The host CompassActivity, captured in onAttach, supplies the handler and the overseas flag, and
 * readings arrive through the public methods. The root view is inflated once in onCreate and
 * handed back from onCreateView. A resumed flag, set in onResume and cleared in onPause, gates
 * sensor and direction updates, and needsRedraw makes the first setCurrentPage after a resume
 * refresh the digits.
 */
package com.vivo.compass;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.compass.util.CompassLogger;
import com.vivo.compass.util.CompassUtils;
import com.vivo.compassx.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class CompassFragment extends Fragment {
    private Context appContext;
    private TextView cityText;
    private ImageView symbolImage;
    private CompassActivity hostActivity;
    private TextView hundredsText;
    private TextView latitudeText;
    private String latitudeLabel;
    private LinearLayout locationParent;
    private String longitudeLabel;
    private TextView longitudeText;
    /**
     * Latest heading in degrees, after onSensorChanged negates, normalizes and reflects the raw
     * sensor angle.
     */
    private float azimuth;
    private float previousAzimuth;
    private TextView directionText;
    private String directionEast;
    private String directionNorth;
    private String southLabel;
    private String westLabel;
    private TextView provinceText;
    private TextView tenText;
    private View rootView;
    private TextView unitText;
    private int[] digitPaddings = new int[]{-1, 0, 10, -1};
    private CompassView compassView;
    /**
     * Last value given to setCurrentPage; both updateDegrees and updateDirection render it as a
     * whole-degree heading.
     */
    private int pageIndex;
    /**
     * True between onResume and onPause; while false, updateDirection does nothing and
     * onSensorChanged switches drawing off.
     */
    private boolean resumed = false;
    private Point offsetPoint;
    private Point gradienterPoint;
    /**
     * Radius in pixels of the circle that the level offset is clamped to; a 90-degree tilt maps to
     * this distance.
     */
    private int gradienterRadius;
    private LinearLayout valueParent;
    /**
     * Copied from the host's isOverseas in initViews; when true, coordinates are followed by
     * hemisphere words and shown without a minus sign or label.
     */
    private boolean simpleFormat = false;
    /**
     * Makes setCurrentPage refresh even when its value is unchanged; set in onResume and cleared
     * after the next refresh.
     */
    private boolean needsRedraw = true;

    public CompassFragment() {
    }

    /**
     * Loads the gradienter radius, the coordinate labels and the hemisphere words, then draws the
     * stored heading. It must run after initViews, because updateDegrees writes into the digit
     * views found there.
     */
    private void initData() {
        CompassLogger.debug("TAG", "initData");
        this.gradienterPoint = new Point(0, 0);
        this.offsetPoint = new Point(0, 0);
        this.gradienterRadius = this.getResources().getDimensionPixelSize(R.dimen.compass_gradienter_radius);
        this.previousAzimuth = 0.0F;
        this.latitudeLabel = this.getString(R.string.latitude);
        this.longitudeLabel = this.getString(R.string.longitude);
        this.directionNorth = this.getString(R.string.direction_north);
        this.directionEast = this.getString(R.string.direction_east);
        this.southLabel = this.getString(R.string.direction_south);
        this.westLabel = this.getString(R.string.direction_west);
        this.updateDegrees(this.pageIndex);
    }

    /**
     * Finds every child view in the single inflated root. The handler, the overseas flag, the
     * regular font and the complex-script sizes are applied only when the host activity is known.
     */
    private void initViews() {
        CompassLogger.debug("CompassFragment", "initResource");
        this.compassView = (CompassView) this.rootView.findViewById(R.id.compassview);
        this.hundredsText = (TextView) this.rootView.findViewById(R.id.compass_hundred);
        this.tenText = (TextView) this.rootView.findViewById(R.id.compass_ten);
        this.unitText = (TextView) this.rootView.findViewById(R.id.compass_unit);
        this.symbolImage = (ImageView) this.rootView.findViewById(R.id.compass_symbol);
        this.directionText = (TextView) this.rootView.findViewById(R.id.direction_text);
        this.latitudeText = (TextView) this.rootView.findViewById(R.id.latitude_value);
        this.longitudeText = (TextView) this.rootView.findViewById(R.id.longitude_value);
        this.valueParent = (LinearLayout) this.rootView.findViewById(R.id.compass_value_parent);
        this.compassView.setUpdatePeriod(10L);
        this.provinceText = (TextView) this.rootView.findViewById(R.id.province_name);
        this.cityText = (TextView) this.rootView.findViewById(R.id.city_name);
        this.locationParent = (LinearLayout) this.rootView.findViewById(R.id.location_filed_parent);
        if (this.hostActivity != null) {
            this.compassView.setHandler(this.hostActivity.getHandler());
            this.simpleFormat = this.hostActivity.isOverseas();
            Typeface typeface = CompassUtils.loadRegularFont(this.appContext);
            this.hundredsText.setTypeface(typeface);
            this.tenText.setTypeface(typeface);
            this.unitText.setTypeface(typeface);
            // For complex-script locales the three digits take the compass_degree_size dimension,
            // with 2 px top and 10 px bottom padding.
            if (CompassUtils.isComplexScriptLocale(this.appContext)) {
                this.hundredsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.compass_degree_size));
                this.tenText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.compass_degree_size));
                this.unitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.compass_degree_size));
                this.hundredsText.setPadding(0, 2, 0, 10);
                this.tenText.setPadding(0, 2, 0, 10);
                this.unitText.setPadding(0, 2, 0, 10);
            }
        }
    }

    /**
     * Requires initViews to have found the compass view; there is no null check here.
     */
    public void setDrawing(boolean drawing) {
        this.compassView.setIsDrawing(drawing);
    }

    /**
     * Shows the location row and sets the province when the province view exists, and hides the
     * whole row otherwise. It does nothing before initViews has found the row.
     */
    public void showProvince(String province) {
        if (null == this.locationParent) {
            return;
        }
        if (null != this.provinceText) {
            this.locationParent.setVisibility(LinearLayout.VISIBLE);
            this.provinceText.setText(province);
        } else {
            this.locationParent.setVisibility(LinearLayout.GONE);
        }

    }

    /**
     * Does nothing until the compass view has been found; onPause also stops the same timer.
     */
    public void stopTimeTask() {
        CompassLogger.debug("CompassFragment", "stopTimeTask");
        if (this.compassView != null) {
            this.compassView.stopTimer();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        CompassLogger.debug("CompassFragment", "onAttach");
        super.onAttach(activity);
        // The cast requires the host to be a CompassActivity; onCreate and onCreateView both rely
        // on this field.
        this.hostActivity = (CompassActivity) activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CompassLogger.debug("CompassFragment", this.hashCode() + "");
        CompassLogger.debug("CompassFragment", "onCreate");
        // The layout is inflated here rather than in onCreateView, so the same views outlive view
        // recreation. The pager is passed only for layout parameters and the view is not attached
        // to it.
        this.rootView = this.getActivity().getLayoutInflater().inflate(R.layout.compassfragment,
                (ViewGroup) this.getActivity().findViewById(R.id.compassViewPager), false);
        // hostActivity was set in onAttach, which runs before onCreate.
        this.appContext = this.hostActivity.getApplicationContext();
        this.initViews();
        this.initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CompassLogger.debug("CompassFragment", "onCreateView");
        // The kept root may still sit in an earlier container. Android refuses to add a view that
        // already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null) {
            parent.removeView(this.rootView);
        }

        // Re-registers this fragment with the host each time its view is handed out.
        this.hostActivity.setCompassFragment(this);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        CompassLogger.debug("CompassFragment", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        CompassLogger.debug("CompassFragment", "onPause");
        super.onPause();
        // Drops queued drawing work and stops the timer so nothing animates while paused.
        if (this.compassView != null) {
            this.compassView.clearPending();
            this.compassView.stopTimer();
        }

        this.resumed = false;
    }

    @Override
    public void onResume() {
        CompassLogger.debug("CompassFragment", "onResume");
        super.onResume();
        // Makes the next setCurrentPage redraw the digits and the direction word even if the
        // heading did not change while paused.
        this.needsRedraw = true;
        this.resumed = true;
    }

    public boolean isDrawing() {
        return this.compassView.getIsDrawing();
    }

    /**
     * Follows the same rule as showProvince, for the city name.
     */
    public void showCity(String city) {
        if (null == this.locationParent) {
            return;
        }
        if (null != this.cityText) {
            this.locationParent.setVisibility(LinearLayout.VISIBLE);
            this.cityText.setText(city);
        } else {
            this.locationParent.setVisibility(LinearLayout.GONE);
        }

    }

    /**
     * Nine language codes for which coordinates are followed by south/north or west/east words
     * instead of being preceded by a label and a minus sign.
     */
    private boolean usesHemisphereWords(String language) {
        return "ug".equals(language) || "ar".equals(language) || "fil".equals(language) || "in".equals(language)
                || "ru".equals(language) || "si".equals(language) || "lo".equals(language) || "km".equals(language)
                || "th".equals(language);
    }

    /**
     * Does nothing until initViews has found the compass view.
     */
    public void startTimeTask() {
        CompassLogger.debug("CompassFragment", "startTimeTask");
        if (this.compassView != null) {
            this.compassView.startTimer();
        }

    }

    /**
     * Splits a whole-degree heading into digits. For 275, unit is 5, ten is (275-5)/10%10 = 7 and
     * hundreds is (275-5-70)/100%10 = 2. Leading zero digits are hidden, so 7 shows only the units
     * view and 42 shows tens and units. Each digit is formatted with the default locale's
     * NumberFormat. It returns early when the fragment is not added, and any exception is printed
     * rather than thrown.
     */
    public void updateDegrees(int degree) {
        if (!this.isAdded()) {
            return;
        }
        try {
            int unit = degree % 10;
            int ten = (degree - unit) / 10 % 10;
            int hundreds = (degree - unit - ten * 10) / 100 % 10;

            this.unitText.setVisibility(TextView.VISIBLE);
            if (0 == hundreds) {
                this.hundredsText.setVisibility(TextView.GONE);
                if (0 == ten) {
                    this.tenText.setVisibility(TextView.GONE);
                    this.unitText.setText(NumberFormat.getInstance().format(unit));
                } else {
                    this.tenText.setVisibility(TextView.VISIBLE);
                    this.tenText.setText(NumberFormat.getInstance().format(ten));
                    this.unitText.setText(NumberFormat.getInstance().format(unit));
                }
                this.symbolImage.setImageResource(R.drawable.degree_symbol);
            } else {
                this.hundredsText.setVisibility(TextView.VISIBLE);
                this.tenText.setVisibility(TextView.VISIBLE);
                this.hundredsText.setText(NumberFormat.getInstance().format(hundreds));
                this.tenText.setText(NumberFormat.getInstance().format(ten));
                this.unitText.setText(NumberFormat.getInstance().format(unit));
                this.symbolImage.setImageResource(R.drawable.degree_symbol);
            }
            // 6 dp converted to pixels for the current display density.
            int paddings = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0F, this.getResources().getDisplayMetrics());
            // A digit 1 gets the extra left padding only when CompassConfig.showPadding is on and
            // the locale is not a complex script. Every other case resets the padding to zero, so
            // padding from an earlier 1 is not left behind.
            if (hundreds == 1 && !CompassUtils.isComplexScriptLocale(this.appContext) && CompassConfig.showPadding) {
                this.hundredsText.setPadding(paddings, 0, 0, 0);
            } else {
                this.hundredsText.setPadding(0, 0, 0, 0);
            }

            if (ten == 1 && !CompassUtils.isComplexScriptLocale(this.appContext) && CompassConfig.showPadding) {
                this.tenText.setPadding(paddings, 0, 0, 0);
            } else {
                this.tenText.setPadding(0, 0, 0, 0);
            }

            if (unit == 1 && !CompassUtils.isComplexScriptLocale(this.appContext) && CompassConfig.showPadding) {
                this.unitText.setPadding(paddings, 0, 0, 0);
            } else {
                this.unitText.setPadding(0, 0, 0, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Redraws only when the value changed or a refresh is pending after resume, then remembers the
     * value. The same argument feeds both updates as a heading in degrees.
     */
    public void setCurrentPage(int index) {
        if (index != this.pageIndex || this.needsRedraw) {
            this.updateDegrees(index);
            this.updateDirection(index);
            this.needsRedraw = false;
        }

        this.pageIndex = index;
    }

    /**
     * Subtracts the integer part using decimal strings, so 12.3 gives 0.3 without binary
     * subtraction error. The result passes through float, so it keeps only float precision. The
     * int cast truncates toward zero, so -12.3 gives -0.3.
     */
    public double fractionalPart(double value) {
        String valueText = Double.toString(value);
        BigDecimal decimal = new BigDecimal(valueText);
        String integerText = Integer.toString((int) value);
        BigDecimal integerPart = new BigDecimal(integerText);
        return decimal.subtract(integerPart).floatValue();
    }

    /**
     * Maps a heading to one of eight words by dividing by 22.5, so each word covers 45 degrees;
     * for example, 100 gives 4.44, which is east. North spans 0 to under 22.5 and over 337.5 to
     * 360. Boundary values such as 22.5, 67.5 and 337.5 go to the diagonal word. A heading outside
     * 0 to 360 matches no range and yields an empty string. The text is set only when it differs,
     * and only while the fragment is added and resumed.
     */
    private void updateDirection(float degree) {
        if (!this.isAdded()) {
            return;
        }
        if (!resumed) {
            return;
        }
        float direction = degree / 22.5F;
        try {
            String text = (String) this.directionText.getText();
            String newText = "";
            if (direction >= 0.0F && direction < 1.0F || direction > 15.0F && direction <= 16.0F) {
                newText = this.getString(R.string.north);
            } else if (direction >= 1.0F && direction <= 3.0F) {
                newText = this.getString(R.string.northeast);
            } else if (direction > 3.0F && direction < 5.0F) {
                newText = this.getString(R.string.east);
            } else if (direction >= 5.0F && direction <= 7.0F) {
                newText = this.getString(R.string.southeast);
            } else if (direction > 7.0F && direction < 9.0F) {
                newText = this.getString(R.string.south);
            } else if (direction >= 9.0F && direction <= 11.0F) {
                newText = this.getString(R.string.southwest);
            } else if (direction > 11.0F && direction < 13.0F) {
                newText = this.getString(R.string.west);
            } else if (direction >= 13.0F && direction <= 15.0F) {
                newText = this.getString(R.string.northwest);
            }

            if (!newText.equals(text)) {
                this.directionText.setText(newText);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Turns one orientation sample into a heading and a level offset for the compass view.
     * values[0] is negated, normalized by CompassActivity.normalizeAngle and reflected as |360 -
     * a|. values[1] and values[2] are folded into -90..90 and scaled so that 90 degrees equals
     * gradienterRadius pixels; values[2] becomes x and values[1] becomes y before clamping.
     * Drawing is switched off instead while not resumed or if the update throws.
     */
    public void onSensorChanged(float[] values) {
        if (compassView == null) {
            return;
        }
        if (!resumed) {
            this.setDrawing(false);
            return;
        }
        float heading = values[0] * -1.0F;
        this.azimuth = CompassActivity.normalizeAngle(heading);
        this.azimuth = Math.abs(360.0F - this.azimuth);
        float roll = GeometryUtils.foldRoll(values[1]) / 90.0F * this.gradienterRadius;
        float pitch = GeometryUtils.foldPitch(values[2]) / 90.0F;
        this.offsetPoint = GeometryUtils.clampPoint(pitch * this.gradienterRadius, roll, this.gradienterRadius);
        if (this.offsetPoint == null) {
            this.setDrawing(false);
            return;
        }

        try {
            this.compassView.updateTarget(this.azimuth, this.offsetPoint);
            // Coordinates are copied into gradienterPoint because offsetPoint is replaced by a new
            // Point on every sample.
            this.gradienterPoint.x = this.offsetPoint.x;
            this.gradienterPoint.y = this.offsetPoint.y;
            this.previousAzimuth = this.azimuth;
        } catch (Exception ex) {
            this.setDrawing(false);
        }
    }

    /**
     * Unless the overseas flag or a hemisphere-word language applies, each line shows the label
     * followed by the signed value. Otherwise the unsigned value is followed by south or north and
     * by west or east, and zero counts as north and east. Lao gets a 13.5 dp text size. The value
     * row is made visible only if it was INVISIBLE, so a GONE row stays hidden.
     */
    public void updateLocation(double latitude, double longitude) {
        String locale = Locale.getDefault().getLanguage();
        if (locale.equals("lo")) {
            this.latitudeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5F);
            this.longitudeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5F);
        }

        if (this.valueParent.getVisibility() == LinearLayout.INVISIBLE) {
            this.valueParent.setVisibility(LinearLayout.VISIBLE);
        }

        if (!this.simpleFormat && !this.usesHemisphereWords(locale)) {
            this.latitudeText.setText(this.latitudeLabel + this.formatCoordinate(latitude));
            this.longitudeText.setText(this.longitudeLabel + this.formatCoordinate(longitude));
        } else {
            if (latitude < 0.0D) {
                this.latitudeText.setText(this.formatCoordinate(latitude) + this.southLabel);
            } else {
                this.latitudeText.setText(this.formatCoordinate(latitude) + this.directionNorth);
            }

            if (longitude < 0.0D) {
                this.longitudeText.setText(this.formatCoordinate(longitude) + this.westLabel);
            } else {
                this.longitudeText.setText(this.formatCoordinate(longitude) + this.directionEast);
            }
        }

    }

    /**
     * Converts decimal degrees to degrees, minutes and seconds, working on the absolute value, so
     * the sign appears only through the minus prefix below. For 12.5, the degree is 12 and the
     * fraction 0.5 times 60 gives 30 minutes with 0 seconds, producing 12°30'0". Every number is
     * formatted with the default locale's NumberFormat.
     */
    public String formatCoordinate(double coordinate) {
        String text = null;
        int degree = (int) Math.floor(Math.abs(coordinate));
        double minFloat = this.fractionalPart(Math.abs(coordinate));
        minFloat *= 60.0D;
        int minutesInt = (int) Math.floor(minFloat);
        double secFloat = this.fractionalPart(minFloat);
        secFloat *= 60.0D;
        // Seconds are rounded half-up to two places from their decimal string, so 59.996 becomes
        // 60.00 and reaches the carry step.
        String result = Double.toString(secFloat);
        BigDecimal bd = new BigDecimal(result);
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        secFloat = bd.doubleValue();
        // Seconds that round up to 60 carry into the minutes, and 60 minutes into the degrees.
        if (secFloat >= 60.0D) {
            secFloat -= 60.0D;
            minutesInt++;
            if (minutesInt == 60) {
                minutesInt = 0;
                degree++;
            }
        }
        result = NumberFormat.getInstance().format(secFloat);
        // The minus sign is used only in the labelled format; the other format (overseas, or a
        // language that updateLocation gives hemisphere words) shows those words instead.
        if (this.simpleFormat || this.usesHemisphereWords(Locale.getDefault().getLanguage()) || !(coordinate < 0.0D)) {
            text = NumberFormat.getInstance().format(degree) + "°" + NumberFormat.getInstance().format(minutesInt) + "\'" + result + "\"";
        } else {
            text = "-" + NumberFormat.getInstance().format(degree) + "°" + NumberFormat.getInstance().format(minutesInt) + "\'" + result + "\"";
        }

        return text;
    }
}
