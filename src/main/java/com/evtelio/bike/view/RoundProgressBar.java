/*
 * Circular progress view that draws an outer ring, a progress arc and a filled inner circle that
 * can grow to fill the ring. setProgress, reset and startOpen store a target, use updateAngle to
 * derive the arc start and the signed change, then start one Animation subclass. Each frame
 * updates sweepAngle or clickRadius and asks for a redraw, and the last frame commits
 * targetProgress to progress. While the shared animating flag is set, toggleOpen, setProgress,
 * reset and startOpen do nothing.
 */
package com.evtelio.bike.view;

import android.annotation.SuppressLint;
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
import com.evtelio.bike.util.AppUtils;

@SuppressLint("DrawAllocation")
public class RoundProgressBar extends View {

	private Paint paint;

	private Context context;

	// 半径外的 圆环颜色
	private int cricleColor;

	// 圆环进度的颜色
	private int cricleProgressColor;

	// 中间的颜色
	private int roundClickColor;

	// 圆环宽度
	private float roundWidth;

	/**
	 * Arc start in Canvas degrees, where -90 is twelve o'clock; updateAngle moves it to the end of
	 * the committed progress.
	 */
	private int startAngle = -90;

	private BarAnimation barAnimation;

	private StartAnimation startAnimation;

	private EndAnimation endAnimation;

	private ClickAnimation clickAnimation;

	/**
	 * Animated change in progress units, not degrees; onDraw scales it by 360 / max, and it is
	 * negative while progress falls.
	 */
	private float sweepAngle;

	private boolean increasing;

	private float progressDelta;

	private int max;

	private int progress;

	/**
	 * Value that progress takes when the running animation finishes.
	 */
	private int targetProgress;

	/**
	 * Current radius of the filled inner circle, animated between 0 and maxRadius.
	 */
	private int clickRadius;

	/**
	 * Inner edge of the ring stroke, recomputed on every onDraw, so it stays 0 until the first
	 * draw.
	 */
	private int maxRadius;

	private boolean open = false;

	private boolean animating;

	/**
	 * When false, StartAnimation moves only the arc and leaves the inner circle as it is.
	 */
	private boolean reverseFlag = true;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		paint = new Paint();

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

		// Attributes are read by index in the styleable array; the defaults are an opaque red
		// ring, a green inner circle, green progress, 5 px width and max 100.
		cricleColor = mTypedArray.getColor(0, 0xFFFF0000);
		roundClickColor = mTypedArray.getColor(1, 0xFF00FF00);
		cricleProgressColor = mTypedArray.getColor(2, 0xFF00FF00);
		// The dimension is cut to whole pixels before it is stored as a float.
		roundWidth = (int) mTypedArray.getDimension(3, 5);
		max = mTypedArray.getInteger(4, 100);

		mTypedArray.recycle();

		// All four animations last 350 ms and write the same fields of this view.
		barAnimation = new BarAnimation();
		barAnimation.setDuration(350);

		clickAnimation = new ClickAnimation();
		clickAnimation.setDuration(350);

		endAnimation = new EndAnimation();
		endAnimation.setDuration(350);

		startAnimation = new StartAnimation();
		startAnimation.setDuration(350);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// While progress falls, the whole ring is painted in the progress color, and the arcs
		// below repaint the lost part in the ring color.
		int cc, cp;
		
		// 进度减少时交换圆环与进度的颜色
		if (increasing || (progress == 0 && targetProgress == 0)) {
			cc = cricleColor;
			cp = cricleProgressColor;
		} else {
			cc = cricleProgressColor;
			cp = cricleColor;
		}

		/*
		 * 画最外层的大圆环
		 */
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// The stroke is centred on this radius, so the ring's outer edge meets the view edge:
		// width 200 and roundWidth 10 give radius 95 and maxRadius 90.
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径

		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		int crc = roundClickColor;
		maxRadius = (int) (getWidth() / 2 - roundWidth);
		paint.setColor(cc); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setAntiAlias(true); // 消除锯齿
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

		/*
		 * 画进度圆弧
		 */
		if (progress != 0 || targetProgress != 0) {
			paint.setStrokeWidth(roundWidth); // 设置进度的宽度
			paint.setColor(cp); // 设置进度的颜色
			paint.setAntiAlias(true); // 消除锯齿
			RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
			paint.setStyle(Paint.Style.STROKE);/* 设置空心 */
			// Moving arc from the old progress end: with 75 falling to 25 of 100, startAngle is
			// 180 and the sweep reaches -180, ending at three o'clock.
			canvas.drawArc(oval, startAngle, (360 * sweepAngle) / max, false, paint);

			if (increasing) {
				// Integer division, so the settled arc snaps to whole degrees.
				canvas.drawArc(oval, -90, (progress * 360) / max, false, paint); // 根据进度画圆弧
			} else {
				// A negative sweep runs counterclockwise from the top over the part above
				// progress; at 25 of 100 it is -270, leaving only the first quarter in the
				// progress color.
				canvas.drawArc(oval, -90, (((max - progress) * -360) / max), false, paint); // 根据进度画圆弧
			}

			System.out.println("roundWidth : " + roundWidth + " / center : " + centre + " / radius : " + radius + " / center - radius : " + (centre - radius) + " / center + radius : " + (centre + radius));
		}

