/*
 * Inflates a footer whose single button is set up by showView: CLEAR_MODE shows the clear-history
 * text, NONE_RESULT shows the no-result text, and NONE_VIEW hides the button.
 */
package com.evtelio.bike.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.evtelio.bike.R;

public class NavigateFooterView {
	public View footerView;
	public Button button;
	public static final int CLEAR_MODE = 100;
	public static final int NONE_VIEW = 101;
	public static final int NONE_RESULT = 102;
	public int typeModel;

	public NavigateFooterView(Context mContext) {
		footerView = LayoutInflater.from(mContext).inflate(R.layout.view_navgate_footer, null);
		button = (Button) footerView.findViewById(R.id.btn_clear);
	}

	public void showView(int typeModel) {
		this.typeModel = typeModel;
		// Visibility is reset first so a footer hidden by NONE_VIEW reappears for another mode; an
		// unknown mode leaves the button visible with its previous text.
		button.setVisibility(View.VISIBLE);
		if (typeModel == CLEAR_MODE) {
			button.setText(R.string.navigation_clearhistory);
		} else if (typeModel == NONE_VIEW) {
			button.setVisibility(View.GONE);
		} else if (typeModel == NONE_RESULT) {
			button.setText(R.string.navigation_noresult);
		}
	}
}
