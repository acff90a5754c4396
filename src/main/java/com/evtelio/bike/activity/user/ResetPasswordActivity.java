/*
 * Lets a user set a new password and then signs them in with it. Phone number, national code and
 * an origin code come in as intent extras in onCreate. Submit validates the two password fields,
 * then posts a reset request. On success, login() hands the stored number and password to
 * LoginManager, whose reply reaches mHandler; the handler closes the dialog and navigates
 * according to the fromActivity extra. Both the back button and the hardware back key open a
 * confirm dialog that can abandon the flow for the email login screen.
 */
package com.evtelio.bike.activity.user;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.activity.SettingActivity;
import com.evtelio.bike.activity.geofence.LocationActivity;
import com.evtelio.bike.activity.user.login.LoginByEmailActivity;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.manager.LoginManager;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo_https.BaseData;
import com.evtelio.bike.util.ButtonUtil;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.StringUtils;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.view.CustomDialog;
import com.evtelio.bike.view.LoadingProgressDialog;

public class ResetPasswordActivity extends BaseActivity {

	@Bind(R.id.tv_back)
	TextView tvBack;
	@Bind(R.id.btn_back)
	ImageView btnBack;
	@Bind(R.id.tv_header_title)
	TextView tvHeaderTitle;
	@Bind(R.id.tv_refresh)
	TextView tvRefresh;
	@Bind(R.id.pb_refresh)
	ProgressBar pbRefresh;
	@Bind(R.id.tv_header_btn_save)
	Button tvHeaderBtnSave;
	@Bind(R.id.et_password)
	EditText etPassword;
	@Bind(R.id.split_1)
	View split1;
	@Bind(R.id.et_confirm_password)
	EditText etConfirmPassword;
	@Bind(R.id.btn_submit)
	Button btnSubmit;
	/**
	 * Holds the validated password so that login() can sign in with the same value that was sent
	 * to the reset request.
	 */
	private String psw;
	private String mPhoneNumber;
	private String mCode;
	private String mNationalCode;
	private LoadingProgressDialog mLoadingProgressDialog;
	
	/**
	 * Read from the "fromActivity" extra, with -1 when it is absent. Only the handler reads it, to
	 * choose where to go after login.
	 */
	private int mFromActivity = -1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch, so the loading dialog opened in login() closes whatever the
			// message code is.
			mLoadingProgressDialog.dismiss();
			switch (msg.what) {
			case 1:
			case 2:

				Intent intent = new Intent();
				if (mFromActivity == 30013) {
					intent.setClass(ResetPasswordActivity.this, SettingActivity.class);
					ResetPasswordActivity.this.startActivity(intent);
				} else if (mFromActivity == 30011) {
					intent.setClass(ResetPasswordActivity.this, HomeActivity.class);
					ResetPasswordActivity.this.setResult(4003, intent);
				} else if (mFromActivity == 30014) {
					intent.setClass(ResetPasswordActivity.this, LocationActivity.class);
					ResetPasswordActivity.this.startActivity(intent);
				} else if (mFromActivity == 50001 || mFromActivity == 50002) {
				} else {
					intent.setClass(ResetPasswordActivity.this, HomeActivity.class);
					ResetPasswordActivity.this.startActivity(intent);
				}

				ResetPasswordActivity.this.finish();

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRemote();
		setContentView(R.layout.activity_reset_password);
		mFromActivity = getIntent().getIntExtra("fromActivity", -1);
		mLoadingProgressDialog = new LoadingProgressDialog(ResetPasswordActivity.this);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		// Binding must happen after setContentView and before addListener and initView, because
		// both of those use bound fields.
		ButterKnife.bind(this);
		addListener();
		initView();
	}

	private void getRemote() {
		Intent intent = getIntent();
		mPhoneNumber = intent.getStringExtra("phone_number");
		mCode = intent.getStringExtra("code");
		mNationalCode = intent.getStringExtra("national_code");
	}

	private void initView() {
		tvHeaderTitle.setText(getResources().getString(R.string.resetpassword_reserpwd));
	}

