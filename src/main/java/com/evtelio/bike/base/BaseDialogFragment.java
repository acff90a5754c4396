package com.evtelio.bike.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialogs: the listener that receives what the user chose.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected OnActionListener mListener;
    protected Activity mActivity;
    /** true when the dialog lets back through instead of handling it itself */
    protected boolean handleBack = false;

    public interface OnActionListener {
        void OnActionTaken(Bundle action, String tag);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        mListener = listener;
    }
}
