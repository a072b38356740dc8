/*
 * Draws a spirit-level bubble: an oval whose position and rotation follow the accelerometer,
 * inside a circle drawable that turns green when the stepped reading reaches zero. setAcceleration
 * turns a reading into a queue of 12 interpolated ball positions, each paired with a level value.
 * updateHeading takes one queued sample per call, moves alignedDegree one step toward level, and
 * posts the new value to the handler as message 1004. onDraw renders the latest ball position and
 * level; initialize must run once the view has a size, because it centres the drawables and seeds
 * the queue.
 */
package com.vivo.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.vivo.compass.point.WeightedPoint;
import com.vivo.compassx.R;

import java.util.LinkedList;

public class GradienterView extends CustomView {

	private float accelX;
	private float accelY;
	private float accelZ;
	private int viewWidth, viewHeight;
	private int currentDegree;
	/**
	 * Radius of the outer circle
	 */
	private int bigRadius;
	private Context context;
	private int changeWidth;
	private int circleRadius;
	private int ovalColor, notAlignColor, alignColor;
	private RectF arcRect;
	private RectF ovalRect;
	private int heightPadding;
	private Paint textPaint;
	private Paint circlePaint;
	private Drawable circleDrawable;
	private Drawable greenCircleDrawable;
	private Paint ovalPaint;
	private Paint outlinePaint;
	/**
	 * Pending ball positions with their level values; emptied by updateHeading from the front and
	 * refilled as a whole by setAcceleration.
	 */
	private LinkedList<WeightedPoint> samples;
	public boolean enabled = true;
	private Point[] points;
	private int targetX, targetY;
	private int ballX, ballY;
	private float level;
	/**
	 * Count of samples still to be taken from the queue; updateHeading's return value depends on
	 * it reaching zero.
	 */
	private int pendingCount = 0;
	/**
	 * The displayed whole-degree reading, which moves by at most one per updateHeading call.
	 */
	private int alignedDegree;
	private Handler handler;

	public GradienterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public GradienterView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Builds a dx by dy rectangle centred on (viewWidth/2, viewHeight/2), so it is only correct
	 * after viewWidth and viewHeight are set.
	 */
	private Rect centerRect(int dx, int dy) {
		return new Rect(((viewWidth - dx) / 2), ((viewHeight - dy) / 2),
				((viewWidth + dx) / 2), ((viewHeight + dy) / 2));
	}

