package com.evtelio.bike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Thin upper speed arc of the landscape dashboard, lying outside the inner arc.
 */
public class SpeedLandArcProgressBar2 extends BaseArcProgressBar {

	public SpeedLandArcProgressBar2(Context context) {
		super(context);
	}

	public SpeedLandArcProgressBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawArc(canvas, dp(20), dp(3), 0xFF7FD3F7, START_ANGLE, SWEEP_ANGLE * getFraction());
	}
}
