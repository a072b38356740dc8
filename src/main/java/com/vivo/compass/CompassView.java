/*
 * Draws a compass dial in which the background and arrow drawables rotate by heading around a
 * centre point, while the cardinal and 30° degree labels sit at rotated positions but are drawn
 * upright. updateTarget turns a new angle and point into up to 12 interpolated steps in
 * pendingSteps. Each onDraw takes one step and sets heading from it, so the dial animates across
 * successive frames. The timer task from CustomView calls updateHeading off the UI thread; it
 * walks an integer display value toward heading, posts it to the handler as message 1002, and
 * tells the base class whether to redraw. initialize runs once at first layout and must come
 * before onDraw, which uses the drawables, paints and radii it sets up.
 */
package com.vivo.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.compass.point.WeightedPoint;
import com.vivo.compass.util.CompassLogger;
import com.vivo.compass.util.CompassUtils;
import com.vivo.compassx.R;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.LinkedList;

public class CompassView extends CustomView {
    /**
     * Step most recently taken from the queue by onDraw.
     */
    private WeightedPoint currentStep;
    private Drawable bgDrawable;
    private Drawable arrowDrawable;
    /**
     * Width of this view, taken when it is first laid out
     */
    private int viewWidth;
    private int centerX;
    private int centerY;

    /**
     * Dial rotation in degrees used by onDraw for the drawables and label positions; set from each
     * popped step's weight.
     */
    private float heading;
    private Paint shaftPaint;
    private Bitmap shaftBitmap;
    private Paint degreePaint;
    private Paint zeroDegreePaint;

    private Paint anixPaint;
    /**
     * Heading captured at the start of updateTarget, which is the angle the queued steps are
     * interpolated from; getDirection returns this, not the live heading.
     */
    private float direction;
    private Paint directionPaint;
    private Paint directionTextPaint;

    private Paint locationTextPaint;
    private int directionRadius;
    private int degreeRadius;
    private int zeroDegreeRadius;
    private int insideRingRadius;
    private float directionTextOffset;

    /**
     * Queue of animation steps, one consumed per frame. pendingCount is kept beside it and can be
     * larger than the queue's size, since updateTarget clears the queue without always resetting
     * the count.
     */
    private LinkedList<WeightedPoint> pendingSteps;
    private int pendingCount = 0;
    private int shaftWidth;
    private int shaftHeight;
    private int arrowX;
    private int ringTextY;
    /**
     * Whole-degree value that updateHeading moves toward heading; the handler receives 360 minus
     * this value.
     */
    private int currentHeading;

    public CompassView(Context context) {
        super(context);
        this.context = context;
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }




    /**
     * Each entry is one ring from buildRing, a list of [length, color] runs; the backward set uses
     * one less black and one more white unit.
     */
    private LinkedList<LinkedList<int[]>> ringsForward;
    private LinkedList<LinkedList<int[]>> ringsBackward;
    private int blackNum;
    private int whiteNum;
    private int pointNum;
    private Context context;
    /**
     * The first ring is white, black, white, with the black run centred: for shaftWidth 20 and
     * black 4 it is [8,0],[4,1],[8,0]. Each later ring is the previous one advanced one unit by
     * advanceRing, giving ringNum rings in total.
     */
    private void buildRing(LinkedList<LinkedList<int[]>> ringList, int black, int white, int ringNum) {

        LinkedList<int[]> ring = new LinkedList<int[]>();
        int[] firstTemp = new int[2];
        int[] secondTemp = new int[2];
        int[] thirdTemp = new int[2];
        firstTemp[0] = black;
        firstTemp[1] = 1;
        secondTemp[0] = (shaftWidth - black) / 2;
        secondTemp[1] = 0;
        thirdTemp[0] = (shaftWidth - black) / 2;
        thirdTemp[1] = 0;
        ring.add(secondTemp);
        ring.add(firstTemp);
        ring.add(thirdTemp);
        ringList.add(ring);

        // Each copy comes from the last ring of the list being built.
        for (int j = 1; j < ringNum; j++) {
            LinkedList<int[]> lastRing = ringList.getLast();
            LinkedList<int[]> temp = new LinkedList<int[]>();
            for (int i = 0; i < lastRing.size(); i++) {
                // Each int[] is copied because advanceRing changes run lengths in place; sharing
                // the arrays would alter rings already stored.
                temp.add(new int[]{lastRing.get(i)[0], lastRing.get(i)[1]});
            }
            LinkedList<int[]> newRing = advanceRing(temp, black, white);
            ringList.add(newRing);
        }

    }

