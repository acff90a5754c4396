/*
 * Runs each HTTP request on a pooled worker thread and hands the result back as a Session on the
 * main thread. sendRequest submits the work; execute form-encodes the parameters (into the URL, or
 * as the body for POST), adds the stored cookies, reads the status and body, and stores any new
 * cookies; buildSession then reads "code" and "msg" from a JSON body and parses the data. The one
 * cookie store is shared by every request and is touched under this object's lock. Any exception
 * during a request ends as status -1 with an empty body.
 */
package com.evtelio.bike.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.util.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求管理
 *
 * Sends each request on a worker thread and calls its listener once, on the main thread. The
 * server session cookie is kept in the preferences file "cookie_preferences", so it survives a
 * restart; UploadUtil sends the same cookie.
 */
public class NetworkManager {
    private static final String COOKIE_PREFERENCE = "cookie_preferences";
    /**
     * The value holds one line per cookie with domain, path, name and value separated by tabs;
     * saveCookies writes it and the constructor parses it.
     */
    private static final String COOKIE_KEY = "cookies";

    private static NetworkManager instance;

    /**
     * A cached pool starts a new thread when none is idle, so requests run side by side and may
     * finish in any order.
     */
    private ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Posting through this handler makes every listener call run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Gson mGson = new Gson();
    private CookieManager mCookieManager;

    /**
     * Synchronized so that two threads making the first call still create only one instance.
     */
    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    private NetworkManager() {
        mCookieManager = new CookieManager();
        String saved = getCookiePreferences().getString(COOKIE_KEY, "");
        // An empty saved value splits into one empty line, which has too few parts and is skipped.
        for (String line : saved.split("\n")) {
            // The limit -1 keeps trailing empty fields, so "a.com\t/\tsid\t" still gives four
            // parts with an empty value; a line with an extra tab gives five and is dropped.
            String[] parts = line.split("\t", -1);
            if (parts.length == 4) {
                HttpCookie cookie = new HttpCookie(parts[2], parts[3]);
                cookie.setDomain(parts[0]);
                cookie.setPath(parts[1]);
                cookie.setVersion(0);
                // The cookie is added with no URI, so later lookups can only find it through its
                // domain.
                mCookieManager.getCookieStore().add(null, cookie);
            }
        }
    }

