/*
 * Runs the bike dashboard screen, which has two states. When the user is logged in and AppParams
 * holds a car with a model, it shows a scroll view with the bike picture, gear, battery, firmware,
 * mileage and warranty entry. Otherwise it inflates a bind prompt from a ViewStub. Data arrives
 * from three places: HTTP requests sent through NetworkManager (bike info, bind result, user
 * mobile), Bluetooth callbacks relayed by the BikeControlManager injected through
 * setBikeControlManager, and activity results from the QR scanner and device picker. State is
 * shared through the AppParams singleton, BikePreferencesUtils and the User_MD entry of the
 * "phone" preferences, which both gear selection and incoming Bluetooth data write. The view
 * fields are filled in onCreateView, and most paths use them without null checks, so onCreateView
 * must run before those paths; setDisconnectState checks each view first.
 */
package com.evtelio.bike.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.BikeInfoFirstListActivity;
import com.evtelio.bike.activity.user.login.LoginByEmailActivity;
import com.evtelio.bike.activity.warranty_card.FirstWarrantyActivity;
import com.evtelio.bike.base.BaseDialogFragment;
import com.evtelio.bike.base.BaseFragment;
import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.fragment.dialog.SingleChoiceFragmentDialog;
import com.evtelio.bike.manager.BikeControlManager;
import com.evtelio.bike.manager.OBDManager;
import com.evtelio.bike.manager.SharePreferencesManager;
import com.evtelio.bike.manager.UpdateFirmwareManager;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.Batteries;
import com.evtelio.bike.pojo.BikeInfo;
import com.evtelio.bike.pojo.CarInfo;
import com.evtelio.bike.pojo.SingleChoiceEntity;
import com.evtelio.bike.pojo.User;
import com.evtelio.bike.pojo.Warranty;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.BluetoothManager;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.StringUtils;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.util.sort.SortByPower;
import com.evtelio.bike.view.LoadingProgressDialog;
import com.evtelio.bike.zxing.activity.CaptureActivity;
import com.evtelio.bluetoothandroid.listener.OnBikeCallback;
import com.evtelio.bluetoothandroid.pojo.BikeBlueToothInfo;
import com.evtelio.bluetoothandroid.pojo.BlueToothResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: BikeFragment
 * @Description: 爱车页面：主要放置车图片，车数据等
 */
public class BikeFragment extends BaseFragment  implements OnBikeCallback{

    /**
     * Lowest value ever drawn on the battery bar: a reported level of "0" or an unparsable level
     * shows as 1, and setDisconnectState resets the bar to this value.
     */
    private static final int DEFULT_BATTRY_PROGRESS = 1; // 默认电池电量，防止进度过小不绘制

    /**
     * Created in onCreateView and filled step by step from car info, bike info and user info;
     * startWarrantyActivity passes it whole as the mWarranty extra.
     */
    private Warranty mWarranty;
    private TextView tv_bike_num, tv_firmware_version, tv_bike_ridedistance, tv_bike_ridedistance_unit,
            tv_bike_rideduration, tv_bike_rideduration_unit, tv_bike_md, tv_md_change;// 行驶里程，骑行时长
    private ProgressBar progress_battry;
    private Button viewstub_bind_btn, btn_bike_connect_tip;
    private View layout_bike_param, layout_warranty_card, layout_bike_dangwei, layout_bike_num,
            layout_firmware_version;
    private ImageView iv_bike_camera, iv_bike_regulate, iv_bike_pic, iv_bike_regulate_tip, warranty_dot,
            iv_warranty_enter;
    private ScrollView scrollView;
    private View mRootView, mBikeConnectView;
    /**
     * isRequestFinish turns true only after a bike-info response that carries data, and is copied
     * into mWarranty before the warranty screen opens; isShowRedPoint comes from the fragment
     * arguments and is read only when the bike-info request fails.
     */
    private boolean isRequestFinish = false, isShowRedPoint = false, showRedPoint = false;
    private ViewStub vs_connet_bike;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * MD is read from the User_MD preference once in onCreateView, as a string ("0" when absent),
     * and each Bluetooth packet is compared with it; mCurrentMD holds the gear from the latest
     * packet, stays empty until the first one, and preselects the gear dialog.
     */
    private String MD, mCurrentMD = "";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Held so that a second tap while the gear dialog is visible does not open another one.
     */
    private SingleChoiceFragmentDialog mSexChoceDialog;
    private BikeInfo mBikeInfo;
    /**
     * True when the user is logged in and the car info has a non-empty model; it picks between the
     * dashboard and the bind prompt, and is recomputed in onCreateView and onResume.
     */
    private boolean isBound;
    /**
     * Injected by setBikeControlManager and possibly still null, so every use checks it; while it
     * is null, several click branches below do nothing.
     */
    private BikeControlManager mBikeControlManager;

