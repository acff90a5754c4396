/*
 * Runs the landscape riding dashboard. It shows the speed, gear, battery level, distance and ride
 * time that the bike reports over Bluetooth, and it turns vertical drags into gear changes sent
 * back through BikeControlManager. HomeActivity gives it the manager through setBikeControlManager
 * and forwards raw touches to onTouch, where a GestureDetector calls onScroll. While a ride is
 * running, each data packet goes from onDataAvailable to updateUI, which starts the ride timer on
 * the first confirmed packet and adds one second's distance per packet. Turn directions arrive
 * through the listener set in startMapping, and each one is shown as an icon that hides 3 s after
 * the latest update.
 */
package com.evtelio.bike.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.HistoryInfoActivity;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.activity.geofence.LocationActivity;
import com.evtelio.bike.activity.user.login.LoginByEmailActivity;
import com.evtelio.bike.base.BaseFragment;
import com.evtelio.bike.manager.BikeControlManager;
import com.evtelio.bike.manager.ChronometerManager;
import com.evtelio.bike.manager.OBDManager;
import com.evtelio.bike.map.NavigateGoogleMapActivity;
import com.evtelio.bike.map.NavigateMapActivity;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.Assit;
import com.evtelio.bike.pojo.Batteries;
import com.evtelio.bike.pojo.BikeHistoryDetailInfo;
import com.evtelio.bike.pojo.CarInfo;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.Misc;
import com.evtelio.bike.util.RandomUtil;
import com.evtelio.bike.util.ScreenWindowUtils;
import com.evtelio.bike.util.StringUtils;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.util.nav.NavDirection;
import com.evtelio.bike.util.nav.TsiNavListener;
import com.evtelio.bike.view.GearArcProgressBar;
import com.evtelio.bike.view.LoadingProgressDialog;
import com.evtelio.bike.view.PointArcProgressBar;
import com.evtelio.bike.view.PowerLandProgressBar;
import com.evtelio.bike.view.SpeedLandArcOuterLineProgressBar;
import com.evtelio.bike.view.SpeedLandArcOuterProgressBar;
import com.evtelio.bike.view.SpeedLandArcProgressBar;
import com.evtelio.bike.view.SpeedLandArcProgressBar2;
import com.evtelio.bike.view.SpeedLandArcProgressBar3;
import com.evtelio.bluetoothandroid.listener.OnBikeCallback;
import com.evtelio.bluetoothandroid.pojo.BikeBlueToothInfo;
import com.evtelio.bluetoothandroid.pojo.BlueToothResponseInfo;

import java.util.ArrayList;

/**
 * 横屏 骑行页面
 *
 */
public class ControlLandFragment extends BaseFragment implements GestureDetector.OnGestureListener, ChronometerManager.OnTimerTickListener, HomeActivity.FragmentOnTouchListener, OnBikeCallback {


    private View mRootView;
    private View layout_root;//根布局
    private TextView tv_assit;//motor support
    private TextView tv_km;
    private TextView tv_speed;
    private TextView tv_assit_tip;
    private TextView tv_battery_tip;//电池电量提示
    private View layout_speed;//速度 布局
    private View layout_progress;//中间部分 布局
    private View layout_bottom;//底部 布局
    private ImageView mivClose;
    private GestureDetector mDetector;//手势检测,用于屏幕滑动事件
    private GearArcProgressBar mGearProgressBar;
    private PowerLandProgressBar mPowerProgressBar,mPOLandProgressBar;
    private SpeedLandArcOuterLineProgressBar mSpeedLandArcOuterLineProgressBar;
    private SpeedLandArcProgressBar mSpeedProgressBar;//速度
    private PointArcProgressBar mLand_speed_point;
    private SpeedLandArcProgressBar2 mSpeedProgressBarUp;
    private SpeedLandArcProgressBar3 mSpeedProgressBarUp2;
    private SpeedLandArcOuterProgressBar mSpeedOuterProgressBarUp;
    private ChronometerManager mTimerManager;
    private ImageView mIvGears1;
    private ImageView mIvGears2;
    private ImageView mIvGears3;
    private ImageView mIvGears4;
    private ImageView mIvSpeedPonit;
    private ImageView tv_control_nav_tip;
    private Intent navIntent; // 导航的Intent

    private boolean mapping;
    /**
     * Elapsed ride time taken from the fragment arguments. findView gives it to the chronometer,
     * so the displayed timer continues from that value.
     */
    private long time;
    private double mSumKM; // 行程总距离(km)
    /**
     * Time in ms of the last local gear shift. For 500 ms after it, updateUI ignores the gear the
     * bike reports, so the screen keeps the locally chosen gear during that window.
     */
    private long currentTimeX;
    /**
     * Number of consecutive packets whose gear differs from mCurrentAssit. The shown gear follows
     * the bike only when this reaches 2, and any matching packet resets it to 0.
     */
    private int geFlag;
    private long currentTimeY;
    private Animation mSpeedAnim;
    private CheckBox btn_control_open_light;
    private Button btn_play, btn_find, btn_navigate;
    /**
     * This Handler is created in onCreate, so it posts to the thread that creates the fragment.
     * runnable holds the pending task that hides the navigation icon.
     */
    private Handler mHandler;
    private Runnable runnable;
    private int mNavImgResource;
    private Assit mCurrentAssit = Assit.CLOSE;// 当前的助力挡位
    private static final double MAX_SPEED = 20;// 表盘最大速度值(km/h)
    private HomeActivity mActivity;
    private BikeControlManager mBikeConrolManager;
    private boolean mInitUI; // UI初始化标志
    private double mCurrentSpeed; // 当前速度值(km/h)
    private boolean isDriving = false; // 是否正在行驶
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Time of the last accepted light toggle, used by the 1.5 s debounce in the light checkbox
     * listener.
     */
    private long mClickTime = 0;
    private boolean isAutoConnect = false;//是否自动连接

