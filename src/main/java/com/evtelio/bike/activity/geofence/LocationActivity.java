/*
 * Shows one bike on an AMap map with its status, last GPS time, street address and geofence, along
 * with the phone's own position. onResume sets up the map, then a background thread requests the
 * fence and the bike location. A bike result starts reverse geocoding and, through initMarker, two
 * logo loads that share a counter; when both finish, init fills the labels and adds a pair of
 * markers at the bike, of which isShowInfoWindow shows one and hides the other along with the info
 * panels. A failed bike request falls back to the position, time and address cached in preferences
 * by earlier successes. Refresh taps repeat the bike request, and results that arrive after the
 * markers exist move them instead of adding new ones.
 */
package com.evtelio.bike.activity.geofence;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.manager.SharePreferencesManager;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.BikeGPSInfo;
import com.evtelio.bike.pojo.Fence;
import com.evtelio.bike.pojo.FenceInfo;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.view.GeoFence.BikeMarkerInfoView;
import com.evtelio.bike.view.GeoFence.BikeMarkerView;
import com.evtelio.bike.view.HotLineDialog;
import com.evtelio.bike.view.LoadingProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends BaseActivity
    implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
    AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, View.OnClickListener,
    AMap.InfoWindowAdapter,
    LocationSource,
    AMapLocationListener,
    GeocodeSearch.OnGeocodeSearchListener {
  
  /**
   * Used only as the zoom-control position in initMap; changeCamera uses its own literal zoom of
   * 17.
   */
  private final static int ZOOM = 17; // 地图缩放级别
  @Bind(R.id.btn_back) ImageView btnBack;
  @Bind(R.id.tv_refresh) ImageView tvRefresh;
  @Bind(R.id.tv_bike_location_des) TextView tvBikeLocationDes;
  @Bind(R.id.bike_name) TextView bikeName;
  @Bind(R.id.bike_state) TextView bikeState;
  @Bind(R.id.bike_id) TextView bikeId;
  @Bind(R.id.fence_state) TextView fenceState;
  @Bind(R.id.last_time) TextView lastTime;
  @Bind(R.id.btn_location_me) ImageView btnLocationMe;
  @Bind(R.id.tv_set_geofence) TextView tvSetGeofence;
  @Bind(R.id.btn_tips) ImageView btnTips;
  @Bind(R.id.tv_back) TextView tvBack;
  @Bind(R.id.tv_header_title) TextView tvHeaderTitle;
  @Bind(R.id.pb_refresh) ProgressBar pbRefresh;
  @Bind(R.id.rl_layout) RelativeLayout rlLayout;
  @Bind(R.id.ll) LinearLayout ll;
  /**
   * The same MapView is also held in mapView, which receives the lifecycle calls.
   */
  @Bind(R.id.map) MapView map;
  @Bind(R.id.btn_location_bike) ImageView btnLocationBike;
  @Bind(R.id.ll_bike_location) LinearLayout llBikeLocation;
  @Bind(R.id.ll_bike_info) LinearLayout llBikeInfo;
  @Bind(R.id.ll_refresh) LinearLayout llRefresh;
  private AMap aMap;
  private MapView mapView;
  /**
   * These three are second references to views that are also bound above, looked up again in
   * onCreate.
   */
  private ImageView btn_location_bike;
  private ImageView btn_location_me;
  /**
   * Replaced by every bike result, either with the parsed response or with values rebuilt from
   * preferences; null until the first result.
   */
  private BikeGPSInfo gps;
  /**
   * Replaced by every fence result; on failure it carries only the cached on/off status.
   */
  private FenceInfo fenceInfo;
  private TextView tv_header_title;
  
  /**
   * _n is the plain bike marker and _c the one drawn from the info view. Both option objects are
   * built in addMarkersToMap and reused, icons included, by refreshMarkersToMap.
   */
  private MarkerOptions markerOption_c;
  private MarkerOptions markerOption_n;
  private com.amap.api.maps.model.Marker bikeMarker_c;
  private com.amap.api.maps.model.Marker bikeMarker_n;
  private com.amap.api.maps.model.Marker marker2;
  private BikeMarkerView bikeMarkerView;
  private BikeMarkerInfoView bikeinfoWindowView;
  /**
   * Counts finished logo loads; it is reset in onResume and in initMarker.
   */
  private int finish_count;
  /**
   * Latest phone position, set in onLocationChanged. The locate-me button does nothing until it is
   * set.
   */
  private LatLng mMyLocation;
  /**
   * Set true in onResume and by a successful bike request, and false after a failed one;
   * addMarkersToMap reads it.
   */
  private boolean isConnect;
  
  private LocationSource.OnLocationChangedListener mListener;
  private AMapLocationClient mlocationClient;
  private AMapLocationClientOption mLocationOption = null;
  private boolean isGetMyLoaction = false;
  private UiSettings mapUiSettings;
  private GeocodeSearch geocoderSearch;
  /**
   * Filled by reverse geocoding or, after a failed request, from the cached preference.
   */
  private String BikeLocationAddress;
  private LoadingProgressDialog mLoadingDialog;
  /**
   * Null means no usable bike fix; the camera and marker moves skip while it is null.
   */
  private LatLng mBikeLatLng;
  private boolean isFirstMoreCamera;
  private SharePreferencesManager sharePreferencesManager;
  private ImageLoadingListener imageLoadingListener;
  /**
   * Set true on each resume and passed to creatTipsDialog as its show flag.
   */
  private boolean isShowTip;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.marker_activity);
    ButterKnife.bind(this);
    // The MapView must get the saved state here before initMap, in onResume, calls getMap on it.
    mapView = (MapView) findViewById(R.id.map);
    mapView.onCreate(savedInstanceState);// 此方法必须重写
    // The bike position, time, address and fence state are cached in this preferences file and
    // read back when a request fails.
    sharePreferencesManager = new SharePreferencesManager(this, "com.evtelio.bike_preferences");
    btn_location_me = (ImageView) findViewById(R.id.btn_location_me);
    btn_location_bike = (ImageView) findViewById(R.id.btn_location_bike);
    tv_header_title = (TextView) findViewById(R.id.tv_header_title);
    // Results of address lookups come back to onRegeocodeSearched on this activity.
    geocoderSearch = new GeocodeSearch(this);
    geocoderSearch.setOnGeocodeSearchListener(this);
    // Both marker views are created once and used as bitmap sources each time markers are built.
    bikeMarkerView = new BikeMarkerView(this);
    bikeinfoWindowView = new BikeMarkerInfoView(this);
  }
  
  /**
   * Runs once both logo loads have finished. The labels are filled first, then markers are built
   * from the marker views, whose images are set by now.
   */
  private void init() {
    updateView();
    addMarkersToMap();// 往地图上添加marker
  }
  
  /**
   * 初始化AMap对象
   */
  private void initMap() {
    // onResume calls this on every resume; the null check makes the map and its UI settings
    // configure only once.
    if (aMap == null) {
      aMap = mapView.getMap();
      mapUiSettings = aMap.getUiSettings();// 实例化UiSettings类对象
      // 不显示系统的地图按钮
      mapUiSettings.setMyLocationButtonEnabled(false);
      mapUiSettings.setZoomControlsEnabled(false);
      mapUiSettings.setZoomPosition(ZOOM);
      mapUiSettings.setRotateGesturesEnabled(false);
      mapUiSettings.setTiltGesturesEnabled(false);
    }
  }
  
  /**
   * Does nothing until gps is set. Both marker views get the same logo, and each finished load
   * counts toward finish_count, from zero on each call, in the listener built in onResume. Markers
   * are only built by init() after both loads finish.
   */
  private void initMarker() {
    if (gps == null) {
      return;
    }
    finish_count = 0;
    final String change_logo = BikePreferencesUtils.getMapLogo(this);
    bikeMarkerView.setHaveBattery(false);
    bikeMarkerView.setBackground(gps.getBattery());
    bikeinfoWindowView.setHaveBattery(false);
    bikeinfoWindowView.setBackground(gps.getBattery());
    // imageLoadingListener is assigned on the onResume thread before any request is sent, so it is
    // set by the time a bike result calls this.
    ImageLoader.getInstance().displayImage(change_logo, bikeMarkerView.getMarkerBike(), imageLoadingListener);
    ImageLoader.getInstance().displayImage(change_logo, bikeinfoWindowView.getMarkerBike(), imageLoadingListener);
  }
  
  /**
   * Runs on every resume, so the location source and all listeners are registered again each time;
   * setMyLocationEnabled(true) makes the map call activate, which starts the location client.
   */
  private void setUpMap() {
    aMap.setLocationSource(this);// 设置定位监听
    aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
    aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
    aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
    aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
    aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
    aMap.setMyLocationEnabled(true);// 显示实时定位位置
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    // A zero stroke and a transparent fill together hide the accuracy circle around the phone's
    // position.
    myLocationStyle.strokeWidth(0.f);// 不绘制定位精度圈的边框
    myLocationStyle.radiusFillColor(this.getResources().getColor(R.color.transparent));
    myLocationStyle.myLocationType(5);
    aMap.setMyLocationStyle(myLocationStyle);
  }
  
  /**
   * 往地图上添加marker
   */
  private void addMarkersToMap() {
    // Markers are only added when a position is known and the last bike request did not fail. The
    // failure branch clears isConnect, so a cached position alone never creates markers here; the
    // next successful request sets it again.
    if (mBikeLatLng != null && isConnect) {
      // _n is built hidden and _c visible. isShowInfoWindow(true) below keeps that state and also
      // shows the info panels.
      markerOption_n = new MarkerOptions();
      markerOption_n.position(mBikeLatLng);
      markerOption_n.draggable(true);
      // fromView turns the view into a bitmap as it looks now, so later changes to bikeMarkerView
      // do not alter this icon.
      markerOption_n.icon(BitmapDescriptorFactory.fromView(bikeMarkerView.getView()));
      markerOption_n.setFlat(true);
      bikeMarker_n = aMap.addMarker(markerOption_n); // 将marker添加到地图
      bikeMarker_n.setVisible(false);// Normal
      
      markerOption_c = new MarkerOptions();
      markerOption_c.position(mBikeLatLng);
      markerOption_c.draggable(true);
      markerOption_c.icon(BitmapDescriptorFactory.fromView(bikeinfoWindowView.getView()));
      markerOption_c.setFlat(true);
      bikeMarker_c = aMap.addMarker(markerOption_c); // 将marker添加到地图
      bikeMarker_c.setVisible(true);// Click
      
      isShowInfoWindow(true);
    }
  }
  
  /**
   * 刷新marker
   */
  private void refreshMarkersToMap() {
    // Reuses the options built in addMarkersToMap. The caller only invokes this when bikeMarker_c
    // exists, which guarantees both options are set. Both markers are removed and re-added at the
    // current mBikeLatLng, on the UI thread where the map is used. Without a fix they stay where
    // the bike was last seen.
    if (mBikeLatLng == null) {
      return;
    }
    // runOnUiThread runs the block at once on the UI thread; from any other thread it posts the
    // block there.
    Runnable refreshMarkerRunnable = new Runnable() {
      public void run() {
        if (bikeMarker_c != null) {
          bikeMarker_c.remove();
          CommonUtils.log("111111");
        }
        if (bikeMarker_n != null) {
          bikeMarker_n.remove();
          CommonUtils.log("222222");
        }
        // The options keep their icons from addMarkersToMap; only the position is updated before
        // the markers are added again.
        markerOption_n.position(mBikeLatLng);
        bikeMarker_n = aMap.addMarker(markerOption_n); // 将marker添加到地图
        bikeMarker_n.setVisible(false);// Normal
        
        markerOption_c.position(mBikeLatLng);
        bikeMarker_c = aMap.addMarker(markerOption_c); // 将marker添加到地图
        bikeMarker_c.setVisible(true);// Click
      }
    };
    runOnUiThread(refreshMarkerRunnable);
  }
  
  /**
   * 更新显示车辆信息
   */
  private void updateView() {
    // Fence and bike results arrive in either order. If gps or fenceInfo is still null, the
    // exception ends the update at that point, so the fence label only changes once gps is also
    // set.
    try {
      bikeName.setText(BikePreferencesUtils.getBikeName(this));
      // Online shows a coloured label and enables the set-geofence text; offline greys the label
      // and disables the text.
      if (gps.getStatus()) {
        bikeState.setTextColor(Color.parseColor("#19aa30"));
        bikeState.setText("在线");
        setBtnFenceSetClickable(true);
      } else {
        bikeState.setTextColor(Color.parseColor("#787878"));
        bikeState.setText("离线");
        setBtnFenceSetClickable(false);
      }
      bikeId.setText(BikePreferencesUtils.getCarNumber(this));
      lastTime.setText(gps.getGps_time());
      // BikeLocationAddress comes from reverse geocoding or, after a failed request, from
      // preferences.
      String strBikeLocation = "电单车位置：" + BikeLocationAddress;
      tvBikeLocationDes.setText(strBikeLocation);
      if (fenceInfo.getStatus()) {
        fenceState.setText("已开启");
      } else {
        fenceState.setText("未开启");
      }
    } catch (Exception e) {
      e.getLocalizedMessage();
    }
  }
  
  /**
   * marker点击事件
   */
  @Override
  public boolean onMarkerClick(Marker marker) {
    // Tapping the plain marker shows the detailed one and the panels, and tapping any other marker
    // hides them. Returning true consumes the tap, so the map's default marker handling does not
    // run.
    if (marker.equals(bikeMarker_n)) {
      isShowInfoWindow(true);
    } else {
      isShowInfoWindow(false);
    }
    return true;
  }
  
  /**
   * 地图加载完成后移动视角到电单车位置
   */
  @Override
  public void onMapLoaded() {
    // If the bike position is still unknown, moveCamera leaves the camera where it is and only
    // dismisses the loading dialog.
    moveCamera();
  }
  
  @Override
  public void onInfoWindowClick(Marker marker) {
  }
  
  @Override
  public View getInfoContents(Marker marker) {
    return null;
  }
  
  @Override
  public View getInfoWindow(Marker marker) {
    return null;
  }
  
  public void render(Marker marker, View view) {
  }
  
  /**
   * marker拖动事件
   */
  @Override
  public void onMarkerDrag(Marker marker) {
  }
  
  /**
   * marker拖动事件
   */
  @Override
  public void onMarkerDragEnd(Marker marker) {
  }
  
  /**
   * marker拖动事件
   */
  @Override
  public void onMarkerDragStart(Marker marker) {
  }
  
  /**
   * These Location overloads are not the AMapLocationListener callback; phone positions arrive
   * through onLocationChanged(AMapLocation).
   */
  public void onLocationChanged(Location location) {
  }
  
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }
  
  public void onProviderEnabled(String provider) {
  }
  
  public void onProviderDisabled(String provider) {
  }
  
  @OnClick({
      R.id.btn_back, R.id.tv_refresh, R.id.btn_location_me, R.id.tv_set_geofence, R.id.btn_tips,
      R.id.ll_refresh
  }) public void onViewClicked(View view) {
    switch (view.getId()) {
      // Works only after the first phone fix. It also hides the panels, so the plain marker shows.
      case R.id.btn_location_me: // Me
        if (mMyLocation != null) {
          changeCamera(mMyLocation);
          isShowInfoWindow(false);
        }
        break;
      
      case R.id.btn_tips: // 热线电话
        showHelpTipDialog();
        break;
      
      case R.id.btn_back: // 返回
        finish();
        break;
      
      // Both refresh controls behave the same way. The dialog is closed by moveCamera after a
      // result, by the failure branch, or by the next phone fix in onLocationChanged.
      case R.id.tv_refresh: // 刷新重新获取
        if (mLoadingDialog == null) {
          mLoadingDialog = new LoadingProgressDialog(this);
        }
        mLoadingDialog.show();
        getBikeLocation(BikePreferencesUtils.getCarNumber(getBaseContext()));
        // This runs at once, while the markers are still at the old position; the result moves
        // them later.
        isShowInfoWindow(true);
        break;
      
      case R.id.ll_refresh: // 刷新重新获取
        if (mLoadingDialog == null) {
          mLoadingDialog = new LoadingProgressDialog(this);
        }
        mLoadingDialog.show();
        getBikeLocation(BikePreferencesUtils.getCarNumber(getBaseContext()));
        isShowInfoWindow(true);
        break;
    }
  }
  
  @Override public void onClick(View view) {
    switch (view.getId()) {
      // ACTION_CALL dials directly without opening the dialer and needs the CALL_PHONE permission.
      case R.id.telephone:
        Intent mIntent = new Intent(android.content.Intent.ACTION_CALL);
        Uri mData = Uri.parse("tel:4000000000");
        mIntent.setData(mData);
        startActivity(mIntent);
        break;
    }
  }
  
  /**
   * 调用高德地图逆地理编码功能 -- 根据经纬度返回具体地址
   *
   * @param lat 纬度
   * @param lon 经度
   */
  private void queryAddress(double lat, double lon) {
    LatLonPoint latLonPoint = new LatLonPoint(lat, lon);
    // Searches within a 100 m radius and treats the point as AMap coordinates; the result comes
    // back asynchronously to onRegeocodeSearched.
    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100, GeocodeSearch.AMAP);
    geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
  }
  
  @Override public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    // 不做具体处理
  }
  
  @Override public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
    // 1000 is AMap's success code. Only a success caches the address and refreshes the labels; the
    // placeholder set on failure shows at the next updateView.
    if (rCode == 1000) {
      BikeLocationAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
      sharePreferencesManager.setString("bike_gps_location", BikeLocationAddress);
      updateView();
      CommonUtils.log("bike location address" + regeocodeResult.getRegeocodeAddress().getFormatAddress());
    } else {
      BikeLocationAddress = "暂时未能获取位置";
    }
  }
  
  /**
   * 开始到达电单车位置
   */
  private void moveCamera() {
    // The camera moves 500 ms later to whatever mBikeLatLng holds then, and stays without a fix.
    // new Handler() binds to the calling thread's Looper. The flag is set before the delayed move
    // runs.
    new Handler().postDelayed(new Runnable() {
      public void run() {
        if (mBikeLatLng != null) {
          changeCamera(mBikeLatLng);
        }
        // The dialog is dismissed here whether or not the camera moved.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
          mLoadingDialog.dismiss();
        }
      }
    }, 500);
    isFirstMoreCamera = true;
  }
  
  /**
   * 在地图中绘制电子围栏
   *
   * @param lat 显示纬度
   * @param lon 显示经度
   */
  private void setGeoFence(double lat, double lon) {
    // 绘制一个圆形
    CircleOptions circleOptions = new CircleOptions();
    circleOptions.center(new LatLng(lat, lon));
    // The radius is in metres and fixed at 100, whatever the fence data says.
    circleOptions.radius(100);
    circleOptions.strokeWidth(8);
    circleOptions.strokeColor(0xFFFF0000);
    circleOptions.fillColor(0xFFFF0000);
    aMap.addCircle(circleOptions);
  }
  
  /**
   * 显示或隐藏InfoWindow
   */
  private void isShowInfoWindow(boolean isShow) {
    // Does nothing until addMarkersToMap has run. Both places that create markers set bikeMarker_n
    // and bikeMarker_c together, so bikeMarker_c is set whenever bikeMarker_n is.
    if (llBikeInfo != null && bikeMarker_n != null) {
      if (isShow) {
        llBikeInfo.setVisibility(View.VISIBLE);
        llBikeLocation.setVisibility(View.VISIBLE);
        bikeMarker_n.setVisible(false);
        bikeMarker_c.setVisible(true);
      } else {
        llBikeInfo.setVisibility(View.GONE);
        llBikeLocation.setVisibility(View.GONE);
        bikeMarker_n.setVisible(true);
        bikeMarker_c.setVisible(false);
      }
    }
  }
  
  private void setBtnFenceSetClickable(boolean isCanClick) {
    // Clickability and colour change together, so a disabled control also looks disabled.
    if (isCanClick) {
      tvSetGeofence.setClickable(true);
      tvSetGeofence.setTextColor(Color.parseColor("#047cff"));
    } else {
      tvSetGeofence.setClickable(false);
      tvSetGeofence.setTextColor(Color.parseColor("#787878"));
    }
  }
  
  /**
   * 获取电单车信息
   */
  private void getBikeLocation(String carNumber) {
    CoreNetRequest mRequest =
        new CoreNetRequest(URLConstant.HTTPS_BIKE_LOCATION, new OnRequestListener() {
          @Override
          public void onResult(Session session) {
            if (CommonUtils.isReturnDataSuccess(session)) {
              // Set before parsing, so a success re-enables marker creation even if the response
              // turns out to have no fix.
              isConnect = true;
              String json = session.getResponse().getResult();
              if (!TextUtils.isEmpty(json)) {
                try {
                  JSONObject object = new JSONObject(json);
                  // The parsed response object replaces the new instance. The raw lat and long
                  // keys then override its coordinates when present.
                  gps = new BikeGPSInfo();
                  gps = (BikeGPSInfo) session.getResponse().getData();
                  if (object.has("lat")) {
                    gps.setLat(object.getDouble("lat"));
                  }
                  if (object.has("long")) {
                    gps.setLng(object.getDouble("long"));
                  }
                  CommonUtils.log("getLat : " + gps.getLat());
                  CommonUtils.log("getLng : " + gps.getLng());
                  // A latitude of exactly 0.0 is treated as no fix. Only a real fix is cached and
                  // reverse-geocoded.
                  if (gps.getLat() != 0.0) {
                    sharePreferencesManager.setString("bike_lat", String.valueOf(gps.getLat()));
                    sharePreferencesManager.setString("bike_lng", String.valueOf(gps.getLng()));
                    sharePreferencesManager.setString("bike_last_locate_time", gps.getGps_time());
                    mBikeLatLng = new LatLng(gps.getLat(), gps.getLng());
                    queryAddress(gps.getLat(), gps.getLng());
                  } else { // ==0
                    mBikeLatLng = null;
                    creatTipsDialog(LocationActivity.this, "无法获取电单车当前位置", isShowTip);
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
              // An existing marker pair is moved. Otherwise initMarker starts the logo loads whose
              // completion builds the pair; after a no-fix result init still runs but adds no
              // markers.
              if (bikeMarker_c != null) {
                refreshMarkersToMap();
                moveCamera();
              } else {
                initMarker();
                moveCamera();
              }
            } else {
              if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
              }
              isConnect = false;
              String Lat_Pref = sharePreferencesManager.getString("bike_lat", "");
              String Lng_Pref = sharePreferencesManager.getString("bike_lng", "");
              String last_locate_time = sharePreferencesManager.getString("bike_last_locate_time", "");
              // Position and time are written together on each fix, so the cached values normally
              // appear together.
              if (!Lat_Pref.equals("") || !Lng_Pref.equals("") || !last_locate_time.equals("")) {
                gps = new BikeGPSInfo();
                gps.setLat(Double.valueOf(sharePreferencesManager.getString("bike_lat", "")));
                gps.setLng(Double.valueOf(sharePreferencesManager.getString("bike_lng", "")));
                gps.setGps_time(sharePreferencesManager.getString("bike_last_locate_time", ""));
                // Battery 0 and offline status make updateView show the bike offline and disable
                // the fence button.
                gps.setBattery(0); // default no battery
                gps.setStatus(false);
                BikeLocationAddress  = sharePreferencesManager.getString("bike_gps_location", "");

                if(BikeLocationAddress.equals("")) {
                  BikeLocationAddress = "暂时未能获取位置";
                }
                mBikeLatLng = new LatLng(gps.getLat(), gps.getLng());
                // initMarker ends in updateView with the cached values, and the camera still moves
                // to the cached point.
                initMarker();
                moveCamera();
              }
              // The tip shows on every failure, with or without a cache; an empty message produces
              // the no-network text.
              creatTipsDialog(LocationActivity.this, session.getResponse().getMessage(), isShowTip);
            }
          }
        });
    mRequest.setMothed("get");
    mRequest.put("bike_id", carNumber);
    // The TypeToken tells the network layer which type getData returns; it is cast to BikeGPSInfo
    // above.
    NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<BikeGPSInfo>() {
    }.getType());
  }
  
  /**
   * 获取电子围栏信息
   */
  private void getFenceInfo(String carNumber) {
    CoreNetRequest mRequest =
        new CoreNetRequest(URLConstant.HTTP_GET_FENCE_INFO, new OnRequestListener() {
          @Override
          public void onResult(Session session) {
            if (CommonUtils.isReturnDataSuccess(session)) {
              String json = session.getResponse().getResult();
              if (!TextUtils.isEmpty(json)) {
                try {
                  JSONObject object = new JSONObject(json);
                  fenceInfo = new FenceInfo();
                  // getData holds a Fence wrapper, and its inner FenceInfo replaces the new
                  // instance; the raw latitude and longitude keys then override its coordinates.
                  fenceInfo = ((Fence) session.getResponse().getData()).getFence();
                  if (object.has("latitude")) {
                    fenceInfo.setLatitude(object.getDouble("latitude"));
                  }
                  if (object.has("longitude")) {
                    fenceInfo.setLongitude(object.getDouble("longitude"));

                  }
                  CommonUtils.log("getLat : " + fenceInfo.getLatitude());
                  CommonUtils.log("getLng : " + fenceInfo.getLongitude());
                  // Only the on/off status is cached; the failure branch below reads it back.
                  sharePreferencesManager.setBoolean("bike_fence_state", fenceInfo.getStatus());
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
              // A circle is drawn whenever fenceInfo is set, and that value may come from an
              // earlier result if this one had an empty body.
              updateView();
              if (fenceInfo != null) {
                setGeoFence(fenceInfo.getLatitude(), fenceInfo.getLongitude());
              }
            } else {
              if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
              }
              // A failure keeps only the cached status; no coordinates are set and no circle is
              // drawn.
              fenceInfo = new FenceInfo();
              fenceInfo.setStatus(sharePreferencesManager.getBoolean("bike_fence_state", false));
              updateView();
            }
          }
        });
    mRequest.setMothed("get");
    mRequest.put("number", carNumber);
    NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<Fence>() {
    }.getType());
  }
  
  /**
   * 用户热线dialog
   */
  private void showHelpTipDialog() {
    HotLineDialog dlg = new HotLineDialog(this);
    HotLineDialog.Builder builder = new HotLineDialog.Builder(this);
    // The one button only closes the dialog.
    builder.setPositiveButton(R.string.etfragment_btn_ok,
        new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
    builder.setTip(getString(R.string.fence_hotline_tip));
    builder.create().show();
  }
  
  private void changeCamera(LatLng ll) {
    float zoom;
    zoom = 17f;
    // Animates over 500 ms to the point at zoom 17; both callbacks are empty.
    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, zoom), 500, new AMap.CancelableCallback() {
      public void onFinish() {
      }
      
      public void onCancel() {
      }
    });
  }
  
  /**
   * creat tips dialog.
   *
   * @param isShow 是否显示对话框
   */
  public void creatTipsDialog(Activity activity, String msg, boolean isShow) {
    // Any exception while building or showing the dialog is dropped. A null msg also ends here,
    // and no dialog is shown.
    try {
      if (isShow) {
        String strTitle = activity.getResources().getString(R.string.evtelio_tip);
        String strContent;
        if (msg.equals("")) {
          strContent = "当前没有网络连接" + "\n" + "请检查您的网络设置";
        } else {
          strContent = msg + "\n" + "请稍后再试";
        }
        String strConfirm = activity.getResources().getString(R.string.bicycle_confirm);
        UIUtils.createSigleBtnDialog(activity, strTitle, strContent, strConfirm,
            new android.content.DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            }).show();
      }
    } catch (Exception e) {
    }
  }
  
  @Override
  public void onLocationChanged(AMapLocation aLocation) {
    // mListener is null after deactivate, so fixes that arrive after onPause are ignored.
    if (mListener != null && aLocation != null) {
      mMyLocation = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
      mListener.onLocationChanged(aLocation);// 显示系统小蓝点
      if (!isGetMyLoaction) {
        isGetMyLoaction = true;
      }
      // Any phone fix closes the loading dialog, and this can happen before the bike result has
      // arrived.
      if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
        mLoadingDialog.dismiss();
        if (mBikeLatLng == null) {
        }
      }
    }
  }
  
  /**
   * 定位激活 -> 开始定位
   */
  @Override
  public void activate(LocationSource.OnLocationChangedListener listener) {
    mListener = listener;
    // The client is built once per activate and deactivate cycle; deactivate sets it to null, so
    // the next activate builds a new one.
    if (mlocationClient == null) {
      CommonUtils.log("----->get location databaseManager");
      mlocationClient = new AMapLocationClient(this);
      mLocationOption = new AMapLocationClientOption();
      // 设置定位监听
      mlocationClient.setLocationListener(this);
      // 设置为高精度定位模式
      mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      // 设置定位间隔,单位毫秒
      mLocationOption.setInterval(2000);
      // 设置定位参数
      mlocationClient.setLocationOption(mLocationOption);
      mlocationClient.startLocation();
    }
  }
  
  /**
   * 停止定位
   */
  @Override
  public void deactivate() {
    mListener = null;
    if (mlocationClient != null) {
      // The client is stopped before onDestroy releases it.
      mlocationClient.stopLocation();
      mlocationClient.onDestroy();
    }
    mlocationClient = null;
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The MapView must be destroyed along with the activity to release the map.
    mapView.onDestroy();
  }
  
  /**
   * 方法必须重写 使地图的定位状态在Activity生命周期变化时同时变化
   */
  @Override protected void onResume() {
    super.onResume();
    mapView.onResume();
    // Per-resume state is reset before the requests start, so counts and flags from an earlier
    // visit do not carry over.
    finish_count = 0;
    isFirstMoreCamera = false;
    isShowTip = true;
    isConnect = true; // 初始设置连接
    initMap();
    // setUpMap needs aMap, so initMap must run first.
    setUpMap();
    // The listener and both requests are set up off the UI thread; results come back through the
    // network layer's listeners.
    Runnable initMapRunnable = new Runnable() {
      @Override public void run() {
        imageLoadingListener = new ImageLoadingListener() {
          @Override public void onLoadingStarted(String imageUri, View view) {
          }
          
          @Override
          public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            CommonUtils.log("fail reason :" + failReason.getType());
            // A failed logo load still counts as finished; the markers show without it.
            onLoadingComplete(imageUri, view, null);
          }
          
          @Override
          public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Counts the two logo loads, for the marker view and the info view. init runs only on
            // the second. A failed load is counted too.
            finish_count++;
            if (finish_count == 2) {
              init();
            }
          }
          
          @Override public void onLoadingCancelled(String imageUri, View view) {
          }
        };
        // With no stored car number no request is sent, and the loading dialog stays until a phone
        // fix closes it.
        String carNumber = BikePreferencesUtils.getCarNumber(getBaseContext());
        if (!TextUtils.isEmpty(carNumber)) {
          // The fence is requested before the bike, but the two results can arrive in either
          // order.
          getFenceInfo(carNumber);
          getBikeLocation(carNumber);
        }
      }
    };
    new Thread(initMapRunnable).start();
    // One dialog instance is reused across resumes and refresh taps.
    if (mLoadingDialog == null) {
      mLoadingDialog = new LoadingProgressDialog(this);
    }
    mLoadingDialog.show();
  }
  
  /**
   * 方法必须重写
   */
  @Override protected void onPause() {
    super.onPause();
    mapView.onPause();
    // Restores the detailed marker and the panels for the next visit. deactivate stops the
    // location client, and setUpMap turns location back on at the next onResume.
    isShowInfoWindow(true);
    deactivate();
  }
  
  /**
   * 方法必须重写
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The MapView keeps its own state in the same bundle that onCreate passes back to it.
    mapView.onSaveInstanceState(outState);
  }
}