    /**
     * Takes the red-point flag from the arguments; with no arguments the flag stays false.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            isShowRedPoint = bundle.getBoolean("isShowRedPoint");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout_ attributes are not resolved
        // against the container.
        mRootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_bike, null);

        // 初始化View
        initView(mRootView);
        mWarranty = new Warranty();
        // Mode 0 is Context.MODE_PRIVATE; this file's User_MD key holds the last known gear as an
        // int.
        preferences = getContext().getSharedPreferences("phone", 0);
        MD = String.valueOf(preferences.getInt("User_MD", 0));
        mLoadingProgressDialog = new LoadingProgressDialog(getContext());
        String carNum = AppParams.getInstance().getCarInfo() != null
                ? AppParams.getInstance().getCarInfo().getModel() : null;
        // For example, a logged-in user whose car info has an empty model counts as unbound and
        // sees the bind prompt; passing !isBound shows the dashboard only for bound bikes.
        isBound = AppParams.getInstance().isLogin() && !TextUtils.isEmpty(carNum);
        showBikeConnetView(!isBound);

        // 请求是否显示红点
        requestShowRedPoint();

        // 显示单车图片
        String bikeImagePath = BikePreferencesUtils.getCarImageUrl(getActivity());
        // The cached URL is shown first so a picture appears before the bike-info response
        // replaces it; a null or empty URL shows the placeholder set in showBikePic.
        showBikePic(bikeImagePath);

        CommonUtils.log("------------bike fragement onCreateView-------------");

        return mRootView;
    }

    /**
     * 初始化View
     * 
     * @param v
     */
    private void initView(View v) {
        // Each lookup assumes fragment_bike contains that id. setOnClickListener(this) compiles,
        // so BaseFragment is a View.OnClickListener, and every click registered below arrives in
        // onClick.
        vs_connet_bike = (ViewStub) v.findViewById(R.id.vs_connet_bike);
        scrollView = (ScrollView) v.findViewById(R.id.sv);
        tv_bike_num = (TextView) v.findViewById(R.id.tv_bike_num);
        tv_firmware_version = (TextView) v.findViewById(R.id.tv_firmware_version);
        tv_bike_ridedistance = (TextView) v.findViewById(R.id.tv_bike_ridedistance);
        tv_bike_ridedistance_unit = (TextView) v.findViewById(R.id.tv_bike_ridedistance_unit);
        tv_bike_rideduration = (TextView) v.findViewById(R.id.tv_bike_rideduration);
        tv_bike_rideduration_unit = (TextView) v.findViewById(R.id.tv_bike_rideduration_unit);
        iv_bike_regulate = (ImageView) v.findViewById(R.id.iv_bike_regulate);
        tv_bike_md = (TextView) v.findViewById(R.id.tv_bike_md);
        btn_bike_connect_tip = (Button) v.findViewById(R.id.btn_bike_connect_tip);
        progress_battry = (ProgressBar) v.findViewById(R.id.progress_battry);

        iv_bike_camera = (ImageView) v.findViewById(R.id.iv_bike_camera);
        iv_bike_pic = (ImageView) v.findViewById(R.id.iv_bike_pic);
        iv_bike_regulate_tip = (ImageView) v.findViewById(R.id.iv_bike_regulate_tip);
        layout_bike_param = v.findViewById(R.id.layout_bike_param);
        layout_warranty_card = v.findViewById(R.id.layout_warranty_card);
        layout_bike_dangwei = v.findViewById(R.id.layout_bike_dangwei);
        layout_bike_num = v.findViewById(R.id.layout_bike_num);
        layout_firmware_version = v.findViewById(R.id.layout_firmware_version);
        warranty_dot = (ImageView) v.findViewById(R.id.warranty_dot);
        iv_warranty_enter = (ImageView) v.findViewById(R.id.iv_warranty_enter);
        tv_md_change = (TextView) v.findViewById(R.id.tv_md_change);

        // The same listeners are set again in showBikeConnetView(false), and setDisconnectState
        // sets the connect button's again; each setter replaces the previous listener, so
        // repeating is harmless.
        layout_bike_param.setOnClickListener(this);
        layout_warranty_card.setOnClickListener(this);
        iv_bike_camera.setOnClickListener(this);
        btn_bike_connect_tip.setOnClickListener(this);
        iv_bike_regulate.setOnClickListener(this);
        iv_bike_regulate_tip.setOnClickListener(this);
        layout_firmware_version.setOnClickListener(this);
        iv_warranty_enter.setOnClickListener(this);
        warranty_dot.setOnClickListener(this);
        tv_md_change.setOnClickListener(this);
    }

    /**
     * 更新仪表板UI
     * 
     * @param data
     */
    private void updateUI(BlueToothResponseInfo data) {
        // Only the first element of the data list is read; a null payload or an empty list leaves
        // the whole dashboard unchanged, including the connect button text.
        BikeBlueToothInfo info = null;
        if (data == null || data.getDa() == null || data.getDa().size() < 1)
            return;
        info = (BikeBlueToothInfo) data.getDa().get(0);
        // The button text follows the manager's live connection state, not the packet; with no
        // manager it reads as disconnected.
        if (mBikeControlManager != null && mBikeControlManager.isConnect()) {
            btn_bike_connect_tip.setText(R.string.bicycle_connected);
        } else {
            btn_bike_connect_tip.setText(R.string.bicycle_disconnected);
        }
        if (info != null) {
            int progress = 1;
            try { // 防止出现异常
                // Parses the battery string: "0" becomes 1, "57" stays 57, and a non-numeric or
                // null string throws NumberFormatException, which the catch turns into 1.
                progress = Integer.valueOf(info.getBe()) == 0 ? DEFULT_BATTRY_PROGRESS : Integer
                        .valueOf(info.getBe());
                progress_battry.setProgress(progress);
                CommonUtils.log("BikeFragment --------> 刷新电池电量 ：" + info.getBe() + "%");
            } catch (NumberFormatException e) {
                progress_battry.setProgress(DEFULT_BATTRY_PROGRESS);
                e.printStackTrace();
            }
            // The gear comes from the response wrapper rather than from info; it is kept in
            // mCurrentMD so the gear dialog can preselect it.
            mCurrentMD = data.getMd();
            tv_bike_md.setText(getMdStr(mCurrentMD)); // 设置档位信息
            // The firmware text is taken from AppParams, not from this packet.
            tv_firmware_version.setText(AppParams.getInstance().getFirmwareVersion()); // 固件版本
        }
    }