    /**
     * 用于完成新手引导
     */
    static View ll;
    /**
     * Reads the elapsed time, map flag and distance that the caller passed; getArguments() must
     * not be null. Location tracking starts here, before any view exists, which is why showNavImg
     * checks its image view for null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = (HomeActivity) getActivity();
        time = getArguments().getLong("time");
        mapping = getArguments().getBoolean("map");
        // Distance resumes from the passed value, so updateUI keeps adding to it instead of
        // starting at zero.
        mSumKM = getArguments().getDouble("km");
        mHandler = new Handler();
        startMapping();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The gesture detector is built along with the view because onTouch needs it as soon as
        // HomeActivity forwards touches. The manager may already be set at this point, in which
        // case the find button is updated now that it exists.
        mRootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_control_land, null);
        mDetector = new GestureDetector(mActivity.getApplicationContext(), this);
        findView(mRootView);
        if (mBikeConrolManager != null) {

            setFindBtnState(mBikeConrolManager.isBoundBike());
        }
        // Navigation is enabled while a ride runs, and the landscape screen opens during one.
        setNavigateBtnState(mBikeConrolManager != null && mBikeConrolManager.isStartDriving());
        return mRootView;
    }

    /**
     * ll is assigned only in findView and cleared when that view is destroyed. While no view
     * exists, this does nothing.
     */
    public static void setTipVisible(){
        if (ll != null) {
            ll.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Static, so the guide can be hidden without a reference to a particular fragment instance.
     */
    public static void setTipGONE(){
        if (ll != null) {
            ll.setVisibility(View.GONE);
        }
    }
    /**
     * 初始化View
     *
     * @param rootView 根View
     */
    private void findView(View rootView) {
        Chronometer timer =  (Chronometer)rootView.findViewById(R.id.timer);
        mTimerManager = new ChronometerManager(timer, this);

        // Seeds the chronometer with the elapsed time from the arguments; the timer itself is
        // started later, in updateUI.
        mTimerManager.setTime(time);

        layout_speed = rootView.findViewById(R.id.layout_speed);
        // The static ll is reassigned every time a view is built, so the static show and hide
        // methods act on the newest instance's guide.
        ll=rootView.findViewById(R.id.ll);
        // A tap on the guide hides it both here and in ControlFragment. Each call sits in its own
        // try, so a failure in one still lets the other run.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setTipGONE();
                } catch (Exception e) {

                }
                try {
                    ControlFragment.setTipGONE();
                } catch (Exception e) {

                }

            }
        });
        layout_bottom = rootView.findViewById(R.id.layout_bottom);

        tv_assit = (TextView) rootView.findViewById(R.id.tv_assit);
        tv_speed = (TextView) rootView.findViewById(R.id.tv_speed);
        tv_km = (TextView) rootView.findViewById(R.id.tv_km);
        tv_assit_tip = (TextView) rootView.findViewById(R.id.tv_assit_tip);


        mGearProgressBar = (GearArcProgressBar) rootView.findViewById(R.id.roundProgressbar);
        mPowerProgressBar = (PowerLandProgressBar) rootView.findViewById(R.id.powerProgressbar);
        mPOLandProgressBar = (PowerLandProgressBar) rootView.findViewById(R.id.po_land_progressbar);
        mSpeedProgressBar = (SpeedLandArcProgressBar) rootView.findViewById(R.id.speed_land_arc_progressbar2);
        mSpeedProgressBarUp2 = (SpeedLandArcProgressBar3) rootView.findViewById(R.id.speed_land_arc_progressbar_up3);

        mSpeedProgressBarUp = (SpeedLandArcProgressBar2) rootView.findViewById(R.id.speed_land_arc_progressbar_up);
        mLand_speed_point = (PointArcProgressBar) rootView.findViewById(R.id.land_speed_point);

        mSpeedOuterProgressBarUp = (SpeedLandArcOuterProgressBar) rootView.findViewById(R.id.speed_land_arc_progressbar_outermost);
        mSpeedLandArcOuterLineProgressBar =(SpeedLandArcOuterLineProgressBar) rootView.findViewById(R.id.speed_land_arc_progressbar_line_outermost);

        mIvGears1 = (ImageView) rootView.findViewById(R.id.iv_gears_1);
        mIvGears2 = (ImageView) rootView.findViewById(R.id.iv_gears_2);
        mIvGears3 = (ImageView) rootView.findViewById(R.id.iv_gears_3);
        mIvGears4 = (ImageView) rootView.findViewById(R.id.iv_gears_4);
        mIvSpeedPonit = (ImageView) rootView.findViewById(R.id.iv_speed_land_point);
        mivClose  = (ImageView)rootView.findViewById(R.id.iv_close);
        tv_battery_tip = (TextView)rootView.findViewById(R.id.tv_battery_tip);
        // Closing switches back to portrait first and then lets HomeActivity end the ride. This is
        // the same path btn_play takes when a ride is running.
        mivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeOrientation();
                ((HomeActivity)getActivity()).endDriving();
            }
        });
        // The gear bar spans ids 0 to 3, matching the four gear images, and the battery and power
        // bars take percentages. Every speed gauge gets the same range of 200, so they all move
        // together for a given integer speed.
        mGearProgressBar.setMaxValues(3);
        mPOLandProgressBar.setMaxValues(100);
        mPowerProgressBar.setMaxValues(100);
        mSpeedProgressBar.setMaxValues(200);
        mLand_speed_point.setMaxValues(200);
        mSpeedProgressBarUp2.setMaxValues(200);
        mSpeedProgressBarUp.setMaxValues(200);
        mSpeedOuterProgressBarUp.setMaxValues(200);
        mSpeedLandArcOuterLineProgressBar.setMaxValues(200);

        btn_play = (Button) rootView.findViewById(R.id.btn_play);
        btn_find = (Button) rootView.findViewById(R.id.btn_find);
        btn_navigate = (Button) rootView.findViewById(R.id.btn_navigate);
        btn_control_open_light = (CheckBox) rootView.findViewById(R.id.btn_control_open_light);
        layout_progress = rootView.findViewById(R.id.layout_progress);
        layout_root = rootView.findViewById(R.id.layout_root);
        tv_control_nav_tip = (ImageView) rootView.findViewById(R.id.tv_control_nav_tip);
        btn_play.setOnClickListener(this);
        btn_find.setOnClickListener(this);
        btn_navigate.setOnClickListener(this);
        // With no bound model the box snaps back off. A change within 1.5 s of the last accepted
        // one is reverted to the manager's current light state. If the bike is neither connected
        // nor reconnecting, the search dialog opens and the box stays off; otherwise the new state
        // is sent as a light command. Calls to setChecked here and in updateUI re-enter this
        // listener.
        btn_control_open_light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isBoundBike()){
                    buttonView.setChecked(false);
                }else {
                    // Example: toggles at 0 ms and 800 ms. The second falls within 1500 ms, so the
                    // box returns to the manager's light state and mClickTime keeps the time of
                    // the first toggle.
                    if (System.currentTimeMillis() - mClickTime < 1500) {
                        buttonView.setChecked(mBikeConrolManager.isOpenLight());
                        return;
                    }
                    mClickTime = System.currentTimeMillis();

                    if (mBikeConrolManager != null && !mBikeConrolManager.isConnect() && !mBikeConrolManager.isReConnection()) {
                        mBikeConrolManager.creatSearchDialog(getActivity());
                        buttonView.setChecked(false);
                    } else {
                        if (mBikeConrolManager != null) {
                            openLight(isChecked);
                        } else {
                            buttonView.setChecked(false);
                        }

                    }

                }
            }
        });

        // Find and light are shown according to the car's feature flags; without car info, the
        // layout's default visibility stays. The light uses INVISIBLE, so it keeps its space in
        // the layout, while find uses GONE.
        if(AppParams.getInstance().getCarInfo()!=null){
            if(AppParams.getInstance().getCarInfo().hasFindBtn()){
               btn_find.setVisibility(View.VISIBLE);
            }else{
               btn_find.setVisibility(View.GONE);
            }
            if(AppParams.getInstance().getCarInfo().hasLight()){
                btn_control_open_light.setVisibility(View.VISIBLE);
            }else{
               btn_control_open_light.setVisibility(View.INVISIBLE);
            }
        }

    }


    /**
     * Handles btn_play, btn_find and btn_navigate. Find and navigate reach this method only while
     * setFindBtnState and setNavigateBtnState have attached it as their listener. Every click
     * needs a bound model and must pass UIUtils' fast-click filter first.
     */
    @Override
    public void onClick(View v) {
        if(!isBoundBike()){
            CommonUtils.log("ControlFragment ---> onCLick, is not bound bike!!!!");
            return;
        }
        if (UIUtils.isFastClick(v)){
            return;
        }
        switch (v.getId()) {
            case R.id.btn_play:
                // 如果没有登录，首先转到登录页面
                if(!AppParams.getInstance().isLogin()){
                    Intent intent = new Intent(getActivity(), LoginByEmailActivity.class);
                    intent.putExtra("fromActivity", 30011);
                    startActivityForResult(intent, 4003);
                }else {
                    // If the bike is neither connected nor reconnecting, the search dialog opens
                    // instead of a ride starting.
                    if (mBikeConrolManager != null && !mBikeConrolManager.isConnect() && !mBikeConrolManager.isReConnection()) {

                        mBikeConrolManager.creatSearchDialog(getActivity());

                    } else if (mBikeConrolManager != null) {
                        // A reconnect in progress counts as a running ride, so the button stops it
                        // rather than starting a second one.
                        if(mBikeConrolManager.isStartDriving() || mBikeConrolManager.isReConnection()){
                            // the ride ends in the activity, as the close button does, so it is saved
                            changeOrientation();
                            ((HomeActivity)getActivity()).endDriving();
                        }else {
                            startDrivings();
                        }


                    }

                }

                break;
            case R.id.btn_navigate:
                // Navigation works only during a ride. With Play Services present, the map
                // activity is chosen by whether a current map location exists; without them it
                // goes straight to NavigateMapActivity. navIntent is built once and reused, so the
                // first target chosen serves every later tap.
                if (mBikeConrolManager != null && mBikeConrolManager.isStartDriving()) {
                    int result = GooglePlayServicesUtil
                            .isGooglePlayServicesAvailable(getActivity());
                    if (result == ConnectionResult.SUCCESS) {

                        if(application.isExistAmapCurrentMapLocation()){
                        //存在高德地图的当前定位时去高德地图
                        if (navIntent == null) {
                            navIntent = new Intent();
                            navIntent.setClass(getActivity(), NavigateMapActivity.class);
                        }
                        startActivityForResult(navIntent, 50003); }else{
                            //否则去google地图
                            if (navIntent == null) {
                                navIntent = new Intent();
                                navIntent.setClass(getActivity(), NavigateGoogleMapActivity.class);
                            }
                            startActivityForResult(navIntent, 50003); }
                    } else {
                        // 跳转到高德地图
                        if (navIntent == null) {
                            navIntent = new Intent();
                            navIntent.setClass(getActivity(), NavigateMapActivity.class);
                        }
                        startActivityForResult(navIntent, 50003);
                    }

                }
                break;
            case R.id.btn_find:
                // Finding the bike is refused during a ride. A logged-in user goes to
                // LocationActivity; anyone else goes to login, and the source extra is added only
                // while the bike is connected.
                if (mBikeConrolManager != null && mBikeConrolManager.isStartDriving()) {
                    UIUtils.toastFalse(getActivity(), R.string.main_toast_tips_stop_can_click);
                } else {
                    Intent find = new Intent();

                    if(AppParams.getInstance().isLogin()){
                        find.setClass(getActivity(), LocationActivity.class);
                    }else {
                        find.setClass(getActivity(), LoginByEmailActivity.class);
                        if (mBikeConrolManager != null && mBikeConrolManager.isConnect())
                            find.putExtra("fromActivity", 30014);
                    }


                    startActivity(find);

                }

                break;

        }
    }
    /**
     * Starts a full ride. It keeps the screen on, sends the start command through startDriving,
     * disables find and enables navigate. It then resets the simplified path before route
     * recording starts, so the recorded path begins empty.
     */
    public void startDrivings(){
        ScreenWindowUtils.keepScreenOn(getActivity());

        startDriving();

        setFindBtnState(false);
        setNavigateBtnState(true);
        application.getMapLocationUtil().resetSimplePath();
        application.getMapLocationUtil().setRidingStatus(true);// 设置记录骑行过程数据
        application.getMapLocationUtil().startRouteLocation();// 开启骑行过程路线记录
    }
    /**
     * 开始骑行,向蓝牙发送骑行命令
     */
    public void startDriving() {
        if(mLoadingProgressDialog==null){
            mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
        }
        // The loading dialog stays up until a data packet, a disconnect, a timeout or the
        // reconnection-dialog callback dismisses it.
        mLoadingProgressDialog.show();
        mLoadingProgressDialog.setCanceledOnTouchOutside(false);
        if (mBikeConrolManager != null) {
            mBikeConrolManager.startDriving();
        }
        // Clearing mInitUI lets the first packet that reports a started ride start the timer and
        // relabel btn_play in updateUI.
        mInitUI = false;
        isDriving = true;
    }

    /**
     * 结束骑行
     */
    private void endDriving() {
        CommonUtils.log("ControlFragment ----> endDriving()");
        /** 停止骑行，关闭记录行车数据的开关 */
        if (mBikeConrolManager != null && (mBikeConrolManager.isConnect() || mBikeConrolManager.isReConnection())) {

            // Map navigation and location stop only while the manager still reports a ride in
            // progress. The end command is sent in either case, as long as the bike is connected
            // or reconnecting.
            if (mBikeConrolManager.isStartDriving()) {
                application.getMapNaviUtil().stopNav();
                application.getMapLocationUtil().stopLocation();
            }

            mBikeConrolManager.endDriving();


        }
        // The UI resets whatever the connection state: the gear goes back to CLOSE, the timer
        // stops, distance and speed are zeroed, and the turn icon returns to the default. Setting
        // mInitUI keeps updateUI from restarting the timer until startDriving clears it again.
        mCurrentAssit = Assit.CLOSE;
        mTimerManager
                .stop();
        btn_play.setText(R.string.control_start);
        tv_assit.setText(mCurrentAssit.getValue());
        tv_assit_tip.setText(mCurrentAssit.getTip());
        tv_km.setText("0.0 km");
        mCurrentSpeed = 0;
        mSumKM = 0;
        tv_speed.setText("" + mCurrentSpeed);
        showNavImg(NavDirection.END_NAVIGATION);
        mInitUI = true;
        isDriving = false;
    }
    private void changeOrientation(){
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    /**
     * Loads the speed animation once and starts it only if it has not started yet, so repeated
     * calls do not restart it.
     */
    private void startSpeedAnim() {
        if (mSpeedAnim == null) {
            mSpeedAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.speed_anim);
        }
        if (!mSpeedAnim.hasStarted()) {
            if (layout_speed != null) {
                mSpeedAnim.start();
                layout_speed.startAnimation(mSpeedAnim);
            }
        }
    }

    /**
     * Cancels the animation and drops it, so the next startSpeedAnim loads a fresh one. Nothing
     * happens if no animation was ever created.
     */
    private void stopSpeedAnim() {
        if (layout_speed != null) {
            if (mSpeedAnim != null) {
                mSpeedAnim.cancel();
                layout_speed.clearAnimation();
                mSpeedAnim = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * While the fragment is hidden, NOSENSOR fixes the orientation; when it is shown again, the
     * system picks the orientation. On showing, location tracking restarts and the find, light and
     * disconnected states are refreshed from the manager and the car info. This path needs
     * setBikeControlManager to have been called.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        CommonUtils.log("ControlFragment ---> hidden :" + hidden);
        if (!hidden) {
            startMapping();
            setFindBtnState(mBikeConrolManager.isBoundBike());
            if(AppParams.getInstance().getCarInfo()!=null){
                if(AppParams.getInstance().getCarInfo().hasFindBtn()){
                    btn_find.setVisibility(View.VISIBLE);
                }else{
                    btn_find.setVisibility(View.GONE);
                }
                if(AppParams.getInstance().getCarInfo().hasLight()){
                    btn_control_open_light.setVisibility(View.VISIBLE);
                }else{
                    btn_control_open_light.setVisibility(View.INVISIBLE);
                }
            }
            if (!mBikeConrolManager.isConnect()) {
                setDisconnectState();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * ll is cleared only if it still points into this view. Another instance may already have
     * replaced it in findView, and that instance's guide must keep working.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRootView != null && ll == mRootView.findViewById(R.id.ll)) {
            ll = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mInitUI = false;
        isAutoConnect = false;
    }

    /**
     * 绑定蓝牙服务并连接车辆
     */
    private void bindServiceAndConnectBLE() {
        if (mBikeConrolManager != null)
            mBikeConrolManager.bindServiceAndConnectBLE();
    }

    /**
     * Fragment的页面跳转,需要判断跳转地页面是哪个页面,然后根据页面做出相应的数据处理.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommonUtils.log("ControlFragment ----> resultCode :" + resultCode);
        switch (requestCode) {

            // 4002: a result flagged is_signout ends the ride and disconnects the bike; any other
            // result leaves the ride as it is.
            case 4002:

                //  如果用户退出登录,结束骑行并断开蓝牙
                if (data != null) {
                    boolean is_signout = data.getBooleanExtra("is_signout", false);
                    if (is_signout) {
                        CommonUtils.log("ControlFragment -----> user is exited.");
                        endDriving();
                        if (mBikeConrolManager != null) {
                            mBikeConrolManager.disconnect();
                        }

                    }
                }
                break;
            case 4003:
                CommonUtils.log("ControlFragment -----> user is login.");
                bindServiceAndConnectBLE();
                break;
            // 4004: the scanned address and name are saved in AppParams. If the address is
            // non-empty and a manager exists, a connect then starts behind a loading dialog, which
            // closes on the next data, disconnect or timeout callback.
            case 4004:
                CommonUtils.log("ControlFragment -----> scan ble.");
                if (data != null) {
                    String address = data.getStringExtra("address");
                    String name = data.getStringExtra("name");
                    AppParams.getInstance().setBTAddress(address);
                    AppParams.getInstance().setBTName(name);
                    CommonUtils.log("ControlFragment -----> ble address : " + address + " / name : " + name);
                    if (mBikeConrolManager != null && !TextUtils.isEmpty(address)) {
                        if(mLoadingProgressDialog==null){
                            mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
                        }
                        mLoadingProgressDialog.setCanceledOnTouchOutside(false);
                        mLoadingProgressDialog.show();
                        mBikeConrolManager.connect(address);
                    }
                }
                break;
            // 50003 is the navigation screen. On RESULT_OK (-1), tracking restarts unless the
            // result reports that the bike was disconnected, in which case the method returns at
            // once.
            case 50003:
                if (resultCode == -1) {
                    if (data != null) {
                        boolean isSuccessDisconnect = data.getBooleanExtra("bikeDisconnect", false);
                        if (isSuccessDisconnect) {
                            return;
                        }
                    }
                    startMapping();
                }
                break;
        }
    }



    @Override
    public void onChronometerTick(double hTime, long msTime) {

    }

    /**
     * Starts location updates and routes turn directions from the navigation helper to showNavImg.
     * It returns early while application or its location helper is missing.
     */
    public void startMapping() {
        if (application == null || application.getMapLocationUtil() == null) {
            return;
        }
        application.getMapLocationUtil().startLocation();
        application.getMapNaviUtil().setaMapNaviTsiListener(new TsiNavListener() {
            @Override
            public void direction(NavDirection navDirection) {
                showNavImg(navDirection);
            }
        });
    }

    /**
     * Maps each known direction to a drawable, shows it and cancels the pending hide. It then
     * always posts a fresh hide 3 s later, so the icon disappears 3 s after the latest direction;
     * for example, directions at 0 s and 2 s keep the icon until 5 s. Nothing happens before the
     * view exists.
     */
    private void showNavImg(NavDirection navDirection) {
        if (tv_control_nav_tip != null) {
            CommonUtils.log("ControlFragment ----> direction :" + navDirection);
            boolean isNavIcon = false;
            switch (navDirection) {
                case ERROR_DIRECTION:
                    // 错误的路线，显示不知名错误
                    mNavImgResource = R.drawable.nav_warring;
                    isNavIcon = true;
                    break;
                case LEFT_DIRECTION:
                    // 左转
                    mNavImgResource = R.drawable.nav_left;
                    isNavIcon = true;
                    break;
                case RIGHT_DIRECTION:
                    // 右转
                    mNavImgResource = R.drawable.nav_right;
                    isNavIcon = true;
                    break;
                case STRAIGHT_DIRECTION:
                    // 直行
                    mNavImgResource = R.drawable.nav_stright;
                    isNavIcon = true;
                    break;
                case END_NAVIGATION:
                    // 结束导航，显示默认的图
                    mNavImgResource = R.drawable.nav_direction;
                    isNavIcon = true;
                    break;

                default:
                    break;
            }
            if (isNavIcon) {
                tv_control_nav_tip.setVisibility(View.VISIBLE);
                tv_control_nav_tip.setImageResource(mNavImgResource);
                mHandler.removeCallbacks(runnable);
            }
            runnable = new Runnable() {
                @Override
                public void run() {
                    tv_control_nav_tip.setVisibility(View.GONE);
                }
            };
            mHandler.postDelayed(runnable, 3000);
        }
    }

    /**
     * 创建传递过去的骑行历史记录
     */
    private void showCreateHistoryActivity() {
        String[] strArrays = {
                getString(R.string.default_01),
                getString(R.string.default_02),
                getString(R.string.default_03),
                getString(R.string.default_04),
                getString(R.string.default_05)
        };
        // Picks one of the five default captions, plus an index that becomes part of the share
        // picture's asset name.
        int textIndex = RandomUtil.getLowForRandomNumer(strArrays.length);
        int imageIndex = RandomUtil.getLowForRandomNumer(10);
        CommonUtils.log("showCreateHistoryActivity ----> 总距离：" + mSumKM + " / 总时间：" + mTimerManager.getRecordingTime());
        BikeHistoryDetailInfo detailInfo = new BikeHistoryDetailInfo();
        detailInfo.setRide_distance(String.valueOf(mSumKM));
        // Recording time is in milliseconds, and dividing by 1000 stores whole seconds; for
        // example, 125400 ms becomes 125.
        detailInfo.setRide_time(mTimerManager.getRecordingTime() / 1000);
        detailInfo.setRide_locations(application.getMapLocationUtil().getSimplePath());
        detailInfo.setRide_pic(String.format("%stsinova_default_pic_share_%d.jpg", "assets://", imageIndex));
        detailInfo.setRide_text(strArrays[textIndex]);
        detailInfo.calculteModel();

        HistoryInfoActivity.showActivity(mActivity, detailInfo);
        // The simplified path is reset after the history screen has been opened with it.
        application.getMapLocationUtil().resetSimplePath();
    }

    /**
     * 用于刷新UI
     *
     * @param data 车辆发送过来的数据的实体类 ,包含助力档位,助力大小,灯状态,剩余电量，里程
     */
    private void updateUI(BlueToothResponseInfo data) {
        // Only the first entry in the packet's list is used. A missing or empty list leaves the
        // screen untouched.
        if (data != null && (data.getDa() != null && data.getDa().size() > 0)) {
            BikeBlueToothInfo info = data.getDa().get(0);
            // On the first packet after startDriving that confirms the ride, this starts the
            // timer, relabels the button to end and disables find. mInitUI makes it run once per
            // ride.
            if (mBikeConrolManager.isStartDriving() && !mInitUI) {
                mInitUI = true;
                mTimerManager.start();
                btn_play.setText(R.string.control_end);
                setFindBtnState(false);

            }
            if (mBikeConrolManager.isStartDriving()) {
                // 同步车辆上报的助力挡位
                  currentTimeY = System.currentTimeMillis();
                  CommonUtils.log("ControlLandFragment ---> currentTime, currentTimeY - currentTimeX : "+ (currentTimeY - currentTimeX));
                   // For 500 ms after a local shift, the bike's gear is ignored and geFlag is left
                   // as it is. Outside that window, a differing gear must appear in two packets in
                   // a row before it replaces mCurrentAssit. For example, from gear 1, packets
                   // reporting 2 then 2 switch to gear 2 on the second packet, while 2 then 1
                   // resets the count.
                   if(currentTimeY-currentTimeX>=500){

                       if(info.getGe()!=mCurrentAssit.getId()){
                           geFlag++;
                           if(geFlag==2){
                               mCurrentAssit=Assit.getAssit(info.getGe());
                               mGearProgressBar.setCurrentValues(mCurrentAssit.getId());

                               mIvGears1.clearAnimation();
                               mIvGears2.clearAnimation();
                               mIvGears3.clearAnimation();
                               mIvGears4.clearAnimation();
                               // Only the image for the new gear is shown, without the fade used
                               // for local shifts. Ids outside 0 to 3 leave the images as they
                               // were.
                               if (mCurrentAssit.getId() == 0) {
                                   mIvGears1.setVisibility(View.VISIBLE);
                                   mIvGears2.setVisibility(View.GONE);
                                   mIvGears3.setVisibility(View.GONE);
                                   mIvGears4.setVisibility(View.GONE);
                               } else if (mCurrentAssit.getId() == 1) {
                                   mIvGears1.setVisibility(View.GONE);
                                   mIvGears2.setVisibility(View.VISIBLE);
                                   mIvGears3.setVisibility(View.GONE);
                                   mIvGears4.setVisibility(View.GONE);
                               } else if (mCurrentAssit.getId() == 2) {
                                   mIvGears1.setVisibility(View.GONE);
                                   mIvGears2.setVisibility(View.GONE);
                                   mIvGears3.setVisibility(View.VISIBLE);
                                   mIvGears4.setVisibility(View.GONE);
                               } else if (mCurrentAssit.getId() == 3) {
                                   mIvGears1.setVisibility(View.GONE);
                                   mIvGears2.setVisibility(View.GONE);
                                   mIvGears3.setVisibility(View.GONE);
                                   mIvGears4.setVisibility(View.VISIBLE);
                               }
                               tv_assit.setText(mCurrentAssit.getValue());
                               tv_assit_tip.setText(mCurrentAssit.getTip());
                               geFlag=0;
                           }
                       }else{
                           geFlag=0;
                       }
                }
                // The text shows the decimal speed and the gauges take the integer speed. All
                // gauges share the range of 200 set in findView.
                tv_speed.setText(StringUtils.formatDoubleToString(info.getDoubleSp()));

                // 更新速度和旋转角度
                mLand_speed_point.setCurrentValues(info.getIntSp());
                mSpeedProgressBar.setCurrentValues(info.getIntSp());
                mCurrentSpeed = info.getDoubleSp();
                // 更新里程
                double kmPerSecond = 1.0 / 3600;
                // 根据骑行速度(km/h)和 1s 的时长 得到行驶里程(单位km)
                mSumKM += getKm(mCurrentSpeed, (kmPerSecond));
                tv_km.setText(StringUtils.formatDoubleToString(mSumKM) + " km");
                CommonUtils.log("ControlLandFragment ---> update, speed : "+info.getIntSp()+" / mSumKM :"+mSumKM);
                mSpeedProgressBarUp.setCurrentValues(info.getIntSp());
                mSpeedOuterProgressBarUp.setCurrentValues(info.getIntSp());
                mSpeedProgressBarUp2.setCurrentValues(info.getIntSp());
                mSpeedLandArcOuterLineProgressBar.setCurrentValues(info.getIntSp());
            }
            // 更新灯
            if (btn_control_open_light.isChecked() != info.getLt().equals("1"))
                btn_control_open_light.setChecked(info.getLt().equals("1"));
            // 更新助力电量
            mPowerProgressBar.setCurrentValues(info.getBe());
            // The light box above follows the bike's "1" flag, and its setChecked goes through the
            // checkbox listener. The low-power style applies from 1 to 20 percent; 0 and anything
            // above 20 are shown as normal.
            if (info.getBe() <= 20 && info.getBe() > 0) {
                mPowerProgressBar.setLowPower(true);
            } else {
                mPowerProgressBar.setLowPower(false);
            }

            // With no model, the default battery text is shown. At 20 percent or less, the first
            // battery entry whose surplus is above the level supplies the prompt; above 20, the
            // default text is shown. For example, level 15 with surpluses 10, 20, 30 picks the
            // entry with 20. If no entry qualifies, the old tip stays, and any exception is
            // logged.
            String betteryTips=getResources().getString(R.string.control_fragment_bettery_tips);
            try {
                CarInfo carInfo = AppParams.getInstance().getCarInfo();
                String bikeName = carInfo.getModel();
                    if (bikeName == null) {
                    tv_battery_tip.setText(getResources().getString(R.string.bicycle_battery));
                }else  if (info.getBe() <= 20) {
                    ArrayList<Batteries> batteries = carInfo.getmBatteriesList();
                    Batteries battery;
                    for (int i = 0; i < batteries.size(); i++) {
                        battery = batteries.get(i);
                        if (info.getBe() < battery.getSurplus()) {
                            tv_battery_tip.setText(String.format(betteryTips, battery.getPrompt()));
                            break;
                        }
                    }
                }else if(info.getBe()>20){
                    tv_battery_tip.setText(getResources().getString(R.string.bicycle_battery));
                }

            } catch (Exception e) {
                CommonUtils.log("Eception---------->"+e.getLocalizedMessage());
            }

            // 更新圆环
            mPOLandProgressBar.setCurrentValues(info.getPo());
            // When the manager has a bound bike, find is enabled only while no ride started from
            // this fragment is running, as tracked by isDriving.
            if(mBikeConrolManager.isBoundBike()){
                if(!isDriving){
                    setFindBtnState(true);
                }else {
                    setFindBtnState(false);
                }
            }
        }
    }


    /**
     * Distance = speed × time, so the units follow the inputs: km/h × h gives km.
     */
    private double getKm(double sp, double t) {
        return sp * t;
    }

    // 打开车灯
    private void openLight(boolean open) {
        if (mBikeConrolManager != null) {
            mBikeConrolManager.openLight(open);
        }
    }

    /**
     * 设置模式
     *
     * @param md
     */
    private void setMDToBike(int md) {
        if (mBikeConrolManager != null) {
            mBikeConrolManager.setMDToBike(md);
        }

    }

    /**
     * 换挡
     *
     * @param isUp isUp 是否是上挡
     */
    private void shiftedGears(boolean isUp) {
        // 快速双击,直接返回
        if (Misc.isFastDoubleClick()) {
            return;
        }
        {
            // The shift time is recorded before the range checks, so even a refused shift at MAX
            // or CLOSE holds off the bike's gear sync in updateUI for 500 ms.
            currentTimeX = System.currentTimeMillis();
        }{
            // The gear moves one step, and the fade runs between the images of the old and new
            // gear. Images are numbered one above the gear id; for example, going up from 1 to 2
            // fades gears 2 out and gears 3 in.
            if (isUp) {
                // 当前助力挡位已是最高挡,直接返回
                if (mCurrentAssit == Assit.MAX) {
                    return;
                }
                mCurrentAssit = Assit.up(mCurrentAssit);
                if (mCurrentAssit.getId() == 1) {
                    shifedGearsAnimation(mIvGears1, mIvGears2, true);
                } else if (mCurrentAssit.getId() == 2) {
                    shifedGearsAnimation(mIvGears2, mIvGears3, true);
                } else if (mCurrentAssit.getId() == 3) {
                    shifedGearsAnimation(mIvGears3, mIvGears4, true);
                }
            } else {
                if (mCurrentAssit == Assit.CLOSE) {
                    return;
                }
                mCurrentAssit = Assit.down(mCurrentAssit);
                if (mCurrentAssit.getId() == 0) {
                    shifedGearsAnimation(mIvGears1, mIvGears2, false);
                } else if (mCurrentAssit.getId() == 1) {
                    shifedGearsAnimation(mIvGears2, mIvGears3, false);
                } else if (mCurrentAssit.getId() == 2) {
                    shifedGearsAnimation(mIvGears3, mIvGears4, false);
                }
            }
            // The new gear id goes to the dial, then the labels, then the bike. Without a manager,
            // only the screen changes.
            mGearProgressBar.setCurrentValues(mCurrentAssit.getId());
            tv_assit.setText(mCurrentAssit.getValue());
            tv_assit_tip.setText(mCurrentAssit.getTip());
            if (mBikeConrolManager != null) {
                mBikeConrolManager.shiftedGears(mCurrentAssit.getId());
            }

        }

    }

    /**
     * 换挡动画
     *
     * @param imageView1
     * @param imageView2
     * @param isUp       是否是上升
     */
    private void shifedGearsAnimation(ImageView imageView1, ImageView imageView2, boolean isUp) {
        // Hides all four images and then shows just the two involved, so no more than two are
        // visible during a fade.
        mIvGears1.setVisibility(View.GONE);
        mIvGears2.setVisibility(View.GONE);
        mIvGears3.setVisibility(View.GONE);
        mIvGears4.setVisibility(View.GONE);

        imageView1.setVisibility(View.VISIBLE);
        imageView2.setVisibility(View.VISIBLE);

        // Earlier fades are cleared first; otherwise their fillAfter would keep an old alpha on
        // the images.
        mIvGears1.clearAnimation();
        mIvGears2.clearAnimation();
        mIvGears3.clearAnimation();
        mIvGears4.clearAnimation();

        // Both fades last 1 s and keep their end alpha. Going up, the first image fades out and
        // the second fades in; going down this is reversed, so a shift down to 0 fades gears 1 in
        // and gears 2 out.
        AlphaAnimation animation1 = new AlphaAnimation(1, 0);
        animation1.setDuration(1000);
        animation1.setFillAfter(true);

        AlphaAnimation animation2 = new AlphaAnimation(0, 1);
        animation2.setDuration(1000);
        animation2.setFillAfter(true);

        if (isUp) {
            imageView1.startAnimation(animation1);
            imageView2.startAnimation(animation2);
        } else {
            imageView1.startAnimation(animation2);
            imageView2.startAnimation(animation1);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * During a ride, a drag of more than 200 px up from the touch-down point shifts up, and a drag
     * of more than 200 px down shifts down; for example, 600 to 350 in y is 250 px up. Horizontal
     * moves over 200 px are checked first and do nothing. GestureDetector passes scroll deltas in
     * the last two parameters, so the > 0 test only needs some movement in that call. One drag
     * fires onScroll many times, so each later call past 200 px may shift again unless
     * shiftedGears' fast-click check returns early.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try{
            CommonUtils.log("ControlFragment ---> onScoll, velocityX:"+velocityX);
            // 当开始骑行时，换挡
            if (mBikeConrolManager.isStartDriving()) {
                float distance = 200;
                float velocity = 0;
                float heng1 = e1.getX();
                float heng2 = e2.getX();
                float zong1 = e1.getY();
                float zong2 = e2.getY();
                if (heng1 - heng2 > distance && Math.abs(velocityX) > velocity) {
                    // 向左滚动，不换挡
                } else if (heng2 - heng1 > distance && Math.abs(velocityX) > velocity) {
                    // 向右滚动，不换挡
                } else if (zong1 - zong2 > distance && Math.abs(velocityY) > velocity) {
                    // 向上滚动
                    shiftedGears(true);
                } else if (zong2 - zong1 > distance && Math.abs(velocityY) > velocity) {
                    // 向下滚动
                    shiftedGears(false);
                }
            }
        }catch (Exception e){
            CommonUtils.log(e.getLocalizedMessage());
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * HomeActivity forwards touches here, and the detector turns them into the onScroll calls
     * above. This needs onCreateView to have built mDetector.
     */
    @Override
    public boolean onTouch(MotionEvent ev) {
        return mDetector.onTouchEvent(ev);
    }

    /**
     * This may run before the view exists. setFindBtnState skips the work while btn_find is null,
     * and the navigation button is set only once it exists.
     */
    public void setBikeControlManager(BikeControlManager manager) {
        this.mBikeConrolManager = manager;
        if (mBikeConrolManager != null) {
            setFindBtnState(mBikeConrolManager.isBoundBike());
            if (btn_navigate != null) {
                setNavigateBtnState(mBikeConrolManager.isStartDriving());
            }
        }
    }

    /***********************************蓝牙相关*********************************************/
    @Override
    public void onLeScanEnd(boolean isFound) {
        CommonUtils.log("ControlFragment ----> onLeScanEnd , isFound :" + isFound);
    }

    /**
     * Closes any open loading dialog. setDisconnectState runs inside a try, so a failure there is
     * only logged.
     */
    @Override
    public void onDisconnected() {
        CommonUtils.log("ControlFragment ----> onDisconnected");
        if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
            mLoadingProgressDialog.dismiss();
        }
        try {
            setDisconnectState();
        } catch (Exception e) {
            CommonUtils.log(e.getLocalizedMessage());
        }

    }

    /**
     * A reconnect during a ride hides the bottom bar and restarts the timer that
     * onShouwReconnectionDialog paused.
     */
    @Override
    public void onConnected() {
        CommonUtils.log("ControlFragment ----> onConnected");
        if (mBikeConrolManager != null) {
            if (mBikeConrolManager.isStartDriving() && mBikeConrolManager.isReConnection()) {

                mActivity.hideBottomBar();
                mTimerManager.start();


            }
        }
    }

    /**
     * A manual disconnect sets the OBD manager's first-show flag again.
     */
    @Override
    public void onDisconnectedByHand(){
        OBDManager.instance.setOBDFirstShowSts(true);
    }
    @Override
    public void onConnectTimeOut() {
        CommonUtils.log("ControlFragment ----> onConnectTimeOut");
        if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
            mLoadingProgressDialog.dismiss();
        }
    }

    /**
     * Data is handled only when a manager is set, because updateUI reads from it. The packet also
     * closes the loading dialog opened by startDriving or by a connect.
     */
    @Override
    public void onDataAvailable(BlueToothResponseInfo data) {
        CommonUtils.log("ControlFragment ----> onDataAvailable, data");
        if (data != null && mBikeConrolManager != null) {
            if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.dismiss();
            }
            updateUI(data);
        }
    }

    @Override
    public void onCheckFinish(boolean needUpdate) {
        CommonUtils.log("ControlFragment ----> onCheckFinish , needUpdate :" + needUpdate);
    }

    @Override
    public void onCheckError() {
        CommonUtils.log("ControlFragment ----> onCheckError");
    }

    /**
     * After a successful update the bike is disconnected; a failed update leaves the connection
     * open.
     */
    @Override
    public void onUpdateFinish(boolean isSuccess) {
        CommonUtils.log("ControlFragment ----> onUpdateFinish");
        if (mBikeConrolManager != null && isSuccess) {
            /** 升级成功后将蓝牙断开 */
            mBikeConrolManager.disconnect();
            setDisconnectState();
        }
    }

    /**
     * While the reconnection dialog is up, a running ride's timer is paused if it is not paused
     * already; onConnected starts it again.
     */
    @Override
    public void onShouwReconnectionDialog(Dialog dialog) {
        if (mBikeConrolManager != null) {
           if( mBikeConrolManager.isStartDriving()&&mTimerManager!=null){
               if(!mTimerManager.isPause()){
                   mTimerManager.pause();
               }
           }

        }
        if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
            mLoadingProgressDialog.dismiss();
        }


    }

    @Override
    public void onDoClickReconnection() {

    }

    /**
     * Giving up on reconnection ends the ride here. The bottom bar returns, the screen may sleep
     * again, find is enabled and navigate disabled, and then endDriving resets the UI. Nothing
     * happens without a manager.
     */
    @Override
    public void onCancelReconnection() {
        if (mBikeConrolManager != null) {

            mActivity.showBottomBar();
            ScreenWindowUtils.clearKeepScreenOn(getActivity());
            CommonUtils.log("-----canncel reconnection-----");
            if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.dismiss();
            }
            setFindBtnState(true);
            setNavigateBtnState(false);

            setDisconnectState();
            endDriving();
        }

    }

    /**
     * A bike counts as bound when the stored car info has a non-empty model. This check gates
     * clicks, while the button states elsewhere use the manager's own isBoundBike.
     */
    private boolean isBoundBike() {
        String model = AppParams.getInstance().getCarInfo().getModel();
        if (TextUtils.isEmpty(model)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Enabling attaches this fragment as the click listener and sets a darker text colour;
     * disabling removes the listener and greys the text. It does nothing before the view exists.
     */
    private void setFindBtnState(boolean canClick) {
        if (btn_find != null) {
            if (canClick) {
                btn_find.setOnClickListener(this);
                btn_find.setTextColor(Color.parseColor("#3f4650"));
            } else {
                btn_find.setOnClickListener(null);
                btn_find.setTextColor(getResources().getColor(R.color.control_bottom_btn_text_color_gray));
            }
        }
    }

    /**
     * The two states differ only in the listener; the text colour is the same grey in both. Unlike
     * setFindBtnState, this method expects btn_navigate to exist, which is why
     * setBikeControlManager checks for it first.
     */
    private void setNavigateBtnState(boolean canClick) {
        if (canClick) {
            btn_navigate.setOnClickListener(this);
            btn_navigate.setTextColor(getResources().getColor(R.color.control_bottom_btn_text_color_gray));
        } else {
            btn_navigate.setOnClickListener(null);
            btn_navigate.setTextColor(getResources().getColor(R.color.control_bottom_btn_text_color_gray));
        }
    }

    private void setDisconnectState() {
    }
}
