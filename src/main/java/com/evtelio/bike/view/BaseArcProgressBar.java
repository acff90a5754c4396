package com.evtelio.bike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shared part of the dashboard gauges: a value kept within [0, max] that the subclasses draw.
 * The arcs open at the bottom: they start at 135 degrees and sweep 270.
 */
public abstract class BaseArcProgressBar extends View {
	protected static final float START_ANGLE = 135;
	protected static final float SWEEP_ANGLE = 270;
	protected static final int TRACK_COLOR = 0x33FFFFFF;

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float maxValues = 100;
	private float currentValues;

	public BaseArcProgressBar(Context context) {
		super(context);
	}

	public BaseArcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxValues(float maxValues) {
		this.maxValues = maxValues;
		setCurrentValues(currentValues);
	}

	/**
	 * A value below 0 is drawn as 0, one above max as max.
	 */
	public void setCurrentValues(float currentValues) {
		this.currentValues = Math.max(0, Math.min(currentValues, maxValues));
		invalidate();
	}

	protected float getMaxValues() {
		return maxValues;
	}

	protected float getCurrentValues() {
		return currentValues;
	}

	/**
	 * The value as a part of max, 0 to 1.
	 */
	protected float getFraction() {
		return maxValues > 0 ? currentValues / maxValues : 0;
	}

	protected float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	/**
	 * Radius of the largest circle centred in the view.
	 */
	protected float radius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	/**
	 * Strokes an arc of the given width whose outer edge lies inset pixels inside the largest
	 * circle centred in the view.
	 */
	protected void drawArc(Canvas canvas, float inset, float width, int color, float startAngle, float sweepAngle) {
		float r = radius() - inset - width / 2;
		oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setColor(color);
		canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
	}

	/**
	 * Draws the track over the whole sweep and the value over its part of it.
	 */
	protected void drawValueArc(Canvas canvas, float inset, float width, int color) {
		drawArc(canvas, inset, width, TRACK_COLOR, START_ANGLE, SWEEP_ANGLE);
		drawArc(canvas, inset, width, color, START_ANGLE, SWEEP_ANGLE * getFraction());
	}
}
