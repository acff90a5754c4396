/*
 * Second-level list showing the entries of one model group chosen in BikeInfoFirstListActivity.
 * onCreate reads model_id (default -1) and model_title from the intent and uses the title as the
 * header when it is present. A GET to HTTPS_BIKE_MODELS_SHOW with bike_id and model_id is sent
 * only when the car number is non-empty and the id is not -1. A successful response fills the list
 * and sets its background from the row count, and a failure shows a toast. Row taps only log the
 * tapped item.
 */
package com.evtelio.bike.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.adapter.ItemBikeModelSecendListAdapter;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.BikeModelContent;
import com.evtelio.bike.pojo.BikeModelContentItem;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.StatisticsUtil;
import com.evtelio.bike.util.UIUtils;

import java.util.List;

/**
 * 车辆信息详情页面
 */
public class BikeInfoSecendListActivity extends BaseActivity implements View.OnClickListener {
	
	private Context mContext;
	private ListView lv_bike_info;
	private ItemBikeModelSecendListAdapter adapter;
	
	private int mModelId;
	private String mModelTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_bikeinfo_secend_list);
		
		// -1 marks a missing id; it blocks the network request in the check below.
		mModelId = getIntent().getIntExtra("model_id", -1);
		mModelTitle = getIntent().getStringExtra("model_title");
		initView();
		
		try {
			String carNum = AppParams.getInstance().getCarInfo().getCarNumber();
			if(!TextUtils.isEmpty(carNum) && mModelId != -1){
				getBikeModelData(carNum,mModelId);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		StatisticsUtil.onCreate(this);
	}


	private void initView() {
		lv_bike_info = (ListView) findViewById(R.id.lv_bike_info);
		// With no title passed in, the header keeps the text set in the layout.
		if(!TextUtils.isEmpty(mModelTitle)){
			TextView titleView = (TextView) findViewById(R.id.tv_header_title);
			titleView.setText(mModelTitle);
		}

	}


	private void setAdapter(final BikeModelContent model, final List<BikeModelContentItem> infoList) {
		// Null or empty data returns early, leaving the list and its click listener unset.
		if(model != null && infoList != null){
			if(infoList.size() < 1){
				return;
			}
			
			if (adapter == null) {
				adapter = new ItemBikeModelSecendListAdapter(mContext);
				lv_bike_info.setAdapter(adapter);
			}
			adapter.refreshView(infoList);
			// Taps resolve the item but do nothing beyond logging it.
			lv_bike_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CommonUtils.log("onItemClick ---> position :" + position + " / "
							+ "lv_bike_info.getHeaderViewsCount() :" + lv_bike_info.getHeaderViewsCount());
					
					// No header view is added in this class, so the header count is 0 and i equals
					// position.
					int i =(int) (position - lv_bike_info.getHeaderViewsCount());
					if(i >= 0){
						BikeModelContentItem content = adapter.getItem(i);
						if(content != null){
							CommonUtils.log("Bike info first click :" + content.title);
						}
					}
				}
			});
		}
	}
	
	
	private void getBikeModelData(String carNum,int model_id) {
		showLoadingView();
		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_BIKE_MODELS_SHOW, new OnRequestListener() {

			@Override
			public void onResult(Session session) {
				dismissLoadingView();
				if(CommonUtils.isReturnDataSuccess(session)){
					BikeModelContent model = (BikeModelContent) session.getResponse().getData();
					if(model != null && model.content != null){
						if(model.content.size() > 0){
							setAdapter(model, model.content);
							setListViewBgColor(model.content.size());
						}
						
					}
				}else{
					// A failed response shows the server's own message if it has one; otherwise it
					// shows the generic network failure text.
					if(session != null && session.getResponse() != null && !TextUtils.isEmpty(session.getResponse().getMessage())){
						UIUtils.toastFalse(mContext, session.getResponse().getMessage());
					}else{
						UIUtils.toastFalse(mContext, R.string.network_connect_fail);
					}
				}
			}
		});
		mRequest.setMothed("get");
		mRequest.put("bike_id", carNum);
		// model_id selects which group's entries the server returns for this bike.
		mRequest.put("model_id", model_id);
		// The TypeToken must match the BikeModelContent cast in onResult.
		NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<BikeModelContent>() {
		}.getType());
	}


	/**
	 * 根据条目个数，设置ListView背景色
	 * @param size
	 */
	private void setListViewBgColor(int size) {
		// The parity here is the reverse of the first list: an even count uses black_item_bg and
		// an odd count uses activity_bg_color, so 4 rows give black_item_bg and 3 give
		// activity_bg_color.
		if(size % 2 == 0){
			lv_bike_info.setBackgroundColor(getResources().getColor(R.color.black_item_bg));
		}else{
			lv_bike_info.setBackgroundColor(getResources().getColor(R.color.activity_bg_color));
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPause(this);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is reported to statistics before normal dispatch, and super's return value
		// is kept so touch handling is unchanged.
		StatisticsUtil.dispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}
	
}
