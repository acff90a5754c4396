/*
 * Stand-in for Umeng share's ShareAction, not the real library: no platform is reached. share() keeps
 * the action in ShareAction.last for a run or a test to read, shows Config.dialog and then answers the
 * listener on the main thread as ShareAction.answer says ("result", "error" or "cancel").
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    /** the last action shared */
    public static ShareAction last;
    /** how the platform answers the next shares: "result", "error" or "cancel" */
    public static String answer = "result";

    public final Activity activity;
    public SHARE_MEDIA platform;
    public UMShareListener callback;
    public String text;
    public UMImage media;
    public String targetUrl;
    public String title;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public void share() {
        last = this;
        final Dialog dialog = Config.dialog;
        if (dialog != null) {
            dialog.show();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (callback == null) {
                    return;
                }
                if ("error".equals(answer)) {
                    callback.onError(platform, new Exception("share failed"));
                } else if ("cancel".equals(answer)) {
                    callback.onCancel(platform);
                } else {
                    callback.onResult(platform);
                }
            }
        });
    }
}
