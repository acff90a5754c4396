/*
 * Drives the bike's ride-control screen: it shows speed, distance, ride time, assist level,
 * battery bars and light state taken from Bluetooth status frames, and it starts and ends rides.
 * The host HomeActivity injects the BikeControlManager through setBikeControlManager, forwards
 * touches to onTouch and receives start and end requests from the play button. The manager reports
 * link and data events through the OnBikeCallback methods, and data frames end in updateUI, which
 * reconciles the bike's reported assist level with the level that vertical swipes set through
 * shiftedGears. Login, car model, Bluetooth address and the riding flag live in the AppParams
 * singleton; a scanned QR code binds a bike through bindBike, which refreshes the views and
 * battery thresholds. One Handler and one shared runnable field time both the OBD icon fade-out
 * and the navigation-icon hide.
 */
package com.evtelio.bike.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.HistoryInfoActivity;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.activity.geofence.FenceLocationActivity;
import com.evtelio.bike.activity.geofence.LocationActivity;
import com.evtelio.bike.activity.user.login.LoginByEmailActivity;
import com.evtelio.bike.base.BaseFragment;
import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.manager.BikeControlManager;
import com.evtelio.bike.manager.ChronometerManager;
import com.evtelio.bike.manager.OBDManager;
import com.evtelio.bike.manager.UpdateFirmwareManager;
import com.evtelio.bike.map.NavigateMapActivity;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.Assit;
import com.evtelio.bike.pojo.Batteries;
import com.evtelio.bike.pojo.BikeHistoryDetailInfo;
import com.evtelio.bike.pojo.BikeInfo;
import com.evtelio.bike.pojo.CarInfo;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.BluetoothManager;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.Misc;
import com.evtelio.bike.util.RandomUtil;
import com.evtelio.bike.util.ScreenWindowUtils;
import com.evtelio.bike.util.StringUtils;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.util.nav.AMapNaviUtil;
import com.evtelio.bike.util.nav.NavDirection;
import com.evtelio.bike.util.nav.TsiNavListener;
import com.evtelio.bike.util.sort.SortByPower;
import com.evtelio.bike.view.ColorArcProgressBar2;
import com.evtelio.bike.view.LoadingProgressDialog;
import com.evtelio.bike.view.OBDLoadingDialog;
import com.evtelio.bike.view.SpeedProgressBar2;
import com.evtelio.bike.zxing.activity.CaptureActivity;
import com.evtelio.bluetoothandroid.listener.OnBikeCallback;
import com.evtelio.bluetoothandroid.pojo.BikeBlueToothInfo;
import com.evtelio.bluetoothandroid.pojo.BlueToothResponseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as its own gesture, timer-tick, host-touch and bike-event listener, and BaseFragment
 * supplies the click-listener type, because the buttons register this fragment with
 * setOnClickListener. Of the gesture callbacks only onScroll does work, and the tick callback is
 * empty.
 */
public class ControlFragment extends BaseFragment implements GestureDetector.OnGestureListener, ChronometerManager.OnTimerTickListener, HomeActivity.FragmentOnTouchListener, OnBikeCallback {
    /**
     * Set in onCreate by casting getActivity(), so hosting this fragment in any other activity
     * throws ClassCastException there. It is used to start or end rides and to show or hide the
     * bottom bar.
     */
    private HomeActivity mActivity;

    private TextView tv_assit, tv_speed, tv_km, tv_assit_tip;
    private ImageView tv_control_nav_tip, tv_control_obd_tip, tv_control_obd_tip_top;

    private TextView btn_navigate, btn_play, btn_find;
    private TextView tv_battery_tip;
    private CheckBox btn_control_open_light;
    private ViewStub vs_connet_bike;
    private Button viewstub_bind_btn;

    private View layout_speed, layout_progressbar, layout_progress;
    private View view_inf;
    private View layout_root, rl_control, layout_bottom;

    /**
     * Assist level shown on screen. It starts at CLOSE and endDriving resets it to CLOSE;
     * shiftedGears moves it one step, and updateUI overwrites it once the bike reports a different
     * level on two counted frames.
     */
    private Assit mCurrentAssit = Assit.CLOSE;

    private GestureDetector mDetector;

    private ChronometerManager mTimerManager;

    private Animation mSpeedAnim;

    /**
     * Supplied by the host through setBikeControlManager and may still be null while views are
     * built. Most callers check it, but updateUI and onHiddenChanged call it directly, so it must
     * be set before data frames arrive or the fragment is shown again.
     */
    private BikeControlManager mBikeConrolManager;
    
    private ColorArcProgressBar2 mPOProgressBar;
    private SpeedProgressBar2 mSpeedProgressBar;
    private static final double MAX_SPEED = 20;

    /**
     * Speed from the latest riding frame, shown in tv_speed and reset to 0 by endDriving.
     */
    private double mCurrentSpeed = 0;
    /**
     * Ride distance, built in updateUI by adding speed × 1/3600 for every riding frame, which
     * counts each frame as one second at that speed: 100 frames at 18 give 18 × 100 / 3600 = 0.5.
     * getKm() and the ride history read it, and endDriving zeroes it after the history is created.
     */
    private double mSumKM = 0;

    /**
     * Built on the first navigate tap and reused afterwards, so its start_driving extra keeps the
     * riding state from that first tap. The map screen reports back through request 50003.
     */
    private Intent navIntent;

    /**
     * False from startDriving until the first riding frame, when updateUI starts the timer,
     * switches the play label and sets playSts. endDriving sets it true, so that set-up runs again
     * only after the next startDriving.
     */
    private boolean mInitUI;

    /**
     * Set by startDriving and endDriving; it chooses the screen orientation and, in updateUI,
     * whether the find button is enabled.
     */
    private boolean isDriving = false;
    /**
     * True after a RESULT_OK return from the map at OBD level -1 to 1, unless the bike
     * disconnected there; getMapping reads it and the end of a ride clears it.
     */
    private boolean mMapping = false;
    /**
     * True while the play button shows the end label; callStartBtn checks it so that a return from
     * the map does not stop a ride that is already running.
     */
    private boolean playSts = false;
    private boolean isDataAviRevFirst = false;

    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Created anew on each start attempt at OBD level 2 or 3; a touch outside the dialog does not
     * cancel it.
     */
    private OBDLoadingDialog mOBDLoadingDialog;

    private View mRootView;
    private String storedMd;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Time of the last accepted light toggle; toggles within 1500 ms of it are undone.
     */
    private long mClickTime = 0L;

    /**
     * Makes alertTip show its toast at most once per fragment instance.
     */
    private boolean mFirstShow = false;
    /**
     * Last value passed to onHiddenChanged; while it is true, ride and link events do not show the
     * bottom bar again.
     */
    private boolean mHidden = false;
    /**
     * Created in onCreate on the main thread; showOBDImg removes all its pending tasks before it
     * schedules new ones.
     */
    private Handler mHandler;
    /**
     * Holds whichever delayed task was scheduled last, either the OBD fade-out from showOBDImg or
     * the nav-icon hide from showNavImg. showNavImg cancels through this field, so it may cancel
     * the OBD task instead of a hide task.
     */
    private Runnable runnable;
    private Runnable tipRunnable;
    private int mNavImgResource;
    /**
     * When getOBDLevel returns a value other than -1 that no case in showOBDImg matches, the ids
     * left from the previous call are shown again, or 0 on the first call.
     */
    private int mObdImgResource;
    /**
     * Static so that the static setTipGONE and setTipVisible can reach it without an instance.
     * findView points it at the current view, and onDestroyView clears it only when it still
     * belongs to this view.
     */
    private static View tipLayout;

    /**
     * Hides the tip of whichever view findView bound last.
     */
    public static void setTipGONE() {
        tipLayout.setVisibility(View.GONE);
    }

