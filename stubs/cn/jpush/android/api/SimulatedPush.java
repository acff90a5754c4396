/*
 * Stand-in for a JPush notification being clicked (the push server and the phone's notification
 * tray), not the real library. A run or a test calls clickNotification: like JPush it starts the
 * app's activity declared for the action NOTIFICATION_OPENED (else the launcher activity), with the
 * notification's extras both as extras and as the bundle "pushdata".
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.List;

public class SimulatedPush {

    public static final String NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    /** @param extras the notification's custom JSON, e.g. {"uri":"..."} */
    public static void clickNotification(Context context, String extras) {
        Bundle bundle = new Bundle();
        bundle.putString(JPushInterface.EXTRA_EXTRA, extras);
        Intent intent = new Intent(NOTIFICATION_OPENED);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent.setClassName(context.getPackageName(), found.get(0).activityInfo.name);
        }
        intent.putExtras(bundle);
        intent.putExtra("pushdata", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
