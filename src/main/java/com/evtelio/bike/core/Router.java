/*
 * Turns a push or deep-link URI into an activity launch, choosing the screen from its action query
 * parameter. Both public methods follow the same flow. They log the URI, read action, and for each
 * known action first ask the BikeControlManager singleton whether driving has started; if it has,
 * the case ends without launching anything. Otherwise the matching intent is built with any extras
 * from the URI and started on the given context. The two methods differ only in that parserUri2
 * sets one fixed flag value on every intent before starting it. Any exception, including a missing
 * action, is caught and printed, so callers never see a failure.
 */
package com.evtelio.bike.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.evtelio.bike.activity.ArticleActivity;
import com.evtelio.bike.activity.BikeActivity;
import com.evtelio.bike.activity.PushWebViewActivity;
import com.evtelio.bike.activity.geofence.FenceLocationActivity;
import com.evtelio.bike.manager.BikeControlManager;
import com.evtelio.bluetoothandroid.bluetooth.BikeBlueToothManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Router {

    private static BikeBlueToothManager mBLEManager;

    public static void parserUri(Context context, Uri intent) {
        try{
            // Logs the full URI at error level before any parsing, so URIs that fail later still
            // appear in the log.
            Log.e("EVTELIO URI",intent.toString()+"");
            final String action = intent.getQueryParameter("action");
            // When the URI has no action parameter, action is null and switching on it throws
            // NullPointerException. The outer catch prints it and nothing is started.
            switch (action) {
                case "firmwareupdate":
                    BikeControlManager controlManager = BikeControlManager.getInstance();
                    // A null manager counts as not driving, so the launch goes ahead; only a live
                    // manager reporting driving suppresses it.
                    if (controlManager != null
                            && controlManager.isStartDriving()) {
                        break;
                    }
                    Intent intent_firmwareupdate = new Intent();
                    // BikeActivity receives only the boolean extra firmwareupdate=true; this
                    // action reads nothing else from the URI.
                    intent_firmwareupdate.putExtra("firmwareupdate", true);
                    intent_firmwareupdate.setClass(context, BikeActivity.class);
                    context.startActivity(intent_firmwareupdate);
                    break;
                case "webview":
                    BikeControlManager controlManager_webview = BikeControlManager.getInstance();
                    if (controlManager_webview != null
                            && controlManager_webview.isStartDriving()) {
                        break;
                    }
                    // A missing url parameter leaves web_url null, so decode throws
                    // NullPointerException, which the outer catch handles; no page opens.
                    String web_url = intent.getQueryParameter("url");
                    try {
                        // getQueryParameter has already decoded once, so this second decode turns
                        // url=%253A into %3A and then into :, and any + into a space. UTF-8 is a
                        // charset every Java platform must support.
                        web_url = URLDecoder.decode(web_url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    Intent web_intent = new Intent(context, PushWebViewActivity.class);
                    web_intent.putExtra("url", web_url);
                    context.startActivity(web_intent);
                    break;
                case "place":
                    BikeControlManager controlManager_place = BikeControlManager.getInstance();
                    if (controlManager_place != null
                            && controlManager_place.isStartDriving()) {
                        break;
                    }
                    Intent article_intent = new Intent(context, ArticleActivity.class);
                    // essay_id is passed on as a string extra named feed_essay_id, and is null
                    // when the URI lacks it.
                    String feed_essay_id=intent.getQueryParameter("essay_id");
                    article_intent.putExtra("feed_essay_id", feed_essay_id);
                    context.startActivity(article_intent);
                    break;
                case "fence_alarm":
                    BikeControlManager controlManager_fence = BikeControlManager.getInstance();
                    if (controlManager_fence != null
                            && controlManager_fence.isStartDriving()) {
                        break;
                    }
                    // The fence screen is opened without any extras from the URI.
                    Intent fence_intent = new Intent(context, FenceLocationActivity.class);
                    context.startActivity(fence_intent);
                    break;
                // Unknown actions are ignored without logging.
                default:
                    break;
            }
        }catch (Exception e){
            // Every failure, including errors from startActivity, stops here after printing.
            e.printStackTrace();
        }
    }

    /**
     * Same dispatch, driving guard and extras as parserUri; the only difference is the flag value
     * set on each intent.
     */
    public static void parserUri2(Context context, Uri intent) {
        try{
            Log.e("EVTELIO URI",intent.toString()+"");
            final String action = intent.getQueryParameter("action");
            switch (action) {
                case "firmwareupdate":
                    BikeControlManager controlManager = BikeControlManager.getInstance();
                    if (controlManager != null
                            && controlManager.isStartDriving()) {
                        break;
                    }
                    Intent intent_firmwareupdate = new Intent();
                    intent_firmwareupdate.putExtra("firmwareupdate", true);
                    // setFlags replaces any existing flags with this one fixed value, and every
                    // intent in this method gets the same value.
                    intent_firmwareupdate.setFlags(0x10800000);
                    intent_firmwareupdate.setClass(context, BikeActivity.class);
                    context.startActivity(intent_firmwareupdate);
                    break;
                case "webview":
                    BikeControlManager controlManager_webview = BikeControlManager.getInstance();
                    if (controlManager_webview != null
                            && controlManager_webview.isStartDriving()) {
                        break;
                    }
                    String web_url = intent.getQueryParameter("url");
                    try {
                        web_url = URLDecoder.decode(web_url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    Intent web_intent = new Intent(context, PushWebViewActivity.class);
                    web_intent.setFlags(0x10800000);
                    web_intent.putExtra("url", web_url);
                    context.startActivity(web_intent);
                    break;
                case "place":
                    BikeControlManager controlManager_place = BikeControlManager.getInstance();
                    if (controlManager_place != null
                            && controlManager_place.isStartDriving()) {
                        break;
                    }
                    Intent article_intent = new Intent(context, ArticleActivity.class);
                    String feed_essay_id=intent.getQueryParameter("essay_id");
                    article_intent.putExtra("feed_essay_id", feed_essay_id);
                    article_intent.setFlags(0x10800000);
                    context.startActivity(article_intent);
                    break;
                case "fence_alarm":
                    BikeControlManager controlManager_fence = BikeControlManager.getInstance();
                    if (controlManager_fence != null
                            && controlManager_fence.isStartDriving()) {
                        break;
                    }
                    Intent fence_intent = new Intent(context, FenceLocationActivity.class);
                    fence_intent.setFlags(0x10800000);
                    context.startActivity(fence_intent);
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
