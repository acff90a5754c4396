/*
 * Drives the ride dashboard for a Bluetooth bike: it connects through BluetoothManager, shows
 * speed, battery, assist level and distance, and writes light, riding and assist commands back.
 * startDriving marks a ride and arms a 5-second timeout. The first packet handled by
 * gattNotifyListener then runs updateRidingInfo's one-time start block, and later packets refresh
 * the display. Vertical flings change assist through adjustAssit, and RideTimerManager ticks add
 * distance in onTick. One shared requestInfo is changed by every send path, and endDriving2 resets
 * all ride state whether the user, the timeout, a disconnect or a 4002 result triggers it.
 */
package com.evtelio.bike.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.bluetooth.BluetoothManager;
import com.evtelio.bike.manager.PreferenceHelper;
import com.evtelio.bike.manager.RideTimerManager;
import com.evtelio.bike.manager.UpdateFirmwareManager;
import com.evtelio.bike.map.LocationActivity;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.Assit;
import com.evtelio.bike.pojo.BikeBlueToothInfo;
import com.evtelio.bike.pojo.BlueToothRequstInfo;
import com.evtelio.bike.pojo.BlueToothResponseInfo;
import com.evtelio.bike.util.ActivityStack;
import com.evtelio.bike.util.AppUtils;
import com.evtelio.bike.util.DistanceFormatter;
import com.evtelio.bike.util.ToastUtil;
import com.evtelio.bike.view.LoadingDialog;
import com.evtelio.bike.view.RoundProgressBar;
import com.evtelio.bike.view.SpeedProgressBar;

public class MainActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, RideTimerManager.OnDistanceListener {
	/**
	 * onFling ignores swipes of 80 pixels or less along an axis; with a velocity floor of 0, any
	 * non-zero speed passes.
	 */
	private static final int FLING_MIN_DISTANCE = 80;// 手势滑动识别的最小距离
	private static final int FLING_MIN_VELOCITY = 0;// 手势滑动识别的最小速度

	/**
	 * Main-thread handler used both for the 300 ms layout reveal and for the connection timeout
	 * task.
	 */
	private Handler handler = new Handler();
	private BluetoothManager bluetoothManager;
	private RideTimerManager rideTimerManager;

	private PreferenceHelper preferenceHelper;

	private GestureDetector gestureDetector;
	private RoundProgressBar roundProgressBar;
	private SpeedProgressBar speedProgressBar;

	private Animation speedAnimation;

	private TextView assitText;
	private TextView assitTipText;
	private TextView batteryText;
	private TextView distanceText;
	private TextView speedText;

	private Button playButton;
	private Button findButton;
	private ImageView helpButton;
	private ImageView settingButton;

	private View bottomLayout;
	private View progressLayout;
	private View rootLayout;
	private View speedLayout;

	/**
	 * Current assist level: it starts at CLOSE, is set to level 1 when a ride's first packet
	 * arrives, and is reset to CLOSE by endDriving2.
	 */
	private Assit assit = Assit.CLOSE;
	/**
	 * One command object reused by every send path. Each sender overwrites only some fields, so
	 * untouched fields keep what the last sender or the last bike packet left there.
	 */
	private BlueToothRequstInfo requestInfo;
	/**
	 * Last packet received from the bike; sendStatus and sendSetting do nothing until it holds at
	 * least one data entry.
	 */
	private BlueToothResponseInfo bikeInfo;
	private LoadingDialog loadingDialog;

	private boolean isRiding = false;
	/**
	 * startDriving sets this false, and it becomes true once the ride's first packet has been
	 * handled, so the start block in updateRidingInfo runs once per ride.
	 */
	private boolean hasFinished;
	/**
	 * Cleared when a ride starts or ends and set by every onDataAvailable call; the timeout task
	 * ends the ride if it is still false after 5 seconds.
	 */
	private boolean hasReceivedData = false;
	/**
	 * Makes the firmware check run once for the life of this activity; nothing resets it.
	 */
	private boolean firmwareChecked = false;

