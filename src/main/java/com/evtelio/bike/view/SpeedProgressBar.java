/*
 * Speed gauge view that paints a base circle and then filled progress wedges inside bounds, an
 * oval set by setCentre that can reach past the view edges. setProgress clamps the value, derives
 * the start angle and signed change through updateAngle, and starts a 350 ms BarAnimation. Its
 * frames grow sweepAngle, and its last frame commits targetProgress to progress. This view has no
 * animating check, so a call made during an animation restarts it.
 */
package com.evtelio.bike.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.evtelio.bike.R;

public class SpeedProgressBar extends View {
	
	public SpeedProgressBar(Context context) {
		this(context, null);
	}

	public SpeedProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpeedProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		 
		// Reuses the RoundProgressBar attributes: index 0 for the base color, 2 for the progress
		// color and 4 for max, which defaults to 200 here.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		 
		cricleColor = mTypedArray.getColor(0, 0xFFFF0000);
		cricleProgressColor = mTypedArray.getColor(2, 0xFF00FF00);
		max = mTypedArray.getInteger(4, 200);
		
		barAnimation = new BarAnimation();
		barAnimation.setDuration(350);
		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Nothing is drawn until setCentre has created bounds.
		if (bounds == null) return;
		int cc, cp;
		// 进度减少时交换底色与进度的颜色
		if (increasing || (progress == 0 && targetProgress == 0)) {
			cc = cricleColor;
			cp = cricleProgressColor;
		} else {
			cc = cricleProgressColor;
			cp = cricleColor;
		}

		int centre = getWidth() / 2; // 获取圆心的x坐标
		
		paint.setColor(cc); // 设置圆环的颜色
		
		paint.setStyle(Paint.Style.FILL_AND_STROKE); 
		paint.setAntiAlias(true); // 消除锯齿 
		
		// Circle of radius twice the view height around (width/2, width/2) in the base color,
		// drawn beneath the wedges.
		canvas.drawCircle(centre, centre, getHeight()*2, paint);
		
		if (progress != 0 || targetProgress != 0) { 
			paint.setColor(cp); // 设置进度的颜色
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setAntiAlias(true); // 消除锯齿 
			// With useCenter true, the arcs become filled wedges; this one starts at the old
			// progress end and sweeps sweepAngle scaled to degrees.
			canvas.drawArc(bounds, startAngle, (360 * sweepAngle) / max, true, paint);

			if (increasing) { 
				canvas.drawArc(bounds, -90, (progress * 360) / max, true, paint); // 根据进度画圆弧
			} else {
				// While progress falls, the part above it is painted counterclockwise from the
				// top, so progress 50 of 200 gives -270 degrees.
				canvas.drawArc(bounds, -90, (((max - progress) * - 360) / max), true, paint); // 根据进度画圆弧
			}
		}
	}

	public synchronized int getMax() {

		return max;
	}

	/**
	 * 设置进度的最大值
	 */
	public synchronized void setMax(int max) { 
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public void setCentre(int offset){
		int x = getWidth() / 2;
		int y = (getHeight() - offset) / 2;
		// Reads getWidth and getHeight, so a call before layout gives a zero-size oval. Width 200,
		// height 100 and offset 40 give x 100, y 30 and bounds (-100, -130, 300, 170), centred at
		// (100, 20).
		bounds = new RectF(0-x, 0-x - y, (x + getWidth()), x + getHeight() - y);
	}

	
	/**
	 * 获取进度.需要同步
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 */
	public synchronized void setProgress(int progress) {
		// Negative values throw and values over max are clamped; the change is measured from the
		// last committed progress.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			targetProgress = progress;
			updateAngle(this.progress, targetProgress);
		}
		startAnimation(barAnimation);
	}

	private void updateAngle(int progress, int target) {
		increasing = target > progress;
		progressDelta = target - progress;
		// Integer degrees measured from twelve o'clock: progress 50 of max 200 gives 50*360/200 -
		// 90 = 0.
		startAngle = (progress * 360 / max) - 90;
	}

	// 圆环进度的颜色
	private int cricleProgressColor;

	// 半径外的 圆环颜色
	private int cricleColor;

	private Paint paint = new Paint();

	/**
	 * Oval holding the wedges, null until setCentre runs.
	 */
	private RectF bounds;
	
	private float sweepAngle;

	/**
	 * Last committed progress, changed only on the final animation frame.
	 */
	private int progress = 0;
	
	private boolean increasing;

	private float progressDelta;

	private int max;

	private int startAngle = -90;

	private int targetProgress;

	private BarAnimation barAnimation;

	public class BarAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);

			if (interpolatedTime < 1.0f) { 
				sweepAngle = progressDelta * interpolatedTime;
			} else {
				sweepAngle = progressDelta;
				// Progress is committed only on the last frame, when interpolatedTime reaches 1.0.
				progress = targetProgress;
			}

			postInvalidate();
		}

	}
	
	public int getCricleColor() {
		return cricleColor;
	}

	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return cricleProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
	}
	
	 
}
