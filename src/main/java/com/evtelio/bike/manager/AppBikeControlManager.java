/*
 * Singleton that receives app-level Bluetooth bike events through OnAppBikeCallback and turns them
 * into UI state: connection flags, loading views, toasts, OBD updates, a one-time firmware update
 * check and a reconnection dialog. getInstance(activity) creates the instance; the other accessors
 * only return it and give null before that or after release. Every accessor also refreshes
 * SingletonBTInfo from stored preferences and fetches BikeControlManager. The bind methods
 * register this object with BikeControlManager, which is then told of reconnection and update
 * results. Driving state decides whether a disconnect shows the reconnection dialog or only a
 * toast.
 */
package com.evtelio.bike.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.fragment.ControlFragment;
import com.evtelio.bike.fragment.ControlLandFragment;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bluetoothandroid.bluetooth.BikeBlueToothManager;
import com.evtelio.bluetoothandroid.listener.OnAppBikeCallback;
import com.evtelio.bluetoothandroid.listener.OnBikeCallback;
import com.evtelio.bluetoothandroid.manager.SDKBikeControlManager;
import com.evtelio.bluetoothandroid.pojo.BlueToothResponseInfo;
import com.evtelio.bluetoothandroid.pojo.SingletonBTInfo;
import com.evtelio.bluetoothandroid.view.ReConnBikeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is used to Interactive control result.
 */
public class AppBikeControlManager implements OnAppBikeCallback {

	private static final String TAG = BikeControlManager.class.getSimpleName();
	private static final int NOTIFY_TIMEOUT = 20 * 1000;
	/**
	 * Set only through setBikeActivity; the callbacks here use mActivity instead.
	 */
	BaseActivity bikeActivity;
	/**
	 * Cleared by release, so the next getInstance(activity) builds a new manager bound to that
	 * activity.
	 */
	static AppBikeControlManager instance;
	/** BikeCallback list */
	private List<OnBikeCallback> mOnBikeCallbacks = new ArrayList<OnBikeCallback>();
	/**
	 * Static, and reassigned from BikeControlManager.getInstance() on every accessor call.
	 */
	private static BikeControlManager mBikeControlManager;
	/** preferences util */
	private SharePreferencesManager mPreferencesManager;
	/** whether data has been received */
	private boolean mIsNotify = false;
	/** check for update */
	private boolean mIsCheckedUpdate = false;
	/** Whether to start driving */
	private boolean mStartDriving = false;
	/** is auto connecting ble? */
	private boolean isAutoConnect = false;
	/**
	 * Set true on connect, or on valid data while not driving; reset on disconnect, on timeout and
	 * in init.
	 */
	private boolean isConnect = false;
	/** is reconnection automatically ? */
	private boolean isReConnection = false;
	/** last obd */
	private String lastOBD = "0";
	/** reconnection dialog */
	private Dialog mReconnectionDialog = null;

	/**
	 * Only the activity passed when the singleton is created is kept; later getInstance(activity)
	 * calls leave it unchanged.
	 */
	private BaseActivity mActivity;

	private AppBikeControlManager(BaseActivity activity) {
		mActivity = activity;
		init();
	}

	/**
	 * Synchronized so concurrent first calls create a single instance; the activity argument
	 * matters only on that first creation.
	 */
	public static synchronized AppBikeControlManager getInstance(
			BaseActivity activity) {
		if (instance == null) {
			instance = new AppBikeControlManager(activity);
		}
		initBluetoothModule(EvtelioApplication.getInstance()
				.getApplicationContext());
		return instance;
	}

	/**
	 * Returns null until getInstance(activity) has run, and again after release.
	 */
	public static synchronized AppBikeControlManager getInstance() {
		initBluetoothModule(EvtelioApplication.getInstance()
				.getApplicationContext());
		return instance;
	}

	public void setBikeActivity(BaseActivity activity) {
		bikeActivity = activity;
	}