    /**
     * true hides the dashboard and shows the bind prompt; false hides the prompt, shows the
     * dashboard and fills it again from AppParams car info and preferences.
     */
    private void showBikeConnetView(boolean isShowBikeConnectView) {
        if (isShowBikeConnectView) {
            // A ViewStub can be inflated only once, because inflate removes the stub from its
            // parent, so the inflated view is kept and reused on later calls.
            if (mBikeConnectView == null) {
                mBikeConnectView = vs_connet_bike.inflate();
            }
            viewstub_bind_btn = (Button) mBikeConnectView.findViewById(R.id.viewstub_bind_btn);
            viewstub_bind_btn.setOnClickListener(this);
            scrollView.setVisibility(View.GONE);
            mBikeConnectView.setVisibility(View.VISIBLE);
        } else {
            if (mBikeConnectView != null) {
                mBikeConnectView.setVisibility(View.GONE);
            }
            scrollView.setVisibility(View.VISIBLE);

            // 设置监听事件
            try {
                // Listeners are registered again on each switch to the dashboard; any exception is
                // dropped so the rest of the setup still runs.
                layout_bike_param.setOnClickListener(this);
                iv_bike_camera.setOnClickListener(this);
                btn_bike_connect_tip.setOnClickListener(this);
                iv_bike_regulate.setOnClickListener(this);
                iv_bike_regulate_tip.setOnClickListener(this);
                layout_firmware_version.setOnClickListener(this);
            } catch (Exception e) {}

            // 设置单车车架号
            String carNum = AppParams.getInstance().getCarInfo().getCarNumber();
            if (!(TextUtils.isEmpty(carNum))) {
                tv_bike_num.setText(carNum);
                // 请求车信息，保修卡信息等
                getBikeInfo(carNum);
                mWarranty.setBike_id(carNum);
            }

            // 设置单车档位信息和固件版本信息
            String defaultMd = BikePreferencesUtils.getDefaultMD(getActivity().getApplicationContext());
            // Firmware shows "--" until a Bluetooth packet or a successful firmware update
            // supplies a version.
            tv_firmware_version.setText("--");

            // 设置单车档位信息
            if (!(TextUtils.isEmpty(defaultMd))) {
                // getMdStr maps "0" to N and "3" to S; other values such as "2" show unchanged.
                tv_bike_md.setText(getMdStr(defaultMd)); // 设置档位信息
            } else {
                tv_bike_md.setText("--");
            }
            // 设置车名
            if (AppParams.getInstance().getCarInfo() != null) {
                mWarranty.setBike_name(AppParams.getInstance().getCarInfo().getName());
            }

            // 根据车辆是否有保修卡判断显示保修卡模块
            if (AppParams.getInstance().getCarInfo().isHave_warranty()) {
                layout_warranty_card.setVisibility(View.VISIBLE);
                layout_bike_dangwei.setBackgroundColor(getResources().getColor(R.color.activity_bg_color));
                layout_bike_num.setBackgroundColor(getResources().getColor(R.color.bike_list_bg_black_pearl));
                layout_firmware_version.setBackgroundColor(getResources().getColor(R.color.activity_bg_color));
            } else {
                layout_warranty_card.setVisibility(View.GONE);
                layout_bike_dangwei.setBackgroundColor(getResources().getColor(R.color.bike_list_bg_black_pearl));
                layout_bike_num.setBackgroundColor(getResources().getColor(R.color.activity_bg_color));
                layout_firmware_version.setBackgroundColor(getResources().getColor(R.color.bike_list_bg_black_pearl));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 过滤重复点击
        if (UIUtils.isFastClick(v))
            return;

        switch (v.getId()) {
            case R.id.btn_bike_connect_tip:

                // Bluetooth on: a present but disconnected manager opens its search dialog;
                // otherwise (connected, or no manager) the disconnect prompt opens, whose confirm
                // does nothing without a connection. Bluetooth off: the user is asked to turn it
                // on.
                boolean isLess18 = BluetoothManager.isBluetoothEnabled();
                if (isLess18) {
                    if (mBikeControlManager != null && !mBikeControlManager.isConnect()) {
                        mBikeControlManager.creatSearchDialog(getActivity());
                    } else {
                        creatScanDialog2(getActivity());
                    }
                } else {
                    creatBluetoothOpenDialog(getActivity());
                }
                break;
            // 参数
            case R.id.layout_bike_param:
                Intent intent = new Intent(getActivity(), BikeInfoFirstListActivity.class);
                startActivity(intent);

                break;
            // 保修卡
            case R.id.layout_warranty_card:
                // The warranty row, its arrow and its red dot all open the same flow.
                startWarrantyActivity();
                break;
            case R.id.iv_warranty_enter:
                startWarrantyActivity();
                break;
            case R.id.warranty_dot:
                startWarrantyActivity();
                break;

            // 调整档位提示
            case R.id.iv_bike_regulate_tip:
                // Shows a one-button dialog with information only; nothing is sent to the bike.
                creatRegulateDialog(getActivity());
                break;

            case R.id.tv_md_change:
                // Same as the iv_bike_regulate case but checks Bluetooth first; with Bluetooth on
                // and no manager, nothing happens.
                boolean isLess18_1 = BluetoothManager.isBluetoothEnabled();
                if (isLess18_1) {
                    if (mBikeControlManager != null && mBikeControlManager.isConnect()) {
                        showSettingChoceDialog();
                    } else if (mBikeControlManager != null && !mBikeControlManager.isConnect()) {
                        mBikeControlManager.creatSearchDialog(getActivity());
                    }
                } else {
                    creatBluetoothOpenDialog(getActivity());
                }
                break;
            case R.id.iv_bike_regulate:// 调整档位
                // Unlike tv_md_change, this path does not check whether Bluetooth is enabled.
                if (mBikeControlManager != null && mBikeControlManager.isConnect()) {
                    showSettingChoceDialog();
                } else if (mBikeControlManager != null && !mBikeControlManager.isConnect()) {
                    mBikeControlManager.creatSearchDialog(getActivity());
                }
                break;

            case R.id.iv_bike_camera:// 进入扫描页面
                creatScanDialog(getActivity());
                break;
            // 固件版本信息
            case R.id.layout_firmware_version:
                boolean isLess183 = BluetoothManager.isBluetoothEnabled();
                if (isLess183) {
                    if (mBikeControlManager != null && mBikeControlManager.isConnect()) {
                        // When connected, a fresh UpdateFirmwareManager checks for an update; it
                        // hands the check, update and error outcomes to the control manager,
                        // toasts when the firmware is already current, and refreshes the version
                        // text after a successful update.
                        UpdateFirmwareManager fm = new UpdateFirmwareManager(getActivity());
                        fm.setUpdateFirmwareManagerListener(new UpdateFirmwareManager.UpdateFirmwareManagerListener() {
                            @Override
                            public void checkFinish(boolean needUpdate) {
                                if (!needUpdate) {
                                    UIUtils.toastSuccess(getContext(), R.string.setting_toast_tip_firmware_latest);
                                }
                                if (mBikeControlManager != null) {
                                    mBikeControlManager.checkBLEFinish(needUpdate);
                                }
                            }

                            @Override
                            public void updateFinish(boolean isSuccess) {
                                if (isSuccess) {
                                    tv_firmware_version.setText(AppParams.getInstance().getFirmwareVersion());// 固件版本
                                }
                                if (mBikeControlManager != null) {
                                    mBikeControlManager.updateBLEFinish(isSuccess);
                                }
                            }

                            @Override
                            public void checkError() {
                                if (mBikeControlManager != null) {
                                    mBikeControlManager.checkBLEError();
                                }
                            }

                        });
                        fm.sendUpdateRequest();
                    } else if (mBikeControlManager != null && !mBikeControlManager.isConnect()) {
                        mBikeControlManager.creatSearchDialog(getActivity());
                    }
                } else {
                    creatBluetoothOpenDialog(getActivity());
                }
                break;
            case R.id.viewstub_bind_btn:
                // Not logged in opens the email login with fromActivity 50001; logged in opens the
                // QR scanner to bind a frame number.
                if (!AppParams.getInstance().isLogin()) {
                    Intent intent2 = new Intent(getActivity(), LoginByEmailActivity.class);
                    intent2.putExtra("fromActivity", 50001);
                    startActivity(intent2);
                } else {
                    startCamera();
                }
                break;
        }
    }

    private void startWarrantyActivity() {
        // Opens the warranty screen only when preferences record a connected bike; otherwise a
        // toast asks the user to connect first.
        if (BikePreferencesUtils.getConnected(EvtelioApplication.getInstance().getApplicationContext())) {
            // 跳转绑定车辆或绑定车辆页面
            mWarranty.setRequestFinish(isRequestFinish);
            CommonUtils.log("isRequestFinish -------->" + mWarranty.getRequestFinish());
            Intent intentWarranty1 = new Intent(getActivity(), FirstWarrantyActivity.class);
            intentWarranty1.putExtra("mWarranty", mWarranty);
            startActivity(intentWarranty1);
        } else {
            UIUtils.toastFalse(getActivity(), R.string.warranty_connect_tips);
        }
    }

    // 进入扫描二维码界面
    private void startCamera() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CaptureActivity.class);
        // onActivityResult switches on resultCode, so the scanner must return 4001 as its result
        // code for the scanned number to reach bindBike.
        startActivityForResult(intent, 4001);
    }

