/*
 * Screen for editing a name: it receives the current value in the "name" extra, shows it in an
 * editable field with a countdown of remaining characters out of 20, and returns the edited text.
 * onCreate binds the views and reads the intent, then initView fills the field and addLisrener
 * attaches a text watcher. The watcher keeps the counter and the confirm button's state in step on
 * every edit. Confirm hands the text back with result code 5006, while back finishes without
 * setting a result.
 */
package com.evtelio.bike.activity.warranty_card;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseActivity;

public class SetNameActivity extends BaseActivity {
    @Bind(R.id.tv_save)
    TextView tvSave;
    @Bind(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @Bind(R.id.btn_light)
    CheckBox btnLight;
    @Bind(R.id.tv_refresh)
    TextView tvRefresh;
    @Bind(R.id.pb_refresh)
    ProgressBar pbRefresh;
    @Bind(R.id.iv_tip)
    ImageView ivTip;
    @Bind(R.id.tv_header_btn_save)
    Button tvHeaderBtnSave;
    @Bind(R.id.et_nick_name)
    EditText etNickName;
    @Bind(R.id.tv_nick_name_tip)
    TextView tvNickNameTip;
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.linear_nick_name)
    LinearLayout linearNickName;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_name);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        // Kept in a field because initView reads the incoming name from it.
        intent = getIntent();
        initView();
        addLisrener();
    }

    private void initView() {
        tvHeaderBtnSave.setVisibility(View.VISIBLE);
        tvHeaderBtnSave.setText(getResources().getString(R.string.evtelio_confirm));
        tvHeaderTitle.setText(getResources().getString(R.string.warranty_name));
        String name = intent.getStringExtra("name");
        // A missing extra leaves the field empty, and the selection call then places the cursor
        // after the last character.
        etNickName.setText(name);
        etNickName.setSelection(etNickName.getText().length());
        checkIsInput();
        // Counter is 20 minus the current length, e.g. a 6-character name shows 14.
        tvNickNameTip.setText(String.valueOf(20 - etNickName.getText().length()));
    }

    private void addLisrener() {
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the same countdown as initView after each edit, then re-checks
                // whether confirm should be enabled.
                tvNickNameTip.setText(String.valueOf(20 - etNickName.getText().length()));
                SetNameActivity.this.checkIsInput();
            }
        });
    }

    @OnClick({R.id.btn_back, R.id.tv_header_btn_save})
    public void onClick(View view) {
        // Both bound buttons arrive here, and the view id picks the action.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_header_btn_save:
                // A fresh Intent carries only the edited text, under the same "name" key the
                // screen was opened with.
                Intent intent = new Intent();
                intent.putExtra("name", etNickName.getText().toString());
                setResult(5006, intent);
                finish();
                break;
        }
    }

    private void checkIsInput() {
        // Spaces are removed before the emptiness test, so a name made only of spaces counts as
        // empty, e.g. "  " disables confirm while " a" enables it.
        if (etNickName.getText().toString().replace(" ", "").equals("")) {
            // Non-clickable plus grey text marks confirm as unavailable; the else branch restores
            // clicks and white text.
            tvHeaderBtnSave.setClickable(false);
            tvHeaderBtnSave.setTextColor(getResources().getColor(R.color.control_bottom_btn_text_color_gray));
        } else {
            tvHeaderBtnSave.setClickable(true);
            tvHeaderBtnSave.setTextColor(getResources().getColor(R.color.white));
        }
    }

}
