/*
 * Dialog that runs a timed fault-check animation and then shows one of three result panels.
 * onCreate binds the views, sets the animation time to 3000 ms and calls changView with the view
 * given to the constructor. View 0 starts a timer that counts a percentage from 0 to 101 while the
 * fault list scrolls, then picks the result panel from OBDManager.getOBDLevel(). The contact
 * buttons place a phone call, and the close and commit buttons dismiss the dialog; commit also
 * reports success through the optional CallBack1. The timer work runs on the UI thread through the
 * context, which must therefore be an Activity.
 */
package com.evtelio.bike.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtelio.bike.R;
import com.evtelio.bike.core.CallBack1;
import com.evtelio.bike.manager.OBDManager;
import com.evtelio.bike.util.CommonUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class OBDLoadingDialog extends android.app.Dialog implements View.OnClickListener {
	@Bind(R.id.pb_loading)
	ProgressBar pbLoading;
	@Bind(R.id.tv_percent)
	TextView tvPercent;
	@Bind(R.id.fl_obd)
	FrameLayout flObd;
	@Bind(R.id.animTextView)
	UpDownTextView animTextView;
	@Bind(R.id.ll_close)
	LinearLayout llClose;
	@Bind(R.id.activity_main)
	RelativeLayout activityMain;
	@Bind(R.id.tv_serious_num)
	TextView tvSeriousNum;
	@Bind(R.id.btn_serious_contact)
	Button btnSeriousContact;
	@Bind(R.id.obd_serious)
	LinearLayout obdSerious;
	@Bind(R.id.tv_common_num)
	TextView tvCommonNum;
	@Bind(R.id.btn_common_contact)
	Button btnCommonContact;
	@Bind(R.id.obd_common)
	LinearLayout obdCommon;
	@Bind(R.id.btn_normal_commit)
	Button btnNormalCommit;
	@Bind(R.id.obd_normal)
	LinearLayout obdNormal;
	@Bind(R.id.rl_obd_loading)
	RelativeLayout rlObdLoading;
	/**
	 * 当前view：0 显示检测中界面，
	 * 其余值显示对应的检测结果界面
	 */
	private int view;
	private Context mContext;
	/**
	 * Value shown in tvPercent, advanced once per timer tick from 0; the tick that shows 101 ends
	 * the countdown.
	 */
	private int count = 0;
	private UpDownTextView mAnimTextView;
	/**
	 * Total loading time in milliseconds; it sets both the timer period and the scroll timing.
	 */
	private int animTime;
	private OBDLoadingDialog mDialog;
	private ArrayList mList;
	/**
	 * Fault number text appended to the fault labels in the common and serious panels.
	 */
	private String su;
	/**
	 * Optional; only the normal panel's commit button calls it.
	 */
	private CallBack1 mCallBack1;
	private int theme;

	public OBDLoadingDialog(Context context) {
		super(context);
		mContext = context;
	}

	public OBDLoadingDialog(Context context, int theme, String su, int view) {
		super(context, theme);
		mContext = context;
		this.su = su;
		this.view = view;
		this.theme = theme;
	}

	public OBDLoadingDialog(Context context, int theme, String su, int view, CallBack1 mCallBack1) {
		super(context, theme);
		mContext = context;
		this.su = su;
		this.view = view;
		this.theme = theme;
		this.mCallBack1 = mCallBack1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rename_obdloading);
		ButterKnife.bind(this);
		// Must be set before changView(view) below, since view 0 derives the timer period and the
		// scroll timing from it.
		animTime = 3000;
		mDialog = new OBDLoadingDialog(mContext, theme, su, view);
		llClose.setOnClickListener(this);
		btnSeriousContact.setOnClickListener(this);
		btnCommonContact.setOnClickListener(this);
		btnNormalCommit.setOnClickListener(this);
		changView(view);
	}

	private void upDownTextView() {
		mAnimTextView = (UpDownTextView) findViewById(R.id.animTextView);
		mAnimTextView.setGravity(Gravity.CENTER);
		mAnimTextView.setTextColor(Color.parseColor("#fafafa"));
		mAnimTextView.setTextSize(15);

		// Each snag gets animTime / n milliseconds, one third scrolling and two thirds still; with
		// 5 snags that is 200 ms and 400 ms. An empty or missing snag list is timed as one snag.
		int snagCount = OBDManager.getSnagList() == null ? 0 : OBDManager.getSnagList().size();
		mAnimTextView.setDuring(animTime / Math.max(snagCount, 1) / 3);
		mAnimTextView.setStillTime(animTime / Math.max(snagCount, 1) * 2 / 3);
		if (OBDManager.getSnagList() != null)
			mAnimTextView.setTextList(OBDManager.getSnagList());
		mAnimTextView.startAutoScroll();
	}

	/**
	 * Daemon timer, created when the countdown starts. A cancelled Timer or an already scheduled
	 * TimerTask throws when scheduled again, so view 0 can only start once per instance.
	 */
	private Timer timer;
	/**
	 * The timer thread must not touch views, so each tick posts its work to the UI thread; the
	 * cast needs mContext to be an Activity.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tvPercent.setText("" + count);
					// With a 30 ms period the counter shows 0 through 101, which is 102 ticks with
					// the last at about 3.03 s, before the timer is cancelled and the scroll
					// stops.
					if (count == 101) {
						timer.cancel();
						mAnimTextView.stopAutoScroll();
						// Level 2 maps to the common panel (view 1), level 3 to the serious panel
						// (view 2), and any other level to the normal panel (view 3).
						if (OBDManager.getOBDLevel() == 2) {
							changView(1);
						} else if (OBDManager.getOBDLevel() == 3) {
							changView(2);
						} else {
							changView(3);
						}
					}
					count++;
					CommonUtils.log("count------------>" + count);
				}
			});
		}
	};

	/**
	 * 倒计时
	 *
	 * @param duration
	 */

	private void countDown(long duration) {
		// The duration is split into 100 steps, so 3000 ms gives a 30 ms period; a duration below
		// 100 gives a period of 0, which Timer.schedule rejects with an IllegalArgumentException.
		long stillTime = duration / 100;
		if (timer == null) {
			timer = new Timer(true);
		}
		timer.schedule(task, 0, stillTime);
	}

	/**
	 * 根据view的值，显示对应的界面
	 *
	 * @return
	 */
	public OBDLoadingDialog changView(int view) {
		// Each branch shows exactly one of the four panels; any value other than 0 to 3 falls back
		// to the common panel, the same as 1.
		switch (view) {
			case 0:
				rlObdLoading.setVisibility(View.VISIBLE);
				obdSerious.setVisibility(View.GONE);
				obdCommon.setVisibility(View.GONE);
				obdNormal.setVisibility(View.GONE);
				countDown(animTime);
				upDownTextView();
				break;
			case 1:
				rlObdLoading.setVisibility(View.GONE);
				obdSerious.setVisibility(View.GONE);
				obdCommon.setVisibility(View.VISIBLE);
				obdNormal.setVisibility(View.GONE);
				tvCommonNum.setText("故障号: " + su);
				break;
			case 2:
				rlObdLoading.setVisibility(View.GONE);
				obdSerious.setVisibility(View.VISIBLE);
				obdCommon.setVisibility(View.GONE);
				obdNormal.setVisibility(View.GONE);
				tvSeriousNum.setText("故障号: " + su);
				break;
			case 3:
				rlObdLoading.setVisibility(View.GONE);
				obdSerious.setVisibility(View.GONE);
				obdCommon.setVisibility(View.GONE);
				obdNormal.setVisibility(View.VISIBLE);
				break;
			default:
				rlObdLoading.setVisibility(View.GONE);
				obdSerious.setVisibility(View.GONE);
				obdCommon.setVisibility(View.VISIBLE);
				obdNormal.setVisibility(View.GONE);
				tvCommonNum.setText("故障号: " + su);
				break;
		}
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.ll_close:
				dismiss();
				break;
			case R.id.btn_serious_contact:
				// ACTION_CALL dials at once and needs the CALL_PHONE permission; without it
				// startActivity throws a SecurityException.
				Intent seriousIntent = new Intent(Intent.ACTION_CALL);
				seriousIntent.setData(Uri.parse("tel:4000000000"));
				mContext.startActivity(seriousIntent);
				break;
			case R.id.btn_common_contact:
				Intent commonIntent = new Intent(Intent.ACTION_CALL);
				commonIntent.setData(Uri.parse("tel:4000000000"));
				mContext.startActivity(commonIntent);
				break;
			// The dialog is dismissed before the callback runs, so the callback sees a closed
			// dialog.
			case R.id.btn_normal_commit:
				dismiss();
				if (mCallBack1 != null) {
					mCallBack1.onSuccess(true);
				}
				break;
		}
	}
}