    /**
     * Runs on both hide and show: when shown again it locks the orientation to the non-sensor mode
     * and re-evaluates the warranty dot from the last bike info.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        requestShowRedPoint();
        CommonUtils.log("BikeFragment --> hidden :" + hidden);
        CommonUtils.log("bike url --------> " + BikePreferencesUtils.getCarImageUrl(getContext()));
        if (!hidden) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        if (mBikeInfo != null) {
            verWarranty(mBikeInfo);
        }
    }

    private void requestShowRedPoint() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cases: 4001 brings a scanned frame number to bind, 4004 brings a picked Bluetooth device
        // to connect, and 8001 starts a firmware update that disconnects the bike on success.
        switch (resultCode) {
            case 4001:
                if (data != null) {
                    // The bind prompt stays shown while the bind request runs; only a successful
                    // bindBike switches to the dashboard.
                    showBikeConnetView(true);

                    String carNumber = data.getStringExtra("result");
                    CommonUtils.log("carNumber : " + carNumber);
                    bindBike(carNumber);
                }
                break;
            case 4004:
                CommonUtils.log("BikeFragment -----> scan ble.");
                String address = data.getStringExtra("address");
                String name = data.getStringExtra("name");

                // Address and name are stored in AppParams before connecting; an empty address is
                // still stored, but no connection is attempted.
                AppParams.getInstance().setBTAddress(address);
                AppParams.getInstance().setBTName(name);
                
                CommonUtils.log("BikeFragment -----> ble address : " + address + " / name : " + name);
                // The loading dialog shown here is dismissed by onConnected, onDisconnected or
                // onConnectTimeOut.
                if (mBikeControlManager != null && !(TextUtils.isEmpty(address))) {
                    showLoadingView();
                    mBikeControlManager.connect(address);
                }
                break;
            case 8001:
                if (resultCode == 8001) {
                    // Only the update outcome is handled: on success a connected bike is
                    // disconnected and the dashboard reset to the disconnected state.
                    UpdateFirmwareManager fm = new UpdateFirmwareManager(getActivity());
                    fm.setUpdateFirmwareManagerListener(new UpdateFirmwareManager.UpdateFirmwareManagerListener() {
                        @Override
                        public void checkFinish(boolean needUpdate) {
                        }

                        @Override
                        public void updateFinish(boolean isSuccess) {
                            if (isSuccess) {
                                if (mBikeControlManager != null && mBikeControlManager.isConnect()) {
                                    mBikeControlManager.disconnect();
                                    setDisconnectState();
                                }
                            }
                        }

                        @Override
                        public void checkError() {}
                    });
                    fm.sendUpdateRequest();
                }
                break;
        }
    }

    private void showSettingChoceDialog() {
        // Builds four gear options with ids 0 to 3 and marks the one whose id string equals
        // mCurrentMD; for example "2" marks option 2, while an empty or out-of-range gear marks
        // none.
        if (mSexChoceDialog == null || !mSexChoceDialog.isVisible()) {
            List<SingleChoiceEntity> list = new ArrayList<SingleChoiceEntity>(3);
            list.add(new SingleChoiceEntity(0, getActivity().getResources().getString(R.string.bicycle_geer_0), false));
            list.add(new SingleChoiceEntity(1, getActivity().getResources().getString(R.string.bicycle_geer_1), false));
            list.add(new SingleChoiceEntity(2, getActivity().getResources().getString(R.string.bicycle_geer_2), false));
            list.add(new SingleChoiceEntity(3, getActivity().getResources().getString(R.string.bicycle_geer_3_detail),
                    false));

            for (SingleChoiceEntity entity : list) {
                if (!TextUtils.isEmpty(mCurrentMD) && mCurrentMD.equals(String.valueOf(entity.getId()))) {
                    entity.setSelect(true);
                }
            }

            // A new dialog is created on every open; the field only guards against a second
            // visible copy.
            mSexChoceDialog = SingleChoiceFragmentDialog.newInstance();

            // 设置onClick监听
            mSexChoceDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
                @Override
                public void OnActionTaken(Bundle action, String tag) {
                    if (action != null) {
                        SingleChoiceEntity item = (SingleChoiceEntity) action.getSerializable("item");
                        if (item != null) {
                            CommonUtils.log("item.getName() : " + item.getName());
                            if (mBikeControlManager != null) {
                                // The chosen gear is sent to the bike and saved as User_MD only
                                // when a manager exists; tv_bike_md is not changed here and
                                // updates when updateUI receives a later packet.
                                mBikeControlManager.setMDToBike(item.getId());
                                editor = preferences.edit();
                                editor.putInt("User_MD", item.getId());
                                editor.apply();
                            }

                        }
                    }
                }
            });

            /*-----设置Dialog参数-----*/
            Bundle bundle = new Bundle();
            // ArrayList is Serializable, and the listener casts entries back with getSerializable,
            // so SingleChoiceEntity travels through the Bundle the same way.
            bundle.putSerializable("list", (Serializable) list);
            bundle.putString("btn_cencel", getResources().getString(R.string.dialog_single_coice_btn_cencel));
            mSexChoceDialog.setArguments(bundle);

