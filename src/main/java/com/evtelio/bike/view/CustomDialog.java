/*
 * Builder gathers texts and click listeners, and create inflates the dialog_custom layout, fills
 * its three text views and two buttons, and returns the dialog. A text left unset hides its view.
 * Setters return the builder for chaining, and nothing is built until create, so they may be
 * called in any order. A tap calls the stored listener with the dialog and that button's
 * BUTTON_POSITIVE or BUTTON_NEGATIVE code.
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
 * Prompt with a title, an optional second title line and message, and one or two buttons.
 * Build it with {@link Builder}.
 */
public class CustomDialog extends android.app.Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private CharSequence title;
		private CharSequence title2;
		private CharSequence message;
		private CharSequence positiveButtonText;
		private CharSequence negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int title) {
			// Resolved at once with the builder's context, so an unknown id throws here rather
			// than in create.
			this.title = context.getText(title);
			return this;
		}

		/**
		 * A second title line, e.g. the new firmware version.
		 */
		public Builder setTitle_2(String title2) {
			this.title2 = title2;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getText(message);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			// toString drops any styling the resource text carries.
			return setPositiveButton(context.getText(text).toString(), listener);
		}

		/**
		 * Without a negative button the dialog shows the positive one alone.
		 */
		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getText(text).toString(), listener);
		}

		/**
		 * The button listeners get the dialog and dismiss it themselves.
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Must come before setContentView; asking for a window feature after the content is
			// set throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Inflated without a parent, so the root's own layout params are not applied.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
			setText((TextView) layout.findViewById(R.id.custom_dialog_title), title);
			setText((TextView) layout.findViewById(R.id.custom_dialog_title_2), title2);
			setText((TextView) layout.findViewById(R.id.custom_dialog_message), message);
			setButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_positive), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_negative), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void setText(TextView view, CharSequence text) {
			// null hides the view with GONE, so it takes no space; an empty string still leaves
			// the view shown.
			if (text == null) {
				view.setVisibility(View.GONE);
			} else {
				view.setText(text);
			}
		}

		private void setButton(final CustomDialog dialog, Button button, CharSequence text,
				final DialogInterface.OnClickListener listener, final int which) {
			// No text means no button, and its listener is never attached.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// which tells a listener shared by both buttons which one was tapped.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
