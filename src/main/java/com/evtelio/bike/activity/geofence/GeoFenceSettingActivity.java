/*
 * Lets the user switch a bike's geofence on or off, pick its radius and move its center to the
 * bike, and shows the fence center as a street address. onCreate reads the fence and bike
 * coordinates from intent extras and shows a dialog that closes the screen if there is no network
 * or either latitude is missing; otherwise getFencesStatus loads the fence state and sets the
 * toggle, the radius label and the visible sections. The toggle, the radius picker and the
 * recenter dialog each send a create or destroy request that carries the shared mRadius and fence
 * coordinates. Each point is turned into an address by getGeoDes, whose asynchronous result
 * onRegeocodeSearched writes into tvLocationDes.
 */
package com.evtelio.bike.activity.geofence;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.FencesSts;
import com.evtelio.bike.pojo.FencesStspojo;
import com.evtelio.bike.pojo.Msg;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.HttpUtil;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.view.pickerview.OptionsPickerView;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;

/**
 * The activity is its own geocode listener, so every search started in getGeoDes reports back to
 * the two callbacks at the end of this class.
 */
public class GeoFenceSettingActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Fence center from the "lat"/"lon" extras, moved to the bike position once a recenter
     * succeeds. The bike position comes from "bike_lat"/"bike_lon".
     */
    private String mFenceLat;
    private String mFenceLon;
    private String mBikeLat;
    private String mBikeLon;
    /**
     * Sent as radius_range. After a pick in setFenceRange it holds the picker label without its
     * unit, e.g. "500"; after the fence state is read, the server's radius, e.g. "500".
     */
    private String mRadius="100";

    /**
     * These fields are null until ButterKnife.bind runs in onCreate; any method that touches them
     * must run after that call.
     */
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
    @Bind(R.id.tb_1)
    ToggleButton tb1;
    @Bind(R.id.lv_bike_sg)
    LinearLayout lvBikeSg;
    @Bind(R.id.textView2)
    TextView textView2;
    @Bind(R.id.tv_geo_switch)
    TextView tvGeoSwitch;
    @Bind(R.id.ll_reset_fence)
    LinearLayout llResetFence;
    @Bind(R.id.tv_range)
    TextView tvRange;
    @Bind(R.id.ll_fence_range)
    LinearLayout llFenceRange;
    @Bind(R.id.ll_geo_fence)
    LinearLayout llGeoFence;
    @Bind(R.id.tv_geo_tip)
    TextView tvGeoTip;
    @Bind(R.id.tv_location_des)
    TextView tvLocationDes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence_setting);
        // Binding must come before initView, because initView puts the toggle listener on tb1.
        ButterKnife.bind(this);
        initView();
        // The extras are read after the listener is set; this is fine because onToggle reads the
        // coordinates only when the user flips the switch later.
        mFenceLat = getIntent().getStringExtra("lat");
        mFenceLon = getIntent().getStringExtra("lon");
        mBikeLat = getIntent().getStringExtra("bike_lat");
        mBikeLon = getIntent().getStringExtra("bike_lon");
        // The three checks run in order: network, fence latitude, bike latitude. Any failure shows
        // the same dialog, whose confirm button finishes the activity, and no request is sent.
        if (!HttpUtil.isConnected(this)) {
            showNoNetWorkDialog();
        }else if (TextUtils.isEmpty(mFenceLat)) {
            showNoNetWorkDialog();
        }else if (TextUtils.isEmpty(mBikeLat)) {
            showNoNetWorkDialog();
        }else {
            showLoadingView();
            try {
                getFencesStatus(AppParams.getInstance().getCarInfo().getCarNumber());
            }catch (Exception e){

            }
        }
    }

    /**
     * Sends a GET with the car number and fills the screen from the reply. With a fence that is
     * on, it shows the fence section, turns the toggle on, shows the radius and looks up the
     * server's center. With a fence that is off, it hides the section and looks up the intent's
     * fence position. With no fence object it only hides the section. On a failed reply it looks
     * up the intent's fence position.
     */
    private void getFencesStatus(String carNumber){
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_FENCES_STANCE, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                // The loading view that onCreate showed is dismissed in both the success and
                // failure branches, so it does not stay on screen whichever way the reply goes.
                if (CommonUtils.isReturnDataSuccess(session)) {
                    dismissLoadingView();
                    FencesStspojo fencesStspojo = (FencesStspojo) session.getResponse().getData();
                    FencesSts fencesSts=fencesStspojo.getFence();
                    if (fencesSts!=null){
                        if (fencesSts.isStatus()){
                            llGeoFence.setVisibility(View.VISIBLE);
                            tvGeoTip.setVisibility(View.VISIBLE);
                            tb1.setToggleOn();
                            if (!TextUtils.isEmpty(fencesSts.getRadius())){
                                try{
                                    // The server radius is trimmed for display, e.g. "100.0"
                                    // becomes "100" and is shown as "100m"; it is kept to be sent again.
                                    String r=fencesSts.getRadius().replace(".0","");
                                    // Keeping the trimmed value means a later create request sends
                                    // "100" and not the server's "100.0".
                                    mRadius=r;
                                    tvRange.setText(r+"m");
                                }catch (Exception e){

                                }
                            }
                            // The server's center is only looked up for display; mFenceLat and
                            // mFenceLon keep the values from the intent extras.
                            String latitude=fencesSts.getLatitude();
                            if (!TextUtils.isEmpty(latitude)){
                                double lat=Double.parseDouble(latitude);
                                String longitude=fencesSts.getLongitude();
                                double lon=Double.parseDouble(longitude);
                                getGeoDes(lat,lon);
                            }
                        }else {
                            llGeoFence.setVisibility(View.GONE);
                            tvGeoTip.setVisibility(View.GONE);
                            tb1.setToggleOff();
                            //当前位置
                            getGeoDes(Double.parseDouble(mFenceLat),Double.parseDouble(mFenceLon));
                        }
                    }else{
                        llGeoFence.setVisibility(View.GONE);
                        tvGeoTip.setVisibility(View.GONE);
                        tb1.setToggleOff();
                    }
                }else {
                    dismissLoadingView();
                    //当前位置
                    getGeoDes(Double.parseDouble(mFenceLat),Double.parseDouble(mFenceLon));
                }
            }
        });
        mRequest.setMothed("get");
        mRequest.put("number", carNumber);
        // The anonymous TypeToken subclass keeps the FencesStspojo type at runtime, so the parsed
        // response data can be cast to FencesStspojo in onResult.
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<FencesStspojo>() {
        }.getType());
    }


    /**
     * true posts a create request with the car number, mRadius and a center; false sends a GET
     * destroy request with only the car number. Both dismiss the loading view that onToggle
     * showed. On failure they show the cannot-set dialog but leave the visibility and toggle state
     * that onToggle already changed.
     */
    private void changeFencesStatus(boolean isOpen) {
        if (isOpen) {
            CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_FENCES_CREATE, new OnRequestListener() {
                @Override
                public void onResult(Session session) {
                    dismissLoadingView();
                    if (CommonUtils.isReturnDataSuccess(session)) {
                        Msg msg = (Msg) session.getResponse().getData();
                    }else {
                        showCannotSetFenceDialog();
                    }
                }
            });
            mRequest.setMothed("post");
            mRequest.put("number", AppParams.getInstance().getCarInfo().getCarNumber());
            mRequest.put("radius_range", mRadius);
            // The fence position wins unless it is empty or exactly "0.0"; for example, with lat
            // "0.0" the bike's coordinates are sent. The chosen point is looked up at once, before
            // the server replies.
            if (!TextUtils.isEmpty(mFenceLat) && !"0.0".equals(mFenceLat)) {
                getGeoDes(Double.parseDouble(mFenceLat), Double.parseDouble(mFenceLon));
                mRequest.put("latitude", mFenceLat);
                mRequest.put("longitude", mFenceLon);
            } else {
                getGeoDes(Double.parseDouble(mBikeLat), Double.parseDouble(mBikeLon));
                mRequest.put("latitude", mBikeLat);
                mRequest.put("longitude", mBikeLon);
            }
            NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<Msg>() {
            }.getType());
        }else {
            CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_FENCES_DESTROY, new OnRequestListener() {
                @Override
                public void onResult(Session session) {
                    dismissLoadingView();
                    if (CommonUtils.isReturnDataSuccess(session)) {
                        Msg msg = (Msg) session.getResponse().getData();
                    }else {
                        showCannotSetFenceDialog();
                    }
                }
            });
            mRequest.setMothed("get");
            mRequest.put("number", AppParams.getInstance().getCarInfo().getCarNumber());
            NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<Msg>() {
            }.getType());
        }
    }

    /**
     * 当前位置
     *
     * @param latitude
     * @param longitude
     */
    private void getGeoDes(double latitude, double longitude) {
        // A new search object is made for each call, so lookups can overlap; each result goes to
        // onRegeocodeSearched, and whichever result arrives last sets the address label.
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * Moves the fence center to the bike's position and keeps the current radius. It runs when the
     * user confirms the recenter dialog. On success it copies the bike's coordinates into
     * mFenceLat and mFenceLon, so a later radius change in setFenceRange sends the new center.
     */
    private void updateFencesStatus(){
        showLoadingView();
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_FENCES_CREATE, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                dismissLoadingView();
                if (CommonUtils.isReturnDataSuccess(session)) {
                    Msg msg = (Msg) session.getResponse().getData();
                    mFenceLat = mBikeLat;
                    mFenceLon = mBikeLon;
                    // The address is looked up only when the reply carries a message object, even
                    // though the fence fields are updated either way.
                    if (msg!=null){
                        getGeoDes(Double.parseDouble(mBikeLat),Double.parseDouble(mBikeLon));
                    }
                }else {
                    showCannotSetFenceDialog();
                }
            }
        });
        mRequest.setMothed("post");
        mRequest.put("number", AppParams.getInstance().getCarInfo().getCarNumber());
        mRequest.put("latitude", mBikeLat);
        mRequest.put("longitude", mBikeLon);
        mRequest.put("radius_range", mRadius);
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<Msg>() {
        }.getType());
    }

    /**
     * Sends the given point with the current mRadius to the create endpoint and changes no
     * coordinate fields. setFenceRange uses it so a radius change keeps whichever center it chose.
     */
    private void updateFencesStatus(String lat,String log){
        showLoadingView();
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_FENCES_CREATE, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                dismissLoadingView();
                if (CommonUtils.isReturnDataSuccess(session)) {
                    Msg msg = (Msg) session.getResponse().getData();
                    if (msg!=null){
                        getGeoDes(Double.parseDouble(lat),Double.parseDouble(log));
                    }
                }else {
                    showCannotSetFenceDialog();
                }
            }
        });
        mRequest.setMothed("post");
        mRequest.put("number", AppParams.getInstance().getCarInfo().getCarNumber());
        mRequest.put("latitude", lat);
        mRequest.put("longitude", log);
        mRequest.put("radius_range", mRadius);
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<Msg>() {
        }.getType());
    }

    /**
     * Only the toggle is wired here; the click views are routed to onclick by the binder.
     */
    private void initView() {
        tb1.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // The loading view shown here is dismissed in the request callbacks inside
                // changeFencesStatus.
                showLoadingView();
                if (on) {
                    changeFencesStatus(true);
                    // The fence section is shown or hidden at once, before the server replies, and
                    // is not changed back if the request fails.
                    llGeoFence.setVisibility(View.VISIBLE);
                    tvGeoTip.setVisibility(View.VISIBLE);
                } else {
                    changeFencesStatus(false);
                    llGeoFence.setVisibility(View.GONE);
                    tvGeoTip.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * tv_geo_switch and ll_reset_fence both open the same recenter prompt; only ll_fence_range
     * opens the radius picker.
     */
    @OnClick({R.id.ll_reset_fence, R.id.tv_geo_switch, R.id.ll_fence_range, R.id.btn_back})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_fence_range:
                setFenceRange();
                break;
            case R.id.tv_geo_switch:
                showSetFenceTipDialog();
                break;
            case R.id.ll_reset_fence:
                showSetFenceTipDialog();
                break;
        }
    }


    /**
     * Has a single button that dismisses the dialog and finishes the activity. onCreate uses it
     * for the missing-network case and for both missing-coordinate cases.
     */
    public void showNoNetWorkDialog() {
        try {
            UIUtils.createSigleBtnDialog(GeoFenceSettingActivity.this, getResources().getString(R.string.evtelio_tip), "当前没有网络连接\n请检查您的网络设置",
                    "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            GeoFenceSettingActivity.this.finish();
                        }
                    }).show();
        } catch (Exception e) {

        }
    }

    /**
     * Unlike the no-network dialog, confirming here only dismisses the dialog, so the user stays
     * on the screen and can try again.
     */
    private void showCannotSetFenceDialog() {
        try {
            UIUtils.createSigleBtnDialog(GeoFenceSettingActivity.this, getResources().getString(R.string.evtelio_tip), "暂时无法设置“电子围栏”，请稍后再试",
                    "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } catch (Exception e) {

        }
    }

    /**
     * Asks whether to reset the fence center. Only the confirm button sends the recenter request
     * through updateFencesStatus(); cancel just closes the dialog.
     */
    private void showSetFenceTipDialog() {
        try {
            UIUtils.createDialog(GeoFenceSettingActivity.this, getResources().getString(R.string.evtelio_tip), "是否重新设置围栏中心位置？", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateFencesStatus();
                    dialog.dismiss();
                }
            }).show();
        } catch (Exception e) {

        }
    }

    /**
     * The picker's options1 index selects one of four fixed labels. For example, index 3 gives
     * "1000m", so mRadius becomes "1000" and the label shows "1000m".
     */
    private void setFenceRange() {
        final ArrayList<String> options1Items = new ArrayList<>();
        options1Items.add("100m");
        options1Items.add("200m");
        options1Items.add("500m");
        options1Items.add("1000m");

        OptionsPickerView pvOptions = new OptionsPickerView(this);
        pvOptions.setTitle("范围");
        pvOptions.setPicker(options1Items);
        // Turning cycling off stops the wheel from wrapping from 1000m back to 100m.
        pvOptions.setCyclic(false);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override

            public void onOptionsSelect(int options1, int option2, int options3) {
                String rangeFence=options1Items.get(options1);
                mRadius=rangeFence.replace("m","");
                tvRange.setText(rangeFence);
                // Resends the fence with the current fence position and the new radius, e.g.
                // picking index 2 sends radius_range "500".
                if (!TextUtils.isEmpty(mFenceLat) && !"0.0".equals(mFenceLat)) {
                    updateFencesStatus(mFenceLat,mFenceLon);
                } else {
                    updateFencesStatus(mBikeLat,mBikeLon);
                }
            }

        });
        // The selection handler runs only after the user confirms in the picker; closing it
        // without a pick leaves mRadius unchanged.
        pvOptions.show();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // rCode is not read; the formatted address, when present, is logged and shown as is.
        if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null
                || regeocodeResult.getRegeocodeAddress().getFormatAddress() == null) {
            return;
        }
        Log.e("GeoFenceSettingActivity",regeocodeResult.getRegeocodeAddress().getFormatAddress());
        tvLocationDes.setText(""+regeocodeResult.getRegeocodeAddress().getFormatAddress());
    }

    /**
     * This method is required by OnGeocodeSearchListener. getGeoDes sends only reverse queries
     * through getFromLocationAsyn, so their results arrive in onRegeocodeSearched.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        Log.e("GeoFenceSettingActivity",geocodeResult.toString());

    }
}
