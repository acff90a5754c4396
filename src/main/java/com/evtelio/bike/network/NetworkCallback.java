package com.evtelio.bike.network;

/**
 * 网络回调
 */
public interface NetworkCallback {
    /**
     * 网络请求的回调方法
     *
     * @param request 封装了请求的数据信息
     * @param result  从网络返回的json串
     */
    public void onResult(CoreNetRequest request, String result);

}