    /**
     * Returns at once; the listener gets the Session later, after the request has run on a worker
     * thread.
     */
    public void sendRequest(final CoreNetRequest request, final Type type) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Session session = execute(request, type);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancellation is checked only at delivery, so a request cancelled after
                        // it was sent still runs, but its result is dropped.
                        if (!request.isCancel() && request.getListener() != null) {
                            request.getListener().onResult(session);
                        }
                    }
                });
            }
        });
    }

    private Session execute(CoreNetRequest request, Type type) {
        int statusCode = -1;
        String body = "";
        HttpURLConnection conn = null;
        try {
            StringBuilder query = new StringBuilder();
            // Parameters with null values are left out by appendParam.
            for (Map.Entry<String, Object> entry : request.getParams().entrySet()) {
                appendParam(query, entry.getKey(), entry.getValue());
            }
            // The locale goes after all other parameters, e.g. "&locale=en".
            if (request.isLocaleParame()) {
                appendParam(query, "locale", Locale.getDefault().getLanguage());
            }
            // Locale.US makes the upper-casing independent of the device language.
            String method = request.getMothed() == null ? "GET" : request.getMothed().toUpperCase(Locale.US);
            String url = request.getUrl();
            boolean post = "POST".equals(method);
            if (!post && query.length() > 0) {
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
            CommonUtils.log("NetworkManager", method + " " + url + (post ? " " + query : ""));

            conn = (HttpURLConnection) new URL(url).openConnection();
            // The timeout is given in seconds: 15 becomes 15000 ms for both connecting and
            // reading.
            conn.setConnectTimeout(request.getTimeout() * 1000);
            conn.setReadTimeout(request.getTimeout() * 1000);
            conn.setRequestMethod(method);
            // Headers have to be set before the output stream or the response code is requested,
            // because either one sends the request.
            addCookies(conn);
            if (post) {
                byte[] bytes = query.toString().getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The length is the UTF-8 byte count, not the character count, so non-ASCII values
                // are sent in full.
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            statusCode = conn.getResponseCode();
            // Cookies are stored for every status that arrived, error statuses included.
            saveCookies(conn);
            body = readBody(conn);
        } catch (Exception e) {
            CommonUtils.log("NetworkManager", "request failed: " + request.getUrl() + " " + e);
            statusCode = -1;
            body = "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return buildSession(statusCode, body, type);
    }

    /**
     * With status -1 the result keeps code -1, data null and message "" without parsing anything.
     */
    private Session buildSession(int statusCode, String body, Type type) {
        int code = -1;
        String message = "";
        Object data = null;
        if (statusCode != -1) {
            try {
                JsonElement element = new JsonParser().parse(body);
                if (element != null && element.isJsonObject()) {
                    JsonObject object = element.getAsJsonObject();
                    // A "code" that is not a number makes getAsInt throw, which jumps to the
                    // catch, so "msg" is then not read either.
                    if (object.has("code") && object.get("code").isJsonPrimitive()) {
                        code = object.get("code").getAsInt();
                    }
                    if (object.has("msg") && object.get("msg").isJsonPrimitive()) {
                        message = object.get("msg").getAsString();
                    }
                }
            } catch (Exception e) {
                // not JSON: no code and no message
            }
            if (type == String.class) {
                data = body;
            } else {
                try {
                    // A failed parse leaves data null, and isReturnDataSuccess then reports
                    // failure.
                    data = mGson.fromJson(body, type);
                } catch (Exception e) {
                    CommonUtils.log("NetworkManager", "parse failed: " + e);
                }
            }
        }
        return new Session(new Session.Response(statusCode, code, data, body, message));
    }

    private static void appendParam(StringBuilder query, String key, Object value) throws Exception {
        if (value == null) {
            return;
        }
        if (query.length() > 0) {
            query.append('&');
        }
        // Both parts are URL-encoded as UTF-8: key "name" with value "a b&c" gives "name=a+b%26c".
        query.append(URLEncoder.encode(key, "UTF-8")).append('=')
                .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
    }

    private static String readBody(HttpURLConnection conn) throws Exception {
        // Statuses from 400 up only have an error stream; when the answer has no body that stream
        // is null, and "" is returned.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        // The body is always decoded as UTF-8, whatever charset the response declares.
        return out.toString("UTF-8");
    }

    /**
     * Puts the kept cookies for the connection's host on the request.
     */
    public synchronized void addCookies(HttpURLConnection conn) throws Exception {
        StringBuilder header = new StringBuilder();
        // Cookies are found through the connection's URL and joined as "a=1; b=2".
        for (HttpCookie cookie : mCookieManager.getCookieStore().get(conn.getURL().toURI())) {
            if (header.length() > 0) {
                header.append("; ");
            }
            header.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        if (header.length() > 0) {
            conn.setRequestProperty("Cookie", header.toString());
        }
    }

    /**
     * Keeps the cookies the answer sets and writes them all to the preferences.
     */
    public synchronized void saveCookies(HttpURLConnection conn) throws Exception {
        URI uri = conn.getURL().toURI();
        // The default CookieManager policy accepts Set-Cookie headers only for the server that
        // sent them.
        mCookieManager.put(uri, conn.getHeaderFields());
        StringBuilder saved = new StringBuilder();
        // The whole store is written out again, not just the cookies from this answer.
        for (HttpCookie cookie : mCookieManager.getCookieStore().getCookies()) {
            saved.append(cookie.getDomain()).append('\t').append(cookie.getPath()).append('\t')
                    .append(cookie.getName()).append('\t').append(cookie.getValue()).append('\n');
        }
        getCookiePreferences().edit().putString(COOKIE_KEY, saved.toString()).commit();
    }

    /**
     * Forgets the server session (sign-out).
     */
    public synchronized void clearCookies() {
        mCookieManager.getCookieStore().removeAll();
        // clear() empties the whole cookie preferences file, not just the one key.
        getCookiePreferences().edit().clear().commit();
    }

    private SharedPreferences getCookiePreferences() {
        return EvtelioApplication.getInstance().getSharedPreferences(COOKIE_PREFERENCE, Context.MODE_PRIVATE);
    }
}
