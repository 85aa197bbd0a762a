/*
 * Draws a progress ring. setProgress and setText only store their value and call invalidate.
 * onDraw then repaints, from the view's current size, a light-grey full circle, a white arc over
 * it that sweeps mProgress degrees clockwise from the top, and the text inside.
 */
package com.lorlalix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to 360, with a text in its
 * middle.
 */
public class ProgressWheel extends View {
	private int mProgress = 0;
	private String mText = "";
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a 200 by 200 view the stroke is 20 and the radius 80, so the ring's centre line runs
		// from 20 to 180 and half the stroke still fits inside the view.
		float width = getWidth() / 10f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - width;
		RectF oval = new RectF(getWidth() / 2f - radius, getHeight() / 2f - radius,
				getWidth() / 2f + radius, getHeight() / 2f + radius);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(width);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, mPaint);
		mPaint.setColor(Color.WHITE);
		// -90 puts the start at twelve o'clock, so a progress of 90 fills the top-right quarter.
		canvas.drawArc(oval, -90, mProgress, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(radius / 2);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The text size is half the radius, and the baseline sits a sixth of the radius below
		// centre so the glyphs look vertically centred.
		canvas.drawText(mText, getWidth() / 2f, getHeight() / 2f + radius / 6, mPaint);
	}
}