		/*
		 * 画中间的圆
		 */
		int r = clickRadius;
		paint.setColor(crc);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, centre, r, paint);
	}

	@Override
	public synchronized void setPressed(boolean pressed) {
		super.setPressed(pressed);
	}

	/**
	 * Flips open and animates the inner circle growing or shrinking.
	 */
	public synchronized void toggleOpen() {
		if (!animating) {
			open = !open;
			System.out.println("isOpen : " + open);
			startAnimation(clickAnimation);
		}
	}

	public boolean isAnimating() {
		return animating;
	}

	public boolean isOpen() {
		return open;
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
		if (!animating) {
			if (progress < 0) {
				throw new IllegalArgumentException("progress not less than 0");
			}
			// Values above max are clamped, so 150 with max 100 animates to 100.
			if (progress > max) {
				progress = max;
			}
			if (progress <= max) {
				targetProgress = progress;

				// The change is measured from the last committed progress, because progress only
				// moves on an animation's final frame.
				updateAngle(this.progress, targetProgress);
			}
			startAnimation(barAnimation);
		}
	}

	/**
	 * Animates the arc back to zero and, if the circle is open, shrinks it and marks it closed.
	 */
	public synchronized void reset() {
		if (!animating) {
			targetProgress = 0;
			updateAngle(progress, targetProgress);
			startAnimation(endAnimation);
		}
	}

	public synchronized void startOpen(int progress, boolean open) {
		if (!animating) {
			targetProgress = progress;

			AppUtils.log("start ----- > open : " + open + " / isOpen : " + this.open);

			// The inner circle animates only when the requested open state differs from the
			// current one.
			if (open == this.open) {
				reverseFlag = false;
			} else {
				reverseFlag = true;
			}
			this.open = open;

			updateAngle(this.progress, targetProgress);
			startAnimation(startAnimation);
		}
	}

	private void updateAngle(int progress, int target) {
		increasing = target > progress;
		progressDelta = target - progress;
		// Integer arithmetic: progress 25 of max 100 gives 25*360/100 - 90 = 0, which is three
		// o'clock.
		startAngle = (progress * 360 / max) - 90;
	}

	private class ClickAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);

			if (interpolatedTime < 1.0f) {
				animating = true;
				// When open, the radius grows from 0 to maxRadius; when closed, it shrinks from
				// maxRadius to 0.
				clickRadius = (int) (open ? (maxRadius * interpolatedTime) : maxRadius - (maxRadius * interpolatedTime));
			} else {
				animating = false;
				// The last frame, at interpolatedTime 1.0, pins the radius exactly and clears
				// animating.
				clickRadius = open ? maxRadius : 0;
			}

			postInvalidate();
		}

	}

	public class BarAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);

			if (interpolatedTime < 1.0f) {
				animating = true;
				sweepAngle = progressDelta * interpolatedTime;
			} else {
				animating = false;
				sweepAngle = progressDelta;
				// Progress is committed only here, so it keeps the old value during the animation.
				progress = targetProgress;
			}

			postInvalidate();
		}

	}

	public class EndAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);

			if (interpolatedTime < 1.0f) {
				animating = true;
				sweepAngle = (progressDelta * interpolatedTime);

				if (open) {
					// Shrinks only when open; a closed circle stays at radius 0.
					clickRadius = (int) (maxRadius - (maxRadius * interpolatedTime));
				}
			} else {
				sweepAngle = progressDelta;
				progress = targetProgress;

				if (open) {
					open = false;
					clickRadius = 0;
				}

				animating = false;
				reverseFlag = true;
			}

			postInvalidate();
		}

	}

	public class StartAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);

			if (interpolatedTime < 1.0f) {
				animating = true;
				sweepAngle = progressDelta * interpolatedTime;

				if (reverseFlag) {
					clickRadius = (int) (open ? (maxRadius * interpolatedTime) : maxRadius - (maxRadius * interpolatedTime));
				}
			} else {
				animating = false;
				sweepAngle = progressDelta;
				progress = targetProgress;

				if (reverseFlag) {
					clickRadius = open ? maxRadius : 0;
				}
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

	public int getRoundClickColor() {
		return roundClickColor;
	}

	public void setRoundClickColor(int roundClickColor) {
		this.roundClickColor = roundClickColor;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(int roundWidth) {
		this.roundWidth = roundWidth;
	}

}
