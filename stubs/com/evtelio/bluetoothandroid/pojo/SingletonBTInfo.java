/*
 * Stand-in for the maker's Bluetooth SDK (SingletonBTInfo): the bike the SDK looks for, not the real library.
 */
package com.evtelio.bluetoothandroid.pojo;

import android.content.Context;

public enum SingletonBTInfo {
    INSTANCE;

    private Context applicationContext;
    /** the bike's Bluetooth name */
    private String bikeBluetoothNumber;
    private String bikeBluetoothaddress;
    private String packageName;
    private String bikeImageUrl;
    private String bikeBrandImage;

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public String getBikeBluetoothNumber() {
        return bikeBluetoothNumber;
    }

    public void setBikeBluetoothNumber(String bikeBluetoothNumber) {
        this.bikeBluetoothNumber = bikeBluetoothNumber;
    }

    public String getBikeBluetoothaddress() {
        return bikeBluetoothaddress;
    }

    public void setBikeBluetoothaddress(String bikeBluetoothaddress) {
        this.bikeBluetoothaddress = bikeBluetoothaddress;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setBikeImageUrl(String bikeImageUrl) {
        this.bikeImageUrl = bikeImageUrl;
    }

    public void setBikeBrandImage(String bikeBrandImage) {
        this.bikeBrandImage = bikeBrandImage;
    }
}
