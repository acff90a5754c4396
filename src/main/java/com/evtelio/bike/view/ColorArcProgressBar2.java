package com.evtelio.bike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Power ring of the portrait dashboard, with the battery level as five segments on an inner
 * ring.
 */
public class ColorArcProgressBar2 extends BaseArcProgressBar {
	private int beNum;

	public ColorArcProgressBar2(Context context) {
		super(context);
	}

	public ColorArcProgressBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param beNum battery level bucket: 0 none lit, 1 (low, drawn red) to 5 (full)
	 */
	public void setBeNum(int beNum) {
		this.beNum = beNum;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawValueArc(canvas, dp(4), dp(8), 0xFFFF9500);
		float segment = SWEEP_ANGLE / 5;
		for (int i = 0; i < 5; i++) {
			int color = i >= beNum ? TRACK_COLOR : beNum == 1 ? 0xFFFF3B30 : 0xFF00C8A0;
			drawArc(canvas, dp(16), dp(4), color, START_ANGLE + i * segment + 2, segment - 4);
		}
	}
}
