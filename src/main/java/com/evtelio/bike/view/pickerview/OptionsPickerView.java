package com.evtelio.bike.view.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evtelio.bike.R;
import com.evtelio.bike.view.pickerview.lib.WheelView;

import java.util.ArrayList;

/**
 * Popup at the bottom of the screen with a title, one wheel of options and a confirm button.
 * Confirming closes it and reports the chosen index; back or a touch outside closes it without
 * a choice.
 */
public class OptionsPickerView {
	private final Dialog dialog;
	private final TextView tvTitle;
	private final WheelView wvOptions1;
	private OnOptionsSelectListener optionsSelectListener;

	public interface OnOptionsSelectListener {
		/**
		 * @param options1 index in the list given to setPicker; option2 and options3 are always 0
		 */
		void onOptionsSelect(int options1, int option2, int options3);
	}

	public OptionsPickerView(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(R.layout.view_picker_options, null);
		tvTitle = (TextView) view.findViewById(R.id.picker_options_title);
		wvOptions1 = (WheelView) view.findViewById(R.id.picker_options_wheel);
		view.findViewById(R.id.picker_options_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (optionsSelectListener != null) {
					optionsSelectListener.onOptionsSelect(wvOptions1.getCurrentItem(), 0, 0);
				}
			}
		});
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setPicker(ArrayList<String> optionsItems) {
		wvOptions1.setItems(optionsItems);
	}

	public void setCyclic(boolean cyclic) {
		wvOptions1.setCyclic(cyclic);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		this.optionsSelectListener = optionsSelectListener;
	}

	public void show() {
		dialog.show();
	}
}
