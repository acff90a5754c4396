/*
 * Phone-number login. onCreate shows the saved country and loads its dialling code into mCode; the
 * country row opens CountrySelectActivity, whose answer replaces both. The login button checks the
 * input, shows BaseActivity's spinner and calls LoginManager.mobileLogin with the number, the
 * password and mCode. mHandler closes the spinner, and on codes 1 or 2 it opens HomeActivity and
 * finishes.
 */
package com.evtelio.bike.activity.user.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtelio.bike.R;
import com.evtelio.bike.activity.CountrySelectActivity;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.manager.LoginManager;
import com.evtelio.bike.manager.SharePreferencesManager;
import com.evtelio.bike.util.StringUtils;
import com.evtelio.bike.util.UIUtils;

/**
 * Login with a phone number, its dialling code and the password through LoginManager.mobileLogin.
 */
public class LoginBySmsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvCode;
    private EditText etMobile;
    private EditText etPassword;
    /**
     * Dialling code sent as "origin": the saved "origin_code" (default "+86") until the country
     * picker returns another one.
     */
    private String mCode;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closed for any reply code; only codes 1 and 2 leave the screen.
            dismissLoadingView();
            if (msg.what == 1 || msg.what == 2) {
                startActivity(new Intent(LoginBySmsActivity.this, HomeActivity.class));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_sms);
        tvCode = (TextView) findViewById(R.id.tv_code);
        etMobile = (EditText) findViewById(R.id.et_moblie);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.rl_select_country).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        SharePreferencesManager mSharePreferencesManager = new SharePreferencesManager(this, "com.evtelio.bike_preferences");
        // The label defaults to the login_china string, which pairs with the "+86" default that
        // mCode gets on the next line.
        tvCode.setText(mSharePreferencesManager.getString("origin_country", getResources().getString(R.string.login_china)));
        mCode = mSharePreferencesManager.getString("origin_code", "+86");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rl_select_country:
                // CountrySelectActivity answers with result code 4010.
                startActivityForResult(new Intent(this, CountrySelectActivity.class), 4010);
                break;
            case R.id.btn_login:
                // Hides the keyboard before any toast or spinner appears.
                UIUtils.hideSoftInputMethod(this, etPassword, false);
                String mobile = etMobile.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                if (StringUtils.isEmpty(mobile) || StringUtils.isEmpty(password)) {
                    UIUtils.toastFalse(this, R.string.tips_erro_username_pwd_null);
                } else if ("+86".equals(mCode) && !StringUtils.isMobileLawful(mobile)) {
                    UIUtils.toastFalse(this, R.string.login_phone_error_tip2);
                } else {
                    showLoadingView();
                    // The password is trimmed, like the number, before it is sent.
                    new LoginManager(this, mHandler, false).mobileLogin(mobile, password, mCode);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is tested. The label then shows the country name directly followed by
        // its code, so "+44" is appended right after the name.
        if (resultCode == 4010 && data != null) {
            mCode = data.getStringExtra("national_code");
            tvCode.setText(data.getStringExtra("national_name") + mCode);
        }
    }

}
