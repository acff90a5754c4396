/*
 * Keeps a button's background and clickability in step with a set of text fields. isShowButton
 * attaches one shared TextWatcher to every field. After any edit, the watcher calls setShowButton,
 * which asks isEditHasEmpty whether all fields hold text. The button then switches between the
 * black clickable background and the grey unclickable one.
 */
package com.evtelio.bike.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.evtelio.bike.R;

public class ButtonUtil {

    /**
     * 解锁登记表格编辑理由，按钮显示与隐藏
     */
    public static void isShowButton(final Button mButton, final EditText... editArgs) {
        //创建TextWatcher事件，TextWatcher是一个文本改变事件监听器，只要edittext内的文本改变就会触动此事件
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after each edit in any of the fields and re-checks every field, not just the
            // one that changed.
            @Override
            public void afterTextChanged(Editable s) {
                setShowButton(mButton, editArgs);
            }
        };
        // No initial check happens here, so the button keeps its current state until the first
        // edit unless setShowButton is called separately.
        for (int j = 0; j < editArgs.length; j++) {//将mTextWatcher在传入的所有edittext中添加
            editArgs[j].addTextChangedListener(mTextWatcher);
        }
    }

    public static void setShowButton(Button mButton, EditText... editArgs)
    {
        if (isEditHasEmpty(editArgs)) {//如果传入的所有参数均不为空
            CommonUtils.log("All Edit Has Iuputed");
            mButton.setBackgroundResource(R.drawable.btn_round_bg_black);
            mButton.setClickable(true);
        } else {
            CommonUtils.log("Some Edit Has Null");
            mButton.setBackgroundResource(R.drawable.setting_btn_round_bg_grey);
            mButton.setClickable(false);
        }
    }

    /**
     * 判断登记表中的填写内容是否有空，如果有返回false，相反则返回true
     */
    public static boolean isEditHasEmpty(EditText... editArgs) {
        // Only an exact empty string counts as empty, so a field holding a single space passes.
        // With no fields at all the loop is skipped and true is returned, which enables the
        // button.
        for (int i = 0; i < editArgs.length; i++) {
            if (editArgs[i].getText().toString().equals("")) {
                return false;
            }
        }
        return true;
    }

}
