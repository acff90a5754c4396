/*
 * Draws the value arc in blue through drawValueArc, with the larger dp(28) and dp(12) sizes that
 * set this inner ring apart.
 */
package com.evtelio.bike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Inner speed arc of the landscape dashboard.
 */
public class SpeedLandArcProgressBar extends BaseArcProgressBar {

	public SpeedLandArcProgressBar(Context context) {
		super(context);
	}

	public SpeedLandArcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawValueArc(canvas, dp(28), dp(12), 0xFF00A0E9);
	}
}
