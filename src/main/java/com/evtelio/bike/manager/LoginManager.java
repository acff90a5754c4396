/*
 * Logs a user in by email or by mobile number, then finishes session set-up and reports the
 * outcome to the caller through a Handler. Both logins share sendLoginInfoListener: an email login
 * goes on to checkMobile, which either fetches and caches the user profile or sends the user to
 * FillMobileActivity, while a mobile login goes straight to loginSuccess. loginSuccess saves the
 * encoded credentials, posts message 2, rebuilds CarInfo from cached preferences and starts the
 * OBD fetch; failure paths post message 3, delayed by mDelayMillis when mIsStartActvity is set.
 * signOut undoes the session and returns to HomeActivity.
 */
package com.evtelio.bike.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.activity.user.FillMobileActivity;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.Batteries;
import com.evtelio.bike.pojo.CarInfo;
import com.evtelio.bike.pojo.User;
import com.evtelio.bike.pojo_https.LoginResponse;
import com.evtelio.bike.util.Base64Utils;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.StringUtils;
import com.evtelio.bike.util.UIUtils;

import java.util.ArrayList;

public class LoginManager {

    /**
     * Most recent request started by this object; cancelRequest marks it cancelled and drops it,
     * but the nested user-info request in checkMobile is held in a local variable, so
     * cancelRequest does not reach it.
     */
    private CoreNetRequest mRequest;

    private Activity mContext;
    private boolean mIsStartActvity;
    private Handler mHandler;
    private String mUserName;
    private String mMobile;
    private String mPassWord;
    private String mOrigin;
    /**
     * Delay in milliseconds applied to the Handler messages when mIsStartActvity is true.
     */
    private int mDelayMillis = 800;

    /**
     * Leaves mHandler null, so only calls that never post to the Handler, such as signOut, suit an
     * instance built this way.
     */
    public LoginManager(Activity context) {
        mContext = context;
    }

    public LoginManager(Activity context, Handler mHandler, boolean isStartActivity) {
        mContext = context;
        mIsStartActvity = isStartActivity;
        this.mHandler = mHandler;
    }

    public void cancelRequest() {
        if (mRequest != null) {
            mRequest.setCancel(true);
            mRequest = null;
        }
    }

