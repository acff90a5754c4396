/*
 * Email-and-password login screen. onCreate reads the "fromActivity" extra, wires the buttons and
 * pre-fills the fields from the saved account. login() validates the input, shows loadingDialog
 * and hands the trimmed credentials to LoginManager along with handler. handler later closes the
 * dialog and, for message codes 1 and 2, picks the next screen from fromActivity and then
 * finishes. The register and forgot-password buttons open their own screens on top of this one.
 */
package com.evtelio.bike.activity.user.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evtelio.bike.R;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.activity.SettingActivity;
import com.evtelio.bike.activity.geofence.LocationActivity;
import com.evtelio.bike.activity.user.FillMobileActivity;
import com.evtelio.bike.activity.user.ForgotPwdByEmailActivity;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.manager.LoginManager;
import com.evtelio.bike.manager.SharePreferencesManager;
import com.evtelio.bike.util.Base64Utils;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.StringUtils;
import com.evtelio.bike.util.ToastUtil;
import com.evtelio.bike.view.LoadingDialog;

public class LoginByEmailActivity extends BaseActivity implements View.OnClickListener {

    private Button loginButton;
    private Button registerButton;
    private ImageView forgetImage;
    private EditText emailEdit;
    private EditText passwordEdit;
    private LoadingDialog loadingDialog;
    /**
     * Holds the "fromActivity" extra of the opening intent, or -1 when it is absent; only handler
     * reads it, to choose where to go after login.
     */
    private int fromActivity;

    /**
     * Built while the activity is being created, so it is bound to the main thread's looper and
     * its messages can touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closed for every message code, so replies other than 1 and 2 also clear the dialog
            // but leave the login screen open.
            loadingDialog.dismiss();
            switch (msg.what) {
                case 1:
                case 2:
                    // Navigate according to the screen that opened the login
                    Intent intent = new Intent();
                    // Example: with no extra, fromActivity is -1, matches none of the listed
                    // values and falls to the last branch, which starts HomeActivity.
                    if (fromActivity == 30013) {
                        intent.setClass(LoginByEmailActivity.this, SettingActivity.class);
                        startActivity(intent);
                    } else if (fromActivity == 30011) {
                        intent.setClass(LoginByEmailActivity.this, HomeActivity.class);
                        // Nothing is started here; the intent goes back to the calling screen as
                        // its result, with code 4003.
                        setResult(4003, intent);
                    } else if (fromActivity == 30014) {
                        intent.setClass(LoginByEmailActivity.this, LocationActivity.class);
                        startActivity(intent);
                    } else if (fromActivity == 50001 || fromActivity == 50002 || fromActivity == 30020) {
                        // The opening screen is still below this one: finishing returns to it.
                    } else {
                        intent.setClass(LoginByEmailActivity.this, HomeActivity.class);
                        startActivity(intent);
                    }
                    // Reached from every branch, so the login screen never stays on the back stack
                    // after codes 1 or 2.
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
        setContentView(R.layout.activity_login);
        CommonUtils.log("-----------LoginByEmailActivity（登录）--------------");
        // One dialog is reused for every attempt; a touch outside it does not dismiss it while a
        // request runs.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        fromActivity = getIntent().getIntExtra("fromActivity", -1);
        CommonUtils.log("mFromActivity : "+fromActivity);
        initViews();
        initListeners();
        // initViews must run before initListeners and initData, because both use the fields it
        // assigns.
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViews() {
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        loginButton = (Button) findViewById(R.id.btn_login);
        registerButton = (Button) findViewById(R.id.btn_reg);
        emailEdit = (EditText) findViewById(R.id.et_email);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        forgetImage = (ImageView) findViewById(R.id.iv_forget);
    }

    private void initListeners() {
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetImage.setOnClickListener(this);
    }

    private void initData() {
        fillSavedAccount();
    }

    @Override
    public void onClick(View v) {
        // Every handled button hides the keyboard before acting.
        switch (v.getId()) {
            case R.id.btn_back:
                hideKeyboard();
                finish();
                break;
            case R.id.btn_login:
                hideKeyboard();
                login();
                break;
            case R.id.btn_reg:
                hideKeyboard();
                Intent registerIntent = new Intent();
                registerIntent.setClass(LoginByEmailActivity.this, FillMobileActivity.class);
                registerIntent.putExtra("mode_fill_code", 6003);
                startActivity(registerIntent);
                break;
            case R.id.iv_forget:
                hideKeyboard();
                Intent forgetIntent = new Intent();
                forgetIntent.setClass(LoginByEmailActivity.this, ForgotPwdByEmailActivity.class);
                startActivity(forgetIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void login() {

        // The checks run in order and stop at the first failure, each with its own toast: empty
        // email or password, then email format, then the password rule. Only input that passes all
        // three starts a request. Values are trimmed, so "   " counts as empty and surrounding
        // spaces never reach LoginManager.
        if (TextUtils.isEmpty(emailEdit.getText().toString().trim())
                || TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
            ToastUtil.showErrorTip(LoginByEmailActivity.this, getResources().getString(R.string.tips_erro_username_pwd_null));
            return;
        }
        if (!StringUtils.isEmail(emailEdit.getText().toString().trim())) {
            ToastUtil.showErrorTip(LoginByEmailActivity.this, getResources().getString(R.string.tips_erro_email_false));
            return;
        }
        if (StringUtils.isValidePwd(passwordEdit.getText().toString().trim())) {
            // Shown before the request starts, so the dismiss in handler always has a shown dialog
            // to close.
            loadingDialog.show();
            // A fresh LoginManager is built for each attempt and posts its result to handler.
            LoginManager loginManager = new LoginManager(LoginByEmailActivity.this, handler, false);
            loginManager.Login(emailEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
        } else {
            ToastUtil.showErrorTip(LoginByEmailActivity.this, getResources().getString(R.string.tips_erro_pwd_false));
        }

    }

    /**
     * Reads "username" and "password" from "com.evtelio.bike_preferences" and Base64-decodes both.
     * Each field is filled only when its decoded text is not empty.
     */
    private void fillSavedAccount() {
        SharePreferencesManager pref = new SharePreferencesManager(LoginByEmailActivity.this, "com.evtelio.bike_preferences");
        String savedUsername = Base64Utils.decode(pref.getString("username", ""));
        String savedPassword = Base64Utils.decode(pref.getString("password", ""));
        if (!TextUtils.isEmpty(savedUsername)) {
            emailEdit.setText(savedUsername);
            // Puts the cursor after the pre-filled address so typing continues it.
            ToastUtil.moveCursorToEnd(emailEdit);
        }
        if (!TextUtils.isEmpty(savedPassword)) {
            passwordEdit.setText(savedPassword);
        }
    }

    /**
     * Closes the keyboard for both fields, because either one may hold the focus.
     */
    public void hideKeyboard() {
        ToastUtil.setKeyboardVisible(LoginByEmailActivity.this, passwordEdit, false);
        ToastUtil.setKeyboardVisible(LoginByEmailActivity.this, emailEdit, false);
    }

}
