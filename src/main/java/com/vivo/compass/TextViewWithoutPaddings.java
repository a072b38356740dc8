/*
 * Sizes and draws a TextView's text from the glyph bounds Paint reports rather than from the
 * font's line height. onMeasure lets TextView measure and then overrides the result: width becomes
 * the spec size plus 5, and height becomes the bounds of a sample "9" plus top and bottom padding.
 * onDraw measures the real text and places the glyph tops at the cached top padding.
 */
package com.vivo.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

@RemoteViews.RemoteView
public class TextViewWithoutPaddings extends TextView {
	private final Paint paint;
	
	private final Rect textBounds;

	/**
	 * Set only in onMeasure, so it reads 0 until the first measure pass.
	 */
	private int topPadding = 0;

	private int bottomPadding = 0;

	public TextViewWithoutPaddings(Context context) {
		super(context);
		this.paint = new Paint();
		this.textBounds = new Rect();
	}

	public TextViewWithoutPaddings(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.paint = new Paint();
		this.textBounds = new Rect();
	}

	public TextViewWithoutPaddings(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.paint = new Paint();
		this.textBounds = new Rect();
	}

	public TextViewWithoutPaddings(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.paint = new Paint();
		this.textBounds = new Rect();
	}

	private String measureText(boolean withText) {
		// onMeasure passes false, so the height comes from "9" and does not change with the text
		// shown.
		String text = withText ? toSafeString(this.getText()) : "9";
		int textLength = text.length();
		this.paint.setTextSize(this.getTextSize());
		this.paint.setTypeface(this.getTypeface());
		this.paint.getTextBounds(text, 0, textLength, this.textBounds);

		// The extra 3 px adds to the measured height, but in onDraw it cancels out because descent
		// holds the same widened bottom.
		this.textBounds.bottom += 3;
		if (0 == textLength) {
			this.textBounds.right = this.textBounds.left;
		}
		return text;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = this.measureText(true);

		// Example: bounds with top -30 and bottom 2 get bottom 5, so descent is 5. After the shift
		// bottom is 35, and the baseline y is 35 - 5 + topPadding = 30 + topPadding, which puts
		// the glyph top at topPadding.
		final int descent = this.textBounds.bottom;

		// Shift the bounds so that they start at 0
		int offsetLeft = this.textBounds.left;
		int offsetTop = this.textBounds.top;
		this.textBounds.offset(-offsetLeft, -offsetTop);

		this.paint.setAntiAlias(true);
		this.paint.setColor(this.getCurrentTextColor());
		canvas.drawText(text, this.getPaddingLeft(),
				this.textBounds.bottom - descent + this.topPadding,
				this.paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.measureText(false);
		this.topPadding = this.getPaddingTop();
		this.bottomPadding = this.getPaddingBottom();
		// Width ignores both the text and the spec mode: it is the offered size plus 5 px.
		int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec) + 5;
		int measuredHeight = this.textBounds.bottom - this.textBounds.top
				+ this.topPadding + this.bottomPadding;
		this.setMeasuredDimension(measuredWidth, measuredHeight);
	}

	private String toSafeString(CharSequence charSequence) {
		String s = !TextUtils.isEmpty(charSequence) ? charSequence.toString()
				: "";
		return s != null ? s : "";
	}
}