	/** Instance */
	public static synchronized AppBikeControlManager getBikeControlManager(
			BaseActivity activity) {
		// Ignores the activity argument and behaves like getInstance().
		initBluetoothModule(EvtelioApplication.getInstance()
				.getApplicationContext());
		return instance;
	}

	public boolean isConnect() {
		return isConnect;
	}

	/**
	 * 初始化蓝牙信息
	 */
	private static void initBluetoothModule(Context context) {
		// Copies the context, the stored Bluetooth number and the image URLs into SingletonBTInfo
		// on every accessor call, so changed preferences are picked up on the next call.
		SingletonBTInfo.INSTANCE.setApplicationContext(context);
		SingletonBTInfo.INSTANCE
				.setBikeBluetoothNumber(BikePreferencesUtils
						.getCarBluetoothNumber(context));
		SingletonBTInfo.INSTANCE.setPackageName("com.evtelio.warry");
		SingletonBTInfo.INSTANCE.setBikeImageUrl(BikePreferencesUtils
				.getCarImageUrl(EvtelioApplication.getInstance()
						.getApplicationContext()));
		SingletonBTInfo.INSTANCE.setBikeBrandImage(BikePreferencesUtils
				.getCarBrandImageUrl(EvtelioApplication.getInstance()
						.getApplicationContext()));
		// Keeps the static reference current for the instance methods and the dialog listeners.
		mBikeControlManager = BikeControlManager.getInstance();
	}

	/** init */
	private void init() {

		isConnect = false;

	}

	/** bind service and connect ble */
	public void bindServiceAndConnectBLE() {
		CommonUtils.log("----> bindServiceAndConnectBLE");
		String btName = BikePreferencesUtils
				.getCarBluetoothNumber(EvtelioApplication.getInstance()
						.getApplicationContext());
		// Marks the connection as auto-started and publishes the stored Bluetooth number through
		// AppParams.
		isAutoConnect = true;
		AppParams.getInstance().setBTName(btName);
		// Registration is skipped while isReConnection is true; showReConnectionDialog sets that
		// flag, and valid data or cancelling the dialog clears it.
		if (isReConnection == false) {
			mBikeControlManager.addAppBikeCallBack(this);
		}
	}

	public void bindServiceAndConnectBLEBikeFragment() {
		CommonUtils.log("----> bindServiceAndConnectBLE");
		// Reads preferences through mActivity instead of the application context; otherwise the
		// same as bindServiceAndConnectBLE.
		String btName = BikePreferencesUtils.getCarBluetoothNumber(mActivity);
		isAutoConnect = true;
		AppParams.getInstance().setBTName(btName);
		if (isReConnection == false) {
			mBikeControlManager.addAppBikeCallBack(this);
		}
	}

	/** When driving */
	public boolean isStartDriving() {
		return mStartDriving;
	}

	/** End the drive */
	public void endDriving() {
		// Resets the driving flags and sets mIsCheckedUpdate, so later data packets do not start a
		// firmware check.
		mStartDriving = false;
		mInitUI = true;
		mIsNotify = false;
		mIsCheckedUpdate = true;
	}

	/**
	 * set the first show OBD sts
	 */
	public void setOBDFirstShowSts(boolean show) {
		OBDManager.instance.setOBDFirstShowSts(show);
	}

	/**
	 * is OBD first showing dialog ?
	 */
	public boolean isOBDFirstShow() {
		return OBDManager.instance.isOBDFirstShow();
	}

	// Clear the references
	public void release() {
		// After this, getInstance() returns null until getInstance(activity) is called again.
		mActivity = null;
		instance = null;
		mStartDriving = false;
		isReConnection = false;

	}

	@Override
	public void onAppDisconnected() {
		// Re-arms the OBD first-show flag and resets lastOBD, so the next non-zero code triggers
		// requestOBDCreate again.
		setOBDFirstShowSts(true);
		lastOBD = "0";
		if (isStartDriving()) {
			showReConnectionDialog();
		}
		isConnect = false;

	}

