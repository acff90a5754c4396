package com.evtelio.bike.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.evtelio.bike.R;

/**
 * Borderless loading spinner shown while a request runs.
 */
public class LoadingProgressDialog extends ProgressDialog {
	private boolean isLoading;

	public LoadingProgressDialog(Context context) {
		super(context, R.style.NoBorder_Progress);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading_trans_background);
	}

	/**
	 * The dialog is often shown from a network callback after its activity has gone; the
	 * BadTokenException is logged and ignored, and isLoading then stays false.
	 */
	@Override
	public void show() {
		try {
			super.show();
			isLoading = true;
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		isLoading = false;
	}

	public boolean isLoading() {
		return isLoading;
	}
}