    /**
     * Remembering the user name makes sendLoginInfoListener route a successful reply through
     * checkMobile and makes writeAccountToPreference store it under username.
     */
    public void Login(String userName, String passWord) {
        mUserName = userName;
        mPassWord = passWord;
        mRequest = new CoreNetRequest(URLConstant.HTTPS_LOGIN_URL, sendLoginInfoListener);
        mRequest.setMothed("post");
        mRequest.put("email", userName);
        mRequest.put("password", passWord);
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<LoginResponse>() {
        }.getType());
    }

    /**
     * mUserName is not set here, so on an instance that has not run Login a successful reply calls
     * loginSuccess directly and the mobile number and origin are what get saved.
     */
    public void mobileLogin(String mobile, String passWord, String origin) {
        mMobile = mobile;
        mPassWord = passWord;
        mOrigin = origin;
        mRequest = new CoreNetRequest(URLConstant.HTTPS_MOBILE_LOGIN, sendLoginInfoListener);
        mRequest.setMothed("post");
        mRequest.put("mobile", mobile);
        mRequest.put("origin", origin);
        mRequest.put("password", passWord);
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<LoginResponse>() {
        }.getType());
    }

    public void checkMobile() {
        mHandler.sendEmptyMessage(3);
        mRequest = new CoreNetRequest(URLConstant.HTTPS_USER_CHECK_MOBILE, new OnRequestListener() {

            @Override
            public void onResult(final Session session) {
                LoginResponse checkMoblie = (LoginResponse) session.getResponse().getData();
                // On code 1 the profile is fetched and the login completed; on code 0
                // FillMobileActivity is opened with this login's email and password; any other
                // code or a null reply posts message 3.
                if (checkMoblie != null && 1 == checkMoblie.code) {
                    CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_GET_USER_INFO, new OnRequestListener() {

                        @Override
                        public void onResult(final Session session) {
                            if (CommonUtils.isReturnDataSuccess(session)) {
                                User user = (User) session.getResponse().getData();
                                Gson gson = new Gson();
                                // The profile is stored as Gson JSON in preferences and the login
                                // flag is set before loginSuccess runs.
                                String userInfo = gson.toJson(user);
                                BikePreferencesUtils.setUserInfo(mContext, userInfo);
                                AppParams.getInstance().setLogin(true);
                                loginSuccess();
                            }
                        }
                    });
                    mRequest.setMothed("get");
                    NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<User>() {
                    }.getType());
                } else if (checkMoblie != null && checkMoblie.code == 0) {
                    Intent i = new Intent();
                    i.setClass(mContext, FillMobileActivity.class);
                    i.putExtra("email", mUserName);
                    i.putExtra("password", mPassWord);
                    i.putExtra("mode_fill_code", 6004);
                    mContext.startActivity(i);
                } else {
                    mHandler.sendEmptyMessage(3);
                }
            }
        });
        mRequest.setMothed("get");
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<LoginResponse>() {
        }.getType());
    }

    private OnRequestListener sendPushInfoListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {
            CommonUtils.log("session.toString() : "
                    + session.getResponse().getResult());
        }
    };


    private OnRequestListener sendLoginInfoListener = new OnRequestListener() {

        @Override
        public void onResult(final Session session) {
            SharePreferencesManager mSharePreferencesManager = new SharePreferencesManager(mContext, "com.evtelio.bike_preferences");
            // On success an empty mUserName (mobile login) finishes at once, while a user name
            // (email login) still needs the mobile check.
            if (CommonUtils
                    .isReturnDataSuccess(session)) {
                if (StringUtils.isEmpty(mUserName)) {
                    AppParams.getInstance().setLogin(true);
                    loginSuccess();
                } else {
                    checkMobile();
                }
            } else {
                // On failure, message 3 is posted, delayed by mDelayMillis when mIsStartActvity is
                // set, and then the network failure tip is shown.
                if (mIsStartActvity) {
                    mHandler.sendEmptyMessageDelayed(3, mDelayMillis);
                } else {
                    mHandler.sendEmptyMessage(3);
                }
                CommonUtils.accessNetWorkFailtureTip(mContext, session);

                if (session != null && session.getResponse() != null) {
                    String errorMsg = session.getResponse().getMessage();
                    if (!TextUtils.isEmpty(errorMsg)) {

                    }
                }
            }
        }
    };

    public void loginSuccess() {
        // Credentials are written first, so they are saved before the caller is told of success
        // through message 2.
        writeAccountToPreference();
        boolean isLogin = AppParams.getInstance().isLogin();
        AppParams.getInstance().setLogin(isLogin);
        if (mIsStartActvity) {
            mHandler.sendEmptyMessageDelayed(2, mDelayMillis);
        } else {
            // Without mIsStartActvity the success toast is shown and message 2 is posted at once.
            UIUtils.toastSuccess(mContext, mContext
                    .getResources().getString(
                            R.string.tips_sussecc_login));
            mHandler.sendEmptyMessage(2);
        }

        // CarInfo is rebuilt from the bike fields cached in preferences and published through
        // AppParams, where OBDManager.requestOBDCreate later reads the model and number.
        String carNumber = BikePreferencesUtils.getCarNumber(mContext);

        String bluetooth_number = BikePreferencesUtils
                .getCarBluetoothNumber(mContext);

        String model = BikePreferencesUtils.getCarModel(mContext);

        String name = BikePreferencesUtils.getBikeName(mContext);

        boolean have_lamp = BikePreferencesUtils.getHaveLamp(mContext);

        boolean have_gps = BikePreferencesUtils.getHaveGps(mContext);

        boolean have_warranty = BikePreferencesUtils.getHava_warranty(mContext);

        ArrayList<Batteries> batterysLimit = BikePreferencesUtils
                .getBatterysLimit(mContext);
        CarInfo mCarInfo = new CarInfo();
        mCarInfo.setCarBluetoothNumber(bluetooth_number);
        mCarInfo.setCarNumber(carNumber);
        mCarInfo.setModel(model);
        mCarInfo.setName(name);
        mCarInfo.setHasLight(have_lamp);
        mCarInfo.setHasFindBtn(have_gps);
        mCarInfo.setmBatteriesList(batterysLimit);
        mCarInfo.setHave_warranty(have_warranty);
        AppParams.getInstance().setCarInfo(mCarInfo);

        // Fetches the OBD rule table that OBDManager.getOBDLevel and getSnagList depend on.
        OBDManager.getOBDInfo();
    }

    public void sendPushInfo() {
        new sendPushInfoThread().start();
    }

    private class sendPushInfoThread extends Thread {

        @Override
        public void run() {
            senPushNetRequest();
        }
    }

    private void senPushNetRequest() {
    }

    public void signOut() {
        removeAccoutToPrefrence();
        NetworkManager.getInstance().clearCookies();
        AppParams.getInstance().setLogin(false);
        EvtelioApplication.getInstance().finishAllActivity();
        try {
            // Goes through the activity-taking overload, so mContext is cast to BaseActivity; any
            // exception, including a failed cast, is swallowed so sign-out carries on.
            BikeControlManager.getInstance((BaseActivity) mContext).release();
        } catch (Exception e) {

        }
        mContext.finish();
        Intent intent = new Intent();
        intent.putExtra("is_signout", true);
        intent.setClass(mContext, HomeActivity.class);
        mContext.startActivity(intent);
        AppParams.getInstance().release();
        UIUtils.toastSuccess(mContext, R.string.login_sign_out_success);
    }

    private void removeAccoutToPrefrence() {
        SharePreferencesManager mSharePreferencesManager = new SharePreferencesManager(
                mContext, "com.evtelio.bike_preferences");
        // Clears the whole preferences file, which also holds the cached OBD response written by
        // OBDManager, not only the account keys.
        mSharePreferencesManager.clearAll();
    }

    private void writeAccountToPreference() {

        // Nothing is written when neither a user name nor a mobile number was set; otherwise the
        // password is saved alongside, each value passed through Base64Utils.encode. For example,
        // Login(name, pw) stores username and password, while mobileLogin stores mobile, origin
        // and password.
        if (!StringUtils.isEmpty(mUserName) || !StringUtils.isEmpty(mMobile)) {
            SharePreferencesManager mSharePreferencesManager = new SharePreferencesManager(
                    mContext, "com.evtelio.bike_preferences");
            if (StringUtils.isEmpty(mUserName)) {
                mSharePreferencesManager.setString(
                        "mobile",
                        Base64Utils.encode(mMobile));
                mSharePreferencesManager.setString(
                        "origin",
                        Base64Utils.encode(mOrigin));
            } else {
                mSharePreferencesManager.setString(
                        "username",
                        Base64Utils.encode(mUserName));
            }
            mSharePreferencesManager.setString(
                    "password",
                    Base64Utils.encode(mPassWord));
        }
    }
}