	@Override
	public void onAppDataAvailable(BlueToothResponseInfo data, String json) {
		// Every packet dismisses the loading view, including ones that fail the checks below.
		mActivity.dismissLoadingView();
		mIsNotify = true;
		// Only packets with a non-empty JSON string and at least one Da entry are processed.
		if (data != null && !TextUtils.isEmpty(json)
				&& data.getDa() != null && data.getDa().size() >= 1) {
			isReConnection = false;
			// obd
			dealOBD(data);
			// MD
			AppParams.getInstance().setMd(data.getMd());
			// firmware version
			AppParams.getInstance().setFirmwareVersion(data.getVe());
			BikePreferencesUtils.setFirmwareVersion(
					mActivity.getApplicationContext(), AppParams.getInstance()
							.getFirmwareVersion());
			// default MD
			BikePreferencesUtils.setDefaultMD(
					mActivity.getApplicationContext(), data.getMd());

			if (!mStartDriving && data != null && data.getDa() != null
					&& data.getDa().size() > 0
					&& !mBikeControlManager.isConnect()) {
				// isConnect is set here only when not driving and BikeControlManager reports
				// itself not connected.
				isConnect = true;
			}

			// Runs at most once per instance: the flag starts false, is set true here and is never
			// set back to false.
			if (!mIsCheckedUpdate) {
				mIsCheckedUpdate = true;
				// check for update
				UpdateFirmwareManager fm = new UpdateFirmwareManager(mActivity,
						mActivity, true);
				fm.setUpdateFirmwareManagerListener(new UpdateFirmwareManager.UpdateFirmwareManagerListener() {
					@Override
					public void checkFinish(boolean needUpdate) {
						CommonUtils
								.log("UpdateFirmwareManagerListener -----> checkFinish : "
										+ needUpdate);
						mBikeControlManager.checkBLEFinish(needUpdate);
						// The success toast with the Bluetooth number appears only when no update
						// is needed.
						if (!needUpdate) {
							String connect_success = mActivity.getResources()
									.getString(
											R.string.main_toast_tips_connect_success);
							UIUtils.toastSuccess(mActivity, connect_success
									+ ":\n"
									+ SingletonBTInfo.INSTANCE
											.getBikeBluetoothNumber());
						}
					}

					@Override
					public void updateFinish(boolean isSuccess) {
						CommonUtils
								.log("UpdateFirmwareManagerListener -----> updateFinish : "
										+ isSuccess);
						mBikeControlManager.updateBLEFinish(isSuccess);
					}

					@Override
					public void checkError() {
						CommonUtils
								.log("UpdateFirmwareManagerListener -----> checkError");
						mBikeControlManager.checkBLEError();
						// A failed update check still shows the connect-success toast.
						String connect_success = mActivity.getResources()
								.getString(
										R.string.main_toast_tips_connect_success);
						UIUtils.toastSuccess(mActivity, connect_success
								+ ":\n"
								+ SingletonBTInfo.INSTANCE
										.getBikeBluetoothNumber());
					}
				});
				fm.sendUpdateRequest();
				// Logs the seconds since BikeBlueToothManager.startTime; a 2500 ms gap, for
				// example, logs 2.5.
				long notifyTime = System.currentTimeMillis();
				CommonUtils.log("*****************蓝牙通信成功时间："
						+ ((notifyTime - BikeBlueToothManager.startTime) / 1000.000)
						+ "秒");
			}
		}
	}

	@Override
	public void onAppConnected() {
		// Stores the connected flag in preferences, which isBoundBike reads later.
		BikePreferencesUtils.setConnected(mActivity);
		isConnect = true;
		mActivity.dismissLoadingView();
		
	}

	@Override
	public void onAppLeScanEnd(boolean isFound) {
		if (isAutoConnect == false) {
			isAutoConnect = false;
		}
		// When a reconnection is pending and the scan found nothing, the dialog is shown again and
		// the loading view dismissed; any failed scan clears isAutoConnect.
		if (isReConnection == true && isFound == false) {
			showReConnectionDialog();
			mActivity.dismissLoadingView();
			isAutoConnect = false;

		} else if (isFound == false) {
			isAutoConnect = false;
		}
	}

