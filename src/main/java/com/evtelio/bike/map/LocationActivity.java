/*
 * Shows a map with the user's current position and the bike's last reported position. When the
 * user has a car number, onCreate first requests the bike's GPS position and builds the map only
 * in the response callback, so bikeLocation is set before the bike marker is added; otherwise the
 * map is built at once with no bike. The activity also supplies location data itself: a(f.a)
 * stores the listener it receives and starts location requests, onLocationChanged(AMapLocation)
 * passes each fix to that listener, and b() stops the requests, including on pause.
 */
package com.evtelio.bike.map;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.MapView;
import com.amap.api.maps.f;
import com.amap.api.maps.h;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.i;
import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetRequestManager;
import com.evtelio.bike.network.NetResponseListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.BikeGPSInfo;
import com.evtelio.bike.pojo.CarInfo;
import com.evtelio.bike.util.AppUtils;
import com.evtelio.bike.util.CarBindingStore;
import com.evtelio.bike.util.ToastUtil;
import com.evtelio.bike.view.LoadingDialog;

import java.util.List;

public class LocationActivity extends BaseActivity implements
		View.OnClickListener, AMapLocationListener, com.amap.api.maps.a.b,
		com.amap.api.maps.a.e, com.amap.api.maps.a.g, com.amap.api.maps.a.k,
		com.amap.api.maps.a.l, f {

	private MapView mapView;
	private com.amap.api.maps.a aMap;
	private h uiSettings;

	/**
	 * Updated on every fix; the locate-me button does nothing until the first fix sets it.
	 */
	private LatLng myLocation;

	private i bikeMarker;
	private MarkerOptions bikeMarkerOptions;
	/**
	 * Taken from the first entry of the GPS list in the response; stays null when there is no car
	 * number, the response check fails or the list is empty, and then no bike marker is drawn.
	 */
	private LatLng bikeLocation;
	private LoadingDialog loadingDialog;

	/**
	 * Non-null only between a(f.a) and b(); onLocationChanged ignores fixes while it is null.
	 */
	private f.a locationListener;
	private TextView titleView;
	private ImageView locateMeButton, locateBikeButton;
	private LocationManagerProxy locationManager;
	/**
	 * Makes the two-point camera fit happen once, at the first fix after bikeLocation is known, so
	 * later fixes do not move the camera again.
	 */
	private boolean boundsFitted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marker_activity);
		mapView = (MapView) findViewById(R.id.map);
		mapView.a(savedInstanceState);

		locateMeButton = (ImageView) findViewById(R.id.btn_location_me);
		locateMeButton.setOnClickListener(this);

		locateBikeButton = (ImageView) findViewById(R.id.btn_location_bike);
		locateBikeButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.tv_header_title);
		titleView.setText("寻找电单车");
		if (AppParams.getInstance().getUser() != null
				&& !TextUtils.isEmpty(AppParams.getInstance().getUser()
						.getCarNumber())) {
			loadBikePosition(AppParams.getInstance().getUser().getCarNumber());
		} else {
			initMap();
		}

		loadingDialog = new LoadingDialog(this);
		// Dismissed only in onLocationChanged, at the first fix that arrives while a location
		// listener is set.
		loadingDialog.show();
	}

	private void initMap() {
		// The guard means the setup, and with it addBikeMarker, runs only on the first call.
		if (aMap == null) {
			aMap = mapView.getMap();
			uiSettings = aMap.a();
			uiSettings.b(false);
			uiSettings.a(false);
			uiSettings.a(15);
			uiSettings.d(false);
			uiSettings.c(false);
			setupMapListeners();
		}
	}

	private void setupMapListeners() {
		aMap.a((f) this);
		aMap.a((com.amap.api.maps.a.l) this);
		aMap.a((com.amap.api.maps.a.g) this);
		aMap.a((com.amap.api.maps.a.k) this);
		aMap.a((com.amap.api.maps.a.e) this);
		aMap.a((com.amap.api.maps.a.b) this);
		aMap.a(true);
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// 指定定位蓝点图标
		myLocationStyle.myLocationIcon(com.amap.api.maps.model.c
				.a(R.drawable.location_me_none));
		// 精度圈描边宽度
		myLocationStyle.strokeWidth(0);
		// 精度圈填充颜色
		myLocationStyle.radiusFillColor(this.getResources().getColor(
				R.color.transparent));
		aMap.a(myLocationStyle);
		aMap.a(1);
		// Called last so aMap exists; it reads bikeLocation, which the network callback sets
		// before it calls initMap.
		addBikeMarker();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.a();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.b();
		// Stops location requests and clears locationListener while paused, so any fix that still
		// arrives is ignored.
		b();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.b(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.c();
	}

	private void addBikeMarker() {
		if (bikeLocation != null) {
			bikeMarkerOptions = new MarkerOptions();
			bikeMarkerOptions.position(bikeLocation);
			bikeMarkerOptions.draggable(true);
			bikeMarkerOptions.icon(com.amap.api.maps.model.c
					.a(BitmapFactory.decodeResource(getResources(),
							R.drawable.location_bike_none)));
			bikeMarkerOptions.setFlat(true);
			aMap.a(bikeMarkerOptions).a(true);
		}
	}

	@Override
	public boolean d(i marker) {
		if (marker.equals(bikeMarker)) {
		}
		return false;
	}

	@Override
	public void c(i marker) {

	}

	@Override
	public void f(i marker) {

	}

	@Override
	public void g(i marker) {

	}

	@Override
	public void e(i marker) {

	}

	@Override
	public void a() {

	}

	@Override
	public View b(i marker) {
		return null;
	}

	@Override
	public View a(i marker) {
		return null;
	}

	private void loadBikePosition(String carNumber) {
		CoreNetRequest request = new CoreNetRequest(
				"http://203.0.113.10/getBikePosition",
				new NetResponseListener() {

					@Override
					public void a(Session s) {
						// Only the first GPS entry is used: with three positions in the list,
						// bikeLocation comes from element 0.
						if (AppUtils.a(s)) {
							List<BikeGPSInfo> gps = (List<BikeGPSInfo>) s
									.getResponse().getData();
							AppUtils.log("gps.size : " + (gps != null ? gps.size() : 0));
							if (gps != null && gps.size() > 0) {
								BikeGPSInfo gps_a = gps.get(0);
								AppUtils.log("getLat : " + gps_a.getLat());
								AppUtils.log("getLng : " + gps_a.getLng());
								bikeLocation = new LatLng(gps_a.getLat(),
										gps_a.getLng());
							}

							// Car info, when present, overwrites the user's car number and
							// Bluetooth number; the Bluetooth list screen compares device names
							// against that Bluetooth number, and CarBindingStore.a receives the
							// same pair.
							CarInfo carInfo = s.getResponse().getCarInfo();
							if (carInfo != null) {
								AppParams.getInstance().getUser()
										.setCarNumber(carNumber);
								AppParams.getInstance().getUser()
										.setCarBluetoothNumber(carInfo.getCarBluetoothNumber());
								CarBindingStore.a(LocationActivity.this, carNumber, carInfo.getCarBluetoothNumber());
							}
						}
						// Called outside the check so the map appears even when the request fails,
						// and after bikeLocation is set so addBikeMarker can draw the bike.
						LocationActivity.this.initMap();
					}
				});
		request.setMothed("get");
		request.put("carNumber", carNumber);
		request.put("mapType", "GOOGLE");
		// The type token names List<BikeGPSInfo>, the type that the callback casts getData() to.
		NetRequestManager.a().a(request,
				new TypeToken<List<BikeGPSInfo>>() {
				}.getType());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;

		case R.id.btn_location_me:
			if (myLocation != null) {
				moveToLocation(myLocation);
			}
			break;
		case R.id.btn_location_bike:
			if (bikeLocation != null) {
				moveToLocation(bikeLocation);
			} else {
				ToastUtil.c(
						this,
						getResources().getString(
								R.string.tips_bike_loaction_false));
			}
			break;
		}
	}

	private void moveToLocation(LatLng location) {
		// Both callback methods are empty, so nothing runs after the move.
		aMap.a(com.amap.api.maps.d.a(location, 15.0F), 500L,
				new com.amap.api.maps.a.CancelableCallback() {

					@Override
					public void a() {

					}

					@Override
					public void b() {

					}
				});
	}

	/**
	 * Only the AMapLocation overload below does any work; these android.location callbacks are
	 * left empty.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (locationListener != null && location != null) {
			myLocation = new LatLng(location.getLatitude(),
					location.getLongitude());
			// The fix is passed to the listener from a(f.a) before any camera or dialog handling.
			locationListener.a(location);

			// fit the camera to show both the user and the bike once
			if (!boundsFitted && bikeLocation != null) {
				boundsFitted = true;
				LatLngBounds bounds = new LatLngBounds.a().a(
						myLocation).a(bikeLocation).a();
				aMap.a(com.amap.api.maps.d.a(bounds, 150));
			}
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				// The missing-bike toast is tied to the dismissal, so it appears at most once.
				if (bikeLocation == null) {
					ToastUtil.c(
							this,
							getResources().getString(
									R.string.tips_bike_loaction_false));
				}
			}
		}
	}

	@Override
	public void a(f.a indicatorMap) {
		locationListener = indicatorMap;
		// A later call only swaps the listener; the proxy and its request, with 2000 as the
		// interval in ms and 10 as the distance in metres, are created once until b() clears them.
		if (locationManager == null) {
			AppUtils.log("----->get location manager");
			locationManager = LocationManagerProxy.getInstance(this);
			locationManager.requestLocationData(
					"lbs", 2000, 10, this);
		}
	}

	@Override
	public void b() {
		locationListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		// Nulled so the next a(f.a) creates a fresh proxy and request.
		locationManager = null;
	}
}
