/*
 * Phone-verification reply made of BaseData's code and msg, Serializable with its own
 * serialVersionUID.
 */
package com.evtelio.bike.pojo_https;

import java.io.Serializable;

public class PhoneVerifyResponse extends BaseData implements Serializable {
    private static final long serialVersionUID = -8967532478991159474L;
}
