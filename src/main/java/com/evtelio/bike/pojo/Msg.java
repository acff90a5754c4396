package com.evtelio.bike.pojo;

import com.evtelio.bike.pojo_https.BaseData;

/**
 * Answer of fences/create and fences/destroy: code and msg only.
 */
public class Msg extends BaseData {
}
