package com.evtelio.bike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Second thin upper speed arc of the landscape dashboard, between the upper and the outer arc.
 */
public class SpeedLandArcProgressBar3 extends BaseArcProgressBar {

	public SpeedLandArcProgressBar3(Context context) {
		super(context);
	}

	public SpeedLandArcProgressBar3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawArc(canvas, dp(14), dp(2), 0xFFB2E5FA, START_ANGLE, SWEEP_ANGLE * getFraction());
	}
}
