/*
 * Lets the user edit their signature and post it to the server. The field starts with the user's
 * signature, or with a default string when it is null. A counter shows 48 minus the text length,
 * and save is gray and not clickable while the field is empty. The keyboard's send, done or enter
 * key only hides the keyboard. Saving goes through the header save button, which posts the text;
 * on success it stores the text on the user object and closes the page.
 */
package com.evtelio.bike.activity.setting_second;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.view.LoadingProgressDialog;

import java.lang.reflect.Type;

public class SetSignatureActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_header_title;
	private EditText et_sign;
	private ImageView btn_back;
	private Button btn_save;
	/** 签名字符剩余提示 */
	private TextView tv_sign_tip;
	private User mUser;
	private LoadingProgressDialog mLoadingProgressDialog;
	/** 焦点 */
	private LinearLayout linear_sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_signature);
		mUser = AppParams.getInstance().getUser();
		findView();
		// addListener runs before initView because setOnClickListener marks a view clickable.
		// Calling it first lets initView's setClickable(false) for an empty field stay in effect.
		addListener();
		initView();
	}

	private void findView() {
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		et_sign = (EditText) findViewById(R.id.et_sign);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_save = (Button) findViewById(R.id.tv_header_btn_save);
		tv_sign_tip = (TextView) findViewById(R.id.tv_sign_tip);
		linear_sign = (LinearLayout) findViewById(R.id.linear_sign);
	}

	private void initView() {
		// Any exception while filling the views is caught and ignored, which can leave the title,
		// counter or save state unset.
		try {
			tv_header_title.setText(getResources().getString(R.string.setting_tv_setting_sign_tip));
			btn_save.setVisibility(View.VISIBLE);
			if (mUser != null) {
				if (mUser.getSignature() == null) {
					// A null signature becomes the set_freedom string as real field text. It
					// counts against the 48, and save sends it unless the user edits it.
					et_sign.setText(getResources().getString(R.string.set_freedom));
				} else {
					et_sign.setText(mUser.getSignature());
				}
			}
			// Example: a 10-character signature shows 38.
			tv_sign_tip.setText(String.valueOf(48 - et_sign.getText().length()));
			et_sign.setCursorVisible(false);
			UIUtils.localEditCursor(et_sign);
			if (et_sign.getText().length() < 1) {
				btn_save.setClickable(false);
				btn_save.setTextColor(getResources().getColor(R.color.nomalGray));
			} else {
				btn_save.setClickable(true);
				btn_save.setTextColor(getResources().getColor(R.color.white));
			}
		} catch (Exception e) {

		}
	}

	private void addListener() {
		btn_save.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		linear_sign.setOnClickListener(this);
		et_sign.setOnClickListener(this);
		et_sign.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed after each edit; for example, clearing the field shows 48 and
				// disables save.
				tv_sign_tip.setText(String.valueOf(48 - et_sign.getText().length()));
				if (et_sign.getText().length() < 1) {
					btn_save.setClickable(false);
					btn_save.setTextColor(getResources().getColor(R.color.nomalGray));
				} else {
					btn_save.setClickable(true);
					btn_save.setTextColor(getResources().getColor(R.color.white_light));
				}
			}
		});
		// 编辑器事件 键盘修改事件
		et_sign.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isDone = false;
				// Send, done, or an enter key-down event counts as finishing the edit. The key-up
				// of the same enter press and every other action fall through and return false.
				if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					// Only hides the keyboard; the text is not saved until the header save button
					// is tapped.
					UIUtils.hideSoftInputMethod(SetSignatureActivity.this, et_sign, false);
					isDone = true;
				}
				// Returning true marks the action as consumed, so the editor skips its default
				// handling for it.
				return isDone;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
			finish();
			break;
		case R.id.tv_header_btn_save:
			// Unlike the nickname page, no BaseActivity progress dialog is shown before the
			// request.
			setSignature();
			break;
		case R.id.linear_sign:
			et_sign.setCursorVisible(false);
			break;
		case R.id.et_sign:
			et_sign.setCursorVisible(true);
			break;
		}
	}

	/**
	 * 上传用户数据到服务器【用户-签名】
	 */
	private void setSignature() {

		if (mLoadingProgressDialog != null && !mLoadingProgressDialog.isShowing()) {
			mLoadingProgressDialog.show();
		}
		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_UPDATE_USER, new OnRequestListener() {
			@Override
			public void onResult(Session session) {
				// 用户-签名
				if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
					mLoadingProgressDialog.dismiss();
				}
				if (CommonUtils.isReturnDataSuccess(session)) {
					// Like the nickname page, it stores the field text as it is when the reply
					// arrives.
					mUser.setSignature(et_sign.getText().toString());
					SetSignatureActivity.this.finish();
				} else {
					CommonUtils.accessNetWorkFailtureTip(SetSignatureActivity.this, session);
				}
			}
		});
		mRequest.setMothed("post");
		// The signature is posted under the "signature" key.
		mRequest.put("signature", et_sign.getText().toString());
		Type token = new TypeToken<User>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(mRequest, token);
	}
}
