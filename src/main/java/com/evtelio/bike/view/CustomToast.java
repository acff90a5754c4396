/*
 * Shows a toast at the top of the screen with a custom layout and keeps it in obj, so tapping the
 * toast view or calling hide() cancels it. Each showToast call builds a fresh view and Toast, and
 * hide cancels only the latest one.
 */
package com.evtelio.bike.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.evtelio.bike.R;

public class CustomToast {
	View toastRoot;
	Object obj;

	public void showToast(Context context, String text) {
		toastRoot = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
		toastRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hide();
			}
		});
		Toast toastStart = new Toast(context);
		toastStart.setGravity(Gravity.TOP, 0, 0);
		toastStart.setView(toastRoot);
		obj = toastStart;
		toastStart.show();
	}

	public void hide() {
		// Any failure, such as no toast shown yet, is swallowed, so hide() never throws.
		try {
			((Toast) obj).cancel();
		} catch (Exception e) {
		}
	}
}
