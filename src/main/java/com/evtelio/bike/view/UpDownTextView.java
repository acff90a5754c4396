package com.evtelio.bike.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolls up through a list of lines, one at a time: each line holds still for the still time,
 * then the next one scrolls in from below over the during time. After the last line it starts
 * again with the first.
 */
public class UpDownTextView extends TextView {
	private List<String> textList = new ArrayList<String>();
	private int index;
	private int during = 200;
	private int stillTime = 400;
	/** Scrolled part of the line height, 0 to 1. */
	private float offset;
	private boolean scrolling;
	private ValueAnimator animator;

	private final Runnable scrollNext = new Runnable() {
		@Override
		public void run() {
			animator = ValueAnimator.ofFloat(0f, 1f);
			animator.setDuration(during);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					offset = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					offset = 0;
					index = (index + 1) % textList.size();
					setText(textList.get(index));
					if (scrolling) {
						postDelayed(scrollNext, stillTime);
					}
				}
			});
			animator.start();
		}
	};

	public UpDownTextView(Context context) {
		super(context);
	}

	public UpDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param during scroll time of one line in milliseconds
	 */
	public void setDuring(int during) {
		this.during = during;
	}

	/**
	 * @param stillTime time a line holds still in milliseconds
	 */
	public void setStillTime(int stillTime) {
		this.stillTime = stillTime;
	}

	public void setTextList(List<String> textList) {
		boolean wasScrolling = scrolling;
		stopAutoScroll();
		this.textList = textList;
		index = 0;
		setText(textList.isEmpty() ? "" : textList.get(0));
		if (wasScrolling) {
			startAutoScroll();
		}
	}

	/**
	 * A list of fewer than two lines does not scroll.
	 */
	public void startAutoScroll() {
		stopAutoScroll();
		if (textList.size() < 2) {
			return;
		}
		scrolling = true;
		postDelayed(scrollNext, stillTime);
	}

	public void stopAutoScroll() {
		scrolling = false;
		removeCallbacks(scrollNext);
		if (animator != null) {
			animator.cancel();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (offset == 0) {
			super.onDraw(canvas);
			return;
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		Paint.FontMetrics fm = paint.getFontMetrics();
		int height = getHeight();
		float baseline = (height - fm.ascent - fm.descent) / 2 - offset * height;
		String next = textList.get((index + 1) % textList.size());
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), height);
		canvas.drawText(textList.get(index), textX(textList.get(index)), baseline, paint);
		canvas.drawText(next, textX(next), baseline + height, paint);
		canvas.restore();
	}

	private float textX(String text) {
		if ((getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
			return (getWidth() - getPaint().measureText(text)) / 2;
		}
		return getPaddingLeft();
	}
}
