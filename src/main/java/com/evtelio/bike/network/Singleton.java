package com.evtelio.bike.network;

/**
 * 单例模式通用接口
 */
public interface Singleton {
    /**
     * 单例初始化接口
     */
    void init();

    /**
     * 单例释放资源接口
     */
    void release();
}
