/*
 * Stand-in for Tencent X5's WebSettings, not the real library: hands the calls to Android's WebSettings.
 */
package com.tencent.smtt.sdk;

public class WebSettings {

    public enum RenderPriority {
        HIGH
    }

    private final android.webkit.WebSettings mSettings;

    WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public void setRenderPriority(RenderPriority priority) {
        mSettings.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
    }
}
