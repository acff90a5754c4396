/*
 * Stand-in for Umeng share's Config, not the real library: the dialog shown while a share runs.
 */
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
}
