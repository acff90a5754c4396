/*
 * Stand-in for the svprogresshud library's SVProgressHUD, not the real library: a spinner with a status
 * text over a black mask, laid over the activity's window until dismiss().
 */
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {

    public enum SVProgressHUDMaskType {
        Black
    }

    private final Context mContext;
    private View mView;

    public SVProgressHUD(Context context) {
        mContext = context;
    }

    /**
     * The maskType argument is ignored here: the mask is always semi-transparent black and
     * swallows touches. The svprogresshud library instead draws the kind of mask it is passed.
     */
    public void showWithStatus(String status, SVProgressHUDMaskType maskType) {
        dismiss();
        FrameLayout mask = new FrameLayout(mContext);
        mask.setBackgroundColor(Color.argb(150, 0, 0, 0));
        mask.setClickable(true);
        LinearLayout box = new LinearLayout(mContext);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(40, 40, 40, 40);
        box.addView(new ProgressBar(mContext));
        TextView text = new TextView(mContext);
        text.setTextColor(Color.WHITE);
        text.setText(status);
        box.addView(text);
        mask.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ViewGroup decor = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        decor.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mView = mask;
    }

    public void dismiss() {
        if (mView != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
            mView = null;
        }
    }
}
