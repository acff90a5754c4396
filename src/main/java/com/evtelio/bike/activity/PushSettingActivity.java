/*
 * Screen that shows the on or off state of three notification toggles, tb1 to tb3, taken from the
 * user's profile. onCreate inflates the layout, binds the views, then calls requestPushSetting,
 * which shows a loading dialog and sends a GET for user info. The result callback dismisses the
 * dialog and, on success, stores the user in AppParams, reads it back into mUser and calls
 * refeshUI. refeshUI parses the comma-separated notice_type and switches matching toggles on.
 */
package com.evtelio.bike.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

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
import com.evtelio.bike.util.StringUtils;
import com.evtelio.bike.view.LoadingProgressDialog;
import com.zcw.togglebutton.ToggleButton;

/**
 * 消息推送设置
 */
@Deprecated
public class PushSettingActivity extends BaseActivity {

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
	@Bind(R.id.tv_switch)
	TextView tvSwitch;

	@Bind(R.id.lv_app_fc)
	LinearLayout lvAppFc;
	@Bind(R.id.tv_tip)
	TextView tvTip;
	@Bind(R.id.tb_1)
	ToggleButton tb1;
	@Bind(R.id.lv_bike_sg)
	LinearLayout lvBikeSg;
	@Bind(R.id.tb_2)
	ToggleButton tb2;
	@Bind(R.id.lv_bike_pf)
	LinearLayout lvBikePf;
	@Bind(R.id.tb_3)
	ToggleButton tb3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notice_setting);
		// Binding has to follow setContentView, because the views come from the inflated layout,
		// and precede requestPushSetting, whose callback writes to tb1 to tb3.
		ButterKnife.bind(this);

		requestPushSetting();
	}

	/**
	 * Assigned only in the success branch of the request callback, so it stays null until a
	 * successful response arrives; refeshUI is called only after it is set.
	 */
	User mUser;
	private void requestPushSetting() {
		// The dialog is created on first use and reused afterwards; outside touches cannot dismiss
		// it, only the result callback does.
		if (mLoadingProgressDialog == null) {
			mLoadingProgressDialog = new LoadingProgressDialog(this);
		}
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		mLoadingProgressDialog.show();

		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_GET_USER_INFO,
				new OnRequestListener() {
					@Override
					public void onResult(final Session session) {
						// Dismissed on every result, success or failure, before the response is
						// checked.
						if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
							mLoadingProgressDialog.dismiss();
						}

						if (CommonUtils.isReturnDataSuccess(session)) {
							User user = (User) session.getResponse().getData();
							AppParams.getInstance().setUser(user);
							// mUser is read back from AppParams rather than taken from the local
							// user variable.
							mUser = AppParams.getInstance().getUser();
							refeshUI();
						}
					}
				});

		mRequest.setMothed("get");
		/** 发起请求 */
		NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<User>() {
		}.getType());
	}

	LoadingProgressDialog mLoadingProgressDialog;

	private void refeshUI() {
		// Toggles are only switched on here, never off. Example: "1,3" splits into "1" and "3",
		// turning tb1 and tb3 on and leaving tb2 as it was; any other token is ignored.
		String notice_type = mUser.getNotice_type();

		if (!StringUtils.isEmpty(notice_type)) {
			// Any exception while splitting or toggling is caught and dropped, so toggles already
			// switched on stay on.
			try {
				// The regex matches a literal comma; tokens are compared exactly, so " 2" with a
				// leading space matches nothing.
				String[] split = notice_type.split("\\,");
				for (String string : split) {
					if ("1".equals(string)) {
						tb1.setToggleOn();
					} else if ("2".equals(string)) {
						tb2.setToggleOn();
					} else if ("3".equals(string)) {
						tb3.setToggleOn();
					}
				}
			} catch (Exception e) {
			}
		} else {
			// An empty notice_type turns all three toggles on.
			tb1.setToggleOn();
			tb2.setToggleOn();
			tb3.setToggleOn();
		}
	}

}
