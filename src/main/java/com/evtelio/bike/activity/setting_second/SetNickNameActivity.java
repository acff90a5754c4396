/*
 * Lets the user edit their nickname and send it to the server. The field starts with the nickname
 * of the user object from AppParams. A counter shows 20 minus the typed length, and the save
 * button is gray and not clickable while the field is empty. Save shows BaseActivity's progress
 * dialog and posts the text. On success the user object takes the new nickname and the page
 * closes; on failure a tip is shown and the page stays open.
 */
package com.evtelio.bike.activity.setting_second;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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

public class SetNickNameActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_header_title;
	private ImageView btn_back;
	private Button btn_save;
	private EditText et_nick_name;
	/** 昵称总长度提示 */
	private TextView tv_nick_name_tip;
	/** 用户-存储用户信息 */
	private User mUser;
	private LoadingProgressDialog mLoadingProgressDialog;
	/** 焦点 */
	private LinearLayout linear_nick_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_nick_name);
		// May be null, in which case the field simply starts empty; the success callback later
		// writes the new nickname into this object.
		mUser = AppParams.getInstance().getUser();
		findView();
		initView();
		addListener();
	}

	private void findView() {
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		btn_save = (Button) findViewById(R.id.tv_header_btn_save);
		et_nick_name = (EditText) findViewById(R.id.et_nick_name);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_nick_name_tip = (TextView) findViewById(R.id.tv_nick_name_tip);
		linear_nick_name = (LinearLayout) findViewById(R.id.linear_nick_name);
	}

	private void initView() {
		tv_header_title.setText(getResources().getText(R.string.setting_tv_setting_nick_title));
		btn_save.setVisibility(View.VISIBLE);
		if (mUser != null) {
			et_nick_name.setText(mUser.getNickname());
		}
		CommonUtils.log(String.valueOf(et_nick_name.getText().length()));
		// Remaining-character count, for example a 5-character nickname shows 15.
		tv_nick_name_tip.setText(String.valueOf(20 - et_nick_name.getText().length()));
		// The cursor starts hidden. A click on the field shows it, and a click on the surrounding
		// layout hides it again (see onClick).
		et_nick_name.setCursorVisible(false);
		UIUtils.localEditCursor(et_nick_name);
		// With empty text, save is gray and not clickable; with any text it is enabled and light
		// colored. afterTextChanged repeats the same check after every edit.
		if (et_nick_name.getText().length() < 1) {
			btn_save.setClickable(false);
			btn_save.setTextColor(getResources().getColor(R.color.nomalGray));
		} else {
			btn_save.setClickable(true);
			btn_save.setTextColor(getResources().getColor(R.color.white_light));
		}
	}

	private void addListener() {
		btn_save.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		linear_nick_name.setOnClickListener(this);
		et_nick_name.setOnClickListener(this);
		et_nick_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the counter and the save-button state in step with the text; for example,
				// deleting the last character shows 20 and disables save.
				tv_nick_name_tip.setText(String.valueOf(20 - et_nick_name.getText().length()));
				if (et_nick_name.getText().length() < 1) {
					btn_save.setClickable(false);
					btn_save.setTextColor(getResources().getColor(R.color.nomalGray));
				} else {
					btn_save.setClickable(true);
					btn_save.setTextColor(getResources().getColor(R.color.white_light));
				}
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
			// mProgressDialog comes from BaseActivity. updateNickName dismisses it when the response
			// arrives.
			mProgressDialog.show();
			updateNickName();
			break;
		case R.id.linear_nick_name:
			et_nick_name.setCursorVisible(false);
			break;
		case R.id.et_nick_name:
			et_nick_name.setCursorVisible(true);
			break;
		}
	}

	/**
	 * 上传用户数据到服务器【用户-用户名】
	 */
	private void updateNickName() {

		if (mLoadingProgressDialog != null && !mLoadingProgressDialog.isShowing()) {
			mLoadingProgressDialog.show();
		}
		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_UPDATE_USER, new OnRequestListener() {
			@Override
			public void onResult(Session session) {
				// 用户-用户名
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
					mLoadingProgressDialog.dismiss();
				}
				if (CommonUtils.isReturnDataSuccess(session)) {
					// The nickname is read from the field when the reply arrives, not taken from
					// the value that was sent, so an edit made while waiting is the one that gets
					// stored.
					mUser.setNickname(et_nick_name.getText().toString());
					SetNickNameActivity.this.finish();

				} else {
					// On failure the page stays open with the typed text, so the user can tap save
					// again.
					CommonUtils.accessNetWorkFailtureTip(SetNickNameActivity.this, session);
				}
			}
		});
		mRequest.setMothed("post");
		// The nickname is sent under the "username" key.
		mRequest.put("username", et_nick_name.getText().toString());
		Type token = new TypeToken<User>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(mRequest, token);
	}
}
