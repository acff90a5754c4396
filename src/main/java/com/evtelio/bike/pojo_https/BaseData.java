/*
 * Base reply shape with a public integer code and message string, inherited by LoginResponse and
 * PhoneVerifyResponse.
 */
package com.evtelio.bike.pojo_https;

/**
 * @description 服务器返回数据的基类
 */
public class BaseData {
    public int code;
    public String msg;
}
