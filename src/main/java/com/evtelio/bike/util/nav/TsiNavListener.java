/*
 * Receives the turn direction sorted from each spoken navigation prompt.
 */
package com.evtelio.bike.util.nav;

public interface TsiNavListener {

    public void direction(NavDirection nav);
}
