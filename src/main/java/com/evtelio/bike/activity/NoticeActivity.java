/*
 * Shows and edits which push notice types the user subscribes to, with four toggles mapped to
 * codes 1 to 4. On creation it binds views and enables or disables the toggles from the system
 * notification permission. It then either shows an offline dialog that closes the screen, or
 * fetches the user's info. That fetch fills the toggles and tbb flags through refeshUI, and also
 * asks for the current car's geofence status. Each later toggle change updates its flag and posts
 * all four flags together as a comma-separated notice_type, with a loading dialog shown until the
 * reply.
 */
package com.evtelio.bike.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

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
import com.evtelio.bike.pojo.User;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.HttpUtil;
import com.evtelio.bike.util.StringUtils;
import com.evtelio.bike.view.CustomDialog;
import com.evtelio.bike.view.LoadingProgressDialog;
import com.zcw.togglebutton.ToggleButton;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NoticeActivity extends BaseActivity {

    @Bind(R.id.iv_tip)
    ImageView ivTip;
    @Bind(R.id.tv_switch)
    TextView tvSwitch;
    @Bind(R.id.tb_1)
    ToggleButton tb1;
    @Bind(R.id.tb_2)
    ToggleButton tb2;
    @Bind(R.id.tb_3)
    ToggleButton tb3;
    @Bind(R.id.tb_4)
    ToggleButton tb4;
    @Bind(R.id.btn_back)
    ImageView       btnBack;
    @Bind(R.id.tv_save)
    TextView        tvSave;
    @Bind(R.id.tv_header_title)
    TextView        tvHeaderTitle;
    @Bind(R.id.btn_light)
    CheckBox        btnLight;
    @Bind(R.id.tv_refresh)
    TextView        tvRefresh;
    @Bind(R.id.pb_refresh)
    ProgressBar     pbRefresh;
    @Bind(R.id.lv_app_fc)
    LinearLayout    lvAppFc;
    @Bind(R.id.tv_tip)
    TextView        tvTip;
    @Bind(R.id.lv_bike_sg)
    LinearLayout    lvBikeSg;
    @Bind(R.id.lv_bike_pf)
    LinearLayout    lvBikePf;
    @Bind(R.id.tv_tip2)
    TextView        tvTip2;
    @Bind(R.id.tv_geo_tip)
    TextView tvGeoTip;
    @Bind(R.id.tv_geofence_switch)
    TextView tvGeofenceSwitch;
    @Bind(R.id.tv_geo_open_tip)
    TextView tvGeoOpenTip;

    /**
     * Shown while updateUser's post is in flight. It is null until onCreate or requestPushSetting
     * creates it, and updateUser skips it while null.
     */
    LoadingProgressDialog mLoadingProgressDialog;
    /**
     * The tbb flags mirror the four toggles and are the only input updateUser reads, so they must
     * be set before it is called. refeshUI sets them from the server, and each toggle listener
     * sets its own.
     */
    boolean tbb1 = false;
    boolean tbb2 = false;
    boolean tbb3 = false;
    boolean tbb4 = false;
    /**
     * Set only after a successful user-info reply; refeshUI reads it, so refeshUI must not run
     * before then.
     */
    User    mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_setting);
        // Views must be bound before initView, which calls methods on the toggles and text views
        // straight away.
        ButterKnife.bind(this);
        initView();
        // Offline, all four toggles are disabled even if initView just enabled them, and the
        // dialog's only button closes the screen.
        if (!HttpUtil.isConnected(this)) {
            tb1.setEnabled(false);
            tb2.setEnabled(false);
            tb3.setEnabled(false);
            tb4.setEnabled(false);
            showDialog();
        } else {
            //请求是否订阅推送
            requestPushSetting();
            mLoadingProgressDialog = new LoadingProgressDialog(this);
        }
    }

    /**
     * Fetches the fence record for the given car number. When its status is false, it disables the
     * fourth toggle and shows a not-enabled label. A true status, a missing fence or a failed
     * reply leaves the screen as initView set it.
     */
    private void getFencesStatus(String carNumber) {
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_FENCES_STANCE, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                if (CommonUtils.isReturnDataSuccess(session)) {
                    dismissLoadingView();
                    FencesStspojo fencesStspojo = (FencesStspojo) session.getResponse().getData();
                    FencesSts fencesSts = fencesStspojo.getFence();
                    if (fencesSts != null) {
                        boolean status = fencesSts.isStatus();
                        if (!status) {
                            tb4.setEnabled(false);
                            tvGeofenceSwitch.setText("未开启");
                        }
                    }


                }
            }
        });
        mRequest.setMothed("get");
        // The car number goes out as the number parameter of a GET. The reply is parsed as
        // FencesStspojo, matching the cast in the callback.
        mRequest.put("number", carNumber);
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<FencesStspojo>() {
        }.getType());
    }

    /**
     * 网络提示对话框
     */
    private void showDialog() {
        new CustomDialog(this);
        // The dialog has only a positive button; it dismisses the dialog and finishes the
        // activity, so a toggle changed while offline is never sent.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("当前网络不可用，请在连网的情况下进行设置");
        builder.setPositiveButton(R.string.etfragment_btn_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Enables or disables all four toggles and shows or hides the tip texts from
     * isNotificationEnabled, so toggles can only be changed when the app may post notifications.
     * Listeners are attached in either state.
     */
    private void initView() {
        if (isNotificationEnabled(this)) {
            tvTip.setVisibility(View.GONE);
            tvTip2.setVisibility(View.GONE);
            tvSwitch.setText("开启");
            tb1.setEnabled(true);
            tb2.setEnabled(true);
            tb3.setEnabled(true);
            tb4.setEnabled(true);
        } else {
            tvTip.setVisibility(View.VISIBLE);
            tvTip2.setVisibility(View.VISIBLE);
            tvSwitch.setText("关闭");
            tb1.setEnabled(false);
            tb2.setEnabled(false);
            tb3.setEnabled(false);
            tb4.setEnabled(false);
        }
        tb1.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Connectivity is checked on every change. Offline, the flag keeps its old value
                // and nothing is sent.
                if (!HttpUtil.isConnected(NoticeActivity.this)) {
                    showDialog();
                } else {
                    // Only this toggle's flag changes, but updateUser sends all four flags, so
                    // every change re-posts the full set.
                    tbb1 = on;
                    updateUser();
                }
            }
        });
        tb2.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (!HttpUtil.isConnected(NoticeActivity.this)) {
                    showDialog();
                } else {
                    tbb2 = on;
                    updateUser();
                }
            }
        });
        tb3.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (!HttpUtil.isConnected(NoticeActivity.this)) {
                    showDialog();
                } else {
                    tbb3 = on;
                    updateUser();
                }
            }
        });
        tb4.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (!HttpUtil.isConnected(NoticeActivity.this)) {
                    showDialog();
                } else {
                    tbb4 = on;
                    updateUser();
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 把订阅推送的类型发送给服务器
     */
    private void updateUser() {
        // Codes are appended in fixed order 1 to 4, with a comma before each one after the first.
        // Example: with only tbb2 and tbb4 true, info becomes "2", then "2,4".
        User user = new User();
        String info = "";
        if (tbb1) {
            info += "1";
        }
        if (tbb2) {
            if (!TextUtils.isEmpty(info)) {
                info += ",2";
            } else {
                info += "2";
            }
        }
        if (tbb3) {
            if (!TextUtils.isEmpty(info)) {
                info += ",3";
            } else {
                info += "3";
            }
        }
        if (tbb4) {
            if (!TextUtils.isEmpty(info)) {
                info += ",4";
            } else {
                info += "4";
            }
        }
        // With no toggle on, the string is still empty, so "0" is sent instead of an empty value.
        if (TextUtils.isEmpty(info)) {
            info = "0";
        }
        // The dialog is shown only if it exists and is not already showing, so quick toggles do
        // not stack dialogs. The reply callback dismisses it whether or not the request succeeded.
        if (mLoadingProgressDialog != null) {
            if (!mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.show();
            }
        }
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_UPDATE_USER, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                if (mLoadingProgressDialog != null) {
                    if (mLoadingProgressDialog.isShowing()) {
                        mLoadingProgressDialog.dismiss();
                    }
                }
                // Only failures produce feedback, through CommonUtils; on success the toggles
                // already show the new state.
                if (!CommonUtils.isReturnDataSuccess(session)) {
                    CommonUtils.accessNetWorkFailtureTip(NoticeActivity.this, session);
                }
            }
        });
        mRequest.setMothed("post");
        if (user != null) {
            mRequest.put("notice_type", info);
        }
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<User>() {
        }.getType());
    }

    /**
     * 判断通知是否开启
     */
    private boolean isNotificationEnabled(Context context) {

        // Asks AppOpsManager by reflection whether the app may post notifications. It reads the
        // OP_POST_NOTIFICATION constant and calls checkOpNoThrow with that op, the app's uid and
        // the package name. A result of 0, AppOpsManager's MODE_ALLOWED, means enabled.
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the argument to get is ignored and the constant's int value
            // is returned.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Applies the server's notice_type. For example, "2,4" turns on tb2 and tb4 and sets tbb2 and
     * tbb4. Other codes such as "0" are ignored, and toggles are never turned off here. An empty
     * value turns all four toggles on and sets all four tbb flags.
     */
    private void refeshUI() {
        String notice_type = mUser.getNotice_type();
        if (!StringUtils.isEmpty(notice_type)) {
            try {
                // The regex \\, matches a literal comma. Codes with stray spaces match nothing and
                // are skipped: "1, 2" splits into "1" and " 2", so only tb1 is turned on.
                String[] split = notice_type.split("\\,");
                for (String str : split) {
                    if ("1".equals(str)) {
                        tb1.setToggleOn();
                        tbb1 = true;
                    } else if ("2".equals(str)) {
                        tb2.setToggleOn();
                        tbb2 = true;
                    } else if ("3".equals(str)) {
                        tb3.setToggleOn();
                        tbb3 = true;
                    } else if ("4".equals(str)) {
                        tb4.setToggleOn();
                        tbb4 = true;
                    }
                }
            } catch (Exception e) {
            }

        } else {
            tb1.setToggleOn();
            tb2.setToggleOn();
            tb3.setToggleOn();
            tb4.setToggleOn();
            tbb1 = true;
            tbb2 = true;
            tbb3 = true;
            tbb4 = true;
        }
    }

    /**
     * Fetches the current user with a GET. The callback starts the fence request before checking
     * whether this reply succeeded, so the fence status is requested even when the user fetch
     * fails. The car number comes from AppParams, so car info must already be held there when the
     * reply arrives. Only a successful reply stores the user and refreshes the toggles.
     */
    private void requestPushSetting() {
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(this);
        }
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_GET_USER_INFO,
                new OnRequestListener() {

                    @Override
                    public void onResult(Session session) {

                        getFencesStatus(AppParams.getInstance().getCarInfo().getCarNumber());

                        if (CommonUtils.isReturnDataSuccess(session)) {
                            User user = (User) session.getResponse().getData();
                            AppParams.getInstance().setUser(user);
                            mUser = AppParams.getInstance().getUser();
                            refeshUI();
                        }
                    }
                });
        mRequest.setMothed("get");
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<User>() {
        }.getType());
    }
}
