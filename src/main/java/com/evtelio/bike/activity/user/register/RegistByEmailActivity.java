/*
 * Collects an email, a user name and a password for a new account. It posts them to the phone
 * registration endpoint together with the phone number and country code from the launching intent.
 * onCreate reads those extras and sets the title. onClick and onKeyDown route user actions:
 * register once the two passwords match, open the user agreement page, or ask before leaving. On a
 * successful reply the account is saved to preferences, the shared AppParams is marked logged in
 * with stored car details, the home screen opens and this screen finishes; confirming the leave
 * dialog finishes the verify-code, fill-mobile and both login screens by class and opens the email
 * login screen.
 */
package com.evtelio.bike.activity.user.register;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import com.evtelio.bike.activity.WebViewActivity;
import com.evtelio.bike.activity.user.FillMobileActivity;
import com.evtelio.bike.activity.user.VerifyCodeActivity;
import com.evtelio.bike.activity.user.login.LoginByEmailActivity;
import com.evtelio.bike.activity.user.login.LoginBySmsActivity;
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
import com.evtelio.bike.pojo_https.BaseData;
import com.evtelio.bike.pojo_https.PhoneVerifyResponse;
import com.evtelio.bike.util.Base64Utils;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.StatisticsUtil;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.view.CustomDialog;
import com.evtelio.bike.view.LoadingProgressDialog;

import java.lang.reflect.Type;

/**
 * 邮箱注册页面
 */
public class RegistByEmailActivity extends BaseActivity {

