/*
 * Lets the rider pick a destination on an AMap map, plan a route to it from the current location
 * fix, and start or stop navigation through the application's shared navigation helper. A
 * destination comes from the launching intent, a saved history row or a keyword search whose
 * results arrive in onPoiSearched, and it is held in endHistoryInfo. The startNavType field drives
 * the flow. DefaultNav or SureNav make OK request a route, and a successful plan switches to
 * StartNav. Starting navigation leaves the screen, and reopening during navigation restores
 * StopNav so OK ends the trip. showOkButtonText is called after each state change to bring the
 * button, bottom panel and search box in line.
 */
package com.evtelio.bike.map;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMap.OnMyLocationChangeListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bigkoo.svprogresshud.SVProgressHUD.SVProgressHUDMaskType;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.adapter.NavigateAdapter;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.database.model.LocationHistoryInfo;
import com.evtelio.bike.manager.BikeControlManager;
import com.evtelio.bike.manager.OBDManager;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.util.BitmapUitl;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.HttpUtil;
import com.evtelio.bike.util.LocationUtil;
import com.evtelio.bike.util.ScreenWindowUtils;
import com.evtelio.bike.util.ToastUtil;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.util.nav.MapNavListener;
import com.evtelio.bike.view.CustomDialog;
import com.evtelio.bike.view.CustomDialog.Builder;
import com.evtelio.bike.view.NavigateFooterView;
import com.evtelio.bluetoothandroid.listener.OnBikeCallback;
import com.evtelio.bluetoothandroid.pojo.BlueToothResponseInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as click, POI search and sensor listener; the sensor registration made in
 * initMap is undone in onDestroy.
 */
