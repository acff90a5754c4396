/*
 * Shows the feedback confirmation layout. Its back button only finishes the activity, which
 * returns to whatever screen lies below.
 */
package com.evtelio.bike.activity.feedback;

import android.os.Bundle;
import android.view.View;

import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseActivity;

/**
 * Confirmation shown after FeedbackInputActivity's feedback was accepted; closing it just finishes.
 */
public class FeedbackSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_success);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