	/**
	 * Reported speeds above this start the overspeed animation; the value also sets the speed
	 * gauge maximum to (int) 30 * 10 = 300.
	 */
	private double speedLimit = 30;
	private double currentSpeed;
	private double totalDistance;

	/**
	 * Time of the last back press that only showed the exit toast.
	 */
	private long lastBackPressTime;

	private String lastJson = "";

	/**
	 * Kept so the pending timeout can be cancelled before a new one is posted, or when a ride
	 * ends.
	 */
	private Runnable connectTimeoutRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.add(this);
		setContentView(R.layout.activity_main);

		initViews();

		preferenceHelper = new PreferenceHelper(this, "com.tisinova.bike_preferences");
		gestureDetector = new GestureDetector(this, this);

		// Posted 300 ms later so the first layout pass has run and progressLayout.getHeight()
		// returns the measured height passed to speedProgressBar; the root background turns white
		// at the same moment.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				bottomLayout.setVisibility(View.VISIBLE);
				bottomLayout.startAnimation(AnimationUtils.loadAnimation(
						MainActivity.this, R.anim.main_activity_vertical_up_in));
				speedProgressBar.setCentre(progressLayout.getHeight());
				speedProgressBar.setProgress(0);
				rootLayout.setBackgroundColor(getResources().getColor(
						R.color.white));

