package com.evtelio.bike.network;

/**
 * 网络回调接口
 */
public interface OnRequestListener {
    /**
     * 返回Ok的回调
     *
     * @param info 网络返回的会话信息
     */
    void onResult(Session info);
}
