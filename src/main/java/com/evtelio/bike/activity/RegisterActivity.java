/*
 * Collects an email, nickname, password and its confirmation, checks them locally, and posts a
 * registration request to the server. onCreate binds the views and click listeners. Tapping
 * register hides the keyboard and runs register(), which stops with a toast at the first failed
 * check; otherwise it shows a loading dialog and sends the request through NetworkManager. The
 * response listener dismisses that dialog and closes the screen when the response counts as
 * successful. The agreement link opens WebViewActivity, and lifecycle and touch events are
 * forwarded to StatisticsUtil.
 */
package com.evtelio.bike.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo_https.BaseData;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.StatisticsUtil;
import com.evtelio.bike.util.StringUtils;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.view.LoadingProgressDialog;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_register;
	private EditText et_email, et_username, et_password, et_confirm_password;
	private TextView tv_agreement, tv_header_title;
	/**
	 * Created anew by each register() call that passes validation, so the response listener checks
	 * it for null and showing before dismissing.
	 */
	private LoadingProgressDialog mLoadingProgressDialog;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
			case 2:
				Intent intent = new Intent();
				intent.setClass(RegisterActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// initActivity must run before addListeners, because addListeners sets listeners on the
		// button and text view that initActivity looks up.
		initActivity();
		addListeners();
		StatisticsUtil.onCreate(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPause(this);
	}

	private void initActivity() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		et_email = (EditText) findViewById(R.id.et_email);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
		btn_register = (Button) findViewById(R.id.btn_register);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		// The header title is set from a string resource, and the back button is shown.
		tv_header_title.setText(R.string.login_refister);
	}

	private void addListeners() {
		btn_register.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			collapseSoftInputMethod();
			finish();
			break;
		case R.id.btn_register:
			collapseSoftInputMethod();
			register();
			break;
		case R.id.tv_agreement:
			// Passes the user protocol address under the key "requst" and a localized title under
			// "title" to the web view screen.
			Intent intent_agreement = new Intent(RegisterActivity.this,
					WebViewActivity.class);
			intent_agreement.putExtra("requst",
					URLConstant.HTTPS_USER_PROTOCOL);
			intent_agreement.putExtra("title", getResources().getString(R.string.user_agreement));
			startActivity(intent_agreement);
			break;
		}
	}

	/**
	 * Each field is trimmed before use, so a field of only spaces counts as empty, and the
	 * password is sent without leading or trailing spaces. All four empty checks run before any
	 * format check. For example, with email "a@b" and an empty nickname, the nickname toast
	 * appears, not the email format toast.
	 */
	private void register() {
		if (TextUtils.isEmpty(et_email.getText().toString().trim())) {
			UIUtils.toastFalse(RegisterActivity.this,
					getResources().getString(R.string.tips_erro_email_null));
			return;
		}
		if (TextUtils.isEmpty(et_username.getText().toString().trim())) {
			UIUtils.toastFalse(RegisterActivity.this,
					getResources().getString(R.string.tips_erro_username_null));
			return;
		}
		if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
			UIUtils.toastFalse(RegisterActivity.this,
					getResources().getString(R.string.tips_erro_pwd_null));
			return;
		}

		if (TextUtils.isEmpty(et_confirm_password.getText().toString().trim())) {
			UIUtils.toastFalse(RegisterActivity.this,
					getResources().getString(R.string.position_nosurepwd));
			return;
		}

		// Format checks come next: email shape first, then the password rule from
		// StringUtils.isValidePwd.
		if (!StringUtils.isEmail(et_email.getText().toString().trim())) {
			UIUtils.toastFalse(RegisterActivity.this,
					getResources().getString(R.string.tips_erro_email_false));
			return;
		}
		if (!StringUtils.isValidePwd(et_password.getText().toString().trim())) {
			UIUtils.toastFalse(RegisterActivity.this,
					getResources().getString(R.string.tips_erro_pwd_false));
			return;
		}
		// Compared after trimming, so a confirmation of "abc1 " matches a password of "abc1".
		if (!et_confirm_password.getText().toString().trim()
				.equals(et_password.getText().toString().trim())) {
			UIUtils.toastFalse(RegisterActivity.this,
					getResources().getString(R.string.position_nomatch));
			return;
		}

		mLoadingProgressDialog = new LoadingProgressDialog(RegisterActivity.this);
		// Taps outside the dialog do not close it, so it stays up until the response arrives.
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		mLoadingProgressDialog.show();
		
		CoreNetRequest request = new CoreNetRequest(
				URLConstant.HTTPS_USER_REGISTR, new OnRequestListener() {

					@Override
					public void onResult(Session session) {
						// CommonUtils.isReturnDataSuccess decides success. In both branches the
						// dialog is dismissed and the session is passed to
						// accessNetWorkFailtureTip.
						if (CommonUtils.isReturnDataSuccess(session)) {
							if (mLoadingProgressDialog != null
									&& mLoadingProgressDialog.isShowing()) {
								mLoadingProgressDialog.dismiss();
							}
							// On success the activity finishes and returns to whichever screen
							// opened it.
							finish();
							CommonUtils.accessNetWorkFailtureTip(RegisterActivity.this, session);
						} else {
							if (mLoadingProgressDialog != null
									&& mLoadingProgressDialog.isShowing()) {
								mLoadingProgressDialog.dismiss();
							}
							CommonUtils.accessNetWorkFailtureTip(RegisterActivity.this, session);
						}
					}
				});
		request.setMothed("post");
		// Field names email, password and nickname are the form keys sent in the POST body.
		request.put("email", et_email.getText().toString().trim());
		request.put("password", et_password.getText().toString().trim());
		request.put("nickname", et_username.getText().toString().trim());
		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<BaseData>() {
				}.getType());

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Hides the soft keyboard for the email, password and nickname fields in turn.
	 */
	public void collapseSoftInputMethod() {
		UIUtils.hideSoftInputMethod(RegisterActivity.this, et_email, false);
		UIUtils.hideSoftInputMethod(RegisterActivity.this, et_password, false);
		UIUtils.hideSoftInputMethod(RegisterActivity.this, et_username, false);
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is reported to StatisticsUtil first. Normal dispatch then runs, and its
        // result is returned unchanged.
        StatisticsUtil.dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

}
