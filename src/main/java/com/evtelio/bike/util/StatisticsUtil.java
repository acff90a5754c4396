/*
 * Forwards Activity lifecycle and touch events to Bugtags and Umeng analytics, so each Activity
 * calls these from its matching callback.
 */
package com.evtelio.bike.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import com.bugtags.library.Bugtags;
import com.umeng.analytics.MobclickAgent;

/**
 * 第三方分析统计类
 */

public class StatisticsUtil {

    public static void onResume(Activity activity) {
        Bugtags.onResume(activity);
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        Bugtags.onPause(activity);
        MobclickAgent.onPause(activity);
    }

    /**
     * Only Bugtags receives touch events; Umeng is not involved here.
     */
    public static void dispatchTouchEvent(Activity activity, MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(activity, ev);
    }

    public static void onCreate(Context mContext) {
        // Sets Umeng's scenario type to normal, using only a Context.
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }
}
