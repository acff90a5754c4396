/*
 * Shows a bottom share panel with three share targets and a cancel button. The panel animates in
 * when the view is created and animates out when it is closed. onCreateView wires every button to
 * onClick. For a share target, onClick closes the panel and reports a platform code to the
 * inherited mListener under SHARE_PLATFORM, with TAG as the source. Every close goes through
 * dismissContent, which calls dismiss() only when the panel animation ends; the backdrop, the
 * cancel button and, unless handleBack is set, the back key all take this path.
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

public class ShareDialog extends BaseDialogFragment implements View.OnClickListener {
    public final static String TAG = "ShareDialog";

    /**
     * Bundle key under which onClick stores the integer platform code (100, 101 or 102) handed to
     * mListener.
     */
    public static final String SHARE_PLATFORM = "SharePlatform";
    public static ShareDialog newInstance() {
        return new ShareDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private Button btn_cencel;
    private View rootView;
    private View v_click;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getArguments();
        View view = inflater.inflate(R.layout.dialog_share, container,
                false);
        // Backdrop view; tapping it closes the dialog through the same animated path as the cancel
        // button.
        v_click = view.findViewById(R.id.v_click);

        view.findViewById(R.id.share_to_sina).setOnClickListener(ShareDialog.this);
        view.findViewById(R.id.share_to_wechat).setOnClickListener(ShareDialog.this);
        view.findViewById(R.id.share_to_wechatmoments).setOnClickListener(ShareDialog.this);
        v_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissContent();
            }
        });

        rootView = view.findViewById(R.id.layout_root);
        btn_cencel = (Button) view.findViewById(R.id.btn_cencel);
        btn_cencel.setOnClickListener(this);

        // Entry animations run once per view creation: the panel plays vertical_up_in while the
        // backdrop plays bg_show.
        rootView.setVisibility(View.VISIBLE);
        rootView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.single_choce_dialog_vertical_up_in));
        v_click.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.single_choce_dialog_bg_show));
        return view;
    }

    @Override
    public void onClick(View v) {
        // A new Bundle is made for each click, but only the three share cases fill it, so cancel
        // sends nothing to the listener.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.share_to_wechat:
                // Each share case starts the exit animation before notifying mListener, so the
                // listener runs while the panel is still closing. For example, a tap on
                // share_to_wechat delivers a Bundle with SHARE_PLATFORM = 100.
                dismissContent();
                bundle.putInt(SHARE_PLATFORM,100);
                mListener.OnActionTaken(
                        bundle, TAG);
                CommonUtils.log("点击分享微信好友");
                break;
            case R.id.share_to_wechatmoments:
                dismissContent();
                bundle.putInt(SHARE_PLATFORM,101);
                mListener.OnActionTaken(
                        bundle, TAG);
                CommonUtils.log("点击分享微信朋友圈");
                break;
            case R.id.share_to_sina:
                dismissContent();
                bundle.putInt(SHARE_PLATFORM,102);
                mListener.OnActionTaken(
                        bundle, TAG);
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
     * Closes with animation instead of at once: the panel is hidden and given down_out, the
     * backdrop gets bg_hide, and dismiss() waits for the end of the panel animation. Does nothing
     * while rootView is still null, that is, before onCreateView.
     */
    public void dismissContent() {
        if (rootView != null) {
            int rootAnim = R.anim.single_choce_dialog_vertical_down_out;


            Animation out = AnimationUtils.loadAnimation(getActivity(),
                    rootAnim);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Swaps in a key listener that consumes nothing. A back press during the exit
                    // animation then goes to the dialog's default handling instead of re-entering
                    // dismissContent.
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
            v_click.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.single_choce_dialog_bg_hide));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Color 0 is fully transparent, so only the inflated layout is visible, not a dialog
        // frame.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        d.setCanceledOnTouchOutside(true);
        // When handleBack is false, back is intercepted and sent to the animated close; returning
        // true stops the default cancel from skipping the animation.
        if (!handleBack) {
            d.setOnKeyListener(new DialogInterface.OnKeyListener() {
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

        return d;
    }



}
