/*
 * Shows the activity_obd layout, binds its views and finishes when the ll_close area is tapped.
 * initView has an empty body, so the screen shows whatever state the layout declares.
 */
package com.evtelio.bike.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseActivity;

public class OBDActivity extends BaseActivity {

    @Bind(R.id.btn_2)
    TextView  btn2;
    @Bind(R.id.tv_tel2)
    TextView  tvTel2;
    @Bind(R.id.tv_25)
    TextView  tv25;
    @Bind(R.id.tv_21)
    TextView  tv21;
    @Bind(R.id.tv_22)
    TextView  tv22;
    @Bind(R.id.tv_23)
    TextView  tv23;
    @Bind(R.id.ll_close)
    LinearLayout  llClose;
    @Bind(R.id.tv_24)
    TextView  tv24;
    @Bind(R.id.rl_obd_loading)
    RelativeLayout  rlObdLoading;
    @Bind(R.id.rl_obd_error_level1)
    RelativeLayout  rlObdErrorLevel1;
    @Bind(R.id.iv_error)
    ImageView       ivError;
    @Bind(R.id.rl_obd_error_level2)
    RelativeLayout  rlObdErrorLevel2;
    @Bind(R.id.activity_main)
    RelativeLayout  activityMain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obd);
        // Binding must come after setContentView, since views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {

    }

    /**
     * OBDActivity$$ViewBinder calls this method only for ll_close. The switch finishes the
     * activity for that id, and any other id does nothing.
     */
    @OnClick(R.id.ll_close)
    public void onclick(View view){
        switch (view.getId()){
            case R.id.ll_close:
                finish();
                break;
        }
    }

}
