/*
 * Password-reset screen where the user enters an email address and submits it to the find-password
 * endpoint. On success a tip layout is shown and the link to the phone-based reset is hidden; on
 * failure a network-error tip is shown. The link replaces this screen with FillMobileActivity in
 * password-reset mode 6001. Lifecycle and touch events are also forwarded to StatisticsUtil.
 */
package com.evtelio.bike.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.evtelio.bike.util.ButtonUtil;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.StatisticsUtil;
import com.evtelio.bike.util.UIUtils;

public class ForgotPwdByEmailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView btn_back;
    private Button btn_submit;
    private EditText emailEdit;
    private TextView tv_header_title;
    private TextView tvForgetpwdbyEmail;
    private View layout_success_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initActivity looks up the views. addListeners and initData
        // both rely on the fields that initActivity fills.
        setContentView(R.layout.activity_forgot_pwd);
        CommonUtils.log("-----------ForgotPwdActivity（忘记密码）--------------");
        initActivity();
        setupBlurView();
        addListeners();

        initData();


        StatisticsUtil.onCreate(this);
    }

    private void initActivity() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setImageResource(R.drawable.back_gray);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        emailEdit = (EditText) findViewById(R.id.et_email);
        tv_header_title=(TextView)findViewById(R.id.tv_header_title);
        layout_success_tip=findViewById(R.id.layout_success_tip);
        tvForgetpwdbyEmail = (TextView) findViewById(R.id.tv_forget_pwd_by_email);

    }

    private void setupBlurView() {
        Window v = getWindow();
        View decorView = v.getDecorView();
        decorView.findViewById(android.R.id.content);
        decorView.getBackground();

    }


    private void addListeners() {
        btn_submit.setOnClickListener(this);
        tvForgetpwdbyEmail.setOnClickListener(this);
        // Submit starts unclickable, before ButtonUtil.isShowButton is wired to it and the email
        // field.
        btn_submit.setClickable(false);
        ButtonUtil.isShowButton(btn_submit,emailEdit);


    }

    private void initData() {
        tv_header_title.setText(getResources().getString(R.string.login_find_psw_by_email));
        // The success tip starts hidden.
        showSuccessTipView(false);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Hides the keyboard, then submits the trimmed address.
                collapseSoftInputMethod();
                String email = emailEdit.getText().toString().trim();
                findPassword(email);
                break;
            case R.id.tv_forget_pwd_by_email:
                Intent intent = new Intent();
                // Mode 6001 makes FillMobileActivity show the phone-based reset title and the link
                // back to this screen. This screen finishes, so the two replace each other without
                // stacking.
                intent.putExtra("mode_fill_code", 6001);
                intent.setClass(this, FillMobileActivity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                finish();
                break;
            case R.id.btn_back:
                collapseSoftInputMethod();
                finish();
                break;
        }
    }

    private void findPassword(String email) {
        // Only emptiness is checked locally. An empty address shows a toast and sends nothing; any
        // other text goes to the server unchanged.
        if (TextUtils.isEmpty(email)) {
            UIUtils.toastFalse(this, getResources().getString(R.string.position_noemail));
        } else {
            CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_FIND_PASSWORD, new OnRequestListener() {
                public void onResult(Session session) {
                    dismissLoadingView();
                    if (CommonUtils.isReturnDataSuccess(session)) {
                        showSuccessTipView(true);
                    } else {
                        CommonUtils.accessNetWorkFailtureTip(ForgotPwdByEmailActivity.this,session);
                    }
                }
            });
            mRequest.setMothed("post");
            mRequest.put("email",email);
            NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<BaseData>() {}.getType());
            // The loading view is shown right after the request is handed to NetworkManager. The
            // callback dismisses it first, whatever the result.
            showLoadingView();
        }

    }

    /**
     * Showing the tip also hides the switch-to-phone link. Hiding the tip leaves that link as it
     * was.
     */
    private void showSuccessTipView(boolean isShow){
        if(isShow){
            btn_back.setImageResource(R.drawable.back_gray);
            layout_success_tip.setVisibility(View.VISIBLE);
            tvForgetpwdbyEmail.setVisibility(View.GONE);
        }else{
            btn_back.setImageResource(R.drawable.back_gray);
            layout_success_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    public void collapseSoftInputMethod() {
        // Hides the keyboard attached to the email field.
        UIUtils.hideSoftInputMethod(this,emailEdit, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step is forwarded to StatisticsUtil after the superclass call.
        StatisticsUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches reach StatisticsUtil before normal dispatch, and the superclass result is
        // returned unchanged.
        StatisticsUtil.dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