	private void addListener() {
		// 初始禁用提交按钮
		btnSubmit.setClickable(false);
		ButtonUtil.isShowButton(btnSubmit, etConfirmPassword, etPassword);
	}

	@OnClick({
			R.id.btn_submit,
			R.id.btn_back
	})
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn_submit:
			// Both inputs are trimmed, so " abc" and "abc" count as matching and the trimmed text
			// is what gets sent.
			String psw1 = etPassword.getText().toString().trim();
			String psw2 = etConfirmPassword.getText().toString().trim();
			// Checks run in order: first field empty, then second field empty, then mismatch. The
			// last two show the same message.
			if (StringUtils.isEmpty(psw1)) {
				UIUtils.toastFalse(ResetPasswordActivity.this, getResources().getString(R.string.position_nosurepwd));
				break;
			} else if (StringUtils.isEmpty(psw2)) {
				UIUtils.toastFalse(ResetPasswordActivity.this, getResources().getString(R.string.position_nomatch));
				break;
			} else if (!psw1.equals(psw2))  {
				UIUtils.toastFalse(ResetPasswordActivity.this, getResources().getString(R.string.position_nomatch));
				break;
			} else {
				// Reached only when both fields are non-empty and equal.
				mProgressDialog.show();
				requestResetPwd(mPhoneNumber, psw1, mNationalCode);
				this.psw = psw1;
			}
			break;
		case R.id.btn_back:
			this.showWaitDialog();
			break;

		}
	}
	
	private void showWaitDialog() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		String title = getResources().getString(R.string.login_prompt_tip);
		String message = getResources().getString(R.string.login_prompt_msg_psw);
		String positiveBtn = getResources().getString(R.string.bltmanager_search_bl_dialog_ok);
		customBuilder.setTitle(title).setMessage(message)
				.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Closes any open phone-entry and email-login screens before starting a fresh
				// email login, so only one login screen is left on the stack.
				EvtelioApplication.getInstance().finishActivityByClass( FillMobileActivity.class);
				EvtelioApplication.getInstance().finishActivityByClass(LoginByEmailActivity.class);
				Intent mLoginIntent = new Intent();
				mLoginIntent.setClass(ResetPasswordActivity.this, LoginByEmailActivity.class);
				ResetPasswordActivity.this.startActivity(mLoginIntent);
				ResetPasswordActivity.this.finish();
			}
		}).setNegativeButton(getResources().getString(R.string.bltmanager_search_bl_dialog_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomDialog dialog = customBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The dialog is dismissed on back key down only. Returning true consumes every key
				// event, so the dialog's own key handling never runs.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
					dialog.dismiss();
				}
				return true;
			}
		});
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// A repeat count of 0 means a held back key opens the dialog once. Returning true stops
		// the default back behaviour from finishing the activity.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			this.showWaitDialog();
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	private void requestResetPwd(String mobile, String password, String nationalCode) {
		// Posts mobile, origin (the national code) and password, and parses the reply as BaseData.
		// The loading view shown after sending is dismissed first in onResult, whatever the
		// outcome.
		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_RESET_PWD_MOBILE, new OnRequestListener() {

			@Override
			public void onResult(Session session) {
				ResetPasswordActivity.this.dismissLoadingView();
				// Only a successful reply goes on to log in; any other reply shows a network or
				// failure tip and leaves the user on this screen.
				if (CommonUtils.isReturnDataSuccess(session)) {
					login();
				} else {
					CommonUtils.accessNetWorkFailtureTip(ResetPasswordActivity.this, session);
				}
			}
		});
		mRequest.setMothed("post");
		mRequest.put("mobile", mobile);
		mRequest.put("origin", nationalCode);
		mRequest.put("password", password);
		NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<BaseData>() {
		}.getType());
		showLoadingView();
	}

	private void login() {
		mLoadingProgressDialog.show();
		// mHandler is passed in so that LoginManager's reply lands in the handler above, which
		// closes the dialog shown on the previous line.
		LoginManager manager = new LoginManager(this, mHandler, false);
		manager.mobileLogin(mPhoneNumber, psw, mNationalCode);
	}

}
