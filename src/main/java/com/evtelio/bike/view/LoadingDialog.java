/*
 * Spinner dialog in the NoBorder_Progress style.
 */
package com.evtelio.bike.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.evtelio.bike.R;

/**
 * Borderless loading spinner of the older screens.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context, R.style.NoBorder_Progress);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate, so the transparent loading layout replaces the content
		// ProgressDialog set up there.
		setContentView(R.layout.dialog_loading_trans_background);
	}
}
