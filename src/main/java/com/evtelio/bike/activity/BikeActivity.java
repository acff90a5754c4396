/*
 * Bike information screen that hosts one BikeFragment and listens to Bluetooth bike events through
 * BikeControlManager. onCreate connects to the bike when the user is logged in, adds the fragment
 * under tag "0" and registers both the fragment and this activity as bike callbacks.
 * onDataAvailable decides from the su string whether the OBD button is shown and records that in
 * OBDManager, and the disconnect callbacks hide the button again. Tapping the OBD button opens an
 * OBDLoadingDialog whose success sets result 5007 and closes the screen. onDestroy unregisters
 * this activity's callback.
 */
package com.evtelio.bike.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.core.CallBack1;
import com.evtelio.bike.fragment.BikeFragment;
import com.evtelio.bike.manager.BikeControlManager;
import com.evtelio.bike.manager.OBDManager;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.view.CustomDialog;
import com.evtelio.bike.view.OBDLoadingDialog;
import com.evtelio.bluetoothandroid.listener.OnBikeCallback;
import com.evtelio.bluetoothandroid.pojo.BlueToothResponseInfo;

/**
 * 单车信息界面
 */
public class BikeActivity extends BaseActivity implements
        android.view.View.OnClickListener, OnBikeCallback {
    private TextView tv_header_title;
    private ImageView btn_back;
    private TextView btn_obd;
    private FragmentManager mFragmentManager;
    private BikeFragment mBikeFragment;
    private BikeControlManager mBikeControlManager;
    private OBDLoadingDialog mOBDLoadingDialog;
    /**
     * The last su value whose length was at least 10, set in onDataAvailable and passed to the OBD
     * loading dialog; null until such data arrives.
     */
    private String su;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike);
        findView();
        mBikeControlManager = BikeControlManager.getInstance(this);
        mFragmentManager = getSupportFragmentManager();
        // The Bluetooth service is bound and a connection started only for a logged-in user;
        // otherwise the screen opens without connecting.
        if (AppParams.getInstance().isLogin()) {
            mBikeControlManager.bindServiceAndConnectBLEBikeFragment();
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mBikeFragment == null) {
            mBikeFragment = new BikeFragment();
            // Tag "0" is how onActivityResult finds this fragment again, so the two must stay the
            // same.
            transaction.add(R.id.content, mBikeFragment, String.valueOf(0));
            // Both the fragment and the activity are registered so that each receives the same
            // Bluetooth events; only the activity's registration is removed in onDestroy.
            mBikeControlManager.addBikeCallBack(mBikeFragment);
            mBikeControlManager.addBikeCallBack(this);
            mBikeFragment.setBikeControlManager(mBikeControlManager);
        } else {
            transaction.show(mBikeFragment);
        }
        // commitAllowingStateLoss does not throw if the activity's state was already saved, at the
        // cost of the transaction possibly not being restored.
        transaction.commitAllowingStateLoss();
        // With the "firmwareupdate" extra set, the screen either explains that a connection is
        // needed or, when connected, starts the fragment's firmware version action at once.
        if (getIntent().getBooleanExtra("firmwareupdate", false)) {
            if (!mBikeControlManager.isConnect()) {
                showNoticeDialog();
            } else {
                mBikeFragment.layout_firmware_versionOnclick();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results delivered to the activity are handed on to the fragment found by tag "0"; if it
        // is not attached, the result is dropped.
        Fragment f = mFragmentManager.findFragmentByTag(String.valueOf(0));
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 请求固件升级但状态为未连接时，显示提示框
     */
    private void showNoticeDialog() {
        try {
            CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
            mBuilder.setTitle("提示");
            mBuilder.setMessage("连接电单车后，即可进行固件升级");
            mBuilder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            CustomDialog mNoticeDialog = mBuilder.create();
            mNoticeDialog.setCanceledOnTouchOutside(false);
            mNoticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Back on ACTION_DOWN dismisses the dialog; because true is returned for every
                    // key, all other keys are swallowed too.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dialog.dismiss();

                    }
                    return true;
                }
            });
            mNoticeDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the manager from calling back into this activity after it is destroyed.
        mBikeControlManager.removeBikeCallBack(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_obd:
                // The dialog receives the su captured in onDataAvailable along with a callback
                // that closes this screen on success.
                mOBDLoadingDialog = new OBDLoadingDialog(this,
                        R.style.CustomDialog, su, 0, new CallBack1<Boolean>() {
                    @Override
                    public void onSuccess(Boolean object) {
                        // Result code 5007 is handed to the calling activity before finishing; the
                        // error callback does nothing, so the screen stays open.
                        setResult(5007);
                        finish();
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
                mOBDLoadingDialog.setCanceledOnTouchOutside(false);
                mOBDLoadingDialog.show();
                break;
        }
    }

    private void findView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText(R.string.bicycle_bicycleinfo);
        btn_obd = (TextView) findViewById(R.id.btn_obd);
    }

    @Override
    public void onLeScanEnd(boolean hasDevice) {
    }

    @Override
    public void onDisconnected() {
        // Losing the connection, whether it drops or is ended by hand, hides the OBD button
        // because there is no longer a device to query.
        if (btn_obd.getVisibility() == View.VISIBLE) {
            btn_obd.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnectedByHand() {
        if (btn_obd.getVisibility() == View.VISIBLE) {
            btn_obd.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectTimeOut() {
    }

    @Override
    public void onDataAvailable(BlueToothResponseInfo data) {
        CommonUtils.log("Su length ---------------->" + data.getSu().length());
        // A su of at least 10 characters counts as having OBD. For example, a 12-character su
        // shows the button, stores su and sets the flag to true, while a 5-character su only sets
        // the flag to false and leaves the button and the stored su as they were.
        if (data.getSu().length() >= 10) {
            btn_obd.setVisibility(View.VISIBLE);
            su = data.getSu();
            OBDManager.setIsHavaOBD(true);
        } else {
            OBDManager.setIsHavaOBD(false);
        }
    }

    @Override
    public void onCheckFinish(boolean needUpdate) {
    }

    @Override
    public void onCheckError() {

    }

    @Override
    public void onUpdateFinish(boolean isSuccess) {

    }

    @Override
    public void onShouwReconnectionDialog(Dialog dialog) {

    }

    @Override
    public void onDoClickReconnection() {

    }

    @Override
    public void onCancelReconnection() {

    }
}