            mSexChoceDialog.show(getActivity().getSupportFragmentManager(), "SingleChoiceFragmentDialog");
        }
    }


    /**************************** 获车信息 ************************************/
    // HTTP请求单车信息
    private void getBikeInfo(final String carNumber) {
        // GET with bike_id. A success carrying data fills mileage and time, updates the warranty
        // dot, caches the picture and brand URLs, sets up the Bluetooth module again and shows the
        // new picture. On failure the red dot follows the argument flag. The loading dialog is
        // dismissed in both cases.
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_BIKE_SHOW, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                if (mLoadingProgressDialog != null) {
                    mLoadingProgressDialog.dismiss();
                }
                if (CommonUtils.isReturnDataSuccess(session)) {
                    mBikeInfo = ((BikeInfo) session.getResponse().getData());
                    if (mBikeInfo != null) {
                        updateTimeAndMileage(mBikeInfo);
                        // Set before verWarranty so the warranty state is complete when the dot is
                        // evaluated.
                        isRequestFinish = true;
                        verWarranty(mBikeInfo);

                        isRequestFinish = true;
                        BikePreferencesUtils.setCarImageUrl(getActivity(), mBikeInfo.android_style);
                        BikePreferencesUtils.setCarBrandImageUrl(getActivity(), mBikeInfo.brand);
                        // Runs on every successful response, including the one started by each
                        // onResume.
                        EvtelioApplication.getInstance().initBluetoothModule(getContext());
                        showBikePic(mBikeInfo.android_style);
                        CommonUtils.log("path" + mBikeInfo.android_style);
                        CommonUtils.log("change isRequestFinish--------->" + isRequestFinish);
                    }
                } else {
                    showRedpoint(isShowRedPoint);
                }
            }
        });
        mRequest.setMothed("get");
        mRequest.put("bike_id", carNumber);
        // The TypeToken tells the network layer to parse the response data as BikeInfo, which the
        // listener then casts.
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<BikeInfo>() {}.getType());
    }

    private void showRedpoint(boolean showRedPoint) {
        // The red dot and the plain arrow are toggled as opposites: true shows the dot, false
        // shows the arrow.
        if (!showRedPoint) {
            warranty_dot.setVisibility(View.GONE);
            iv_warranty_enter.setVisibility(View.VISIBLE);
        } else {
            warranty_dot.setVisibility(View.VISIBLE);
            iv_warranty_enter.setVisibility(View.GONE);
        }
    }

    // 显示单车图片
    private void showBikePic(String mPath) {
        // Any exception from the image loader is dropped. The options show the bike placeholder
        // for an empty URL or a failed load, cache in memory and on disk so the picture survives
        // offline, downsample by powers of two, and use RGB_565, which needs 2 bytes per pixel
        // instead of ARGB_8888's 4.
        try {
            // 配置option,配置缓存策略，防止无网络没有下载单车图片
            DisplayImageOptions options =
                    new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_loding_bike)
                            .showImageOnFail(R.drawable.ic_loding_bike).resetViewBeforeLoading(false).cacheInMemory(true)
                            .cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                            .bitmapConfig(Bitmap.Config.RGB_565).build();
            // 显示车图片
            ImageLoader.getInstance().displayImage(mPath, iv_bike_pic, options);
        } catch (Exception e) {}
    }

    // 更新骑行里程和时间
    private void updateTimeAndMileage(BikeInfo bikeInfo) {
        // Mileage is shown as the raw number and time goes through StringUtils.getHour; unit
        // labels appear only once data has arrived, and null info leaves the placeholders.
        if (bikeInfo != null) {
            tv_bike_ridedistance.setText(String.valueOf(bikeInfo.total_mileage));
            tv_bike_ridedistance_unit.setVisibility(View.VISIBLE);
            tv_bike_rideduration.setText(StringUtils.getHour(bikeInfo.total_time));
            tv_bike_rideduration_unit.setVisibility(View.VISIBLE);
        }
    }

    /**************************** 绑车 ************************************/
    private void bindBike(final String carNumber) {
        // POSTs terminal, bike_id and type 1. On success the stored bike info is replaced,
        // AppParams gets the new car info, the batteries are sorted, the dashboard is shown, and
        // the reminder flag stored under the car number is reset to false. A failure shows the
        // network error tip and leaves the bind prompt in place.
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_BIND_BIKE, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                dismissLoadingView();
                if (CommonUtils.isReturnDataSuccess(session)) {
                    CarInfo info = (CarInfo) session.getResponse().getData();

                    if (info != null) {
                        BikePreferencesUtils.cleanBikeInfo(getContext());
                        BikePreferencesUtils.saveBikeInfo(getContext(), carNumber, info.getCarBluetoothNumber(),
                                info.getModel(), info.getName(), info.hasLight(), info.hasFindBtn(),
                                info.getArd_figure(), info.isHave_warranty(), info.isHave_fence(), info.getMap_logo());
                        // Reading the number back from preferences keeps AppParams and saved
                        // storage on the same car number.
                        String savedCarNumber = BikePreferencesUtils.getCarNumber(getActivity());
                        info.setCarNumber(savedCarNumber);
                        AppParams.getInstance().setCarInfo(info);

                        // 排序超级电池电量
                        sortBetteries(info);

                        // Must come after setCarInfo, because the dashboard branch reads the car
                        // number and warranty flag from AppParams.
                        showBikeConnetView(false);

                        // 绑车成功后得把此车的提醒重启
                        try {
                            new SharePreferencesManager(getContext(), "com.evtelio.bike_preferences")
                                    .setBoolean(savedCarNumber, false);
                        } catch (Exception e) {
                            e.getLocalizedMessage();
                        }
                    }
                } else {
                    CommonUtils.accessNetWorkFailtureTip(getActivity(), session);
                }
            }
        });
        mRequest.setMothed("post");
        try {
            // A failure to read the registration id is dropped, so the bind request is sent
            // without terminal.
            mRequest.put("terminal", BikePreferencesUtils.getRegistrationId(getActivity()));
        } catch (Exception e1) {
        }
        mRequest.put("bike_id", carNumber);
        mRequest.put("type", 1L);
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<CarInfo>() {}.getType());

        showLoadingView();
    }

    /**************************** 工具类 ************************************/
    // 将档位转换为"N和S"
    private String getMdStr(String preMdStr) {
        // Maps gear "0" to "N" and "3" to "S"; any other value, for example "1", is returned as
        // given.
        String curMdStr = preMdStr;
        if (preMdStr.equals("0")) {
            curMdStr = "N";
        } else if (preMdStr.equals("3")) {
            curMdStr = "S";
        }
        return curMdStr;
    }

    /***************************** BikeControllManagerCallback的实现方法 *******************************/
    public void setBikeControlManager(BikeControlManager bikeControlManager) {
        // Resets the display to disconnected at once, so a newly injected manager always starts
        // from that state; setDisconnectState checks each view, so this is fine before
        // onCreateView.
        this.mBikeControlManager = bikeControlManager;
        setDisconnectState();
    }

    @Override
    public void onLeScanEnd(boolean isFound) {
    }


    /**
     * A lost link and a connect timeout both reset the battery, firmware and button to their
     * disconnected values.
     */
    @Override
    public void onDisconnected() {
        setDisconnectState();
    }

    /**
     * Dismisses the loading dialog shown in the 4004 branch and re-evaluates the warranty dot,
     * which depends on the stored connection state.
     */
    @Override
    public void onConnected() {
        dismissLoadingView();
        if (mBikeInfo != null) {
            verWarranty(mBikeInfo);
        }
    }

    /**
     * Sets a first-show flag in the OBD manager when the user disconnects by hand.
     */
    @Override
    public void onDisconnectedByHand() {
        OBDManager.instance.setOBDFirstShowSts(true);
    }

    @Override
    public void onConnectTimeOut() {
        setDisconnectState();
    }

    // 设置未连接状态：电量，固件版本
    private void setDisconnectState() {
        // Each view is null-checked so this works before onCreateView; the battery goes to 1, the
        // firmware to "--", and the button gets the disconnected text and its listener.
        dismissLoadingView();
        if (progress_battry != null) {
            progress_battry.setProgress(DEFULT_BATTRY_PROGRESS);
        }
        if (tv_firmware_version != null) {
            tv_firmware_version.setText("--");
        }
        if (btn_bike_connect_tip != null) {
            btn_bike_connect_tip.setText(R.string.bicycle_disconnected);
            btn_bike_connect_tip.setOnClickListener(this);
        }
    }

    /**
     * Saves the gear to User_MD when it differs from the startup value MD, e.g. MD "0" and packet
     * gear "2" stores 2; a non-numeric gear throws and is dropped, but updateUI still runs.
     */
    public void onDataAvailable(BlueToothResponseInfo data) {
        if (data != null && data.getDa() != null && data.getDa().size() > 0) {
            if (!(MD.equals(data.getMd()))) {
                // 防止置空引起崩溃
                try {
                    editor = preferences.edit();
                    editor.putInt("User_MD", Integer.valueOf(data.getMd()));
                    editor.apply();
                } catch (Exception e) {}
            }
            updateUI(data);
        }
    }



    @Override
    public void onCheckFinish(boolean needUpdate) {}

    @Override
    public void onCheckError() {}

    /**
     * After a successful update through the callback interface, the bike is disconnected and the
     * dashboard reset to disconnected.
     */
    @Override
    public void onUpdateFinish(boolean isSuccess) {
        if (mBikeControlManager != null) {
            if (isSuccess) {
                mBikeControlManager.disconnect();
                setDisconnectState();
            }
        }
    }

    /*-----------------------no business*-----------------------------*/

    @Override
    public void onShouwReconnectionDialog(Dialog reconnectionProgressDialog) {

    }

    @Override
    public void onDoClickReconnection() {

    }

    @Override
    public void onCancelReconnection() {

    }



    /**
     * 创建调整档位的提示框
     * 
     * @param activity
     */
    public void creatRegulateDialog(Activity activity) {
        // A single OK button that only dismisses; passing null for the negative text and listener
        // leaves that button out.
        String title = activity.getResources().getString(R.string.bicycle_set_riding_default_dialog_title);
        String content = activity.getResources().getString(R.string.bicycle_set_riding_default_dialog_content);
        String ok = activity.getResources().getString(R.string.bltmanager_search_bl_dialog_ok);
        UIUtils.createDialog(activity, title, content, null, null, ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 创建是否断开已连接车辆的提示框
     * 
     * @param activity
     */
    public void creatScanDialog2(Activity activity) {
        // Confirm disconnects a connected bike and resets the display; cancel only dismisses.
        String title = activity.getResources().getString(R.string.evtelio_tip);
        String content = "是否断开已连接的电单车？";
        String ok = activity.getResources().getString(R.string.bicycle_confirm);
        String cancel = activity.getResources().getString(R.string.bicycle_cancel);
        UIUtils.createDialog(activity, title, content, cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (mBikeControlManager != null && mBikeControlManager.isConnect()) {
                    mBikeControlManager.disconnect();
                    setDisconnectState();
                }
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 创建提示打开蓝牙的提示框
     * 
     * @param activity
     */
    public void creatBluetoothOpenDialog(Activity activity) {
        // Single-button reminder to turn on Bluetooth; it does not open the system settings
        // itself.
        String title = activity.getResources().getString(R.string.evtelio_tip);
        String content = "请在设置中打开蓝牙";
        String ok = activity.getResources().getString(R.string.bicycle_confirm);
        UIUtils.createSigleBtnDialog(activity, title, content, ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Confirm disconnects a connected bike and then opens the QR scanner, connected or not;
     * binding a new frame replaces the current bike.
     */
    public void creatScanDialog(Activity activity) {
        String title = activity.getResources().getString(R.string.evtelio_tip);
        String content = "扫描新的车架编号后将无法使用当前电单车的\"找车\"等功能，是否确定扫描？";
        String ok = activity.getResources().getString(R.string.bicycle_confirm);
        String cancel = activity.getResources().getString(R.string.bicycle_cancel);
        UIUtils.createDialog(activity, title, content, cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (mBikeControlManager != null && mBikeControlManager.isConnect()) {
                    mBikeControlManager.disconnect();
                    setDisconnectState();
                }
                startCamera();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 延时三秒触发固件版本的点击
     */
    public void layout_firmware_versionOnclick() {
        // After 3000 ms, callOnClick runs onClick for the firmware row, including the fast-click
        // filter; new Handler() binds to the calling thread's Looper, so this must be called from
        // a thread that has one, such as the main thread.
        try {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    layout_firmware_version.callOnClick();
                }
            }, 3000);
        } catch (Exception e) {

        }
    }

    /**
     * Each step is wrapped so a missing car info cannot crash onResume: isBound is recomputed, a
     * bound bike's info is fetched, and the matching view is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.log("--------BikeFragment onResume-------");
        try {
            CarInfo carInfo = AppParams.getInstance().getCarInfo();
            String carNum = null;
            if(carInfo!=null) {
            	carNum = AppParams.getInstance().getCarInfo().getModel();
            }
            isBound = AppParams.getInstance().isLogin() && !TextUtils.isEmpty(carNum);
        } catch (Exception e) {
            CommonUtils.log(e.getLocalizedMessage());
        }
        CommonUtils.log("isBound bike?------------->" + isBound);
        if (isBound) {
            try {
                CommonUtils.log("Car Number---------------->", AppParams.getInstance().getCarInfo().getCarNumber());
                // 更新车信息和骑行时间
                getBikeInfo(AppParams.getInstance().getCarInfo().getCarNumber());
            } catch (Exception e) {
                CommonUtils.log(e.getLocalizedMessage());
            }
        }
        try {
            showBikeConnetView(!isBound);
        } catch (Exception e) {}
    }

    /**
     * Null info shows the arrow without a dot. If the bike has no warranty card and preferences
     * record a connection, the dot is shown and the user's mobile is fetched for the warranty
     * form; in every other case only the arrow shows.
     */
    private void verWarranty(BikeInfo bikeInfo) {
        if (bikeInfo == null) {
            try {
                if (warranty_dot != null) {
                    warranty_dot.setVisibility(View.GONE);
                    iv_warranty_enter.setVisibility(View.VISIBLE);
                }
                return;
            } catch (Exception e) {

            }

        }
        try {
            mWarranty.setBike_card(bikeInfo.bike_card);
            if (bikeInfo.bike_card == false) {
                // 已连接车辆时显示红点并获取手机号
                if (!BikePreferencesUtils.getConnected(EvtelioApplication.getInstance()
                        .getApplicationContext())) {
                    warranty_dot.setVisibility(View.GONE);
                    iv_warranty_enter.setVisibility(View.VISIBLE);
                } else {
                    warranty_dot.setVisibility(View.VISIBLE);
                    iv_warranty_enter.setVisibility(View.GONE);
                    getPhoneNmuber();
                }
            } else {
                warranty_dot.setVisibility(View.GONE);
                iv_warranty_enter.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.log("BikeFragment Exception ----------------->" + e.getLocalizedMessage());
        }
    }

    /**
     * GET user info; on success the mobile number is stored in mWarranty. On failure the server
     * message is toasted, or a generic network error when there is none.
     */
    private void getPhoneNmuber() {
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_GET_USER_INFO, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                dismissLoadingView();
                if (CommonUtils.isReturnDataSuccess(session)) {
                    User user = (User) session.getResponse().getData();

                    CommonUtils.log("BikeFragment ---------------->" + user.getMobile());
                    mWarranty.setPhone_number(user.getMobile());

                } else {
                    if (session != null && session.getResponse() != null
                            && !TextUtils.isEmpty(session.getResponse().getMessage())) {
                        UIUtils.toastFalse(getContext(), (session.getResponse().getMessage()));
                    } else {
                        UIUtils.toastFalse(getContext(), R.string.network_connect_fail);
                    }
                }

            }
        });
        mRequest.setMothed("get");
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<User>() {}.getType());
    }

    // 排序超级电池电量
    private void sortBetteries(CarInfo info) {
        // Each non-null, non-empty map with surplus and prompt becomes a Batteries entry, and null
        // or empty maps are skipped. The list is sorted with SortByPower, saved as battery limits,
        // and set on AppParams car info. Any exception is dropped, so binding still completes.
        try {
            ArrayList<Batteries> mBatteriesList = new ArrayList<Batteries>();
            for (Map<String, Integer> batteries : info.getBatteries()) {
                CommonUtils.log("batteries ------------>" + batteries);
                if (batteries != null && batteries.size() != 0) {
                    Batteries mBatteries = new Batteries();
                    mBatteries.setSurplus(batteries.get("surplus"));
                    mBatteries.setPrompt(batteries.get("prompt"));
                    mBatteriesList.add(mBatteries);
                }
            }
            // 对电量进行排序
            Collections.sort(mBatteriesList, new SortByPower());
            BikePreferencesUtils.setBatterysLimit(getActivity(), mBatteriesList);
            AppParams.getInstance().getCarInfo().setmBatteriesList(mBatteriesList);

            for (int i = 0; i < mBatteriesList.size(); i++) {
                CommonUtils.log("sort batteries ----------->" + mBatteriesList.get(i).getPrompt());
            }
        } catch (Exception e) {

        }
    }
}
