/*
 * Splash screen that plays the logo and background animations while it tries to log in
 * automatically with the stored, decrypted credentials. The handler is the meeting point: the end
 * of the logo animation and the login outcome each post a message, and only the second arrival
 * moves on. It then either shows a blocking "system too old" dialog or runs the update check. Once
 * the update finishes, updateCallback opens MainActivity and closes this screen. The activity
 * registers with ActivityStack in onCreate and unregisters in onDestroy.
 */
package com.evtelio.bike.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evtelio.bike.R;
import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.manager.LoginManager;
import com.evtelio.bike.manager.PreferenceHelper;
import com.evtelio.bike.manager.UpdateSoftwareManager;
import com.evtelio.bike.util.ActivityStack;
import com.evtelio.bike.util.AppUtils;
import com.evtelio.bike.util.CredentialCipher;
import com.evtelio.bike.view.AppDialog;

/**
 * 启动页面
 */
public class StartActivity extends Activity {


    private LoginManager loginManager;

    private UpdateSoftwareManager updateManager; // 软件升级管理器

    private PreferenceHelper preferences;

    private ImageView backgroundView;

    private ImageView logoView;

    /**
     * Launch counter read from preferences; it is reset to 0 whenever the installed version code
     * changes.
     */
    private int launchCount;

    /**
     * Code 4 comes from the logo animation's end, and code 2 is posted after a 2-second delay when
     * auto-login is skipped. LoginManager is given this handler, so it can post login results here
     * too.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                case 4:
                    // 登录结果和动画结束都到达后才继续
                    if (!animationDone) {
                        // The first of the two awaited events only sets the flag. The second event
                        // falls to the else branch, so the update check runs once both have
                        // arrived.
                        animationDone = true;
                    } else {
                        // 判断系统的版本
                        if (Build.VERSION.SDK_INT < 18) {
                            showOsTooOldDialog();
                        } else {
                            updateManager = new UpdateSoftwareManager(StartActivity.this, true);
                            updateManager.setUpdateCallback(updateCallback);
                            updateManager.checkUpdate();
                        }
                    }
                    break;
            }
        }
    };

    private UpdateSoftwareManager.UpdateCallback updateCallback = new UpdateSoftwareManager.UpdateCallback() {

        @Override
        public void onUpdateFinished(boolean bShow2Main) {
            // 升级完成，进行界面跳转
            Intent intent = new Intent(StartActivity.this, MainActivity.class);
            // The bShow2Main argument is not consulted, so MainActivity is always opened once the
            // update step reports completion.
            startActivity(intent);
            finish();
            if (updateManager != null) {
                updateManager.release();
            }
        }

    };

    /**
     * Set when the first of the two events (animation end, login outcome) arrives. The logo
     * animation's onAnimationStart clears it again.
     */
    private boolean animationDone = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_start_layout);

        ActivityStack.addActivity(this);

        backgroundView = (ImageView) findViewById(R.id.start_activiy_bg_iv);
        logoView = (ImageView) findViewById(R.id.start_activiy_logo_iv);

        startAnimations();


        preferences = new PreferenceHelper(this, "com.tisinova.bike_preferences");
        // On first run the stored value defaults to -1, so it differs from any real version code.
        // The current code is then saved and the counter zeroed.
        if (AppUtils.getVersionCode(getApplicationContext()) != preferences.getInt("nowVersion", -1)) {
            preferences.putInt("nowVersion", AppUtils.getVersionCode(getApplicationContext()));
            preferences.putInt("count", 0);
        }
        launchCount = preferences.getInt("count", 0);


        //自动登录
        String userName = CredentialCipher.decrypt(preferences.getString("username", ""));
        String password = CredentialCipher.decrypt(preferences.getString("password", ""));

        // Auto-login defaults to on when the key is absent, but it is skipped if the decrypted
        // user name is empty. In that case the 2-second delayed message stands in for the login
        // result.
        if (!preferences.getBoolean("is_auto_login", true) || TextUtils.isEmpty(userName)) {
            handler.sendEmptyMessageDelayed(2, 2000);
        } else {
            loginManager = new LoginManager(this, handler, true);
            loginManager.login(userName, password);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(this);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. Cancelling the login and clearing
        // queued messages keeps the pending 2-second message, or a late login result, from
        // triggering the update check afterwards.
        super.onBackPressed();
        AppUtils.log("--------------StartActivity onBackPressed-------------");
        if (loginManager != null)
            loginManager.cancel();
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    /**
     * The logo animation's end feeds the handler. The background animation only hides its view at
     * start and signals nothing.
     */
    private void startAnimations() {
        Animation logoAnim = AnimationUtils.loadAnimation(this, R.anim.start_logo_anim);
        logoAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animationDone = false;

                logoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.sendEmptyMessage(4);
            }
        });
        logoView.startAnimation(logoAnim);

        Animation bgAnim = AnimationUtils.loadAnimation(this, R.anim.start_bg_anim);
        bgAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                backgroundView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        backgroundView.startAnimation(bgAnim);

    }


    /**
     * Android系统版本小于4.3弹出的框框
     */
    private void showOsTooOldDialog() {

        AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(this);

        builder.setTitle("提示")
                .setMessage("请确认您的手机系统版本已升级至4.3以上")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EvtelioApplication.getInstance().finishAllActivities();
                        EvtelioApplication.getInstance().exit();
                        StartActivity.this.finish();
                    }
                });

        AppDialog dialog = builder.create();
        // The dialog cannot be dismissed by touching outside it, so leaving it always exits the
        // whole application.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back on key-down tears down every activity and exits the app, like the positive
                // button. Returning true consumes all other keys, so the dialog cannot be
                // cancelled by any key.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    EvtelioApplication.getInstance().finishAllActivities();
                    EvtelioApplication.getInstance().exit();
                    StartActivity.this.finish();
                }
                return true;
            }
        });
        dialog.show();
    }


}
