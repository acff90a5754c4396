/*
 * Shows a list of phone country codes fetched from the server and returns the one chosen. onCreate
 * binds views, applies a dark header when the intent's mode_fill_code is 6002, attaches the
 * adapter to the mOrigins list, then starts the GET. handleOrigin flattens the letter-grouped
 * response into mOrigins, marks each group's first and last entries, and refreshes the adapter.
 * Tapping a row saves the country to preferences and finishes with result code 4010 and the code
 * and name as extras.
 */
package com.evtelio.bike.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.adapter.CountrySelectAdapter;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.manager.SharePreferencesManager;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo_https.Origin;
import com.evtelio.bike.pojo_https.OriginData;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.view.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 国际区号选择
 */
public class CountrySelectActivity extends BaseActivity {
	@Bind(R.id.rl_layout)
	RelativeLayout rlLayout;
	@Bind(R.id.lv)
	ListView lv;
	@Bind(R.id.tv_back)
	TextView tvBack;
	@Bind(R.id.btn_back)
	ImageView btnBack;
	@Bind(R.id.tv_header_title)
	TextView tvHeaderTitle;
	@Bind(R.id.tv_refresh)
	TextView tvRefresh;
	@Bind(R.id.pb_refresh)
	ProgressBar pbRefresh;
	@Bind(R.id.tv_header_btn_save)
	Button tvHeaderBtnSave;

	private Context mContext;
	private CountrySelectAdapter adapter;
	private LoadingProgressDialog mLoadingProgressDialog;
	private ArrayList<Origin> mOrigins = new ArrayList<>(); // 数据集合
	/**
	 * Read from the "mode_fill_code" extra and 0 when absent; only 6002 changes the header
	 * styling.
	 */
	private int mModeFillCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_country_select);
		// Must run after setContentView so the @Bind fields find their views, since initView uses
		// them right after.
		ButterKnife.bind(this);

		mModeFillCode = getIntent().getIntExtra("mode_fill_code", 0);

		initView();
		mLoadingProgressDialog = new LoadingProgressDialog(CountrySelectActivity.this);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);

		getCountry(); // 获取数据
	}

	private void initView() {
		tvHeaderTitle.setText(getResources().getString(R.string.login_country_select));

		if (6002 == mModeFillCode) { // 此代码为了修改界面
			rlLayout.setBackgroundColor(Color.parseColor("#161616"));
			tvBack.setTextColor(getResources().getColor(R.color.white));
			tvHeaderTitle.setTextColor(getResources().getColor(R.color.white));
			tvHeaderTitle.setTypeface(null, Typeface.NORMAL);
		}

		// handleOrigin clears and refills this same mOrigins list and then notifies this adapter.
		adapter = new CountrySelectAdapter(mContext, mOrigins);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// origin_country holds the country name followed directly by its number with no
				// separator, and origin_code holds the number alone.
				SharePreferencesManager preferencesManager = new SharePreferencesManager(CountrySelectActivity.this,	"com.evtelio.bike_preferences");
				preferencesManager.setString("origin_country", mOrigins.get(i).getCoutry() + mOrigins.get(i).getNumber());
				preferencesManager.setString("origin_code", mOrigins.get(i).getNumber());

				Intent intent = new Intent();
				intent.putExtra("national_code", mOrigins.get(i).getNumber());
				intent.putExtra("national_name", mOrigins.get(i).getCoutry());
				// Result code 4010 with the national_code and national_name extras tells the
				// caller which entry was picked.
				setResult(4010, intent);
				finish();
			}
		});
	}

	@OnClick(R.id.btn_back)
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back:
				finish();
				break;
		}
	}


	private void getCountry() {
		// Uses the inherited mProgressDialog, which onResult dismisses first on every outcome.
		mProgressDialog.show();
		CoreNetRequest request = new CoreNetRequest(URLConstant.HTTPS_GET_PHONE_ORIGIN, new OnRequestListener() {
			@Override
			public void onResult(Session session) {
				mProgressDialog.dismiss();
				if (CommonUtils.isReturnDataSuccess(session)) {
					CommonUtils.log("------- CountrySelectActivity -----------");
					OriginData originData = (OriginData) session.getResponse().getData();
					// A successful response with no data leaves the list as it was.
					if(originData != null) {
						handleOrigin(originData);
					}
				} else {
					// A failure shows an error tip, and the list keeps its previous contents.
					CommonUtils.accessNetWorkFailtureTip(CountrySelectActivity.this, session, false);
				}
			}
		});
		request.setMothed("get");
		NetworkManager.getInstance().sendRequest(request, new TypeToken<OriginData>() {}.getType());
	}

	/**
	 * 数据进行归类 按首字母分类
	 * @param originData
	 */
	private void handleOrigin(OriginData originData) {
		// Worked example: a group {"A": [a1, a2, a3]} appends a1 with letter "A", then a2
		// unmarked, then a3 flagged as last one; a one-item list gets both the letter and the
		// last-one flag on the same entry, and an empty list adds nothing.
		try {
			// Clearing first means a repeated load replaces the entries instead of appending to
			// them.
			mOrigins.clear();
			if (null != originData.getOrigin()) {
				for (Map<String, List<Origin>> originMap : originData.getOrigin()) {
					// Null or empty maps are skipped.
					if (null == originMap || 0 == originMap.size()) {
						continue;
					}

					// Groups appear in the map's own key iteration order.
					for (String key : originMap.keySet()) {
						List<Origin> originList = originMap.get(key);
						for (int i=0; i<originList.size(); i++) {
							Origin origin = originList.get(i);
							if (0 == i) { // 首字母
								origin.setLetter(key);
							}

							if ((originList.size() == (i+1))) {
								origin.setLastOne(true);
							}
							mOrigins.add(origin);
						}
					}
				}
			}

			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			adapter.notifyDataSetChanged();
		}
	}
}
