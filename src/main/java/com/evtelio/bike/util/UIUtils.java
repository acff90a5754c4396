package com.evtelio.bike.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

public class UIUtils {

    /**
     * A second tap on the same view within this many milliseconds is ignored.
     */
    private static final long FAST_CLICK_INTERVAL = 500;
    private static View lastClickView;
    private static long lastClickTime;

    public static void toastFalse(Context context, String msg) {
        toastFalse(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastFalse(Context context, int resId) {
        toastFalse(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void toastFalse(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void toastSuccess(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastSuccess(Context context, int resId) {
        toastSuccess(context, context.getString(resId));
    }

    public static void toastTip(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * Shows the soft keyboard for the field when show is true, else hides it.
     */
    public static void hideSoftInputMethod(Context context, EditText editText, boolean show) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Puts the cursor after the last character.
     */
    public static void localEditCursor(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /**
     * True when the same view was tapped again within FAST_CLICK_INTERVAL.
     */
    public static boolean isFastClick(View view) {
        long now = System.currentTimeMillis();
        boolean fast = view == lastClickView && now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickView = view;
        lastClickTime = now;
        return fast;
    }

    /**
     * A two-button dialog; without negText and neg it has the positive button only. The listeners
     * dismiss the dialog themselves.
     */
    public static Dialog createDialog(Context context, String title, String msg, String negText,
                                      DialogInterface.OnClickListener neg, String posText,
                                      DialogInterface.OnClickListener pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(posText, pos);
        if (negText != null) {
            builder.setNegativeButton(negText, neg);
        }
        return builder.create();
    }

    public static Dialog createSigleBtnDialog(Context context, String title, String msg, String posText,
                                              DialogInterface.OnClickListener pos) {
        return createDialog(context, title, msg, null, null, posText, pos);
    }
}
