package com.evtelio.bike.guide_page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evtelio.bike.R;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.base.BaseActivity;

/**
 * First-run guide opened by the splash after an install or update; its start button opens
 * HomeActivity.
 */
public class GuidePageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuidePageActivity.this, HomeActivity.class));
                finish();
            }
        });
    }
}
