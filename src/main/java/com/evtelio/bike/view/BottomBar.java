/*
 * Bottom navigation bar with three buttons that reports which index was tapped and leaves the
 * actual page switching to a listener. A click is turned into an index through the tag set on the
 * button and offered to the OnItemChangedListener. Only if the listener returns true is the
 * selected state moved from the previous button to the new one. The buttons are held in ViewHolder
 * fields used by init and setButtonSts. itemList keeps them in tag order, so a tag doubles as a
 * list index. While no listener is set, no click changes anything.
 */
package com.evtelio.bike.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtelio.bike.R;
import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底栏切换控件，没有内容，实现fragment切换的逻辑，由调用者实现fragment的切换，这里只提供索引数值
 * 
 * 
 */
public class BottomBar extends LinearLayout implements View.OnClickListener {
	/**
	 * Tags attached to the bike, control and me buttons; because itemList is filled in the same
	 * order, each tag is also that button's itemList index.
	 */
	private static final int TAG_0 = 0;
	private static final int TAG_1 = 1;
	private static final int TAG_2 = 2;

	private Context mContext;

	private ImageView ivDot;
	/**
	 * Index of the currently selected button, or -1 before any selection, in which case
	 * setNormalState has nothing to clear.
	 */
	private int lastButton = -1;

	private List<View> itemList;

	/**
	 * setSelectedFragment and setSelectedButtonState both do nothing while this is null.
	 */
	private OnItemChangedListener onItemChangedListener;

	// ========== 构造方法区域 =================

	public BottomBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	// ========== 私有方法区域 =================
	/**
	 * 初始化,对内部控件赋值
	 */
	private void init() {
		// The layout is inflated without a parent, so its layout parameters (wrap content, weight
		// 1) are set explicitly before it is added to this LinearLayout.
		ViewHolder.layout = LayoutInflater.from(mContext).inflate(R.layout.widget_bottom_bar, null);
		ViewHolder.layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1));
		ViewHolder.bike = ViewHolder.layout.findViewById(R.id.buttom_layout_bike);
		ivDot = (ImageView) ViewHolder.layout.findViewById(R.id.iv_dot);
		ViewHolder.control = ViewHolder.layout.findViewById(R.id.buttom_layout_control);
		ViewHolder.me = ViewHolder.layout.findViewById(R.id.buttom_layout_me);
		ViewHolder.bike.setOnClickListener(this);
		ViewHolder.control.setOnClickListener(this);
		ViewHolder.me.setOnClickListener(this);
		ViewHolder.bike.setTag(TAG_0);
		ViewHolder.control.setTag(TAG_1);
		ViewHolder.me.setTag(TAG_2);
		itemList = new ArrayList<View>();
		itemList.add(ViewHolder.bike);
		itemList.add(ViewHolder.control);
		itemList.add(ViewHolder.me);
		addView(ViewHolder.layout);
	}

	/**
	 * 设置是否显示红点，未连接时不显示
	 * 
	 * @param show
	 */
	public void setDotShow(boolean show) {
		// The dot is shown only when show is true and the saved connection flag is set; when not
		// connected it stays hidden even if show is true.
		if (ivDot != null) {
			boolean connected = BikePreferencesUtils.getConnected(EvtelioApplication.getInstance()
					.getApplicationContext());
			if (connected == false) {
				show = false;
			}
			if (show) {
				ivDot.setVisibility(View.VISIBLE);
			} else {
				ivDot.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Passing false detaches the click listener from all three buttons so taps do nothing; passing
	 * true attaches this bar again.
	 */
	public void setButtonSts(boolean sts) {
		if (sts) {
			ViewHolder.bike.setOnClickListener(this);
			ViewHolder.control.setOnClickListener(this);
			ViewHolder.me.setOnClickListener(this);
		} else {
			ViewHolder.bike.setOnClickListener(null);
			ViewHolder.control.setOnClickListener(null);
			ViewHolder.me.setOnClickListener(null);
		}
	}

	// ========== public 方法区域 =================

	@Override
	public void onClick(View v) {
		if (UIUtils.isFastClick(v)) {
			return;
		}

		int tag = (Integer) v.getTag();
		switch (tag) {
		case TAG_0:
			// The button state changes only after the listener accepts the index, so a refused
			// switch leaves the old button selected.
			if (setSelectedFragment(tag)) {
				setSelectedButtonState(tag);
			}
			break;
		case TAG_1:
			if (setSelectedFragment(tag)) {
				setSelectedButtonState(tag);
			}
			break;
		case TAG_2:
			if (setSelectedFragment(tag)) {
				setSelectedButtonState(tag);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 点击事件发生之后，设置显示对应的列表
	 * 
	 * @param index
	 */
	public boolean setSelectedFragment(int index) {
		boolean isSetSuccess = false;
		// Returns false for index -1 or when no listener is set; otherwise returns what
		// onItemChanged returns.
		if (index != -1 && onItemChangedListener != null) {
			if (index > itemList.size()) {
				throw new RuntimeException("the value of default bar item can not bigger than string array's length");
			}
			isSetSuccess = onItemChangedListener.onItemChanged(index);
		}
		return isSetSuccess;
	}

	/**
	 * 设置按钮的选中状态
	 * 
	 * @param index
	 */
	public void setSelectedButtonState(int index) {
		if (index != -1 && onItemChangedListener != null) {
			if (index > itemList.size()) {
				throw new RuntimeException("the value of default bar item can not bigger than string array's length");
			}
			// Clears the previous button first, then selects the new one and remembers it; tapping
			// the selected button again clears and reselects the same view.
			setNormalState(lastButton);
			itemList.get(index).setSelected(true);
			lastButton = index;
		}
	}

	/**
	 * 设置按钮的状态为未选中状态
	 * 
	 * @param index
	 */
	private void setNormalState(int index) {
		if (index != -1) {
			if (index > itemList.size()) {
				throw new RuntimeException("the value of default bar item can not bigger than string array's length");
			}
			itemList.get(index).setSelected(false);
		}
	}

	/**
	 * 设置监听事件
	 * 
	 * @param listener
	 */
	public void setOnItemChangedListener(OnItemChangedListener listener) {
		onItemChangedListener = listener;
	}

	// ========== 内部接口 Interfaces =================

	public interface OnItemChangedListener {
		/**
		 * Return true to accept the switch to nowIndex (0, 1 or 2) and have the bar mark that
		 * button selected; false keeps the current selection.
		 */
		boolean onItemChanged(int nowIndex);
	}

}
