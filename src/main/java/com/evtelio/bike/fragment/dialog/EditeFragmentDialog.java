/*
 * Shows an edit dialog with OK and cancel buttons, set up from its arguments: hint, initial
 * content, character limit and input type. A text watcher keeps a remaining-characters counter and
 * trims input that goes past the limit. OK checks the text against the exact input type (phone or
 * email). On success it passes the text under "content" to the inherited mListener with TAG, hides
 * the keyboard and dismisses. On failure it shows a toast and stays open. Cancel hides the
 * keyboard and dismisses without calling the listener.
 */
package com.evtelio.bike.fragment.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseDialogFragment;
import com.evtelio.bike.util.StringUtils;
import com.evtelio.bike.util.UIUtils;

/**
 * 共用的，左右分别一个按钮 的dialog 组织成弹出层的内容
 */
public class EditeFragmentDialog extends BaseDialogFragment implements
        View.OnClickListener {
    public static final String TAG = "EditeFragmentDialog";

    // 编辑框
    private EditText et_content;
    //剩余字数
    private TextView tv_left_number;

    private Button btn_ok;
    private Button btn_no;

    /**
     * Character limit taken from the leftNumber argument; 0, which is also the default, means no
     * limit, a hidden counter and no trimming.
     */
    private int leftNumber;

    /**
     * Raw InputType value from the arguments; 0 keeps the layout's input type and skips validation
     * in onClick.
     */
    private int mInputType;

    public static EditeFragmentDialog newInstance() {
        EditeFragmentDialog dialog = new EditeFragmentDialog();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_edite, container, false);
        et_content = (EditText) root.findViewById(R.id.et_content);
        tv_left_number = (TextView) root.findViewById(R.id.text_left_number);

        btn_ok = (Button) root.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        btn_no = (Button) root.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(this);

        // 获取Dialog里面要的参数
        Bundle bundle = getArguments();
        // Without arguments, leftNumber and mInputType stay 0, so the watcher never trims and OK
        // accepts any text.
        if (bundle != null) {
            String hint = bundle.getString("hint");
            String content = bundle.getString("content");
            leftNumber = bundle.getInt("leftNumber", 0);
            if (leftNumber == 0) {
                tv_left_number.setVisibility(View.GONE);
            } else {
                tv_left_number.setText(String.valueOf(leftNumber));
            }

            mInputType = bundle.getInt("InputType");

            // The counter starts at the limit minus the preset text's length; for example, a limit
            // of 20 with content "hello" shows 15.
            if (!TextUtils.isEmpty(content)) {
                et_content.setText(content);
                tv_left_number.setText(String.valueOf(leftNumber
                        - content.length()));
                // 选中文字
                UIUtils.localEditCursor(et_content);
            }

            if (!TextUtils.isEmpty(hint)) {
                et_content.setHint(hint);

            }

            // setInputType replaces the layout's input type as a whole value, so callers pass a
            // complete type such as TYPE_CLASS_PHONE.
            if (mInputType != 0) {
                // 直接设置输入类型 输入框
                et_content.setInputType(mInputType);

            }

        }

        // 设置动态显示字符的监听
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String editContent = s.toString();

                // Skips empty text and the no-limit case. Within the limit, the counter shows what
                // is left. Past it, the text is cut back to leftNumber characters, which fires
                // this watcher again and lands in the first branch with 0 left. Example: with a
                // limit of 10, pasting 14 characters keeps the first 10 and shows 0.
                if (!TextUtils.isEmpty(editContent) && leftNumber != 0) {
                    if (editContent.length() <= leftNumber)

                    {

                        tv_left_number.setText(String.valueOf(leftNumber
                                - s.toString().length()));
                    } else {
                        et_content.setText(editContent.substring(0, leftNumber));
                        tv_left_number.setText(String.valueOf(0));

                        UIUtils.localEditCursor(et_content);
                    }

                }
            }
        });

        return root;
    }

    @Override
    public void onClick(View v) {
        Bundle mData = new Bundle();
        switch (v.getId()) {
            case R.id.btn_ok:
                String content = et_content.getText().toString();

                // Validation matches the whole value exactly: TYPE_CLASS_PHONE (3) or
                // TYPE_TEXT_VARIATION_EMAIL_ADDRESS (32). A combined value such as TYPE_CLASS_TEXT
                // | TYPE_TEXT_VARIATION_EMAIL_ADDRESS (33) falls to default and is accepted
                // unchecked.
                switch (mInputType) {
                    case InputType.TYPE_CLASS_PHONE:

                        // An invalid number leaves the dialog open with a toast, so the user can
                        // correct the text.
                        if (StringUtils.isMobileLawful(content)) {
                            mData.putString("content", content);
                            mListener.OnActionTaken(mData, TAG);
                            // 隐藏键盘
                            UIUtils.hideSoftInputMethod(mActivity,
                                    et_content, false);
                            // The listener receives the text before the keyboard is hidden and the
                            // dialog is dismissed without animation.
                            dismiss();
                        } else {
                            UIUtils.toastFalse(
                                    
                                    getActivity(),
                                    getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.tips_erro_phone_false));
                        }
                        break;

                    case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:


                        // Same flow as the phone case: a valid address is reported and the dialog
                        // closes; otherwise the email error toast is shown and the dialog stays
                        // open.
                        if (StringUtils.isEmail(content)) {
                            mData.putString("content", content);
                            mListener.OnActionTaken(mData, TAG);
                            // 隐藏键盘
                            UIUtils.hideSoftInputMethod(mActivity,
                                    et_content, false);
                            dismiss();
                        } else {
                            UIUtils.toastFalse(
                                    getActivity(),
                                    getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.tips_erro_email_false));
                        }
                        break;
                    // Any other type, including 0, passes the text on as typed, even when it is
                    // empty.
                    default:
                        mData.putString("content", content);
                        mListener.OnActionTaken(mData, TAG);
                        // 隐藏键盘
                        UIUtils.hideSoftInputMethod(mActivity,
                                et_content, false);
                        dismiss();

                }

                break;

            // Cancel closes the dialog without notifying mListener.
            case R.id.btn_no:
                // 隐藏键盘
                UIUtils.hideSoftInputMethod(mActivity,
                        et_content, false);
                dismiss();
                break;
            default:
                break;
        }
    }

}