    /**
     * Guarded against null, so it does nothing after onDestroyView has released the view.
     */
    public static void setTipVisible() {
        if (tipLayout != null) {
            tipLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (HomeActivity) getActivity();

        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_control, null);
        // The detector only sees the events that the host passes to onTouch.
        mDetector = new GestureDetector(getActivity(), this);

        findView(mRootView);
        mTimerManager = new ChronometerManager((Chronometer) mRootView.findViewById(R.id.timer), this);
        preferences = getContext().getSharedPreferences("phone", 0);
        // Reads the stored MD integer (default 0) as a string; onDataAvailable compares each
        // frame's md with it and stores a differing value.
        storedMd = preferences.getInt("User_MD", 0) + "";
        // The manager may be injected before the view exists, so the find-button state is applied
        // again here once btn_find exists.
        if (mBikeConrolManager != null) {
            setFindBtnState(mBikeConrolManager.isBoundBike());
        }
        // Runs after findView because it needs btn_navigate; isShowConnectView then chooses
        // between the bind screen and the controls.
        setNavigateBtnState(false);
        isShowConnectView();
        return mRootView;
    }

    /**
     * Result of the last isShowConnectView call: the user is logged in and the car model is not
     * empty.
     */
    private boolean isBound;

    /**
     * Binds every view and listener. It runs again from onHiddenChanged and after a bike is bound;
     * mTimerManager is made once per view, in onCreateView, so a running ride keeps its time.
     */
    private void findView(View mView) {
        ViewStub vs_root_view = (ViewStub) mView.findViewById(R.id.vs_connet_bike);

        vs_connet_bike = vs_root_view;
        tv_control_obd_tip = (ImageView) mView.findViewById(R.id.tv_control_obd_tip);
        // The tip view is bound again and its listener set again on every findView call. A click
        // hides the tip through both ControlLandFragment and this class, and each call is wrapped
        // so that a failure in one still lets the other run.
        tipLayout = mView.findViewById(R.id.ll);
        // 点击第一次操作提示
        tipLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ControlLandFragment.setTipGONE();
                } catch (Exception e) {
                }

