/*
 * Checks a server for newer bike firmware, downloads the firmware as text and streams it to the
 * bike over Bluetooth in space-separated chunks. sendUpdateRequest starts the chain. The version
 * reply leads to getFirmware, whose text reply leads to checkUpdate and the upgrade prompt.
 * Accepting the prompt opens the progress dialog and calls update, which waits for the bike's
 * ready reply before UpdateFirmwareThread sends the first chunk. Each acknowledged write sends the
 * next chunk from the write callback, and results reach mHandler as messages. Outcomes go to
 * UpdateFirmwareManagerListener, and mIsHomeCheck turns off the loading dialog and network error
 * tip for silent checks.
 */
package com.evtelio.bike.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.FirwareInfo;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.Misc;
import com.evtelio.bike.util.ScreenWindowUtils;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.view.CustomDialog;
import com.evtelio.bike.view.DownloadProgressDialog;
import com.evtelio.bike.view.LoadingProgressDialog;
import com.evtelio.bluetoothandroid.bluetooth.BikeBlueToothManager;
import com.evtelio.bluetoothandroid.pojo.BlueToothRequstInfo;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Holds the state of one check-and-flash cycle. The chunk fields and flags are shared between the
 * Bluetooth callback, UpdateFirmwareThread and mHandler.
 */
public class UpdateFirmwareManager {

    private Activity mActivity;
    /**
     * Message codes handled by mHandler. UPDATE refreshes the progress bar, UPDATE_FINISH and
     * UPDATE_ERROR end the flash, and UPDATE_RETRY is posted when a chunk is resent but triggers
     * no action.
     */
    private static final int UPDATE = 1;
    private static final int UPDATE_FINISH = 2;
    private static final int UPDATE_ERROR = 3;
    private static final int UPDATE_RETRY = 4;

    /**
     * UPDATE_CANCEL stops a flash, or for a forced update goes through the double-press exit.
     * TIME_OUT is the wait in milliseconds for the bike's ready reply in update().
     */
    private static final int UPDATE_CANCEL = 5;
    private static final int TIME_OUT = 10000;
    /**
     * Server reply from sendUpdateRequest. It is null until a successful version check, and
     * isUpdate() returns false while it is null.
     */
    private FirwareInfo mFirwareInfo;
    /**
     * Raw firmware text from getFirmware. It must contain "<f>" to be accepted, and it is later
     * split on single spaces into chunks.
     */
    private String mFirmWareCotnent;
    /**
     * Once true, UpdateFirmwareThread writes no further chunks. Nothing here sets it back to
     * false, so after a cancel or exit this manager sends no more chunks.
     */
    private boolean cancelUpdate = false;

    private DownloadProgressDialog mProgressDialog;
    private LoadingProgressDialog mLoadingDialog;
    private Dialog mNoticeDialog;
    private CustomDialog.Builder mBuilder;

    /**
     * Percentage written by the Bluetooth write callback and read by mHandler on UPDATE.
     */
    private int progress;
    /**
     * fws holds the chunks. length and count are floats so that count / length gives a fraction.
     * point is the index of the chunk being sent, and count and point always move together.
     */
    private String[] fws;
    private float length;
    private float count;
    private int point;
    /**
     * Set either when the bike answers "R" or when the timeout gives up, so whichever comes second
     * is ignored.
     */
    private boolean isReady;
    /**
     * Static, so only one upgrade prompt is shown across all instances. It is cleared when the
     * prompt is accepted, declined or fails to open.
     */
    private static boolean isShowUpgradeDialog = false;
    private BikeBlueToothManager mManager;

    /**
     * When true the check runs silently, with no loading dialog and no network-failure tip.
     */
    private boolean mIsHomeCheck = false;

    /**
     * checkFinish reports whether newer firmware was found, updateFinish whether a flash
     * completed, and checkError a failed or unusable server reply.
     */
    public interface UpdateFirmwareManagerListener {
        void checkFinish(boolean isNew);

        void updateFinish(boolean isUpdate);

        void checkError();
    }

    private UpdateFirmwareManagerListener mListener;

    /**
     * Constructor for a non-silent check.
     */
    public UpdateFirmwareManager(Activity activity) {
        this.mActivity = activity;
        mIsHomeCheck = false;
        mManager = BikeBlueToothManager.getInstant(activity);
    }

