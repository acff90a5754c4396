/*
 * Wraps a single BikeSnag in its bike_snag field, which is null until setBike_snag is called.
 */
package com.evtelio.bike.pojo_https;

public class BikeSnagReq {
    private BikeSnag bike_snag;

    public void setBike_snag(BikeSnag bike_snag) {
        this.bike_snag = bike_snag;
    }

    public BikeSnag getBike_snag() {
        return bike_snag;
    }
}
