/*
 * Hosts the app's main screen, where a bottom bar drives showDetails to swap among a map page
 * (index 0), a ride control page (1) and a profile page (2) inside one container, hiding the other
 * pages rather than removing them. Rotating while on the control page swaps it for a landscape
 * control page under index 4, and rotating back returns to index 1; the first swap carries ride
 * time, distance and mapping state across. One BikeControlManager is shared with both control
 * pages, each registered as a callback, and it also starts and stops driving, connects and is
 * released here. A red dot on the bar reflects a warranty check on bike info fetched on create,
 * resume and new intent, and a "uri" extra is routed to other screens by its action parameter.
 */
package com.evtelio.bike.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.geofence.FenceLocationActivity;
import com.evtelio.bike.activity.user.login.LoginByEmailActivity;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.base.BaseFragment;
import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.fragment.BikeFragment;
import com.evtelio.bike.fragment.ControlFragment;
import com.evtelio.bike.fragment.ControlLandFragment;
import com.evtelio.bike.fragment.GaodeFragment;
import com.evtelio.bike.fragment.NewMeFragment;
import com.evtelio.bike.manager.BikeControlManager;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.BikeInfo;
import com.evtelio.bike.util.AnimationUtils;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.ScreenWindowUtils;
import com.evtelio.bike.util.StatisticsUtil;
import com.evtelio.bike.util.StringUtils;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.view.BottomBar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class HomeActivity extends BaseActivity {

    /**
     * Kept from onCreate and refreshed in onNewIntent; every page switch and orientation swap
     * begins a transaction on it.
     */
    private FragmentManager mFragmentManager;

    /**
     * Set only when a control page (portrait or landscape) becomes visible; the map and profile
     * tabs leave it unchanged.
     */
    private BaseFragment mCurrentFragment;
    private GaodeFragment mGaodeFragment;
    private BikeFragment mBikeFragment;

    /**
     * Time of the last back press that only showed the exit toast; a second press within 2000 ms
     * of it exits the app.
     */
    private long mExitTime;
    /**
     * Index of the page on screen: 0 map, 1 portrait control, 2 profile, 4 landscape control.
     * Starting at -1 makes the first showDetails call for any index differ from it and build a
     * page.
     */
    private int mIndex = -1;

    private View main_bottom_bar_layout;
    private BottomBar mBottom;
    private ControlFragment mControlFragment;
    private NewMeFragment mMeFragment;
    private BikeControlManager mBikeControlManager;
    private ControlLandFragment mControlLandFragment;
    private BikeInfo mBikeInfo;
    private ImageView ivLogo, ivBrandLogo;
    /**
     * Created first in onCreate so the delayed fence alarm launch and the delayed obd call always
     * have a handler to post to.
     */
    private Handler mHandler;

    /**
     * Mirrors the dot last passed to showRedPoint, so it is only updated once the bottom bar
     * exists.
     */
    private boolean isShowRedPoint = false;

    public interface FragmentOnTouchListener {
        boolean onTouch(MotionEvent event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        setContentView(R.layout.activity_home);
        // The manager must exist before the bottom bar's callback can run, because showing the
        // control page registers that page with it.
        mBikeControlManager = BikeControlManager.getInstance(this);

        mFragmentManager = this.getSupportFragmentManager();

        main_bottom_bar_layout = findViewById(R.id.main_bottom_bar_layout);

        mBottom = (BottomBar) findViewById(R.id.main_bottom_bar);
        ivLogo = (ImageView) findViewById(R.id.iv_bike);
        ivBrandLogo = (ImageView) findViewById(R.id.iv_bike_brand);

        // Routes each bottom bar item change into showDetails and hands its boolean back to the
        // bar: true when the page changed, false when the tab was already showing or a login
        // screen was opened instead.
        mBottom.setOnItemChangedListener(new BottomBar.OnItemChangedListener() {
            @Override
            public boolean onItemChanged(int position) {
                return showDetails(position);
            }
        });

        selectFragment();
        // Bluetooth is bound and connected only for a logged-in user; a later login does not
        // trigger this from here.
        if (AppParams.getInstance().isLogin()) {
            mBikeControlManager.bindServiceAndConnectBLE();
        }

        //  页面统计开启
        StatisticsUtil.onCreate(this);
        requestShowRedPoint();
        Intent intent = getIntent();
        String uri = intent.getStringExtra("uri");
        // A true "select" extra opens the control tab (index 1) on launch, which still shows the
        // login screen if the user is not logged in.
        boolean select = intent.getBooleanExtra("select",false);
        if(select){
            mBottom.setSelectedFragment(1);
        }
        if (!StringUtils.isEmpty(uri)) {
            parserKingp2p(uri);
        }
    }

    /**
     * Acts only on strings that begin with the kingp2p resource string and dispatches on the
     * "action" query parameter. A missing action makes the switch on a null string throw a
     * NullPointerException, which the outer catch absorbs so no screen starts; unknown actions
     * fall through the switch and do nothing.
     */
    public void parserKingp2p(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            if (uri.startsWith(getString(R.string.kingp2p))) {
                try {
                    Intent intent1;
                    Uri uri1 = Uri.parse(uri);
                    String action = uri1.getQueryParameter("action");
                    switch (action) {
                        case "webview":
                            String p_url = uri1.getQueryParameter("url");
                            intent1 = new Intent(this, PushWebViewActivity.class);
                            try {
                                // The url parameter is decoded once more as UTF-8 so a
                                // percent-encoded link arrives at the web view in plain form; if
                                // decoding fails the undecoded value is passed on.
                                p_url = URLDecoder.decode(p_url, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            intent1.putExtra("url", p_url);
                            startActivity(intent1);
                            break;
                        case "place":
                            intent1 = new Intent(this, ArticleActivity.class);
                            String essay_id = uri1.getQueryParameter("essay_id");
                            intent1.putExtra("feed_essay_id", essay_id);
                            startActivity(intent1);
                            break;
                        case "firmwareupdate":
                            intent1 = new Intent();
                            intent1.putExtra("firmwareupdate", true);
                            intent1.setClass(this, BikeActivity.class);
                            startActivity(intent1);
                            break;
                        case "fence_alarm":
                            // The fence screen is launched 500 ms later on mHandler, with a
                            // new-task flag and kept out of recents. Because showDetails clears
                            // every pending mHandler callback when the control tab opens,
                            // switching to that tab within the delay also drops this launch.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent2 = new Intent(HomeActivity.this.context, FenceLocationActivity.class);
                                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    HomeActivity.this.context.startActivity(intent2);
                                }
                            }, 500);
                            break;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The address and name are stored in AppParams even when empty; a connection attempt with its
     * loading view starts only when a manager exists and the address is non-empty.
     */
    public void connect(String address, String name) {
        AppParams.getInstance().setBTAddress(address);
        AppParams.getInstance().setBTName(name);
        if (mBikeControlManager != null && !TextUtils.isEmpty(address)) {
            showLoadingView();
            mBikeControlManager.connect(address);
        }
    }

    public void setBottomBtnSts(boolean sts) {
    }

    /**
     * Called from onCreate, onResume and onNewIntent. With no car number the dot is cleared at
     * once; otherwise the dot is left as it is until getBikeInfo's response decides it. Any
     * exception, such as from a missing car info object, is only logged.
     */
    public void requestShowRedPoint() {
        try {
            if (StringUtils.isEmpty(AppParams.getInstance().getCarInfo().getCarNumber())) {
                showRedPoint(false);
            } else {
                getBikeInfo(AppParams.getInstance().getCarInfo().getCarNumber());
            }
        } catch (Exception e) {
            CommonUtils.log(e.getLocalizedMessage());
        }
    }


    /**
     * Every branch, including the exception path, opens the map tab (index 0).
     */
    private void selectFragment() {
        try {
            if (AppParams.getInstance().isLogin() && !StringUtils.isEmpty(AppParams.getInstance().getCarInfo().getCarNumber())) {
                mBottom.setSelectedFragment(0);
            } else {
                mBottom.setSelectedFragment(0);
            }
        } catch (Exception e) {
            mBottom.setSelectedFragment(0);
        }
    }

    /**
     * Passes the position to the bottom bar; any exception from an invalid position is ignored.
     */
    public void selectFragment(int position) {
        try {
            mBottom.setSelectedFragment(position);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing before the bottom bar is found in onCreate, so the stored flag changes only
     * when the dot really changes.
     */
    public void showRedPoint(boolean isShow) {
        if (mBottom != null) {
            mBottom.setDotShow(isShow);
            isShowRedPoint = isShow;
        }
    }

    /**
     * Re-selecting the current index returns false without touching any fragment. Otherwise every
     * existing page is hidden in one transaction, and the requested one is added on first use with
     * its index as tag (which onActivityResult looks up) or shown again. Tabs 1 and 2 require
     * login: without it the login screen opens and false is returned before the transaction is
     * committed, so the current page stays visible.
     */
    private boolean showDetails(int index) {
        boolean flag = false;
        if (index != mIndex) {
            flag = true;
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            hideFragments(transaction);

            CommonUtils.log("MainActivity ----> showDetails : " + index);
            switch (index) {
                case 0:
                    mIndex = index;
                    if (mGaodeFragment == null) {
                        mGaodeFragment = new GaodeFragment();
                        transaction.add(R.id.details, mGaodeFragment, String.valueOf(index));
                    } else {
                        transaction.show(mGaodeFragment);
                    }
                    break;
                case 1:
                    if (AppParams.getInstance().isLogin()) {
                        mIndex = index;
                        if (mControlFragment == null) {
                            mControlFragment = new ControlFragment();
                            // The new control page is registered with the manager for bike
                            // callbacks and given the manager before it is first shown.
                            mBikeControlManager.addBikeCallBack(mControlFragment);
                            transaction.add(R.id.details, mControlFragment, String.valueOf(index));
                            mControlFragment.setBikeControlManager(mBikeControlManager);
                        } else {
                            transaction.show(mControlFragment);
                        }
                        mCurrentFragment = mControlFragment;
                        // Removes every runnable still pending on mHandler, so rapid tab switches
                        // leave a single obd call, run 1500 ms after the last switch to this tab.
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                 mControlFragment.obd();
                            }
                        }, 1500);
                    } else {
                        Intent intent = new Intent(this, LoginByEmailActivity.class);
                        // The 50002 value tells the login screen which caller sent the user there.
                        intent.putExtra("fromActivity", 50002);
                        startActivity(intent);
                        return false;
                    }
                    break;
                case 2:
                    if (AppParams.getInstance().isLogin()) {
                        mIndex = index;
                        if (mMeFragment == null) {
                            mMeFragment = new NewMeFragment();
                            transaction.add(R.id.details, mMeFragment, String.valueOf(index));
                        } else {
                            transaction.show(mMeFragment);
                        }
                    } else {
                        Intent intent = new Intent(this, LoginByEmailActivity.class);
                        intent.putExtra("fromActivity", 50002);
                        startActivity(intent);
                        return false;
                    }
                    break;
                default:
                    break;
            }
            // The button state follows mIndex, which is updated only on a successful switch, so an
            // unhandled index keeps the previous button lit.
            mBottom.setSelectedButtonState(mIndex);
            // commitAllowingStateLoss lets the switch commit even after the activity state has
            // been saved, accepting that the change may be lost on restore.
            transaction.commitAllowingStateLoss();
        }
        return flag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Hides all four pages that have been created, including the landscape control page, so only
     * the page shown afterwards is visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mGaodeFragment != null) {
            transaction.hide(mGaodeFragment);
        }
        if (mControlFragment != null) {
            transaction.hide(mControlFragment);
        }
        if (mMeFragment != null) {
            transaction.hide(mMeFragment);
        }
        if (mControlLandFragment != null) {
            transaction.hide(mControlLandFragment);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation is read from the current resources rather than newConfig, and the
        // override runs before the super call.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppParams.getInstance().setLand(true);
            // A pending reconnection dialog is dismissed when the manager is not connected but is
            // reconnecting, so the dialog does not stay on the rotated layout.
            if (mBikeControlManager != null && !mBikeControlManager.isConnect() && mBikeControlManager.isReConnection()) {
                mBikeControlManager.dismissDialog();
            }

            // Only the control page has a landscape form; on the map or profile tab rotation
            // changes nothing except the land flag.
            if (mIndex == 1 || mIndex == 4) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                hideFragments(transaction);
                mIndex = 4;
                if (mControlLandFragment == null) {

                    // These defaults apply when no portrait control page exists yet; otherwise its
                    // elapsed time, distance and mapping state seed the landscape page through its
                    // arguments. Seeding happens only when the landscape page is first created;
                    // later rotations show the existing page and restart its mapping instead.
                    long time = 0;
                    double km = 0;
                    boolean isMaping = false;
                    if (mControlFragment != null) {
                        time = mControlFragment.getTime();
                        isMaping = mControlFragment.getMapping();
                        km = mControlFragment.getKm();
                    }
                    mControlLandFragment = new ControlLandFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("time", time);
                    bundle.putDouble("km", km);
                    bundle.putBoolean("map", isMaping);
                    mControlLandFragment.setArguments(bundle);

                    mBikeControlManager.addBikeCallBack(mControlLandFragment);
                    transaction.add(R.id.details, mControlLandFragment, String.valueOf(4));
                    mControlLandFragment.setBikeControlManager(mBikeControlManager);
                } else {
                    transaction.show(mControlLandFragment);
                    mControlLandFragment.startMapping();
                }

                mCurrentFragment = mControlLandFragment;
                transaction.commitAllowingStateLoss();
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            AppParams.getInstance().setLand(false);
            if (mBikeControlManager != null && !mBikeControlManager.isConnect() && mBikeControlManager.isReConnection()) {
                mBikeControlManager.dismissDialog();
            }

            // Rotating back to portrait from index 4 returns to index 1, creating the portrait
            // control page only if it was never built.
            if (mIndex == 1 || mIndex == 4) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                hideFragments(transaction);
                mIndex = 1;
                if (mControlFragment == null) {
                    mControlFragment = new ControlFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isShowRedPoint", isShowRedPoint);
                    mBikeFragment.setArguments(bundle);
                    mBikeControlManager.addBikeCallBack(mControlFragment);
                    transaction.add(R.id.details, mControlFragment, String.valueOf(1));
                    mControlFragment.setBikeControlManager(mBikeControlManager);
                } else {
                    transaction.show(mControlFragment);
                }

                mCurrentFragment = mControlFragment;
                transaction.commitAllowingStateLoss();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Each step is wrapped separately so a failure in hiding one page's tip does not stop the
     * other page from stopping its drive or the screen from being allowed to sleep.
     */
    public void endDriving() {
        try {
            // Both setTipGONE calls are static, so they do not depend on the page fields being
            // set.
            ControlLandFragment.setTipGONE();
        } catch (Exception e) {
        }
        try {
            ControlFragment.setTipGONE();
        } catch (Exception e) {
        }

        try {
            // Undoes the keep-screen-on that startDriving sets.
            ScreenWindowUtils.clearKeepScreenOn(this);
            setBottomBtnSts(true);
            if (mControlFragment != null) {
                mControlFragment.endDrivings();
            }
            if (mControlLandFragment != null) {
                mControlLandFragment.onCancelReconnection();
            }
        } catch (Exception e) {
        }
    }

    public void startDriving() {
        try {
            // The screen is kept on for the whole ride, and both control pages are told to start
            // so whichever orientation is visible shows the drive.
            ScreenWindowUtils.keepScreenOn(this);
            setBottomBtnSts(false);
            if (mControlFragment != null) {
                mControlFragment.startDrivings();
            }
            if (mControlLandFragment != null) {
                mControlLandFragment.startDrivings();
            }
        } catch (Exception e) {
            CommonUtils.log(e.getLocalizedMessage());
        }
    }


    /**
     * The layout is made visible before the show animation runs so the slide-in can be seen; the
     * GONE check makes repeated calls do nothing.
     */
    public void showBottomBar() {
        if (main_bottom_bar_layout != null && main_bottom_bar_layout.getVisibility() == View.GONE) {
            main_bottom_bar_layout.setVisibility(View.VISIBLE);
            AnimationUtils.pluginBottomShow(main_bottom_bar_layout, new AnimationUtils.AnimationActionListener() {
                @Override
                public void onAnimationEnd() {

                }
            });
        }
    }

    public void hideBottomBar() {
        // The bar is set to GONE only when the hide animation ends, so the slide-out is visible;
        // repeated calls while it is still visible can start the animation again.
        if (main_bottom_bar_layout != null && main_bottom_bar_layout.getVisibility() == View.VISIBLE) {
            AnimationUtils.pluginBottomHide(main_bottom_bar_layout, new AnimationUtils.AnimationActionListener() {
                @Override
                public void onAnimationEnd() {
                    main_bottom_bar_layout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CommonUtils.log("HomeActivity ----> onNewIntent");
        // The manager singleton and fragment manager are fetched again, and existing control pages
        // are re-registered for callbacks, so a relaunch on this instance keeps them bound.
        mBikeControlManager = BikeControlManager.getInstance(this);
        mFragmentManager = this.getSupportFragmentManager();
        try {
            if (mGaodeFragment != null) {

            }
            if (mControlFragment != null) {

                mBikeControlManager.addBikeCallBack(mControlFragment);
                mControlFragment.setBikeControlManager(mBikeControlManager);
            }
            if (mControlLandFragment != null) {
                mBikeControlManager.addBikeCallBack(mControlLandFragment);
                mControlLandFragment.setBikeControlManager(mBikeControlManager);
            }
        } catch (Exception e) {
        }
        try {
            // The tab defaults to the map (0) when the new intent carries no "position" extra.
            int position = intent.getIntExtra("position", 0);
            selectFragment(position);
        } catch (Exception e) {
            // do nothing
        }

        requestShowRedPoint();
        // A true "start" extra presses the control page's start button after 500 ms, giving the
        // tab switch above time to take effect; nothing happens if no control page exists yet.
        boolean isStart = intent.getBooleanExtra("start", false);
        if (isStart) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mControlFragment != null) {
                        mControlFragment.callStartBtn();
                    }
                }
            }, 500);
        }
    }


    /**
     * Sends a GET to the bike show endpoint with bike_id, and the response data is parsed as a
     * BikeInfo through the TypeToken. On success the dot is decided by verWarranty, the style and
     * brand image URLs are stored in preferences and loaded into the two logo views, and the
     * Bluetooth module is initialised. A failed response changes nothing.
     */
    private void getBikeInfo(String BikeNumber) {
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_BIKE_SHOW, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                if (CommonUtils.isReturnDataSuccess(session)) {
                    mBikeInfo = (BikeInfo) session.getResponse().getData();

                    if (mBikeInfo != null) {
                        verWarranty(mBikeInfo);
                        if (mBikeInfo != null) {
                            BikePreferencesUtils.setCarImageUrl(HomeActivity.this, mBikeInfo.android_style);
                            BikePreferencesUtils.setCarBrandImageUrl(HomeActivity.this, mBikeInfo.brand);
                            EvtelioApplication.getInstance().initBluetoothModule(context);
                            ImageLoader.getInstance().displayImage(mBikeInfo.android_style, ivLogo);
                            ImageLoader.getInstance().displayImage(mBikeInfo.brand, ivBrandLogo);
                            CommonUtils.log("android_style path" + mBikeInfo.android_style);
                            CommonUtils.log("brand path" + mBikeInfo.brand);
                        }
                    }
                }
            }

        });
        mRequest.setMothed("get");
        mRequest.put("bike_id", BikeNumber);
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<BikeInfo>() {
        }.getType());
    }

    /**
     * The dot is shown only when the car has a warranty and the bike's bike_card flag is false; a
     * warranty with bike_card true, or no warranty, hides it. Exceptions leave the dot unchanged.
     */
    private void verWarranty(BikeInfo bikeInfo) {
        try {
            if (AppParams.getInstance().getCarInfo().isHave_warranty()) {
                if (!bikeInfo.bike_card) {
                    showRedPoint(true);
                } else {
                    showRedPoint(false);
                }
            } else {
                showRedPoint(false);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the page whose tag matches mIndex, which is the index each page
        // was added under.
        Fragment f = mFragmentManager.findFragmentByTag(String.valueOf(mIndex));
        if (f != null)
            f.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While a drive is running, back only shows a stop-first toast. Otherwise a press more
        // than 2000 ms after the last one, which includes the first press since mExitTime starts
        // at 0, shows the exit toast; a second press within 2000 ms exits the app and releases the
        // manager. For example, presses 1500 ms apart exit.
        if (mControlFragment != null && mBikeControlManager.isStartDriving()) {
            UIUtils.toastFalse(this, R.string.main_toast_tips_stop_can_exit);
        } else if ((System.currentTimeMillis() - mExitTime) > 2000) {
            UIUtils.toastFalse(context, getResources().getString(R.string.back_exit));
            mExitTime = System.currentTimeMillis();
        } else {
            mApplication.exit();
            if (mBikeControlManager != null) {
                mBikeControlManager.release();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the portrait control page at index 1 or the landscape one at index 4, and
        // their result is returned instead of the default handling.
        if (mIndex == 1 && mControlFragment != null) {
            return mControlFragment.onTouch(event);
        } else if (mIndex == 4 && mControlFragment != null) {
            return mControlLandFragment.onTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is released and cleared so later calls in this activity see null and skip
        // it.
        if (mBikeControlManager != null) {
            mBikeControlManager.release();
            mBikeControlManager = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onResume(this);
        requestShowRedPoint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is reported to the statistics helper before normal dispatch, so tracking
        // sees events even when a child view consumes them.
        StatisticsUtil.dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
