/*
 * Runs the launch screen: a timed two-image fade sequence plays while the stored push registration
 * id and user are loaded, the city list is fetched and saved, and login is started through a
 * LoginManager that is given the shared SplashHandler. Messages on SplashHandler set isLogin and
 * isAnimEnd, and loginSuccess moves on only once both are true. Below API 18 it then shows a
 * dialog that can only exit the app. Otherwise it runs an update check, and its finish callback
 * compares the stored version with the installed one to open either the guide page or the home
 * screen, passing on the launch intent's "uri" extra to home.
 */
package com.evtelio.bike.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.guide_page.GuidePageActivity;
import com.evtelio.bike.manager.LoginManager;
import com.evtelio.bike.manager.SharePreferencesManager;
import com.evtelio.bike.manager.UpdateSoftwareManager;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.Batteries;
import com.evtelio.bike.pojo.CarInfo;
import com.evtelio.bike.pojo.User;
import com.evtelio.bike.pojo.near.City;
import com.evtelio.bike.pojo.near.CityRoot;
import com.evtelio.bike.util.Base64Utils;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.NearPreferencesUtils;
import com.evtelio.bike.util.ScreenWindowUtils;
import com.evtelio.bike.util.StatisticsUtil;
import com.evtelio.bike.util.StringUtils;
import com.evtelio.bike.util.sort.SortByPower;
import com.evtelio.bike.view.CustomDialog;
import com.evtelio.bike.view.LoadingProgressDialogNoback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

public class SplashActivity extends BaseActivity {

    /**
     * Carries both the timed animation steps and the state messages (1–4), so removing its
     * callbacks and messages stops the whole launch sequence.
     */
    private final SplashHandler mHandler = new SplashHandler(this);
    /**
     * Read from the preferences store after being reset to 0 whenever the stored "nowVersion"
     * differs from the installed version code.
     */
    private int count;
    private SharePreferencesManager mPreferencesManager;
    private LoginManager mLoginManager;

    private LoadingProgressDialogNoback mLoadingProgressDialog;
    private AlphaAnimation mShowAnimation = null;
    private ImageView iv1;
    private ImageView iv2;
    private GifDrawable mDrawable;
    private AnimationListener mListener;

    /**
     * Created only when loginSuccess passes its gate on API 18 or higher; the listener below
     * dismisses its dialog when the check ends.
     */
    private UpdateSoftwareManager mUpdateManager;

