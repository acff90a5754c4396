/*
 * Lets the user choose male or female and posts the choice to the server. The current gender from
 * AppParams decides which check icon is shown: "1" shows the male icon and any other value shows
 * the female one. Tapping a row sends 1 for male or 0 for female. On success the user object from
 * AppParams takes that value as a string and the page closes; otherwise a failure tip is shown.
 */
package com.evtelio.bike.activity.setting_second;

import android.os.Bundle;
import android.view.View;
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
import com.evtelio.bike.view.LoadingProgressDialog;

import java.lang.reflect.Type;

public class SexChoiceActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_header_title;
	/** 男性 */
	private LinearLayout male_linear;
	/** 女性 */
	private LinearLayout female_linear;
	private ImageView btn_back;
	// 对应女选中图标
	private ImageView iv_female_choose;
	// 对应男选中图标
	private ImageView iv_male_choose;
	/** 用户-存储用户信息 */
	private User mUser;
	/** 加载框 **/
	private LoadingProgressDialog mLoadingProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex_choice);
		// Any exception during setup is caught and ignored, so the page can open without its
		// title, icons or click listeners.
		try {
			mUser = AppParams.getInstance().getUser();
			findView();
			initView();
			addListener();
		} catch (Exception e) {

		}

	}

	private void findView() {
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		male_linear = (LinearLayout) findViewById(R.id.male_linear);
		female_linear = (LinearLayout) findViewById(R.id.female_linear);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		iv_female_choose = (ImageView) findViewById(R.id.iv_female_choose);
		iv_male_choose = (ImageView) findViewById(R.id.iv_male_choose);

	}

	private void initView() {
		tv_header_title.setText(getResources().getString(R.string.set_gender));
		try {
			// 并由此显示男女图标
			if (mUser == null) {
				mUser = AppParams.getInstance().getUser();
			}
			// A null gender makes equals throw. The catch logs it and neither icon is shown. This
			// code only turns one icon on and never hides the other.
			if (mUser.getGender().equals("1")) {
				iv_male_choose.setVisibility(View.VISIBLE);
			} else {
				iv_female_choose.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			CommonUtils.log(e.getLocalizedMessage());
		}
	}

	private void addListener() {
		male_linear.setOnClickListener(this);
		female_linear.setOnClickListener(this);
		btn_back.setOnClickListener(this);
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
		case R.id.male_linear:// 选择男
			setUserGender(1);
			break;
		case R.id.female_linear: // 选择女
			setUserGender(0);
			break;
		}
	}

	/**
	 * 上传用户数据到服务器[用户-性别]
	 */
	private void setUserGender(final int gender) {
		if (mLoadingProgressDialog != null && !mLoadingProgressDialog.isShowing()) {
			mLoadingProgressDialog.show();
		}
		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_UPDATE_USER, new OnRequestListener() {
			@Override
			public void onResult(Session session) {
				// 用户-性别
				if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
					mLoadingProgressDialog.dismiss();
				}
				if (CommonUtils.isReturnDataSuccess(session)) {
					// The user is fetched again from AppParams right before the update. For
					// example, choosing female stores the string "0" and then closes the page.
					mUser = AppParams.getInstance().getUser();
					mUser.setGender(String.valueOf(gender));
					SexChoiceActivity.this.finish();
				} else {
					CommonUtils.accessNetWorkFailtureTip(SexChoiceActivity.this, session);
				}
			}
		});
		mRequest.setMothed("post");
		// Sent as the int 1 or 0 under the "gender" key, while the local user keeps it as a
		// string.
		mRequest.put("gender", gender);
		Type token = new TypeToken<User>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(mRequest, token);
	}
}