	@Override
	public void onAppConnectTimeOut() {
		CommonUtils.log("MainActivity ------> onConnectTimeOut");
		isConnect = false;
		// A timeout shows the dialog only during a reconnection attempt.
		if (isReConnection == true) {
			showReConnectionDialog();
		}
	}

	@Override
	public void onAppDisconnect() {
		lastOBD = "0";
		isConnect = false;
		// While driving, reconnection is offered; otherwise only a disconnect toast appears.
		if (isStartDriving()) {
			showReConnectionDialog();
		} else {
			UIUtils.toastFalse(mActivity, R.string.main_toast_tips_disconnect);
		}
	}

	@Override
	public void onAppBindServiceAndConnectBLE() {
		bindServiceAndConnectBLE();
	}

	@Override
	public void onAppBindServiceAndConnectBLEBikeFragment() {

	}

	/** 设置是否开始行驶的标志位 */
	private boolean mInitUI;

	@Override
	public void onAppStartDriving() {
		// Clearing mIsNotify means only packets after the drive starts count as notified.
		mStartDriving = true;
		mInitUI = false;
		mIsNotify = false;

	}

	@Override
	public void onAppOpenLight(boolean open) {
		 
	}

	@Override
	public void onAppSetMDToBike(int md) {
		 
	}

	

	@Override
	public void onAppShiftedGears(int shift) {
		 
	}

	@Override
	public void onAppEndDriving() {
		// Each fragment call is guarded on its own, so a failure in one does not stop the other or
		// endDriving.
		try {
			ControlFragment.setTipGONE();
		} catch (Exception e) {
		}

		try {
			ControlLandFragment.setTipGONE();
		} catch (Exception e) {
		}

		endDriving();
	}

	@Override
	public boolean onAppIsConnect() {
		// Always reports not connected; isConnect() gives this manager's own state.
		return false;
	}


	/**
	 * app release
	 */
	@Override
	public void onAppRelease() {
		release();
	}

	/**
	 * Stores the Su code in OBDManager. The level update is skipped for the all-zero code or when
	 * OBDManager reports no OBD. requestOBDCreate runs only when the code differs from the last
	 * one, so codes A then A trigger it once, and A then B trigger it twice.
	 */
	private void dealOBD(BlueToothResponseInfo data) {
		if (data != null) {
			String obdInfo = data.getSu();
			OBDManager.getObdInfo().setSu(obdInfo);
			CommonUtils.log("OBD String ------------------>" + obdInfo);
			if (!obdInfo.equals("0000000000") && OBDManager.isHavaOBD()) {
				// 设置OBD ICON显示的Level
				OBDManager.setObdErrorLevel(OBDManager.getOBDLevel());
				if (!lastOBD.equals(obdInfo)) {
					OBDManager.instance.requestOBDCreate();
				}
				lastOBD = obdInfo;
			}
		}
	}

