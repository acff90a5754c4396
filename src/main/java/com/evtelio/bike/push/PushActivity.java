/*
 * Handles a tap on a push notification. It reads the JPush extras string from the launching
 * intent, parses it with Gson into ExtMsg, routes it, and then finishes itself. With no extras, a
 * null parse or malformed JSON, it only opens SplashActivity, and only when this package has no
 * running task. With a uri and the app not running, SplashActivity receives the uri as an extra.
 * With the app running, a uri that starts with the kingp2p string resource goes to Router, and any
 * other uri opens nothing.
 */
package com.evtelio.bike.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.SplashActivity;
import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.core.Router;

import java.util.List;

public class PushActivity extends Activity {

    private String MY_PKG_NAME = "com.evtelio.bike";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("PushActivity", "PushActivity onCreate");
        // The extras sit in a nested bundle under the pushdata key, not directly on the intent.
        Bundle bundle = getIntent().getBundleExtra("pushdata");
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (TextUtils.isEmpty(extras)) {
            //如果没有携带参数，就正常启动
            startClient();
        } else {
            try {
                Gson xGson = new Gson();
                // An empty JSON object gives an ExtMsg whose uri is null, which startCommWebView
                // treats the same as a push without a uri.
                ExtMsg em = xGson.fromJson(extras, ExtMsg.class);
                // fromJson returns null for input such as the JSON literal null, so this branch
                // falls back to a normal start.
                if (em == null) {
                    startClient();
                    finish();
                    return;
                }
                startCommWebView(em.getUri());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                startClient();
            }

        }
        // Finishing here means this trampoline activity does not stay in the back stack after
        // dispatching.
        finish();
    }

    private void startClient() {
        if (!isRunning()) {
            startActivity(new Intent(PushActivity.this, SplashActivity.class));
        }
    }

    private boolean isRunning() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 running tasks. A task counts only when both its top and base activity
        // belong to MY_PKG_NAME, so a task rooted in another app with one of this package's
        // activities on top returns false.
        List<ActivityManager.RunningTaskInfo> appProcessList = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo appProcess : appProcessList) {
            if (appProcess.topActivity.getPackageName().equals(MY_PKG_NAME)
                    && appProcess.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                return true;
            }
        }
        return false;
    }

    private void startCommWebView(String uriWeb) {
        if (TextUtils.isEmpty(uriWeb)) {
            startClient();
            finish();
        } else {
            EvtelioApplication.getInstance();

            // When the app is not running, the uri is forwarded to SplashActivity under the uri
            // extra instead of being routed here.
            if (!isRunning()) {
                Intent intent = new Intent(PushActivity.this, SplashActivity.class);
                intent.putExtra("uri", uriWeb);
                startActivity(intent);
            } else if (uriWeb.startsWith(getString(R.string.kingp2p))) {
                try {
                    Uri uri = Uri.parse(uriWeb);
                    // Any exception from parsing or routing is swallowed, and the finally block
                    // still closes this activity before returning.
                    Router.parserUri(this, uri);
                } catch (Exception e) {
                } finally {
                    finish();
                }
                return;
            }
            finish();
        }
    }

    /**
     * 解析为标准的kingp2p://
     */
    public void parserKingp2p(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith(getString(R.string.kingp2p))) {
            try {
                Uri uri = Uri.parse(url);
                String actiontype = uri.getQueryParameter("action");
                // a missing action throws here and is swallowed below
                actiontype.getClass();
            } catch (Exception e) {
            }

        }
    }

    //此处的解析需要与后台参数保持一致.
    public class ExtMsg {
        /**
         * Gson fills this from the uri key of the extras JSON; other keys in the extras are
         * ignored.
         */
        private String uri;

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }
}