    /**
     * Grows the tail run by one unit, or starts a new run of the other colour once the tail has
     * reached its limit, then shrinks the head run by one and drops it at zero, so the pattern
     * slides one unit. Example with white 2: [3,0],[4,1],[2,0] becomes [2,0],[4,1],[2,0],[1,1]. If
     * the tail run is already longer than its limit, neither branch grows it and only the head
     * shrinks.
     */
    private LinkedList<int[]> advanceRing(LinkedList<int[]> ring, int black, int white) {
        // Colour is read from the tail run: 1 is black, 0 is white.
        int color = ring.getLast()[1];
        if (color == 0) {
            if (ring.getLast()[0] < white) {
                ring.getLast()[0] = ring.getLast()[0] + 1;
            } else if (ring.getLast()[0] == white) {
                int[] temp = new int[2];
                temp[0] = 1;
                temp[1] = 1;
                // A full white run is followed by a black run (color 1), and a full black run by a
                // white one (color 0).
                ring.addLast(temp);
            }
        } else if (color == 1) {
            if (ring.getLast()[0] < black) {
                ring.getLast()[0] = ring.getLast()[0] + 1;
            } else if (ring.getLast()[0] == black) {
                int[] temp = new int[2];
                temp[0] = 1;
                temp[1] = 0;
                ring.addLast(temp);
            }
        }
        // An empty ring makes getFirst and getLast throw, so every ring passed in must hold at
        // least one run.
        ring.getFirst()[0] = ring.getFirst()[0] - 1;
        if (ring.getFirst()[0] == 0) {
            ring.removeFirst();
        }
        return ring;
    }

    /**
     * Index i is the label for i*30 degrees; initialize replaces these with locale-formatted
     * numbers, and degreeHalfWidths follows the same indices.
     */
    String[] degreeLabels = new String[]{"0", "30", "60", "90", "120", "150", "180", "210", "240", "270", "300", "330"};

    /**
     * Replaced from a resource array in initialize; onDraw reads indices 0 to 3, so that array
     * needs at least four entries.
     */
    String[] directionLabels = new String[]{"N", "E", "S", "W"};
    private int bgPadding;

    private int degreeHeight;
    private Handler handler = null;
    public boolean autoRotate = true;

    /**
     * Lets updateHeading send a single 0 to the handler the first time the dial settles exactly on
     * north; nothing in this class sets it back to true.
     */
    private boolean needsZeroSnap = true;
    private int[] degreeHalfWidths;
    private int degreeHalfHeight;
    private boolean pendingFlag = false;
    /**
     * Whether queued animation steps are still being drawn
     */
    private boolean drawing = false;


    public boolean getIsDrawing() {
        return this.drawing;
    }