                try {
                    ControlFragment.setTipGONE();
                } catch (Exception e) {
                }

            }
        });
        layout_speed = mView.findViewById(R.id.layout_speed);

        rl_control = mView.findViewById(R.id.rl_control);
        layout_bottom = mView.findViewById(R.id.layout_bottom);
        tv_assit = (TextView) mView.findViewById(R.id.tv_assit);
        tv_speed = (TextView) mView.findViewById(R.id.tv_speed);
        tv_km = (TextView) mView.findViewById(R.id.tv_km);
        tv_assit_tip = (TextView) mView.findViewById(R.id.tv_assit_tip);
        mPOProgressBar = (ColorArcProgressBar2) mView.findViewById(R.id.roundProgressbar);
        mSpeedProgressBar = (SpeedProgressBar2) mView.findViewById(R.id.speedProgressbar);
        mPOProgressBar.setMaxValues(100);
        mSpeedProgressBar.setMaxValues(200);
        btn_play = (TextView) mView.findViewById(R.id.btn_play);
        btn_find = (TextView) mView.findViewById(R.id.btn_find);
        btn_navigate = (TextView) mView.findViewById(R.id.btn_navigate);
        btn_control_open_light = (CheckBox) mView.findViewById(R.id.btn_control_open_light);
        layout_progress = mView.findViewById(R.id.layout_progress);
        view_inf = mView.findViewById(R.id.view_inf);
        // 判断设备是否有NavigationBar
        boolean hasNavigationBar = Misc.checkDeviceHasNavigationBar(ControlFragment.this.getActivity());
        // With no navigation bar the spacer is INVISIBLE and keeps its space; with a navigation
        // bar it becomes GONE and takes none.
        if (!hasNavigationBar)
            view_inf.setVisibility(View.INVISIBLE);
        else
            view_inf.setVisibility(View.GONE);
        layout_root = mView.findViewById(R.id.layout_root);
        // 导航方向提示
        tv_control_nav_tip = (ImageView) mView.findViewById(R.id.tv_control_nav_tip);
        tv_control_obd_tip_top = (ImageView) mView.findViewById(R.id.tv_control_obd_tip_top);
        tv_battery_tip = (TextView) mView.findViewById(R.id.tv_battery_tip);
        // This fragment is the click listener for play, find and navigate. onClick dispatches on
        // the view id, and its fast-click check covers all three.
        btn_play.setOnClickListener(this);
        btn_find.setOnClickListener(this);
        // findView runs again after the manager is injected and each time the fragment is shown,
        // so the find-button state is refreshed here as well.
        try {
            if (mBikeConrolManager != null) {
                setFindBtnState(mBikeConrolManager.isBoundBike());

            }

        } catch (Exception e) {
        }

        btn_navigate.setOnClickListener(this);


        // 车灯开关
        btn_control_open_light
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // Checks run in this order: with Bluetooth off the switch reverts and the
                        // user is asked to enable it; with no bike model it reverts; a toggle
                        // within 1500 ms of the last accepted one restores the manager's light
                        // state; otherwise the time is recorded and either the search dialog opens
                        // and the switch reverts (not connected) or the command goes to the bike.
                        // A setChecked call that changes the state runs this listener again with
                        // the new value.
                        boolean enable = BluetoothManager
                                .isBluetoothEnabled();
                        if (enable) {
                            if (!isBoundBike()) {
                                buttonView.setChecked(false);
                            } else {

                                // Example: an accepted toggle at 0 ms and another at 1200 ms.
                                // Since 1200 < 1500, the second toggle only resets the switch to
                                // isOpenLight() and sends nothing.
                                if (System.currentTimeMillis()
                                        - mClickTime < 1500) {
                                    buttonView.setChecked(mBikeConrolManager
                                            .isOpenLight());
                                } else {
                                    mClickTime = System.currentTimeMillis();
                                    if (mBikeConrolManager != null
                                            && !mBikeConrolManager
                                            .isConnect()) {
                                        mBikeConrolManager
                                                .creatSearchDialog(getActivity());
                                        buttonView.setChecked(false);
                                    } else if (mBikeConrolManager != null) {
                                        openLight(isChecked);
                                    } else
                                        // 如果当前没有连接车，点击车灯开关后，开关不在拨动
                                        buttonView.setChecked(false);
                                }
                            }
                        } else {
                            // 蓝牙未打开时，开关不拨动，并提示打开蓝牙
                            buttonView.setChecked(false);
                            creatBluetoothOpenDialog(getActivity());
                        }
                    }
                });


        // 判断车灯、find是否显示
        if (AppParams.getInstance().getCarInfo() != null) {
            // The find button and light switch follow the bound car's flags. When the find button
            // is visible, the navigate button gets the left-rounded background; a hidden light
            // switch becomes INVISIBLE and keeps its space. Without a CarInfo the layout defaults
            // stay, and onHiddenChanged repeats this block on every show.
            CommonUtils.log("carInfo" + AppParams.getInstance().getCarInfo().hasLight());
            if (AppParams.getInstance().getCarInfo().hasFindBtn()) {
                btn_find.setVisibility(View.VISIBLE);
                btn_navigate.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_bg_grey_left));
            } else {
                btn_navigate.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_bg_grey));
                btn_find.setVisibility(View.GONE);
            }

            if (AppParams.getInstance().getCarInfo().hasLight()) {
                btn_control_open_light.setVisibility(View.VISIBLE);
            } else {
                btn_control_open_light.setVisibility(View.INVISIBLE);
            }
        }


    }


    /**
     * Request 4001: onActivityResult reads the scanned text from the "result" extra and binds it
     * as the bike id.
     */
    private void startCamera() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CaptureActivity.class);
        startActivityForResult(intent, 4001);
    }


    // 提醒用户打开蓝牙
    public void creatBluetoothOpenDialog(Activity activity) {
        // The confirm button only dismisses the dialog; Bluetooth is not switched on from here.
        String title = activity.getResources().getString(R.string.evtelio_tip);
        String content = "请在“设置”中打开蓝牙";
        String confirm = activity.getResources().getString(R.string.bicycle_confirm);
        UIUtils.createSigleBtnDialog(activity, title, content, confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();

    }

    /**
     * Clicks within UIUtils.isFastClick's window are dropped, and that includes the programmatic
     * click made by callStartBtn.
     */
    @Override
    public void onClick(View v) {
        if (UIUtils.isFastClick(v)) {
            // 控制快速点击
            return;
        }
        switch (v.getId()) {
            case R.id.btn_play:
                // 开始骑行或结束骑行
                if (!AppParams.getInstance().isLogin()) {
                    // A user who is not logged in is sent to login with request 4003;
                    // onActivityResult then connects Bluetooth for that request without checking
                    // the result code.
                    Intent intent = new Intent(getActivity(), LoginByEmailActivity.class);
                    intent.putExtra("fromActivity", 30011);
                    startActivityForResult(intent, 4003);
                    return;
                }

                // Nothing happens when the manager is null. With no link and no reconnection in
                // progress, the search dialog opens instead of the ride starting.
                boolean enable = BluetoothManager.isBluetoothEnabled();
                if (enable) {

                    if (mBikeConrolManager != null) {

                        if (mBikeConrolManager != null
                                && !mBikeConrolManager.isConnect() && !mBikeConrolManager.isReConnection()) {
                            mBikeConrolManager.creatSearchDialog(getActivity());
                            return;
                        }
                        // A running ride is ended through the host activity and the global riding
                        // flag is cleared; the fragment's labels and counters are reset when
                        // endDriving runs.
                        if (mBikeConrolManager.isStartDriving()) {
                            // stop riding
                            mActivity.endDriving();
                            AppParams.getInstance().setDriving(false);
                        } else {
                            // start riding here.
                            int obdLevel = OBDManager.getObdErrorLevel();
                            // 根据OBD状态决定直接骑行或弹出提示
                            switch (obdLevel) {
                                // The OBD error level decides the start. Levels -1, 0 and 1 start
                                // through the host and set the global riding flag; levels 2 and 3
                                // only show the OBD dialog in mode 1 or 2, built from the OBD
                                // info's su value, and do not start the ride; any other value does
                                // nothing.
                                case -1:
                                    mActivity.startDriving();
                                    AppParams.getInstance().setDriving(true);// 识别为骑行状态
                                    break;
                                case 0:
                                    mActivity.startDriving();
                                    AppParams.getInstance().setDriving(true);// 识别为骑行状态
                                    break;
                                case 1:
                                    mActivity.startDriving();
                                    AppParams.getInstance().setDriving(true);// 识别为骑行状态
                                    break;
                                case 2:
                                    mOBDLoadingDialog = new OBDLoadingDialog(getActivity(), R.style.CustomDialog, OBDManager.getObdInfo().getSu(), 1);
                                    mOBDLoadingDialog.setCanceledOnTouchOutside(false);
                                    mOBDLoadingDialog.show();
                                    break;
                                case 3:
                                    mOBDLoadingDialog = new OBDLoadingDialog(getActivity(), R.style.CustomDialog, OBDManager.getObdInfo().getSu(), 2);
                                    mOBDLoadingDialog.setCanceledOnTouchOutside(false);
                                    mOBDLoadingDialog.show();
                                    break;
                                default:
                                    break;
                            }


                        }
                    }
                } else {
                    creatBluetoothOpenDialog(getActivity());
                }

                break;


            //看地图
            case R.id.btn_navigate:

                // The start_driving extra is set only if the manager exists at the first tap.
                if (navIntent == null) {
                    navIntent = new Intent();
                    if (mBikeConrolManager != null) {
                        navIntent.putExtra("start_driving", mBikeConrolManager.isStartDriving());
                    }
                    navIntent.setClass(getActivity(), NavigateMapActivity.class);
                }
                startActivityForResult(navIntent, 50003);
                break;

            //找车
            case R.id.btn_find:
                // 骑行中不能有点击
                if (mBikeConrolManager != null && mBikeConrolManager.isStartDriving()) {
                    // During a ride the find action is refused with a toast; setFindBtnState also
                    // makes the button unclickable then.
                    UIUtils.toastFalse(getActivity(), R.string.main_toast_tips_stop_can_click);
                    return;
                }

                // Logged-in users go to the fence screen or the plain location screen, depending
                // on the stored fence flag. Everyone else goes to login, and the 30014 origin code
                // is added only while the bike is connected. No result comes back.
                Intent intent = new Intent();

                if (AppParams.getInstance().isLogin()) {
                    if (BikePreferencesUtils.getFence(this.getContext())) {
                        intent.setClass(getActivity(), FenceLocationActivity.class);
                    } else {
                        intent.setClass(getActivity(), LocationActivity.class);
                    }
                } else {
                    intent.setClass(getActivity(), LoginByEmailActivity.class);
                    if (mBikeConrolManager != null && mBikeConrolManager.isConnect()) {
                        intent.putExtra("fromActivity", 30014);
                    }
                }
                startActivity(intent);
                break;
            // The bind button exists only in the inflated unbound-bike view. Login comes first
            // (origin 50001, no result); a logged-in user gets the QR scanner.
            case R.id.viewstub_bind_btn:
                if (!AppParams.getInstance().isLogin()) {
                    Intent intent1 = new Intent(
                            ControlFragment.this.getActivity(),
                            LoginByEmailActivity.class);
                    intent1.putExtra("fromActivity", 50001);
                    startActivity(intent1);
                    return;
                }
                startCamera();
                break;
                
            default:
                break;
        }
    }

    /**
     * shiftedGears stamps currentTimeX and each riding frame stamps currentTimeY. updateUI ignores
     * the bike's reported level until 500 ms after a local shift, so a frame sent before the bike
     * took the change cannot override it.
     */
    private long currentTimeX, currentTimeY;


    /**
     * Shows the start-driving tip only once per fragment instance, however often it is called.
     */
    private void alertTip() {
        if (!mFirstShow) {
            mFirstShow = !mFirstShow;
            UIUtils.toastTip(getActivity(), getResources().getString(R.string.start_driving_tip), 1);
        }
    }

    public double getKm() {
        return mSumKM;
    }

    /**
     * Starts the ride on the bike and in the UI, hides the bottom bar, keeps the screen on and
     * disables the find button.
     */
    public void startDrivings() {
        startDriving();
        mActivity.hideBottomBar();
        ScreenWindowUtils.keepScreenOn(getActivity());
        setFindBtnState(false);
        setNavigateBtnState(true);
        // The path is reset before the riding status and route location start, so the history
        // built at the end holds only this ride's points.
        application.getMapLocationUtil().resetSimplePath();
        application.getMapLocationUtil().setRidingStatus(true);
        application.getMapLocationUtil().startRouteLocation();
    }

    /**
     * The bottom bar comes back only while this fragment is visible. Route location stops before
     * endDriving, and endDriving still reads the collected path for the history, which resets it
     * afterwards.
     */
    public void endDrivings() {
        if (!mHidden) {
            mActivity.showBottomBar();
        }

        ScreenWindowUtils.clearKeepScreenOn(getActivity());
        application.getMapLocationUtil().setRidingStatus(false);
        application.getMapLocationUtil().stopRouteLocation();
        endDriving();
        setFindBtnState(true);
        setNavigateBtnState(false);
        mMapping = false;
    }

    /**
     * mInitUI is cleared so that the first riding frame in updateUI starts the timer; orientation
     * is unlocked for the ride.
     */
    private void startDriving() {
        showLoadingView();
        if (mBikeConrolManager != null) {
            mBikeConrolManager.startDriving();
        }
        mInitUI = false;
        isDriving = true;
        changeOrientation(isDriving);
    }

    /**
     * The history screen opens only if the link is up or reconnecting and the manager still
     * reports a ride. This must therefore run before mBikeConrolManager.endDriving(), and before
     * distance and timer are reset, because showCreateHistoryActivity reads both.
     */
    public void endDriving() {
        CommonUtils.log("ControlFragment ----> endDriving()");
        if (mBikeConrolManager != null) {
            if ((mBikeConrolManager.isConnect() || mBikeConrolManager.isReConnection())) {
                if (mBikeConrolManager.isStartDriving()) {
                    application.getMapNaviUtil().stopNav();
                    application.getMapLocationUtil().stopLocation();
                    showCreateHistoryActivity();
                }
                mBikeConrolManager.endDriving();
            }
        }

        // The UI reset below runs even when the manager is null or disconnected: assist back to
        // CLOSE, timer stopped, play label and counters back to zero, orientation locked again.
        mCurrentAssit = Assit.CLOSE;

        mTimerManager.stop();
        btn_play.setText(R.string.control_start);
        playSts = false;
        tv_assit.setText(mCurrentAssit.getValue());
        tv_assit_tip.setText(mCurrentAssit.getTip());
        tv_km.setText("0.0");

        mSpeedProgressBar.setCurrentValues(0);
        mCurrentSpeed = 0;
        mSumKM = 0;
        tv_speed.setText("" + mCurrentSpeed);
        mMapping = false;
        mInitUI = true;
        isDriving = false;
        changeOrientation(isDriving);
    }

    /**
     * Loads the animation once and starts it only if it has not started yet; when the speed view
     * is not bound it returns before starting.
     */
    private void startSpeedAnim() {
        if (mSpeedAnim == null)
            mSpeedAnim = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.speed_anim);
        if (!mSpeedAnim.hasStarted()) {
            if (layout_speed == null) {
                return;
            }
            mSpeedAnim.start();
            layout_speed.startAnimation(mSpeedAnim);
        }
    }

    /**
     * Clearing the field makes the next startSpeedAnim load a fresh animation, whose hasStarted is
     * false again.
     */
    private void stopSpeedAnim() {
        if (layout_speed == null) {
            return;
        }
        if (mSpeedAnim != null) {
            mSpeedAnim.cancel();
            layout_speed.clearAnimation();
            mSpeedAnim = null;
        }
    }


    /**
     * OBD icons are refreshed on resume only when no ride is running.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mBikeConrolManager != null && !mBikeConrolManager.isStartDriving()) {
            obd();
        }
    }

    /**
     * During a ride the system chooses the orientation (UNSPECIFIED); otherwise NOSENSOR makes the
     * activity ignore the rotation sensor.
     */
    private void changeOrientation(boolean isDriving) {
        getActivity().setRequestedOrientation(isDriving ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    /**
     * Runs on both hide and show, before mHidden is updated, so the OBD icons, bind screen and
     * orientation refresh either way. On show it restarts location with the nav listener, applies
     * the car's find and light flags again and clears the battery display if the bike is not
     * connected; findView then binds all views and listeners again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        obd();
        isShowConnectView();
        changeOrientation(isDriving);

        mHidden = hidden;
        CommonUtils.log("ControlFragment ---> hidden :" + hidden);
        if (!hidden) {
            startMapping();
            if (AppParams.getInstance().getCarInfo() != null) {
                CommonUtils.log("ControlFragment ---> light :" + AppParams.getInstance().getCarInfo().hasLight());
                CommonUtils.log("ControlFragment ---> find :" + AppParams.getInstance().getCarInfo().hasFindBtn());
                if (AppParams.getInstance().getCarInfo().hasFindBtn()) {
                    btn_find.setVisibility(View.VISIBLE);
                    btn_navigate.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_bg_grey_left));
                } else {
                    btn_navigate.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_bg_grey));
                    btn_find.setVisibility(View.GONE);
                }

                if (AppParams.getInstance().getCarInfo().hasLight()) {
                    btn_control_open_light.setVisibility(View.VISIBLE);
                } else {
                    btn_control_open_light.setVisibility(View.INVISIBLE);
                }
            }
            if (!mBikeConrolManager.isConnect()) {
                setDisconnectState();
            }
        }
        findView(mRootView);
    }

    /**
     * Exceptions are swallowed, so a call made before the views are bound does nothing.
     */
    private void obdBTNGone() {
        try {
            tv_control_obd_tip.clearAnimation();
            tv_control_obd_tip_top.clearAnimation();
            tv_control_obd_tip.setVisibility(View.GONE);
            tv_control_obd_tip_top.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Starts location and replaces the navigation listener so that turn directions reach
     * showNavImg; onHiddenChanged calls it each time the fragment is shown.
     */
    public void startMapping() {
        application.getMapLocationUtil().startLocation();
        application.getMapNaviUtil().setaMapNaviTsiListener(new TsiNavListener() {
            @Override
            public void direction(NavDirection navDirection) {
                showNavImg(navDirection);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The static tip is released only when it belongs to this view, so a tip that another instance
     * bound later stays reachable.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRootView != null && tipLayout == mRootView.findViewById(R.id.ll)) {
            tipLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInitUI = false;
        isAutoConnect = false;
    }

    /**
     * Does nothing until the manager is injected.
     */
    private void bindServiceAndConnectBLE() {
        if (mBikeConrolManager != null) {
            mBikeConrolManager.bindServiceAndConnectBLE();
        }
    }

    private boolean isAutoConnect = false;

    /**
     * Only requests 4008 and 50003 check resultCode; the other request codes act on any result,
     * and 4003 acts even without data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommonUtils.log("ControlFragment ----> resultCode :" + resultCode);
        switch (requestCode) {
            case 4001:
                if (data != null) {
                    // The scanned text is used directly as the bike id. bindBike sends its request
                    // whether or not the user is logged in, while Bluetooth connects only for a
                    // logged-in user.
                    String carNumber = data.getStringExtra("result");
                    CommonUtils.log("carNumber : " + carNumber);
                    bindBike(carNumber);
                    if (AppParams.getInstance().isLogin()) {
                        bindServiceAndConnectBLE();
                    }
                }
                break;
            case 4002:
                if (data != null) {
                    // On sign-out the ride UI is reset and the bike link is dropped.
                    boolean is_signout = data.getBooleanExtra("is_signout", false);
                    if (is_signout) {
                        CommonUtils.log("ControlFragment -----> user is exited.");
                        endDriving();
                        if (mBikeConrolManager != null)
                            mBikeConrolManager.disconnect();
                    }
                }
                break;
            case 4003:
                CommonUtils.log("ControlFragment -----> user is login.");
                bindServiceAndConnectBLE();
                break;
            case 4004:
                CommonUtils.log("ControlFragment -----> scan ble.");
                if (data != null) {
                    // The chosen device's address and name are saved globally even when empty; a
                    // connect attempt with a loading view follows only for a non-empty address.
                    String address = data.getStringExtra("address");
                    String name = data.getStringExtra("name");
                    AppParams.getInstance().setBTAddress(address);
                    AppParams.getInstance().setBTName(name);
                    CommonUtils.log("ControlFragment -----> ble address : " + address + " / name : " + name);
                    if (mBikeConrolManager != null && !TextUtils.isEmpty(address)) {
                        showLoadingView();
                        mBikeConrolManager.connect(address);
                    }
                }
                break;
            case 4008:
                // Result 8001 starts a firmware update request. After a successful update while
                // connected, the link is closed and the battery display cleared; OBD icons are
                // refreshed at once, without waiting.
                if (resultCode == 8001) {
                    UpdateFirmwareManager fm = new UpdateFirmwareManager(getActivity());
                    fm.setUpdateFirmwareManagerListener(new UpdateFirmwareManager.UpdateFirmwareManagerListener() {

                        @Override
                        public void checkFinish(boolean needUpdate) {
                        }

                        @Override
                        public void updateFinish(boolean isSuccess) {
                            if (isSuccess && mBikeConrolManager != null && mBikeConrolManager.isConnect()) {
                                mBikeConrolManager.disconnect();
                                setDisconnectState();
                            }
                        }

                        @Override
                        public void checkError() {
                        }
                    });
                    fm.sendUpdateRequest();
                    obd();
                }
                break;

            case 50003:
                // A RESULT_OK return from the map first clicks play when no ride UI is active,
                // which runs the normal start checks.
                if (resultCode == Activity.RESULT_OK) {
                    callStartBtn();
                    int obdLevel = OBDManager.getObdErrorLevel();
                    switch (obdLevel) {
                        // Levels -1 to 1 turn mapping on and restart location with the direction
                        // listener, unless the map screen reported a bike disconnect, in which
                        // case the method returns at once. Levels 2 and 3 switch navigation off.
                        case -1:
                            boolean isSuccessDisconnect = false;
                            if (data != null)
                                isSuccessDisconnect = data.getBooleanExtra("bikeDisconnect", false);
                            if (isSuccessDisconnect)
                                return;
                            mMapping = true;
                            application.getMapLocationUtil().startLocation();
                            application.getMapNaviUtil().setaMapNaviTsiListener(new TsiNavListener() {
                                @Override
                                public void direction(NavDirection navDirection) {
                                    showNavImg(navDirection);
                                }
                            });
                            break;
                        case 0:
                            boolean isSuccessDisconnects = false;
                            if (data != null)
                                isSuccessDisconnects = data.getBooleanExtra("bikeDisconnect", false);
                            if (isSuccessDisconnects)
                                return;
                            mMapping = true;
                            application.getMapLocationUtil().startLocation();
                            application.getMapNaviUtil().setaMapNaviTsiListener(new TsiNavListener() {
                                @Override
                                public void direction(NavDirection navDirection) {
                                    showNavImg(navDirection);
                                }
                            });
                            break;
                        case 1:
                            boolean isBikeDisconnected = false;
                            if (data != null)
                                isBikeDisconnected = data.getBooleanExtra("bikeDisconnect", false);
                            if (isBikeDisconnected)
                                return;
                            mMapping = true;
                            application.getMapLocationUtil().startLocation();
                            application.getMapNaviUtil().setaMapNaviTsiListener(new TsiNavListener() {
                                @Override
                                public void direction(NavDirection navDirection) {
                                    showNavImg(navDirection);
                                }
                            });
                            break;
                        case 2:
                            AMapNaviUtil.getInstance(getActivity()).setNaving(false);
                            break;
                        case 3:
                            AMapNaviUtil.getInstance(getActivity()).setNaving(false);
                            break;
                        default:
                            break;
                    }

                }

                break;
            default:
                break;
        }
    }

    /**
     * Uses OBDManager.getOBDLevel, not the error level that the play button uses; at -1 nothing is
     * shown. All pending handler tasks are removed first, including a pending nav-icon hide.
     */
    private void showOBDImg() {
        int obdLevel = OBDManager.getOBDLevel();


        if (obdLevel != -1) {
            try {
                if (tv_control_obd_tip != null) {

                    if (mHandler != null)
                        mHandler.removeCallbacksAndMessages(null);

                    CommonUtils.log("ControlFragment ----> level :" + obdLevel);

                    // The lower icon pulses with this 800 ms alpha animation from 0.6 to 1. The
                    // runnable applies the fade-out (0.6 to 0 over 300 ms, held at its end) to
                    // both icons.
                    Animation obdAnimation = new AlphaAnimation(0.6f, 1.0f);
                    obdAnimation.setDuration(800);
                    final Animation obdAnimationlast = new AlphaAnimation(0.6f, 0.0f);
                    obdAnimationlast.setDuration(300);
                    obdAnimationlast.setFillAfter(true);
                    runnable = new Runnable() {

                        @Override
                        public void run() {
                            tv_control_obd_tip.startAnimation(obdAnimationlast);
                            tv_control_obd_tip_top.startAnimation(obdAnimationlast);
                        }
                    };

                    tv_control_obd_tip.clearAnimation();
                    tv_control_obd_tip_top.clearAnimation();
                    switch (obdLevel) {
                        case 0:
                            mObdImgResource = R.drawable.ic_obd_level1;
                            mObdTopImgResource = R.drawable.ic_obd_nike;
                            // 设置重复次数
                            obdAnimation.setRepeatCount(3);
                            // 反向重复
                            obdAnimation.setRepeatMode(Animation.REVERSE);

                            // 800 × 4 = 3200 ms: one run plus three reversed repeats of 800 ms
                            // each, so the fade-out starts as the pulse finishes. Levels 2 and 3
                            // pulse forever and schedule no fade-out.
                            mHandler.postDelayed(runnable, 800 * 4);
                            break;
                        case 1:
                            mObdImgResource = R.drawable.ic_obd_level1;
                            mObdTopImgResource = R.drawable.ic_obd_nike;

                            obdAnimation.setRepeatCount(3);
                            obdAnimation.setRepeatMode(Animation.REVERSE);
                            mHandler.postDelayed(runnable, 800 * 4);
                            break;

                        case 2:
                            mObdImgResource = R.drawable.ic_obd_level2;
                            mObdTopImgResource = R.drawable.ic_obd_arraw;
                            obdAnimation.setRepeatCount(Animation.INFINITE);
                            obdAnimation.setRepeatMode(Animation.REVERSE);

                            break;
                        case 3:
                            mObdImgResource = R.drawable.ic_obd_level3;
                            mObdTopImgResource = R.drawable.ic_obd_arraw;
                            obdAnimation.setRepeatCount(Animation.INFINITE);
                            obdAnimation.setRepeatMode(Animation.REVERSE);

                            break;
                        default:
                            break;
                    }

                    tv_control_obd_tip.clearAnimation();
                    tv_control_obd_tip_top.clearAnimation();
                    tv_control_obd_tip.setImageResource(mObdImgResource);
                    tv_control_obd_tip_top.setImageResource(mObdTopImgResource);
                    tv_control_obd_tip.setVisibility(View.VISIBLE);
                    tv_control_obd_tip_top.setVisibility(View.VISIBLE);
                    tv_control_obd_tip.startAnimation(obdAnimation);


                }
            } catch (Exception e) {
            }
        }
    }


    private int mObdTopImgResource;

    /**
     * Each listed direction flips isNavIcon from false to true, shows its drawable and removes the
     * task currently held in runnable. A hide task is posted 3000 ms later on every call, even for
     * a direction that is not listed.
     */
    private void showNavImg(NavDirection direction) {
        if (tv_control_nav_tip != null) {
            CommonUtils.log("ControlFragment ----> direction :" + direction);

            boolean isNavIcon = false;
            switch (direction) {
                case STRAIGHT_DIRECTION:
                    mNavImgResource = R.drawable.nav_stright;
                    isNavIcon = !isNavIcon;
                    break;
                case LEFT_DIRECTION:
                    mNavImgResource = R.drawable.nav_left;
                    isNavIcon = !isNavIcon;
                    break;
                case RIGHT_DIRECTION:
                    mNavImgResource = R.drawable.nav_right;
                    isNavIcon = !isNavIcon;

                    break;
                case ERROR_DIRECTION:
                    mNavImgResource = R.drawable.nav_warring;
                    isNavIcon = !isNavIcon;
                    break;
                case END_NAVIGATION:
                    mNavImgResource = R.drawable.nav_direction;
                    isNavIcon = !isNavIcon;
                    break;
                default:
                    break;
            }
            // Example: directions arrive at 0 s and 2 s. The second call removes the first hide
            // task, so the icon disappears at 5 s instead of 3 s.
            if (isNavIcon) {
                tv_control_nav_tip.setVisibility(View.VISIBLE);
                tv_control_nav_tip.setImageResource(mNavImgResource);
                mHandler.removeCallbacks(runnable);
            }
            // The new task replaces the field, so the next call can cancel it.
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
     * Ride time from the timer in milliseconds; showCreateHistoryActivity divides it by 1000.
     */
    public long getTime() {
        return mTimerManager.getRecordingTime();
    }

    public boolean getMapping() {
        return mMapping;
    }

    /**
     * Builds the ride record from the current distance, timer and recorded path, picks a random
     * caption and picture, and opens the history screen. The path is reset afterwards so the next
     * ride starts empty.
     */
    private void showCreateHistoryActivity() {
        String[] strArrays = new String[]{getString(R.string.default_01), getString(R.string.default_02), getString(R.string.default_03),
                getString(R.string.default_04), getString(R.string.default_05)};
        // The caption index picks from the five strings above; the picture index goes into the
        // asset file name below.
        int randomForText = RandomUtil.getLowForRandomNumer(5);
        int randomForPics = RandomUtil.getLowForRandomNumer(6);

        CommonUtils.log("showCreateHistoryActivity ----> 总距离：" + mSumKM
                + " / 总时间：" + mTimerManager.getRecordingTime());
        // Example: a distance of 2.35 is stored as "2.35", and 95400 ms of ride time becomes 95 s,
        // because integer division drops the remainder.
        BikeHistoryDetailInfo historyDetailInfo = new BikeHistoryDetailInfo();
        // 骑行距离 单位：km
        historyDetailInfo.setRide_distance(String.valueOf(mSumKM));
        // 骑行时间 单位：s
        historyDetailInfo.setRide_time(mTimerManager.getRecordingTime() / 1000);

        historyDetailInfo.setRide_locations(application.getMapLocationUtil().getSimplePath());
        // 照片
        historyDetailInfo.setRide_pic(String.format("%stsinova_default_pic_share_%d3.jpg", "assets://", randomForPics));
        // 文字描述
        historyDetailInfo.setRide_text(strArrays[randomForText]);
        // 计算Model
        historyDetailInfo.calculteModel();
        HistoryInfoActivity.showActivity(mActivity, historyDetailInfo);

        application.getMapLocationUtil().resetSimplePath();
    }

    /**
     * Only the first entry of a non-empty frame is used; null or empty frames change nothing.
     */
    @SuppressLint("StringFormatMatches")
    private void updateUI(BlueToothResponseInfo mInfo) {
        if (mInfo != null && mInfo.getDa() != null && mInfo.getDa().size() > 0) {
            BikeBlueToothInfo biky = mInfo.getDa().get(0);
            // On the first riding frame after startDriving this starts the timer, switches the
            // play label, sets playSts and disables find.
            if (mBikeConrolManager.isStartDriving() && !mInitUI) {
                mInitUI = true;
                mTimerManager.start();
                btn_play.setText(R.string.control_end);
                playSts = true;
                setFindBtnState(false);
            }
            if (mBikeConrolManager.isStartDriving()) {
                currentTimeY = System.currentTimeMillis();
                CommonUtils.log("ControlFragment ---> currentTime, currentTimeY - currentTimeX : "
                        + (currentTimeY - currentTimeX));
                // Example: a swipe at t=0 and frames at 300 ms and 600 ms. The 300 ms frame cannot
                // change the level and leaves geFlag as it is; the 600 ms frame can change it.
                if (currentTimeY - currentTimeX >= 500) {
                    // A differing level must be seen twice before it is shown, and a matching
                    // frame resets the count. Example: while the shown level has id A, frames
                    // reporting B, B switch on the second frame, but B, A, B do not switch.
                    if (biky.getGe() != mCurrentAssit.getId()) {
                        geFlag++;
                        if (geFlag == 2) {//减少单片机切换挡位数据不稳定变化
                            mCurrentAssit = Assit.getAssit(biky.getGe());
                            tv_assit.setText(mCurrentAssit.getValue());
                            tv_assit_tip.setText(mCurrentAssit.getTip());
                            geFlag = 0;
                        }
                    } else {
                        geFlag = 0;
                    }
                }

                tv_speed.setText(StringUtils.formatDoubleToString(biky
                        .getDoubleSp()));
                // The speed feeds both the text and the distance sum. The bars use the integer
                // speed and the po value, against the maxima of 200 and 100 set in findView.
                mCurrentSpeed = biky.getDoubleSp();
                // 速度乘以1/3600小时累加里程
                mSumKM += getKm(mCurrentSpeed, 1.0 / 3600);
                tv_km.setText("" + StringUtils.formatDoubleToString(mSumKM));
                CommonUtils.log("ControlFragment ---> update, speed : " + biky.getIntSp()
                        + " / mSumKM :" + mSumKM);
                mSpeedProgressBar.setCurrentValues((float) biky.getIntSp());
                mPOProgressBar.setCurrentValues((float) biky.getPo());
            }

            // The light switch follows the bike's lt flag, where "1" means on; changing the switch
            // runs its listener.
            if (btn_control_open_light.isChecked() != biky.getLt().equals("1")) {
                btn_control_open_light.setChecked(biky.getLt().equals("1"));
            }
            // Battery level to bars: 1–20 gives 1, 21–40 gives 2, 41–60 gives 3, 61–80 gives 4 and
            // 81–100 gives 5; 0, negative values and values above 100 give 0. Example: 45 gives 3.
            if (biky.getBe() <= 20 && biky.getBe() > 0) {
                mPOProgressBar.setBeNum(1);
            } else if (biky.getBe() <= 40 && biky.getBe() > 20) {
                mPOProgressBar.setBeNum(2);
            } else if (biky.getBe() <= 60 && biky.getBe() > 40) {
                mPOProgressBar.setBeNum(3);
            } else if (biky.getBe() <= 80 && biky.getBe() > 60) {
                mPOProgressBar.setBeNum(4);
            } else if (biky.getBe() <= 100 && biky.getBe() > 80) {
                mPOProgressBar.setBeNum(5);
            } else {
                mPOProgressBar.setBeNum(0);
            }

            // 电量检测，根据车型的电量阈值做出不同提示
            String betteryTips = getResources().getString(R.string.control_fragment_bettery_tips);
            // Any exception here, such as a missing CarInfo, is only logged and leaves the tip
            // unchanged.
            try {
                CarInfo carInfo = AppParams.getInstance().getCarInfo();
                String bikeName = carInfo.getModel();
                if (bikeName == null) {
                    tv_battery_tip.setText(getResources().getString(R.string.bicycle_battery));
                } else if (biky.getBe() <= 20) {
                    // At 20 or below, the first entry in list order whose surplus exceeds the
                    // level supplies the prompt. Example with thresholds 10 then 20: level 8 uses
                    // the 10 entry and level 15 the 20 entry; with no match the tip keeps its old
                    // text. Levels above 20 restore the default text.
                    ArrayList<Batteries> batteries = carInfo.getmBatteriesList();
                    Iterator<Batteries> iterator = batteries.iterator();
                    while (iterator.hasNext()) {
                        Batteries b = iterator.next();

                        if (biky.getBe() < b.getSurplus()) {
                            tv_battery_tip.setText(String.format(betteryTips, b.getPrompt()));
                            break;
                        }
                    }


                } else if (biky.getBe() > 20) {
                    tv_battery_tip.setText(getResources().getString(R.string.bicycle_battery));
                }

            } catch (Exception e) {
                CommonUtils.log("Eception---------->" + e.getLocalizedMessage());

            }

            // For a bound bike the find button is enabled between rides and disabled during one,
            // applied again on every frame.
            if (mBikeConrolManager.isBoundBike()) {
                if (!isDriving) {
                    setFindBtnState(true);
                } else {
                    setFindBtnState(false);
                }
            }

        }
    }

    /**
     * Distance as speed times elapsed hours; for example 18 × (1/3600) = 0.005.
     */
    private double getKm(double speed, double time) {
        return speed * time;
    }

    private void openLight(boolean isChecked) {
        if (mBikeConrolManager != null) {
            mBikeConrolManager.openLight(isChecked);
        }
    }

    private void setMDToBike(int MD) {
        if (mBikeConrolManager != null) {
            mBikeConrolManager.setMDToBike(MD);
        }
    }

    /**
     * Count of consecutive counted frames whose reported level differs from the shown one; the
     * level is adopted when the count reaches 2.
     */
    private int geFlag;

    /**
     * Rejects double taps through Misc, stamps currentTimeX so that updateUI ignores the bike's
     * level for 500 ms, moves one step up or down, shows the new level at once and sends its id.
     */
    private void shiftedGears(boolean isAdd) {
        if (Misc.isFastDoubleClick())
            return;
        currentTimeX = System.currentTimeMillis();
        // The clamp at MAX and CLOSE comes after the stamp, so even a refused shift opens the 500
        // ms hold.
        if (isAdd) {
            if (mCurrentAssit == Assit.MAX)
                return;
            mCurrentAssit = Assit.up(mCurrentAssit);
        } else {
            if (mCurrentAssit == Assit.CLOSE)
                return;
            mCurrentAssit = Assit.down(mCurrentAssit);
        }
        tv_assit.setText(mCurrentAssit.getValue());
        tv_assit_tip.setText(mCurrentAssit.getTip());
        if (mBikeConrolManager != null) {
            mBikeConrolManager.shiftedGears(mCurrentAssit.getId());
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
     * Acts only during a ride; exceptions such as a null manager are logged. Movement is measured
     * from the gesture start e1, and horizontal travel over 200 is tested first, so a drag that
     * has moved more than 200 sideways never shifts. onScroll fires repeatedly during one drag,
     * each time against the same start point.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        try {

            CommonUtils.log("ControlFragment ---> onScoll, velocityX:" + distanceX);

            if (mBikeConrolManager.isStartDriving()) {
                float velocityXMin = 200;
                float velocityX = 0;
                float x1 = e1.getX();
                float x2 = e2.getX();
                float y1 = e1.getY();
                float y2 = e2.getY();

                // velocityX is 0 here, so each distance check only needs some movement along that
                // axis since the previous scroll event. Example: start y 900, current y 650, x
                // moved 30: 250 > 200 upward, so one level up.
                if (x1 - x2 > velocityXMin && Math.abs(distanceX) > velocityX) { // 向左滑
                    // 左右滑动不换挡
                } else if (x2 - x1 > velocityXMin && Math.abs(distanceX) > velocityX) { // 向右滑
                    // 左右滑动不换挡
                } else if (y1 - y2 > velocityXMin && Math.abs(distanceY) > velocityX) {// 向上滑
                    shiftedGears(true);
                } else if (y2 - y1 > velocityXMin && Math.abs(distanceY) > velocityX) { // 向下滑
                    shiftedGears(false);
                }
            }

        } catch (Exception e) {
            CommonUtils.log(e.getLocalizedMessage());
        }

        return false;
    }


    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onChronometerTick(double diss, long minss) {

    }

    /**
     * The host forwards touch events here, and the detector's result is returned.
     */
    @Override
    public boolean onTouch(MotionEvent ev) {
        return mDetector.onTouchEvent(ev);
    }

    /**
     * Can run before or after onCreateView; setFindBtnState skips the update while btn_find is
     * still null.
     */
    public void setBikeControlManager(BikeControlManager bikeControlManager) {
        mBikeConrolManager = bikeControlManager;
        if (mBikeConrolManager != null) {
            setFindBtnState(mBikeConrolManager.isBoundBike());
        }
    }

    @Override
    public void onLeScanEnd(boolean isFound) {
        CommonUtils.log("ControlFragment ----> onLeScanEnd , isFound :" + isFound);
    }

    /**
     * Dismisses the loading view, shows the bottom bar again when this fragment is visible and
     * empties the battery bars.
     */
    @Override
    public void onDisconnected() {
        CommonUtils.log("ControlFragment ----> onDisconnected");
        dismissLoadingView();
        if (!mHidden && mActivity != null)
            mActivity.showBottomBar();

        if (mPOProgressBar != null)
            mPOProgressBar.setBeNum(0);
    }

    /**
     * Hides both OBD icons and shows them again only while connected; without a manager it does
     * nothing.
     */
    public void obd() {
        try {
            if (mBikeConrolManager != null) {
                obdBTNGone();
                if (mBikeConrolManager.isConnect()) {
                    showOBDImg();
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * When the link returns during a ride, the bar is hidden again and the timer that
     * onShouwReconnectionDialog paused starts once more.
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

        mActivity.requestShowRedPoint();
    }

    /**
     * Sets the OBD first-show flag after a manual disconnect.
     */
    @Override
    public void onDisconnectedByHand() {
        OBDManager.instance.setOBDFirstShowSts(true);

    }

    @Override
    public void onConnectTimeOut() {
        CommonUtils.log("ControlFragment ----> onConnectTimeOut");

        dismissLoadingView();
    }

    @Override
    public void onDataAvailable(BlueToothResponseInfo data) {
        isDataAviRevFirst = true;
        // A frame counts as carrying OBD data when its su text has at least 10 characters.
        if (data.getSu().length() >= 10) {
            OBDManager.setIsHavaOBD(true);
        } else {
            OBDManager.setIsHavaOBD(false);
        }
        CommonUtils.log("ControlFragment ----> onDataAvailable, data");
        if (data != null
                && mBikeConrolManager != null) {
            // A differing md is written to preferences as an integer; non-numeric values throw and
            // are ignored. storedMd keeps the value read in onCreateView, so every later frame
            // with the new md writes it again until the view is rebuilt.
            if (!storedMd.equals(data.getMd())) {
                try {
                    editor = preferences.edit();
                    editor.putInt("User_MD", Integer.valueOf(data.getMd()));
                    editor.apply();
                } catch (Exception e) {

                }
            }

            // Once data flows, both the loading dialog field and the base class's loading view are
            // closed, and then the frame updates the UI.
            if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.dismiss();
            }


            dismissLoadingView();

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
     * After a successful firmware update the link is dropped and the battery display cleared.
     */
    @Override
    public void onUpdateFinish(boolean isSuccess) {
        CommonUtils.log("ControlFragment ----> onUpdateFinish");
        if (mBikeConrolManager != null && isSuccess) {
            mBikeConrolManager.disconnect();
            setDisconnectState();
        }
    }

    /**
     * During a ride, a reconnection prompt shows the bottom bar (if this fragment is visible) and
     * pauses the timer so that offline time is not counted; onConnected restarts it.
     */
    @Override
    public void onShouwReconnectionDialog(Dialog dialog) {
        if (mBikeConrolManager != null) {
            if (mBikeConrolManager.isStartDriving()) {
                if (!mHidden)
                    mActivity.showBottomBar();
                if (mTimerManager != null && !mTimerManager.isPause()) mTimerManager.pause();
            }
        }
        dismissLoadingView();
    }

    @Override
    public void onDoClickReconnection() {

    }


    /**
     * Cancelling reconnection during a ride abandons it: find is enabled, the battery display
     * cleared, and then endDriving runs, which creates a history only if the manager still reports
     * a connection or reconnection.
     */
    @Override
    public void onCancelReconnection() {
        if (mBikeConrolManager != null) {
            if (mBikeConrolManager.isStartDriving()) {
                if (!mHidden)
                    mActivity.showBottomBar();
                CommonUtils.log("-----canncel reconnection-----");
                setFindBtnState(true);
                setNavigateBtnState(false);
                setDisconnectState();
                endDriving();
            }
        }
        dismissLoadingView();
    }

    /**
     * A bike counts as bound when the current CarInfo has a non-empty model; the light switch uses
     * this.
     */
    private boolean isBoundBike() {
        String model = AppParams.getInstance().getCarInfo().getModel();
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        return true;

    }

    // 点击不能点击变色
    private void setFindBtnState(boolean isCanClick) {
        if (btn_find != null) {
            // A running ride overrides the argument and always disables the button; otherwise the
            // argument decides whether it is clickable and its colour.
            if (mBikeConrolManager != null && mBikeConrolManager.isStartDriving()) {
                btn_find.setClickable(false);
                btn_find.setTextColor(getResources().getColor(R.color.control_bottom_btn_text_color_gray));
                CommonUtils.log("click:333333");
            } else if (isCanClick) {
                btn_find.setClickable(true);
                btn_find.setTextColor(getResources().getColor(R.color.white_light));
                CommonUtils.log("click:111111");
            } else {
                btn_find.setClickable(false);
                btn_find.setTextColor(getResources().getColor(R.color.control_bottom_btn_text_color_gray));
                CommonUtils.log("click:222222");
            }
        }
    }

    private void setNavigateBtnState(boolean isCanClick) {
        if (isCanClick) {
            btn_navigate.setOnClickListener(this);
            btn_navigate.setTextColor(getResources().getColor(R.color.white_light));
        } else {
            btn_navigate.setOnClickListener(this);
            btn_navigate.setTextColor(getResources().getColor(R.color.white_light));
        }
    }

    /**
     * Clears the battery bars and restores the default battery text.
     */
    private void setDisconnectState() {
        mPOProgressBar.setBeNum(0);
        tv_battery_tip.setText(getResources().getString(R.string.bicycle_battery));

    }

    /**
     * Posts the bike id, the registration id (a failure to read it is ignored) and bind type 1;
     * the reply is parsed into CarInfo through the Gson TypeToken. The callback dismisses the
     * loading view whether or not the request succeeded.
     */
    private void bindBike(final String BI) {
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_BIND_BIKE,
                new OnRequestListener() {

                    @Override
                    public void onResult(Session session) {
                        dismissLoadingView();
                        if (CommonUtils.isReturnDataSuccess(session)) {

                            CarInfo carInfo = (CarInfo) session.getResponse()
                                    .getData();
                            if (carInfo != null) {
                                // The old bike preferences are cleared before the new bike is
                                // saved.
                                BikePreferencesUtils.cleanBikeInfo(ControlFragment.this.getContext());
                                BikePreferencesUtils.saveBikeInfo(ControlFragment.this.getContext(),
                                        BI, carInfo.getCarBluetoothNumber(),
                                        carInfo.getModel(), carInfo.getName(), carInfo.hasLight(),
                                        carInfo.hasFindBtn(), carInfo.getArd_figure(), carInfo.isHave_warranty()
                                        , carInfo.isHave_fence(), carInfo.getMap_logo());
                                // Reads back the car number saved just above, puts it on the
                                // CarInfo and publishes it. findView then applies the light and
                                // find flags again, the battery thresholds are built, and the bind
                                // screen is hidden, which fetches the bike details.
                                String deviceId = BikePreferencesUtils.getCarNumber(getActivity());
                                carInfo.setCarNumber(deviceId);
                                AppParams.getInstance().setCarInfo(carInfo);
                                findView(mRootView);
                                sortBetteries(carInfo);
                                showBikeConnetView(false);
                            }
                        } else {
                            CommonUtils.accessNetWorkFailtureTip(getActivity(), session);
                        }
                    }

                });
        mRequest.setMothed("post");
        mRequest.put("bike_id", BI);
        try {
            mRequest.put("terminal", BikePreferencesUtils.getRegistrationId(getActivity()));
        } catch (Exception e) {
        }
        // 绑定类型
        mRequest.put("type", 1L);
        NetworkManager.getInstance().sendRequest(mRequest,
                new TypeToken<CarInfo>() {
                }.getType());
        showLoadingView();
    }

    private BikeInfo mBikeInfo;

    /**
     * GET with the bike id. On success it stores the style and brand image URLs and initialises
     * the Bluetooth module; on failure it shows the network tip.
     */
    private void getBikeInfo(String BcI) {
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_BIKE_SHOW,
                new OnRequestListener() {

                    @Override
                    public void onResult(Session session) {
                        if (CommonUtils.isReturnDataSuccess(session)) {
                            mBikeInfo = (BikeInfo) session.getResponse().getData();
                            if (mBikeInfo != null) {
                                updateTimeAndMileage(mBikeInfo);
                                if (mBikeInfo != null) {
                                    BikePreferencesUtils.setCarImageUrl(mActivity,
                                            mBikeInfo.android_style);
                                    BikePreferencesUtils.setCarBrandImageUrl(mActivity,
                                            mBikeInfo.brand);
                                    EvtelioApplication.getInstance().initBluetoothModule(getContext());

                                    CommonUtils.log("android_style path" + mBikeInfo.android_style);
                                    CommonUtils.log("brand path" + mBikeInfo.brand);
                                }
                            }
                        } else {
                            CommonUtils.accessNetWorkFailtureTip(getActivity(), session);
                        }
                    }

                });
        mRequest.setMothed("get");
        mRequest.put("bike_id", BcI);
        NetworkManager.getInstance().sendRequest(mRequest,
                new TypeToken<BikeInfo>() {
                }.getType());
    }

    private void updateTimeAndMileage(BikeInfo bikeInfo) {
    }

    /**
     * Inflated from the ViewStub when first needed and reused, because a ViewStub can be inflated
     * only once.
     */
    private View mBikeConnectView;

    /**
     * 显示未绑定车辆的界面
     * @param show
     */
    private void showBikeConnetView(boolean show) {
        // Showing the bind screen hides the controls and bottom bar; hiding it shows them again
        // and fetches the bike details when a car number is known.
        if (show) {
            if (mBikeConnectView == null) {
                mBikeConnectView = vs_connet_bike.inflate();
            }
            viewstub_bind_btn = (Button) mBikeConnectView.findViewById(R.id.viewstub_bind_btn);
            viewstub_bind_btn.setOnClickListener(ControlFragment.this);
            rl_control.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.GONE);
            mBikeConnectView.setVisibility(View.VISIBLE);
        } else {
            if (mBikeConnectView != null) {
                mBikeConnectView.setVisibility(View.GONE);
            }
            rl_control.setVisibility(View.VISIBLE);
            layout_bottom.setVisibility(View.VISIBLE);
            // This branch is reached only with a CarInfo set: from isShowConnectView when a model
            // exists, or from bindBike after it stores one.
            String carNum = AppParams.getInstance().getCarInfo().getCarNumber();
            if (!TextUtils.isEmpty(carNum)) {
                getBikeInfo(carNum);
            }

        }
    }

    /**
     * Clicks play only when no ride UI is active. The click goes through onClick, so the login,
     * Bluetooth, connection and OBD checks all apply.
     */
    public void callStartBtn() {
        if (!playSts) {
            btn_play.callOnClick();
        }

    }



    /**
     * 是否显示没绑定前的页面
     */
    private void isShowConnectView() {
        CarInfo carInfo = AppParams.getInstance().getCarInfo();
        String model = null;
        if (carInfo != null) {
            model = AppParams.getInstance().getCarInfo().getModel();
        }
        // Bound means logged in with a non-empty model; a null CarInfo counts as unbound.
        isBound = AppParams.getInstance().isLogin() && !TextUtils.isEmpty(model);
        CommonUtils.log("ControlFragment isLogin ?-------------->" + AppParams.getInstance().isLogin());
        CommonUtils.log("ControlFragment model is empty ?-------------->" + model);
        showBikeConnetView(isBound ? false : true);

    }

    /**
     * 电量百分比升序排列
     * @param carInfo
     */
    private void sortBetteries(CarInfo carInfo) {
        // Turns each non-empty surplus/prompt map into a Batteries entry and skips null or empty
        // maps. It sorts the list with SortByPower, saves it to preferences and sets it on the
        // current CarInfo, which updateUI then scans for low-battery prompts.
        ArrayList<Batteries> mBatteriesList = new ArrayList<>();
        for (Map<String, Integer> batteries : carInfo.getBatteries()) {
            CommonUtils.log("batteries ------------>" + batteries);
            if (batteries != null && batteries.size() != 0) {
                Batteries b = new Batteries();
                b.setSurplus(batteries.get("surplus"));
                b.setPrompt(batteries.get("prompt"));
                mBatteriesList.add(b);
            }
        }
        // 电池百分比升序排列
        Collections.sort(mBatteriesList, new SortByPower());
        BikePreferencesUtils.setBatterysLimit(getActivity(), mBatteriesList);

        AppParams.getInstance().getCarInfo().setmBatteriesList(mBatteriesList);
        for (int i = 0; i < mBatteriesList.size(); i++) {
            CommonUtils.log("sort batteries ----------->" + mBatteriesList.get(i).getPrompt());
        }

    }

}
