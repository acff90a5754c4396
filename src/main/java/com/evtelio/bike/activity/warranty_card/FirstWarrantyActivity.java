/*
 * Shows a bike's warranty card, either read-only from the server or as a one-time form the owner
 * fills in and submits. The Warranty extra picks the mode. If it has no card yet and its earlier
 * request finished, the rows unlock, the save button appears and back is blocked. Otherwise
 * setView loads the saved card and hides the edit arrows. Each row opens a picker activity whose
 * returned value lands in onActivityResult, and onResume re-checks the fields to enable saving.
 * submitWarranty posts the form, then canClick re-queries the bike and locks the screen once the
 * server reports a card.
 */
package com.evtelio.bike.activity.warranty_card;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.BikeInfo;
import com.evtelio.bike.pojo.Card;
import com.evtelio.bike.pojo.Warranty;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.StatisticsUtil;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.view.CustomDialog;
import com.evtelio.bike.view.HotLineDialog;
import com.evtelio.bike.view.LoadingProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FirstWarrantyActivity extends Activity implements View.OnClickListener {
	/**
	 * 整车颜色
	 */
	private RelativeLayout layout_bike_color;
	/**
	 * 购买渠道
	 */
	private RelativeLayout layout_purchase_place;
	/**
	 * 购买日期
	 */
	private RelativeLayout layout_purchase_date;
	/**
	 * 姓名
	 */
	private RelativeLayout layout_name;
	/**
	 * 居住地址
	 */
	private RelativeLayout layout_address;

	/**
	 * 车型名称
	 */
	private TextView tv_produce_name;
	/**
	 * 车架号
	 */
	private TextView tv_frame_number;
	/**
	 * 手机号码
	 */
	private TextView tv_phone_number;
	/**
	 * 整车颜色
	 */
	private TextView tv_bike_color;
	/**
	 * 购买渠道
	 */
	private TextView tv_purchase_place;
	/**
	 * 购买日期
	 */
	private TextView tv_purchase_date;
	/**
	 * 姓名
	 */
	private TextView tv_name;
	/**
	 * 居住地址
	 */
	private TextView tv_address;
	/**
	 * 顶部title
	 */
	private TextView header_title;
	/**
	 * 保存按钮
	 */
	private TextView tv_save;
	/**
	 * tips
	 */
	private ImageView iv_tip;
	/**
	 * 返回按钮
	 */
	private ImageView btn_back;
	/**
	 * 点击箭头
	 */
	private ImageView iv_bike_color;
	/**
	 * 点击箭头
	 */
	private ImageView iv_purchase_place;
	/**
	 * 点击箭头
	 */
	private ImageView iv_purchase_date;
	/**
	 * 点击箭头
	 */
	private ImageView iv_name;
	/**
	 * 点击箭头
	 */
	private ImageView iv_address;


	/**
	 * 进度条
	 */
	private LoadingProgressDialog mProgressDialog;

	/**
	 * Launching intent, kept so the Warranty extra can be read in onCreate.
	 */
	private Intent intentWarranty;
	/**
	 * Its bike_card flag decides edit versus read-only mode and whether back is allowed;
	 * submitWarranty sets it to true after a successful post.
	 */
	private Warranty mWarranty;

	/**
	 * Numeric ids returned by the color and buy-way pickers; these, not the displayed text, are
	 * what submitWarranty posts. They stay 0 until a picker returns.
	 */
	private int color_id;
	private int buy_way_id;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_warranty);
		intentWarranty = getIntent();
		// Assumes the caller always puts a Warranty under "mWarranty"; the getRequestFinish calls
		// right after dereference it without a null check.
		mWarranty = (Warranty) intentWarranty.getSerializableExtra("mWarranty");
		CommonUtils.log("--------isRequestFinish------------" + mWarranty.getRequestFinish());
		// Runs before the views exist; when the flag is false it only schedules finish, so
		// onCreate still goes on to build the screen.
		isRequestFinish(mWarranty.getRequestFinish());

		// Created before initView because setView shows this dialog straight away.
		mProgressDialog = new LoadingProgressDialog(this);

		findView();
		addListener();
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void findView() {
		layout_bike_color = (RelativeLayout) findViewById(R.id.layout_bike_color);
		layout_purchase_place = (RelativeLayout) findViewById(R.id.layout_purchase_place);
		layout_purchase_date = (RelativeLayout) findViewById(R.id.layout_purchase_date);
		layout_name = (RelativeLayout) findViewById(R.id.layout_name);
		layout_address = (RelativeLayout) findViewById(R.id.layout_address);

		tv_produce_name = (TextView) findViewById(R.id.tv_produce_name);
		tv_frame_number = (TextView) findViewById(R.id.tv_frame_number);
		tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
		tv_bike_color = (TextView) findViewById(R.id.tv_bike_color);
		tv_purchase_place = (TextView) findViewById(R.id.tv_purchase_place);
		tv_purchase_date = (TextView) findViewById(R.id.tv_purchase_date);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_save = (TextView) findViewById(R.id.tv_save);
		iv_tip = (ImageView) findViewById(R.id.iv_tip);
		btn_back = (ImageView) findViewById(R.id.btn_back);

		iv_bike_color = (ImageView) findViewById(R.id.iv_bike_color);
		iv_purchase_place = (ImageView) findViewById(R.id.iv_purchase_place);
		iv_purchase_date = (ImageView) findViewById(R.id.iv_purchase_date);
		iv_name = (ImageView) findViewById(R.id.iv_name);
		iv_address = (ImageView) findViewById(R.id.iv_address);

		// Save stays inert until onResume finds every field filled.
		tv_save.setClickable(false);

	}

	/**
	 * 事件监听
	 */
	private void addListener() {
		layout_bike_color.setOnClickListener(this);
		layout_purchase_place.setOnClickListener(this);
		layout_purchase_date.setOnClickListener(this);
		layout_name.setOnClickListener(this);
		layout_address.setOnClickListener(this);
		
		// setOnClickListener makes a view clickable, so these calls must come after it to leave
		// the rows locked until initView picks edit mode.
		layout_bike_color.setClickable(false);
		layout_purchase_place.setClickable(false);
		layout_purchase_date.setClickable(false);
		layout_name.setClickable(false);
		layout_address.setClickable(false);

	}

	/**
	 * 初始化数据
	 */
	@SuppressWarnings("deprecation")
	private void initView() {

		header_title.setText(getResources().getString(R.string.warranty_title));

		iv_tip.setVisibility(View.VISIBLE);
		// Edit mode needs both no existing card and a finished earlier request; any other
		// combination falls to the read-only load.
		if (!mWarranty.getBike_card() && mWarranty.getRequestFinish()) {
			createCard();
			tv_save.setVisibility(View.VISIBLE);
			// Back is hidden while editing, matching onKeyDown, which swallows the back key until
			// a card exists.
			btn_back.setVisibility(View.GONE);
			tv_produce_name.setText(mWarranty.getBike_name());
			tv_frame_number.setText(mWarranty.getBike_id());
			tv_phone_number.setText(mWarranty.getPhone_number());

			layout_bike_color.setClickable(true);
			layout_purchase_place.setClickable(true);
			layout_purchase_date.setClickable(true);
			layout_name.setClickable(true);
			layout_address.setClickable(true);
			// Explains the form once each time edit mode opens.
			showTipDialog();
		} else {
			setView();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_bike_color:// 整车颜色
			Intent bikeColorIntent = new Intent();
			bikeColorIntent.setClass(FirstWarrantyActivity.this, BikeColorActivity.class);
			bikeColorIntent.putExtra("color", tv_bike_color.getText().toString());
			// Each row uses its own request code (5002 to 5006) and passes the current text so the
			// picker can preselect it.
			startActivityForResult(bikeColorIntent, 5003);
			break;
		case R.id.layout_purchase_place:// 购买渠道
			Intent placeIntent = new Intent();
			placeIntent.setClass(FirstWarrantyActivity.this, BuyWayActivity.class);
			placeIntent.putExtra("buy_way", tv_purchase_place.getText().toString());
			startActivityForResult(placeIntent, 5005);
			break;
		case R.id.layout_purchase_date:// 购买日期
			String date = "";
			try {
				// Characters 4 to 9 of the car number are reshaped into a date hint, e.g. "abcdef"
				// becomes "20ab/cd/ef" after the inserts at 4, then 2, then 0. A short or missing
				// car number throws, which is caught, leaving date empty.
				date = AppParams.getInstance().getCarInfo().getCarNumber().substring(4, 10);
				StringBuilder sb = new StringBuilder(date);
				sb.insert(4, "/");
				sb.insert(2, "/");
				sb.insert(0, "20");
				date = sb.toString();
				CommonUtils.log("produce  date------->" + date);
			} catch (Exception e) {
			}

			Intent dateIntent = new Intent();
			dateIntent.setClass(FirstWarrantyActivity.this, BuyDateActivity.class);
			dateIntent.putExtra("date", tv_purchase_date.getText().toString());
			dateIntent.putExtra("carNumberDate", date);
			startActivityForResult(dateIntent, 5004);

			break;
		case R.id.layout_name:// 姓名
			Intent nameIntent = new Intent();
			nameIntent.setClass(FirstWarrantyActivity.this, SetNameActivity.class);
			String name = tv_name.getText().toString();
			nameIntent.putExtra("name", name);
			startActivityForResult(nameIntent, 5006);
			break;
		case R.id.layout_address:// 居住地址
			Intent addressIntent = new Intent();
			addressIntent.setClass(FirstWarrantyActivity.this, AddressActivity.class);
			String address = tv_address.getText().toString();
			addressIntent.putExtra("address", address);
			startActivityForResult(addressIntent, 5002);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_save:
			submitWarranty();
			break;
		case R.id.iv_tip:
			showHelpTipDialog();
			break;
		case R.id.telephone:
			// ACTION_CALL dials at once rather than opening the dialer, which on Android needs the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + "4000000000"));
			startActivity(intent);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press counts; it is swallowed while mWarranty has no card, so the
		// form cannot be left unsubmitted.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!mWarranty.getBike_card()) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取数据
	 */
	private void setView() {
		// The dialog is dismissed in the callback whether or not the request succeeded.
		mProgressDialog.show();
		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_GET_WARRANTY, new OnRequestListener() {

			public void onResult(Session session) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (CommonUtils.isReturnDataSuccess(session)) {
					Card cardInfo = (Card) session.getResponse().getData();

					// On success every field is filled from the server card and every arrow
					// hidden, so the screen reads as final.
					if (null != cardInfo) {
						tv_produce_name.setText(cardInfo.getCard().getStyle());
						tv_frame_number.setText(cardInfo.getCard().getNumber());
						tv_phone_number.setText(cardInfo.getCard().getMobile());
						tv_bike_color.setText(cardInfo.getCard().getColor());
						iv_bike_color.setVisibility(View.GONE);
						tv_purchase_place.setText(cardInfo.getCard().getBuy_way());
						iv_purchase_place.setVisibility(View.GONE);
						tv_purchase_date.setText(cardInfo.getCard().getPurchase_date());
						iv_purchase_date.setVisibility(View.GONE);
						tv_name.setText(cardInfo.getCard().getNick_name());
						iv_name.setVisibility(View.GONE);
						tv_address.setText(cardInfo.getCard().getAddress());
						iv_address.setVisibility(View.GONE);

					}
				} else {
					if (session != null && session.getResponse() != null && !TextUtils.isEmpty(session.getResponse().getMessage())) {
						UIUtils.toastFalse(FirstWarrantyActivity.this, session.getResponse().getMessage());
					} else {
						UIUtils.toastFalse(FirstWarrantyActivity.this, getResources().getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
					}
					// On failure the message is shown first, then the screen closes 2.5 seconds
					// later so the toast can be read.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							finish();
						}
					}, 2500);
				}
			}
		});

		mRequest.setMothed("get");
		// The card is looked up by the frame number carried in the Warranty extra.
		mRequest.put("number", mWarranty.getBike_id());

		NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<Card>() {
		}.getType());

	}

	/**
	 * 判断是否有空字段
	 * 
	 * @return
	 */
	private boolean isEmpty() {
		// Checks all eight text fields. The five editable ones also toggle their arrow, shown when
		// blank and hidden when filled, so the user sees which rows still need input.
		boolean empty = false;
		if (tv_produce_name.getText().equals("")) {
			empty = true;
		}
		if (tv_frame_number.getText().equals("")) {
			empty = true;
		}
		if (tv_phone_number.getText().equals("")) {
			empty = true;
		}
		if (tv_bike_color.getText().equals("")) {
			empty = true;
			iv_bike_color.setVisibility(View.VISIBLE);
		} else {
			iv_bike_color.setVisibility(View.GONE);
		}
		if (tv_purchase_place.getText().equals("")) {
			empty = true;
			iv_purchase_place.setVisibility(View.VISIBLE);
		} else {
			iv_purchase_place.setVisibility(View.GONE);
		}
		if (tv_purchase_date.getText().equals("")) {
			empty = true;
			iv_purchase_date.setVisibility(View.VISIBLE);
		} else {
			iv_purchase_date.setVisibility(View.GONE);
		}
		if (tv_name.getText().equals("")) {
			empty = true;
			iv_name.setVisibility(View.VISIBLE);
		} else {
			iv_name.setVisibility(View.GONE);
		}
		if (tv_address.getText().equals("")) {
			empty = true;
			iv_address.setVisibility(View.VISIBLE);
		} else {
			iv_address.setVisibility(View.GONE);
		}

		return empty;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		StatisticsUtil.onResume(this);
		// onActivityResult runs before onResume, so a value just returned by a picker is counted
		// here. Save is only ever enabled here, never disabled again.
		if (!isEmpty()) {
			tv_save.setTextColor(getResources().getColor(R.color.white));
			tv_save.setClickable(true);
		}
	}

	/**
	 * 显示弹框提示
	 */
	private void showTipDialog() {
		new CustomDialog(FirstWarrantyActivity.this);
		CustomDialog.Builder builder = new CustomDialog.Builder(FirstWarrantyActivity.this);
		builder.setTitle(R.string.warranty_dialog_title);
		builder.setMessage(R.string.warranty_dialog_tips);

		builder.setPositiveButton(R.string.etfragment_btn_ok, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				return;
			}
		});

		builder.create().show();
	}

	/**
	 * 弹出客服电话框
	 */
	private void showHelpTipDialog() {
		new HotLineDialog(FirstWarrantyActivity.this);
		com.evtelio.bike.view.HotLineDialog.Builder builder = new HotLineDialog.Builder(
				FirstWarrantyActivity.this);

		builder.setPositiveButton(R.string.etfragment_btn_ok, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				return;
			}
		});

		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode, so each picker must finish with a result code
		// equal to the codes used in onClick for its value to be applied.
		switch (resultCode) {

		case 5002:
			tv_address.setText(data.getStringExtra("address"));
			break;

		case 5003:
			tv_bike_color.setText(data.getStringExtra("color"));
			// Falls back to 999 when the picker returned no id.
			color_id = data.getIntExtra("color_id", 999);
			CommonUtils.log("color_id------------------------>" + color_id);
			break;

		case 5004:
			tv_purchase_date.setText(data.getStringExtra("date"));
			break;

		case 5005:
			tv_purchase_place.setText(data.getStringExtra("buy_way"));
			buy_way_id = data.getIntExtra("buy_way_id", 999);
			CommonUtils.log("buy_way_id------------------------>" + buy_way_id);
			break;

		case 5006:
			tv_name.setText(data.getStringExtra("name"));
			break;

		}
	}

	/**
	 * 保修卡信息提交
	 */
	private void submitWarranty() {

		String frameNumber = tv_frame_number.getText().toString();
		String phoneNumber = tv_phone_number.getText().toString();
		String buyDate = tv_purchase_date.getText().toString();
		// Parses the date in the same slash form the picker hint uses; if parsing fails, date
		// stays null and is still put into the request.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

		Date date = null;
		try {
			date = sdf.parse(buyDate);
		} catch (ParseException e) {
			CommonUtils.log(e.getLocalizedMessage());
		}

		String name = tv_name.getText().toString();

		String address = tv_address.getText().toString();

		mProgressDialog.show();
		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_UPDATE_WARRANTY, new OnRequestListener() {

			@Override
			public void onResult(Session session) {
				mProgressDialog.dismiss();
				if (CommonUtils.isReturnDataSuccess(session)) {
					// Makes sure mWarranty is non-null before marking it as carded, which unlocks
					// the back key in onKeyDown.
					if (mWarranty == null) {
						mWarranty = new Warranty();
					}
					mWarranty.setBike_card(true);

					// The screen is not locked right after the post; it waits for canClick's bike
					// query to confirm that a card now exists.
					canClick();
				} else {
					if (session != null && session.getResponse() != null && !TextUtils.isEmpty(session.getResponse().getMessage())) {
						UIUtils.toastFalse(FirstWarrantyActivity.this, session.getResponse().getMessage());
					} else {
						UIUtils.toastFalse(FirstWarrantyActivity.this, R.string.network_connect_fail);
					}
				}
			}
		});

		mRequest.setMothed("post");
		// The form posts with these field keys; color and buy way go as the ids returned by the
		// pickers.
		mRequest.put("number", frameNumber);
		mRequest.put("card[mobile]", phoneNumber);
		mRequest.put("card[color]", color_id);
		mRequest.put("card[buy_way]", buy_way_id);
		mRequest.put("card[purchase_date]", date);
		mRequest.put("card[nick_name]", name);
		mRequest.put("card[address]", address);

		NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<Card>() {
		}.getType());

	}

	/**
	 * 成功提交后，控件设为不能点击
	 */
	private void canClick() {

		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_BIKE_SHOW, new OnRequestListener() {

			public void onResult(Session session) {

				if (CommonUtils.isReturnDataSuccess(session)) {

					BikeInfo mBikeInfo = (BikeInfo) session.getResponse().getData();
					// Locks the form and swaps save for back only when the returned bike shows a
					// card; otherwise nothing changes and the user can save again.
					if (null != mBikeInfo && mBikeInfo.bike_card) {
						layout_bike_color.setClickable(false);
						layout_purchase_place.setClickable(false);
						layout_purchase_date.setClickable(false);
						layout_name.setClickable(false);
						layout_address.setClickable(false);

						/**
						 * 让保存按钮消失
						 */
						tv_save.setVisibility(View.GONE);
						btn_back.setVisibility(View.VISIBLE);

					}
				} else {
					CommonUtils.accessNetWorkFailtureTip(FirstWarrantyActivity.this, session);
				}

			}
		});

		mRequest.setMothed("get");
		// The bike is looked up by the frame number currently shown on screen.
		mRequest.put("bike_id", tv_frame_number.getText().toString());

		NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<BikeInfo>() {
		}.getType());

	}

	/**
	 * 请求未完成时提示并关闭页面
	 * 
	 */
	private void isRequestFinish(boolean RequestFinish) {
		// When the caller's earlier request did not finish, shows a network error and closes after
		// 2.5 seconds instead of showing stale data.
		if (!RequestFinish) {
			UIUtils.toastFalse(this, getResources().getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 2500);

		}
	}

	private void createCard() {

		// Sends the same warranty query as setView, but keyed by the car number held in AppParams;
		// the callback does not touch the screen.
		CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_GET_WARRANTY, new OnRequestListener() {

			@Override
			public void onResult(Session session) {
			}
		});

		mRequest.setMothed("get");
		mRequest.put("number", AppParams.getInstance().getCarInfo().getCarNumber());

		NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<Card>() {
		}.getType());
	}
}
