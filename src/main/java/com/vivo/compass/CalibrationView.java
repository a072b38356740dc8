/*
 * Draws the calibration dial: a ring of 180 ticks, each spanning 2 degrees of heading, a ball
 * pointing at the current heading, and a line of instructions. updateGravity turns a filtered
 * gravity vector into a tilt and a heading; when either has moved enough, it queues eight
 * interpolated heading steps. Each onDraw pops one step into currentDegree and currentLevel. The
 * tick under that heading and its two neighbours become partly done while the tilt is above 3 and
 * below levelThreshold, and done once it reaches levelThreshold. drawnTicks becomes 180 when every
 * tick is done, which CalibrationActivity reads to end calibration.
 */
package com.vivo.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.vivo.compass.util.CompassLogger;
import com.vivo.compassx.R;

import java.util.ArrayList;
import java.util.Locale;

public class CalibrationView extends CustomView {

	private final String tag = "CalibrationView";
	private String text;
	private TextPaint textPaint;
	private Paint ballPaint;
	private Paint scalePaint;
	/**
	 * Heading taken from the queue; it can lie outside 0 to 360 because queued steps are not
	 * wrapped.
	 */
	private float currentDegree;
	private Paint alertPaint;
	private float[] gravityVector = new float[3];

	/**
	 * Per-tick state: 0 untouched, 1 reached at a small tilt, 2 reached at the threshold tilt.
	 * States only rise, and only 2 is drawn with alertPaint.
	 */
	private int[] scaleStates = new int[180];
	private int ballRadius;

	public int angleIndex = 0;

	/**
	 * Public counter read by CalibrationActivity; it is 180 only while every tick is done and 0
	 * otherwise after each frame.
	 */
	public int drawnTicks = 0;
	private int scaleHeight;
	private int insideRadius;

	private Bitmap ballBitmap;

	public boolean isDrawing = false;
	public Handler handler = null;
	private float tilt;
	private boolean initialized = false;
	/**
	 * Set by updateGravity when the last accepted sample moved enough to queue new steps; read by
	 * the activity to keep the screen on.
	 */
	private boolean dataChanged = false;
	private int levelThreshold = 30;
	private int textPaddingTop;
	private float heading;
	private int tickCount = 0;
	/**
	 * Pending [heading, tilt] pairs, consumed one per frame; the initial [0, 0] makes the first
	 * frame draw the ball at 0 degrees.
	 */
	private ArrayList<float[]> degreesArray;
	/**
	 * drawScale sets it true when at most one queued step remains after popping; only
	 * setIsDrawOver sets it false.
	 */
	private boolean drawOver = true;
	/**
	 * Tilt of the last step popped by drawScale; updateGravity compares new tilts against it.
	 */
	private float currentLevel;
	private String language;
	private Context context;

	public CalibrationView(Context context) {
		super(context);
		this.context = context;
	}