	@Override
	boolean updateHeading() {
		if (samples != null && this.pendingCount > 0) {
			try {
				WeightedPoint sample = samples.getFirst();
				ballX = sample.point.x;
				ballY = sample.point.y;
				level = sample.weight;
				samples.removeFirst();
				this.pendingCount -= 1;
			} catch (Exception e) {
				this.pendingCount -= 1;
			}
		}
		if (this.handler != null) {
			if ((int) level > alignedDegree
					&& Math.abs(level - alignedDegree) >= 1) {
				alignedDegree++;
				Message msg = handler.obtainMessage(1004);
				msg.arg1 = alignedDegree;
				// Dropping any unsent 1004 message first leaves only the newest value queued on
				// the handler.
				handler.removeMessages(1004);
				handler.sendMessage(msg);
			} else if ((int) level < alignedDegree
					&& Math.abs(level - alignedDegree) >= 1) {
				alignedDegree--;
				Message msg = handler.obtainMessage(1004);
				msg.arg1 = alignedDegree;
				handler.removeMessages(1004);
				handler.sendMessage(msg);
			} else if (alignedDegree - level > 0.9f && alignedDegree > 0) {
				alignedDegree--;
				Message msg = handler.obtainMessage(1004);
				msg.arg1 = alignedDegree;
				handler.removeMessages(1004);
				handler.sendMessage(msg);
			}
		}
		// True while queued samples remain.
		return this.pendingCount != 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (alignedDegree != 0) {
			circleDrawable.draw(canvas);
			circlePaint.setColor(notAlignColor);
		} else {
			greenCircleDrawable.draw(canvas);
			circlePaint.setColor(alignColor);
		}
		canvas.save();
		float angle = 0;
		float distance = (float) Math.sqrt(ballX * ballX + ballY * ballY);
		// Angle of the ball vector from the horizontal axis, 0 to 90 degrees; computeAngle turns
		// it into a full rotation.
		angle = distance == 0 ? 0 : (float) Math.asin(Math.abs(ballY / distance));
		angle = (float) Math.toDegrees(angle);
		try {
			// integer arithmetic; throws when bigRadius == changeWidth
			float maxDistance = (bigRadius - circleRadius) * bigRadius / (bigRadius - changeWidth);

			if (distance >= maxDistance) {
				distance = maxDistance;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		canvas.translate(viewWidth / 2, viewHeight / 2);// centre moved to the middle
		// With this rotation the point (0, -distance) lands in direction (-ballX, ballY), so the
		// oval is drawn on the mirrored x side, e.g. ballX 10, ballY 0 gives 270 degrees and the
		// oval at (-distance, 0).
		canvas.rotate((float) computeAngle(angle, ballX, ballY), 0, 0);

		// The oval gets wider and flatter as it moves out. At a distance of bigRadius the offset
		// equals changeWidth, so the oval is circleRadius ± changeWidth.
		float offset = Math.abs(distance / bigRadius * changeWidth);
		float circleWidth = circleRadius + offset;
		float circleHeight = circleRadius - offset;
		ovalRect.left = -circleWidth;
		ovalRect.top = -(distance + circleHeight);
		ovalRect.right = circleWidth;
		ovalRect.bottom = -distance + circleHeight;
		canvas.drawOval(ovalRect, circlePaint);

		if (level >= 50) {
			if (alignedDegree >= 90) {
				ovalPaint.setColor(alignColor);
			} else {
				ovalPaint.setColor(ovalColor);
			}
			// Maps level 50 to 0 and level 90 to 1; at 1, x is 0 and halfArc is 90 degrees, so the
			// arc covers the top half.
			float progress = (level - 50) * 2 / 80;
			float x = bigRadius - progress * bigRadius;
			double halfArc = (float) Math.acos(x / bigRadius);
			arcRect.top = -bigRadius;
			arcRect.left = -bigRadius;
			arcRect.right = bigRadius;
			arcRect.bottom = bigRadius;
			// The arc is centred on 270 degrees, the top of the circle, and spreads out evenly on
			// both sides.
			canvas.drawArc(arcRect, (float) (270 - Math.toDegrees(halfArc)),
					(float) (Math.toDegrees(halfArc) * 2), false, ovalPaint);

		}
		canvas.restore();

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setCurrentDegree(int degree) {
		this.currentDegree = degree;
	}

	@Override
	protected void initialize() {

		accelX = 0;
		accelY = 0;
		heightPadding = getResources().getDimensionPixelSize(
				R.dimen.gradienter_height_padding);
		textPaint = new Paint();
		textPaint.setColor(getResources().getColor(
				R.color.gradienter_circle_text_color));
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		viewWidth = getWidth();
		// Adding the padding to the height moves the centre used by centerRect down by
		// heightPadding / 2.
		viewHeight = getHeight() + heightPadding;
		bigRadius = getResources().getDimensionPixelSize(
				R.dimen.gradienter_circle_big_radius);
		
		outlinePaint = new Paint();
		outlinePaint.setColor(getResources().getColor(
				R.color.gradienter_circle_color));
		outlinePaint.setStrokeWidth(2);
		outlinePaint.setStyle(Paint.Style.STROKE);
		// The grey circle is only loaded the first time, but the green one is reloaded and
		// re-centred on every call.
		if (circleDrawable == null) {
			circleDrawable = getResources().getDrawable(
					R.drawable.gradienter_circle);
			circleDrawable.setBounds(centerRect(
					circleDrawable.getIntrinsicWidth(),
					circleDrawable.getIntrinsicHeight()));
		}
		greenCircleDrawable = getResources().getDrawable(
				R.drawable.gradienter_circle_green);
		greenCircleDrawable.setBounds(centerRect(
				greenCircleDrawable.getIntrinsicWidth(),
				greenCircleDrawable.getIntrinsicHeight()));
		ovalColor = getResources().getColor(R.color.gradienter_oval_color);
		notAlignColor = getResources().getColor(
				R.color.gradienter_circle_not_alignment);

		// Green
		alignColor = getResources().getColor(R.color.gradienter_circle__alignment);
		circleRadius = getResources().getDimensionPixelSize(
				R.dimen.gradienter_circle_radius);
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setFilterBitmap(true);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(getResources().getDimensionPixelSize(
				R.dimen.gradienter_circle_width));
		circlePaint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.gradienter_circle_text_size));
		changeWidth = getResources().getDimensionPixelSize(
				R.dimen.gradienter_change_width);
		ovalPaint = new Paint();
		ovalPaint.setAntiAlias(true);
		ovalPaint.setFilterBitmap(true);
		ovalRect = new RectF();
		this.samples = new LinkedList<WeightedPoint>();
		arcRect = new RectF();
		// A single seed sample at the centre with the current level, so the first updateHeading
		// call has something to take.
		WeightedPoint sample = new WeightedPoint(level, new Point(0, 0));
		this.samples.add(sample);
		this.pendingCount = 1;
		// Buffer of 12 points passed to GeometryUtils.interpolatePoints, matching the 12 samples
		// setAcceleration queues.
		this.points = new Point[12];

	}

	public void setAcceleration(float x, float y, float z) {

		accelX = x;
		accelY = y;
		accelZ = z;
		// Scales the reading so 9.8 maps to the full travel bigRadius - circleRadius, e.g. accelX
		// 4.9 with radii 200 and 40 gives 80 pixels; the checks below clamp each axis to plus or
		// minus that travel.
		targetX = (int) (accelX / 9.8 * (bigRadius - circleRadius));
		targetY = (int) (accelY / 9.8 * (bigRadius - circleRadius));
		if (targetX > bigRadius - circleRadius) {
			targetX = bigRadius - circleRadius;
		}
		if (targetY > bigRadius - circleRadius) {
			targetY = bigRadius - circleRadius;
		}
		if (targetX < circleRadius - bigRadius) {
			targetX = circleRadius - bigRadius;
		}
		if (targetY < circleRadius - bigRadius) {
			targetY = circleRadius - bigRadius;
		}
		// Readings that move the target by 4 pixels or less on both axes are ignored, and the
		// current animation continues.
		if (Math.abs(ballX - targetX) <= 4
				&& Math.abs(ballY - targetY) <= 4) {
			return;
		}

		if (this.samples == null) {
			this.samples = new LinkedList<WeightedPoint>();
		} else {
			this.samples.clear();
		}
		this.pendingCount = 0;
		// Level moves toward accelZ in 12 equal steps, so the last queued sample carries exactly
		// accelZ.
		float delta = (accelZ - level) / 12;
		this.points = GeometryUtils.interpolatePoints(ballX, ballY, targetX, targetY,
				12, points);
		// If no points come back, the queue stays empty and pendingCount stays 0.
		if (this.points != null) {
			for (int i = 0; i < 12; i++) {
				WeightedPoint sample = new WeightedPoint(level + (i + 1)
						* delta, points[i]);
				this.samples.add(sample);
				this.pendingCount += 1;
			}
		}
	}

	/**
	 * Maps the 0 to 90 degree angle to a rotation by quadrant: 0 for straight up (negative y), 90
	 * for negative x, 180 for positive y, 270 for positive x. When both x and y are 0, the angle
	 * is returned unchanged.
	 */
	private double computeAngle(double angle, int x, int y) {
		if (y < 0 && x < 0) {
			angle = 90 - angle;
		} else if (y > 0 && x < 0) {
			angle = 90 + angle;
		} else if (y == 0 && x < 0) {
			angle = 90;
		} else if (y > 0 && x == 0) {
			angle = 180;
		} else if (y > 0 && x > 0) {
			angle = 270 - angle;
		} else if (x > 0 && y < 0) {
			angle = 270 + angle;
		} else if (y < 0 && x == 0) {
			angle = 0;
		} else if (y == 0 && x > 0) {
			angle = 270;
		}
		return angle;
	}

	/**
	 * Receives the 1004 messages that updateHeading posts; while it is null, alignedDegree never
	 * changes.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