    /**
     * These fields are filled by the generated view binder during ButterKnife.bind in onCreate and
     * stay null before that call.
     */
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
    @Bind(R.id.et_email)
    EditText etEmail;
    @Bind(R.id.split_1)
    View split1;
    @Bind(R.id.et_username)
    EditText etUsername;
    @Bind(R.id.split_2)
    View split2;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.split_3)
    View split3;
    @Bind(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @Bind(R.id.split_4)
    View split4;
    @Bind(R.id.btn_register)
    Button btnRegister;
    @Bind(R.id.tv_agreement)
    TextView tvAgreement;
    /**
     * 国别码
     */
    private String mNationalCode;
    /**
     * 电话号码
     */
    private String mPhoneNumber;
    /**
     * 邮箱
     */
    private String mEmail;

    /**
     * Only the no-argument register() creates this dialog. The callbacks check it for null because
     * the phone registration path shows progress through the inherited loading view instead.
     */
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Taken from the inherited context field in onCreate. The preference helpers read it, so it is
     * null before onCreate runs.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = context;
        setContentView(R.layout.activity_regist_by_email);
        // Binding must come before initView, because initView writes to tvHeaderTitle, which is
        // null until bound.
        ButterKnife.bind(this);
        // A missing extra leaves its field null, and that null is passed unchanged to register.
        getRemoteData();
        initView();
    }

    private void initView() {
        tvHeaderTitle.setText(getResources().getString(R.string.register_btn_register_text));
    }

    private void getRemoteData() {
        Intent intent = getIntent();
        mNationalCode = intent.getStringExtra("national_code");
        mPhoneNumber = intent.getStringExtra("phone_number");
        mEmail = intent.getStringExtra("email");
    }

    @OnClick({R.id.tv_back, R.id.btn_back, R.id.btn_register, R.id.tv_agreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
            case R.id.btn_back:
                // Both back views go through the confirm dialog instead of finishing directly.
                collapseSoftInputMethod();
                showWaitDialog();
                break;
            case R.id.btn_register:
                collapseSoftInputMethod();
                // Only the two password fields are compared, both after trimming. So "abc " and
                // "abc" match, and two empty fields also match and go on to register; the email
                // and user name are not checked here.
                if (!etPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim())) {
                    UIUtils.toastFalse(this, R.string.position_nomatch);
                    break;
                }
                // The phone number and country code come from the intent and the rest from the
                // form, with each text trimmed again here.
                register(mPhoneNumber, mNationalCode, etEmail.getText().toString().trim(), etPassword.getText().toString().trim(), etUsername.getText().toString().trim());
                break;
            case R.id.tv_agreement:
                // Opens the agreement page with its address and a localized title as extras. This
                // screen is not finished, so it stays underneath.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("requst", URLConstant.HTTPS_USER_PROTOCOL);
                intent.putExtra("title", getResources().getString(R.string.user_agreement));
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first down event of a back press opens the confirm dialog and is consumed. Repeated
        // events from a held key fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            showWaitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 确认放弃注册并返回登录的提示对话框
     */
    private void showWaitDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        String titlt = getResources().getString(R.string.login_prompt_tip);
        String msg = getResources().getString((R.string.login_prompt_msg_reg));
        String btn = getResources().getString(R.string.bltmanager_search_bl_dialog_ok);
        // Confirming asks the application to finish the listed login and sign-up screens by class,
        // then opens the email login screen with a fromActivity extra and finishes this one.
        customBuilder.setTitle(titlt).setMessage(msg).setPositiveButton(btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                EvtelioApplication.getInstance().finishActivityByClass(VerifyCodeActivity.class);
                EvtelioApplication.getInstance().finishActivityByClass(FillMobileActivity.class);
                EvtelioApplication.getInstance().finishActivityByClass(LoginByEmailActivity.class);
                EvtelioApplication.getInstance().finishActivityByClass(LoginBySmsActivity.class);

                Intent login_btn = new Intent(RegistByEmailActivity.this, LoginByEmailActivity.class);
                login_btn.putExtra("fromActivity", 50002);
                startActivity(login_btn);
                finish();
            }
        }).setNegativeButton(getResources().getString(R.string.bltmanager_search_bl_dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = customBuilder.create();
        // The dialog closes only through its buttons or the back key. Outside touches are ignored,
        // and the key listener consumes every key but dismisses only on a back-key down.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return true;
                }
            }
        });
        dialog.show();
    }

    /**
     * 用户注册请求
     */
    private void register() {
        // This variant sends only email, password and nickname to the user registration endpoint
        // and parses the reply as BaseData. On success it finishes without saving the account or
        // opening the home screen.
        mLoadingProgressDialog = new LoadingProgressDialog(this);
        mLoadingProgressDialog.setCanceledOnTouchOutside(false);
        mLoadingProgressDialog.show();
        CoreNetRequest mRequest;
        mRequest = new CoreNetRequest(URLConstant.HTTPS_USER_REGISTR, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                // CommonUtils decides from the session whether the reply counts as a success. The
                // tip helper is called with the session in both branches.
                if (CommonUtils.isReturnDataSuccess(session)) {
                    if (mLoadingProgressDialog != null
                            && mLoadingProgressDialog.isShowing()) {
                        mLoadingProgressDialog.dismiss();
                    }
                    finish();
                    CommonUtils.accessNetWorkFailtureTip(RegistByEmailActivity.this, session);
                } else {
                    if (mLoadingProgressDialog != null
                            && mLoadingProgressDialog.isShowing()) {
                        mLoadingProgressDialog.dismiss();
                    }
                    CommonUtils.accessNetWorkFailtureTip(RegistByEmailActivity.this, session);
                }
            }
        });

        mRequest.setMothed("post");
        mRequest.put("email", etEmail.getText().toString().trim());
        mRequest.put("password", etPassword.getText().toString().trim());
        mRequest.put("nickname", etUsername.getText().toString().trim());

        // The anonymous TypeToken subclass keeps the generic type at runtime, so NetworkManager
        // can be told to parse the reply into BaseData.
        Type token = new TypeToken<BaseData>() {
        }.getType();
        NetworkManager.getInstance().sendRequest(mRequest, token);

    }

    /**
     * 隐藏软键盘
     */
    public void collapseSoftInputMethod() {
        UIUtils.hideSoftInputMethod(this, etEmail, false);
        UIUtils.hideSoftInputMethod(this, etPassword, false);
        UIUtils.hideSoftInputMethod(this, etUsername, false);
    }

    /**
     * 手机号 注册请求
     *
     * @param mobilePhoneNumber 手机号
     * @param origin            国别码
     * @param email             电子邮箱
     * @param password          密码
     * @param userName          用户名
     */
    private void register(String mobilePhoneNumber, String origin, final String email, final String password, final String userName) {
        // The inherited loading view is dismissed first on every reply. The mLoadingProgressDialog
        // checks below act only if a dialog from the no-argument register is still showing.
        showLoadingView();
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_REGISTRATIONS_PHONE_CREATE,
                new OnRequestListener() {
                    @Override
                    public void onResult(Session session) {
                        dismissLoadingView();
                        if (CommonUtils.isReturnDataSuccess(session)) {
                            if (mLoadingProgressDialog != null
                                    && mLoadingProgressDialog.isShowing()) {
                                mLoadingProgressDialog.dismiss();
                            }

                            // Order matters: the credentials are stored before loginSuccess starts
                            // the home screen, and finish then removes this screen. The email, not
                            // the user name, is saved as the account.
                            writeAccountToPreference(email, password);
                            loginSuccess();
                            finish();
                            CommonUtils.accessNetWorkFailtureTip(RegistByEmailActivity.this, session);

                        } else {
                            if (mLoadingProgressDialog != null
                                    && mLoadingProgressDialog.isShowing()) {
                                mLoadingProgressDialog.dismiss();
                            }
                            CommonUtils.accessNetWorkFailtureTip(RegistByEmailActivity.this, session);
                        }
                    }
                });

        mRequest.setMothed("post");
        // The field names differ from the other endpoint: username here instead of nickname, and
        // the phone number and country code go as mobile and origin.
        mRequest.put("mobile", mobilePhoneNumber);
        mRequest.put("origin", origin);
        mRequest.put("email", email);
        mRequest.put("username", userName);
        mRequest.put("password", password);
        // The reply is parsed as PhoneVerifyResponse, but the callback only checks the session for
        // success.
        Type token = new TypeToken<PhoneVerifyResponse>() {
        }.getType();
        NetworkManager.getInstance().sendRequest(mRequest, token);
    }

    /**
     * 注册成功 添加用户信息
     */
    private void loginSuccess() {

        // Marks the shared AppParams as logged in. It then rebuilds AppParams's car info from the
        // car number, Bluetooth number and model stored on the device.
        AppParams.getInstance().setLogin(true);

        // 读取已保存的车牌号、蓝牙号和车型
        String mCarNumber = BikePreferencesUtils.getCarNumber(mContext);
        String mBluetooth_number = BikePreferencesUtils.getCarBluetoothNumber(mContext);
        String mCarModel = BikePreferencesUtils.getCarModel(mContext);
        CarInfo mCarInfo = new CarInfo();
        mCarInfo.setCarBluetoothNumber(mBluetooth_number);
        mCarInfo.setCarNumber(mCarNumber);
        mCarInfo.setModel(mCarModel);
        AppParams.getInstance().setCarInfo(mCarInfo);

        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        // HomeActivity is started without flags, and the caller finishes this screen right after.
        startActivity(intent);

    }



    /**
     * 把登录的账户保存到sharepreferences
     */
    private void writeAccountToPreference(String account, String password) {
        // Writes to the named preference file under the keys username and password. Both values
        // pass through Base64Utils.encode, so a reader must decode them the same way.
        SharePreferencesManager manager = new SharePreferencesManager(
                mContext, "com.evtelio.bike_preferences");
        // 记住用户名和密码
        manager.setString("username", Base64Utils.encode(account));
        manager.setString("password", Base64Utils.encode(password));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is passed to StatisticsUtil before normal dispatch, and the result is left to
        // the default dispatch.
        StatisticsUtil.dispatchTouchEvent(this, ev); // 此处需传入当前的上下文
        return super.dispatchTouchEvent(ev);
    }
}
