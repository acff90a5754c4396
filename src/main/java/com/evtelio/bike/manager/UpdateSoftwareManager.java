/*
 * Fetches the latest app version from the server, compares it with the installed version, and
 * walks the user through a prompt, an APK download and the system installer. The flow runs
 * sendAppUpdateRequest, then appVersionRequestListnner, checkUpdate and isUpdate, then
 * showNoticeDialog, showDownloadDialog and downloadApkThread, and ends in installApk. The download
 * thread shares cancelUpdate, mConnection and progress with the UI thread and reports back only
 * through mHandler messages. The listener gets true when there is no update, the user declines or
 * the user cancels, and false on request or download failures. A forced update turns back and
 * cancel presses into the double-press exit in exitApp.
 */
package com.evtelio.bike.manager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import com.evtelio.bike.pojo.AppInfo;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.FileUtil;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.view.CustomDialog;
import com.evtelio.bike.view.DownloadProgressDialog;
import com.evtelio.bike.view.LoadingProgressDialog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateSoftwareManager{
	
	/**
	 * Message codes carried in Message.what from the download thread to mHandler.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_ERROR = 3;
	private static final int DOWNLOAD_NO_SDCARD = 4;

	/** 服务器返回的版本信息 */
	private AppInfo mAppInfo;
	/** 下载保存路径 */
	private String mSavePath = FileUtil.getCacheFilePath();
	/** 记录进度条数量 */
	private int progress;
	/** 是否取消更新 */
	private volatile boolean cancelUpdate = false;
	/**
	 * Written by the download thread and read by the cancel handlers on the UI thread. This lets a
	 * cancel disconnect the connection the thread is reading from.
	 */
	private volatile HttpURLConnection mConnection;

	private Context mContext;
	private String mAppName;
	/** 更新提示框*/
	private Dialog mNoticeDialog;
	private DownloadProgressDialog mProgressDialog;
	/** 是否为首页自动检测（不显示加载框和提示）*/
	private boolean mIsHomeCheck = false;
	/**
	 * Sent as the "app" request parameter in sendAppUpdateRequest.
	 */
	private String EvtelioApp = "2";
	private String KupperApp = "4";
	
	private CustomDialog.Builder mBuilder;
	private downloadApkThread mDownloadingApk;
	private UpdateSoftwareManagerListener mListener;

	public interface UpdateSoftwareManagerListener {
		void checkUpdateFinish(boolean result);
	}

	/**
	 * Use this when AppInfo is already known, so checkUpdate can be called directly. paramAppInfo
	 * must be non-null because the file name is built from its version here.
	 */
	public UpdateSoftwareManager(Context paramContext, AppInfo paramAppInfo) {
		super();
		this.mContext = paramContext;
		this.mAppInfo = paramAppInfo;
		mAppName = getAppName(mAppInfo.getDownload_url()); 
	}

	/**
	 * Leaves mAppInfo and mAppName unset, so sendAppUpdateRequest must run before anything else.
	 */
	public UpdateSoftwareManager(Context paramContext) {
		this.mContext = paramContext;
		this.mIsHomeCheck = false;
	}
	
	public UpdateSoftwareManager(Context paramContext, boolean isHomeCheck) {
		this.mContext = paramContext;
		this.mIsHomeCheck = isHomeCheck;
	}
	
	public void setUpdateSoftwareManagerListener(UpdateSoftwareManagerListener listener){
		mListener = listener;
	}

	/**
	 * 检查是否需要更新版本.
	 */
	public void checkUpdate() {
		if (isUpdate()) {
			// 显示提示对话框
			showNoticeDialog();
		} else {
			// Clears the stored new-version flag, so other readers of this preference stop
			// treating an update as pending.
			SharedPreferences sp = mContext.getSharedPreferences("times_tamp_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("new_app_version", false);
			editor.commit();
			
			if (!mIsHomeCheck) {
				UIUtils.toastSuccess(mContext, mContext.getResources().getString(R.string.soft_update_no));
			}
			if (mListener != null) {
				mListener.checkUpdateFinish(true);
			}
		}
	}
	/**
	 * 检查软件是否有更新版本
	 */
	private boolean isUpdate() {
		if (mAppInfo != null) {
			CommonUtils.log("mAppInfo.getVersion" + mAppInfo.getVersion());
			CommonUtils.log("CommonUtils.getVersionCode(mContext)" + CommonUtils.getVersionName(mContext));
			
			String[] netVersion = mAppInfo.getVersion().split("\\.");
			String[] localVersion = CommonUtils.getVersionName(mContext).split("\\.");
			for (int i = 0; i < Math.max(netVersion.length, localVersion.length); i++) {
				if (versionPart(netVersion, i) > versionPart(localVersion, i)) {
					return true;
				} else if (versionPart(netVersion, i) < versionPart(localVersion, i)) {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Maps an index past the end, or a non-numeric part such as "3-beta", to 0. Parsing therefore
	 * never throws.
	 */
	private int versionPart(String[] parts, int i) {
		if (i >= parts.length) {
			return 0;
		}
		try {
			return Integer.parseInt(parts[i].trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Accepts null and only prints close errors, so the cleanup in the finally block continues
	 * past a failed close.
	 */
	private void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog() {
		// BadTokenException is raised when the context's window is gone. In that case no dialog
		// appears and the listener is not called.
		try {
			mBuilder = new CustomDialog.Builder(mContext);
			mBuilder.setTitle(mContext.getString(R.string.soft_update_title).toString());
			mBuilder.setMessage(mAppInfo.getUpdate_info());
			// 更新
			mBuilder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// 显示下载对话框
					showDownloadDialog();
				}
			});
			// With a forced update only the update button exists, so the user cannot dismiss the
			// prompt and carry on.
			if (!mAppInfo.isForceUpdate()) {
				// 稍后更新
				mBuilder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (mListener != null) {
							mListener.checkUpdateFinish(true);
						}
					}
				});
			}
			mNoticeDialog = mBuilder.create();
			mNoticeDialog.setCanceledOnTouchOutside(false);
			// Returning true for every key makes the dialog consume all key events. Only back on
			// ACTION_DOWN gets handled.
			mNoticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						if (mAppInfo.isForceUpdate()) {
							exitApp(dialog);
						} else {
							dialog.dismiss();
							if (mListener != null) {
								mListener.checkUpdateFinish(true);
							}
						}
					}
					return true;
				}
			});
			mNoticeDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog() {
		// 构造软件下载对话框
		mProgressDialog = new DownloadProgressDialog(mContext);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Back key handling. cancelUpdate is set before the disconnect so that the IOException the
		// thread may hit is not reported as a download error. join() blocks the UI thread until
		// run() returns.
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (mAppInfo.isForceUpdate()) {
						exitApp(dialog);
					} else {
						// 取消更新
						cancelUpdate = true;
						try {
							if (mConnection != null) mConnection.disconnect();
							mDownloadingApk.join();
						} catch (Exception e) {
							e.printStackTrace();
						}
						UIUtils.toastFalse(mContext,R.string.update_soft_manager_cancel_update);
						mProgressDialog.dismiss();
						if (mListener != null) {
							mListener.checkUpdateFinish(true);
						}
					}
				}
				return true;
			}
		});
		mProgressDialog.show();
		// Starts in download mode. mHandler switches the dialog to install mode when
		// DOWNLOAD_FINISH arrives.
		mProgressDialog.setDownloadState();
		// The cancel button follows the same steps as the back key above.
		mProgressDialog.setCancelBtnLinstener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAppInfo.isForceUpdate()) {
					exitApp(mProgressDialog);
				} else {
					// 取消更新
					cancelUpdate = true;
					try {
						if (mConnection != null) mConnection.disconnect();
						mDownloadingApk.join();
					} catch (Exception e) {
						e.printStackTrace();
					}
					UIUtils.toastFalse(mContext,R.string.update_soft_manager_cancel_update);
					mProgressDialog.dismiss();
					if (mListener != null) {
						mListener.checkUpdateFinish(true);
					}
				}
			}
		});
		// The OK button re-runs installApk, which lets the user launch the installer again after
		// leaving it.
		mProgressDialog.setOkBtnLinstener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				installApk(); // 安装apk
				// 通过反射阻止对话框在点击后关闭
				try {
					// Sets the private mShowing field declared on the dialog's direct superclass
					// to false via reflection. Any failure, such as a missing field, is only
					// printed, and the install has already been launched by then.
					Field field = mProgressDialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(mProgressDialog, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The thread starts only after all listeners are attached, so mDownloadingApk is set
		// before any cancel can reach join().
		downloadApk();
	}

	/**
	 * 下载apk线程
	 */
	private class downloadApkThread extends Thread {

		/**
		 * Streams the APK in 1024-byte chunks and posts DOWNLOAD after every read. progress is the
		 * percentage of the Content-Length, e.g. 512000 of 1024000 bytes gives 50. A read
		 * returning -1 at end of stream posts DOWNLOAD_FINISH. A cancel simply stops the loop,
		 * leaving a partial file and sending no finish message.
		 */
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// Replaces the cache path chosen at construction, so installApk later looks in
					// the same directory the file was written to.
					mSavePath = FileUtil.getDownloadFilePath();
					URL url = new URL(mAppInfo.getDownload_url());
					CommonUtils.log("update ----> mAppInfo.getShareUrl() : "+ mAppInfo.getDownload_url());
					// 创建连接
					conn = (HttpURLConnection) url.openConnection();
					mConnection = conn;
					conn.setConnectTimeout(6 * 1000);
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only the last directory level.
						file.mkdir();
					}
					File apkFile = new File(mSavePath, mAppName);
					// An existing file with the same name is overwritten.
					fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
					fos.close();
					is.close();
				} else {
					mHandler.sendEmptyMessage(DOWNLOAD_NO_SDCARD);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
				// An IOException after a cancel is expected from the disconnect, so no error toast
				// or false result is sent.
				if (!cancelUpdate) mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
			} finally {
				// The finally block runs on every path, including early exceptions where the
				// streams were never opened.
				closeQuietly(fos);
				closeQuietly(is);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * 这里是下载
	 */
	private void downloadApk() {
		mDownloadingApk = new downloadApkThread();
		mDownloadingApk.start();
	}

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, mAppName);
		if (!apkfile.exists()) {
			return;
		}
		SharedPreferences sp = mContext.getSharedPreferences("times_tamp_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("new_app_version", false);
		editor.commit();
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required when mContext is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this manager.
	 * Construction must therefore happen on the main thread for these dialog and toast calls to
	 * work.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reads progress as last written by the download thread. Any exception from the dialog
			// is ignored.
			case DOWNLOAD:
				try {
					if (mProgressDialog != null) {
						mProgressDialog.setProgress(progress);
					}
				} catch (Exception e) {
				}
				break;
			// The installer opens automatically once the download completes, without waiting for
			// the OK button.
			case DOWNLOAD_FINISH:
				if (mProgressDialog != null) {
					mProgressDialog.setProgress(100);
					mProgressDialog.setInstallState();
				}
				// 安装文件
				installApk();
				if (mAppInfo.isForceUpdate()) {
				}
				break;
			case DOWNLOAD_ERROR:
				// 下载失败
				UIUtils.toastFalse(mContext,R.string.update_soft_manager_download_error);
				if (mListener != null) {
					mListener.checkUpdateFinish(false);
				}
				break;
			case DOWNLOAD_NO_SDCARD:
				// 没有SD卡
				UIUtils.toastFalse(mContext,R.string.update_soft_manager_no_sdcard);
				if (mListener != null) {
					mListener.checkUpdateFinish(false);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取文件名称
	 * @param aUrl
	 * @return
	 */
	private String getAppName(String aUrl) {
		// The name comes only from the server version: version "1.2.3" gives "Evtelio_1.2.3.apk".
		String appName = "Evtelio_" + mAppInfo.getVersion() + ".apk";

		return appName;
	}

	private LoadingProgressDialog mLoadingDialog;

	/**
	 * Requests the version info as a GET with app=2 and parses the response into AppInfo. A
	 * loading dialog is shown only for user-initiated checks.
	 */
	public void sendAppUpdateRequest() {
		if (!mIsHomeCheck) {
			mLoadingDialog = new LoadingProgressDialog(mContext);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.show();
		}
		CoreNetRequest request = new CoreNetRequest(
				URLConstant.UPDATE_APP_VERSION,
				appVersionRequestListnner);
		request.setMothed("get");
		request.put("app", EvtelioApp);
		request.setTimeout(2);
		NetworkManager.getInstance().sendRequest(
				request,
				new TypeToken<AppInfo>() {
				}.getType());
	}

	private OnRequestListener appVersionRequestListnner = new OnRequestListener() {
		@Override
		public void onResult(Session aSession) {
			// 判断网络是否请求成功
			if (CommonUtils.isReturnDataSuccess(aSession)) {
				// A successful response with no data counts as no update. The dialog is dismissed
				// here because the return skips the cleanup at the end.
				mAppInfo = (AppInfo) aSession.getResponse().getData();
				if (mAppInfo == null) {
					if (mListener != null) {
						mListener.checkUpdateFinish(false);
					}
					if (!mIsHomeCheck) {
						if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
							mLoadingDialog = null;
							
							UIUtils.toastSuccess(mContext,R.string.soft_update_no);
						}
					}
					return;
				}
				mAppName = getAppName(mAppInfo.getDownload_url());
				CommonUtils.log("mAppName : " + mAppName);
				checkUpdate();
			}else {
				if (!mIsHomeCheck) {
					CommonUtils.accessNetWorkFailtureTip(mContext, aSession,false);
				}
				if (mListener != null) {
					mListener.checkUpdateFinish(false);
				}
			}
			// Runs after both the update path and the failure path, closing the loading dialog
			// opened by sendAppUpdateRequest.
			if (!mIsHomeCheck) {
				if (mLoadingDialog.isLoading()) {
					mLoadingDialog.dismiss();
					mLoadingDialog = null; 
				}
			}
		}
	};
	
	/**
	 * Double-press exit. The first call shows a hint and records the time. A second call within
	 * 2000 ms stops the download and exits the app. For example, presses at 0 ms and 1500 ms exit,
	 * while a second press at 2500 ms only shows the hint again. Because mExitTime starts at 0,
	 * the first call always shows the hint.
	 */
	public void exitApp(DialogInterface dialog){
		if ((System.currentTimeMillis() - mExitTime) > 2000) {  
			UIUtils.toastFalse(mContext,mContext.getResources().getString(R.string.back_exit));  
			mExitTime = System.currentTimeMillis();
			CommonUtils.log("---------------do not exit-------------");
        } else {  
        	if(dialog != null){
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
	 * Lets the host close open dialogs, for example when it is being torn down. The progress
	 * dialog is closed only while isLoading reports true.
	 */
	public void dismissDialog(){
		if(mNoticeDialog != null){
			mNoticeDialog.dismiss();
			mNoticeDialog = null;
		}
		if(mProgressDialog != null && mProgressDialog.isLoading()){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