				AppUtils.log("layout_progress.getHeight() : "
						+ progressLayout.getHeight());
			}
		}, 300);

		// Created before onResume runs, because onResume writes ve and md into it without a null
		// check.
		requestInfo = new BlueToothRequstInfo();

		connectBluetooth();
	}

	private void initViews() {
		Chronometer timerView = (Chronometer) findViewById(R.id.timer);
		// The chronometer drives RideTimerManager, which calls back onTick on this activity.
		rideTimerManager = new RideTimerManager(timerView, this);

		speedLayout = findViewById(R.id.layout_speed);
		bottomLayout = findViewById(R.id.layout_bottom);
		assitText = (TextView) findViewById(R.id.tv_assit);
		speedText = (TextView) findViewById(R.id.tv_speed);
		distanceText = (TextView) findViewById(R.id.tv_km);
		assitTipText = (TextView) findViewById(R.id.tv_assit_tip);
		batteryText = (TextView) findViewById(R.id.tv_battery);

		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressbar);
		speedProgressBar = (SpeedProgressBar) findViewById(R.id.speedProgressbar);
		roundProgressBar.setMax(3);// 对应档位
		speedProgressBar.setMax((int) speedLimit * 10);// 对应最大刻度

		playButton = (Button) findViewById(R.id.btn_play);
		findButton = (Button) findViewById(R.id.btn_find);
		helpButton = (ImageView) findViewById(R.id.btn_help);
		settingButton = (ImageView) findViewById(R.id.btn_setting);

		progressLayout = findViewById(R.id.layout_progress);
		rootLayout = findViewById(R.id.layout_root);
		rootLayout.setBackgroundColor(getResources().getColor(
				R.color.main_speedprogressbar_roundColor));

		// The ring gets no listener here: updateRidingInfo registers it when a ride starts and
		// endDriving2 removes it, so its onClick case only fires during a ride.
		playButton.setOnClickListener(this);
		findButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.roundProgressbar:
			roundProgressBar.toggleOpen();// 更改灯圈的开关状态

			// The new light state is sent only if the ring is not animating after the toggle.
			if (!roundProgressBar.isAnimating()) {
				sendStatus(roundProgressBar.isOpen());
			}
			break;
		case R.id.btn_play:/* 如果没有登录不能开始骑行  */
			
			// Checks run in order: login first (a 4003 result reconnects), then a connection
			// (scanning if there is none), then start or end, which is ignored while the ring
			// animates.
			if(!AppParams.getInstance().isLogin()){
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				intent.putExtra("fromActivity", 30011);
				MainActivity.this.startActivityForResult(intent, 4003);
				return;
			}
			
			
			if (!bluetoothManager.isConnected()) {
				bluetoothManager.startScan(this);
				return;
			}
			if (!roundProgressBar.isAnimating()) {
				if (!isRiding) {
					startDriving();// 开始骑行
				} else {
					endDriving2();// 结束骑行
				}
			}

			break;
		case R.id.btn_find:
			if (isRiding) {
				ToastUtil.show(this, "需停止骑行才可点击");
				return;
			}

			// Without login this opens the login screen, tagged 30014 only if a bike has connected
			// before; with login it requires a past connection and then opens the map.
			Intent intent = new Intent();
			if (!AppParams.getInstance().isLogin()) {
				/** 跳转到登录到页面 */
				intent.setClass(this, LoginActivity.class);
				if (isBikeConnected()) {
					intent.putExtra("fromActivity", 30014);
				}
			} else {
				/** 直接跳转到地图页面 */
				if(!isBikeConnected()){
					ToastUtil.show(this, "请先连接电单车");
					return;
				}
				intent.setClass(this, LocationActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.btn_help:

			break;
		case R.id.btn_setting:
			if (isRiding) {
				ToastUtil.show(this, "需停止骑行才可点击");
				return;
			}

			// A result code of 4002 from either screen makes onActivityResult end the ride and
			// close Bluetooth.
			Intent intent1 = new Intent();
			if (AppParams.getInstance().isLogin()) {
				intent1.setClass(this, SettingActivity.class);
			} else {
				/** 跳转到登录页面 */
				intent1.setClass(this, LoginActivity.class);
				intent1.putExtra("fromActivity", 30013);
			}
			startActivityForResult(intent1, 4002);
			break;
		}
	}

	/**
	 * 开始骑行
	 */
	private void startDriving() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		// The dialog stays up until the first packet, a set success or failure, the firmware check
		// or the timeout dismisses it.
		loadingDialog.show();
		loadingDialog.setCanceledOnTouchOutside(false);

		// An existing connection only gets this activity's listener and the driving flag;
		// otherwise the app connects to the saved address with the same listener.
		if (bluetoothManager.isConnected()) {
			bluetoothManager.setGattNotifyListener(gattNotifyListener);
			bluetoothManager.setDriving(true);
		} else {
			bluetoothManager.connect(this, AppParams.getInstance().getBTAddress(), gattNotifyListener);

		}

		// The UI is not switched to riding here; that waits for the first packet in
		// updateRidingInfo, and the timeout ends the ride if no packet arrives within 5 seconds.
		isRiding = true;
		hasFinished = false;
		hasReceivedData = false;

		checkConnectTimeout();
	}

	/**
	 * 结束骑行
	 */
	private void endDriving2() {
		AppUtils.log("----> endDriving()");
		// Resets the display and counters first, then, if connected, tells the bike lights off,
		// not riding and assist 0; setDriving(false) runs even when disconnected.
		assit = Assit.CLOSE;
		roundProgressBar.reset();
		rideTimerManager.stop();

		playButton.setText("开始骑行");

		roundProgressBar.setOnClickListener(null);

		assitText.setText(assit.getValue());
		assitTipText.setText(assit.getTip());
		distanceText.setText("0.00 km");
		batteryText.setText("0%");
		speedProgressBar.setProgress(0);
		currentSpeed = 0;
		totalDistance = 0;

		// Concatenating the double shows "0.0".
		speedText.setText(currentSpeed + "");

		if (bluetoothManager != null) {
			if (bluetoothManager.isConnected()) {
				if (requestInfo == null) {
					String version = AppParams.getInstance().getVe();
					requestInfo = new BlueToothRequstInfo();
					requestInfo.setVe(version);
				}

				int md = AppParams.getInstance().getMd();

				requestInfo.setMd(md + "");
				requestInfo.setLt("0");// lt == off
				requestInfo.setSt("0");// isRiding
				requestInfo.setGe("0");// assit

				sendRequest(requestInfo);
			}

			bluetoothManager.setDriving(false);
		}

		isRiding = false;
		hasFinished = true;
		hasReceivedData = false;
		// Removing the pending timeout keeps it from ending a later ride or repeating this reset.
		if (connectTimeoutRunnable != null) {
			handler.removeCallbacks(connectTimeoutRunnable);
		}
	}

	/**
	 * 启动速度过高动画
	 */
	private void startSpeedAnimation() {

		// Loaded when first needed and started only if not already running, so repeated overspeed
		// packets do not restart it.
		if (speedAnimation == null) {
			speedAnimation = AnimationUtils.loadAnimation(MainActivity.this,
					R.anim.speed_anim);
		}

		if (!speedAnimation.hasStarted() && speedLayout != null) {
			speedAnimation.start();
			speedLayout.startAnimation(speedAnimation);
		}

	}

	/**
	 * 停止速度过高动画
	 */
	private void stopSpeedAnimation() {

		if (speedLayout != null && speedAnimation != null) {
			speedAnimation.cancel();
			speedLayout.clearAnimation();
			// Dropping the instance makes the next overspeed load a fresh animation, because
			// hasStarted would stay true on the old one.
			speedAnimation = null;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes version and md in the shared command whenever the screen returns, taking the
		// values cached in AppParams from the last bike packet.
		requestInfo.setVe(AppParams.getInstance().getVe());
		requestInfo.setMd(AppParams.getInstance().getMd() + "");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops and closes the Bluetooth manager and drops the reference, so later null checks
		// skip Bluetooth calls.
		if (bluetoothManager != null) {
			bluetoothManager.stop();
			bluetoothManager.close();
			bluetoothManager = null;
		}
	}

	/**
	 * 绑定蓝牙
	 */
	private void connectBluetooth() {
		bluetoothManager = BluetoothManager.getInstance((Activity) this);
		bluetoothManager.init(MainActivity.this);
		// Connects automatically only for a logged-in user with no current connection; the user's
		// bike Bluetooth number becomes the displayed device name.
		if (AppParams.getInstance().isLogin() && bluetoothManager != null
				&& !bluetoothManager.isConnected()) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			String btName = AppParams.getInstance().getUser().getCarBluetoothNumber();
			AppParams.getInstance().setBTName(btName);
			loadingDialog.show();
			loadingDialog.setCanceledOnTouchOutside(false);
			bluetoothManager.connectSavedDevice(this, gattNotifyListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code the launched screen returns, not on the request code: 4002
		// ends the ride and closes Bluetooth, 4003 reconnects, and 4004 carries a scanned address
		// and name to save and connect to.
		switch (resultCode) {
		case 4002:
			AppUtils.log("MainActivity -----> user is exited.");
			// 停止一切骑行相关动作，断开并关闭蓝牙
			endDriving2();
			bluetoothManager.disconnect();
			bluetoothManager.close();
			
			break;
		case 4003:
			AppUtils.log("MainActivity -----> user is login.");
			// 再次绑定蓝牙
			connectBluetooth();
			break;
		case 4004:
			AppUtils.log("MainActivity -----> scan ble.");
			String address = data.getStringExtra("address");
			String btname = data.getStringExtra("name");
			AppParams.getInstance().setBTAddress(address);
			AppParams.getInstance().setBTName(btname);

			AppUtils.log("MainActivity -----> ble address : " + address
					+ " / name : " + btname);

			// An empty address skips the connect but still overwrites the saved address and name.
			if (bluetoothManager != null && !TextUtils.isEmpty(address)) {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(this);
				}
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.show();
				bluetoothManager.connect(this, address, gattNotifyListener);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 当蓝牙监听函数监听到onDataAvailable之后做一下事情
	 * 
	 * @param responseInfo
	 */
	private void updateRidingInfo(BlueToothResponseInfo responseInfo) {
		// Only the first entry of the data list is used; an empty or missing list leaves the
		// display unchanged.
		if (responseInfo == null || responseInfo.getDa() == null || responseInfo.getDa().size() <= 0) {
			return;
		}
		BikeBlueToothInfo info = responseInfo.getDa().get(0);

		// Runs on the ride's first packet: starts the timer, sends riding on with assist 1 and the
		// bike's light state, and enables the ring for taps.
		if (isRiding && !hasFinished) {
			hasFinished = true;

			rideTimerManager.start();

			playButton.setText("结束骑行");

			if (requestInfo == null) {
				String version = responseInfo.getMd();
				String md = responseInfo.getVe();
				requestInfo = new BlueToothRequstInfo();
				requestInfo.setVe(md);
				requestInfo.setMd(version);
			}

			requestInfo.setLt(info.getLt());
			requestInfo.setSt("1");// st = on 骑行状态
			requestInfo.setGe("1");
			sendRequest(requestInfo);

			assit = Assit.getAssit(1);

			roundProgressBar.setOnClickListener(this);
			// The ring opens at the assist level id, with the light shown on only when the bike
			// reported lt "1".
			roundProgressBar.startOpen(assit.getId(), info.getLt().equals("1"));
		}

		assitText.setText(assit.getValue());
		batteryText.setText(info.getBe() + "%");
		assitTipText.setText(assit.getTip());

		// For example, a reported 32.5 is above the 30 limit and starts the overspeed animation,
		// while 30.0 stops it.
		if (info.getDoubleSp() > speedLimit) {
			startSpeedAnimation();
		} else {
			stopSpeedAnimation();
		}

		speedText.setText(info.getDoubleSp() + "");
		// Stored for onTick, which turns it into distance.
		currentSpeed = info.getDoubleSp();
		speedProgressBar.setProgress(info.getIntSp());
	}

	public boolean isRiding() {
		return isRiding;
	}

	// ================处理手势======================
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not taken by child views reach the gesture detector, which routes swipes to
		// onFling.
		return gestureDetector.onTouchEvent(event);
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

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * e1 : 第一次按下的位置<br>
	 * e2 : 滑动结束的位置<br>
	 * 当触点滑动速度非常快，并且在抬起手指的一瞬间返回
	 * */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Swipes only count during a ride and while the ring is not animating. Horizontal tests
		// come first, so a fling moving 90 px left and 100 px up counts as left and does nothing.
		if (!isRiding || roundProgressBar.isAnimating()) {
			return false;
		}
		float x1 = e1.getX();
		float x2 = e2.getX();
		float y1 = e1.getY();
		float y2 = e2.getY();
		if (x1 - x2 > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {// 左
		} else if (x2 - x1 > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {// 右
		} else if (y1 - y2 > FLING_MIN_DISTANCE
				&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {// 上
			// An upward swipe raises assist and a downward swipe lowers it.
			adjustAssit(true);
		} else if (y2 - y1 > FLING_MIN_DISTANCE
				&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {// 下
			adjustAssit(false);
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Exit is blocked while the manager reports driving. Otherwise two presses within 2000 ms
		// exit: presses at 0 and 1500 ms exit, but at 0 and 2500 ms the second press only shows
		// the toast again.
		if (bluetoothManager != null && bluetoothManager.isDriving()) {
			ToastUtil.show(this, "需停止骑行才可退出应用");
			return;
		}

		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			ToastUtil.show(context, getResources().getString(R.string.back_exit));
			lastBackPressTime = System.currentTimeMillis();
		} else {
			activityStack.finishAll();// 先关闭已经打开的activity
			if (bluetoothManager != null) {
				bluetoothManager.stop();
				bluetoothManager.close();
				bluetoothManager = null;
			}
			isRiding = false;
		}
	}

	/**
	 * 调整助力档位
	 * 
	 * @param isUp
	 */
	private void adjustAssit(boolean isUp) {
		// Up stops at MAX. Down stops at CLOSE, and also at ONE when the cached md is 1, so in
		// that mode a swipe cannot turn assist off.
		if (isUp) {
			if (assit == Assit.MAX) {
				return;
			}
			assit = Assit.up(assit);
		} else {
			if ((assit == Assit.ONE && AppParams.getInstance().getMd() == 1)
					|| assit == Assit.CLOSE) {
				return;
			}

			assit = Assit.down(assit);
		}

		assitText.setText(assit.getValue());
		assitTipText.setText(assit.getTip());
		roundProgressBar.setProgress(assit.getId());

		// Sends the full state: the ring's light state, the riding flag and the new level id.
		requestInfo.setLt(roundProgressBar.isOpen() ? "1" : "0");// 灯圈状态
		requestInfo.setSt(isRiding ? "1" : "0");// 骑行状态
		requestInfo.setGe(assit.getId() + "");// 助力档位
		sendRequest(requestInfo);
	}

	/**
	 * 发送灯圈状态和骑行状态
	 * 
	 * @param lt 灯圈状态 <br>
	 *         true-开启， false-关闭
	 * */
	private void sendStatus(boolean lt) {
		// Does nothing until a bike packet with data has arrived; the assist level stays as last
		// set in requestInfo.
		if (bikeInfo == null || bikeInfo.getDa() == null
				|| bikeInfo.getDa().size() <= 0) {
			return;
		}

		requestInfo.setLt(lt ? "1" : "0");// 灯圈状态
		requestInfo.setSt(isRiding ? "1" : "0");// 骑行状态

		sendRequest(requestInfo);
	}

	/**
	 * Every ordinary command goes through here with the second write argument set to true, unlike
	 * sendSetting.
	 */
	private void sendRequest(BlueToothRequstInfo request) {
		if (bluetoothManager != null) {
			bluetoothManager.write(request, true);
		}
	}

	/**
	 * 发送整个读写指令
	 * 
	 * @param md
	 *            md 值
	 */
	public void sendSetting(int md) {
		// Public entry that writes a new md together with the complete current state; it is
		// skipped until a bike packet with data has arrived, or when Bluetooth is gone.
		if (bikeInfo == null || bikeInfo.getDa() == null
				|| bikeInfo.getDa().size() <= 0 || bluetoothManager == null) {
			return;
		}

		requestInfo.setLt(roundProgressBar.isOpen() ? "1" : "0");// 灯圈状态
		requestInfo.setSt(isRiding ? "1" : "0");// 骑行状态
		requestInfo.setGe(assit.getId() + "");// 助力档位
		requestInfo.setMd(md + "");
		bluetoothManager.write(requestInfo, false);
	}

	/**
	 * 蓝牙通信的监听
	 */
	private BluetoothManager.GattNotifyListener gattNotifyListener = new BluetoothManager.GattNotifyListener() {

		@Override
		public void onDataAvailable(BlueToothResponseInfo response,
				String jsonData) {
			AppUtils.log("mOnGattNotifyLisener ----> onDataAvailable " + "json ： " + jsonData);

			// Set before the validity check, so even an empty packet satisfies the connection
			// timeout.
			hasReceivedData = true;

			if (response == null || TextUtils.isEmpty(jsonData)) {
				return;
			}

			lastJson = jsonData;

			bikeInfo = response;

			// 缓存md和ve
			AppParams.getInstance().setMd(bikeInfo.getMd());
			AppParams.getInstance().setFirmwareVersion(bikeInfo.getVe());

			// During a ride the bike's reported assist and light values are copied into
			// requestInfo first, so later sends echo the bike's state; updateRidingInfo then
			// refreshes the display.
			if (isRiding) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				if (bikeInfo.getDa() != null && bikeInfo.getDa().size() > 0) {
					requestInfo.setGe(bikeInfo.getDa().get(0).getGe() + "");
					requestInfo.setLt(bikeInfo.getDa().get(0).getLt() + "");

					AppUtils.log("onDataAvailable ----> getGe : "
							+ bikeInfo.getDa().get(0).getGe());
					AppUtils.log("onDataAvailable ----> getLt : "
							+ bikeInfo.getDa().get(0).getLt());
				}

				updateRidingInfo(bikeInfo);

			}

			// Runs on the first packet only. Both result paths dismiss the loading dialog, and
			// both show the connected-device toast except when onCheckFinish reports true.
			if (!firmwareChecked) {
				UpdateFirmwareManager firmwareManager = new UpdateFirmwareManager(
						MainActivity.this, true);
				firmwareManager
						.setListener(new UpdateFirmwareManager.FirmwareUpdateListener() {

							@Override
							public void onCheckFinish(boolean checkFinish) {
								AppUtils.log("UpdateFirmwareManagerListener -----> checkFinish : "
										+ checkFinish);

								if (loadingDialog != null
										&& loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								
								if (!checkFinish) {
									ToastUtil.showLong(MainActivity.this, "成功连接:\n"
											+ AppParams.getInstance()
													.getBTName());

								}

							}

							@Override
							public void onUpdateFinish(boolean updateFinish) {
								AppUtils.log("UpdateFirmwareManagerListener -----> updateFinish : "
										+ updateFinish);

							}

							@Override
							public void onCheckError() {
								AppUtils.log("UpdateFirmwareManagerListener -----> checkError");
								
								if (loadingDialog != null
										&& loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								ToastUtil.showLong(MainActivity.this, "成功连接:\n"
										+ AppParams.getInstance()
												.getBTName());

							}
						});
				firmwareManager.check();

				firmwareChecked = true;
			}
			
		}

		@Override
		public void onConnected() {
			AppUtils.log("mOnGattNotifyLisener -----> onConnected");
			// The saved flag lets the find button open the map later; restarting the timeout drops
			// a connection that sends no data within 5 seconds.
			saveConnectedState();//保存连接状态
			checkConnectTimeout();
		}

		@Override
		public void onSetSuccess() {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

		@Override
		public void onDisconnected() {
			AppUtils.log("mOnGattNotifyLisener ----> onDisconnected");
			ToastUtil.show(MainActivity.this,"断开连接");
			// Ends the ride and disconnects only while the manager reference is held; after
			// onDestroy or exit it is null and only the toast appears.
			if (bluetoothManager != null) {
				endDriving2();//断线后就停止一切骑行动作
				bluetoothManager.disconnect();
			}
		}

		@Override
		public void onSetFailed() {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	};

	@Override
	public void onTick(double speed, long elapsedRealtime) {
		// Adds currentSpeed × 1/3600 on each tick, which is one second of travel for a per-hour
		// speed: at 18 the total grows by 0.005 per tick.
		totalDistance += multiply(currentSpeed, 1.0 / 3600 * 1.0);
		distanceText.setText(DistanceFormatter
				.format(Double.valueOf(totalDistance)) + " km");
	}

	/**
	 * @param x
	 * @param y
	 * @return
	 *         x * y
	 */
	private double multiply(double x, double y) {
		double value = x * y;
		return value;
	}
	/** 检测连接是否成功 ，设置了Timeout为5秒*/
	private void checkConnectTimeout() {
		AppUtils.log("checkTheConnect ----> checkTheConnect()");

		// Cancels any pending timeout before posting a new one, so only the latest 5-second window
		// is live.
		if (connectTimeoutRunnable != null) {
			handler.removeCallbacks(connectTimeoutRunnable);
		}
		connectTimeoutRunnable = new Runnable() {

			@Override
			public void run() {
				// If no packet arrived within the window, the user is told to restart the bike,
				// the dialog closes, Bluetooth disconnects and the ride is reset.
				if (!hasReceivedData) {
					// 通知连接通信失败
					ToastUtil.show(MainActivity.this, "通信失败，请重启电单车");

					// 关闭loadingDialog
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}

					// 断开蓝牙
					if (bluetoothManager != null) {
						bluetoothManager.disconnect();
					}
					endDriving2();
				}

			}
		};
		handler.postDelayed(connectTimeoutRunnable, 5 * 1000);
	}
	/** 判断电单车是否连接过*/
	private boolean isBikeConnected() {
		// 1 means a connection has succeeded at least once; saveConnectedState is the only writer
		// here and never clears the value.
		return preferenceHelper.getInt("is_connected", 0) == 1;
	}
	/** 保存连接状态*/
	private void saveConnectedState() {
		preferenceHelper.putInt("is_connected", 1);
	}
}
