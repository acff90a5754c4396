/*
 * Share helpers that build a Umeng ShareAction for the chosen platform, attach text and an image
 * (plus link and title for articles), and start sharing with the caller's listener; both entry
 * points map the numeric platform code through getShareMidea.
 */
package com.evtelio.bike.util;

import android.app.Activity;

import com.evtelio.bike.pojo.ShareModel;
import com.evtelio.bike.view.LoadingProgressDialog;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareUtil {
    public static void share(int shareMedia, Activity mContext, UMShareListener umShareListener, ShareModel shareModel) {
        LoadingProgressDialog progressDialog = new LoadingProgressDialog(mContext);
        // Config.dialog is a static field, so each call replaces the loading dialog with one bound
        // to the current Activity.
        Config.dialog = progressDialog;
        new ShareAction(mContext).setPlatform(getShareMidea(shareMedia))
                .setCallback(umShareListener).withText(shareModel.getText())
                .withMedia(new UMImage(mContext, shareModel.getBitmap()))
                .share();
    }

    public static void shareArticle(int shareMedia, Activity mContext, UMShareListener umShareListener, ShareModel shareModel) {
        LoadingProgressDialog progressDialog = new LoadingProgressDialog(mContext);
        Config.dialog = progressDialog;
        // Adds the target URL and title to the share, and builds the image from the model's image
        // URL instead of a bitmap.
        new ShareAction(mContext).setPlatform(getShareMidea(shareMedia))
                .setCallback(umShareListener).withText(shareModel.getText())
                .withTargetUrl(shareModel.getShareUrl())
                .withTitle(shareModel.getTitle())
                .withMedia(new UMImage(mContext,shareModel.getBitmapUrl()))
                .share();
    }

    // 102: 微博, 100: 微信, 101: 朋友圈
    private static SHARE_MEDIA getShareMidea(int shareType) {
        // Any code other than 100, 101 or 102 falls back to WEIXIN.
        return shareType == 102 ? SHARE_MEDIA.SINA
                : shareType == 100 ? SHARE_MEDIA.WEIXIN
                : shareType == 101 ? SHARE_MEDIA.WEIXIN_CIRCLE
                : SHARE_MEDIA.WEIXIN;
    }

}
