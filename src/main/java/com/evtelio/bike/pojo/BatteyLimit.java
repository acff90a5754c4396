/*
 * Wraps a list of Batteries entries; the list is stored and returned as given and is null until
 * set.
 */
package com.evtelio.bike.pojo;

import java.util.ArrayList;

public class BatteyLimit {
    private ArrayList<Batteries> batteries;

    public ArrayList<Batteries> getBatteries() {
        return batteries;
    }

    public void setBatteries(ArrayList<Batteries> batteries) {
        this.batteries = batteries;
    }
}
