/*
 * Runs the account settings screen: it shows the signed-in user's nickname, gender, signature,
 * phone, email, app version and cache size, and sends each tap to a child screen, an update check,
 * cache clearing, an avatar change or sign-out. The user comes from AppParams; when that user is
 * absent or has no data, a GET request fetches it, and on failure the JSON saved by
 * BikePreferencesUtils is used instead. refeshUI and setHeaderView then paint that user, and
 * onResume repaints it after child screens edit it. An avatar change runs the camera or gallery,
 * then a crop activity that writes to cacheImg, then uploadFile, each step chained through
 * onActivityResult request codes. A result code of 4004 starts a Bluetooth connection whose first
 * data packet fills mBlueToothRequstInfo and stores the drive mode and firmware version in
 * AppParams.
 */
package com.evtelio.bike.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.feedback.FeedbackActivity;
import com.evtelio.bike.activity.setting_second.SetNickNameActivity;
import com.evtelio.bike.activity.setting_second.SetSignatureActivity;
import com.evtelio.bike.activity.setting_second.SexChoiceActivity;
import com.evtelio.bike.activity.user.FillMobileActivity;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.base.BaseDialogFragment;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.fragment.dialog.EditeFragmentDialog;
import com.evtelio.bike.fragment.dialog.SingleChoiceFragmentDialog;
import com.evtelio.bike.fragment.dialog.SingleChoiceFragmentDialog2;
import com.evtelio.bike.imageloader.ImageLoaderUtil;
import com.evtelio.bike.manager.BikeControlManager;
import com.evtelio.bike.manager.LoginManager;
import com.evtelio.bike.manager.SharePreferencesManager;
import com.evtelio.bike.manager.UpdateFirmwareManager;
import com.evtelio.bike.manager.UpdateSoftwareManager;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.SingleChoiceEntity;
import com.evtelio.bike.pojo.User;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.FileUtil;
import com.evtelio.bike.util.StatisticsUtil;
import com.evtelio.bike.util.ToastUtil;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.util.UploadUtil;
import com.evtelio.bike.view.CircleImageView;
import com.evtelio.bike.view.CustomDialog;
import com.evtelio.bike.view.LoadingProgressDialog;
import com.evtelio.bike.zxing.activity.CaptureActivity;
import com.evtelio.bluetoothandroid.bluetooth.BikeBlueToothManager;
import com.evtelio.bluetoothandroid.bluetoothview.ConnBikeActivity;
import com.evtelio.bluetoothandroid.pojo.BikeBlueToothInfo;
import com.evtelio.bluetoothandroid.pojo.BlueToothRequstInfo;
import com.evtelio.bluetoothandroid.pojo.BlueToothResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    public static final int MSG_UPDATE_PSW_ITEM = 0x01;
    
	/**
	 * Row containers for the settings list. The rows given this activity as listener are told
	 * apart in onClick by view id, while layout_cache gets its own listener in findView.
	 */
	private View layout_sex, layout_nick, layout_sign, layout_bike_num, layout_icon, layout_feedback;
	private View layout_soft_version, layout_firmware_version;
	private View layout_phone, layout_notification, layout_cache;
	/**
	 * Value labels that refeshUI fills from mUser, except tv_cache_size, which initCacheData and
	 * cleanCache write.
	 */
	private TextView tv_setting_nick, tv_setting_sign, tv_setting_sex, tv_setting_phone,
			tv_setting_email, tv_setting_soft_version, tv_cache_size;
	/**
	 * Each picker dialog is rebuilt on every show call unless the previous one is still visible,
	 * so repeat taps do not stack two copies.
	 */
	private SingleChoiceFragmentDialog mDriveModelDialog;
	private SingleChoiceFragmentDialog2 mSexChoceDialog,mHeaderChoceDialog;
	/**
	 * User being displayed and edited. getUserInfo, updateUser and onResume replace it. Edits are
	 * sent on a clone, so this field changes only after the server accepts them.
	 */
	private User mUser;
	private CircleImageView iv_header_icon;
	private TextView tv_header_title;
	/**
	 * Thumbnail taken from the crop result's "data" extra, shown in the header only when the crop
	 * activity supplied one.
	 */
	private Bitmap bitmap;
	/**
	 * Preselected entry for the sex dialog: 1 when the shown sex label reads as male in one of the
	 * supported languages, otherwise 0.
	 */
	private int gender;
	/**
	 * Crop output file. crop creates it lazily and reuses it, and a successful upload deletes it
	 * and sets it back to null so the next crop starts with a fresh File.
	 */
	private File cacheImg;
	private Button btn_exit;

	/**
	 * Single spinner shared by the user fetch, profile update, avatar upload, sign-out and
	 * Bluetooth connect. Most callers create it lazily, but updateUser only shows it if it already
	 * exists.
	 */
	private LoadingProgressDialog mLoadingProgressDialog;
	/**
	 * Handler bound to the looper of the thread that builds the activity, the main thread, so the
	 * delayed refresh after Bluetooth data runs where views may be touched.
	 */
	private Handler mHandler = new Handler();
	private boolean isHasPwd = false;//用户是否有设置密码
	/**
	 * Request info built from the first Bluetooth data packet and passed to setMDToBike when a
	 * drive mode is picked; it stays null until a packet arrives.
	 */
	private BlueToothRequstInfo mBlueToothRequstInfo;
	private BikeBlueToothManager mBLEManager;
	/**
	 * Bytes counted by initCacheData; cleanCache reads it to decide whether anything needs
	 * deleting and resets it to zero afterwards.
	 */
	private double folderSize;// 缓存大小

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// findView must run before initCacheData, which writes tv_cache_size, and before
		// addListenner, which needs the row views.
		findView();
		initCacheData();
		addListenner();
		mUser = AppParams.getInstance().getUser();
		mBLEManager = BikeBlueToothManager.getInstant(this);
		StatisticsUtil.onCreate(context);
		// A cached user with data is painted at once without a network call; otherwise the user is
		// fetched and the spinner covers the wait.
		if (null != mUser && mUser.hasData()) {
			setHeaderView();
			refeshUI();
		}else{
			getUserInfo();
		}
	}

	/**
	 * 初始化缓存信息
	 */
	private void initCacheData() {
		// Picks the cache directory: the app's file cache path when the SD card is available,
		// otherwise the image loader's cache directory. cleanCache uses the same rule, so it
		// clears what was measured here.
		File cacheDir = null;
		if(FileUtil.sdCardIsAvailable()){
			cacheDir = new File(FileUtil.getCacheFilePath());
		}else{
			cacheDir = StorageUtils.getCacheDirectory(context);
		}
		// If measuring throws, folderSize keeps its previous value, which is 0 on the first call,
		// and the label shows that.
		try {
			folderSize = (double) getFolderSize(new File(cacheDir.getPath()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, 1536 bytes becomes "当前缓存1.50KB" through getFormatSize.
		tv_cache_size.setText("当前缓存" + getFormatSize(folderSize));
	}
	private void findView() {
		tv_setting_nick = (TextView) findViewById(R.id.tv_setting_nick);
		tv_setting_sign = (TextView) findViewById(R.id.tv_setting_sign);
		tv_setting_sex = (TextView) findViewById(R.id.tv_setting_sex);
		tv_setting_phone = (TextView) findViewById(R.id.tv_setting_phone);
		tv_setting_email = (TextView) findViewById(R.id.tv_setting_email);
		tv_setting_soft_version = (TextView) findViewById(R.id.tv_setting_soft_version);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		iv_header_icon = (CircleImageView) findViewById(R.id.iv_header_icon);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
		layout_icon = findViewById(R.id.layout_icon);
		layout_nick = findViewById(R.id.layout_nick);
		layout_sex = findViewById(R.id.layout_sex);
		layout_sign = findViewById(R.id.layout_sign);
		layout_phone = findViewById(R.id.layout_phone);
		layout_bike_num = findViewById(R.id.layout_bike_num);
		layout_soft_version = findViewById(R.id.layout_soft_version);
		layout_firmware_version = findViewById(R.id.layout_firmware_version);
		layout_cache = findViewById(R.id.layout_cache);
		layout_feedback = findViewById(R.id.layout_feedback);
		layout_notification = findViewById(R.id.layout_notification);
		// This listener bypasses onClick and its fast-click guard, and asks for confirmation
		// before anything is deleted.
		layout_cache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清理缓存
				showClearCacheDialog();
			}
		});
	}

	private void addListenner() {
		layout_icon.setOnClickListener(this);
		layout_nick.setOnClickListener(this);
		layout_sex.setOnClickListener(this);
		layout_sign.setOnClickListener(this);
		layout_phone.setOnClickListener(this);
		layout_notification.setOnClickListener(this);
		layout_soft_version.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		layout_feedback.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Returns without acting when UIUtils.isFastClick reports the tap as a repeat, so a double
		// tap does not open two screens or send two requests.
		if(UIUtils.isFastClick(v)){
			return;
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_icon:
			showHeaderChoceDialog();
			break;
		case R.id.layout_nick:
			// The nickname, sex, signature, phone, notice and feedback rows each open their own
			// child screen; onResume repaints whatever those screens changed.
			Intent nickIntent = new Intent();
			nickIntent.setClass(this, SetNickNameActivity.class);
			CommonUtils.log("SettingActivity------------>" + tv_setting_nick.getText().toString());
			startActivity(nickIntent);
			break;
		case R.id.layout_sex:
			Intent sexIntent = new Intent();
			sexIntent.setClass(this, SexChoiceActivity.class);
			startActivity(sexIntent);
			break;
		case R.id.layout_sign:
			Intent signIntent = new Intent(this, SetSignatureActivity.class);
			startActivity(signIntent);
			break;
		case R.id.layout_phone:
			Intent intent1 = new Intent();
			intent1.putExtra("mode_fill_code",6002);
			intent1.setClass(this, FillMobileActivity.class);
			startActivity(intent1);
			break;
		case R.id.btn_back:
		    finish();
			break;
		case R.id.layout_notification:
			intent = new Intent();
			intent.setClass(this, NoticeActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_feedback:
			Intent feedbackIntent = new Intent();
			feedbackIntent.setClass(this, FeedbackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.layout_soft_version:
			// Each tap builds a new UpdateSoftwareManager and sends the app-update request.
			UpdateSoftwareManager mUpdate = new UpdateSoftwareManager(this,false);
			mUpdate.sendAppUpdateRequest();
			break;
		case R.id.btn_exit:
			// Drops the bike connection first when one is open, then sends the unbind request;
			// local sign-out happens only when that request succeeds.
			if(mBLEManager.isConnect()){
				BikeControlManager.getInstance(this).disconnect();
			}
			singOut();
			break;
		case R.id.layout_bike_num:
			Intent camera = new Intent();
			camera.setClass(this, CaptureActivity.class);    
            // The scanned value comes back in the "result" extra and is read in onActivityResult
            // when the result code is 4001.
            startActivityForResult(camera, 4001);
			break;
		case R.id.layout_firmware_version:
			// Without a bike connection it only opens the search dialog and returns, so the
			// firmware check needs a connected bike.
			if(!mBLEManager.isConnect()){
				mBLEManager.creatSearchDialog(this, ConnBikeActivity.class, 4008);
				return;
			}
			UpdateFirmwareManager fm = new UpdateFirmwareManager(this);
			fm.setUpdateFirmwareManagerListener(new UpdateFirmwareManager.UpdateFirmwareManagerListener() {
				
				@Override
				public void updateFinish(boolean isSuccess) {
					
				}
				
				@Override
				public void checkFinish(boolean needUpdate) {
					// Only the "already latest" outcome is reported here; the update-finished and
					// error callbacks do nothing on this screen.
					if(!needUpdate){
						UIUtils.toastSuccess(SettingActivity.this, R.string.setting_toast_tip_firmware_latest);
					}
				}

				@Override
				public void checkError() {
					
				}
			});
			fm.sendUpdateRequest();
			break;
		}
	}
	
	private  void getUserInfo() {
		if(mLoadingProgressDialog == null){
			mLoadingProgressDialog = new LoadingProgressDialog(this);
		}
		// The spinner cannot be dismissed by touching outside it, so the user waits for the fetch
		// to finish.
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		mLoadingProgressDialog.show();
		
		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_GET_USER_INFO,
				new OnRequestListener() {
					@Override
					public void onResult(Session session) {
						if(mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()){
							mLoadingProgressDialog.dismiss();
						}
						// On success the user is stored in AppParams and then read back, so mUser
						// is the same instance AppParams holds.
						if (CommonUtils.isReturnDataSuccess(session)) {
							User user = (User) session.getResponse().getData();
							AppParams.getInstance().setUser(user);
							mUser = AppParams.getInstance().getUser();
							refeshUI();
							setHeaderView();
						} else {						   
			    		    // On failure it falls back to the user JSON saved locally; when that
			    		    // parse yields null, nothing is painted and the labels keep their
			    		    // layout text.
			    		    String userInfo = BikePreferencesUtils.getUserInfo(SettingActivity.this);
			    			Gson gson = new Gson();
			    			mUser = gson.fromJson(userInfo, User.class);
			    			if(null != mUser){
			    			    refeshUI();
			    			    setHeaderView();
			    			}
						} 
					}
				});
		mRequest.setMothed("get");
		NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<User>() {
		}.getType());
	}
	
	private void updateUser(final User user) {
		// Shows the spinner only if an earlier call already created it; this method never creates
		// one.
		if (mLoadingProgressDialog != null && !mLoadingProgressDialog.isShowing()) {
			mLoadingProgressDialog.show();
		}
		
		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_UPDATE_USER,
				new OnRequestListener() {
					@Override
					public void onResult(Session session) {
						if(mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()){
							mLoadingProgressDialog.dismiss();
						}
						if (CommonUtils.isReturnDataSuccess(session)) {
							User u = (User) session.getResponse().getData();
							// The server's user, if any, contributes only its profile_image_url.
							// Every other field keeps the value that was sent, so the edited clone
							// becomes the stored user.
							if(u != null){
								user.setProfile_image_url(u.getProfile_image_url());
							}
							AppParams.getInstance().setUser(user);
							mUser = user;
							// Clearing profile_image keeps the image payload out of later updates,
							// since the request below adds "profile_image" only when it is
							// non-null.
							mUser.setProfile_image(null);
							refeshUI();
							setHeaderView();
							// RESULT_OK tells the calling screen that the profile changed.
							setResult(RESULT_OK);
						} else {
							CommonUtils.accessNetWorkFailtureTip(SettingActivity.this, session);
						}
					}
				});
		mRequest.setMothed("post");
		// Nickname, gender and signature are always sent together, so one edited field goes out
		// alongside the unchanged others.
		if(user != null){
			mRequest.put("username", user.getNickname());
			mRequest.put("gender", user.getGender());
			mRequest.put("signature", user.getSignature());
			if(user.getProfile_image() != null){
				mRequest.put("profile_image", user.getProfile_image());
			}
		}
		NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<User>() {
		}.getType());
	}

	private void refeshUI() {
		// 更新界面
		if(mUser != null){
			CommonUtils.log("refeshUI ---> user :"+mUser.getGender());
            tv_header_title.setText(R.string.set_settings);
            tv_setting_nick.setText(mUser.getNickname());
            // Gender "1" shows as man; any other value shows as female, which matches the ids 1
            // and 0 used by the sex dialog.
            if(mUser.getGender().equals("1")){
                tv_setting_sex.setText(R.string.man);
            }else{
                tv_setting_sex.setText(R.string.female);
            } 
            if(mUser.getSignature()==null){
            	tv_setting_sign.setText(getResources().getString(R.string.set_freedom));
            }else if(mUser.getSignature().length()>12){
                String sign =mUser.getSignature().substring(0, 11);
                tv_setting_sign.setText(sign+"...");
            }else{
                tv_setting_sign.setText(mUser.getSignature());
            }
            
            tv_setting_phone.setText(mUser.getMobile());
            tv_setting_email.setText(mUser.getEmail());
            BikePreferencesUtils.getCarNumber(this);
            // The version label comes from the installed app via CommonUtils.getVersionName, not
            // from the user record.
            tv_setting_soft_version.setText(CommonUtils.getVersionName(this));
        }
	}
	private void showSexChoceDialog() {
		// Ids 0 and 1 match the gender codes that refeshUI reads, so the selected id can be stored
		// directly as both gender and gender_id.
		if(mSexChoceDialog == null || !mSexChoceDialog.isVisible()){
			List<SingleChoiceEntity> list = new ArrayList<SingleChoiceEntity>(2);
			list.add(new SingleChoiceEntity(0,getResources().getString(R.string.female)));
			list.add(new SingleChoiceEntity(1,getResources().getString(R.string.man)));
			mSexChoceDialog = SingleChoiceFragmentDialog2.newInstance();
			mSexChoceDialog.setOnActionListener(new BaseDialogFragment.OnActionListener(){
				@Override
				public void OnActionTaken(Bundle action, String tag) {
					if(action != null){
						SingleChoiceEntity item = (SingleChoiceEntity) action.getSerializable("item");
						if(item != null){
							CommonUtils.log("item.getName() : "+item.getName());
							// Edits a clone so mUser stays unchanged if updateUser fails.
							User user = mUser.clone();
							user.setGender(""+item.getId());
							user.setGender_id(item.getId());
							updateUser(user);
						}
					}
				}
			});
			// Derives the preselection from the displayed label rather than from mUser, comparing
			// it with the male label in each supported language; any other text gives 0.
			if(tv_setting_sex.getText().equals("男")||tv_setting_sex.getText().equals("Male")||tv_setting_sex.getText().equals("남")||tv_setting_sex.getText().equals("男性")){
			    gender = 1;
			}else{
			    gender = 0;
			}
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("list", (Serializable)list);
            bundle.putSerializable("gender", gender);
			mSexChoceDialog.setArguments(bundle);
			mSexChoceDialog.show(getSupportFragmentManager(), "SingleChoiceFragmentDialog");
		}
	}
	
	private void showClearCacheDialog(){
		new CustomDialog(this);
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("清除当前缓存");
		// OK closes the dialog and then clears the cache; Cancel only closes it.
		builder.setPositiveButton(R.string.etfragment_btn_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cleanCache();
						
					}
				});

		builder.setNegativeButton(R.string.etfragment_btn_no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	private void cleanCache(){
		// folderSize holds a whole byte count, so this threshold lets any non-zero size through to
		// deletion.
		if(folderSize <=0.01 ){
			ToastUtil.show(this, "无需清空");
			
		}else{
			try {
				File cacheDir = null;
				// Uses the same directory rule as initCacheData, so it deletes what was counted.
				if(FileUtil.sdCardIsAvailable()){
					cacheDir = new File(FileUtil.getCacheFilePath());
				}else{
					cacheDir = StorageUtils.getCacheDirectory(context);
				}
				// Passing true also removes the cache directory itself once it is empty.
				deleteFolderFile(cacheDir.getPath(), true);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The label and folderSize are reset without measuring again, so files that failed to
			// delete are not reflected until the screen is rebuilt.
			ToastUtil.show(this, "缓存已经清除");
			tv_cache_size.setText("当前缓存0.0Byte(s)");
			folderSize=0.00;
		}
	}
	
	
	/**
     * 删除指定目录下文件及目录
     * 
     * @param filePath
     * @param deleteThisPath
     * @throws IOException 
     */
    public void deleteFolderFile(String filePath, boolean deleteThisPath) throws IOException {
        // Works depth first: a directory's children are removed before the directory itself, so an
        // empty directory can then be deleted, while one that still holds a file that failed to
        // delete is kept. An empty path does nothing.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);

            if (file.isDirectory()) {// 如果下面还有文件
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFolderFile(files[i].getAbsolutePath(), true);
                }
            }
            if (deleteThisPath) {
                // With deleteThisPath false, only the contents are removed and the given file or
                // directory stays.
                if (!file.isDirectory()) {// 如果是文件，删除
                    file.delete();
                } else {// 目录
                    if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 转换文件大小
     * 
     * @param size
     * @return
     */
    public static String getFormatSize(double size) {
        // Divides by 1024 step by step and uses the first unit whose value is below 1. For
        // example, 1536 gives 1.5 KB, shown as "1.50KB" after half-up rounding to two places,
        // while 500 stays in bytes as "500.0B" because a double is concatenated directly.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // BigDecimal is built from Double.toString so rounding works on the printed decimal
            // value rather than on the binary expansion of the double.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    // 取得文件夹大小
    public static long getFolderSize(File file) {
        // Sums file lengths recursively through subdirectories. Any exception, such as a null
        // listing for a missing or unreadable directory, is logged and the total gathered so far
        // is returned.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
	
	private void showDriveModelDialog() {
		// Ids 0 (save mode) and 1 (quick mode) follow the same numbering that getMDName maps back
		// to names.
		if(mDriveModelDialog == null || !mDriveModelDialog.isVisible()){
			List<SingleChoiceEntity> list = new ArrayList<SingleChoiceEntity>(2);
			list.add(new SingleChoiceEntity(0,getResources().getString(R.string.setting_save_model)));
			list.add(new SingleChoiceEntity(1,getResources().getString(R.string.setting_quick_model)));
			mDriveModelDialog = SingleChoiceFragmentDialog.newInstance();
			mDriveModelDialog.setOnActionListener(new BaseDialogFragment.OnActionListener(){
				@Override
				public void OnActionTaken(Bundle action, String tag) {
					if(action != null){
						SingleChoiceEntity item = (SingleChoiceEntity) action.getSerializable("item");
						if(item != null){
							// Stores the chosen mode in AppParams and sends it to the bike
							// together with the request info taken from the last Bluetooth packet.
							AppParams.getInstance().setMd(""+item.getId());
							mBLEManager.setMDToBike(mBlueToothRequstInfo, item.getId());
						}
					}
				}
			});
			Bundle bundle = new Bundle();
			bundle.putSerializable("list", (Serializable)list);
			mDriveModelDialog.setArguments(bundle);
			mDriveModelDialog.show(getSupportFragmentManager(), "SingleChoiceFragmentDialog");
		}
	}

	private void showHeaderChoceDialog(){
	    if(mHeaderChoceDialog == null || !mHeaderChoceDialog.isVisible()){
	        // Id 0 launches the camera and id 1 the gallery; both results come back through
	        // onActivityResult under their own request codes.
	        List<SingleChoiceEntity> list = new ArrayList<SingleChoiceEntity>(2);
	        list.add(new SingleChoiceEntity(0,getResources().getString(R.string.setting_head_select_camera)));
	        list.add(new SingleChoiceEntity(1,getResources().getString(R.string.setting_head_select_pic)));
	        mHeaderChoceDialog = SingleChoiceFragmentDialog2.newInstance();
	        mHeaderChoceDialog.setOnActionListener(new BaseDialogFragment.OnActionListener(){
                @Override
                public void OnActionTaken(Bundle action, String tag) {
                    if(action != null){
                        SingleChoiceEntity item = (SingleChoiceEntity) action.getSerializable("item");
                        if(item != null){
                            CommonUtils.log("item.getName() : "+item.getName());
                            switch (item.getId()) {
                                case 0:// 用照相机拍摄
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The photo goes to the "_input" cache file only when external
                                    // storage exists; the MY_CAMERA_REQUEST branch reads that same
                                    // file back.
                                    if (FileUtil.isExistExternalStore()) {// 有外部存储时指定照片的保存位置
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getInputCacheImgPath())));
                                    }
                                    startActivityForResult(intent, MY_CAMERA_REQUEST);
                                    
                                    break;
                                case 1:// 从图片中选择
                                    Intent intent2Grally = new Intent(Intent.ACTION_PICK);
                                    intent2Grally.setType("image/*");
                                    startActivityForResult(intent2Grally, GRALLY_REQUEST);
                                    
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            });
	        Bundle bundle = new Bundle();
            bundle.putSerializable("list", (Serializable)list);
            mHeaderChoceDialog.setArguments(bundle);
            mHeaderChoceDialog.show(getSupportFragmentManager(), "SingleChoiceFragmentDialog");
	    }
	}
	
	
	private void showEditeDialog(final int id,String hint,final String content,int leftNumber){
		// Uses input type 1 for callers that do not choose one.
		showEditeDialog(id, hint, content, 1, leftNumber);
	}
	
	private void showEditeDialog(final int id,String hint,final String content,int InputType,int leftNumber){
		EditeFragmentDialog dialog = EditeFragmentDialog.newInstance();
		Bundle bundle = new Bundle();
		bundle.putString("hint", hint);
		bundle.putString("content", content);
		bundle.putInt("leftNumber", leftNumber);
		bundle.putInt("InputType", InputType);
		dialog.setArguments(bundle);
		dialog.show(getSupportFragmentManager(), "EditeFragmentDialog");
		// Setting the listener after show still works because the callback fires only later, when
		// the user confirms.
		dialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
			
			@Override
			public void OnActionTaken(Bundle action, String tag) {
				if(action != null){
					String result = action.getString("content");
					// A result equal to the original text sends nothing. Otherwise a clone gets
					// the field chosen by the row id, and any other id sends an unchanged clone.
					if(!result.equals(content)){
						User user = mUser.clone();
						switch (id) {
						case R.id.layout_sign:
							CommonUtils.log("layout_sign : "+result);
							user.setSignature(result);
							break;
						case R.id.layout_nick:
							CommonUtils.log("layout_nick : "+result);
							user.setNickname(result);
							break;
						case R.id.layout_phone:
							CommonUtils.log("layout_phone : "+result);
							user.setMobile(result);
							break;
						default:
							break;
						}
						updateUser(user);
					}
				}
			}
		});
	}
	
	/**
	 * Three distinct request codes (200, 201, 202) let onActivityResult tell gallery, camera and
	 * crop results apart.
	 */
	private static final int GRALLY_REQUEST = 200;
	private static final int MY_CAMERA_REQUEST = 201;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CommonUtils.log("SettingActivity ----> requestCode :"+requestCode);
		// This switch goes by request code; the two that follow go by result code, so one result
		// can pass through more than one of them.
		switch (requestCode) {
			case GRALLY_REQUEST:// 从相册中选择
				CommonUtils.log("SettingActivity ----> 获取画廊中的图片");
				// A gallery result is cropped whenever data is present, whatever the result code;
				// a cancel with no data is only logged.
				if(data!=null){
					Uri selectedImage = data.getData();// 将返回的图片路径进行解析
					CommonUtils.log("SettingActivity ----> gallery imagePath is ："+selectedImage);
					// 对照片的进行截取
					crop(selectedImage);
				}else{
					CommonUtils.log("SettingActivity ----> gallery data is null.");
				}
				break;
			case MY_CAMERA_REQUEST:// 拍照
				// The camera intent's data is not used: the image is read back from the file named
				// in EXTRA_OUTPUT, which exists only when external storage was present.
				if(resultCode != RESULT_OK){
					break;
				}
				if(FileUtil.isExistExternalStore()){
					Uri selectUri = Uri.fromFile(new File(getInputCacheImgPath()));
					CommonUtils.log("SettingActivity ----> camera imagePath is :"+selectUri);
					crop(selectUri);
				}else{
					UIUtils.toastFalse(this, R.string.update_soft_manager_no_sdcard);
				}
				break;
			// crop asks for return-data false, so the "data" extra may be missing. The upload
			// therefore uses the cacheImg file written by the crop activity, and the header falls
			// back to setHeaderView after the upload.
			case PHOTO_REQUEST_CUT:// 截取图片结束后
				CommonUtils.log("SettingActivity ----> 获取截切后的图片");
				try {
					if(data!=null){
						bitmap = data.getParcelableExtra("data");
						CommonUtils.log("cacheImg. : "+cacheImg.getCanonicalPath());
						uploadFile(cacheImg.getCanonicalPath());
						if(bitmap != null){
							iv_header_icon.setImageBitmap(bitmap);
						}
						
					}else{
						CommonUtils.log("SettingActivity ----> cacheImg is null!!!!");
					}
				} catch (Exception e) {
					CommonUtils.log("SettingActivity ----> err :"+e.toString());
					e.printStackTrace();
				}
				break;
		}
		// A result code of 4001 carries a scanned car number in "result", which is only logged.
		switch (resultCode) {
			case 4001:
				if(data != null){
					String carNumber = data.getStringExtra("result");
					CommonUtils.log("carNumber : "+carNumber);
				}
				break;
		}
		
			//连接
			switch (resultCode) {
			// A result code of 4004 carries the chosen bike's "address" and "name". They are
			// stored in AppParams before connecting, and a connection is tried only when the
			// address is non-empty.
			case 4004:
				if(null != data){
                    CommonUtils.log("SettingActivity -----> scan ble.");
                    String address = data.getStringExtra("address");
                    String name = data.getStringExtra("name");
                    AppParams.getInstance().setBTAddress(address);
                    AppParams.getInstance().setBTName(name);
                    
                    CommonUtils.log("SettingActivity -----> ble address : "+address+" / name : "+name);
                    if(null != mBLEManager && !TextUtils.isEmpty(address)){
                        if(mLoadingProgressDialog == null){
            				mLoadingProgressDialog = new LoadingProgressDialog(this);
            			}
            			mLoadingProgressDialog.setCanceledOnTouchOutside(false);
            			mLoadingProgressDialog.show();
                        mBLEManager.connect(this, address, new BikeBlueToothManager.OnGattNotifyLisener() {
                            
                            @Override
                            public void onLeScanEnd(boolean isFinded) {
                            	
                            }
                            
                            @Override
                            public void onDisconnected() {
                            	
                            }
                            
                            @Override
                            public void onDataAvailable(BlueToothResponseInfo data, String json) {
                            	// Only packets with a non-empty da list are handled; their first
                            	// element is read as the bike's info.
                            	if(null != data && data.getDa() != null && data.getDa().size() > 0){
    				        		CommonUtils.log("SettingActivity ------> "+data.toString());
    				        		if(mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()){
    				        			mLoadingProgressDialog.dismiss();
    				        		}
    				        		if(mBlueToothRequstInfo == null){
    				        			mBlueToothRequstInfo = new BlueToothRequstInfo();
    				        		}
    				        		BikeBlueToothInfo info = (BikeBlueToothInfo) data.getDa().get(0);
    				        		mBlueToothRequstInfo.setLt(info.getLt());
    				        		// The state field is always sent as "0".
    				        		mBlueToothRequstInfo.setSt("0");
    				        		mBlueToothRequstInfo.setGe(info.getGe()+"");
    				        		mBlueToothRequstInfo.setMd(data.getMd());
    				        		mBlueToothRequstInfo.setVe(data.getVe());
                                    // Drive mode and firmware version are also stored in
                                    // AppParams, where getMDName and getFirmwareVe read them.
                                    AppParams.getInstance().setMd(data.getMd());
                                    AppParams.getInstance().setFirmwareVersion(data.getVe());
                                    
    				        		// Repaints 700 ms later on the main thread through mHandler.
    				        		mHandler.postDelayed(new Runnable() {
    									@Override
    									public void run() {
    										refeshUI();
    									}
    								},700);
    				        	}
                                
                            }
                            
                            @Override
                            public void onConnected() {
                            	CommonUtils.log("SettingActivity ------> onConnected");
                            	if(mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()){
		        					mLoadingProgressDialog.dismiss();
		        				}
		        				// Marks the manager as connected, which the firmware row and
		        				// sign-out check through isConnect.
		        				mBLEManager.setConnect(true);
		        				String successStr = getResources().getString(R.string.main_toast_tips_connect_success);
		        				UIUtils.toastSuccess(SettingActivity.this, successStr + ":\n"+AppParams.getInstance().getBTName());
                            }

							@Override
							public void onConnectTimeOut() {
								// A timeout only removes the spinner, with no message to the user.
								if(mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()){
		        					mLoadingProgressDialog.dismiss();
		        				}
							}
                        });
                    }
				}
				break;
			}
	}
	
	// 截切图片
		private static final int PHOTO_REQUEST_CUT = 202;
		private void crop(Uri uri) {
	        // Requests a square 1:1 crop at 500x500 in PNG, written to cacheImg through
	        // EXTRA_OUTPUT rather than returned inline.
	        Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(uri, "image/*");
	        // com.android.camera.action.CROP这个action是用来裁剪图片用的
	        intent.putExtra("crop", true);
	        intent.putExtra("aspectX", 1);// 输出图片的宽高比
	        intent.putExtra("aspectY", 1);
	        intent.putExtra("outputX", 500);// 输出为相框的宽高
	        intent.putExtra("outputY", 500);
	        intent.putExtra("noFaceDetection", true);
	        intent.putExtra("return-data", false);
	        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
	        
	        // The output path, named after the nickname with ".png", differs from the camera's
	        // "_input.png" path, so the crop never writes over its own source.
	        if(cacheImg == null){
	            cacheImg = new File(getOutputCacheImgPath());
	        }
	        CommonUtils.log("SettingActivity ----> crop outPut path :"+cacheImg.getPath());
	        Uri output = Uri.fromFile(cacheImg);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
	        startActivityForResult(intent, PHOTO_REQUEST_CUT);
	    }

		@Override
		protected void onResume() {
			super.onResume();
			StatisticsUtil.onResume(this);
			// The UI is refreshed on every resume so edits made in the child screens show up when
			// returning here, from the current user: other screens may have replaced it.
			User current = AppParams.getInstance().getUser();
			if (null != current && current.hasData()) {
				mUser = current;
			}
			refeshUI();
			// The country label and dial code are written back to the preferences on every resume.
			initCountryCode();
		}

		@Override
		protected void onPause() {
			super.onPause();
			StatisticsUtil.onPause(this);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// Every touch goes to StatisticsUtil before normal dispatch, and the result of normal
			// dispatch is returned unchanged.
			StatisticsUtil.dispatchTouchEvent(this, ev);
			return super.dispatchTouchEvent(ev);
		}
		
		private String getMDName() {
            // Mode 0 gives the save-mode name, 1 the quick-mode name, and any other value the
            // prompt asking the user to pick a mode.
            String mMD = "";
            int md = AppParams.getInstance().getMd();
            switch (md) {
                case 0:
                    mMD = getResources().getString(R.string.setting_save_model);
                    break;
                case 1:
                    mMD = getResources().getString(R.string.setting_quick_model);
                    break;
                default:
                    mMD = getResources().getString(R.string.setting_pls_select_model);
                    break;
            }
            return mMD;
        }
        
        private String getFirmwareVe() {
            String mFM = "";
            // Shows the connect-to-read prompt when there is no manager, no connection, or a
            // stored version of "0"; otherwise it shows the firmware version from AppParams.
            if(null == mBLEManager || !mBLEManager.isConnect() || AppParams.getInstance().getVe().equals("0")){
                mFM = getResources().getString(R.string.setting_tips_connect_bike_and_get_firmversion);
            }else{
                mFM = AppParams.getInstance().getFirmwareVersion();
            }
            return mFM;
        }
        
        private void uploadFile(String picPah){		
    		if(mLoadingProgressDialog == null){
    			mLoadingProgressDialog = new LoadingProgressDialog(this);
    		}
    		mLoadingProgressDialog.show();		
    		
    		// Uploads the cropped file under the "profile_image" key, with the nickname as a form
    		// parameter, to the same update-user URL that updateUser uses.
    		String fileKey = "profile_image";
    		UploadUtil uploadUtil = UploadUtil.getInstance();
    		uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
    		   	@Override
    			public void initUpload(int fileSize) {
    				
    			}
    			  
    			@Override
    			public void onUploadProcess(int uploadSize) {
    			}
    			   
    			@Override
    			public void onUploadDone(int responseCode, String message) {
    				if(mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()){
    					mLoadingProgressDialog.dismiss();
    				}
    				CommonUtils.log("onUploadDone ----> responseCode"+responseCode+" / message :"+message);
    				// Only response code 1 counts as success. The toast and setHeaderView are
    				// posted with runOnUiThread so they run on the main thread whichever thread
    				// delivers this callback.
    				if(responseCode != 1){
    					runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								UIUtils.toastFalse(SettingActivity.this, R.string.network_connect_fail);
							}
						});
    					
    				}else{
    					setResult(RESULT_OK);
    					
						// 删除缓存头像
    					if(cacheImg != null){
    						// Deleting and nulling cacheImg makes the next crop create a new
    						// output file.
    						cacheImg.delete();
    						cacheImg = null;
    					}
						// Both image caches are cleared so the header reload fetches the new
						// avatar instead of a cached copy.
						ImageLoader.getInstance().clearDiscCache();
				    	ImageLoader.getInstance().clearMemoryCache();
	    					
						try {
	    					// The response message is parsed as JSON, and only profile_image_url
	    					// is taken from it; a message that does not parse is logged and the
	    					// header is left as is.
	    					JSONObject object = new JSONObject(message);
	    					if(object.has("profile_image_url")){
	    						mUser.setProfile_image_url(object.get("profile_image_url").toString());
	    						runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										setHeaderView();
									}
								});
	    					}
		    			} catch (JSONException e) {
		    				e.printStackTrace();
		    			}
    				}
    			}
    		});
    		// The nickname comes from the user in AppParams, not from mUser.
    		User user = AppParams.getInstance().getUser();
    		Map<String, String> param = new HashMap<String, String>();
    		param.put("username", user.getNickname());
    		uploadUtil.uploadFile( picPah, fileKey, URLConstant.HTTPS_UPDATE_USER, param); 
    			  
    	}
        
        private String getOutputCacheImgPath(){
        	// Builds the crop output path as the cache path plus a slash if needed plus the
        	// nickname and ".png"; for a cache path "/c" and nickname "rider" that gives
        	// "/c/rider.png". With no user it stays empty.
        	String cachePath = "";
        	if(AppParams.getInstance().getUser() == null){
        	}else{
        		cachePath = FileUtil.getCacheFilePath();
        		if(!cachePath.endsWith("/")){
        			cachePath += "/";
        		}
        		cachePath += AppParams.getInstance().getUser().getNickname() + ".png";
        	}
        	return cachePath;
        }
        
        private String getInputCacheImgPath(){
        	// Same rule as the output path but with "_input.png", for example
        	// "/c/rider_input.png", so the camera photo and the crop result are separate files.
        	String cachePath = "";
        	if(AppParams.getInstance().getUser() == null){
        	}else{
        		cachePath = FileUtil.getCacheFilePath();
        		if(!cachePath.endsWith("/")){
        			cachePath += "/";
        		}
        		cachePath += AppParams.getInstance().getUser().getNickname() + "_input.png";
        	}
        	return cachePath;
        }
      
        private void setHeaderView(){
        	String photoImgUrl = "";
    		// The avatar URL is IMAGE_HOST followed by the user's relative profile_image_url,
    		// displayed with the loader's shared options and first-display animation.
    		if(null != mUser){
    			photoImgUrl  = URLConstant.IMAGE_HOST + mUser.getProfile_image_url();
    		}
    		CommonUtils.log("display imagepath :"+photoImgUrl);
    		ImageLoader imageLoader = ImageLoader.getInstance();
    		imageLoader.displayImage(photoImgUrl, iv_header_icon, 
    				ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.color.actionbar_bg_s), ImageLoaderUtil.getAnimateFirstDisplayListener());
        }
        
        private void initCountryCode() {
        	// Writes a fixed country label and the "+86" code into the app's preference file,
        	// replacing whatever was stored.
        	SharePreferencesManager preferencesManager = new SharePreferencesManager(this, "com.evtelio.bike_preferences");
        	preferencesManager.setString("origin_country", getResources().getString(R.string.login_china));
        	preferencesManager.setString("origin_code", "+86");
		}
        private void singOut(){
        	if(mLoadingProgressDialog == null){
    			mLoadingProgressDialog = new LoadingProgressDialog(this);
    		}
    		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
    		mLoadingProgressDialog.show();
			
    		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTP_GET_UNBUNDLE_USER,
    				new OnRequestListener() {
    					@Override
    					public void onResult(Session session) {
    						if(mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()){
    							mLoadingProgressDialog.dismiss();
    						}
    						if (CommonUtils.isReturnDataSuccess(session)) {
    							LoginManager manager  = new LoginManager(SettingActivity.this);
    							manager.signOut();
    							MobclickAgent.onProfileSignOff();
    						} else {
    					       ToastUtil.show(SettingActivity.this, "网络错误请稍后重试");
    						} 
    					}
    				});
    		mRequest.setMothed("get");
    		// Sends this device's registration id as "terminal". Only a successful reply runs
    		// LoginManager.signOut and the analytics sign-off; a failure shows a toast and leaves
    		// the user signed in.
    		mRequest.put("terminal",BikePreferencesUtils.getRegistrationId(this));
    		NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<User>() {
    		}.getType());
        }
}
