/*
 * Login reply type that inherits code and msg from BaseData and adds only a serialVersionUID for
 * Serializable.
 */
package com.evtelio.bike.pojo_https;

import java.io.Serializable;

/**
 * @title: 登录服务器返回结果
 */
public class LoginResponse extends BaseData implements Serializable {
    private static final long serialVersionUID = -8967532478995459474L;
}