public class NavigateMapActivity extends BaseActivity implements
		OnClickListener, PoiSearch.OnPoiSearchListener, SensorEventListener {

	private AMap mAMap;
	MapView mMapView;
	EditText searchContentEditText;

	private MarkerOptions startMarkerOption;
	private MarkerOptions endMarkerOption;
	private MarkerOptions currentMarkerOption;
	ListView searchListView;

	TextView routeTimeTextView;
	TextView routeLengthTextView;
	private Marker currentMarker;

	private AMapLocation currentLocation;
	Context mContext;
	private String cityCode;
	TextView okButton;
	TextView cancelButton;
	LinearLayout bottomLayout;
	private NavigateAdapter navigateAdapter;
	ImageView ivCompass;

	/**
	 * calculateDriveRoute overwrites both points from the current fix and the chosen place just
	 * before it sends the route request, so these initial values are never sent.
	 */
	private NaviLatLng mNaviStart = new NaviLatLng(39.989614, 116.481763);
	private NaviLatLng mNaviEnd = new NaviLatLng(39.983456, 116.315495);

	/**
	 * Zoom level used by showLatLng whenever it animates to a single point; a drawn route uses
	 * setAutoSetZoom instead.
	 */
	private final static int ZOOM = 15;
	/**
	 * Last camera centre reported by onCameraChange; the compass button returns to it, or asks for
	 * a new fix while it is still null.
	 */
	private LatLng centerTargetLatLng;
	/**
	 * Current step of the plan/start/stop flow; every change must be followed by showOkButtonText
	 * to update the UI.
	 */
	private StartNavType startNavType;
	private LocationHistoryInfo endHistoryInfo;

	private RouteOverLay mRouteOverLay;
	SVProgressHUD progressTip;
	/**
	 * True when the intent carried a non-empty "len" extra; the first location fix then plans the
	 * route by itself, and starting navigation opens HomeActivity instead of returning a result.
	 */
	private boolean isRemote = false;
	NavigateFooterView footerView;
	/**
	 * Set when navigation reports a reroute, so the next route success rebuilds the navigating
	 * view (StopNav) instead of the pre-start view; OK and arrival reset it.
	 */
	private boolean onReCalculate = false;
	/**
	 * Place name from the intent; when present the cancel button starts hidden and
	 * setSearchListView never makes the result list visible.
	 */
	private String shop;
	private String subTitle;
	/**
	 * Ensures only the first location reply triggers calculateDriveRouteByRemote.
	 */
	private boolean isFirst = false;
	private SensorManager mSM;
	private Sensor mSensor;

	/**
	 * Extra key put into the result intent when the bike disconnects.
	 */
	public static final String BIKE_DESCONNECT = "bikeDisconnect";
	private BikeControlManager bikeControlManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: intent data is read before initView, which fills the search box from
		// shop, and views exist before showOkButtonText and initMap use them.
		super.onCreate(savedInstanceState);
		mContext = this;
		startNavType = StartNavType.DefaultNav;
		setContentView(R.layout.activity_navgate_map);
		initRemoteLatLenData();
		initView();
		if (shop != null) {
			cancelButton.setVisibility(View.GONE);
		}
		showOkButtonText();
		initMap(savedInstanceState);
		initData();
		// When navigation is already running, the screen is rebuilt after a 1000 ms delay from the
		// helper's saved end place and start location rather than the intent, and is put into
		// StopNav so OK ends the trip.
		if (mApplication.getMapNaviUtil().getIsNaving()) {// 如果正在导航中....
			setSearchEditEnable(false);
			mMapView.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mApplication.getMapNaviUtil().getEndHistoryInfo() != null) {
						endHistoryInfo = mApplication.getMapNaviUtil()
								.getEndHistoryInfo();
						currentLocation = mApplication.getMapNaviUtil()
								.getStartLocation();
						searchContentEditText
								.setText(endHistoryInfo.title);
						showEndMaker();
						showCurrentMaker();

					}
					startNavType = StartNavType.StopNav;
					showAllCurrentPositionPoint();
					cancelButton.setVisibility(View.GONE);
					showOkButtonText();
					showRouteViewInmap();
					mAMap.setMyLocationEnabled(true);
				}
			}, 1000);
		}

	}

	private void initRemoteLatLenData() {
		Intent intent = getIntent();
		String len = intent.getStringExtra("len");
		String lat = intent.getStringExtra("lat");
		shop = intent.getStringExtra("shop_name");
		subTitle = intent.getStringExtra("sub_title");
		intent.getBooleanExtra("start_driving", false);
		if (TextUtils.isEmpty(len)) {
			isRemote = false;
		} else {
			isRemote = true;
			progressTip = new SVProgressHUD(this);
			progressTip
					.showWithStatus("正在规划路径中...", SVProgressHUDMaskType.Black);
		}
		// endHistoryInfo is replaced on every launch, even a plain one where the copied extras may
		// all be null; it is saved to history only when a title was passed.
		endHistoryInfo = new LocationHistoryInfo();
		endHistoryInfo.lat = lat;
		endHistoryInfo.len = len;
		endHistoryInfo.subTitle = subTitle;
		endHistoryInfo.title = shop;
		if (!TextUtils.isEmpty(endHistoryInfo.title)) {
			LocationHistoryInfo.createOrUpdate(endHistoryInfo);
		}
	}

	/**
	 * @Description: 如果远程连接进来,执行路程规划
	 */
	private void calculateDriveRouteByRemote() {
		// Reached from the first location reply, because calculateDriveRoute does nothing until
		// currentLocation is set.
		if (isRemote) {
			calculateDriveRoute(endHistoryInfo);
		}
	}

	/**
	 * 
	 * @Description: 类型
	 */
	enum StartNavType {
		/**
		 * SureNav: a place is chosen and OK plans a route; StartNav: a route is ready and OK
		 * starts navigation; StopNav: navigating and OK ends it; DefaultNav: nothing chosen and OK
		 * is hidden.
		 */
		SureNav, StartNav, StopNav, DefaultNav
	}

	/**
	 * @Description: 初始化View相关
	 */
	private void initView() {
		okButton = (TextView) findViewById(R.id.btn_ok);
		ivCompass = (ImageView) findViewById(R.id.iv_compass);
		bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
		routeTimeTextView = (TextView) findViewById(R.id.route_time_text);
		routeLengthTextView = (TextView) findViewById(R.id.route_length_text);
		searchListView = (ListView) findViewById(R.id.list_search_result);
		footerView = new NavigateFooterView(mContext);
		footerView.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 100 is the mode set by showDefaultRecordList when the list shows saved history,
				// so only then does the footer button offer to clear it.
				if (footerView.typeModel == 100) {
					// 弹出对话框，确认清空
					new CustomDialog(mContext);
					Builder builder = new Builder(mContext);
					builder.setTitle(R.string.navigation_clearhistory);
					builder.setNegativeButton(R.string.etfragment_btn_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setPositiveButton(R.string.etfragment_btn_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// After the table is cleared the list is emptied and hidden,
									// and resetMapView clears the search text and the map.
									LocationHistoryInfo.clearTableData();
									searchListView.setVisibility(View.GONE);
									setSearchListView(null, true);
									resetMapView();
								}
							});
					builder.create().show();
				}
			}
		});
		// The footer is added before setSearchListView attaches the adapter, following the older
		// ListView rule that footers precede setAdapter.
		searchListView.addFooterView(footerView.footerView);
		searchListView.setVisibility(View.GONE);
		setSearchListView(null, true);
		cancelButton = (TextView) findViewById(R.id.btn_cancel);
		findViewById(R.id.btn_location_me).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The my-location button centres on the last fix, or requests one if none
						// has arrived yet.
						ivCompass.setRotation(0);
						showCurrentPositionInMap();
					}
				});

		findViewById(R.id.iv_compass).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						ivCompass.setRotation(0);
						clickCompassPositionInMap();
					}
				});

		cancelButton.setVisibility(View.GONE);
		searchContentEditText = (EditText) findViewById(R.id.edit_search_content);
		searchContentEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchContentEditText.setCursorVisible(false);
		searchContentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Every edit, including setText calls made by this class, passes through
				// changeEditContent, which is why it compares the text with the chosen place's
				// title before searching.
				changeEditContent(s.toString().trim());
			}
		});

		searchContentEditText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Touching the box lists saved history unless navigation is running; returning
					// false lets the EditText still handle the touch.
					if (!mApplication.getMapNaviUtil().getIsNaving()) {
						showDefaultRecordList();

					}

				}
				return false;
			}
		});
		searchContentEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// On the keyboard search action or Enter, the first result already held by the
				// adapter becomes the destination; no new query is sent here, and true consumes
				// the action in every branch.
				if (actionId == EditorInfo.IME_ACTION_SEARCH

						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					CommonUtils.log("点击搜索======");
					String searchContentText = searchContentEditText.getText()
							.toString();
					if (!TextUtils.isEmpty(searchContentText)) {
						if (!HttpUtil.isConnected(mContext)) {
							ToastUtil.show(mContext,
									R.string.network_connect_fail);
							return true;
						}
						UIUtils.hideSoftInputMethod(mContext,
								searchContentEditText, false);
						boolean isSuccess = showAllSearchMaker();
						if (isSuccess) {
							okButton.setText(R.string.evtelio_confirm);
							okButton.setVisibility(View.VISIBLE);
							searchListView.setVisibility(View.GONE);
						}
					} else {
						ToastUtil.show(mContext, R.string.navigation_noplace);
					}
					return true;
				}

				return false;
			}
		});
		// The shop name fills the box; changeEditContent then sees the same text as
		// endHistoryInfo.title and skips a search.
		if (shop != null) {
			searchContentEditText.setText(shop);
			UIUtils.hideSoftInputMethod(mContext, searchContentEditText, false);
			UIUtils.localEditCursor(searchContentEditText);
			searchListView.setVisibility(View.GONE);
		}
		TextView title = (TextView) findViewById(R.id.tv_header_title);
		title.setText(R.string.navigation_title);
	}

	/**
	 * @Description: 初始化数据相关
	 */
	private void initData() {
		bikeControlManager = BikeControlManager.getInstance(this);
		// Only disconnection is acted on: the result carries BIKE_DESCONNECT, and the screen
		// closes only while the app is marked as driving.
		bikeControlManager.addBikeCallBack(new OnBikeCallback() {
			@Override
			public void onDisconnected() {
				Intent intent = new Intent();
				intent.putExtra(BIKE_DESCONNECT, true);
				// -1 is the value of Activity.RESULT_OK.
				setResult(-1, intent);
				if (AppParams.getInstance().isDriving()) {
					finish();
				}
			}

			@Override
			public void onDisconnectedByHand() {
			}

			@Override
			public void onConnected() {
			}

			@Override
			public void onConnectTimeOut() {
			}

			@Override
			public void onDataAvailable(BlueToothResponseInfo data) {
			}

			@Override
			public void onLeScanEnd(boolean isFound) {
			}

			@Override
			public void onShouwReconnectionDialog(Dialog dialog) {
			}

			@Override
			public void onDoClickReconnection() {
			}

			@Override
			public void onCancelReconnection() {
			}

			@Override
			public void onCheckError() {

			}

			@Override
			public void onCheckFinish(boolean needUpdate) {

			}

			@Override
			public void onUpdateFinish(boolean isSuccess) {

			}
		});
	}

	private void showOkButtonText() {
		// DefaultNav leaves okText empty, which hides both the button and the bottom layout in the
		// final check.
		String okText = "";
		if (mAMap != null) {
			// The map's own my-location button is turned off in every state; showLatLng turns it
			// back on after moving the camera.
			mAMap.getUiSettings().setMyLocationButtonEnabled(false);
		}
		switch (startNavType) {
		case StartNav:
			okText = getString(R.string.control_start);
			setSearchEditEnable(false);
			bottomLayout.setVisibility(View.VISIBLE);
			break;
		case SureNav:
			okText = getString(R.string.evtelio_confirm);
			setSearchEditEnable(true);
			bottomLayout.setVisibility(View.GONE);
			break;
		case StopNav:
			if (mAMap != null) {
				mAMap.getUiSettings().setMyLocationButtonEnabled(false);
			}
			setSearchEditEnable(false);
			bottomLayout.setVisibility(View.GONE);
			okText = getString(R.string.control_end);
			break;

		default:

			break;
		}

		if (!TextUtils.isEmpty(okText)) {
			okButton.setText(okText);
			okButton.setVisibility(View.VISIBLE);

		} else {
			bottomLayout.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
		}

	}

	/**
	 * @Description: 如果没输入的情况下点击编辑框显示
	 */
	private void showDefaultRecordList() {
		// Puts the footer in history mode (100) and lists saved places; marking the adapter as
		// history makes showAllSearchMaker refuse these rows.
		footerView.showView(100);
		setSearchListView(LocationHistoryInfo.getHistoryInfoList(), true);
		cancelButton.setVisibility(View.VISIBLE);
		searchContentEditText.setCursorVisible(true);
	}

	/**
	 * @Description: 编辑框是否可编辑
	 * @param: isEnable
	 */
	private void setSearchEditEnable(boolean isEnable) {
		// Disabling greys the text and hides the cursor; enabling does not bring the cursor back,
		// which happens on the next touch through showDefaultRecordList.
		searchContentEditText.setEnabled(isEnable);
		if (isEnable) {
			searchContentEditText.setTextColor(getResources().getColor(
					R.color.black));
		} else {
			searchContentEditText.setCursorVisible(false);
			searchContentEditText.setTextColor(getResources().getColor(
					R.color.gray_text));
		}
	}

	/**
	 * @param isHistoryRecord
	 * @param: poiItems
	 * @Description: 根据当前提供的数据提供对查寻Item列表
	 */
	private void setSearchListView(List<LocationHistoryInfo> poiItems,
			boolean isHistoryRecord) {
		// The adapter is created once and reused; later calls only change its mode and rows.
		if (navigateAdapter == null) {
			navigateAdapter = new NavigateAdapter(mContext);
			searchListView.setAdapter(navigateAdapter);
		}
		navigateAdapter.setIsHistoryRecord(isHistoryRecord);
		navigateAdapter.refreshListView(poiItems);
		// The list stays hidden while navigating, and with a shop name from the intent it is never
		// shown, even when rows exist.
		if (poiItems == null || poiItems.size() <= 0
				|| mApplication.getMapNaviUtil().getIsNaving()) {
			searchListView.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(shop)) {
				searchListView.setVisibility(View.VISIBLE);
			}
		}

		// The click listener is set again on each call; a chosen row becomes the destination,
		// moves the flow to SureNav and is saved with createOrUpdate.
		searchListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LocationHistoryInfo poiItem = navigateAdapter.getItem(position);
				endHistoryInfo = poiItem;
				searchListView.setVisibility(View.GONE);
				// endHistoryInfo was set first, so the text change this fires matches its title
				// and starts no query.
				searchContentEditText.setText(poiItem.title);
				UIUtils.hideSoftInputMethod(mContext, searchContentEditText,
						false);
				UIUtils.localEditCursor(searchContentEditText);

				startNavType = StartNavType.SureNav;
				showOkButtonText();
				LocationHistoryInfo.createOrUpdate(poiItem);
				showEndMaker();
				showCurrentMaker();
			}
		});
	}
	
	/**
	 * Returns true only when the adapter holds search results rather than history and has at least
	 * one row. The loop stops at index 0, so only the first result gets a marker and becomes
	 * endHistoryInfo. An empty result adapter returns false with no toast.
	 */
	private boolean showAllSearchMaker() {
		boolean isSuccess = false;
		if (!navigateAdapter.isHistoryRecord()) {
			// Clearing the map removes the old current-position marker too, so the reference is
			// dropped and showCurrentMaker draws a new one.
			mAMap.clear();
			currentMarker = null;
			showCurrentMaker();
			int count = navigateAdapter.getCount();
			for (int i = 0; i < count; i++) {
				LocationHistoryInfo locationHistoryInfo = navigateAdapter.getItem(i);
				Marker marker = showMaker(
						new LatLng(Double.valueOf(locationHistoryInfo.lat),
								Double.valueOf(locationHistoryInfo.len)),
						locationHistoryInfo.title, locationHistoryInfo.subTitle,
						R.drawable.location_target, i == 0 ? endMarkerOption
								: null);
				if (i == 0) {
					// The destination is set before setText so the text change does not start
					// another search.
					endHistoryInfo = locationHistoryInfo;
					searchContentEditText.setText(locationHistoryInfo.title);
					UIUtils.localEditCursor(searchContentEditText);
					LocationHistoryInfo.createOrUpdate(locationHistoryInfo);
					LatLng latLng = new LatLng(
							Double.valueOf(locationHistoryInfo.lat),
							Double.valueOf(locationHistoryInfo.len));
					showLatLng(latLng);
					marker.showInfoWindow();
					isSuccess = true;
					break;
				}
			}
		} else {
			ToastUtil.show(mContext, R.string.navigation_noplace);
		}
		return isSuccess;
	}

	/**
	 * @Description: 显示终点标志
	 */
	private void showEndMaker() {
		// Clears the map, centres on the destination and adds its marker with the info window
		// open; callers add the current marker afterwards. If lat or len is null or not a number,
		// Double.valueOf throws, the catch ignores it, and the map stays empty.
		try {
			mAMap.clear();
			currentMarker = null;
			
			LatLng latLng = new LatLng(Double.valueOf(endHistoryInfo.lat),
					Double.valueOf(endHistoryInfo.len));
			showLatLng(latLng);
			Marker marker = showMaker(
					new LatLng(Double.valueOf(endHistoryInfo.lat), Double
							.valueOf(endHistoryInfo.len)), endHistoryInfo.title,
					endHistoryInfo.subTitle, R.drawable.location_target,
					endMarkerOption);
			marker.showInfoWindow();
		} catch (Exception e) {
			
		}
	}

	/**
	 * @Description: 路程规划成功后显示结果
	 */
	private void setShowEndResultView(int allDistance) {
		// Distance is treated as metres and shown as km by integer division. Above 100 it gets one
		// decimal: 12345 gives 12 and 345/100=3, so "12.3km". At 100 or less it gets two: 85 gives
		// 0, 0 and 85%100/10=8, so "0.08km". Time is distance/250 in whole minutes, 49 for 12345
		// and 0 for 85.
		if (allDistance > 100) {
			routeLengthTextView.setText(String.format("%d.%dkm",
					allDistance / 1000, allDistance % 1000 / 100));
			routeTimeTextView.setText(String.format("%s  %d%s",
					getString(R.string.navigation_estimatetime),
					allDistance / 250,
					getString(R.string.navigation_minutes)));
		} else {
			routeLengthTextView.setText(String.format("%d.%d%dkm",
					allDistance / 1000, allDistance % 1000 / 100,
					allDistance % 1000 % 100 / 10));
			routeTimeTextView.setText(String.format("%s  %d%s",
					getString(R.string.navigation_estimatetime),
					allDistance / 250,
					getString(R.string.navigation_minutes)));
		}
	}

	/**
	 * @param editContent
	 * @Description: 地点编需框内容变化
	 */
	private void changeEditContent(String editContent) {

		// Non-empty text starts an asynchronous POI search unless it equals the chosen place's
		// title, which is what this class's own setText calls produce; empty text resets to
		// DefaultNav and lists saved history.
		showButton(editContent);
		if (!TextUtils.isEmpty(editContent)) {
			if (endHistoryInfo == null
					|| !TextUtils.equals(editContent, endHistoryInfo.title)) {
				queryPosition(editContent, cityCode);
			}
		} else {
			startNavType = StartNavType.DefaultNav;
			showOkButtonText();
			showDefaultRecordList();
		}
	}

	/**
	 * @param editContent
	 * @Description: 是否显示清除文字按钮
	 */
	private void showButton(String editContent) {

		if (TextUtils.isEmpty(editContent)) {
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @Description: 初始化地图
	 */
	private void initMap(Bundle savedInstanceState) {
		// The listener is placed on the shared navigation helper before the map is built, so
		// results of calculateDriveRoute come back to this screen.
		mApplication.getMapNaviUtil().setAmapNaviListener(
				new MapNavListener() {

					@Override
					public void onCalculateRouteSuccess() {
						// A normal plan shows the pre-start view (StartNav); a plan after a
						// reroute rebuilds the markers and keeps StopNav.
						if (!onReCalculate) {
							showCalculateSuccessView();
						} else {
							showEndMaker();
							showCurrentMaker();
							startNavType = StartNavType.StopNav;
							searchListView.setVisibility(View.GONE);
							showOkButtonText();
						}
						showRouteViewInmap();
						showCurrentPosition();
						if (progressTip != null) {
							progressTip.dismiss();
						}
					}

					@Override
					public void onCalculateRouteFailure(int errorCode) {

					}

					@Override
					public void onArriveDestination() {
						onReCalculate = false;
						showStopNav();
					}

					@Override
					public void onReCalculateRouteForYaw() {
						// The map is cleared at once; markers and route are drawn again when the
						// new route succeeds.
						onReCalculate = true;
						mAMap.clear();
					}
				});
		mMapView = (MapView) findViewById(R.id.nav_map);
		// MapView needs each lifecycle call forwarded; onResume, onPause and onDestroy below
		// forward the rest.
		mMapView.onCreate(savedInstanceState);// 此方法必须重写
		mAMap = mMapView.getMap();
		setUpMap();
		mSM = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mSM.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// Orientation updates drive onSensorChanged until onDestroy unregisters this listener.
		mSM.registerListener(this, mSensor , SensorManager.SENSOR_DELAY_UI);
		// Created once and reused by showRouteViewInmap for every path drawn.
		mRouteOverLay = new RouteOverLay(mAMap, null, this);
		// The first fix plans the remote route through the isFirst guard.
		getCurrentLocation();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] of the orientation sensor is the azimuth in degrees; the my-location icon is
		// rotated by its negative.
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			float degree = event.values[0];//存放了方向值
			float bearing = mAMap.getCameraPosition().bearing;
			mAMap.setMyLocationRotateAngle(-degree);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * @Description: 在地图上显示路径
	 */
	private void showRouteViewInmap() {
		// Draws the helper's current path if there is one, replaces the overlay's start and end
		// icons with a 1×1 transparent bitmap so only this screen's markers show, fills in
		// distance and time, and zooms by route length.
		AMapNaviPath naviPath = mApplication.getMapNaviUtil().getNaviPath();
		if (naviPath != null) {
			mRouteOverLay.setAMapNaviPath(naviPath);
			Bitmap bitmap = BitmapUitl.createImage(1, 1, R.color.transparent);
			mRouteOverLay.setEndPointBitmap(bitmap);
			mRouteOverLay.setStartPointBitmap(bitmap);
			mRouteOverLay.addToMap();
			mAMap.getUiSettings().setMyLocationButtonEnabled(false);
			int allDistance = naviPath.getAllLength();
			setShowEndResultView(allDistance);
			setAutoSetZoom(naviPath.getStartPoint(), allDistance);
		}
	}

	/**
	 * 缩放地图，使所有Marker都在屏幕上
	 */
	public void zoomToSpan() {
		try {
			if (mAMap != null) {
				LatLng start = new LatLng(currentLocation.getLatitude(),
						currentLocation.getLongitude());
				LatLng end = new LatLng(Double.valueOf(endHistoryInfo.lat),
						Double.valueOf(endHistoryInfo.len));
				LatLngBounds bounds = new LatLngBounds(start, end);
				mAMap.setMapStatusLimits(bounds);
			}
		} catch (Exception e) {
		}
	}

	private void setUpMap() {
		UiSettings uiSettings = mAMap.getUiSettings();
		uiSettings.setLogoBottomMargin(-50); // 隐藏logo
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setCompassEnabled(true);
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationType(5);
		mAMap.setMyLocationStyle(myLocationStyle);
		mAMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				CommonUtils.log("maker onMarkerClick");
				// This toggles the info window. A hide consumes the click, as the map's own
				// handling would open the window again; a show returns false.
				if (!marker.isInfoWindowShown()) {
					marker.showInfoWindow();
				} else {
					marker.hideInfoWindow();
					return true;
				}
				return false;
			}
		});
		// 设置点击InfoWindow事件监听器
		mAMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {// 设置点击窗口事件

					@Override
					public void onInfoWindowClick(Marker marker) {
						CommonUtils.log("maker onInfoWindowClick");
						marker.hideInfoWindow();
					}
				});
		// A custom window is inflated for every marker on each call; its description row shows
		// only when the snippet contains a non-digit character.
		mAMap.setInfoWindowAdapter(new InfoWindowAdapter() {// 设置自定义窗口样式

					@Override
					public View getInfoWindow(Marker marker) {
						CommonUtils.log("maker getInfoWindow");
						View view = LayoutInflater.from(mContext).inflate(
								R.layout.custom_info_window, null);
						TextView showTitleTextView = (TextView) view
								.findViewById(R.id.show_title);
						showTitleTextView.setText(marker.getTitle());
						String snippet = marker.getSnippet();
						TextView maker_statusTextView = (TextView) view
								.findViewById(R.id.show_desc);
						if (!TextUtils.isDigitsOnly(snippet)) {
							maker_statusTextView.setVisibility(View.VISIBLE);
							maker_statusTextView.setText(snippet);
						} else {
							maker_statusTextView.setVisibility(View.GONE);
						}
						return view;
					}

					@Override
					public View getInfoContents(Marker marker) {
						CommonUtils.log("maker getInfoContents");
						return null;
					}
				});

		// The map calls activate when my-location is enabled; the listener it passes is kept in
		// mListener and fed only in StopNav by showCurrentPosition and
		// showAllCurrentPositionPoint.
		mAMap.setLocationSource(new LocationSource() {

			@Override
			public void deactivate() {
			}

			@Override
			public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
				CommonUtils.log("----->get location databaseManager");
				mListener = onLocationChangedListener;
			}
		});

		// The compass image follows the fix's bearing here, and the camera's bearing after scroll
		// or fling gestures below.
		mAMap.setOnMyLocationChangeListener(new OnMyLocationChangeListener() {

			@Override
			public void onMyLocationChange(Location location) {
				float rotation = location.getBearing();
				ivCompass.setRotation(rotation);

			}
		});

		mAMap.setAMapGestureListener(new AMapGestureListener() {

			@Override
			public void onUp(float x, float y) {
			}

			@Override
			public void onSingleTap(float x, float y) {
			}

			@Override
			public void onScroll(float x, float y) {
				ivCompass.setRotation(mAMap.getCameraPosition().bearing);
			}

			@Override
			public void onMapStable() {
			}

			@Override
			public void onLongPress(float x, float y) {
			}

			@Override
			public void onFling(float x, float y) {
				ivCompass.setRotation(mAMap.getCameraPosition().bearing);
			}

			@Override
			public void onDown(float x, float y) {

			}

			@Override
			public void onDoubleTap(float x, float y) {

			}
		});

		mAMap.setOnCameraChangeListener(new OnCameraChangeListener() {

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {

			}

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// Each camera move records the centre used by the compass button.
				centerTargetLatLng = cameraPosition.target;
			}
		});

		mAMap.getUiSettings().setMyLocationButtonEnabled(true);
		mAMap.setMyLocationEnabled(true);
	}

	/**
	 * @Description: 监听定位，每定位成功一次调用一次或者是手动调用
	 */
	private LocationSource.OnLocationChangedListener mListener;

	/**
	 * Pushes the last fix to the map's location layer only while navigating (StopNav); a fix with
	 * a nonzero error code is logged instead. Both mListener and currentLocation must be set.
	 */
	private void showCurrentPosition() {
		if (mListener != null && currentLocation != null) {
			if (currentLocation != null
					&& currentLocation.getErrorCode() == 0) {
				if (startNavType == StartNavType.StopNav) {
					mListener.onLocationChanged(currentLocation);
				}
			} else {
				String errText = "定位失败,"
						+ currentLocation.getErrorCode() + ": "
						+ currentLocation.getErrorInfo();
				CommonUtils.log("AmapErr", errText);
			}
		}

	}

	/**
	 * Returns to the last camera centre, or asks for a fix when the camera has not reported a move
	 * yet.
	 */
	private void clickCompassPositionInMap() {
		if (centerTargetLatLng != null) {
			showLatLng(centerTargetLatLng);
		} else {
			getCurrentLocation();
		}
	}

	private void showCurrentPositionInMap() {
		if (currentLocation != null) {
			LatLng latLng = new LatLng(currentLocation.getLatitude(),
					currentLocation.getLongitude());
			showLatLng(latLng);
		} else {
			getCurrentLocation();
		}

	}

	/**
	 * Animates to the point at ZOOM with an empty callback, and re-enables the my-location button
	 * that showOkButtonText switches off.
	 */
	private void showLatLng(LatLng latLng) {
		CameraPosition.Builder builder = new CameraPosition.Builder();
		builder.target(latLng);
		builder.zoom(ZOOM);
		CameraPosition cameraPosition = builder.build();
		mAMap.animateCamera(
				CameraUpdateFactory.newCameraPosition(cameraPosition),
				new AMap.CancelableCallback() {
					@Override
					public void onFinish() {

					}

					@Override
					public void onCancel() {

					}
				});
		mAMap.getUiSettings().setMyLocationButtonEnabled(true);
	}

	/**
	 * A null options object is replaced by a new one; a non-null one is changed in place and
	 * reused. The icon bitmap is decoded from the drawable on each call.
	 */
	private Marker showMaker(LatLng latLng, String title, String snippet,
			int resId, MarkerOptions markerOption) {
		if (markerOption == null) {
			markerOption = new MarkerOptions();
		}
		markerOption.position(latLng);
		markerOption.title(title).snippet(snippet);
		markerOption.draggable(true);
		markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
				.decodeResource(getResources(), resId)));
		return mAMap.addMarker(markerOption);
	}

	/**
	 * @param poiItem
	 * @Description: 起点到目的地路程规划
	 */
	private void calculateDriveRoute(LocationHistoryInfo poiItem) {
		// Does nothing without a fix. Otherwise it sends start and end to the helper and stores
		// the end place and start location there, which onCreate reads back when the screen
		// reopens during navigation. Any existing HUD is dismissed right after the request.
		if (currentLocation != null) {
			mNaviStart = new NaviLatLng(currentLocation.getLatitude(),
					currentLocation.getLongitude());
			mNaviEnd = new NaviLatLng(Double.valueOf(poiItem.lat),
					Double.valueOf(poiItem.len));
			mApplication.getMapNaviUtil().calculateDriveRoute(mNaviStart,
					mNaviEnd);
			mApplication.getMapNaviUtil().setEndHistoryInfo(poiItem);
			mApplication.getMapNaviUtil().setStartLocation(currentLocation);
			if (progressTip != null) {
				progressTip.dismiss();
			}
		}
	}

	/**
	 * @param keyWord
	 * @param cityCode
	 * @Description: 根据key值查询地点
	 */
	private void queryPosition(String keyWord, String cityCode) {
		// Pipe-separated category filter sent with the keyword; the city argument is cityCode from
		// the last fix, which is null before the first one.
		String poiType = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
		Query query = new PoiSearch.Query(keyWord, poiType, cityCode);
		// First page of at most 10 results; the answer arrives in onPoiSearched.
		query.setPageSize(10);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(mContext, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	/**
	 * @Description: 得到当前位置，每个操作之前会取当前经纬度
	 */
	private void getCurrentLocation() {
		// One-off fix request; each reply replaces currentLocation, updates the map layer and city
		// code, and draws the current marker if none is visible.
		mApplication.getMapLocationUtil().getCurrentLocation(new AMapLocationListener() {

			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				currentLocation = aMapLocation;
				showCurrentPosition();
				cityCode = aMapLocation.getCityCode();
				showCurrentMaker();
				if (aMapLocation != null) {
					if (aMapLocation.getErrorCode() == 0) {
						aMapLocation.getLocationType(); // 获取当前定位结果来源，如网络定位结果，详见定位类型表
						aMapLocation.getLatitude(); // 获取纬度
						aMapLocation.getLongitude(); // 获取经度
						aMapLocation.getAccuracy(); // 获取精度信息
						SimpleDateFormat df = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date date = new Date(aMapLocation.getTime());
						df.format(date); // 定位时间
					} else {
						// 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
						CommonUtils.log("AmapError",
								"location Error, ErrCode:"
										+ aMapLocation.getErrorCode()
										+ ", errInfo:"
										+ aMapLocation.getErrorInfo());
					}
				}
				// Only the first reply plans the remote route, since calculateDriveRoute needs
				// currentLocation.
				if (!isFirst) {
					isFirst = true;
					calculateDriveRouteByRemote();
				}
			}
		});

	}
	
	/**
	 * @Description: 持续获取当前位置，导航中时更新定位点
	 */
	private void showAllCurrentPositionPoint() {
		// Continuous updates feed the map layer only in StopNav; currentLocation is not changed
		// here.
		mApplication.getMapLocationUtil().getAllTimeCurrentLocation(new AMapLocationListener() {
			
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				if (startNavType == StartNavType.StopNav && mListener != null && aMapLocation != null) {
					mListener.onLocationChanged(aMapLocation);
				}
			}
		});
	}

	/**
	 * @Description: 地图上显示自己的位置标志
	 */
	private void showCurrentMaker() {
		// Adds the marker only when there is a fix and no visible marker; callers that clear the
		// map set currentMarker to null first so it gets redrawn.
		if (currentLocation != null
				&& (currentMarker == null || (currentMarker != null && !currentMarker
						.isVisible()))) {
			currentMarker = showMaker(
					new LatLng(currentLocation.getLatitude(), currentLocation
							.getLongitude()), getString(R.string.navigation_initialposition), "",
					R.drawable.location_me_none, currentMarkerOption);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_back) {
			UIUtils.hideSoftInputMethod(mContext, searchContentEditText, false);
			this.finish();
		}

		// OK acts on the state: DefaultNav or SureNav plan a route, StopNav ends navigation,
		// StartNav starts it and leaves.
		if (viewId == R.id.btn_ok) {
			onReCalculate = false;
			if (startNavType == StartNavType.DefaultNav
					|| startNavType == StartNavType.SureNav) {
				// Needs both a destination and a fix, plus network; otherwise a toast is shown and
				// it returns before any HUD appears.
				if (endHistoryInfo != null && currentLocation != null) {
					if (!HttpUtil.isConnected(mContext)) {
						ToastUtil.show(mContext, R.string.network_connect_fail);
						return;
					}
					calculateDriveRoute(endHistoryInfo);
				} else {
					ToastUtil.show(mContext, R.string.navigation_noplace);
					return;
				}
				// The HUD is created after calculateDriveRoute, so that method's dismiss affects
				// only an older HUD; this one is closed in onCalculateRouteSuccess.
				progressTip = new SVProgressHUD(this);
				progressTip.showWithStatus("正在规划路径中...",
						SVProgressHUDMaskType.Black);
			} else if (startNavType == StartNavType.StopNav) {
				// Ending navigation drops the keep-screen-on flag that onResume sets while
				// driving.
				ScreenWindowUtils.clearKeepScreenOn(NavigateMapActivity.this);
				mApplication.getMapNaviUtil().stopNav();
				showStopNav();
			} else if (startNavType == StartNavType.StartNav) {
				BikeControlManager bikeControlManager = BikeControlManager
						.getInstance(this);
				// Starting needs a connected bike and GPS turned on; otherwise a dialog explains
				// and the state stays StartNav.
				if (bikeControlManager == null
						|| !bikeControlManager.isConnect()) {
					showNoConnBikeDialog();
					return;
				} else if (!LocationUtil.isGPSOpen(mContext)) {
					showSettingGpsDialog();
					return;
				} else {
					// Levels 2 and 3, and any level outside -1 to 3, skip starting navigation, but
					// the lines below still enable my-location and leave the screen.
					OBDManager.isHavaOBD();
					// OBD故障等级为2、3时不开始导航
					switch (OBDManager.getObdErrorLevel()) {
					case 2:
					case 3:

						break;
					case -1:
					case 0:
					case 1:
						AppParams.getInstance().setDriving(true);
						mApplication.getMapNaviUtil().startNav();
						showAllCurrentPositionPoint();
						break;
					}

				}
				mAMap.setMyLocationEnabled(true);

				// A remote launch opens HomeActivity with start=true and position=1; otherwise
				// RESULT_OK (-1) is returned and the screen closes.
				if (isRemote) {
					Intent intent = new Intent(NavigateMapActivity.this,
							HomeActivity.class);
					intent.putExtra("start", true);
					intent.putExtra("position", 1);
					startActivity(intent);
				} else {
					setResult(-1);
					finish();
				}
			}
		}

		if (viewId == R.id.btn_cancel) {
			resetMapView();
		}
	}

	private void showNoConnBikeDialog() {
		new CustomDialog(mContext);
		Builder builder = new Builder(mContext);
		builder.setTitle("请在连接电单车后使用");
		builder.setPositiveButton(R.string.etfragment_btn_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * @Description: 路程规划成功后进入导航前显示
	 */
	private void showCalculateSuccessView() {
		// Redraws end and current markers and moves to StartNav, so the next OK starts navigation;
		// the route itself is drawn afterwards by showRouteViewInmap in the callback.
		mAMap.clear();
		currentMarker = null;
		showEndMaker();
		showCurrentMaker();
		startNavType = StartNavType.StartNav;
		searchListView.setVisibility(View.GONE);
		showOkButtonText();
	}

	/**
	 * @Description: 行驶到达目的地是调用
	 */
	private void showStopNav() {
		// Returns to DefaultNav and clears the map and search box; used on arrival and when OK
		// ends navigation.
		startNavType = StartNavType.DefaultNav;
		cancelButton.setVisibility(View.GONE);
		showOkButtonText();
		resetMapView();
	}

	/**
	 * @Description: 清空并还原地图及相应地图按钮事件
	 */
	private void resetMapView() {
		// Setting empty text runs changeEditContent, which sets DefaultNav and shows the history
		// list with cursor and cancel button; the lines after it hide all three again.
		UIUtils.hideSoftInputMethod(mContext, searchContentEditText, false);
		searchContentEditText.setText("");
		searchContentEditText.setCursorVisible(false);
		setSearchEditEnable(true);
		cancelButton.setVisibility(View.GONE);
		mAMap.clear();
		currentMarker = null;
		showCurrentMaker();
		showCurrentPositionInMap();
		searchListView.setVisibility(View.GONE);
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// A null result is treated the same as an empty one.
		List<PoiItem> poiItemList = result != null ? result.getPois() : null;
		if (poiItemList != null && poiItemList.size() > 0) {
			for (PoiItem item : poiItemList) {
				CommonUtils.log("item=" + item.getTitle());
			}
		}
		// Results are shown only while the box still has text other than the chosen place's title,
		// so a reply that arrives after the box was cleared or a place was picked does not fill
		// the list again.
		if (poiItemList != null && poiItemList.size() > 0
				&& !TextUtils.isEmpty(searchContentEditText.getText().toString())
				&& (endHistoryInfo == null || !TextUtils.equals(searchContentEditText.getText().toString(), endHistoryInfo.title))) {
			setSearchListView(
					LocationHistoryInfo.getLocationHistoryInfos(poiItemList),
					false);
			// 101 marks the footer as showing search results.
			footerView.showView(101);
		} else if (!TextUtils.isEmpty(searchContentEditText.getText()
				.toString())) {
			// 102 is set when the box has text but no usable results arrived.
			footerView.showView(102);
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {

	}

	/**
	 * Picks a fixed zoom by route length, centred on the route's start point: 3000 falls in the
	 * 2500 band and gives 14.0, and anything under 100 gives 17.0.
	 */
	private void setAutoSetZoom(NaviLatLng ll, int allDistance) {
		LatLng latLng = new LatLng(ll.getLatitude(), ll.getLongitude());
		if (allDistance >= 10000) {
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.0f));
		} else if (allDistance >= 8000) {
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.5f));
		} else if (allDistance >= 5000) {
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13.0f));
		} else if (allDistance >= 2500) {
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f));
		} else if (allDistance >= 1000) {
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
		} else if (allDistance >= 100) {
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));
		} else {
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.0f));
		}
	}

	/**
	 * @Description: 设置GPS
	 */
	private void showSettingGpsDialog() {
		// Confirming opens the system location settings through startGPSSettingPage.
		new CustomDialog(mContext);
		Builder builder = new Builder(mContext);
		builder.setTitle(R.string.navigation_no_gps_note);
		builder.setNegativeButton(R.string.etfragment_btn_no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.etfragment_btn_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startGPSSettingPage();
					}
				});
		builder.create().show();
	}

	/**
	 * @Description: 跳转到gps设置
	 */
	private void startGPSSettingPage() {
		// Opens location settings in a new task; if no activity handles that action it falls back
		// to the general settings screen, and a second failure is only logged.
		Intent gpsIntent = new Intent();
		gpsIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		gpsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(gpsIntent);
		} catch (ActivityNotFoundException ex) {
			CommonUtils.log("ActivityNotFoundException Error",
					"ACTION_LOCATION_SOURCE_SETTINGS");
			gpsIntent.setAction(Settings.ACTION_SETTINGS);
			try {
				startActivity(gpsIntent);
			} catch (Exception e) {
				CommonUtils.log("ActivityNotFoundException Error",
						"ACTION_SETTINGS");
			}
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// Keeps the screen on while the app is marked as driving; ending navigation with OK clears
		// it.
		if (AppParams.getInstance().isDriving()) {
			CommonUtils.log("Tags----------------->"
					+ AppParams.getInstance().isDriving());
			ScreenWindowUtils.keepScreenOn(this);
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the sensor listener added in initMap, then forwards destroy to the map view.
		mSM.unregisterListener(this);
		mMapView.onDestroy();

	}

}
