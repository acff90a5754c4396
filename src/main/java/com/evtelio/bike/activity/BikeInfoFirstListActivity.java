/*
 * First-level list of bike model parameter groups for the current car. onCreate reads the car
 * number from AppParams and, when it is non-empty, sends a GET to HTTPS_BIKE_MODELS with bike_id.
 * The callback either fills the list through setAdapter and colours it by item count, or shows the
 * server's message or a generic network error. Tapping a row opens BikeInfoSecendListActivity with
 * that row's id and title. StatisticsUtil is fed the lifecycle and touch events.
 */
package com.evtelio.bike.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.adapter.ItemBikeModelFirstListAdapter;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.BikeModel;
import com.evtelio.bike.pojo.BikeModelItem;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.StatisticsUtil;
import com.evtelio.bike.util.UIUtils;

import java.util.List;

/**
 * 车辆信息详情页面
 */
public class BikeInfoFirstListActivity extends BaseActivity implements View.OnClickListener {
	
	private Context mContext;
	private ListView lv_bike_info;
	private ItemBikeModelFirstListAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_bikeinfo_first_list);
		
		initView();
		
		// If getCarInfo() returns null, the NullPointerException is caught, no request is sent and
		// the list stays empty.
		try {
			String carNum = AppParams.getInstance().getCarInfo().getCarNumber();
			if(!TextUtils.isEmpty(carNum)){
				getBikeModelData(carNum);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		StatisticsUtil.onCreate(this);
	}


	private void initView() {
		lv_bike_info = (ListView) findViewById(R.id.lv_bike_info);
		TextView title = (TextView) findViewById(R.id.tv_header_title);
		title.setText(R.string.bicycle_bikeparam);
	}


	private void setAdapter(final BikeModel model, final List<BikeModelItem> infoList) {
		// Null or empty data returns early, so the header and the click listener are only added
		// when there are rows to show.
		if(model != null && infoList != null){
			if(infoList.size() < 1){
				return;
			}
			
			// 设置ListView的头部View
			View headerView = LayoutInflater.from(this).inflate(R.layout.item_bike_model_first_list_view, null);
			TextView title = (TextView) headerView.findViewById(R.id.tv_title);
			CommonUtils.log("getName" + AppParams.getInstance().getCarInfo().getName());
			if(AppParams.getInstance().getCarInfo() != null){
				title.setText(AppParams.getInstance().getCarInfo().getName());			
			}
			 ImageView arrow = (ImageView) headerView.findViewById(R.id.tv_arrow);
			 arrow.setVisibility(View.GONE);
			 
			// On older Android releases ListView requires header views to be added before
			// setAdapter, so the header is added before the adapter is created below.
			lv_bike_info.addHeaderView(headerView);
			
			// The adapter is created once and then reused, and refreshView replaces its rows with
			// the new list.
			if (adapter == null) {
				adapter = new ItemBikeModelFirstListAdapter(mContext);
				lv_bike_info.setAdapter(adapter);
			}
			adapter.refreshView(infoList);
			lv_bike_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CommonUtils.log("onItemClick ---> position :" + position + " / "
							+ "lv_bike_info.getHeaderViewsCount() :" + lv_bike_info.getHeaderViewsCount());
					
					// The click position counts header rows, so the header count is subtracted.
					// With one header, the first data row gives position 1 and i = 0, and the
					// header itself gives i = -1, which is skipped.
					int i =(int) (position - lv_bike_info.getHeaderViewsCount());
					if(i >= 0){
						BikeModelItem content = adapter.getItem(i);
						if(content != null){
							CommonUtils.log("Bike info first click :" + content.title);
							Intent intent = new Intent(BikeInfoFirstListActivity.this, BikeInfoSecendListActivity.class);
							// The second list reads these two extras as "model_id" and
							// "model_title".
							intent.putExtra("model_id", content.id);
							intent.putExtra("model_title", content.title);
							startActivity(intent);
						}
					}
				}
			});
		}
	}
	
	
	private void getBikeModelData(String carNum) {
		// The loading view is dismissed first thing in the callback, whatever the outcome.
		showLoadingView();
		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_BIKE_MODELS, new OnRequestListener() {

			@Override
			public void onResult(Session session) {
				dismissLoadingView();
				if(CommonUtils.isReturnDataSuccess(session)){
					BikeModel model = (BikeModel) session.getResponse().getData();
					if(model != null && model.content != null){
						if(model.content.size() > 0){
							setAdapter(model, model.content);
							setListViewBgColor(model.content.size());
						}
						
					}
				}else{
					// 弹出错误吐司
					if(session != null && session.getResponse() != null && !TextUtils.isEmpty(session.getResponse().getMessage())){						
						// A failed response shows the server's own message if it has one;
						// otherwise it shows the generic network failure text.
						UIUtils.toastFalse(mContext, session.getResponse().getMessage());
					}else{						
						UIUtils.toastFalse(mContext, R.string.network_connect_fail);
					}
				}
			}
		});
		mRequest.setMothed("get");
		mRequest.put("bike_id", carNum);
		// The TypeToken tells NetworkManager which type to parse the data into, and onResult casts
		// getData() to BikeModel, so the two must match.
		NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<BikeModel>() {
		}.getType());
	}


	/**
	 * 根据条目个数，设置ListView背景色
	 * @param size
	 */
	private void setListViewBgColor(int size) {
		// An odd count uses black_item_bg and an even count uses activity_bg_color; for example, 3
		// rows give black_item_bg.
		if(size % 2 != 0){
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
