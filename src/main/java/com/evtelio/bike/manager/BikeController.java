/*
 * Abstract bike-control contract (BLE connect, driving start and end, gear, MD and light commands,
 * connection state, release) with every operation left to subclasses.
 */
package com.evtelio.bike.manager;

public abstract class BikeController {

    public abstract void bindServiceAndConnectBLE();

    public abstract void startDriving();

    public abstract void endDriving();

    public abstract void shiftedGears(int value);

    public abstract void setMDToBike(int value);

    public abstract void openLight(boolean isOpen);

    public abstract boolean isConnect();

    public abstract void release();
}
