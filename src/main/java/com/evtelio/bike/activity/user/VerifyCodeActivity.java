/*
 * Screen where the user enters an SMS verification code for a phone number passed in by the
 * launching Intent. It checks that code with the server in one of four flows, chosen by the
 * integer extra mode_fill_code (6001 to 6004). onCreate reads the extras, binds views with
 * ButterKnife and starts a 60-second countdown that keeps the get-code button locked; the static
 * MyHandler drives that countdown through the shared deadline field. The get-code and next buttons
 * dispatch on the same mode to pick an endpoint. Each network callback dismisses the loading view,
 * then either moves on to another screen or toasts the server's message. Back, whether from the
 * key or the button, asks for confirmation before leaving.
 */
package com.evtelio.bike.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.activity.user.login.LoginByEmailActivity;
import com.evtelio.bike.activity.user.login.LoginBySmsActivity;
import com.evtelio.bike.activity.user.register.RegistByEmailActivity;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.manager.SharePreferencesManager;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.CarInfo;
import com.evtelio.bike.pojo.User;
import com.evtelio.bike.pojo_https.PhoneVerifyResponse;
import com.evtelio.bike.util.Base64Utils;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.ButtonUtil;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.StringUtils;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.view.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

public class VerifyCodeActivity extends BaseActivity {

	@Bind(R.id.btn_get_code)
	TextView btnGetCode;
	private Context mContext;
	@Bind(R.id.btn_next)
	Button btnNext;
	@Bind(R.id.btn_back)
	ImageView btnBack;
	@Bind(R.id.pb_refresh)
	ProgressBar pbRefresh;
	@Bind(R.id.tv_phone_number)
	TextView tvPhoneNumber;
	@Bind(R.id.split_1)
	View split1;
	@Bind(R.id.rl)
	LinearLayout rl;
	@Bind(R.id.tv_back)
	TextView tvBack;
	@Bind(R.id.tv_header_title)
	TextView tvHeaderTitle;
	@Bind(R.id.tv_refresh)
	TextView tvRefresh;
	@Bind(R.id.et_moblie)
	EditText etMoblie;
	@Bind(R.id.split_2)
	View split2;
	@Bind(R.id.tv_header_btn_save)
	Button tvHeaderBtnSave;
	@Bind(R.id.rl_layout)
	RelativeLayout rlLayout;