	public CalibrationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public CalibrationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Loads the ball bitmap, paints, sizes and text once; updateGravity ignores data until this
	 * has set initialized.
	 */
	@Override
	protected void initialize() {
		CompassLogger.debug(tag, "initialize");

		ballBitmap = loadBitmap(R.drawable.calibration_ball);
		// Half the bitmap width is used both to centre the ball horizontally and to place it
		// inside the ring.
		ballRadius = ballBitmap.getWidth() / 2;
		ballPaint = new Paint();
		ballPaint.setAntiAlias(true);
		ballPaint.setFilterBitmap(true);

		scalePaint = new Paint();
		scalePaint.setAntiAlias(true);
		scalePaint.setFilterBitmap(true);
		scalePaint.setStrokeWidth(getResources().getDimensionPixelSize(
				R.dimen.gradienter_scale_width));
		scalePaint.setColor(getResources().getColor(
				R.color.calibration_text_color));

		alertPaint = new Paint();
		alertPaint.setAntiAlias(true);
		alertPaint.setFilterBitmap(true);
		alertPaint.setStrokeWidth(getResources().getDimensionPixelSize(
				R.dimen.gradienter_scale_width));
		alertPaint.setColor(getResources().getColor(
				R.color.gradienter_circle_not_alignment));

		scaleHeight = context.getResources().getDimensionPixelSize(
				R.dimen.gradienter_scale_height);

		insideRadius = context.getResources().getDimensionPixelSize(
				R.dimen.calibration_inside_circle_radius);
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);
		textPaint.setColor(getResources().getColor(R.color.black));
		textPaint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.calibration_text_size));
		textPaint.setTextAlign(Paint.Align.CENTER);
		text = getResources().getString(R.string.calibration_text);
		degreesArray = new ArrayList<float[]>();
		degreesArray.add(new float[] { 0, 0 });

		textPaddingTop = getResources().getDimensionPixelSize(
				R.dimen.review_text_padding_top);
		initialized = true;
		language = Locale.getDefault().getLanguage();

	}

	@Override
	boolean updateHeading() {
		if (degreesArray == null || !degreesArray.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean getDataChangeFlag() {
		return dataChanged;
	}

	public boolean getIsDrawOver() {
		return drawOver;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawScale(canvas);
	}

	public void setDegreeLevel(int degreeLevel) {
		this.levelThreshold = degreeLevel;
	}

	public void setIsDrawOver(boolean drawOver) {
		this.drawOver = drawOver;
	}

	public void updateGravity(Bundle data) {
		// Cleared first, so an update that arrives before initialize reports no change.
		dataChanged = false;
		if (!initialized) {
			return;
		}

		gravityVector = data.getFloatArray("gravity");

		tilt = tiltAngle(gravityVector[0], gravityVector[1], gravityVector[2]);

		// For example, gx 0 and gy 9.8 give headingOf 90 and a heading of 0, while gx 9.8 and gy 0
		// give 0 and a heading of 90.
		heading = normalizeAngle(headingOf(gravityVector[0], gravityVector[1]));

		float degreesPerTick = 8;
		// The tilt difference is divided by 8 here; the heading difference stays in degrees.
		float tiltDiffInTicks = (tilt - currentLevel) / degreesPerTick;
		// Java's % keeps the sign of the difference, so the wrap below must handle negative values
		// too.
		float headingDiff = (heading - currentDegree) % 360;

		// Both casts truncate toward zero, so a tilt move under 8 degrees and a heading move under
		// 1 degree count as no change. For example, tilt 20 against currentLevel 14 gives 0.75,
		// which becomes 0.
		if (((int) tiltDiffInTicks == 0 && (int) headingDiff == 0)) {
			dataChanged = false;
		} else {
			dataChanged = true;
		}

		// A tilt below 5 degrees also clears the flag.
		if (tilt < 5) {
			dataChanged = false;
			return;
		}

		// A change of tilt alone is queued too, at the same heading.
		if (!dataChanged) {
			return;
		}

		// Takes the shorter way round: heading 10 against currentDegree 350 gives -340, which
		// wraps to 20.
		if (headingDiff >= 180) {
			headingDiff -= 360;
		} else if (headingDiff <= -180) {
			headingDiff += 360;
		}
		// Spread the heading change over eight drawing steps
		float headingStep = headingDiff / degreesPerTick;
		// Unplayed steps from the previous update are dropped, so the motion restarts from the
		// heading currently drawn.
		degreesArray.clear();
		int i = 0;
		try {
			while (i < 8) {
				float[] degrees = new float[2];
				degrees[0] = currentDegree + (i + 1)
						* headingStep;
				// Every step carries the final tilt; only the heading is interpolated.
				degrees[1] = tilt;
				degreesArray.add(degrees);
				i++;
			}
		} catch (Exception e) {
			CompassLogger.log(tag, "Exception==" + e);
		}

	}

	private void drawScale(Canvas canvas) {
		if (canvas == null) {
			return;
		}
		int centerX = canvas.getWidth() / 2;
		int centerY = canvas.getHeight() / 2;
		// All later drawing is relative to the view's centre.
		canvas.translate(centerX, centerY);

		// For languages whose code starts with "si", the text is wrapped by StaticLayout to the
		// inner circle's width less 20 px. Otherwise it is drawn as one centred line,
		// textPaddingTop below the centre.
		if (language.startsWith("si")) {
			StaticLayout calibrationText = new StaticLayout(text, textPaint,
					insideRadius * 2 - 20, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
					true);
			calibrationText.draw(canvas);
		} else {
			canvas.drawText(text, 0, textPaddingTop, textPaint);
		}

		int size = 0;
		try {
			if (degreesArray != null && !degreesArray.isEmpty()) {
				currentDegree = degreesArray.get(0)[0];
				currentLevel = degreesArray.get(0)[1];
				degreesArray.remove(0);
				// Count of steps left after this pop, used at the end to set drawOver.
				size = degreesArray.size();
			}
		} catch (Exception e) {
		}

		float degree = currentDegree;
		int level = (int) currentLevel;

		if (degree != -1) {
			// Each tick spans 2 degrees: 370 gives 185, which % 180 turns into 5. A negative
			// heading such as -5 gives -2, which is moved to 178 below.
			int index = (int) Math.floor((int) (degree / 2)) % 180;
			if (index <= -180) {
				index += 180;
			}
			if (index < 0) {
				index += 180;
			}
			if (index >= 180) {
				index -= 180;
			}

			// With levelThreshold 25, a level of 10 at index 50 sets ticks 49 to 51 to 1 where
			// they are still 0. A level of 30 sets all three to 2.
			if (scaleStates[index] == 0) {
				if (level < levelThreshold && level > 3) {
					scaleStates[index] = 1;
					if (index > 0 && scaleStates[index - 1] == 0) {
						scaleStates[index - 1] = 1;
					}
					if (index < 179 && scaleStates[index + 1] == 0) {
						scaleStates[index + 1] = 1;
					}
				} else if (level >= levelThreshold) {
					scaleStates[index] = 2;
					if (index > 0) {
						scaleStates[index - 1] = 2;
					}
					if (index < 179) {
						scaleStates[index + 1] = 2;
					}
				}
			}

			// Upgrades a tick first reached at a small tilt once the tilt reaches the threshold.
			if (scaleStates[index] == 1 && level >= levelThreshold) {
				scaleStates[index] = 2;
				if (index > 0) {
					scaleStates[index - 1] = 2;
				}
				if (index < 179) {
					scaleStates[index + 1] = 2;
				}
			}
		}

		// 180 rotations of 2 degrees bring the canvas back to its starting angle, so the ball's
		// rotation below starts from the same orientation.
		for (int i = 0; i < 180; i++) {
			if (scaleStates[i] <= 1) {
				canvas.drawLine(0, insideRadius, 0, insideRadius + scaleHeight,
						scalePaint);
			} else if (scaleStates[i] == 2) {
				canvas.drawLine(0, insideRadius, 0, insideRadius + scaleHeight,
						alertPaint);
				// Counts done ticks in this frame, stopping at 180.
				if (this.drawnTicks != 180) {
					drawnTicks++;
				}
			}
			canvas.rotate(2, 0, 0);
		}
		canvas.save();
		canvas.rotate(degree, 0, 0);
		// The ball sits above the ring, its bottom edge at insideRadius, turned by the current
		// heading.
		canvas.drawBitmap(ballBitmap, -ballRadius, insideRadius - ballRadius * 2, ballPaint);
		// Any count short of 180 is reset, so a partly done ring never carries over to the next
		// frame; once 180 is reached, it stays.
		if (drawnTicks < 180) {
			drawnTicks = 0;
		}
		canvas.restore();
		if (size <= 1) {
			drawOver = true;
		}
	}

	/**
	 * Angle of (gx, gy) from the x axis, with negatives moved up by 360 and then floored to whole
	 * degrees; returns -1 when both are 0.
	 */
	public float headingOf(float gx, float gy) {
		if (gx != 0 || gy != 0) {
			double radians = Math.atan2(gy, gx);
			double degrees = Math.toDegrees(radians);
			if (degrees < 0) {
				degrees += 360;
			}
			return (float) Math.floor(degrees);
		}
		return -1;
	}

	/**
	 * Floors Math.toDegrees of the angle between the gravity vector and (0, 0, 1).
	 */
	public int tiltAngle(float gx, float gy, float gz) {
		Vector3D gravity = new Vector3D(gx, gy, gz);
		Vector3D vertical = new Vector3D(0, 0, 1);
		int level = (int) Math.floor(Math.toDegrees(gravity.angleTo(vertical)));
		return level;
	}

	/**
	 * Maps d to 90 - d for 0 <= d < 90 and to 450 - d otherwise, turning 360 into 0. So 0 gives
	 * 90, 90 gives 0, 180 gives 270, and the -1 from headingOf gives 451.
	 */
	public float normalizeAngle(float degree) {
		float baseLine = 0;
		if (0 <= degree && degree < 90) {
			baseLine = 90;
		} else {
			baseLine = 90 + 360;
		}

		float normalizedDegree = baseLine - degree;
		return normalizedDegree == 360 ? 0 : normalizedDegree;
	}

}