    /**
     * Called when the update check ends. It navigates only while the application still tracks this
     * activity, and it dismisses the update dialog in every case.
     */
    private UpdateSoftwareManager.UpdateSoftwareManagerListener updateListener = new UpdateSoftwareManager.UpdateSoftwareManagerListener() {

        @Override
        public void checkUpdateFinish(final boolean isFinish) {
            CommonUtils.log("SplashActivity ---> checkUpdateFinish , isFinish :" + isFinish);
            CommonUtils.log("SplashActivity ---> checkUpdateFinish , mApplication.hasActivity(StartActivity.this):" + mApplication.hasActivity(SplashActivity.this));
            if (mApplication.hasActivity(SplashActivity.this)) {
                try {
                    if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                        mLoadingProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    CommonUtils.log(e.getLocalizedMessage());
                }
                CommonUtils.log("-------------show Guide value-------------");
                CommonUtils.log(String.valueOf(preferences.getInt("Evtelio_versionCode", 0)));
                // A stored code below the installed one means this is the first launch after an
                // install or upgrade, so the guide decision is made and the new version is
                // recorded.
                if (preferences.getInt("Evtelio_versionCode", 0) < CommonUtils.getVersionCode(SplashActivity.this)) {
                    editor = preferences.edit();
                    editor.putInt("Evtelio_versionCode", CommonUtils.getVersionCode(SplashActivity.this));
                    //根据版本确定是否显示引导动画
                    CommonUtils.log("SplashActivity---->localName :" + preferences.getString("Evtelio_versionName", "3.3.3"));
                    CommonUtils.log("SplashActivity---->noewName :" + CommonUtils.getVersionName(SplashActivity.this));

                    boolean isShowGuidepage = false;

                    // Compares every dotted part except the last, so a change in the final part
                    // alone never shows the guide. Example: the default "3.3.3" against "3.4.0"
                    // finds 3 < 4 at index 1 and shows it, while against "3.3.5" it does not.
                    String[] localVersion = preferences.getString("Evtelio_versionName", "3.3.3").split("\\.");
                    String[] nowVersion = CommonUtils.getVersionName(SplashActivity.this).split("\\.");

                    for (int logo = 0; logo <= localVersion.length - 2; logo++) {

                        if (Integer.parseInt(localVersion[logo]) < Integer.parseInt(nowVersion[logo])) {
                            isShowGuidepage = true;
                            break;
                        }
                    }

                    //旧版本数据处理
                    if(preferences.getInt("Evtelio_versionCode", 0)<41){
                        isShowGuidepage = true;
                    }


                    editor.putString("Evtelio_versionName", CommonUtils.getVersionName(SplashActivity.this));
                    // Commits both the new version code and name together, so the next launch goes
                    // through the else branch unless the version changes again.
                    editor.apply();
                    CommonUtils.log(String.valueOf(preferences.getInt("Evtelio_versionCode", 0)));
                    CommonUtils.log(String.valueOf(preferences.getString("Evtelio_versionName", "3.3.3")));
                    if (isShowGuidepage) {//判断当前版本是否高于 上个版本
                        Intent intent = new Intent(SplashActivity.this, GuidePageActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                        intent.putExtra("uri", getIntent().getStringExtra("uri"));
                        startActivity(intent);
                        finish();
                    }
                } else {
                    String carNumber = BikePreferencesUtils.getCarNumber(SplashActivity.this);
                    if (!TextUtils.isEmpty(carNumber)) {
                    }

                    Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                    intent.putExtra("uri", getIntent().getStringExtra("uri"));
                    startActivity(intent);
                    finish();
                }
            }
            if (mUpdateManager != null) {
                mUpdateManager.dismissDialog();
            }
        }
    };
    /**
     * The "phone" store, which holds the last seen version code and name used to decide on the
     * guide page.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * The two flags loginSuccess waits for: the animation timeline has finished and a login result
     * has been received.
     */
    private boolean isAnimEnd = false;
    private boolean isLogin;

    /**
     * Runs each time it is called with both flags set. API 18 is Android 4.3, the lowest level on
     * which the update check is started.
     */
    private void loginSuccess() {//两个条件都满足再接着执行
        if (isAnimEnd && isLogin) {
            //判断当前版本是否高于 4.3
            if (Build.VERSION.SDK_INT < 18) {
                creatDialog();
            } else {
                mUpdateManager = new UpdateSoftwareManager(SplashActivity.this, true);
                mUpdateManager.setUpdateSoftwareManagerListener(updateListener);
                mUpdateManager.sendAppUpdateRequest();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_layout_spring);


        //隐藏底部虚拟键盘
        ScreenWindowUtils.hideSystemUI(this);


        //保存极光推送ID
        String registrationId = JPushInterface.getRegistrationID(this);
        // Logged before the save attempt. A failure while saving is swallowed, so startup goes on
        // without the id.
        Log.e("registrationId", registrationId);
        try {
            BikePreferencesUtils.setRegistrationId(SplashActivity.this, registrationId);
        } catch (Exception e) {
        }


        //将用户数据载入内存显示
        try {
            // Restores the saved user JSON into the AppParams singleton. If parsing fails, the
            // exception is swallowed and no user is set.
            String userInfo = BikePreferencesUtils.getUserInfo(SplashActivity.this);
            if (!StringUtils.isEmpty(userInfo)) {
                Gson gson = new Gson();
                AppParams.getInstance().setUser(gson.fromJson(userInfo, User.class));
            }
        } catch (Exception e) {
        }


        //获取屏幕参数
        getResources().getDisplayMetrics();


        startAnim();

        StatisticsUtil.onCreate(context);
        getCountry();


        mPreferencesManager = new SharePreferencesManager(this, "com.evtelio.bike_preferences");


        // On a version change the stored count is reset, so the count read below starts at 0 for
        // each new version.
        if (CommonUtils.getVersionCode(getApplicationContext()) != mPreferencesManager.getInt("nowVersion", -1)) {
            mPreferencesManager.setInt("nowVersion", CommonUtils.getVersionCode(getApplicationContext()));
            mPreferencesManager.setInt("count", 0);
        }

        count = mPreferencesManager.getInt("count", 0);

        //登录相关
        Base64Utils.decode(mPreferencesManager.getString("username", ""));
        Base64Utils.decode(mPreferencesManager.getString("mobile", ""));
        Base64Utils.decode(mPreferencesManager.getString("origin", ""));
        Base64Utils.decode(mPreferencesManager.getString("password", ""));

        // Mode 0 is MODE_PRIVATE.
        preferences = getSharedPreferences("phone", 0);
        // Installs whose stored code is below 41 (including fresh ones) have their
        // "com.evtelio.bike_preferences" store wiped and skip LoginManager. Message 2 after 3000
        // ms marks login as done in its place.
        if (preferences.getInt("Evtelio_versionCode", 0) < 41) {
            SharePreferencesManager mSharePreferencesManager = new SharePreferencesManager(this, "com.evtelio.bike_preferences");
            mSharePreferencesManager.clearAll();
            mHandler.sendEmptyMessageDelayed(2, 3000L);
        } else {
            mLoginManager = new LoginManager(this, mHandler, true);
            mLoginManager.loginSuccess();
        }

    }


    /**
     * 开启闪屏动画
     */
    private void startAnim() {

        iv1 = (ImageView) findViewById(R.id.iv_1);
        iv2 = (ImageView) findViewById(R.id.iv_2);


        // Timeline: iv1 fades in from 0 to 1000 ms, iv2 fades out from 1000 to 2500 ms, iv1 fades
        // out from 2500 to 3700 ms, then both are hidden and message 4 is sent. Fill-after keeps
        // each final alpha between steps.
        final AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(1000);
        aa.setFillAfter(true);

        final AlphaAnimation aa2 = new AlphaAnimation(1.0f, 0.0f);
        aa2.setDuration(1500);
        aa2.setFillAfter(true);

        final AlphaAnimation aa3 = new AlphaAnimation(1.0f, 0.0f);
        aa3.setDuration(1200);
        aa3.setFillAfter(true);


        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The clear and invalidate drop any earlier animation on the view so the new one
                // starts from its own starting alpha.
                iv1.clearAnimation();
                iv1.invalidate();
                iv1.startAnimation(aa);
            }
        }, 0);

        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv2.clearAnimation();
                iv2.invalidate();
                iv2.startAnimation(aa2);
            }
        }, 1000);


        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv1.clearAnimation();
                iv1.invalidate();
                iv1.startAnimation(aa3);
            }
        }, 2500);


        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv2.setVisibility(View.GONE);
                iv1.setVisibility(View.GONE);
                mHandler.sendEmptyMessageDelayed(4, 0);

            }
        }, 3700);

    }

    /**
     * Does nothing for a null view or a negative duration. Any earlier fade-in started here is
     * cancelled first, so only one is active at a time.
     */
    private void setShowAnimation(View view, int time) {
        if (view == null || time < 0) {
            return;
        }
        if (mShowAnimation != null) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setDuration(time);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }



    /**
     * 将各电池组剩余电量由大到小排序
     *
     * @param carInfo 车辆信息
     */
    private void sortBetteries(CarInfo carInfo) {
        Batteries mBatteries;
        ArrayList<Batteries> mBatteriesList = new ArrayList<Batteries>();
        // Each map becomes one Batteries entry from its "surplus" and "prompt" keys, and null or
        // empty maps are skipped. SortByPower decides the final order before the list is saved to
        // preferences and to the current car info.
        List<Map<String, Integer>> mMapBatteryInfo = carInfo.getBatteries();
        for (Map<String, Integer> batteries : mMapBatteryInfo) {
            CommonUtils.log("batteries ------------>" + batteries);
            if (batteries == null || batteries.size() == 0) {
                continue;
            }
            mBatteries = new Batteries();
            mBatteries.setSurplus(batteries.get("surplus"));
            mBatteries.setPrompt(batteries.get("prompt"));
            mBatteriesList.add(mBatteries);
        }
        Collections.sort(mBatteriesList, new SortByPower());

        BikePreferencesUtils.setBatterysLimit(getApplicationContext(), mBatteriesList);
        AppParams.getInstance().getCarInfo().setmBatteriesList(mBatteriesList);
    }


    private void getCountry() {
        CoreNetRequest request = new CoreNetRequest(URLConstant.HTTPS_GET_CITYS, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                // The inherited progress dialog is dismissed before the result is checked, so it
                // closes even when the request fails.
                mProgressDialog.dismiss();
                if (CommonUtils.isReturnDataSuccess(session)) {
                    CommonUtils.log("------- getCountry -----------");
                    CityRoot responce = (CityRoot) session.getResponse().getData();
                    if (responce != null) {
                        List<City> cities = responce.getCities();
                        // Builds one string of "id|name|coordinate" records separated by commas.
                        // Example: cities (10, A, c1) and (20, B, c2) give "10|A|c1,20|B|c2". An
                        // empty list saves an empty string.
                        String cityS = "";
                        try {
                            for (int i = 0; i < cities.size(); i++) {
                                City city = cities.get(i);
                                String city_id = city.getCity_id();
                                String name = city.getName();
                                String coordinate = city.getCoordinate();
                                String apped = city_id + "|" + name + "|" + coordinate;
                                if (i == 0) {
                                    cityS = apped;
                                } else {
                                    cityS = cityS + "," + apped;
                                }
                            }

                            // Saved through the application instance rather than this activity,
                            // since the response may arrive after the splash has finished.
                            NearPreferencesUtils.saveCityCode(EvtelioApplication.getInstance(), cityS);

                        } catch (Exception e) {
                        }

                    }
                }
            }
        });
        request.setMothed("get");
        NetworkManager.getInstance().sendRequest(request, new TypeToken<CityRoot>() {
        }.getType());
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
        try {
            // The loading dialog is dismissed when the activity leaves the foreground so it does
            // not stay attached to this activity's window. Any failure is only logged.
            if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.log(e.getLocalizedMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the system UI that onCreate hid.
        ScreenWindowUtils.showSystemUI(this);
        try {
            if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.log(e.getLocalizedMessage());
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CommonUtils.log("--------------SplashActivity onBackPressed-------------");
        if (mLoginManager != null) {
            // Stops any login still running before the screen closes.
            mLoginManager.cancelRequest();
        }
        // A null token removes every pending runnable and message, so no delayed animation step,
        // message 2 or message 4 runs after the activity finishes.
        mHandler.removeCallbacksAndMessages(null);
        finish();
    }


    /**
     * 版本不足4.3提示
     */
    private void creatDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        final String title = getResources().getString(R.string.start_dialog_tips_title);
        final String message = getResources().getString(R.string.start_dialog_tips_update_sys);
        final String positiveBtn = getResources().getString(R.string.start_dialog_tips_btn_exit);
        customBuilder.setTitle(title).setMessage(message).
                setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EvtelioApplication.getInstance().exit();
                        EvtelioApplication.getInstance().finishAllActivity();
                        SplashActivity.this.finish();
                    }
                });
        CustomDialog dialog = customBuilder.create();
        // The dialog cannot be dismissed by touch. The only ways out are the button or Back, and
        // both close every activity and exit the application.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(
                    DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    EvtelioApplication.getInstance().exit();
                    EvtelioApplication.getInstance().finishAllActivity();
                    SplashActivity.this.finish();
                }
                // Returning true consumes every key, not just Back, so other keys never reach the
                // dialog.
                return true;
            }
        });

        dialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch is reported to statistics first, then dispatched as usual.
        StatisticsUtil.dispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Static and holding only a weak reference, so delayed messages of up to 3.7 s do not keep a
     * finished activity alive. Messages that arrive after it has been collected are ignored.
     */
    static class SplashHandler extends Handler {

        private WeakReference<SplashActivity> mActivityReference;

        public SplashHandler(SplashActivity activity) {
            mActivityReference = new WeakReference<SplashActivity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = mActivityReference.get();
            try {
                if (activity != null) {
                    //ProgressDialog位置定义
                    if (activity.mLoadingProgressDialog == null) {
                        activity.mLoadingProgressDialog = new LoadingProgressDialogNoback(activity);
                    }
                    WindowManager.LayoutParams params = activity.mLoadingProgressDialog.getWindow().getAttributes();
                    activity.mLoadingProgressDialog.getWindow().setGravity(Gravity.BOTTOM);
                    params.y = 100;
                    activity.mLoadingProgressDialog.getWindow().setAttributes(params);

                    switch (msg.what) {
                        case 1:
                        case 2:
                            // Marks login as done and tries to continue. Nothing happens until
                            // message 4 has also set isAnimEnd.
                            activity.isLogin = true;
                            activity.loginSuccess();


                            break;


                        case 3:
                            // Marks login as done without calling loginSuccess, so the flow only
                            // continues if message 4 arrives later. If message 4 has already been
                            // handled, nothing moves on from here.
                            activity.isLogin = true;

                            break;
                        // The animation timeline has ended. The loading dialog is shown even if
                        // loginSuccess already started the update check, but not over the
                        // old-system dialog.
                        case 4:
                            // The flag is set before loginSuccess is called, so the gate passes
                            // right away if login was already reported.
                            activity.isAnimEnd = true;
                            activity.loginSuccess();

                            if (activity.mLoadingProgressDialog == null) {
                                activity.mLoadingProgressDialog = new LoadingProgressDialogNoback(activity);
                            }
                            if (!(activity.isLogin && Build.VERSION.SDK_INT < 18)) {
                                activity.mLoadingProgressDialog.show();
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
