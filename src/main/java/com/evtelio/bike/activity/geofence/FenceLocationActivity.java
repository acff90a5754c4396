/*
 * Shows a bike and its geofence on an AMap map. On each resume it fetches the fence and the bike
 * position over the network and reverse-geocodes a nonzero bike position into an address. It draws
 * a circle for an enabled fence and two bike markers, whose icons are rendered from custom views
 * once the map logo has loaded into them. The bike's last position, time, address and fence status
 * are cached in shared preferences, so a failed request can still show the last known state.
 * Marker creation waits for both image loads, then init fills the info panel and adds the markers;
 * later successful position requests only move the existing markers, while the own-location layer
 * is fed by a client that activate starts and deactivate stops.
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
import com.amap.api.maps.model.Circle;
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

public class FenceLocationActivity extends BaseActivity implements AMap.OnMarkerClickListener, AMap
        .OnInfoWindowClickListener, AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, View.OnClickListener,
        AMap.InfoWindowAdapter, LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

    private static final int ZOOM = 17;

    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.tv_refresh)
    ImageView tvRefresh;
    @Bind(R.id.tv_bike_location_des)
    TextView tvBikeLocationDes;
    @Bind(R.id.bike_name)
    TextView bikeName;
    @Bind(R.id.bike_state)
    TextView bikeState;
    @Bind(R.id.bike_id)
    TextView bikeId;
    @Bind(R.id.fence_state)
    TextView fenceState;
    @Bind(R.id.last_time)
    TextView lastTime;
    @Bind(R.id.btn_location_me)
    ImageView btnLocationMe;
    @Bind(R.id.tv_set_geofence)
    TextView tvSetGeofence;
    @Bind(R.id.btn_tips)
    ImageView btnTips;
    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @Bind(R.id.pb_refresh)
    ProgressBar pbRefresh;
    @Bind(R.id.rl_layout)
    RelativeLayout rlLayout;
    @Bind(R.id.ll)
    LinearLayout ll;
    @Bind(R.id.map)
    MapView map;
    @Bind(R.id.btn_location_bike)
    ImageView btnLocationBike;
    @Bind(R.id.ll_bike_info)
    LinearLayout llBikeInfo;
    @Bind(R.id.ll_bike_location)
    LinearLayout llBikeLocation;
    @Bind(R.id.ll_refresh)
    LinearLayout llRefresh;


    /**
     * Obtained once from mapView in initMap and kept across resumes; every drawing call here goes
     * through it, so no drawing may run before initMap.
     */
    private AMap aMap;
    private MapView mapView;
    private AMapLocationClient mlocationClient;
    private ImageView btn_location_me;
    /**
     * Latest own-location fix from onLocationChanged. It stays null until the first fix, and while
     * it is null the locate-me button does nothing.
     */
    private LatLng mMyLocation;
    private UiSettings mapUiSettings;
    /**
     * Callback supplied by the map, set in activate and cleared in deactivate. While it is null,
     * incoming fixes are ignored, including the update of mMyLocation.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClientOption mLocationOption = null;
    private boolean isGetMyLoaction = false;
    private boolean isFirstMoreCamera;
    /**
     * Set true on each resume and passed to creatTipsDialog as its show flag.
     */
    private boolean isShowTip;

    private TextView tv_header_title;

    private Circle mCircle;
    /**
     * Current bike status. Each successful location response replaces it; after a failure it is
     * rebuilt from the cache with battery 0 and status false. While it is null, initMarker returns
     * without doing anything.
     */
    private BikeGPSInfo gps;
    private FenceInfo fenceInfo;
    /**
     * Coordinates from the last successful response, passed on to the fence settings screen. They
     * stay 0 until the first success and are not filled from the cache.
     */
    private double bikeLat;
    private double bikeLng;


    private Marker marker2;
    private LoadingProgressDialog mLoadingDialog;

    /**
     * Position used by both markers and by the camera. It is null when the last response had
     * latitude 0, so marker refreshes and camera moves then skip the bike.
     */
    private LatLng mBikeLatLng;

    private ImageView btn_location_bike;
    private BikeMarkerInfoView bikeinfoWindowView;
    private BikeMarkerView bikeMarkerView;
    private ImageLoadingListener imageLoadingListener;
    private boolean isConnect;
    private int finish_count;
    /**
     * Kept after the first addMarkersToMap so refreshMarkersToMap can re-add markers with the same
     * rendered icons at a new position. The _n marker uses the plain bike view and the _c marker
     * the view with info; one is shown while the other is hidden.
     */
    private MarkerOptions markerOption_n;
    private MarkerOptions markerOption_c;
    private Marker bikeMarker_n;
    private Marker bikeMarker_c;

    /**
     * Set by onRegeocodeSearched. After a failed location request it is read from the cached key
     * bike_gps_location instead, with a fixed fallback text when that key is empty.
     */
    private String BikeLocationAddress;
    private GeocodeSearch geocoderSearch;
    private SharePreferencesManager sharePreferencesManager;

    /**
     * Fence centre and radius from the last successful fence response. They start at 0, and a
     * failed response leaves them unchanged.
     */
    private double fenceLat = 0;
    private double fenceLng = 0;
    private int fenceRedius = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence_location);
        // ButterKnife.bind fills the @Bind fields through the binder. mapView must get onCreate
        // with the saved state before initMap reads its map in onResume.
        ButterKnife.bind(this);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        // Preferences file holding the cache keys bike_lat, bike_lng, bike_last_locate_time,
        // bike_gps_location and bike_fence_state, which the failure branches read back.
        sharePreferencesManager = new SharePreferencesManager(this, "com.evtelio.bike_preferences");
        btn_location_me = (ImageView) findViewById(R.id.btn_location_me);
        btn_location_bike = (ImageView) findViewById(R.id.btn_location_bike);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        // The geocoder reports to onRegeocodeSearched, so the listener has to be in place before
        // queryAddress issues a query.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // Both marker views are created once here and reused by every initMarker call, so each
        // logo load draws into the same two views.
        bikeMarkerView = new BikeMarkerView(this);
        bikeinfoWindowView = new BikeMarkerInfoView(this);
    }

    /**
     * Runs only after both logo loads end. fromView renders the views when the markers are added,
     * so the icons then include the logo if it loaded.
     */
    private void init() {
        updateView();
        addMarkersToMap();
    }

    private void initMap() {
        // The null check makes repeated resumes reuse one map and one settings object. The
        // built-in location and zoom controls are hidden and rotate and tilt gestures are off;
        // this screen supplies its own locate buttons.
        if (aMap == null) {
            aMap = mapView.getMap();
            mapUiSettings = aMap.getUiSettings();
            mapUiSettings.setMyLocationButtonEnabled(false);
            mapUiSettings.setZoomControlsEnabled(false);
            mapUiSettings.setZoomPosition(17);
            mapUiSettings.setRotateGesturesEnabled(false);
            mapUiSettings.setTiltGesturesEnabled(false);
        }
    }

    /**
     * Does nothing until gps is set. Each of the two finished loads increments finish_count, from
     * zero on each call, and the second one triggers init.
     */
    private void initMarker() {
        if (gps == null) {
            return;
        }
        finish_count = 0;
        String mapLogo = BikePreferencesUtils.getMapLogo(this);
        // Both views get the battery-based background before the logo loads start, so the icons
        // rendered later in addMarkersToMap show it.
        bikeMarkerView.setHaveBattery(true);
        bikeMarkerView.setBackground(gps.getBattery());
        bikeinfoWindowView.setHaveBattery(true);
        bikeinfoWindowView.setBackground(gps.getBattery());
        // The same logo URL loads into both views' image slots asynchronously.
        // imageLoadingListener is assigned on the onResume thread before the requests that lead
        // here are sent.
        ImageLoader.getInstance().displayImage(mapLogo, bikeMarkerView.getMarkerBike(), imageLoadingListener);
        ImageLoader.getInstance().displayImage(mapLogo, bikeinfoWindowView.getMarkerBike(), imageLoadingListener);

    }

    private void setUpMap() {
        // 设置定位监听
        aMap.setLocationSource(this);
        // Registers this activity for each map callback it implements. setMyLocationEnabled(true)
        // makes the map call activate, which starts location updates. This runs on every resume
        // because deactivate in onPause tore the location client down.
        aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        aMap.setMyLocationEnabled(true);
        // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // A zero stroke and a transparent fill hide the accuracy circle around the own-location
        // dot.
        myLocationStyle.strokeWidth(0f);
        myLocationStyle.radiusFillColor(getResources().getColor(R.color.transparent));
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);

    }

    private void addMarkersToMap() {
        // Does nothing until the bike position is known and isConnect is still true. A failed
        // location request clears isConnect, so a cached position gets no markers until the next
        // successful request or resume.
        if (mBikeLatLng != null && isConnect) {

            markerOption_n = new MarkerOptions();
            markerOption_n.position(mBikeLatLng);
            markerOption_n.draggable(true);
            // fromView snapshots the view as it looks now, so later changes to bikeMarkerView do
            // not reach this icon. The stored options keep that snapshot for refreshMarkersToMap.
            markerOption_n.icon(BitmapDescriptorFactory.fromView(bikeMarkerView.getView()));
            markerOption_n.setFlat(true);
            bikeMarker_n = aMap.addMarker(markerOption_n);
            bikeMarker_n.setVisible(false);


            markerOption_c = new MarkerOptions();
            markerOption_c.position(mBikeLatLng);
            markerOption_c.draggable(true);
            markerOption_c.icon(BitmapDescriptorFactory.fromView(bikeinfoWindowView.getView()));
            markerOption_c.setFlat(true);
            bikeMarker_c = aMap.addMarker(markerOption_c);
            bikeMarker_c.setVisible(true);


            // Shows the info panels together with the _c marker, matching the visibility set just
            // above.
            isShowInfoWindow(true);
        }
    }

    /**
     * Moves both markers by removing the old ones and re-adding them from the stored options, so
     * the icons stay the same and no duplicates build up. markerOption_n and markerOption_c must
     * already be set by addMarkersToMap. This runs on the UI thread, where the map is used. Without
     * a fix the markers stay where the bike was last seen.
     */
    private void refreshMarkersToMap() {
        if (mBikeLatLng == null) {
            return;
        }
        Runnable refreshMarkerRunnable = new Runnable() {
            @Override
            public void run() {
                if (bikeMarker_c != null) {
                    bikeMarker_c.remove();
                    CommonUtils.log("111111");
                }
                if (bikeMarker_n != null) {
                    bikeMarker_n.remove();
                    CommonUtils.log("222222");
                }

                markerOption_n.position(mBikeLatLng); // 重新设置位置
                bikeMarker_n = aMap.addMarker(markerOption_n);
                bikeMarker_n.setVisible(false);


                markerOption_c.position(mBikeLatLng); // 重新设置位置
                bikeMarker_c = aMap.addMarker(markerOption_c);
                bikeMarker_c.setVisible(true);
            }
        };
        runOnUiThread(refreshMarkerRunnable);
    }

    /**
     * Fills the info panel from gps, the stored bike name and number, the geocoded address and
     * fenceInfo, then redraws the fence circle. The fence response, the geocode result and init
     * call it in any order, so each call shows whatever has arrived so far. An exception, for
     * example from gps or fenceInfo still being null, is swallowed and leaves the fields after
     * that point unchanged.
     */
    private void updateView() {
        try {
            bikeName.setText(BikePreferencesUtils.getBikeName(this));
            // An online bike enables the fence-setting link. An offline one disables it, and so
            // does the cached fallback, whose status is forced to false.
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
            String strBikeLocation = "电单车位置：" + BikeLocationAddress;
            tvBikeLocationDes.setText(strBikeLocation);
            // Uses the fence fields as last set, so the circle follows the newest fence response.
            setGeoFence(fenceLat, fenceLng, fenceRedius);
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
     * 对marker标注点点击响应事件
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // The plain _n marker is visible only while the panels are hidden, so tapping it brings
        // back the panels and the info marker; any other marker tap hides them. Returning true
        // marks the click as handled, so the map skips its default marker handling.
        if (marker.equals(bikeMarker_n)) {
            isShowInfoWindow(true);
        } else {
            isShowInfoWindow(false);
        }
        return true;
    }

    /**
     * marker坐标请求网络
     */
    private void getBikeLocation(String carNumber) {
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_BIKE_LOCATION, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                // A success sets isConnect again and replaces gps with the response's data object.
                // The raw lat and long keys then override its coordinates when they are present.
                if (CommonUtils.isReturnDataSuccess(session)) {
                    isConnect = true;
                    String json = session.getResponse().getResult();
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject object = new JSONObject(json);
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
                            bikeLat = gps.getLat();
                            bikeLng = gps.getLng();
                            // A latitude of exactly 0 is treated as no fix: the cache is left
                            // alone, mBikeLatLng is cleared and a tip dialog is shown. Otherwise
                            // the position and time are cached for later failures and the address
                            // lookup starts.
                            if (bikeLat != 0) {
                                sharePreferencesManager.setString("bike_lat", String.valueOf(gps.getLat()));
                                sharePreferencesManager.setString("bike_lng", String.valueOf(gps
                                        .getLng()));
                                sharePreferencesManager.setString("bike_last_locate_time", gps.getGps_time());
                                mBikeLatLng = new LatLng(gps.getLat(), gps.getLng());
                                queryAddress(gps.getLat(), gps.getLng());
                            } else {
                                mBikeLatLng = null;
                                creatTipsDialog(FenceLocationActivity.this, "无法获取电单车当前位置", isShowTip);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Markers are built only once; after that a response just moves them. While
                    // bikeMarker_c is still null, initMarker starts the logo loads that end in
                    // addMarkersToMap. This also runs when the body was empty, and either way the
                    // camera follows after its delay.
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
                    // This blocks addMarkersToMap until a request succeeds or onResume sets the flag
                    // again.
                    isConnect = false;
                    // The panels are hidden only when all three cache keys are empty. Otherwise
                    // gps is rebuilt from the cache, and its status of false later disables the
                    // fence-setting link in updateView.
                    if (sharePreferencesManager.getString("bike_lat", "").equals("") &&
                            sharePreferencesManager.getString("bike_lng", "").equals("") &&
                            sharePreferencesManager.getString("bike_last_locate_time", "").equals("")) {
                        //没有获取过bike 的latlng 并且 第一次没链接
                        llBikeInfo.setVisibility(View.GONE);
                        llBikeLocation.setVisibility(View.GONE);

                    } else {
                            gps = new BikeGPSInfo();
                            gps.setLat(Double.valueOf(sharePreferencesManager.getString("bike_lat", "")));
                            gps.setLng(Double.valueOf(sharePreferencesManager.getString("bike_lng", "")));
                            gps.setGps_time(sharePreferencesManager.getString("bike_last_locate_time", ""));
                            gps.setBattery(0);
                            gps.setStatus(false);
                        BikeLocationAddress= sharePreferencesManager.getString("bike_gps_location", "");
                        if(BikeLocationAddress.equals("")){
                            BikeLocationAddress="暂时未能获取位置";
                        }

                            mBikeLatLng = new LatLng(gps.getLat(), gps.getLng());
                            // initMarker still runs the logo loads and init, so the panel shows
                            // the cached values. addMarkersToMap adds nothing here, because
                            // isConnect is now false.
                            initMarker();
                            moveCamera();

                    }
                    // A tip dialog follows every failure; an empty server message shows the
                    // no-connection text instead.
                    creatTipsDialog(FenceLocationActivity.this, session.getResponse().getMessage(), isShowTip);
                }
            }
        });
        mRequest.setMothed("get");
        mRequest.put("bike_id", carNumber);
        // The response is parsed as BikeGPSInfo through the TypeToken, which is what getData
        // returns in the success branch.
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<BikeGPSInfo>() {
        }.getType());

    }

    /**
     * 围栏坐标请求网络
     */
    private void getFenceInfo(String carNumber) {
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTP_GET_FENCE_INFO, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                if (CommonUtils.isReturnDataSuccess(session)) {
                    String json = session.getResponse().getResult();
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject object = new JSONObject(json);
                            fenceInfo = new FenceInfo();
                            Fence info = (Fence) session.getResponse().getData();
                            // The fence nested in the Fence response replaces the placeholder. The
                            // raw latitude and longitude keys take precedence when present.
                            fenceInfo = info.getFence();
                            if (object.has("latitude")) {
                                fenceInfo.setLatitude(object.getDouble("latitude"));
                            }
                            if (object.has("longitude")) {
                                fenceInfo.setLongitude(object.getDouble("longitude"));
                            }
                            CommonUtils.log("getLat : " + fenceInfo.getLatitude());
                            CommonUtils.log("getLng : " + fenceInfo.getLongitude());
                            fenceLat = fenceInfo.getLatitude();
                            fenceLng = fenceInfo.getLongitude();
                            fenceRedius = fenceInfo.getRadius();
                            // The status is cached so that a later failed request can still show
                            // whether the fence is on.
                            sharePreferencesManager.setBoolean("bike_fence_state", fenceInfo.getStatus
                                    ());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // updateView runs even for an empty body, with fenceInfo left as it was.
                    updateView();
                } else {
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    // On failure only the cached status is restored, and the centre and radius
                    // keep their previous values. An enabled status therefore redraws the last
                    // known circle, or a radius-0 circle at (0, 0) if no fence response has
                    // arrived yet.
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

    @OnClick({R.id.btn_location_me, R.id.tv_set_geofence, R.id.btn_tips, R.id.btn_back, R.id.tv_refresh, R.id.ll_refresh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_location_me:
                // Without an own-location fix the button does nothing. With one, the camera moves
                // there and the panels give way to the plain marker.
                if (mMyLocation != null) {
                    changeCamera(mMyLocation);
                    isShowInfoWindow(false);
                }
                break;
            case R.id.tv_set_geofence:
                Intent intent = new Intent(this, GeoFenceSettingActivity.class);
                // Coordinates travel as strings built by concatenation, so a fence latitude of 0
                // arrives as "0.0". The bike coordinates are those of the last successful
                // response, never the cached ones.
                intent.putExtra("lat", "" + fenceLat);
                intent.putExtra("lon", "" + fenceLng);
                intent.putExtra("bike_lat", "" + bikeLat);
                intent.putExtra("bike_lon", "" + bikeLng);
                startActivity(intent);
                break;
            case R.id.btn_tips:
                showHelpTipDialog();
                break;
            case R.id.btn_back:
                finish();
                break;
            // Both refresh views act alike: they show the loading dialog, request the position and
            // the fence again, and switch to the panel view. The dialog is then dismissed by
            // moveCamera or by a failure branch.
            case R.id.tv_refresh:
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingProgressDialog(this);
                }
                mLoadingDialog.show();
                getBikeLocation(BikePreferencesUtils.getCarNumber(getBaseContext()));
                getFenceInfo(BikePreferencesUtils.getCarNumber(getBaseContext()));
                isShowInfoWindow(true);
                break;
            case R.id.ll_refresh:
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingProgressDialog(this);
                }
                mLoadingDialog.show();
                getBikeLocation(BikePreferencesUtils.getCarNumber(getBaseContext()));
                getFenceInfo(BikePreferencesUtils.getCarNumber(getBaseContext()));
                isShowInfoWindow(true);
                break;
        }
    }

    /**
     * 响应逆地理编码
     */
    private void queryAddress(double lat, double lon) {
        // 100 is the search radius around the point, and "autonavi" names the coordinate type of
        // the input. The result arrives asynchronously in onRegeocodeSearched.
        LatLonPoint latLonPoint = new LatLonPoint(lat, lon);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100, "autonavi");
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * 定位中心点
     */
    private void moveCamera() {
        // Waits 500 ms, then animates to mBikeLatLng as it is when the delay ends, not when the
        // move was scheduled. Without a fix the camera stays.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBikeLatLng != null) {
                    changeCamera(mBikeLatLng);
                }
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        }, 500);
        isFirstMoreCamera = true;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only result code 1000 stores the formatted address, caches it under bike_gps_location
        // for the failure path and refreshes the panel. Any other code sets the fallback text
        // without a refresh, so the text appears at the next updateView.
        if (rCode == 1000) {
            BikeLocationAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            sharePreferencesManager.setString("bike_gps_location", BikeLocationAddress);
            updateView();
            CommonUtils.log("bike location address" + regeocodeResult.getRegeocodeAddress().getFormatAddress());
        } else {
            BikeLocationAddress = "暂时未能获取位置";
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * 设置围栏背景
     */
    private void setGeoFence(double lat, double lon, int radius) {
        // Without fenceInfo nothing changes. An enabled fence replaces the old circle with a new
        // one centred on (lat, lon), and a disabled fence only removes it. For example, a radius
        // of 300 draws a 300 m disc, since AMap circle radii are in metres.
        if (fenceInfo == null) {
            return;
        }
        if (fenceInfo.getStatus()) {
            if (mCircle != null) {
                mCircle.remove();
            }
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(new LatLng(lat, lon));// 设置圆心位置
            circleOptions.radius(radius);// 设置半径
            circleOptions.strokeWidth(0f);// 设置边框粗度
            circleOptions.fillColor(Color.parseColor("#55bda46b"));// 设置填充颜色
            mCircle = aMap.addCircle(circleOptions);// 添加圆
        } else {
            if (mCircle != null) {
                mCircle.remove();
            }
        }
    }

    /**
     * 设置设置围栏按钮能否可点
     */
    private void setBtnFenceSetClickable(boolean isCanClick) {
        // Besides blocking clicks, the text colour shows whether the link is available.
        if (isCanClick) {
            tvSetGeofence.setClickable(true);
            tvSetGeofence.setTextColor(Color.parseColor("#047cff"));
        } else {
            tvSetGeofence.setClickable(false);
            tvSetGeofence.setTextColor(Color.parseColor("#787878"));
        }
    }

    /**
     * 移动到新的坐标
     */
    private void changeCamera(LatLng ll) {
        // Always zooms to 17, whatever the current zoom, over a 500 ms animation. The callbacks
        // are empty, so nothing waits for the animation to end.
        float zoom = 17f;
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, zoom), 500, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }
        });
    }


    private void showHelpTipDialog() {
        new HotLineDialog(this);
        // Builds a single-button dialog carrying the hotline tip; its positive button only
        // dismisses it.
        HotLineDialog.Builder builder = new HotLineDialog.Builder(this);
        builder.setPositiveButton(R.string.etfragment_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTip(getString(R.string.fence_hotline_tip));
        builder.create().show();

    }

    private void isShowInfoWindow(boolean isShow) {
        // Nothing happens until addMarkersToMap has created the markers, so earlier calls from
        // onPause or from a refresh are ignored. The guard checks only bikeMarker_n, relying on
        // both markers being created together.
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


    public void creatTipsDialog(Activity activity, String msg, boolean isshow) {
        String content;
        try {
            // Shows nothing when isshow is false. Any exception while building or showing the
            // dialog, for example from a null msg, is swallowed, and then no dialog appears.
            if (isshow) {
                String title = activity.getResources().getString(R.string.evtelio_tip);
                if (msg.equals("")) {
                    content = "当前没有网络连接" + "\n" + "请检查您的网络设置";
                } else {
                    content = msg + "\n" + "请稍后再试";
                }
                String ok = activity.getResources().getString(R.string.bicycle_confirm);
                UIUtils.createSigleBtnDialog(activity, title, content, ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).show();
            }
        } catch (Exception e) {

        }


    }

    /*************************************************
     * 自定义 InfoWindow 窗口，目前无使用
     */

    /**
     * 监听自定义infowindow窗口的infocontents事件回调
     */
    @Override
    public View getInfoContents(Marker marker) {
        // Returning null from both adapter methods leaves the map's default info window behaviour
        // in place.
        return null;
    }

    /**
     * 监听自定义infowindow窗口的infowindow事件回调
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    public void render(Marker marker, View view) {
    }

    /**
     * 监听自定义infowindow窗口的点击事件回调
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView needs each activity lifecycle call forwarded to it, here and in the resume,
        // pause and save handlers.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Flags are reset on each resume: isConnect so markers can be added again, isShowTip so
        // failures show dialogs, and finish_count back to 0.
        finish_count = 0;
        isFirstMoreCamera = false;
        isShowTip = true;
        isConnect = true;
        // Map setup stays on the calling thread. Only the creation of the listener and the two
        // network requests move to a background thread.
        initMap();
        setUpMap();
        Runnable initMapRunnable = new Runnable() {
            @Override
            public void run() {
                // Assigned before the requests start, so initMarker, which is reached only through
                // a location response, finds it set.
                imageLoadingListener = new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        CommonUtils.log("fail reason :" + failReason.getType());
                        // A failed logo load still counts as finished; the markers show without it.
                        onLoadingComplete(imageUri, view, null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        finish_count++;
                        if (finish_count == 2) init();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                };
                String carNumber = BikePreferencesUtils.getCarNumber(getBaseContext());
                // With no stored car number no request is sent, so the loading dialog stays until
                // an own-location fix dismisses it.
                if (!TextUtils.isEmpty(carNumber)) {
                    getFenceInfo(carNumber);
                    getBikeLocation(carNumber);
                }

            }
        };

        new Thread(initMapRunnable).start();
        // The dialog is shown on every resume. It is dismissed by moveCamera, by a failure branch or
        // by the first own-location fix.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingProgressDialog(FenceLocationActivity.this);
        }
        mLoadingDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Restores the panel view so the screen comes back in its default state, then stops
        // location updates through deactivate. setUpMap on the next resume starts them again.
        isShowInfoWindow(true);
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMapLoaded() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMarkerDrag(Marker marker) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // Keeps the map's callback and creates the client only once. High-accuracy mode with a
        // 2000 ms interval delivers a fix to onLocationChanged about every two seconds.
        mListener = listener;
        if (mlocationClient == null) {
            CommonUtils.log("----->get location databaseManager");
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setInterval(2000);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }


    @Override
    public void deactivate() {
        // Stops, destroys and clears the client, so the next activate builds a fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Every fix updates mMyLocation and the location dot. Any fix also dismisses a loading
        // dialog that is still showing, even before the bike position has arrived.
        if (mListener != null && aLocation != null) {
            mMyLocation = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
            mListener.onLocationChanged(aLocation);// 显示系统小蓝点
            if (!isGetMyLoaction) {
                isGetMyLoaction = true;
            }

            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
                if (mBikeLatLng == null) {
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // For a view with id telephone, starts a direct call to a fixed hotline number through
        // ACTION_CALL.
        switch (v.getId()) {
            case R.id.telephone:
                Intent mIntent = new Intent(Intent.ACTION_CALL);
                mIntent.setData(Uri.parse("tel:" + "4000000000"));
                startActivity(mIntent);
                break;
        }
    }

    /**
     * These take the android.location listener callback signatures and do nothing.
     */
    public void onLocationChanged(Location location) {

    }

    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public void onProviderEnabled(String provider) {

    }

    public void onProviderDisabled(String provider) {

    }
}
