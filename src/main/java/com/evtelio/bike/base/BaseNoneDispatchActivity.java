package com.evtelio.bike.base;

/**
 * BaseActivity for screens that handle their own touch dispatch.
 */
public class BaseNoneDispatchActivity extends BaseActivity {
}
