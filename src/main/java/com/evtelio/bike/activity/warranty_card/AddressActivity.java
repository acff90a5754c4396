/*
 * Lets the user edit one address text, prefilled from the "address" extra of the starting intent,
 * and returns it to the caller. onCreate inflates the layout, binds the views, keeps the intent,
 * and then calls initView before addListener. While the user types, a counter shows 120 minus the
 * current length. The confirm button is enabled only when the text holds something other than
 * spaces. Confirm returns result code 5002 with the text under "address", while back finishes
 * without setting a result.
 */
package com.evtelio.bike.activity.warranty_card;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.evtelio.bike.util.UIUtils;

public class AddressActivity extends BaseActivity {

    @Bind(R.id.btn_back)
    ImageView btnBack;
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
    /**
     * The starting intent, stored in onCreate before initView reads the prefill from it.
     */
    private Intent intent;
    @Bind(R.id.et_address)
    EditText etAddress;
    @Bind(R.id.tv_address_tip)
    TextView tvAddressTip;
    @Bind(R.id.linear_address)
    LinearLayout linearAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // Must follow setContentView because the binder looks the views up in the inflated layout.
        ButterKnife.bind(this);
        intent = getIntent();
        initView();
        addListener();
    }

    private void initView() {
        tvHeaderBtnSave.setVisibility(View.VISIBLE);
        tvHeaderTitle.setText(getResources().getString(R.string.warranty_address));
        // Returns null when the caller sent no extra, and the EditText then shows empty text.
        String address= intent.getStringExtra("address");
        etAddress.setText(address);
        // Puts the cursor after the prefilled text so that typing appends to it.
        etAddress.setSelection(etAddress.getText().length());
        tvHeaderBtnSave.setText(getResources().getString(R.string.evtelio_confirm));
        // The text watcher is not registered yet, so initView sets the button state itself.
        // Because this runs after bind, it also overrides the clickable flag that was turned on
        // when the listener was attached.
        checkIsInput();
        // For example, a 30-character prefill shows 90.
        tvAddressTip.setText( String.valueOf(120-etAddress.getText().length()));
    }

    private void addListener() {
        etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the counter and the confirm state always match the
                // current text.
                tvAddressTip.setText(String.valueOf(120-etAddress.getText().length()));
                checkIsInput();
            }
        });
        etAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Because && binds tighter than ||, the null check guards only the Enter-key
                // branch. IME actions can arrive with a null event.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    UIUtils.hideSoftInputMethod(AddressActivity.this, etAddress, false);
                    handled = true;
                }
                // Returning true consumes the action. Any other action or key falls through to the
                // default handling.
                return  handled;
            }
        });
    }

    @OnClick({R.id.btn_back, R.id.tv_header_btn_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
                case R.id.tv_header_btn_save:
                    // This local Intent shadows the field and carries only the result back to the
                    // caller.
                    Intent intent = new Intent();
                        intent.putExtra("address",etAddress.getText().toString());
                    setResult(5002,intent);
                    this.finish();
                break;
        }
    }
    private void checkIsInput() {
        // Only plain spaces are removed, so "   " counts as empty but a tab or a newline counts as
        // input.
        String addressMsg = etAddress.getText().toString().replace(" ","");
        if (addressMsg.equals("")) {
            // A non-clickable button never reaches onClick, so an empty address cannot be
            // confirmed.
            tvHeaderBtnSave.setClickable(false);
            tvHeaderBtnSave.setTextColor(getResources().getColor(R.color.control_bottom_btn_text_color_gray));
        } else {
            tvHeaderBtnSave.setClickable(true);
            tvHeaderBtnSave.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
