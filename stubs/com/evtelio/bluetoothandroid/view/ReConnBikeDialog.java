/*
 * Stand-in for the maker's Bluetooth SDK (ReConnBikeDialog): a plain "bike disconnected, reconnect?"
 * dialog built in code, not the real library.
 */
package com.evtelio.bluetoothandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtelio.bluetoothandroid.pojo.SingletonBTInfo;

public class ReConnBikeDialog extends Dialog {

    public ReConnBikeDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mCloseListener;

        public Builder(Context context) {
            mContext = context;
        }

        /** "Reconnect" */
        public void setPositiveButton(DialogInterface.OnClickListener listener) {
            mPositiveListener = listener;
        }

        /** "Give up" */
        public void setCloseButton(DialogInterface.OnClickListener listener) {
            mCloseListener = listener;
        }

        public ReConnBikeDialog create() {
            final ReConnBikeDialog dialog = new ReConnBikeDialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(40, 40, 40, 40);
            TextView message = new TextView(mContext);
            message.setText("Lost the connection to the bike " + SingletonBTInfo.INSTANCE.getBikeBluetoothNumber()
                    + ". Reconnect?");
            root.addView(message);
            Button reconnect = new Button(mContext);
            reconnect.setText("Reconnect");
            reconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPositiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            root.addView(reconnect);
            Button close = new Button(mContext);
            close.setText("Give up");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCloseListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            root.addView(close);
            dialog.setContentView(root);
            return dialog;
        }
    }
}
