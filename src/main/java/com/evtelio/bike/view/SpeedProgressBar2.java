/*
 * Draws the value arc in blue through drawValueArc, with the same dp(4) and dp(8) sizes
 * GearArcProgressBar passes to drawArc.
 */
package com.evtelio.bike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Speed ring of the portrait dashboard.
 */
public class SpeedProgressBar2 extends BaseArcProgressBar {

	public SpeedProgressBar2(Context context) {
		super(context);
	}

	public SpeedProgressBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawValueArc(canvas, dp(4), dp(8), 0xFF00A0E9);
	}
}
