/*
 * Base view that runs the subclass's initialize once, at the first layout. It also offers a Timer
 * whose task calls updateHeading on a background thread every updatePeriod milliseconds, starting
 * at once. When updateHeading returns true, the task calls postInvalidate, which may be called
 * from that thread, so onDraw then runs on the UI thread. The period is read when startTimer
 * schedules the task, so setUpdatePeriod must come first to take effect. stopTimer cancels the
 * current Timer, and startTimer creates a new one each time.
 */
package com.vivo.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public abstract class CustomView extends View{

    private Context context;
    private Timer timer;
    private long updatePeriod = 1000;
    /**
     * True until initialize has run: every constructor sets it, and onLayout clears it after the
     * first call.
     */
    private boolean initialized;

    protected Bitmap loadBitmap(int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialized = true;
    }

    public CustomView(Context context) {
        super(context);
        this.context = context;
        initialized = true;
    }

    protected void startTimer() {
        timer = new Timer();
        // The first run is immediate, with delay 0; later changes to updatePeriod do not alter a
        // timer that is already scheduled.
        timer.schedule(new RefreshTask(), 0, updatePeriod);
    }

    protected void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /***default implement ***/
    public void setNeedTimeTask(boolean isNeed) {
        //no op
    }

    public long getUpdatePeriod() {
        return updatePeriod;
    }

    protected abstract void initialize();

    abstract boolean updateHeading();

    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            boolean redraw = updateHeading();
            if (redraw) {
                postInvalidate();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
            // onLayout runs on every layout pass, and the flag limits initialize to the first.
            if(initialized) {
                initialize();
                initialized = false;
            }
    }

    public void setUpdatePeriod(long updatePeriod) {
        this.updatePeriod = updatePeriod;
    }

    public CustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialized = true;
    }

}
