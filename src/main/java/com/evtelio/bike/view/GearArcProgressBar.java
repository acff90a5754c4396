package com.evtelio.bike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Assist gear ring of the landscape dashboard: one arc segment per gear up to max, the segments
 * up to the current gear lit.
 */
public class GearArcProgressBar extends BaseArcProgressBar {

	public GearArcProgressBar(Context context) {
		super(context);
	}

	public GearArcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int segments = (int) getMaxValues();
		if (segments <= 0) {
			return;
		}
		float segment = SWEEP_ANGLE / segments;
		for (int i = 0; i < segments; i++) {
			int color = i < getCurrentValues() ? 0xFF00C8A0 : TRACK_COLOR;
			drawArc(canvas, dp(4), dp(8), color, START_ANGLE + i * segment + 2, segment - 4);
		}
	}
}
