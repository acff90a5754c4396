package com.evtelio.bike.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.evtelio.bike.R;
import com.evtelio.bike.common.Constant;
import com.evtelio.bike.network.Session;

/**
 * 通用工具类
 */
public class CommonUtils {

    /**
     * Debug log, written only while Constant.isShowLog is on.
     */
    public static void log(String msg) {
        log(Constant.LOG_TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (Constant.isShowLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * versionName of the installed package, "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * versionCode of the installed package, 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The server answered, the body parsed into the requested type and its "code" is 1.
     */
    public static boolean isReturnDataSuccess(Session session) {
        return session != null && session.getResponse() != null
                && session.getResponse().getStatusCode() >= 200 && session.getResponse().getStatusCode() < 300
                && session.getResponse().getData() != null
                && session.getResponse().getCode() == 1;
    }

    /**
     * Error toast: the server's message when there is one, otherwise the network-failure text.
     */
    public static void accessNetWorkFailtureTip(Context context, Session session) {
        accessNetWorkFailtureTip(context, session, true);
    }

    /**
     * @param showServerMessage false always shows the network-failure text
     */
    public static void accessNetWorkFailtureTip(Context context, Session session, boolean showServerMessage) {
        if (context == null) {
            return;
        }
        if (showServerMessage && session != null && session.getResponse() != null
                && !TextUtils.isEmpty(session.getResponse().getMessage())) {
            UIUtils.toastFalse(context, session.getResponse().getMessage());
        } else {
            UIUtils.toastFalse(context, R.string.network_connect_fail);
        }
    }
}
