/*
 * Top-level feedback menu that opens FeedbackInputActivity with a numeric "kind" extra chosen by
 * the clicked row. One row, lv_artical, opens FeedBackArticalActivity instead, whose own rows send
 * kinds 10 to 13, so the two screens never send the same kind value. ButterKnife.bind, called
 * after setContentView, fills the @Bind fields and wires every listed id to onClick.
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
 * 投诉建议类 Activity 管理
 *
 */
public class FeedbackActivity extends BaseActivity {

	@Bind(R.id.btn_back)
	ImageView btnBack;
	@Bind(R.id.tv_header_title)
	TextView tvHeaderTitle;
	@Bind(R.id.lv_app_fc)
	LinearLayout lvAppFc;
	@Bind(R.id.lv_app_pf)
	LinearLayout lvAppPf;
	@Bind(R.id.lv_bike_sg)
	LinearLayout lvBikeSg;
	@Bind(R.id.lv_bike_pf)
	LinearLayout lvBikePf;
	@Bind(R.id.lv_artical)
	LinearLayout lvArtical;
	@Bind(R.id.lv_co_branding)
	LinearLayout lvCoBranding;
	@Bind(R.id.layout_sex)
	LinearLayout layoutSex;
	@Bind(R.id.lv_others)
	LinearLayout lvOthers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Binding must follow setContentView, because the views are looked up in the inflated
		// layout.
		ButterKnife.bind(this);
	}

	@OnClick({ R.id.lv_app_fc, R.id.lv_app_pf, R.id.lv_bike_sg, R.id.lv_bike_pf, R.id.lv_artical, R.id.lv_co_branding,
			R.id.layout_sex, R.id.lv_others, R.id.btn_back })
	public void onClick(View view) {
		Intent feedbackIntent = new Intent();
		feedbackIntent.setClass(this, FeedbackInputActivity.class);
		// Row to kind: lv_app_fc 1, lv_app_pf 2, lv_bike_sg 3, lv_bike_pf 4, lv_co_branding 5,
		// lv_others 0; the prepared Intent is started only in these cases.
		switch (view.getId()) {
		case R.id.lv_app_fc:
			feedbackIntent.putExtra("kind", 1);
			
			startActivity(feedbackIntent);
			break;
		case R.id.lv_app_pf:
			feedbackIntent.putExtra("kind", 2);
			startActivity(feedbackIntent);
			break;
		case R.id.lv_bike_sg:
			feedbackIntent.putExtra("kind", 3);
			startActivity(feedbackIntent);
			break;
		case R.id.lv_bike_pf:
			feedbackIntent.putExtra("kind", 4);
			startActivity(feedbackIntent);
			break;
		case R.id.lv_artical:
			// Uses a separate Intent with no kind extra, since the next screen picks the kind.
			Intent articalIntent = new Intent();
			articalIntent.setClass(this, FeedBackArticalActivity.class);
			startActivity(articalIntent);
			break;
		case R.id.lv_co_branding:
			feedbackIntent.putExtra("kind", 5);
			startActivity(feedbackIntent);
			break;
		case R.id.lv_others:
			feedbackIntent.putExtra("kind", 0);
			startActivity(feedbackIntent);
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

}
