/*
 * ViewPager that, after drawing its children, reports a horizontal offset and its measured width
 * to an optional indicator listener. The offset is the raw scroll position unless
 * CompassConfig.lastValue is 1, in which case it is remapped.
 */
package com.vivo.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.vivo.common.indicator.IndicatorListener;

public class CompassViewpager extends ViewPager{


    private IndicatorListener indicator = null;

    public CompassViewpager(Context context) {
        super(context);
    }

    public CompassViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indicator != null) {
            int offset = 0;
            // When lastValue is 1, a negative scroll, or scroll 0 on a page other than the first,
            // is reported as scroll plus width. For example, width 1080 and scroll -1080 give 0. A
            // positive scroll gives 0, and scroll 0 on the first page stays 0.
            if (CompassConfig.lastValue == 1) {
                if (getScrollX() == 0 && getCurrentItem() != 0
                        || getScrollX() < 0) {
                    offset = getScrollX() + getMeasuredWidth();
                } else if (getScrollX() > 0) {
                    offset = 0;
                } else {
                    offset = getScrollX();
                }
            } else {
                offset = getScrollX();
            }
            indicator.onIndicatorChanged(offset, getMeasuredWidth());
        }
    }
    public void setIndicator(IndicatorListener indicator) {
        this.indicator = indicator;

    }


}
