/*
 * Builder makes a title-less dialog from the hotline layout: it fills or hides the tip, sends taps
 * on the number to the opening context when that context is a click listener, and wires the one
 * button to the caller's listener. The setters only store values; nothing is built until create().
 */
package com.evtelio.bike.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evtelio.bike.R;

/**
 * Customer-service hotline popup: the hotline number, an optional tip and one button.
 * Build it with {@link Builder}.
 */
public class HotLineDialog extends android.app.Dialog {

	public HotLineDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String tip;
		private CharSequence positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			// The text is read from the resource id right away, so the builder keeps the resolved
			// CharSequence.
			this.positiveButtonText = context.getText(text);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setTip(String tip) {
			this.tip = tip;
			return this;
		}

		public HotLineDialog create() {
			final HotLineDialog dialog = new HotLineDialog(context);
			// This must run before setContentView below, because Android rejects window features
			// requested after content is added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_hotline, null);
			TextView tvTip = (TextView) layout.findViewById(R.id.hotline_dialog_tip);
			// Only null hides the tip, and GONE also frees its space.
			if (tip == null) {
				tvTip.setVisibility(View.GONE);
			} else {
				tvTip.setText(tip);
			}
			// A tap on the number goes to the screen that opened the dialog, which starts the call.
			if (context instanceof View.OnClickListener) {
				layout.findViewById(R.id.telephone).setOnClickListener((View.OnClickListener) context);
			}
			Button btnPositive = (Button) layout.findViewById(R.id.hotline_dialog_positive);
			btnPositive.setText(positiveButtonText);
			btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button never dismisses the dialog itself; the listener receives the
					// dialog and BUTTON_POSITIVE and decides.
					positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
