/*
 * Borderless loading dialog with a transparent-background layout, whose isLoading flag follows
 * show and dismiss.
 */
package com.evtelio.bike.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.evtelio.bike.R;

public class LoadingProgressDialogNoback extends ProgressDialog {
	private boolean isLoading;
	private Context mContext;

	public LoadingProgressDialogNoback(final Context context) {
		super(context, R.style.NoBorder_Progress);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading_trans_background);
	}

	@Override
	public void setMessage(CharSequence message) {
		super.setMessage(message);
	}

	@Override
	public void show() {
		// A BadTokenException from showing, such as when the window token is no longer valid, is
		// printed and swallowed, leaving isLoading false.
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

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Once attached, the dialog is made cancelable and the dimmed background behind it is
		// removed.
		setCancelable(true);
		if (getWindow() != null) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		// Passing true dismisses the dialog at once.
		if (cancel) {
			dismiss();
		}
	}

	public static LoadingProgressDialogNoback getInstants(Context context) {
		return new LoadingProgressDialogNoback(context);
	}
}
