package com.evtelio.bike.network;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 网络请求
 *
 * One request: URL, method, parameters and listener. NetworkManager sends it.
 */
public class CoreNetRequest {
    private String url;
    private OnRequestListener listener;
    private String mothed = "get";
    private HashMap<String, Object> params = new LinkedHashMap<String, Object>();
    /** seconds */
    private int timeout = 20;
    private boolean cancel;
    private boolean localeParame = true;

    public CoreNetRequest(String url, OnRequestListener listener) {
        this.url = url;
        this.listener = listener;
    }

    /**
     * "get", "post" or "delete"
     */
    public void setMothed(String mothed) {
        this.mothed = mothed;
    }

    public String getMothed() {
        return mothed;
    }

    /**
     * A null value is not sent. Other values are sent as String.valueOf(value).
     */
    public void put(String key, Object value) {
        params.put(key, value);
    }

    /**
     * Adds to the parameters already put.
     */
    public void setParams(HashMap<String, Object> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    /**
     * @param timeout seconds
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * A cancelled request never calls its listener.
     */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isCancel() {
        return cancel;
    }

    /**
     * false sends the URL and parameters exactly as given, without the "locale" parameter.
     */
    public void setLocaleParame(boolean localeParame) {
        this.localeParame = localeParame;
    }

    public boolean isLocaleParame() {
        return localeParame;
    }

    public String getUrl() {
        return url;
    }

    public OnRequestListener getListener() {
        return listener;
    }
}