    /**
     * Chooses the activity that hosts the dialogs from the top activity of the current task.
     * BikeActivity on top means mB is used; anything else means activity. The Bluetooth manager is
     * taken from activity in every case.
     */
    public UpdateFirmwareManager(Activity activity, Activity mB, boolean isCheckNew) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo cinfo = runningTaskInfos.get(0);
        ComponentName component = cinfo.topActivity;
        Log.e("current activity is ", component.getClassName());
        if ("com.evtelio.bike.activity.HomeActivity".equals(component.getClassName())) {
            this.mActivity = activity;
        } else if ("com.evtelio.bike.activity.BikeActivity".equals(component.getClassName())) {
            this.mActivity = mB;
        } else {
            this.mActivity = activity;
        }
        mIsHomeCheck = isCheckNew;
        mManager = BikeBlueToothManager.getInstant(activity);
    }

    /**
     * Same as the first constructor, except that mCheckNew decides whether the check is silent.
     */
    public UpdateFirmwareManager(Activity activity, boolean mCheckNew) {
        this.mActivity = activity;
        mIsHomeCheck = mCheckNew;
        mManager = BikeBlueToothManager.getInstant(activity);
    }

    public void setUpdateFirmwareManagerListener(UpdateFirmwareManagerListener listener) {
        this.mListener = listener;
    }

    /**
     * Built without a Looper, so it runs on the thread that creates the manager. The write
     * callback and the thread post messages here so that dialogs, toasts and listener calls happen
     * on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE:
                    mProgressDialog.setProgress(progress);
                    break;
                case UPDATE_FINISH:
                    try {
                        // Prompts the user to allow notifications if they are off. Any error here
                        // is swallowed so the rest of the finish path still runs.
                        if (!Misc.isNotificationEnabled(mActivity)) {
                            showDialog();
                        }
                    } catch (Exception ex) {

                    }
                    mProgressDialog.setProgress(100);
                    CommonUtils.log("UpdateFirmware ------> DOWNLOAD_FINISH");
                    // Records the flashed version as current, so a later isUpdate() sees no newer
                    // firmware.
                    AppParams.getInstance().setFirmwareVersion(mFirwareInfo.getLatest_firmware_version());
                    dismissDialog();
                    UIUtils.toastSuccess(mActivity, R.string.firmware_update_toast_tip_success);
                    // The bike is disconnected before the listener hears of success and before the
                    // manager is told the flash is over.
                    if (mManager != null) {
                        mManager.disconnect();
                    }
                    if (mListener != null) {
                        mListener.updateFinish(true);
                    }
                    if (mManager != null) {
                        mManager.setUpdateFirmwareFinish();
                    }
                    try {
                        ScreenWindowUtils.clearKeepScreenOn(mActivity);
                    } catch (Exception e) {
                        CommonUtils.log(e.getLocalizedMessage());
                    }
                    break;
                case UPDATE_ERROR:
                    UIUtils.toastFalse(mActivity, R.string.firmware_update_toast_tip_fail);
                    if (mListener != null) {
                        mListener.updateFinish(false);
                    }
                    if (mManager != null) {
                        mManager.setUpdateFirmwareFinish();
                    }
                    try {
                        ScreenWindowUtils.clearKeepScreenOn(mActivity);
                    } catch (Exception e) {
                        CommonUtils.log(e.getLocalizedMessage());
                    }
                    break;
                case UPDATE_RETRY:
                {}
                break;
                case UPDATE_CANCEL:
                    // For a forced update, cancelling goes through the double-press exit instead
                    // of stopping the flash.
                    if (mFirwareInfo.isForceUpdate()) {
                        exitApp(mProgressDialog);
                    } else {
                        // Setting cancelUpdate first stops further chunk writes. join() then waits
                        // on this thread for UpdateFirmwareThread.run(), which returns right after
                        // sending the first chunk.
                        cancelUpdate = true;
                        try {
                            mUpdateFirmware.join();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UIUtils.toastFalse(mActivity, R.string.firmware_update_toast_tip_cancel);
                        mProgressDialog.dismiss();
                        if (mListener != null) {
                            mListener.updateFinish(false);
                        }
                    }
                    // Both cancel paths release the manager's update state and the keep-screen-on
                    // flag.
                    if (mManager != null) {
                        mManager.setUpdateFirmwareFinish();
                    }
                    try {
                        ScreenWindowUtils.clearKeepScreenOn(mActivity);
                    } catch (Exception e) {
                        CommonUtils.log(e.getLocalizedMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks the user to enable notifications unless they chose not to be reminded. The negative
     * button stores that choice through setNoticeUpdate, so later calls show nothing.
     */
    private void showDialog() {
        if (!BikePreferencesUtils.getNoticeUpdate(EvtelioApplication.getInstance().getApplicationContext())) {
            new CustomDialog(mActivity);
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            builder.setTitle("现在无法收到“固件更新”通知。请设置为允许“轻客”使用“通知”功能。");
            builder.setPositiveButton(R.string.etfragment_btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("不再提醒", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BikePreferencesUtils.setNoticeUpdate(EvtelioApplication.getInstance().getApplicationContext(
                    ), true);
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Called after a valid firmware file arrives. If isUpdate() passes, it shows the upgrade
     * prompt and reports checkFinish(true). Otherwise it clears "new_firmware_version" in
     * "times_tamp_preferences" and reports checkFinish(false).
     */
    public void checkUpdate() {
        if (isUpdate()) {
            showNoticeDialog();
            if (mListener != null) {
                mListener.checkFinish(true);
            }
        } else {
            SharedPreferences sp  = mActivity.getSharedPreferences("times_tamp_preferences",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("new_firmware_version",false);
            editor.commit();
            if (mListener != null) {
                mListener.checkFinish(false);
            }
        }
    }

    /**
     * Parses both versions as doubles and says yes only when the latest is strictly greater and
     * the bike is not being driven. For example, "26" against "25" gives true unless
     * isStartDriving() is true. This compares with getFirmwareVersion(), whereas
     * appVersionRequestListnner compares with getVe(). A null or non-numeric version makes the
     * parse throw, and the result stays false.
     */
    private boolean isUpdate() {
        boolean result = false;
        if (mFirwareInfo != null) {
            try {
                double latestFirmware = Double.valueOf(mFirwareInfo.getLatest_firmware_version());
                double currentFirmware = Double.valueOf(AppParams.getInstance().getFirmwareVersion());

                CommonUtils.log("mFirwareInfo.getVersion() : " + mFirwareInfo.getLatest_firmware_version());

                CommonUtils.log("AppParams.getInstance().getFirmwareVersion() : "
                        + AppParams.getInstance().getFirmwareVersion());

                if (latestFirmware > currentFirmware) {
                    BikeControlManager bm = BikeControlManager.getInstance();
                    if (bm != null && bm.isStartDriving()) {
                        return result;
                    }
                    result = true;
                }
            } catch (Exception ex) {

            }
        }
        return result;
    }

    /**
     * Builds the upgrade prompt only while the static isShowUpgradeDialog is false.
     */
    private void showNoticeDialog() {
        try {
            if (!isShowUpgradeDialog) {
                isShowUpgradeDialog = true;

                mBuilder = new CustomDialog.Builder(mActivity);
                double newVersion = Double.valueOf(mFirwareInfo.getLatest_firmware_version());
                mBuilder.setTitle(mActivity.getString(R.string.bicycle_newfirmwareupadte).toString());
                // The subtitle shows the version divided by 10, so "25" is shown as 2.5.
                mBuilder.setTitle_2(String.valueOf(newVersion / 10));

                mBuilder.setMessage(mActivity.getString(R.string.bicycle_upgradepenchanced).toString());
                mBuilder.setPositiveButton(R.string.bicycle_upgrade, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isShowUpgradeDialog = false;
                        dialog.dismiss();
                        showDownloadDialog();
                    }
                });

                // A forced update gets no cancel button, so the only ways out are accepting or the
                // back key.
                if (!mFirwareInfo.isForceUpdate()) {
                    mBuilder.setNegativeButton(R.string.bicycle_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isShowUpgradeDialog = false;
                            dialog.dismiss();
                            if (mListener != null) {
                                mListener.updateFinish(false);
                            }
                        }
                    });
                }
                mNoticeDialog = mBuilder.create();
                mNoticeDialog.setCanceledOnTouchOutside(false);
                mNoticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Every key is consumed. A back-key press either starts the double-press
                        // exit for a forced update or acts like the cancel button.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (mFirwareInfo.isForceUpdate()) {
                                exitApp(dialog);
                            } else {
                                isShowUpgradeDialog = false;
                                dialog.dismiss();
                                if (mListener != null) {
                                    mListener.updateFinish(false);
                                }
                            }
                        }
                        return true;
                    }
                });
                mNoticeDialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            isShowUpgradeDialog = false;
            e.printStackTrace();
        } catch (NumberFormatException e) {
            isShowUpgradeDialog = false;
            e.printStackTrace();
        }

    }

    /**
     * Opens the progress dialog, starts the handshake with update() and keeps the screen on until
     * a handler path or the timeout clears it.
     */
    private void showDownloadDialog() {
        mProgressDialog = new DownloadProgressDialog(mActivity);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Swallows every key, so the back key cannot close the dialog during a flash.
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                }
                return true;
            }
        });
        mProgressDialog.show();
        mProgressDialog.setTitle(mActivity.getResources().getString(R.string.firmware_update_dialog_title));
        mProgressDialog.setMessage(mActivity.getResources().getString(R.string.firmware_update_dialog_message));

        mProgressDialog.setCancelBtnLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mProgressDialog.setOkBtnLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Looks the field up on the superclass of DownloadProgressDialog. If the
                    // lookup or the set fails, the exception is printed and nothing else happens.
                    Field field = mProgressDialog.getClass().getSuperclass().getDeclaredField(
                            "mShowing");
                    field.setAccessible(true);
                    // 将mShowing变量设为false，表示对话框已关闭
                    field.set(mProgressDialog, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        update();
        try {
            ScreenWindowUtils.keepScreenOn(mActivity);
        } catch (Exception e) {
            CommonUtils.log(e.getLocalizedMessage());
        }
    }

    /**
     * Sends the update request to the bike and waits up to TIME_OUT ms for a reply starting with
     * "R". The first such reply starts UpdateFirmwareThread. Nothing happens if no firmware info
     * was fetched.
     */
    private void update() {
        if (mFirwareInfo != null) {
            isReady = false;
            SharedPreferences shared = mActivity.getSharedPreferences("phone", 0);
            // The stored "User_MD" int, 0 when absent, goes into the request as text along with
            // the target version.
            String MD = String.valueOf(shared.getInt("User_MD", 0));
            BlueToothRequstInfo info = new BlueToothRequstInfo("0", "0", "0", MD,
                    mFirwareInfo.getLatest_firmware_version());
            mManager.startToUpdateFirmware(info, new BikeBlueToothManager.OnGattWriteLisener() {
                @Override
                public void onCharacteristicWrite(String result, boolean isValid) {
                    if (result != null && !TextUtils.isEmpty(result)) {
                        CommonUtils.log("updatefirmwareManager -----> update : " + result);
                        // isReady stops a second "R" from starting another thread, and it also
                        // blocks an "R" that arrives after the timeout.
                        if (result.startsWith("R") && !isReady) {
                            isReady = true;
                            startUpdate();
                        }
                    }
                }
            });
            // Runs on mHandler after 10 s. If no ready reply came, it closes the progress dialog
            // and reports updateFinish(false) when the dialog was showing, toasts the failure and
            // releases the update state. Setting isReady then makes a late "R" reply ignored.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isReady) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            try {
                                mProgressDialog.dismiss();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            if (mListener != null) {
                                mListener.updateFinish(false);
                            }
                        }
                        UIUtils.toastFalse(mActivity, R.string.firmware_update_toast_tip_fail);
                        isReady = true;
                        if (mManager != null) {
                            mManager.setUpdateFirmwareFinish();
                        }
                        try {
                            ScreenWindowUtils.clearKeepScreenOn(mActivity);
                        } catch (Exception e) {
                            CommonUtils.log(e.getLocalizedMessage());
                        }
                    }
                }
            }, TIME_OUT);
        }
    }

    /**
     * Set by startUpdate and joined on UPDATE_CANCEL.
     */
    private UpdateFirmwareThread mUpdateFirmware;

    private void startUpdate() {
        CommonUtils.log("updatefirmwareManager -----> startUpdate ");
        mUpdateFirmware = new UpdateFirmwareThread();
        mUpdateFirmware.start();
    }

    /**
     * Sends only the first chunk. Every later chunk is sent from mOnGattWriteLisener as the bike
     * answers the previous one.
     */
    private class UpdateFirmwareThread extends Thread {
        private String sendValue;
        @Override
        public void run() {
            try {
                if (!TextUtils.isEmpty(mFirmWareCotnent)) {
                    CommonUtils.log("firmware getVersion:" + mFirwareInfo.getLatest_firmware_version());
                    // Chunks are separated by single spaces, so "a b c" gives three chunks and a
                    // length of 3.
                    fws = mFirmWareCotnent.split(" ");
                    CommonUtils.log("fws.length : " + fws.length);

                    length = fws.length;
                    count = 0;
                    point = 0;
                    CommonUtils.log("-------------------------");

                    sendValue = fws[point];
                    updateFirmware(sendValue);

                    CommonUtils.log("---------");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void updateFirmware(String value) {
            // When cancelUpdate is set the write is skipped. That ends the chain, since the next
            // chunk is only sent from a write callback.
            if (!cancelUpdate) {
                CommonUtils.log("UM ----> writeCharacteristic -----> value : " + value);
                mManager.updateFirmware(value, mOnGattWriteLisener);
                CommonUtils.log("UM ---------------------------");
            }
        }

        private BikeBlueToothManager.OnGattWriteLisener mOnGattWriteLisener = new BikeBlueToothManager.OnGattWriteLisener() {
            @SuppressLint("NewApi")
            @Override
            public void onCharacteristicWrite(String result, boolean isValid) {
                // Callbacks with isValid false are ignored and send nothing.
                if (isValid) {
                    CommonUtils.log("UM ----> mOnGattWriteLisener ---> point : " + point + " / length : "
                            + length + " / result : " + result);
                    CommonUtils.log(" ");

                    count++;
                    point++;
                    // Progress is the share of chunks acknowledged; for example, 50 of 200 gives
                    // 25.
                    progress = (int) (((count / length) * 100));

                    // A reply starting with "F" ends the flash. "K" acknowledges the chunk and
                    // moves on. Anything else undoes the step so the same chunk is resent.
                    if (result.startsWith("F")) {
                        mHandler.sendEmptyMessage(UPDATE_FINISH);
                    } else {
                        if (result.startsWith("K")) {
                            mHandler.sendEmptyMessage(UPDATE);
                        } else {
                            // not acknowledged: resend the same chunk
                            count--;
                            point--;
                            mHandler.sendEmptyMessage(UPDATE_RETRY);
                        }

                        // At this point, point is the next chunk after "K" or the same chunk on a
                        // retry.
                        if (fws != null) {
                            sendValue = fws[point];
                            updateFirmware(sendValue);
                        } else {
                            mHandler.sendEmptyMessage(UPDATE_ERROR);
                        }
                    }
                }
            }
        };
    }

    /**
     * Starts a check. It shows a loading dialog unless the check is silent, then GETs the firmware
     * info for the stored bike id and registration id with a timeout of 10, parsed into
     * FirwareInfo.
     */
    public void sendUpdateRequest() {
        if (!mIsHomeCheck) {
            mLoadingDialog = new LoadingProgressDialog(mActivity);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
        }
        CoreNetRequest request = new CoreNetRequest(URLConstant.HTTPS_GET_BLUETOOTH_VERSION, appVersionRequestListnner);
        request.setMothed("get");
        request.put("bike_id", BikePreferencesUtils.getCarNumber(mActivity));
        request.put("terminal", BikePreferencesUtils.getRegistrationId(mActivity));
        request.setTimeout(10);
        NetworkManager.getInstance().sendRequest(request, new TypeToken<FirwareInfo>() {
        }.getType());

    }

    /**
     * Handles the version reply. It compares the latest version with AppParams.getVe() as integers
     * and downloads the firmware file only when it is newer; for example, "26" against "25" calls
     * getFirmware. Missing data or a missing version reports checkError, and an equal or older
     * version reports checkFinish(false).
     */
    private OnRequestListener appVersionRequestListnner = new OnRequestListener() {

        @Override
        public void onResult(Session session) {
            if (CommonUtils.isReturnDataSuccess(session)) {
                mFirwareInfo = (FirwareInfo) session.getResponse().getData();
                if (mFirwareInfo == null) {
                    if (mListener != null) {
                        mListener.checkError();
                    }
                    if (!mIsHomeCheck && mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                        mLoadingDialog = null;
                    }
                    return;
                }
                // Empty version strings stay null, so they lead to checkError below.
                Integer latestVersion = null;
                if (!TextUtils.isEmpty(mFirwareInfo.getLatest_firmware_version())) {
                    latestVersion = Integer.valueOf(mFirwareInfo.getLatest_firmware_version());
                }
                Integer currentVersion = null;
                if (!TextUtils.isEmpty(AppParams.getInstance().getVe())) {
                    currentVersion = Integer.valueOf(AppParams.getInstance().getVe());
                }
                CommonUtils
                        .log("UpdateFirmwareManger ---> " + "latestVersion :" + latestVersion + " / " + "currentVersion :"
                                + currentVersion);

                if (latestVersion != null && currentVersion != null) {

                    if (latestVersion > currentVersion) {
                        CommonUtils.log("UpdateFirmwareManger ---> " + "firware url :" + mFirwareInfo.getUrl());
                        getFirmware(mFirwareInfo.getUrl());
                    } else {
                        CommonUtils.log("UpdateFirmwareManger ---> 当前固件版本为最新！");
                        if (mListener != null) {
                            mListener.checkFinish(false);
                        }
                    }
                } else {
                    if (mListener != null) {
                        mListener.checkError();
                    }
                }

            } else {
                if (!mIsHomeCheck) {
                    CommonUtils.accessNetWorkFailtureTip(mActivity, session);
                }
                if (mListener != null) {
                    mListener.checkError();
                }
            }
            // Closes the loading dialog at the end of each path except the null-data one, which
            // already closed it and returned.
            if (!mIsHomeCheck && mLoadingDialog.isLoading()) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
        }
    };

    /**
     * Needs two calls within 2000 ms. The first shows the back_exit toast and records the time.
     * The second closes the dialog, stops chunk writes and exits the app. mExitTime starts at 0,
     * so the first call on a manager only shows the toast.
     */
    public void exitApp(DialogInterface dialog) {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            UIUtils.toastFalse(mActivity, mActivity.getResources().getString(R.string.back_exit));
            mExitTime = System.currentTimeMillis();
            CommonUtils.log("---------------do not exit-------------");
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
            cancelUpdate = true;
            CommonUtils.log("--------------- exit-------------");
            EvtelioApplication.getInstance().exit();
            EvtelioApplication.getInstance().finishAllActivity();
        }
    }

    long mExitTime;

    /**
     * Closes the upgrade prompt, and closes the progress dialog when its isLoading() reports true.
     * Errors while dismissing the progress dialog are swallowed.
     */
    public void dismissDialog() {
        if (mNoticeDialog != null) {
            mNoticeDialog.dismiss();
            mNoticeDialog = null;
        }
        if (mProgressDialog != null) {
            if (mProgressDialog.isLoading()) {
                try {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }
        }
    }

    /**
     * Downloads the firmware file as a string. Only text containing "<f>" goes on to checkUpdate.
     * Anything else toasts a failure, reports checkError and closes the loading dialog.
     */
    private void getFirmware(String url) {
        CoreNetRequest request = new CoreNetRequest(url, new OnRequestListener() {

            @Override
            public void onResult(Session session) {
                mFirmWareCotnent = session.getResponse().getResult();
                if (!TextUtils.isEmpty(mFirmWareCotnent) && mFirmWareCotnent.contains("<f>")) {
                    checkUpdate();
                } else {

                    UIUtils.toastFalse(mActivity, R.string.firmware_update_toast_tip_get_firmware_fail);
                    if (mListener != null) {
                        mListener.checkError();
                    }
                    if (!mIsHomeCheck && mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                        mLoadingDialog = null;
                    }
                }
            }
        });
        request.setLocaleParame(false);
        request.setMothed("get");
        request.setTimeout(10);
        NetworkManager.getInstance().sendRequest(request, new TypeToken<String>() {
        }.getType());
    }
}