	/** 用于显示重连对话框 */
	private void showReConnectionDialog() {
		// Does nothing without an activity. Setting isReConnection makes the bind methods skip
		// registering again.
		if (mActivity != null) {
			isReConnection = true;
			final boolean land = AppParams.getInstance().isLand();

			// Landscape uses a generic two-button dialog and portrait a ReConnBikeDialog; each is
			// built once and reused.
			if (land) {
				if (mReconnectionDialog == null) {
					String title = mActivity.getResources().getString(
							R.string.control_sidconnected);
					String content = mActivity.getResources().getString(
							R.string.control_continueride);
					String cancel = mActivity.getResources().getString(
							R.string.bltmanager_search_bl_dialog_cancel);
					String ok = mActivity.getResources().getString(
							R.string.control_reconnect);
					mReconnectionDialog = UIUtils.createDialog(mActivity,
							title, content, cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mBikeControlManager.cancelReconnection();
									dialog.dismiss();
									isReConnection = false;
								}
							}, ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									String btName = BikePreferencesUtils
											.getCarBluetoothNumber(mActivity);
									CommonUtils
											.log("showReConnectionDialog ---> do reconnection, btAddress :"
													+ btName);
									// A new bind through the SDK manager starts only if a
									// Bluetooth number is stored, but BikeControlManager is always
									// told of the click.
									if (!TextUtils.isEmpty(btName)) {
										SDKBikeControlManager.getInstance()
												.bindServiceAndConnectBLE();
										mActivity.showLoadingView();
									}
									mBikeControlManager.doClickReconnection();
									dialog.dismiss();
								}
							});
					// Outside touches cannot dismiss it; the back and search keys act like cancel
					// and are consumed.
					mReconnectionDialog.setCanceledOnTouchOutside(false);
					mReconnectionDialog
							.setOnKeyListener(new DialogInterface.OnKeyListener() {

								@Override
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									boolean result = false;
									if (keyCode == KeyEvent.KEYCODE_BACK
											|| keyCode == KeyEvent.KEYCODE_SEARCH) {
										isReConnection = false;
										mBikeControlManager
												.cancelReconnection();
										dialog.dismiss();
										result = true;
									}
									return result;
								}
							});
				}
				// BikeControlManager receives the dialog before it is shown, and a dialog already
				// showing is not shown again.
				if (!mReconnectionDialog.isShowing()) {
					mBikeControlManager
							.shouwReconnectionDialog(mReconnectionDialog);
					mReconnectionDialog.show();

				}
			} else {
				// Portrait dialog with the same reconnect and cancel behaviour as the landscape
				// one.
				if (dialog == null) {
					dialog = new ReConnBikeDialog(mActivity);
					ReConnBikeDialog.Builder builder = new ReConnBikeDialog.Builder(mActivity);
					builder.setPositiveButton(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							String btName = BikePreferencesUtils
									.getCarBluetoothNumber(mActivity);
							CommonUtils
									.log("showReConnectionDialog ---> do reconnection, btAddress :"
											+ btName);
							if (!TextUtils.isEmpty(btName)) {
								SDKBikeControlManager.getInstance()
										.bindServiceAndConnectBLE();
								mActivity.showLoadingView();
							}
							mBikeControlManager.doClickReconnection();
							dialog.dismiss();
						}
					});

					builder.setCloseButton(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mBikeControlManager.cancelReconnection();
							dialog.dismiss();
							isReConnection = false;
						}
					});
					dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							boolean result = false;
							if (keyCode == KeyEvent.KEYCODE_BACK
									|| keyCode == KeyEvent.KEYCODE_SEARCH) {
								mBikeControlManager.cancelReconnection();
								dialog.dismiss();
								isReConnection = false;
								result = true;
							}
							return result;
						}
					});
				}
				// Same show rule as the landscape dialog: hand it to BikeControlManager, then show
				// it only if it is not already visible.
				if (!dialog.isShowing()) {
					mBikeControlManager.shouwReconnectionDialog(dialog);
					dialog.show();
				}
			}
		}

	}

	/**
	 * Each step is guarded because either dialog may still be null. After dismissing,
	 * showReConnectionDialog shows the dialog for the current orientation again, reusing the built
	 * instance.
	 */
	public void dismissDialog() {
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
		try {
			mReconnectionDialog.dismiss();
		} catch (Exception e) {
		}
		try {
			showReConnectionDialog();
		} catch (Exception e) {
		}

	}

	// 判断是否绑定过车辆
	public boolean isBoundBike() {
		// False without an activity; otherwise the connected flag saved by onAppConnected.
		return mActivity != null ? BikePreferencesUtils
				.getConnected(mActivity.getApplicationContext()) : false;
	}

	// 提供是否自动重连
	public boolean isReConnection() {
		return isReConnection;
	}

	/**
	 * Portrait reconnection dialog, created lazily by showReConnectionDialog.
	 */
	ReConnBikeDialog dialog;
}
