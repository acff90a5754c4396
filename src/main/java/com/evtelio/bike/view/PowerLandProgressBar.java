package com.evtelio.bike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Horizontal level bar of the landscape dashboard (battery or power): a track with the value
 * filled from the left, red while the battery is low.
 */
public class PowerLandProgressBar extends BaseArcProgressBar {
	private final RectF bar = new RectF();
	private boolean lowPower;

	public PowerLandProgressBar(Context context) {
		super(context);
	}

	public PowerLandProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLowPower(boolean lowPower) {
		this.lowPower = lowPower;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float corner = getHeight() / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(TRACK_COLOR);
		bar.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(bar, corner, corner, paint);
		paint.setColor(lowPower ? 0xFFFF3B30 : 0xFF00C8A0);
		bar.right = getWidth() * getFraction();
		canvas.drawRoundRect(bar, corner, corner, paint);
	}
}
