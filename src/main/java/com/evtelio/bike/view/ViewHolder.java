/*
 * Static fields holding four View references shared across the app.
 */
package com.evtelio.bike.view;

import android.view.View;

/**
 * @描述 View静态持有者
 */
public class ViewHolder {
    public static View me;
    public static View bike;
    public static View control;
    public static View layout;
}
