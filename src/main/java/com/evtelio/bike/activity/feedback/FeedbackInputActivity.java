/*
 * Lets the user type feedback text, shows how many of 200 characters remain, and posts the text
 * along with account and device details. onCreate reads the category and the optional article id
 * from the intent, binds the views, and adds a text watcher that lets the confirm button be
 * clicked only while there is text. Confirming shows a loading dialog and calls feedbackPost. Its
 * listener closes the dialog, then either opens the success screen or shows an error. Leaving with
 * unsent text, by the header back button or the system back key, first asks for confirmation.
 */
package com.evtelio.bike.activity.feedback;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.User;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.view.CustomDialog;
import com.evtelio.bike.view.LoadingProgressDialog;

/**
 * 反馈输入页面
 */
public class FeedbackInputActivity extends BaseActivity {

    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @Bind(R.id.et_feedback)
    EditText etFeedback;
    @Bind(R.id.tv_feedback_tip)
    TextView tvFeedbackTip;
    @Bind(R.id.btn_sure)
    Button btnSure;
    /**
     * Feedback category taken from the launching intent. It is -1 when the extra is missing, and
     * then the confirm button does nothing.
     */
    private int kind;
    /**
     * Article id from the intent, or -1 when absent. getUserInfo adds it to the remark only when
     * it is not -1.
     */
    private int articalId;
    private LoadingProgressDialog mLoadingProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_input);
        ButterKnife.bind(this);
        kind = this.getIntent().getIntExtra("kind", -1);
        articalId = this.getIntent().getIntExtra("artical_id", -1);
        CommonUtils.log("kind------------------->" + kind);
        mLoadingProgressDialog = new LoadingProgressDialog(this);
        // Starts unclickable because the field is empty; the watcher in addListener makes it
        // clickable once text appears.
        btnSure.setClickable(false);

        initView();
        addListener();
    }

    private void initView() {
        tvHeaderTitle.setText("输入反馈内容");
        // Remaining character count. For example, 35 typed characters show 165.
        tvFeedbackTip.setText(String.valueOf(200 - etFeedback.getText().length()));
    }

    private void addListener() {

        etFeedback.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void afterTextChanged(Editable s) {
                tvFeedbackTip.setText(String.valueOf(200 - etFeedback.getText().length()));
                // Empty text gives a grey, unclickable button. Any text, even a single space,
                // makes the button clickable and changes its background.
                if (etFeedback.getText().length() < 1) {
                    btnSure.setClickable(false);
                    btnSure.setBackground(getResources().getDrawable(R.drawable.setting_btn_round_bg_grey));

                } else {
                    btnSure.setClickable(true);
                    btnSure.setBackground(getResources().getDrawable(R.drawable.btn_cir));
                }
            }
        });
    }

    @OnClick({R.id.btn_sure, R.id.btn_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                // With no category from the intent the tap is ignored and no loading dialog
                // appears.
                if (kind != -1) {
                    mLoadingProgressDialog.show();
                    // The remark string is built by getUserInfo at tap time, so it reflects the
                    // user and bike state at that moment.
                    feedbackPost(kind, etFeedback.getText().toString(), getUserInfo(articalId));
                }
                break;
            case R.id.btn_back:
                // Typed text triggers the discard dialog; an empty field closes the screen at
                // once.
                if (etFeedback != null) {
                    if (!TextUtils.isEmpty(etFeedback.getText().toString())) {
                        showDeleteDialog();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
        }
    }


    private void showDeleteDialog() {
        new CustomDialog(FeedbackInputActivity.this);
        CustomDialog.Builder builder = new CustomDialog.Builder(FeedbackInputActivity.this);
        builder.setTitle("提示");
        builder.setMessage("确定放弃反馈，返回上级界面？");

        // Confirming discards the text and closes the screen. Cancelling only closes the dialog,
        // and the text stays.
        builder.setPositiveButton(R.string.etfragment_btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.setNegativeButton(R.string.etfragment_btn_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sends a POST to the feedback URL with category, content and remark through the shared
     * NetworkManager, asking for the reply to be parsed as User.
     */
    private void feedbackPost(int catory, String content, String remark) {
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTP_SET_GET_FEEDBACK, new OnRequestListener() {

            @Override
            public void onResult(Session session) {
                // The loading dialog is closed before the result is checked, so it goes away on
                // failure as well as on success.
                if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                    mLoadingProgressDialog.dismiss();
                }
                if (CommonUtils.isReturnDataSuccess(session)) {
                    Intent intent = new Intent();
                    intent.setClass(FeedbackInputActivity.this, FeedbackSuccessActivity.class);
                    startActivity(intent);
                    // Finishing after opening the success screen means the back key cannot return
                    // to the sent text.
                    finish();
                } else {
                    CommonUtils.accessNetWorkFailtureTip(FeedbackInputActivity.this, session);
                }

            }
        });
        mRequest.setMothed("post");
        mRequest.put("category", catory); //反馈类型
        mRequest.put("content", content); //反馈内容
        mRequest.put("remark", remark);  //备注
        TypeToken<User> typeToken = new TypeToken<User>() {
        };
        NetworkManager.getInstance().sendRequest(mRequest, typeToken.getType());

    }

    /**
     * Builds a remark string of name;value pairs: nickname, phone, e-mail, product model, frame
     * number, firmware, app version and phone model. When no user is stored, the nickname, phone
     * and e-mail stay empty. If any step throws, an empty string is returned.
     */
    private String getUserInfo(int articalId) {
        String info = "";
        try {
            String name = "";
            String phone = "";
            String mail = "";
            String model = null;
            String carNum = null;
            User user = AppParams.getInstance().getUser();
            if (user != null) {
                name = user.getNickname();
                phone = user.getMobile();
                mail = user.getEmail();
            }
            String versionName = CommonUtils.getVersionName(this);
            String phoneModel = android.os.Build.MODEL;
            boolean isBound = AppParams.getInstance().isBoundBike();
            // With no bound bike, model and carNum stay null, so the remark contains the text
            // "null" for those two entries.
            if (isBound) {
                carNum = AppParams.getInstance().getCarInfo().getCarNumber();
                model = AppParams.getInstance().getCarInfo().getModel();
            }
            String sysVersion = BikePreferencesUtils.getFirmwareVersion(this);
            info = "昵称：" + name + ";" + "手机号码：" + phone + ";"
                    + "邮箱地址：" + mail + ";" + "产品型号：" + model + ";"
                    + "车架编号：" + carNum + ";" + "固件版本：" + sysVersion + ";"
                    + "App版本：" + versionName + ";" + "手机型号：" + phoneModel + ";";
            if (articalId != -1){
                info += "文章id：" + articalId + ";";
            }
            CommonUtils.log("User Info------------------>" + info);
        } catch (Exception e) {
            info = "";
        }
        return info;

    }

    @Override
    public void onBackPressed() {
        // Uses the same rule as the header back button: ask before dropping typed text, otherwise
        // close.
        if (etFeedback != null) {
            if (!TextUtils.isEmpty(etFeedback.getText().toString())) {
                showDeleteDialog();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
}
