/*
 * Lists four report categories and opens FeedbackInputActivity with a numeric "kind" extra for the
 * chosen row; the back button closes the screen. ButterKnife.bind, called after setContentView,
 * fills the @Bind fields and wires the rows to onClick.
 */
package com.evtelio.bike.activity.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseActivity;

/**
 * 投诉文章类 activity 管理类 功能为： 接收不同类型的投诉检举类型 [信息，位置，言论，其他]
 */
public class FeedBackArticalActivity extends BaseActivity {
	@Bind(R.id.btn_back)
	ImageView btnBack;
	@Bind(R.id.tv_header_title)
	TextView tvHeaderTitle;
	@Bind(R.id.lv_info)
	LinearLayout lvInfo;
	@Bind(R.id.lv_location)
	LinearLayout lvLocation;
	@Bind(R.id.lv_state)
	LinearLayout lvState;
	@Bind(R.id.lv_others)
	LinearLayout lvOthers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_aa);
		// Binding must follow setContentView, because the views are looked up in the inflated
		// layout.
		ButterKnife.bind(this);
	}

	@OnClick({ R.id.lv_others, R.id.lv_info, R.id.lv_location, R.id.lv_state, R.id.btn_back })
	public void onClick(View view) {
		Intent feedbackIntent = new Intent();
		feedbackIntent.setClass(this, FeedbackInputActivity.class);
		// Row to kind: lv_info 10, lv_location 11, lv_state 12, lv_others 13; the Intent is built
		// on every click but started only for these four rows.
		switch (view.getId()) {
		case R.id.lv_info:
			feedbackIntent.putExtra("kind", 10);
			startActivity(feedbackIntent);
			break;
		case R.id.lv_location:
			feedbackIntent.putExtra("kind", 11);
			startActivity(feedbackIntent);
			break;
		case R.id.lv_state:
			feedbackIntent.putExtra("kind", 12);
			startActivity(feedbackIntent);
			break;
		case R.id.lv_others:
			feedbackIntent.putExtra("kind", 13);
			startActivity(feedbackIntent);
			break;
		case R.id.btn_back:
			// Back closes this screen and returns to whatever screen opened it.
			finish();
			break;
		}
	}

}
