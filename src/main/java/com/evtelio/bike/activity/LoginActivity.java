package com.evtelio.bike.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.base.BaseDialogFragment;
import com.evtelio.bike.manager.LoginManager;
import com.evtelio.bike.manager.PreferenceHelper;
import com.evtelio.bike.map.LocationActivity;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetRequestManager;
import com.evtelio.bike.network.NetResponseListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.ui.dialog.EditeFragmentDialog;
import com.evtelio.bike.util.AppUtils;
import com.evtelio.bike.util.CredentialCipher;
import com.evtelio.bike.util.DistanceFormatter;
import com.evtelio.bike.util.ToastUtil;
import com.evtelio.bike.view.LoadingDialog;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Button loginButton;
    private Button registerButton;
    private ImageView forgetImage;
    private EditText emailEdit;
    private EditText passwordEdit;
    private LoadingDialog loadingDialog;
    private int fromActivity;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
            switch (msg.what) {
                case 1:
                case 2:
                    // Navigate according to the screen that opened the login
                    Intent intent = new Intent();
                    if (fromActivity == 30013) {
                        intent.setClass(LoginActivity.this, SettingActivity.class);
                        startActivity(intent);
                    } else if (fromActivity == 30011) {
                        intent.setClass(LoginActivity.this, MainActivity.class);
                        setResult(4003, intent);
                    } else if (fromActivity == 30014) {
                        intent.setClass(LoginActivity.this, LocationActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                    break;

                default:
                    break;
            }
        }

    };

    private BaseDialogFragment.OnContentListener contentListener = new BaseDialogFragment.OnContentListener() {

        @Override
        public void onContentEntered(Bundle contentBundle, String dialogTag) {
            if (contentBundle != null) {
                String content = contentBundle.getString("content");
                if (!TextUtils.isEmpty(content)) {
                    sendFindPasswordRequest(content);
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        AppUtils.log("-----------LoginActivity（登录）--------------");
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        fromActivity = getIntent().getIntExtra("fromActivity", -1);
        AppUtils.log("mFromActivity : "+fromActivity);
        initViews();
        initListeners();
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
                registerIntent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.iv_forget:
                hideKeyboard();
                EditeFragmentDialog et_dialog = EditeFragmentDialog.newInstance();
                Bundle askBundle = new Bundle();
                askBundle.putInt("InputType", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                et_dialog.setArguments(askBundle);
                et_dialog.show(getSupportFragmentManager(), "EditeFragmentDialog");
                et_dialog.setOnContentListener(contentListener);
                break;
            default:
                break;
        }
    }

    private void sendFindPasswordRequest(String email) {
        CoreNetRequest request = new CoreNetRequest("http://203.0.113.10/findPassword", new NetResponseListener() {

            @Override
            public void onResponse(Session session) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (AppUtils.isSuccess(session)) {

                    ToastUtil.showTip(LoginActivity.this, "已发送邮件");
                } else {
                    AppUtils.showError(LoginActivity.this, session);
                }

            }
        });
        request.setMothed("get");
        request.put("email", email);

        NetRequestManager.getInstance().sendRequest(request, new TypeToken<String>() {
        }.getType());

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(LoginActivity.this);
        }
        loadingDialog.show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void login() {

        if (TextUtils.isEmpty(emailEdit.getText().toString().trim())
                || TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
            ToastUtil.showErrorTip(LoginActivity.this, getResources().getString(R.string.tips_erro_username_pwd_null));
            return;
        }
        if (!DistanceFormatter.isValidEmail(emailEdit.getText().toString().trim())) {
            ToastUtil.showErrorTip(LoginActivity.this, getResources().getString(R.string.tips_erro_email_false));
            return;
        }
        if (DistanceFormatter.isValidPassword(passwordEdit.getText().toString().trim())) {
            loadingDialog.show();
            LoginManager loginManager = new LoginManager(LoginActivity.this, handler, false);
            loginManager.login(emailEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
        } else {
            ToastUtil.showErrorTip(LoginActivity.this, getResources().getString(R.string.tips_erro_pwd_false));
        }

    }

    private void fillSavedAccount() {
        PreferenceHelper pref = new PreferenceHelper(LoginActivity.this, "com.tisinova.bike_preferences");
        String savedUsername = CredentialCipher.decrypt(pref.getString("username", ""));
        String savedPassword = CredentialCipher.decrypt(pref.getString("password", ""));
        if (!TextUtils.isEmpty(savedUsername)) {
            emailEdit.setText(savedUsername);
            ToastUtil.moveCursorToEnd(emailEdit);
        }
        if (!TextUtils.isEmpty(savedPassword)) {
            passwordEdit.setText(savedPassword);
        }
    }

    public void hideKeyboard() {
        ToastUtil.setKeyboardVisible(LoginActivity.this, passwordEdit, false);
        ToastUtil.setKeyboardVisible(LoginActivity.this, emailEdit, false);
    }

}
