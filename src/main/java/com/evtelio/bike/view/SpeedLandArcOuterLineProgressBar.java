/*
 * Draws radial ticks between two radii, evenly spaced over the base sweep, and colours blue those
 * the current fraction has reached.
 */
package com.evtelio.bike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Outermost tick ring of the landscape speed gauge: 41 radial ticks over the sweep, those up to
 * the current speed lit.
 */
public class SpeedLandArcOuterLineProgressBar extends BaseArcProgressBar {
	/**
	 * The loop includes both ends, so 40 gives 41 ticks.
	 */
	private static final int TICKS = 40;

	public SpeedLandArcOuterLineProgressBar(Context context) {
		super(context);
	}

	public SpeedLandArcOuterLineProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float outer = radius();
		float inner = outer - dp(6);
		paint.setStrokeWidth(dp(1.5f));
		for (int i = 0; i <= TICKS; i++) {
			double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * i / TICKS);
			// Lit means i <= fraction * 40, so 0.5 lights ticks 0 to 20. The fraction > 0 check
			// keeps tick 0 dark at zero, since 0 <= 0 would light it.
			paint.setColor(i <= getFraction() * TICKS && getFraction() > 0 ? 0xFF00A0E9 : TRACK_COLOR);
			canvas.drawLine(cx + (float) Math.cos(angle) * inner, cy + (float) Math.sin(angle) * inner,
					cx + (float) Math.cos(angle) * outer, cy + (float) Math.sin(angle) * outer, paint);
		}
	}
}
