/*
 * Shows a bottom sheet of four report options for one article and opens FeedbackInputActivity with
 * the chosen option's kind code and the article id. The caller creates it with newInstance and
 * passes the id through getArticalId before showing it. The id is also written to the saved state,
 * so a recreated dialog keeps it. onCreateView inflates the sheet and plays the slide-in and
 * background fade-in animations. The background tap, cancel button and back key all go through
 * dismissContent, which plays the exit animations and calls dismiss only when the slide-down ends.
 */
package com.evtelio.bike.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.evtelio.bike.R;
import com.evtelio.bike.activity.feedback.FeedbackInputActivity;
import com.evtelio.bike.base.BaseDialogFragment;

/**
 * 文章举报弹出层  底部的
 *
 */
public class ArticalFeedbackDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = "ShareDialog";
    public static final String SHARE_PLATFORM = "SharePlatform";

    // 被举报文章的id
    private int articalId;

    private View rootView;
    private View v_click ;
    private Button btn_cancel;

    public static ArticalFeedbackDialog newInstance() {
        ArticalFeedbackDialog dialog = new ArticalFeedbackDialog();
        return dialog;
    }

    /**
     * Stores the id that onClick puts into every feedback Intent; call it before the dialog is
     * shown.
     */
    public void getArticalId(int id) {
        articalId = id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the id written by onSaveInstanceState; if the key is absent, the value already
        // in the field is kept.
        if (savedInstanceState != null) {
            articalId = savedInstanceState.getInt("artical_id", articalId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("artical_id", articalId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArguments();
        View root = inflater.inflate(R.layout.activity_artical_feedback, container, false);
        // v_click gets the background fade animations and runs dismissContent when tapped.
        v_click = root.findViewById(R.id.v_click);
        root.findViewById(R.id.feedback_info).setOnClickListener(this);
        root.findViewById(R.id.feedback_location).setOnClickListener(this);
        root.findViewById(R.id.feedback_state).setOnClickListener(this);
        root.findViewById(R.id.feedback_other).setOnClickListener(this);
        v_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissContent();
            }
        });

        rootView = root.findViewById(R.id.layout_root);
        btn_cancel = (Button) root.findViewById(R.id.btn_cancel);
        // The layout may lack btn_cancel; then no listener is set and the cancel case in onClick
        // can never fire, rather than a null pointer being thrown here.
        if (btn_cancel != null) {
            btn_cancel.setOnClickListener(this);
        }

        // Made visible before the slide-in starts; dismissContent sets it GONE again.
        rootView.setVisibility(View.VISIBLE);
        rootView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.single_choce_dialog_vertical_up_in));
        v_click.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.single_choce_dialog_bg_show));

        return root;
    }

    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent();
        mIntent.setClass(getActivity(),FeedbackInputActivity.class) ;

        // Each report option sends its own kind code (10 to 13) together with the article id. For
        // example, tapping feedback_state starts FeedbackInputActivity with kind 12. The sheet
        // stays open after the activity is started.
        switch (v.getId()) {
            case R.id.feedback_info:
                mIntent.putExtra("kind",10);
                mIntent.putExtra("artical_id",articalId) ;
                startActivity(mIntent);
                break;
            case R.id.feedback_location:
                mIntent.putExtra("kind",11);
                mIntent.putExtra("artical_id",articalId) ;
                startActivity(mIntent);
                break;
            case R.id.feedback_state:
                mIntent.putExtra("kind",12);
                mIntent.putExtra("artical_id",articalId) ;
                startActivity(mIntent);
                break;
            case R.id.feedback_other:
                mIntent.putExtra("kind",13);
                mIntent.putExtra("artical_id",articalId) ;
                startActivity(mIntent);
                break;
            case R.id.btn_cancel:
                dismissContent();
                break;
            default:
                break;
        }
    }



    /**
     * Does nothing until onCreateView has set rootView. Otherwise it hides the sheet and plays the
     * slide-down and background fade-out. dismiss is deferred to onAnimationEnd, so the dialog
     * window stays up while the animation runs.
     */
    public void dismissContent() {
        if (rootView != null) {
            Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.single_choce_dialog_vertical_down_out);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Swaps in a key listener that handles no key. Back presses during the exit
                    // animation then get the dialog's default handling instead of calling
                    // dismissContent again.
                    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return false;
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismiss();
                }
            });
            rootView.setVisibility(View.GONE);
            rootView.startAnimation(out);
            v_click.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.single_choce_dialog_bg_hide));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A colour of 0 is fully transparent, so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(true);
        // handleBack is inherited from BaseDialogFragment. When it is false, back is routed to the
        // animated dismissContent, and returning true stops the dialog's own immediate dismissal
        // from also running.
        if (!handleBack) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissContent();
                        return true;
                    }
                    return false;
                }
            });
        }
        return dialog;
    }
}
