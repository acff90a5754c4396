/*
 * Shows a bottom sheet with three share targets and reports the chosen one to the listener held by
 * BaseDialogFragment. Tapping a target starts the exit animation, puts that target's code under
 * SHARE_PLATFORM, and calls mListener.OnActionTaken with TAG. The listener is called at once,
 * before the sheet finishes closing. The cancel button, a background tap and the back key only
 * close the sheet. Each of these closes goes through dismissContent, which animates the sheet out
 * and calls dismiss when the animation ends.
 */
package com.evtelio.bike.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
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
import com.evtelio.bike.base.BaseDialogFragment;
import com.evtelio.bike.util.CommonUtils;

/**
 * 文章分享弹出层  底部的
 *
 */
public class ArticalShareDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Sent with each result so the listener can tell where the bundle came from;
     * ArticalShareWhiteDialog sends the same value.
     */
    public static final String TAG = "ShareDialog";
    public static final String SHARE_PLATFORM = "SharePlatform";

    private View rootView;
    private View v_click ;

    /**
     * The layout must contain btn_cencel, since its listener is set without a null check.
     */
    private Button btn_cencel;

    public static ArticalShareDialog newInstance() {
        ArticalShareDialog dialog = new ArticalShareDialog();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArguments();
        View root = inflater.inflate(R.layout.artical_dialog_share, container, false);
        v_click = root.findViewById(R.id.v_click);
        root.findViewById(R.id.share_to_sina).setOnClickListener(this);
        root.findViewById(R.id.share_to_wechat).setOnClickListener(this);
        root.findViewById(R.id.share_to_wechatmoments).setOnClickListener(this);
        // v_click carries the background fade animations and closes the sheet when tapped.
        v_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissContent();
            }
        });

        rootView = root.findViewById(R.id.layout_root);
        btn_cencel = (Button) root.findViewById(R.id.btn_cencel);
        btn_cencel.setOnClickListener(this);

        rootView.setVisibility(View.VISIBLE);
        rootView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.single_choce_dialog_vertical_up_in));
        v_click.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.single_choce_dialog_bg_show));

        return root;
    }

    @Override
    public void onClick(View v) {
        Bundle mData = new Bundle();
        // Codes per button: share_to_wechat sends 100, share_to_wechatmoments sends 101,
        // share_to_sina sends 102. mListener is used without a check, so it must be set before any
        // target is tapped.
        switch (v.getId()) {
            case R.id.share_to_wechat://分享好友
                dismissContent();
                mData.putInt(SHARE_PLATFORM, 100);
                mListener.OnActionTaken(mData, TAG);
                CommonUtils.log("点击分享微信好友");
                break;
            case R.id.share_to_wechatmoments://分享朋友圈
                dismissContent();
                mData.putInt(SHARE_PLATFORM, 101);
                mListener.OnActionTaken(mData, TAG);
                CommonUtils.log("点击分享微信朋友圈");
                break;
            case R.id.share_to_sina://分享新浪
                dismissContent();
                mData.putInt(SHARE_PLATFORM, 102);
                mListener.OnActionTaken(mData, TAG);
                CommonUtils.log("点击分享新浪");
                break;
            case R.id.btn_cencel:
                dismissContent();
                break;
            default:
                break;
        }
    }



    /**
     * Does nothing before onCreateView sets rootView. Otherwise it hides the sheet, runs the
     * slide-down and background fade-out, and defers dismiss to onAnimationEnd.
     */
    public void dismissContent() {
        if (rootView != null) {
            Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.single_choce_dialog_vertical_down_out);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // getDialog can return null when the fragment is not showing as a dialog; the
                    // key-listener swap is skipped then. The replacement listener handles no key,
                    // so back during the animation no longer calls dismissContent a second time.
                    Dialog dialog = getDialog();
                    if (dialog != null) {
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return false;
                            }
                        });
                    }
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
        // Transparent window background (colour 0), so only the layout's own views are drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(true);
        // With handleBack false, back goes to the animated close and is consumed by returning
        // true; every other key is left to the dialog.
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
