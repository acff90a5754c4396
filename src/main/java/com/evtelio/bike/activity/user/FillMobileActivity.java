/*
 * Screen where the user enters a phone number with a country dial code and requests a verification
 * code for one of several flows. The intent's mode_fill_code, email and password choose the flow
 * and the title. The dial code and country label come from shared preferences and can be changed
 * by picking a country, which comes back through onActivityResult. Pressing next validates the
 * number, shows a loading view and sends one of four requests. Each callback hides the loading
 * view, then either opens VerifyCodeActivity with the number, code, email, password and mode, or
 * shows the server's message.
 */
package com.evtelio.bike.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.CountrySelectActivity;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.manager.SharePreferencesManager;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo_https.PhoneVerifyResponse;
import com.evtelio.bike.util.ButtonUtil;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.StringUtils;
import com.evtelio.bike.util.UIUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 填写手机号页
 *
 */
public class FillMobileActivity extends BaseActivity{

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
	@Bind(R.id.tv_code)
    TextView tvCode;
	@Bind(R.id.split_1)
	View split1;
	@Bind(R.id.et_moblie)
	EditText etMoblie;
	@Bind(R.id.split_2)
	View split2;
	@Bind(R.id.btn_next)
	Button btnNext;
    @Bind(R.id.tv_bottom)
	TextView tvBottom;
	@Bind(R.id.rl_layout)
	RelativeLayout rl_layout;
	/**
	 * Flow selector read from the intent: 6001 password reset, 6002 number change, 6003 phone
	 * sign-up, 6004 email sign-up. It is 0 when absent, and 0 is then resolved by whether an email
	 * was passed.
	 */
	private int mModeFillCode;
	private  String mEmail;
	private  String mPassword;
	/**
	 * Dial code sent with every request, defaulting to +86 and replaced by the country picker's
	 * result.
	 */
	private String mCode;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// getRemoteData runs first because initView reads the mode. ButterKnife.bind must come
		// before addListener and initView, since both use the bound fields.
		getRemoteData();
		setContentView(R.layout.activity_verify_mobile);
		ButterKnife.bind(this);
		addListener();
		initView();
	}

	private void getRemoteData(){
		mEmail = getIntent().getStringExtra("email");
		mPassword = getIntent().getStringExtra("password");
		 mModeFillCode = this.getIntent().getIntExtra("mode_fill_code",0);
	}

	private void initView(){
		// The label and the dial code are stored under two separate keys, each with its own
		// default: the China string and +86.
		SharePreferencesManager mSharePreferencesManager = new SharePreferencesManager(this, "com.evtelio.bike_preferences");
		String country  = mSharePreferencesManager.getString("origin_country",getResources().getString(R.string.login_china));
		mCode = mSharePreferencesManager.getString("origin_code","+86");
		tvCode.setText(country);
		// Only the title and styling vary by mode, and mode 0 or any unlisted value keeps the
		// layout defaults. Only 6001 shows the switch-to-email link.
		switch (mModeFillCode){
			case 6001:   //找回密码
				tvHeaderTitle.setText(getResources().getString(R.string.login_find_psw_by_phone));
				tvBottom.setVisibility(View.VISIBLE);
				break;
			case 6002:   //个人中心更新
				tvHeaderTitle.setText(getResources().getString(R.string.login_tittle_mobile_reset));
				rl_layout.setBackgroundColor(Color.parseColor("#161616"));
				tvHeaderTitle.setTextColor(Color.parseColor("#ffffff"));
				btnBack.setImageResource(R.drawable.back_white);
				tvHeaderTitle.setTypeface(null,Typeface.NORMAL);
				break;
			case 6003:     //未登录下的手机注册
				tvHeaderTitle.setText(getResources().getString(R.string.login_title_ver_phone));
				break;
			case 6004:     //未登录下的邮箱注册
				tvHeaderTitle.setText(getResources().getString(R.string.login_title_ver_phone));
				break;
		}
	}

	private void addListener(){
		// Next starts unclickable, before ButtonUtil.isShowButton is wired to the button and the
		// number field.
		btnNext.setClickable(false);
		ButtonUtil.isShowButton(btnNext,etMoblie); //下一步是否可选择
	}
	@OnClick ({R.id.btn_back,R.id.btn_next,R.id.rl_select_country,R.id.tv_bottom})
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_next:
				String moblie = etMoblie.getText().toString().trim();
				// An empty code, for example from a picker result that lacks national_code, falls
				// back to +86, so the check below always has a code to compare.
				if(StringUtils.isEmpty(mCode)){
					mCode = "+86";
				}
				if(StringUtils.isEmpty(moblie)){
					UIUtils.toastFalse(this,getResources().getString(R.string.login_phone_error_tip2));
				}else{
					// The StringUtils.isMobileLawful format check applies only to +86. Any other
					// dial code sends any non-empty number, so +1 with 5551234 goes straight to
					// getCodeByMode.
					if(!"+86".equals(mCode)){
						getCodeByMode(moblie);
					}else if(StringUtils.isMobileLawful(moblie)){
						getCodeByMode(moblie);
					}else{
						UIUtils.toastFalse(this,getResources().getString(R.string.login_phone_error_tip2));
					}
				}
				break;
			case R.id.rl_select_country:
				Intent intent = new Intent(mContext,CountrySelectActivity.class);
				intent.putExtra("mode_fill_code",mModeFillCode);
				// The mode is passed on to the picker, and 4010 is the code that onActivityResult
				// matches on.
				startActivityForResult(intent,4010);
				break;
			case R.id.tv_bottom:  //切换到邮箱找回密码
				// Replaces this screen with the email-based reset, with no transition animation.
				Intent forgotByEmailIntent = new Intent(mContext, ForgotPwdByEmailActivity.class);
				startActivity(forgotByEmailIntent);
				overridePendingTransition(0,0);
				finish();
				break;
		}
	}

	/**
	 * 判断是哪种模式，
	 */
	private void getCodeByMode(String moblie){
			// The loading view is shown before dispatch, and each request callback dismisses it.
			showLoadingView();
			if(mModeFillCode == 6002){  //修改手机号,验证当前手机号接口
				getCodeUpdateMobileGenerate(moblie,mCode);
			}else if(mModeFillCode == 6001){    //重置密码
				getCodeByResetPWD(moblie,mCode);
			}else if(mModeFillCode == 6004 || (mModeFillCode == 0 && !StringUtils.isEmpty(mEmail))){   //已登录邮箱下设置密码
				getCodeSetPwd(moblie,mCode);
			}else if(mModeFillCode == 6003 || mModeFillCode == 0){  //未登录手机号下注册
				getCodeByNotLogin(moblie,mCode);
			}
	}

	/**
	 *  跳转到验证验证码
	 */
	private void startVerifyCodeActivity(String moblie){
		Intent intent = new Intent(this,VerifyCodeActivity.class);
		intent.putExtra("phone_number",moblie);
		intent.putExtra("national_code",mCode);
		intent.putExtra("email",mEmail);
		intent.putExtra("password",mPassword);
		// Mode 0 is resolved here the same way getCodeByMode resolves it, so VerifyCodeActivity
		// receives 6003 or 6004 instead of 0.
		if(mModeFillCode == 0){   //未传模式时，根据是否有邮箱区分
			if(StringUtils.isEmpty(mEmail)){
				intent.putExtra("mode_fill_code",6003);   //表示未登录下的手机注册
			}else {
				intent.putExtra("mode_fill_code",6004);   //表示邮箱注册下的手机绑定
			}
		}else{
			intent.putExtra("mode_fill_code",mModeFillCode);
		}
		startActivity(intent);
	}

	/**
	 *  邮箱注册 密码生成验证码
	 * @param mobile  手机号
	 * @param origin  区号
     */
	private void getCodeSetPwd(final String mobile, String origin) {
		// Posts mobile and origin. On success it moves on to code entry; otherwise it toasts the
		// message carried in the response.
		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_USER_GENERATE_VERIFY, new OnRequestListener() {
			public void onResult(Session session) {
				dismissLoadingView();
				if (CommonUtils.isReturnDataSuccess(session)) {
					startVerifyCodeActivity(mobile);
				} else {
					UIUtils.toastFalse(mContext,session.getResponse().getMessage());
				}
			}
		});
		mRequest.setMothed("post");
		mRequest.put("mobile",mobile);
		mRequest.put("origin",origin);
		NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<PhoneVerifyResponse>() {}.getType());
	}

	/**
	 *  修改手机号，获取验证码
	 * @param mobile  手机号
	 * @param origin  区号
     */
	private void getCodeUpdateMobileGenerate(final String mobile, String origin) {
		// Same POST body and callback as getCodeSetPwd; only the endpoint differs.
		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_USER_MOBILE_GENERATE, new OnRequestListener() {
			public void onResult(Session session) {
				dismissLoadingView();
				if (CommonUtils.isReturnDataSuccess(session)) {
					startVerifyCodeActivity(mobile);
				} else {
					UIUtils.toastFalse(mContext,session.getResponse().getMessage());
				}
			}
		});
		mRequest.setMothed("post");
		mRequest.put("mobile",mobile);
		mRequest.put("origin",origin);
		NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<PhoneVerifyResponse>() {}.getType());
	}

	/**
	 * 未登录下状态获取验证码
	 * 进行获取验证码操作
	 * @param mobile 手机号码
	 *
	 */
	private void getCodeByNotLogin(final String mobile, String origin) {
		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_REGISTRATIONS_PHONE_VERIFY, new OnRequestListener() {
			public void onResult(Session session) {
				dismissLoadingView();
				if (CommonUtils.isReturnDataSuccess(session)) {
					startVerifyCodeActivity(mobile);
				} else {
					UIUtils.toastFalse(mContext,session.getResponse().getMessage());
				}
			}
		});
		// Unlike the other requests, this one is a GET with a parameter map. The dial code is
		// URL-encoded first, so +86 becomes %2B86 and the plus is not read as a space. If encoding
		// throws, origin is left out of the map.
		mRequest.setMothed("get");
		HashMap<String, Object> getCodeParams = new HashMap<>();
		getCodeParams.put("mobile", mobile);
		try {
			getCodeParams.put("origin", URLEncoder.encode(origin, "utf-8"));
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
		mRequest.setParams(getCodeParams);
		NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<PhoneVerifyResponse>() {}.getType());
	}

	/**
	 * 重置密码获取验证码
	 * @param mobile
	 * @param origin
     */
	private void getCodeByResetPWD(final String mobile, String origin) {
		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_PASSWORD_GENERATE_VERIFY, new OnRequestListener() {
			public void onResult(Session session) {
				dismissLoadingView();
				if (CommonUtils.isReturnDataSuccess(session)) {
					startVerifyCodeActivity(mobile);
				} else {
					UIUtils.toastFalse(mContext,session.getResponse().getMessage());
				}
			}
		});
		// Posts mobile and origin to the password-reset endpoint, with the same success and
		// failure handling as the other requests.
		mRequest.setMothed("post");
		HashMap<String, Object> getCodeParams = new HashMap<>();
		mRequest.put("mobile",mobile);
		mRequest.put("origin",origin);
		mRequest.setParams(getCodeParams);
		NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<PhoneVerifyResponse>() {}.getType());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch keys on result code 4010, which the country picker sets. The new code is kept
		// even when empty, but the label changes only when both code and name are present, showing
		// the name followed by the code.
		switch (resultCode){
			case 4010:   //选择国家区号
				Bundle bundle = data.getExtras();
				mCode = bundle.getString("national_code");
				String name = bundle.getString("national_name");
				if(!StringUtils.isEmpty(mCode)&&!StringUtils.isEmpty(name)){
					tvCode.setText(name+mCode);
				}
				break;
		}
	}

}
