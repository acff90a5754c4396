/*
 * Download progress dialog whose views are looked up in onCreate, so the title, message and button
 * setters only take effect once the dialog has been created. setProgress stores the value and
 * posts message 0 to a Handler made in onCreate, which writes the value into the percent text and
 * the progress bar. setDownloadState and setInstallState switch between showing the cancel button
 * and the ok button, and isLoading follows show and dismiss.
 */
package com.evtelio.bike.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtelio.bike.R;

public class DownloadProgressDialog extends ProgressDialog {

	// 进度
	private int progress;
	// 消息
	private TextView message;
	// 标题
	private TextView title;
	// 进度
	private ProgressBar progress_bar;
	// 进度％
	private TextView tv_progress;
	private Button btn_cancel;
	private Button btn_ok;

	private boolean isLoading;

	private Handler mViewUpdateHandler;
	private Context mContext;
	/**
	 * Default bar maximum; a value set through setProgressMax before onCreate is applied when the
	 * bar is found.
	 */
	private int max = 100;

	public DownloadProgressDialog(final Context context) {
		super(context, R.style.loading_dialog);
		mContext = context;
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_download);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		title = (TextView) findViewById(R.id.title);
		message = (TextView) findViewById(R.id.message);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		progress_bar.setMax(max);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		mViewUpdateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// The text shows the raw progress value, not a share of max: progress 50 with
					// max 200 reads "50%" while the bar is a quarter full.
					tv_progress.setText(progress + "%");
					progress_bar.setProgress(progress);
					break;
				}
			}
		};
	}

	public void setProgressMax(int max) {
		this.max = max;
		if (progress_bar != null) {
			progress_bar.setMax(max);
		}
	}

	/**
	 * title is found in onCreate, so this must not be called before the dialog is created.
	 */
	public void setTitle(String t) {
		title.setText(t);
	}

	public void setMessage(String m) {
		message.setText(m);
	}

	@Override
	public void show() {
		super.show();
		isLoading = true;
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
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		// Passing true dismisses the dialog at once, not only on a later outside touch.
		if (cancel) {
			dismiss();
		}
	}

	@Override
	public void setProgress(int progress) {
		onProgressChanged(progress);
	}

	private void onProgressChanged(int progress) {
		this.progress = progress;
		// Before onCreate the handler is null, so the value is kept but shown only when a later
		// setProgress posts an update.
		if (mViewUpdateHandler != null) {
			mViewUpdateHandler.sendEmptyMessage(0);
		}
	}

	public void setCancelBtnLinstener(View.OnClickListener listener) {
		if (btn_cancel != null) {
			btn_cancel.setOnClickListener(listener);
		}
	}

	public void setCancelBtnText(CharSequence text) {
		if (btn_cancel != null) {
			btn_cancel.setText(text);
		}
	}

	public void setOkBtnLinstener(View.OnClickListener listener) {
		if (btn_ok != null) {
			btn_ok.setOnClickListener(listener);
		}
	}

	public void sdtOkBtnText(CharSequence text) {
		if (btn_ok != null) {
			btn_ok.setText(text);
		}
	}

	public static LoadingProgressDialog getInstants(Context context) {
		return new LoadingProgressDialog(context);
	}

	public void setDownloadState() {
		if (btn_cancel != null) {
			btn_cancel.setVisibility(View.VISIBLE);
		}
		if (btn_ok != null) {
			btn_ok.setVisibility(View.GONE);
		}
	}

	public void setInstallState() {
		if (btn_cancel != null) {
			btn_cancel.setVisibility(View.GONE);
		}
		if (btn_ok != null) {
			btn_ok.setVisibility(View.VISIBLE);
		}
	}
}