	/**
	 * Seconds left on the resend countdown. MyHandler decrements it once per tick and puts it back
	 * to 60 when it drops below 1.
	 */
	private int deadline = 60;
	/**
	 * Flow selector read from the mode_fill_code extra. It is 0 when the extra is absent, and 0
	 * matches none of the 6001 to 6004 branches.
	 */
	private int mModeFillCode;
	private String mPhoneNumber;
	private String mNationalCode;
	private String mEmail;
	private String mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getRemoteData runs first so mModeFillCode and the phone extras are set before initView
		// reads them. addListener and initView must come after ButterKnife.bind because they touch
		// bound fields.
		super.onCreate(savedInstanceState);
		mContext = this;
		getRemoteData();
		setContentView(R.layout.activity_regist_by_sms);
		ButterKnife.bind(this);
		addListener();
		initView();
	}

	private void getRemoteData() {
		Intent intent = getIntent();
		mModeFillCode = intent.getIntExtra("mode_fill_code",
				0);
		mPhoneNumber = intent
				.getStringExtra("phone_number");
		mNationalCode = intent
				.getStringExtra("national_code");
		mEmail = intent.getStringExtra("email");
		mPassword = intent.getStringExtra("password");
	}

	private void initView() {
		// Only mode 6002 restyles the header, with a dark background, white title text and a white
		// back icon. The other three modes only set the verification-code title.
		if (mModeFillCode == 6002) {
			tvHeaderTitle.setText(getResources().getString(
					R.string.login_tittle_mobile_reset));
			rlLayout.setBackgroundColor(Color.parseColor("#161616"));
			tvHeaderTitle.setTextColor(Color.parseColor("#ffffff"));
			btnBack.setImageResource(R.drawable.back_white);
			tvHeaderTitle.setTypeface(null, Typeface.NORMAL);
		} else if (mModeFillCode == 6003) {
			tvHeaderTitle.setText(getResources().getString(
					R.string.login_title_ver_code));
		} else if (mModeFillCode == 6001) {
			tvHeaderTitle.setText(getResources().getString(
					R.string.login_title_ver_code));
		} else if (mModeFillCode == 6004) {
			tvHeaderTitle.setText(getResources().getString(
					R.string.login_title_ver_code));
		}
		// With national code "+1" and number "5550100", the label reads "+1   5550100". A missing
		// extra is printed as "null" by string concatenation.
		tvPhoneNumber.setText(mNationalCode + "   " + mPhoneNumber);
		// Starts the countdown as soon as the screen opens, so the button cannot be tapped at
		// first. The first tick arrives after 100 ms and shows 59S.
		try {
			btnGetCode.setClickable(false);
			deadline = 60;
			// Removing pending ticks before posting a new one keeps exactly one countdown chain,
			// so a restart never runs two chains at double speed.
			mHandler.removeMessages(COUNTDOWNING);
			mHandler.sendEmptyMessageDelayed(COUNTDOWNING, 100);
		} catch (Exception e) {
		}
	}

	private void addListener() {
		// Next starts unclickable. ButtonUtil.isShowButton receives both this button and the code
		// field, so any change to when Next becomes usable belongs there.
		btnNext.setClickable(false);
		ButtonUtil.isShowButton(btnNext, etMoblie);
	}

	@OnClick({ R.id.btn_back, R.id.btn_get_code, R.id.btn_next })
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			showWaitDialog();
			break;
		case R.id.btn_get_code:
			requestGetCode(mPhoneNumber, mNationalCode);
			break;
		case R.id.btn_next:
			// The entry is trimmed, so input made only of spaces counts as empty and gives the
			// error toast without sending any request.
			String code = etMoblie.getText().toString().trim();
			if (StringUtils.isEmpty(code)) {
				UIUtils.toastFalse(mContext, getResources().getString(
						R.string.login_phone_erro_tip));
				return;
			} else {
				mobileVerify(code, mPhoneNumber, mNationalCode);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) opens the dialog and consumes the event.
		// Repeats of a held back key, and all other keys, go to the default handling in super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showWaitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 取消注册对话框
	 */
	private void showWaitDialog() {
		// Confirming closes FillMobileActivity, LoginBySmsActivity and LoginByEmailActivity
		// through the application's activity tracking. In mode 6002 this screen then just
		// finishes. In other modes it first opens a fresh LoginByEmailActivity so the user lands
		// there. Cancel only dismisses the dialog.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		String title = getResources().getString(R.string.login_prompt_tip);
		String message = getResources().getString(R.string.login_prompt_msg);
		if (mModeFillCode == 6002) {
			message = getResources().getString(R.string.login_prompt_msg_phone);
		}
		String positiveBtn = getResources().getString(
				R.string.bltmanager_search_bl_dialog_ok);
		customBuilder
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveBtn,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (mModeFillCode == 6002) {
									EvtelioApplication.getInstance()
											.finishActivityByClass(
													FillMobileActivity.class);
									EvtelioApplication
											.getInstance()
											.finishActivityByClass(
													LoginBySmsActivity.class);
									EvtelioApplication
											.getInstance()
											.finishActivityByClass(
													LoginByEmailActivity.class);
									finish();
								} else {
									EvtelioApplication.getInstance()
											.finishActivityByClass(
													FillMobileActivity.class);
									EvtelioApplication
											.getInstance()
											.finishActivityByClass(
													LoginByEmailActivity.class);
									EvtelioApplication
											.getInstance()
											.finishActivityByClass(
													LoginBySmsActivity.class);
									Intent intent = new Intent(
											VerifyCodeActivity.this,
											LoginByEmailActivity.class);
									startActivity(intent);
									finish();
								}
							}
						})
				.setNegativeButton(
						getResources().getString(
								R.string.bltmanager_search_bl_dialog_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
							}
						});
		CustomDialog dialog = customBuilder.create();
		// A touch outside the dialog cannot dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back pressed while the dialog is showing dismisses it and finishes this screen,
				// without closing the other activities. Returning true consumes every key event,
				// including the back release, while the dialog is up.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					dialog.dismiss();
					finish();
				}
				return true;
			}
		});
		dialog.show();
	}

	private void mobileVerify(final String code, final String mobile,
			final String nationalCode) {
		// The loading view shown here is dismissed by whichever verifier callback runs. Mode 6004
		// sends no national code.
		showLoadingView();
		if (mModeFillCode == 6002) {
			verifyCodeByChangePhone(code, mobile, nationalCode);
		} else if (mModeFillCode == 6003) {
			verifyCodeByNotLogin(code, mobile, nationalCode);
		} else if (mModeFillCode == 6001) {
			verifyCodeByResetPwd(code, mobile, nationalCode);
		} else if (mModeFillCode == 6004) {
			verifyCodeBySetPwd(code, mobile);
		}
	}

	/**
	 * Posts mobile and code to the user mobile verify endpoint. On success it stores the
	 * credentials through saveData and opens HomeActivity without finishing this screen.
	 */
	private void verifyCodeBySetPwd(final String code, final String mobile) {
		CoreNetRequest mRequest = new CoreNetRequest(
				URLConstant.HTTPS_USER_MOBILE_VERIFY, new OnRequestListener() {

					@Override
					public void onResult(Session session) {
						dismissLoadingView();
						// Success needs two checks: CommonUtils.isReturnDataSuccess must pass for
						// the session, and the body's code must equal 1. If either fails, the
						// response message is toasted.
						if (CommonUtils.isReturnDataSuccess(session)) {
							PhoneVerifyResponse resultDataBean = (PhoneVerifyResponse) session
									.getResponse().getData();
							if (1 == resultDataBean.code) {
								saveData();
								Intent intent = new Intent();

								intent.setClass(VerifyCodeActivity.this,
										HomeActivity.class);
								startActivity(intent);
							} else {
								UIUtils.toastFalse(mContext, session
										.getResponse().getMessage());
							}
						} else {
							UIUtils.toastFalse(mContext, session.getResponse()
									.getMessage());
						}
					}
				});
		mRequest.setMothed("post");
		mRequest.put("mobile", mobile);
		mRequest.put("code", code);

		NetworkManager.getInstance().sendRequest(mRequest,
				new TypeToken<PhoneVerifyResponse>() {
				}.getType());
	}

	/**
	 * Posts mobile, code and origin to the password verify endpoint. On success it opens
	 * ResetPasswordActivity with the phone and national code extras, then finishes this screen so
	 * it is no longer on the back stack.
	 */
	private void verifyCodeByResetPwd(final String code, final String mobile,
			final String nationalCode) {
		CoreNetRequest mRequest = new CoreNetRequest(
				URLConstant.HTTPS_PASSWORD_VERIFY, new OnRequestListener() {

					@Override
					public void onResult(Session session) {
						dismissLoadingView();
						if (CommonUtils.isReturnDataSuccess(session)) {
							PhoneVerifyResponse resultDataBean = (PhoneVerifyResponse) session
									.getResponse().getData();
							if (1 == resultDataBean.code) {
								Intent intent = new Intent();
								intent.setClass(VerifyCodeActivity.this,
										ResetPasswordActivity.class);
								intent.putExtra(
										"phone_number",
										mobile);
								intent.putExtra(
										"national_code",
										nationalCode);
								startActivity(intent);
								finish();
							} else {
								UIUtils.toastFalse(mContext, session
										.getResponse().getMessage());
							}
						} else {
							UIUtils.toastFalse(mContext, session.getResponse()
									.getMessage());
						}
					}
				});
		mRequest.setMothed("post");
		mRequest.put("mobile", mobile);
		mRequest.put("code", code);
		mRequest.put("origin", nationalCode);

		NetworkManager.getInstance().sendRequest(mRequest,
				new TypeToken<PhoneVerifyResponse>() {
				}.getType());
	}

	/**
	 * Uses the same endpoint and parameters as verifyCodeByResetPwd. On success it forwards phone,
	 * national code, email and password to RegistByEmailActivity and leaves this screen open. The
	 * national code extra comes from mNationalCode, which is the same value mobileVerify passes
	 * in.
	 */
	private void verifyCodeByNotLogin(final String code, final String mobile,
			final String nationalCode) {
		CoreNetRequest mRequest = new CoreNetRequest(
				URLConstant.HTTPS_PASSWORD_VERIFY, new OnRequestListener() {

					@Override
					public void onResult(Session session) {
						dismissLoadingView();
						if (CommonUtils.isReturnDataSuccess(session)) {
							PhoneVerifyResponse resultDataBean = (PhoneVerifyResponse) session
									.getResponse().getData();
							if (1 == resultDataBean.code) {
								Intent intent = new Intent(
										VerifyCodeActivity.this,
										RegistByEmailActivity.class);
								intent.putExtra(
										"phone_number",
										mobile);
								intent.putExtra(
										"national_code",
										mNationalCode);
								intent.putExtra("email",
										mEmail);
								intent.putExtra("password",
										mPassword);
								startActivity(intent);
							} else {
								UIUtils.toastFalse(mContext, session
										.getResponse().getMessage());
							}
						} else {
							UIUtils.toastFalse(mContext, session.getResponse()
									.getMessage());
						}
					}
				});
		mRequest.setMothed("post");
		mRequest.put("mobile", mobile);
		mRequest.put("code", code);
		mRequest.put("origin", nationalCode);

		NetworkManager.getInstance().sendRequest(mRequest,
				new TypeToken<PhoneVerifyResponse>() {
				}.getType());
	}

	/**
	 * On success it closes FillMobileActivity, saves the new number through refreshUser and
	 * finishes, returning to the activity beneath.
	 */
	private void verifyCodeByChangePhone(final String code,
			final String mobile, final String nationalCode) {
		CoreNetRequest mRequest = new CoreNetRequest(
				URLConstant.HTTPS_USER_CONFIRM_MOBILE_VERIFY,
				new OnRequestListener() {

					@Override
					public void onResult(Session session) {
						dismissLoadingView();
						if (CommonUtils.isReturnDataSuccess(session)) {
							PhoneVerifyResponse resultDataBean = (PhoneVerifyResponse) session
									.getResponse().getData();
							if (1 == resultDataBean.code) {
								EvtelioApplication.getInstance()
										.finishActivityByClass(
												FillMobileActivity.class);
								refreshUser(mobile, nationalCode);
								finish();
							} else {
								UIUtils.toastFalse(mContext, session
										.getResponse().getMessage());
							}
						} else {
							UIUtils.toastFalse(mContext, session.getResponse()
									.getMessage());
						}
					}
				});
		mRequest.setMothed("post");
		mRequest.put("mobile", mobile);
		mRequest.put("origin", nationalCode);
		mRequest.put("code", code);

		NetworkManager.getInstance().sendRequest(mRequest,
				new TypeToken<PhoneVerifyResponse>() {
				}.getType());
	}

	/**
	 * Writes mobile and origin Base64-encoded into the named preferences file. It then updates the
	 * in-memory user only when one exists and reports hasData.
	 */
	private void refreshUser(String mobile, String origin) {
		SharePreferencesManager preferencesManager = new SharePreferencesManager(
				mContext, "com.evtelio.bike_preferences");
		preferencesManager.setString("mobile", Base64Utils.encode(mobile));
		preferencesManager.setString("origin", Base64Utils.encode(origin));

		User user = AppParams.getInstance().getUser();
		if (user != null && user.hasData()) {
			user.setMobile(mobile);
		}
	}

	/**
	 * Stores email and password Base64-encoded under the keys username and password, then marks
	 * the app as logged in. It also rebuilds the CarInfo held by AppParams from the car number,
	 * Bluetooth number and model kept in BikePreferencesUtils.
	 */
	private void saveData() {
		SharePreferencesManager preferencesManager = new SharePreferencesManager(
				mContext, "com.evtelio.bike_preferences");
		preferencesManager.setString("username", Base64Utils.encode(mEmail));
		preferencesManager.setString("password", Base64Utils.encode(mPassword));

		AppParams.getInstance().setLogin(true);
		UIUtils.toastSuccess(mContext,
				mContext.getResources().getString(R.string.tips_sussecc_login));

		String carNumber = BikePreferencesUtils.getCarNumber(mContext);
		String bluetooth_number = BikePreferencesUtils
				.getCarBluetoothNumber(mContext);
		String model = BikePreferencesUtils.getCarModel(mContext);
		CarInfo carInfo = new CarInfo();
		carInfo.setCarBluetoothNumber(bluetooth_number);
		carInfo.setCarNumber(carNumber);
		carInfo.setModel(model);
		AppParams.getInstance().setCarInfo(carInfo);
	}

	private void requestGetCode(String phoneNumber, String nationalCode) {
		// The countdown restarts before the request is sent, so the button stays locked for 60
		// seconds even if the request fails. Modes 6002 and 6004 use the same mobile-generate
		// endpoint, 6001 uses the password endpoint and 6003 uses the registration endpoint.
		btnGetCode.setClickable(false);
		deadline = 60;
		mHandler.removeMessages(COUNTDOWNING);
		mHandler.sendEmptyMessageDelayed(COUNTDOWNING, 100);
		showLoadingView();

		if (mModeFillCode == 6002) {
			getCodeUpdateMobileGenerate(phoneNumber, nationalCode);
		} else if (mModeFillCode == 6001) {
			getCodeByResetPWD(phoneNumber, nationalCode);
		} else if (mModeFillCode == 6004) {
			getCodeSetPwd(phoneNumber, nationalCode);
		} else if (mModeFillCode == 6003) {
			getCodeByNotLogin(phoneNumber, nationalCode);
		}
	}

	/**
	 * On success the response data is read and nothing is done with it. Only a failure changes the
	 * screen, by showing the server message.
	 */
	private void getCodeSetPwd(final String mobile, final String origin) {
		CoreNetRequest mRequest = new CoreNetRequest(
				URLConstant.HTTPS_USER_MOBILE_GENERATE, new OnRequestListener() {
					@Override
					public void onResult(Session session) {
						dismissLoadingView();
						if (CommonUtils.isReturnDataSuccess(session)) {
							session.getResponse().getData();
						} else {
							UIUtils.toastFalse(mContext, session.getResponse()
									.getMessage());
						}
					}
				});
		mRequest.setMothed("post");
		mRequest.put("mobile", mobile);
		mRequest.put("origin", origin);

		NetworkManager.getInstance().sendRequest(mRequest,
				new TypeToken<PhoneVerifyResponse>() {
				}.getType());
	}

	private void getCodeUpdateMobileGenerate(final String mobile,
			final String origin) {
		CoreNetRequest mRequest = new CoreNetRequest(
				URLConstant.HTTPS_USER_MOBILE_GENERATE, new OnRequestListener() {
					@Override
					public void onResult(Session session) {
						dismissLoadingView();
						if (CommonUtils.isReturnDataSuccess(session)) {
							session.getResponse().getData();
						} else {
							UIUtils.toastFalse(mContext, session.getResponse()
									.getMessage());
						}
					}
				});
		mRequest.setMothed("post");
		mRequest.put("mobile", mobile);
		mRequest.put("origin", origin);

		NetworkManager.getInstance().sendRequest(mRequest,
				new TypeToken<PhoneVerifyResponse>() {
				}.getType());
	}

	/**
	 * The only GET request here; its parameters go through a map rather than put. origin is
	 * URL-encoded as UTF-8, so a "+" in a national code is not read as a space in the query
	 * string. If encoding throws, origin is left out of the map.
	 */
	private void getCodeByNotLogin(String phoneNumber, String nationalCode) {
		CoreNetRequest mRequest = new CoreNetRequest(
				URLConstant.HTTPS_REGISTRATIONS_PHONE_VERIFY,
				new OnRequestListener() {
					@Override
					public void onResult(Session session) {
						dismissLoadingView();
						if (CommonUtils.isReturnDataSuccess(session)) {
							session.getResponse().getData();
						} else {
							UIUtils.toastFalse(mContext, session.getResponse()
									.getMessage());
						}
					}
				});
		mRequest.setMothed("get");
		HashMap<String, Object> getCodeParams = new HashMap<String, Object>();
		getCodeParams.put("mobile", phoneNumber);
		try {
			getCodeParams.put("origin",
					URLEncoder.encode(nationalCode, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mRequest.setParams(getCodeParams);
		NetworkManager.getInstance().sendRequest(mRequest,
				new TypeToken<PhoneVerifyResponse>() {
				}.getType());
	}

	private void getCodeByResetPWD(final String mobile,
			final String nationalCode) {
		// Posts mobile and origin to the password generate endpoint. Its callback behaves like the
		// one in getCodeSetPwd.
		CoreNetRequest mRequest = new CoreNetRequest(
				URLConstant.HTTPS_PASSWORD_GENERATE_VERIFY,
				new OnRequestListener() {
					@Override
					public void onResult(Session session) {
						dismissLoadingView();
						if (CommonUtils.isReturnDataSuccess(session)) {
							session.getResponse().getData();
						} else {
							UIUtils.toastFalse(mContext, session.getResponse()
									.getMessage());
						}
					}
				});
		mRequest.setMothed("post");
		HashMap<String, Object> getCodeParams = new HashMap<String, Object>();
		mRequest.put("mobile", mobile);
		mRequest.put("origin", nationalCode);
		mRequest.setParams(getCodeParams);
		NetworkManager.getInstance().sendRequest(mRequest,
				new TypeToken<PhoneVerifyResponse>() {
				}.getType());
	}

	/**
	 * what value used for countdown ticks; it is the only message MyHandler acts on.
	 */
	private final int COUNTDOWNING = 1;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread creating the activity,
	 * which is the main thread. Ticks can therefore update views directly.
	 */
	private final MyHandler mHandler = new MyHandler(this);

	/**
	 * Static, and holding the activity only through a WeakReference, so pending delayed ticks do
	 * not keep a closed activity reachable. Once the activity is collected, ticks are dropped and
	 * the countdown stops.
	 */
	private static class MyHandler extends Handler {

		private final WeakReference<VerifyCodeActivity> mActivity;

		public MyHandler(VerifyCodeActivity activity) {
			mActivity = new WeakReference<VerifyCodeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			VerifyCodeActivity activity = mActivity.get();
			if (activity != null) {
				if (msg.what == activity.COUNTDOWNING) {
					// Trace from 60: the ticks show 59S, 58S and so on down to 1S. The next tick
					// sets deadline to 0 and shows 0S, and the branch below replaces that text at
					// once with the get-again label.
					activity.deadline--;
					// The null checks let a tick still count down when btnGetCode is not set.
					if (activity.btnGetCode != null) {
						activity.btnGetCode
								.setBackgroundResource(R.drawable.btn_login_round_bg_gray);
						activity.btnGetCode.setText("    " + activity.deadline
								+ "S    ");
					}
					// Reaching zero posts no further tick, so the countdown stays idle until
					// requestGetCode or initView restarts it.
					if (activity.deadline < 1) {
						activity.deadline = 60;
						if (activity.btnGetCode != null) {
							activity.btnGetCode
									.setText(R.string.login_btn_get_again);
							activity.btnGetCode.setClickable(true);
							activity.btnGetCode
									.setBackgroundResource(R.drawable.btn_round_bg_black);
						}
					} else {
						if (activity.btnGetCode != null) {
							activity.btnGetCode.setClickable(false);
						}
						// Each remaining tick schedules the next one a second later, so a full run
						// takes about 59.1 seconds.
						activity.mHandler.removeMessages(activity.COUNTDOWNING);
						activity.mHandler.sendEmptyMessageDelayed(
								activity.COUNTDOWNING, 1000);
					}
				}
			}
		}
	}
}
