/*
 * Draws a needle from the view's centre toward the current value on the shared gauge sweep, with a
 * solid hub over its base.
 */
package com.evtelio.bike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Needle of the landscape speed gauge, pointing at the current speed on the gauge's sweep.
 */
public class PointArcProgressBar extends BaseArcProgressBar {

	public PointArcProgressBar(Context context) {
		super(context);
	}

	public PointArcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float length = radius() - dp(8);
		// The angle starts at START_ANGLE and moves by SWEEP_ANGLE times getFraction().
		double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * getFraction());
		paint.setColor(0xFFFF5A00);
		paint.setStrokeWidth(dp(3));
		canvas.drawLine(cx, cy, cx + (float) Math.cos(angle) * length, cy + (float) Math.sin(angle) * length, paint);
		// FILL is set after the line so the hub is a solid disc; the shared paint keeps this style
		// afterwards.
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cx, cy, dp(5), paint);
	}
}
