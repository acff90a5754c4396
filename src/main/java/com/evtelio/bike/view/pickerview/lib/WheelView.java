package com.evtelio.bike.view.pickerview.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtelio.bike.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. The item in the middle row is the current one; dragging moves
 * the items and, on release, the wheel settles on the item nearest the middle. Its colours are
 * the attributes wheelSelectedColor (the middle item) and wheelItemColor (the others); the
 * defaults suit a light background.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private final int selectedColor;
	private final int itemColor;
	private List<String> items = new ArrayList<String>();
	private int currentItem;
	private boolean cyclic;
	/** Drag distance not yet turned into a change of item, within half an item height. */
	private float offsetY;
	private float lastY;
	private OnItemSelectedListener onItemSelectedListener;

	public interface OnItemSelectedListener {
		void onItemSelected(int index);
	}

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (40 * density);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
		selectedColor = a.getColor(R.styleable.WheelView_wheelSelectedColor, 0xFF333333);
		itemColor = a.getColor(R.styleable.WheelView_wheelItemColor, 0xFFAAAAAA);
		a.recycle();
	}

	public void setItems(List<String> items) {
		this.items = items;
		setCurrentItem(currentItem);
	}

	/**
	 * An index past either end is moved to that end.
	 */
	public void setCurrentItem(int currentItem) {
		this.currentItem = Math.max(0, Math.min(currentItem, items.size() - 1));
		offsetY = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * A cyclic wheel goes on from the last item to the first and back.
	 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = items.size();
		float centreY = getHeight() / 2f;
		paint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, centreY - itemHeight / 2f, getWidth(), centreY - itemHeight / 2f, paint);
		canvas.drawLine(0, centreY + itemHeight / 2f, getWidth(), centreY + itemHeight / 2f, paint);
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic && size > 0) {
				index = ((index % size) + size) % size;
			} else if (index < 0 || index >= size) {
				continue;
			}
			float y = centreY + i * itemHeight + offsetY;
			paint.setColor(Math.abs(y - centreY) < itemHeight / 2f ? selectedColor : itemColor);
			canvas.drawText(items.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				offsetY += event.getY() - lastY;
				lastY = event.getY();
				// Dragging down brings the item above into the middle, dragging up the one below.
				while (offsetY > itemHeight / 2f && (cyclic || currentItem > 0)) {
					currentItem = currentItem == 0 ? items.size() - 1 : currentItem - 1;
					offsetY -= itemHeight;
				}
				while (offsetY < -itemHeight / 2f && (cyclic || currentItem < items.size() - 1)) {
					currentItem = currentItem == items.size() - 1 ? 0 : currentItem + 1;
					offsetY += itemHeight;
				}
				offsetY = Math.max(-itemHeight / 2f, Math.min(offsetY, itemHeight / 2f));
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				offsetY = 0;
				invalidate();
				if (onItemSelectedListener != null) {
					onItemSelectedListener.onItemSelected(currentItem);
				}
				break;
		}
		return true;
	}
}
