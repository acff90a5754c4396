/*
 * Draws the value arc in blue through the base class's drawValueArc, using the dp(2) and dp(4)
 * sizes that set it apart from the other speed rings.
 */
package com.evtelio.bike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Outer speed arc of the landscape dashboard.
 */
public class SpeedLandArcOuterProgressBar extends BaseArcProgressBar {

	public SpeedLandArcOuterProgressBar(Context context) {
		super(context);
	}

	public SpeedLandArcOuterProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawValueArc(canvas, dp(2), dp(4), 0xFF00A0E9);
	}
}
