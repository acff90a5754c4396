/*
 * Lets the user search for a destination, shows it and the current position on a Google map, and
 * hands the chosen place to an external map app through a geo: URI. onCreate requests the map
 * asynchronously and builds a Places client. onMapReady stores the map, wires marker handlers and
 * reads the last known location. Typing runs an autocomplete task that fills the list; picking a
 * row either uses its stored coordinates or geocodes its title, and then finishSearchPosition
 * saves it to history and draws the markers. Most drawing methods use mAMap, which is only set
 * once onMapReady has run, and endHistoryInfo holds the destination that the OK button opens.
 */
package com.evtelio.bike.map;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evtelio.bike.R;
import com.evtelio.bike.adapter.NavigateAdapter;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.database.model.LocationHistoryInfo;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.ToastUtil;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.util.googlenav.GoogleLocationUtil;
import com.evtelio.bike.util.googlenav.PermissionUtils;
import com.evtelio.bike.view.CustomDialog;
import com.evtelio.bike.view.NavigateFooterView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own map-ready callback, my-location button listener, permission-result
 * receiver and Places connection-failure listener; onClick dispatches by view id.
 */
public class NavigateGoogleMapActivity extends BaseActivity
        implements View.OnClickListener, GoogleMap.OnMyLocationButtonClickListener,
        OnMapReadyCallback, ActivityCompat.OnRequestPermissionsResultCallback, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code for location permission request.
     *
     * @see #onRequestPermissionsResult(int, String[], int[])
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private static final String TAG = "NavigateGoogleMapActivity";
    /**
     * Used only as the location bias passed to every autocomplete query in getAutocomplete.
     */
    private static final LatLngBounds BOUNDS_GREATER_SYDNEY = new LatLngBounds(new LatLng(39.989614, 116.481763), new LatLng(49.983456, 116.315495));
    private static final int REQUEST_CODE_AUTOCOMPLETE = 10000;
    /**
     * Zoom level that showLatLng applies whenever it recenters the camera.
     */
    private static final int ZOOM = 15;
    EditText searchContentEditText;
    Button cancelButton;

    Button okButton;

    TextView routeTimeTextView;

    TextView routeLengthTextView;

    ListView searchListView;

    LinearLayout bottomLayout;


    private List<LocationHistoryInfo> mPoiItems = new ArrayList<LocationHistoryInfo>();
    /**
     * Null until onMapReady runs; showAllSearchMaker, showEndMaker, showMaker and the cancel
     * branch of onClick call it without a null check.
     */
    private GoogleMap mAMap;//地图对象
    /**
     * Set only by initProvider from the last known fix; while it is null, the current-position
     * marker and recentering are skipped.
     */
    private LatLng currentLocation;

    private NavigateAdapter navigateAdapter;

    /**
     * Passed to showMaker as the options to fill; when one is null, showMaker builds a fresh
     * MarkerOptions for that call.
     */
    private MarkerOptions currentMarkerOption;
    private MarkerOptions startMarkerOption;
    private MarkerOptions endMarkerOption;
    /**
     * Flag indicating whether a requested permission has been denied after returning in
     * {@link #onRequestPermissionsResult(int, String[], int[])}.
     */
    private boolean mPermissionDenied = false;
    private LocationManager locationManager;
    /**
     * Set to true just before finishSearchPosition writes the chosen title into the search box, so
     * the text watcher swallows that one programmatic change instead of starting a new query.
     */
    private boolean isEndInput; //是否是输入终点
    /**
     * The destination: the row the user picked, or row 0 after a full search. Its lat and len are
     * strings, and an empty lat means the coordinates are still unknown; the OK button builds its
     * geo URI from them.
     */
    private LocationHistoryInfo endHistoryInfo;
    /**
     * Auto-managed by the activity; getAutocomplete checks isConnected before every query.
     */
    private GoogleApiClient mGoogleApiClient;
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * List footer whose button clears the search history when it is in mode 100.
     */
    NavigateFooterView footerView;
    Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        isEndInput = false;
        setContentView(R.layout.activity_nav_google);

        // The map fragment comes from the layout, so the id must match activity_nav_google.
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_nav_map);
        // Retained only on first creation, so after a configuration change the same map instance
        // comes back through getMapAsync.
        if (savedInstanceState == null) {
            // First incarnation of this activity.
            mapFragment.setRetainInstance(true);
        } else {
            // Reincarnated activity. The obtained map is the same map instance in the previous
            // activity life cycle. There is no need to reinitialize it.
        }
        // onMapReady fires later, and all map work waits for it.
        mapFragment.getMapAsync(this);
        // enableAutoManage ties connect and disconnect to this activity's lifecycle and reports
        // unresolved failures to onConnectionFailed.
        this.mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 0 /* clientId */, this)
                .addApi(Places.GEO_DATA_API)
                .build();
        // Runs after setContentView because every findViewById in initView needs the inflated
        // layout.
        initView();
    }

    private void initView() {
        // OK, bottom layout and cancel start hidden and are revealed by typing or by picking a
        // result.
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setVisibility(View.GONE);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        bottomLayout.setVisibility(View.GONE);
        routeTimeTextView = (TextView) findViewById(R.id.route_time_text);
        routeLengthTextView = (TextView) findViewById(R.id.route_length_text);
        searchListView = (ListView) findViewById(R.id.list_search_result);
        footerView = new NavigateFooterView(mContext);
        footerView.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 100 is what the search box's touch handler sets through showView(100), so
                // the button clears history only while the history list is shown.
                if (footerView.typeModel == 100) { // 清空历史
                    CustomDialog customDialog = new CustomDialog(mContext);
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setTitle(R.string.navigation_clearhistory);
                    //设置积极按钮
                    builder.setPositiveButton(R.string.etfragment_btn_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    //设置消极按钮
                    builder.setNegativeButton(R.string.etfragment_btn_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Empties the stored history, hides the list and refreshes the adapter
                            // with null so the old rows are no longer shown.
                            LocationHistoryInfo.clearTableData();
                            searchListView.setVisibility(View.GONE);
                            setSearchListView(null);
                        }
                    });
                    builder.create().show();
                }
            }
        });
        // The footer is added before setSearchListView installs the adapter, which older ListView
        // versions require.
        searchListView.addFooterView(footerView.footerView);
        searchListView.setVisibility(View.GONE);
        setSearchListView(null);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        findViewById(R.id.btn_location_me).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCurrentPositionInMap();
            }
        });
        cancelButton.setVisibility(View.GONE);
        searchContentEditText = (EditText) findViewById(R.id.edit_search_content);
        searchContentEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchContentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before use, so "  park " queries "park" and a box holding
                // only spaces counts as empty.
                changeEditContent(s.toString().trim());
            }
        });
        searchContentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each press shows the stored history in the list and reveals cancel, whatever the
                // box holds.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    footerView.showView(100);
                    setSearchListView(LocationHistoryInfo.getHistoryInfoList());
                    cancelButton.setVisibility(View.VISIBLE);
                }
                // Returning false lets the EditText still take focus and place the cursor.
                return false;
            }
        });
        searchContentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard's search action and a hardware Enter; event is null for
                // plain IME actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    CommonUtils.log("点击搜索======");
                    String searchContentText = searchContentEditText.getText().toString();
                    // Unlike the text watcher this uses the untrimmed text, so a box holding only
                    // spaces still triggers a full search.
                    if (!TextUtils.isEmpty(searchContentText)) {
                        searchListView.setVisibility(View.GONE);
                        UIUtils.hideSoftInputMethod(mContext, searchContentEditText, false);
                        // Geocodes every row currently in the adapter, which may be autocomplete
                        // predictions or history entries.
                        showAllSearchMaker();
                    } else {
                        ToastUtil.show(mContext, R.string.navigation_noplace);
                    }
                    // Returning true consumes the action so the keyboard does not handle it again.
                    return true;
                }
                return false;
            }
        });
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.navigation_title);
    }

    /**
     * 初始化定位服务
     */
    private void initProvider() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //获取可用的位置提供器
        locationManager.getAllProviders();
        // Without fine location permission this returns silently; onRequestPermissionsResult calls
        // it again after a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Criteria criteria = new Criteria();
        // Empty criteria plus false let a disabled provider be chosen, so a stale fix may be
        // returned.
        String bestProvider = locationManager.getBestProvider(criteria, false);//false表示不要求提供器已启用
        // Only the cached fix is read and no updates are requested, so currentLocation is a single
        // snapshot taken at map-ready or permission-grant time.
        Location location = locationManager.getLastKnownLocation(bestProvider);
        // No cached fix leaves currentLocation null, and no current marker or recentering happens.
        if (location != null) {
            currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            showCurrentPositionInMap();
            System.out.println("当前经度：" + location.getLatitude() + "  纬度：" + location.getLongitude());
        }
    }

    /**
     * 设置定位列表
     */
    private void setSearchListView(List<LocationHistoryInfo> poiItems) {
        // The adapter is created once, on the first call from initView, and reused afterwards.
        if (navigateAdapter == null) {
            navigateAdapter = new NavigateAdapter(mContext);
            searchListView.setAdapter(navigateAdapter);
        }
        navigateAdapter.refreshListView(poiItems);
        // This only ever shows the list; hiding it is left to the callers.
        if (poiItems != null && poiItems.size() > 0) {
            searchListView.setVisibility(View.VISIBLE);
        }
        // The item listener is set again on every refresh and reads rows from the shared adapter.
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocationHistoryInfo poiItem = navigateAdapter.getItem(position);
                endHistoryInfo = poiItem;
                if (okButton != null) {
                    okButton.setVisibility(View.VISIBLE);
                }
                // An empty lat means the row has no coordinates yet, so the title is geocoded with
                // the one-argument task, whose result goes on to finishSearchPosition.
                if (TextUtils.isEmpty(poiItem.lat)) {
                    new GetLocationLatLonResultTask(poiItem.title).execute();
                } else {
                    //有经纬度直接去显示地图
                    finishSearchPosition();
                }
            }
        });
    }

    /**
     * 选择好地址
     */
    private void finishSearchPosition() {
        searchListView.setVisibility(View.GONE);
        // Must come before setText so changeEditContent sees the flag and ignores the programmatic
        // text change.
        isEndInput = true;
        searchContentEditText.setText(endHistoryInfo.title);
        UIUtils.hideSoftInputMethod(mContext, searchContentEditText, false);
        // Saves the pick to history, so it shows up the next time the box is touched.
        LocationHistoryInfo.createOrUpdate(endHistoryInfo);
        // showEndMaker clears the map, so showCurrentMaker has to run after it to put the current
        // marker back.
        showEndMaker();
        showCurrentMaker();
    }

    /**
     * 显示所有搜索结果
     */
    private void showAllSearchMaker() {
        // Clears the old markers and redraws the current one, then starts one geocode task per
        // row, passing each row's index.
        mAMap.clear();
        showCurrentMaker();
        int navCount = navigateAdapter.getCount();
        for (int i = 0; i < navCount; i++) {
            LocationHistoryInfo poiItem = navigateAdapter.getItem(i);
            // Row 0 becomes the provisional destination; its task later fills in its coordinates
            // and centers the camera on it.
            if (i == 0) {
                endHistoryInfo = poiItem;
            }
            new GetLocationLatLonResultTask(poiItem.title, i).execute();

        }
    }

    /**
     * 显示终点Maker
     */
    private void showEndMaker() {
        mAMap.clear();
        // The string coordinates are parsed with Double.valueOf, e.g. lat "31.2" becomes 31.2.
        // Callers reach this only after lat and len have been filled.
        LatLng latLng = new LatLng(Double.valueOf(endHistoryInfo.lat), Double.valueOf(endHistoryInfo.len));
        showLatLng(latLng);
        Marker marker = showMaker(new LatLng(Double.valueOf(endHistoryInfo.lat), Double.valueOf(endHistoryInfo.len)), endHistoryInfo.title, "", R.drawable.location_target, endMarkerOption);
        marker.showInfoWindow();
    }

    /**
     * 改变输入框内容
     *
     * @param editContent
     */
    private void changeEditContent(String editContent) {
        // Example: finishSearchPosition sets the flag and then setText("Park"); this call resets
        // the flag and returns without querying or touching the buttons.
        if (isEndInput) {
            isEndInput = false;
        } else {
            // Any real edit hides the route panel, toggles cancel and OK, and queries only when
            // the text is not empty.
            bottomLayout.setVisibility(View.GONE);
            // 根据输入框字符切换取消按钮显示状态
            showButton(editContent);
            if (!TextUtils.isEmpty(editContent)) {
                okButton.setVisibility(View.VISIBLE);
                queryPosition(editContent);
            } else {
                okButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据输入框字符切换取消按钮显示状态
     *
     * @param editContent
     */
    private void showButton(String editContent) {
        if (TextUtils.isEmpty(editContent)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        setUpMap();
    }

    private void setUpMap() {
        // Returning false keeps the map's default marker-click behavior, which centers the camera
        // and shows the info window. When the window is already open it is hidden and true is
        // returned so the default does not reopen it.
        mAMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            /**
             * 点击覆盖物
             * @param marker
             * @return
             */
            @Override
            public boolean onMarkerClick(Marker marker) {
                CommonUtils.log("maker onMarkerClick");
                if (!marker.isInfoWindowShown()) {
                    marker.showInfoWindow();
                } else {
                    marker.hideInfoWindow();
                    return true;
                }
                return false;
            }
        });
        mAMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            /**
             * 点击覆盖物弹出框
             * @param marker
             */
            @Override
            public void onInfoWindowClick(Marker marker) {
                CommonUtils.log("maker onInfoWindowClick");
                marker.hideInfoWindow();
            }
        });
        // A non-null view from getInfoWindow replaces the whole info window, so getInfoContents
        // returning null has no effect while this adapter is set.
        mAMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                CommonUtils.log("maker getInfoWindow");
                View view = LayoutInflater.from(mContext).inflate(R.layout.custom_info_window, null);
                // 标题的赋值
                TextView show_title = (TextView) view.findViewById(R.id.show_title);
                show_title.setText(marker.getTitle());

                // 内容的赋值
                String desc = marker.getSnippet();
                TextView show_desc = (TextView) view.findViewById(R.id.show_desc);
                // isDigitsOnly returns true for an empty string, so the empty snippets that every
                // showMaker call here passes hide the description line.
                if (!TextUtils.isDigitsOnly(desc)) {
                    show_desc.setVisibility(View.VISIBLE);
                    show_desc.setText(desc);
                } else {
                    show_desc.setVisibility(View.GONE);
                }
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                CommonUtils.log("maker getInfoContents");
                return null;
            }
        });
        mAMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Turning on the my-location layer without the permission throws a SecurityException,
        // hence the check.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mAMap.setMyLocationEnabled(true);
        }
    }

    /**
     * 显示当前经纬度
     */
    private void showCurrentPositionInMap() {
        // Does nothing until initProvider has a fix; enableMyLocation may instead start a
        // permission request.
        if (currentLocation != null) {
            LatLng latLng = new LatLng(currentLocation.latitude, currentLocation.longitude);
            showLatLng(latLng);
            // 激活定位
            enableMyLocation();
        }
    }

    /**
     * 地址显示到地图中
     *
     * @param latLng
     */
    private void showLatLng(LatLng latLng) {
        // Guards against calls made before the map is ready or before a location exists.
        if (null != latLng && null != mAMap) {
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM));
            mAMap.getUiSettings().setMyLocationButtonEnabled(true);
        }
    }


    /**
     * 往地图上添加标记
     *
     * @return
     */
    private Marker showMaker(LatLng latLng, String markerTitle, String markerSnippet, int makerIcon, MarkerOptions markerOption) {
        // When options are supplied they are changed in place, so a shared MarkerOptions would
        // carry over the position, title and icon from the previous call.
        if (markerOption == null) {
            markerOption = new MarkerOptions();
        }
        markerOption.position(latLng);
        markerOption.title(markerTitle).snippet(markerSnippet);//设置Marker覆盖物的title和snippet，
        markerOption.draggable(true);//设置Marker可拖动
        // Decodes the drawable into a bitmap on every call to use as the marker icon.
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), makerIcon)));//更改图标icon
        // 将Marker设置为贴地显示，可以双指下拉地图查看效果
        markerOption.flat(true);

        // The returned marker lets callers open its info window right away.
        return mAMap.addMarker(markerOption);
    }

    /**
     * 关键字查询
     */
    private void queryPosition(String keyWord) {
        // Each non-empty edit starts its own task; results from older keystrokes are dropped in
        // onPostExecute.
        new GetCompleteSearchResultTask(keyWord).execute();
    }

    /**
     * 显示当前位置Marker
     */
    private void showCurrentMaker() {// 初始显示定位点标志
        if (currentLocation != null) {
            // The marker is titled with the initial-position string and an empty snippet, so its
            // info window shows only the title.
            showMaker(new LatLng(currentLocation.latitude, currentLocation.longitude), getString(R.string.navigation_initialposition), "", R.drawable.location_me_none, currentMarkerOption);
        }
    }

    /**
     * 监听自定义控件的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Separate ifs rather than else-if, so only the branch that matches the id runs.
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        }
        if (id == R.id.btn_ok) {
            // Example: lat "31.2", len "121.5" and title "Park" give "geo:31.2,121.5?q=Park", and
            // the intent opens it in whatever app handles geo URIs.
            Uri mUri = Uri.parse("geo:" + endHistoryInfo.lat + "," + endHistoryInfo.len + "?q=" + endHistoryInfo.title);
            Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW, mUri);
            startActivity(mIntent);
        }
        if (id == R.id.btn_cancel) {
            searchListView.setVisibility(View.GONE);
            UIUtils.hideSoftInputMethod(mContext, searchContentEditText, false);
            // Clearing the text runs changeEditContent with an empty string, which hides the
            // cancel and OK buttons.
            searchContentEditText.setText("");
            mAMap.clear();
            showCurrentMaker();
            showCurrentPositionInMap();
        }
    }

    /**
     * 设置智能缩放
     *
     * @param ll
     * @param allDistance
     */
    private void setAutoSetZoom(LatLng ll, int allDistance) {
        // Maps a distance to a zoom level by thresholds: for example 3000 gives 14, 9000 gives
        // 12.5 and 50 keeps the default of 17. The camera centers on ll in every branch.
        LatLng latLng = new LatLng(ll.latitude, ll.longitude);
        float getMapZoom = 17f;
        if (allDistance >= 10000) {
            getMapZoom = 12f;
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, getMapZoom));
        } else if (allDistance >= 8000) {
            getMapZoom = 12.5f;
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, getMapZoom));
        } else if (allDistance >= 5000) {
            getMapZoom = 13f;
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, getMapZoom));
        } else if (allDistance >= 2500) {
            getMapZoom = 14f;
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, getMapZoom));
        } else if (allDistance >= 1000) {
            getMapZoom = 15f;
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, getMapZoom));
        } else if (allDistance >= 100) {
            getMapZoom = 16f;
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, getMapZoom));
        } else {
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, getMapZoom));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map must be stored first, because enableMyLocation, initMap and initProvider all use
        // it.
        mAMap = map;
        mAMap.setOnMyLocationButtonClickListener(this);
        enableMyLocation();
        initMap();
        // Runs last so that, if a fix exists, showCurrentPositionInMap can move the camera on the
        // map that is now configured.
        initProvider();
    }

    /**
     * Enables the My Location layer if the fine location permission has been granted.
     */
    private void enableMyLocation() {
        // 1. If the permission is missing, request it from the user.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The request result comes back asynchronously through onRequestPermissionsResult, so
            // this returns without enabling the layer.
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE, Manifest.permission.ACCESS_FINE_LOCATION, true);
            return;
        }

        // 2. Otherwise, enable the my location layer.

        if (mAMap != null) {
            mAMap.setMyLocationEnabled(true);
        }

    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false keeps the default behavior of moving the camera to the user's location.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        // After a grant, the layer is enabled and initProvider retried, since its first call
        // returned early for lack of permission.
        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();
            initProvider();
        } else {
            // Display the missing permission error dialog when the fragments resume.
            mPermissionDenied = true;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The error dialog is shown here rather than in the permission callback, because fragment
        // transactions are committed safely only after the fragments have resumed; the flag is
        // cleared so it shows only once.
        if (mPermissionDenied) {
            // Permission was not granted, display error dialog.
            showMissingPermissionError();
            mPermissionDenied = false;
        }
    }

    /**
     * Displays a dialog with error message explaining that the location permission is missing.
     */
    private void showMissingPermissionError() {
        PermissionUtils.PermissionDeniedDialog
                .newInstance(true).show(getSupportFragmentManager(), "dialog");
    }


    /**
     * Blocks while waiting for the Places API, so it must run off the UI thread; the search task
     * calls it from doInBackground. It returns null when the client is not connected or the query
     * fails, and otherwise a copied list that may be empty.
     */
    private ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        ArrayList<AutocompletePrediction> resultList = null;
        if (mGoogleApiClient.isConnected()) {
            // Submit the query to the autocomplete API and retrieve a PendingResult that will
            // contain the results when the query completes.
            CommonUtils.log(TAG, "Starting autocomplete query for: " + constraint);
            // The bounds only bias the predictions, and the null filter allows every place type.
            PendingResult<AutocompletePredictionBuffer> results = Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient, constraint.toString(), BOUNDS_GREATER_SYDNEY, null);
            // This method should have been called off the main UI thread. Block and wait for at most 60s for a result from the API.
            AutocompletePredictionBuffer autocompletePredictions = results.await(60, TimeUnit.SECONDS);
            // Confirm that the query completed successfully, otherwise return null
            final Status status = autocompletePredictions.getStatus();
            if (!status.isSuccess()) {
                // The toast is posted to the UI thread because this method runs on the task's
                // worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "Error contacting API: " + status.toString(),
                                Toast.LENGTH_SHORT).show();
                        CommonUtils.log(TAG, "Error getting autocomplete prediction API call: " + status.toString());
                    }
                });
                // The buffer is released on failure too, since it holds API resources even without
                // results.
                autocompletePredictions.release();
                return resultList;
            } else {
                // Copy the results into our own data structure, because we can't hold onto the buffer. AutocompletePrediction objects encapsulate the API response (place ID and description).
                final int count = autocompletePredictions.getCount();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.log(TAG, "Query completed. Received " + count + " predictions.");
                    }
                });
                // freezeAndClose copies each prediction into a standalone object and closes the
                // buffer, so the list outlives it.
                resultList = DataBufferUtils.freezeAndClose(autocompletePredictions);
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.log(TAG, "Google API client is not connected for autocomplete query.");
                }
            });
        }
        return resultList;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Called by the auto-managed client when it cannot connect; autocomplete then returns null
        // and the list stays as it was.
        ToastUtil.show(mContext, R.string.network_connect_fail);
    }

    class GetCompleteSearchResultTask extends AsyncTask<Void, Integer, List<LocationHistoryInfo>> {
        private String keyWrod;

        GetCompleteSearchResultTask(String keyWrod) {

            this.keyWrod = keyWrod;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<LocationHistoryInfo> doInBackground(Void... params) {
            // Runs on a worker thread; the predictions are turned into LocationHistoryInfo rows,
            // and null stands for no results.
            ArrayList<AutocompletePrediction> autocompletePredictions = getAutocomplete(keyWrod);
            return (autocompletePredictions != null && autocompletePredictions.size() > 0) ? LocationHistoryInfo.getLocationHistoryInfosPrediction(autocompletePredictions) : null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(List<LocationHistoryInfo> result) {
            // Stale or empty results are dropped: if "par" was queried and the box now reads
            // "park", the late "par" result is ignored and the list keeps its current rows.
            if (result != null && result.size() > 0 && keyWrod.equals(searchContentEditText.getText().toString().trim())) {
                setSearchListView(result);
            }
        }
    }

    class GetLocationLatLonResultTask extends AsyncTask<Void, Integer, LatLng> {
        /**
         * Sentinel from the one-argument constructor meaning a single picked row; any other value
         * is a row index from showAllSearchMaker.
         */
        private final int defaultPosition = 100001;
        private String keyWrod;
        private int defaultNumber;

        GetLocationLatLonResultTask(String keyWrod) {
            this.keyWrod = keyWrod;
            this.defaultNumber = defaultPosition;
        }

        GetLocationLatLonResultTask(String keyWrod, int number) {
            this.keyWrod = keyWrod;
            this.defaultNumber = number;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected LatLng doInBackground(Void... params) {
            // Geocodes the text on the worker thread; a null result is ignored in onPostExecute.
            return GoogleLocationUtil.getLocationInfo(keyWrod);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(LatLng result) {
            if (result != null) {
                // Single-pick mode stores the coordinates as strings on endHistoryInfo and then
                // completes the selection.
                if (defaultNumber == defaultPosition) {
                    endHistoryInfo.len = String.valueOf(result.longitude);
                    endHistoryInfo.lat = String.valueOf(result.latitude);
                    finishSearchPosition();
                } else {
                    LatLng latLng = new LatLng(Double.valueOf(result.latitude), Double.valueOf(result.longitude));
                    // Every row gets a target marker. Only row 0 uses endMarkerOption, fills in
                    // endHistoryInfo's coordinates for the OK button, centers the camera and opens
                    // its info window.
                    Marker marker = showMaker(latLng, keyWrod, "", R.drawable.location_target, (defaultNumber == 0 ? endMarkerOption : null));
                    if (defaultNumber == 0) {
                        endHistoryInfo.len = String.valueOf(result.longitude);
                        endHistoryInfo.lat = String.valueOf(result.latitude);
                        showLatLng(latLng);
                        marker.showInfoWindow();
                    }
                }

            }
        }
    }


}
