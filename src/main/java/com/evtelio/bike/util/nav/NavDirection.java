package com.evtelio.bike.util.nav;

/**
 * The turn a spoken navigation instruction announces.
 */
public enum NavDirection {
    RIGHT_DIRECTION,
    LEFT_DIRECTION,
    ERROR_DIRECTION,
    STRAIGHT_DIRECTION,
    END_NAVIGATION,
    BACK_DIRECTION
}