    /**
     * Digits and grouping follow the default locale's NumberFormat.
     */
    public String formatNumber(int value) {
        return NumberFormat.getInstance().format(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = measureSize(widthMeasureSpec);
        int h = measureSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    /**
     * UNSPECIFIED gives 200 px; EXACTLY and AT_MOST both take the size in the spec.
     */
    private int measureSize(int measureSpec) {

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int finalSize = 200;
        if (specMode == MeasureSpec.UNSPECIFIED) {
            finalSize = 200 ;
        } else {
            finalSize = specSize;
        }
        return finalSize;
    }
    /**
     * Adding 0.5 before the int cast rounds to nearest: 5 dp at density 2.75 gives 13.75 + 0.5 =
     * 14.25, so 14 px.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    /**
     * Uses reflection on platform classes that are not public API. Any failure, including a
     * missing class or method, prints the stack trace and returns false. onDraw calls this on
     * every frame.
     */
    public static boolean hasNavigationBar() {
        boolean hasNavigationBar = false;
        try {
            // The app-side class that reaches the window manager service
            Class serviceManagerClass = Class.forName("android.view.WindowManagerGlobal");
            // Its getWindowManagerService method
            Method getWindowManagerService = serviceManagerClass.getDeclaredMethod("getWindowManagerService");
            getWindowManagerService.setAccessible(true);
            Object windowManager = getWindowManagerService.invoke(null);

            Method hasNavigationBarMethod = windowManager.getClass().getDeclaredMethod("hasNavigationBar");
            hasNavigationBarMethod.setAccessible(true);
            hasNavigationBar = (boolean) hasNavigationBarMethod.invoke(windowManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasNavigationBar;
    }
    /**
     * Returns an empty string if reading the property throws.
     */
    public String getRomVersion(){
        String version = "";
        try {
            version = ReflectUtils.getSystemProperty("ro.vivo.os.build.display.id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    /**
     * Half widths are stored per label so each can be centred on its point. The half height comes
     * from the last label measured, so it is assumed all labels share one height. The array has a
     * fixed length of 12, matching degreeLabels.
     */
    private void measureDegreeLabels() {
        degreeHalfWidths = new int[12];
        Rect degreeLabelBounds = null;
        for (int i = 0; i < degreeLabels.length; i++) {
            degreeLabelBounds = measureTextBounds(degreePaint, degreeLabels[i]);
            int width = degreeLabelBounds.width() / 2;
            degreeHalfWidths[i] = width;
        }
        // Null only when degreeLabels is empty; degreeHalfHeight then keeps its previous value.
        if (degreeLabelBounds != null) {
            degreeHalfHeight = degreeLabelBounds.height() / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One queued step is consumed per frame. Its weight becomes heading, and its point, when
        // present, becomes lastPoint for the next updateTarget.
        if (pendingSteps != null&&pendingCount>0) {
            try {
                currentStep = pendingSteps.getFirst();
                heading = currentStep.weight;
                if ((null != currentStep.point)) {
                    lastPoint = currentStep.point;
                }
                pendingSteps.removeFirst();
                pendingCount--;
            } catch (Exception e) {
                // updateTarget can clear the queue and return early without resetting the count,
                // so a positive count with an empty queue is expected; lowering the count here
                // drains it one frame at a time.
                pendingCount--;
            }
        }
        // For heading in 0..360 this is 360 - heading, so the label math below places N at heading
        // degrees clockwise from the top. For example, heading 90 gives x = centerX +
        // directionRadius and y = centerY, to the right of centre.
        float labelAngle = Math.abs(360f - heading);
        boolean navigationBarShown = hasNavigationBar();
        int offsetY = 0;
        if(navigationBarShown){
            // With a navigation bar present, the whole drawing is shifted up 5 dp; the translate
            // is outside save/restore, so it also applies to the text.
            offsetY =dpToPx(context,5);
        }

        ReflectUtils.setCanvasNightMode(canvas,0);
        canvas.translate(0, -offsetY);
        canvas.save();
        // Only the drawables are rotated; restore undoes this before the text, whose positions are
        // computed instead so the glyphs stay upright.
        canvas.rotate(heading, centerX, centerY);
        bgDrawable.draw(canvas);
        arrowDrawable.draw(canvas);
        canvas.restore();
        ReflectUtils.setCanvasNightMode(canvas,1);
        double cos = Math.cos(Math.toRadians(labelAngle));
        double sin = Math.sin(Math.toRadians(labelAngle));
        float x = (float) (centerX - directionRadius * sin);
        float y = (float) (centerY - directionRadius * cos);
        // N uses its own paint colour. The paint centres text horizontally, and
        // directionTextOffset, half the height of "N", lowers the baseline so the text is centred
        // vertically.
        canvas.drawText(directionLabels[0], x, y + directionTextOffset,  directionPaint);
        // E, S and W come from rotating the N point by 90, 180 and 270 degrees about the centre.
        // On the downward y axis, N at offset (0,-r) rotated by 90 lands at (r,0), to the right.
        for (int i = 1; i <= 3; i++) {
            float angle = (float) Math.toRadians(90 * i);
            float labelX = (float) (Math.cos(angle) * (x - centerX) - Math.sin(angle) * (y - centerY) + centerX);
            float labelY = (float) (Math.sin(angle) * (x - centerX) + Math.cos(angle) * (y - centerY) + centerY);
            canvas.drawText(directionLabels[i], labelX, labelY + directionTextOffset, directionTextPaint);
        }

        float zeroX = (float) (centerX - zeroDegreeRadius * sin);
        float zeroY = (float) (centerY - zeroDegreeRadius * cos);
        // The degree paints keep left alignment, so each label is moved left by its half width and
        // down by the half height to centre it on its point.
        canvas.drawText(degreeLabels[0], zeroX - degreeHalfWidths[0], zeroY + degreeHalfHeight, zeroDegreePaint);
        float x1 = (float) (centerX - degreeRadius * sin);
        float y1 = (float) (centerY - degreeRadius * cos);
        // Same rotation as the cardinal labels, in 30° steps from the point at degreeRadius.
        for (int i = 1; i < degreeLabels.length; i++) {
            float degree = (float) Math.toRadians(i * 30);
            float labelX = (float) (Math.cos(degree) * (x1 - centerX) - Math.sin(degree) * (y1 - centerY) + centerX);
            float labelY = (float) (Math.sin(degree) * (x1 - centerX) + Math.cos(degree) * (y1 - centerY) + centerY);
            canvas.drawText(degreeLabels[i], labelX - degreeHalfWidths[i],   labelY + degreeHalfHeight, degreePaint);
        }

        canvas.translate(centerX, centerY);


        // Reports drawing while at least two steps remain after this frame's pop.
        if (pendingCount > 1) {
            drawing = true;
        } else {
            drawing = false;
        }

    }
    private Point lastPoint;

    private Rect measureTextBounds(Paint paint, String string) {
        Rect bounds = new Rect();
        paint.getTextBounds(string, 0, string.length(), bounds);
        return bounds;
    }

    private WeightedPoint[] stepArray;
    private Point[] pointArray;



    public void setIsDrawing(boolean drawing){
        this.drawing = drawing;
    }

    /**
     * Replaces any queued animation with steps from the current heading to the new target. The
     * input angle is negated before normalising, and currentPoint may be changed in place by the
     * move-type switch.
     */
    public void updateTarget(float angle, Point currentPoint) {
        // Before initialize has run there is no queue or last point, so this only creates an empty
        // queue.
        if (pendingSteps == null || lastPoint == null) {
            pendingSteps = new LinkedList<WeightedPoint>();
            drawing = false;
            return;
        }
        pendingSteps.clear();
        this.direction = heading;
        Point startPoint = lastPoint;
        this.targetAngle = (int) CompassActivity.normalizeAngle(angle * -1);
        // Take the shorter way round; the stored target angle itself stays unadjusted
        float target = this.targetAngle;
        // Example: direction 350 and target 10 give 10 - 350 = -340, which is below -180, so
        // target becomes 370 and the turn is +20 rather than -340.
        if (target - this.direction > 180) {
            target = target - 360;
        } else if (target - this.direction < -180) {
            target = target + 360;
        }

        int distanceX = Math.abs(currentPoint.x - startPoint.x);
        int distanceY = Math.abs(currentPoint.y - startPoint.y);
        float distanceD = target - this.direction;
        float distanceL = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
        // The queue was already cleared, so an early return leaves nothing to animate. Angles
        // between 1 and 1.5 degrees with a point within 2 px return below as MOVE_NONE instead.
        if(Math.abs(distanceD) <=1 && distanceL<=2){
            drawing = false;
            return;
        }
        float step;
        int type = moveType(Math.abs(distanceD), distanceL);
        // A rotation pins the point; a shift zeroes the rotation.
        switch (type) {
            case MOVE_NONE:
                drawing = false;
                return;
            case MOVE_ROTATE:
                currentPoint.x = startPoint.x;
                currentPoint.y = startPoint.y;
                break;
            case MOVE_SHIFT:
                distanceD = 0;
                break;
            case MOVE_BOTH:
            default:
                break;
        }
        // Four steps per degree, at least 3 and at most 12. For example, a 20° turn gives 80,
        // capped to 12 steps of about 1.67°; a 2° turn gives 8 steps of 0.25°; a shift only, with
        // the angle at 0, gives 3 steps. The cap stays within the 16 slots of stepArray and
        // pointArray.
        int moveNum = (int) (Math.abs(distanceD) * 4);
        if (moveNum == 0) {
            moveNum = 3;
        } else if (moveNum >= 12) {
            moveNum = 12;
        }
        int currentX = startPoint.x;
        int currentY = startPoint.y;
        // Points are later read from pointArray, not from the returned array; a null return only
        // makes every step carry no point.
        Point[] stepPoints = GeometryUtils.interpolatePoints(currentX, currentY, currentPoint.x, currentPoint.y, moveNum, pointArray);
        step = distanceD / moveNum;

        // The count is rebuilt to match exactly the moveNum steps added below.
        pendingCount = 0;

        for (int i = 1; i <= moveNum; i++) {
            float angleOffset = i * step;
            float realAngle = CompassActivity.normalizeAngle(angleOffset + this.direction);
            if (stepPoints != null) {
                // The WeightedPoint objects are reused across calls. This is consistent only
                // because the queue was cleared above, so no queued step still refers to an object
                // being overwritten.
                if (stepArray[i - 1] == null) {
                    stepArray[i - 1] = new WeightedPoint(realAngle, pointArray[i - 1]);
                } else {
                    stepArray[i - 1].weight = realAngle;
                    stepArray[i - 1].point = pointArray[i - 1];
                }
            } else {
                if (stepArray[i - 1] == null) {
                    stepArray[i - 1] = new WeightedPoint(realAngle, null);
                } else {
                    stepArray[i - 1].weight = realAngle;
                    stepArray[i - 1].point = null;
                }
            }
            pendingSteps.addLast(stepArray[i - 1]);
            pendingCount++;
        }
    }

    /**
     * Runs on the timer thread. Without a handler it only reports whether steps remain.
     */
    @Override
    boolean updateHeading() {
        if (handler == null) {
            return pendingCount != 0;
    }
    // Headings within 0.5° of north snap to 0, so the displayed value does not flicker between 0
    // and 359. The UI thread owns heading, so this thread snaps a copy.
    float dialHeading = this.heading;
    if (dialHeading >= 359.5 || dialHeading <= 0.5) {
        dialHeading = 0;
    }
    // The gap is taken the shorter way round, so turning across north steps a few degrees.
    float gap = (dialHeading - currentHeading + 540) % 360 - 180;

        // Example: dial 2 and current 358 give (2 - 358 + 540) % 360 - 180 = 4, a 4° turn forward
        // across north. A gap under 1° in either direction sends nothing.
        if(gap >= 1){
        // The step is a quarter of the gap, but at least 1 when that quarter is under 2: a gap of
        // 20 moves 5°, while a gap of 6 moves 1°.
        float distance = Math.abs(gap/4f) < 2 ? 1 : Math.abs(gap/4f);
        // The int cast drops the fraction, so 10 + 1.5 becomes 11.
        currentHeading = (int) CompassActivity.normalizeAngle(currentHeading + distance);
        Message msg = handler.obtainMessage(1002);
        // The handler gets the reversed value, for example 270 for currentHeading 90, and 360 is
        // reported as 0.
        msg.arg1 = 360 - currentHeading;
        if(msg.arg1==360){
            msg.arg1=(0);
        }
        // Removing pending 1002 messages first means only the latest value waits in the queue.
        handler.removeMessages(1002);
        handler.sendMessage(msg);
    }else if(gap <= -1){
        float distance = Math.abs(gap/4f) < 2 ? 1 : Math.abs(gap/4f);
        currentHeading = (int) CompassActivity.normalizeAngle(currentHeading - distance);
        Message msg = handler.obtainMessage(1002);
        msg.arg1 = 360 - currentHeading;
        if(msg.arg1==360){
            msg.arg1=(0);
        }
        handler.removeMessages(1002);
        handler.sendMessage(msg);
    }else{
        if(needsZeroSnap&&dialHeading == 0.0f){
            needsZeroSnap = false;
            Message msg = handler.obtainMessage(1002);
            msg.arg1 = 0;
            handler.removeMessages(1002);
            handler.sendMessage(msg);
        }

    }
    // True makes the base class call postInvalidate, so frames keep coming while steps are queued.
    return pendingCount != 0;
}

    /**
     * Runs once from CustomView.onLayout. viewWidth is used for both axes, so the drawables are
     * centred in a square of that width and then shifted down by bgPadding. For example, width
     * 1080 and a 900 px drawable give left 90 and top 90 + bgPadding.
     */
    @Override
    protected void initialize() {
        CompassLogger.debug("CompassView", "======CompassView initialize======");

        viewWidth = this.getWidth();
        ringsForward = new LinkedList<LinkedList<int[]>>();
        ringsBackward = new LinkedList<LinkedList<int[]>>();

        directionLabels = getResources().getStringArray(R.array.direction_array);
        bgPadding = getResources().getDimensionPixelSize(R.dimen.compass_bg_padding);
        Typeface typeFace = CompassUtils.loadRegularFont(context);
        if (bgDrawable == null) {
            bgDrawable = getResources().getDrawable(R.drawable.compass_bg);
            int left = (viewWidth - bgDrawable.getIntrinsicWidth()) / 2;
            int top = (viewWidth - bgDrawable.getIntrinsicHeight()) / 2 + bgPadding;
            bgDrawable.setBounds(left, top, left + bgDrawable.getIntrinsicWidth(), top + bgDrawable.getIntrinsicHeight());
        }

        if (arrowDrawable == null) {
            arrowDrawable = getResources().getDrawable(R.drawable.point_arrow);
            int left = (viewWidth - arrowDrawable.getIntrinsicWidth()) / 2;
            int top = (viewWidth - arrowDrawable.getIntrinsicHeight()) / 2 + bgPadding;
            arrowDrawable.setBounds(left, top, left + arrowDrawable.getIntrinsicWidth(), top + arrowDrawable.getIntrinsicHeight());
        }

        shaftBitmap = loadBitmap(R.drawable.compass_standard_shaft);
        anixColor = getResources().getColor(R.color.anix_color);
        Drawable drawable = getResources().getDrawable(R.drawable.compass_standard_shaft);
        shaftWidth = drawable.getIntrinsicWidth();
        shaftHeight = drawable.getIntrinsicHeight();

        shaftPaint = new Paint();
        shaftPaint.setAntiAlias(true);
        shaftPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        locationTextPaint = new Paint();
        locationTextPaint.setAntiAlias(true);
        locationTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        locationTextPaint.setColor(getResources().getColor(
                R.color.compass_location_message_text_color));
        locationTextPaint.setStyle(Style.FILL);


        anixPaint = new Paint();
        anixPaint.setAntiAlias(true);
        anixPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        anixPaint.setColor(anixColor);
        anixPaint.setStyle(Style.FILL);

        directionPaint = new Paint();
        directionPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.direction_text_size));
        directionPaint.setColor(getResources().getColor(R.color.direction_N_text_color));
        directionPaint.setTextAlign(Align.CENTER);
        directionPaint.setAntiAlias(true);
        directionPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        directionPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        directionTextPaint = new Paint();
        directionTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.direction_text_size));
        directionTextPaint.setColor(getResources().getColor(R.color.compass_white_paint_color));
        directionTextPaint.setTextAlign(Align.CENTER);
        directionTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        directionTextPaint.setTextAlign(Align.CENTER);

        degreePaint = new Paint();
        degreePaint.setAntiAlias(true);
        degreePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.degree_text_size));

        zeroDegreePaint = new Paint();
        zeroDegreePaint.setAntiAlias(true);
        zeroDegreePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.degree_text_size));
        zeroDegreePaint.setTypeface(typeFace);
        zeroDegreePaint.setColor(getResources().getColor(R.color.direction_N_text_color));

        degreePaint.setTypeface(typeFace);
        degreePaint.setColor(getResources().getColor(R.color.compass_white_paint_color));

        // The centre is moved left by a resource offset; centerY uses the same bgPadding shift as
        // the drawables, so rotation pivots on their centre.
        centerX = ((viewWidth / 2) - (int) context.getResources().getDimension(R.dimen.compass_zero_offset));
        centerY = ((viewWidth  / 2) + bgPadding);

        directionRadius = getResources().getDimensionPixelSize(R.dimen.direction_radius);
        degreeRadius = getResources().getDimensionPixelSize(R.dimen.degree_raidus);
        zeroDegreeRadius = getResources().getDimensionPixelSize(R.dimen.zero_degree_raidus);
        Rect directionTextBounds = measureTextBounds(directionPaint, "N");

        directionTextOffset = directionTextBounds.height() / 2;
        degreeHeight = getResources().getDimensionPixelSize(R.dimen.compass_degree_height);
        pendingSteps = new LinkedList<WeightedPoint>();
        insideRingRadius = getResources().getDimensionPixelSize(R.dimen.compass_inside_ring_radius);
        arrowX = (viewWidth - shaftWidth) / 2;
        ringTextY = centerY - insideRingRadius - degreeHeight;
        // A non-null last point and queue let updateTarget build steps from the first call after
        // this.
        lastPoint = new Point(0, 0);
        // pendingSteps was just created, so this always queues one step at the current heading for
        // the first frame to draw.
        if (pendingSteps != null) {
            pendingSteps.add(new WeightedPoint(heading,null));
            pendingCount = 1;
        }
        blackNum = getResources().getDimensionPixelSize(R.dimen.blacknum);
        whiteNum = getResources().getDimensionPixelSize(R.dimen.whitenum);
        pointNum = getResources().getDimensionPixelSize(R.dimen.pointnum);
        // One ring is built per pixel of shaft width; the backward set has one less black and one
        // more white unit per run limit.
        buildRing(ringsForward, blackNum, whiteNum, shaftWidth);
        buildRing(ringsBackward, blackNum-1, whiteNum+1, shaftWidth);

        stepArray = new WeightedPoint[16];
        pointArray = new Point[16];
        // The numbers are reformatted in the current locale, so the labels match the device's
        // digits.
        degreeLabels = new String[]{ formatNumber(0),  formatNumber(30), formatNumber(60), formatNumber(90), formatNumber(120), formatNumber(150), formatNumber(180), formatNumber(210), formatNumber(240), formatNumber(270), formatNumber(300), formatNumber(330) };
        // Measured after the labels take the locale's digits, so each is centred as drawn.
        measureDegreeLabels();


    }



    /**
     * Zeroing the count stops onDraw from taking further steps even when the queue was already
     * empty.
     */
    public void clearPending(){
        if(pendingSteps!=null&&!pendingSteps.isEmpty()){
            pendingSteps.clear();
        }
        pendingCount = 0;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public float getDirection() {
        return this.direction;
    }

    private static final int MOVE_NONE = 0;
    private static final int MOVE_ROTATE = 1;
    private static final int MOVE_SHIFT = 2;
    private static final int MOVE_BOTH = 3;

    /**
     * 1.5° and 2 px thresholds tell whether the dial has nothing to do, only rotates, only shifts
     * its point, or both.
     */
    private int moveType(float angleDis, float pointDis) {
        // Both limits are inclusive: exactly 1.5° together with exactly 2 px counts as no
        // movement.
        if (angleDis <= 1.5f && pointDis <= 2) {
            return MOVE_NONE;
        } else if (angleDis > 1.5f && pointDis <= 2) {
            return MOVE_ROTATE;
        } else if (angleDis <= 1.5f && pointDis > 2) {
            return MOVE_SHIFT;
        } else {
            return MOVE_BOTH;
        }
    }

    private float targetAngle;
    private int anixColor;

}
