/*
 * Keeps bike, account, push and notification settings in the single preferences file
 * com.evtelio.bike_preferences. Each call opens a fresh SharePreferencesManager, so the class
 * holds no state of its own. saveBikeInfo writes a bike's profile in one call, the small setters
 * and getters read and update single keys, and cleanBikeInfo removes the bike-related keys.
 * Getters pass "" or false as the default for keys never written. The connection flags and the
 * battery list also depend on the in-memory car info held by AppParams.
 */
package com.evtelio.bike.util;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.manager.SharePreferencesManager;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.Batteries;
import com.evtelio.bike.pojo.BatteyLimit;

import java.util.ArrayList;

public class BikePreferencesUtils {
    /**
     * Writes ten keys. Some key names differ from their parameter names: haveGPS goes to have_gps
     * and have_warranty goes to warranty, which getHaveGps and getHava_warranty read back.
     */
    public static void saveBikeInfo(Context context, String car, String carBluetoothNumber, String model, String name, boolean have_lamp, boolean haveGPS, String figure, boolean have_warranty,boolean have_fence,String map_logo) {
        // A null context is replaced by the application context; cleanBikeInfo and most other
        // methods here do not do this.
        if (context == null) {
            context = EvtelioApplication.getInstance().getApplicationContext();
        }
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        mPreferenceManger.setString("carNumber", car);
        mPreferenceManger.setString("carBluetoothNumber", carBluetoothNumber);
        mPreferenceManger.setString("model", model);
        mPreferenceManger.setBoolean("have_lamp", have_lamp);
        mPreferenceManger.setBoolean("have_gps", haveGPS);
        mPreferenceManger.setString("name", name);
        mPreferenceManger.setString("figure", figure);
        mPreferenceManger.setBoolean("warranty", have_warranty);
        mPreferenceManger.setBoolean("have_fence", have_fence);
        mPreferenceManger.setString("map_logo", map_logo);
    }

    /**
     * Removes 21 keys, including some that saveBikeInfo never writes, such as firmwareVersion,
     * default_md, sort_batterys_json and the bike_lat, bike_lng and other bike_ location keys.
     * registration_id, user_info, login, uuid, car_brand_image and the per-car connected flags are
     * left in place.
     */
    public static void cleanBikeInfo(Context context) {
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        mPreferenceManger.remove("carNumber");
        mPreferenceManger.remove("carBluetoothNumber");
        mPreferenceManger.remove("model");
        mPreferenceManger.remove("firmwareVersion");
        mPreferenceManger.remove("default_md");
        mPreferenceManger.remove("have_lamp");
        mPreferenceManger.remove("have_gps");
        mPreferenceManger.remove("sort_batterys_json");
        mPreferenceManger.remove("car_image");
        mPreferenceManger.remove("name");
        mPreferenceManger.remove("figure");
        mPreferenceManger.remove("warranty");
        mPreferenceManger.remove("notice_update");
        mPreferenceManger.remove("notice_aa");
        mPreferenceManger.remove("have_fence");
        mPreferenceManger.remove("map_logo");
        mPreferenceManger.remove("bike_lat");
        mPreferenceManger.remove("bike_lng");
        mPreferenceManger.remove("bike_gps_location");
        mPreferenceManger.remove("bike_last_locate_time");
        mPreferenceManger.remove("bike_fence_state");

    }

    /**
     * The write is wrapped in a catch-all, so any failure is dropped silently; the other
     * try-wrapped setters below follow the same pattern.
     */
    public static void setFence(Context context,boolean fence){
        try {
            SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
            mPreferenceManger.setBoolean("have_fence",fence);
        }catch (Exception e){
        }
    }
    /**
     * Returns false when have_fence has never been written or after cleanBikeInfo.
     */
    public static boolean getFence(Context context){
            SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
           return mPreferenceManger.getBoolean("have_fence",false);
    }
    public static void setMapLogo(Context context,String logo){
        try {
            SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
            mPreferenceManger.setString("map_logo",logo);
        }catch (Exception e){
        }
    }
    public static String getMapLogo(Context context){
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        return mPreferenceManger.getString("map_logo","");
    }
    /**
     * A null id is ignored, so the stored value stays as it was. An empty string is stored, which
     * later makes getRegistrationId fall back to JPush.
     */
    public static void setRegistrationId(Context context,String id){
        try {
            if(id!=null){
                SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
                mPreferenceManger.setString("registration_id",id);
            }
        }catch (Exception e){
        }
    }
    /**
     * Prefers the stored registration_id over JPush's own value. If "abc" is stored, the method
     * returns "abc" whatever JPush reports; if "" is stored, it returns what
     * JPushInterface.getRegistrationID gave. JPush is queried on every call, even when its value
     * is then discarded.
     */
    public static String getRegistrationId(Context context){
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        String id= JPushInterface.getRegistrationID(context);
        String id2=mPreferenceManger.getString("registration_id","");
        if(!TextUtils.isEmpty(id2)){
           id=id2;
        }
        return id;
    }
    /**
     * notice_aa and notice_update both read as false until set, and both are removed by
     * cleanBikeInfo.
     */
    public static void setNoticeAA(Context context,boolean id){
        try {

                SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
                mPreferenceManger.setBoolean("notice_aa",id);

        }catch (Exception e){
        }
    }
    public static boolean getNoticeAA(Context context){
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        return mPreferenceManger.getBoolean("notice_aa",false);
    }

    public static void setNoticeUpdate(Context context,boolean id){
        try {

            SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
            mPreferenceManger.setBoolean("notice_update",id);

        }catch (Exception e){
        }
    }
    public static boolean getNoticeUpdate(Context context){
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        return mPreferenceManger.getBoolean("notice_update",false);
    }
    /**
     * A null json is ignored, so an existing user_info cannot be cleared through this setter, and
     * cleanBikeInfo does not remove it either.
     */
    public static void setUserInfo(Context context,String json){
        try {
            if(json!=null){
                SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
                mPreferenceManger.setString("user_info",json);
            }
        }catch (Exception e){
        }
    }
    /**
     * Like saveBikeInfo, uses the application context in place of a null one; asks for user_info
     * with "" as the default.
     */
    public static String getUserInfo(Context context){
        if (context == null) {
            context = EvtelioApplication.getInstance().getApplicationContext();
        }
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        return mPreferenceManger.getString("user_info", "");
    }
    /**
     * Returns the default "" when no bike has been saved or after cleanBikeInfo has run.
     */
    public static String getCarNumber(Context context) {
        if (context == null) {
            context = EvtelioApplication.getInstance().getApplicationContext();
        }
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        return mPreferenceManger.getString("carNumber", "");
    }

    public static String getCarModel(Context context) {
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        return mPreferenceManger.getString("model", "");
    }
    public static String getBikeName(Context context) {
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        return mPreferenceManger.getString("name", "");
    }
    public static String getFigure(Context context) {
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        return mPreferenceManger.getString("figure", "");
    }
    /**
     * default_md is written only by setDefaultMD and removed by cleanBikeInfo.
     */
    public static String getDefaultMD(Context context){
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        return mPreferenceManger.getString("default_md", "");
    }

    public static void setDefaultMD(Context context,String md) {
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        mPreferenceManger.setString("default_md", md);
    }

    /**
     * Updates only the Bluetooth number; saveBikeInfo also writes this key together with the rest
     * of the profile.
     */
    public static void setCarBluetoothNumber(Context context,String car) {
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        mPreferenceManger.setString("carBluetoothNumber", car);
    }

    public static String getCarBluetoothNumber(Context context) {
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        return mPreferenceManger.getString("carBluetoothNumber", "");
    }

    public static String getFirmwareVersion(Context context) {
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        return mPreferenceManger.getString("firmwareVersion", "");
    }

    /**
     * firmwareVersion is stored only through this setter, because saveBikeInfo never writes it.
     */
    public static void setFirmwareVersion(Context context, String firmwareVersion) {
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        mPreferenceManger.setString("firmwareVersion", firmwareVersion);
    }

    public static boolean getHaveLamp(Context context) {
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        return mPreferenceManger.getBoolean("have_lamp", false);
    }

    public static boolean getHaveGps(Context context) {
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        return mPreferenceManger.getBoolean("have_gps", false);
    }

    /**
     * Reads the warranty key, which saveBikeInfo fills from its have_warranty argument.
     */
    public static boolean getHava_warranty(Context context) {
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        return mPreferenceManger.getBoolean("warranty", false);
    }
    /**
     * Uses the current car number from AppParams as the key itself, so each bike gets its own
     * flag; an empty car number writes nothing. There is no try here, so an exception from the
     * AppParams chain reaches the caller.
     */
    public static void setConnected(Context context){
        SharePreferencesManager mPreferenceManger=new SharePreferencesManager(context,"com.evtelio.bike_preferences");
        String carNumber = AppParams.getInstance().getCarInfo().getCarNumber();
        if(!TextUtils.isEmpty(carNumber)){
            mPreferenceManger.setBoolean(carNumber,true);
        }
    }
    /**
     * Reads the flag that setConnected wrote for the current car number. An empty number, a
     * missing flag or any exception from AppParams yields false.
     */
    public static boolean getConnected(Context context){
        SharePreferencesManager mPreferenceManger=new SharePreferencesManager(context,"com.evtelio.bike_preferences");
        try {
            String carNumber=AppParams.getInstance().getCarInfo().getCarNumber();
            if(!TextUtils.isEmpty(carNumber)){
                return mPreferenceManger.getBoolean(carNumber,false);

            }
        }catch (Exception e){
        }
        return false;
    }

    /**
     * Prefers the in-memory battery list from AppParams and reads the stored JSON only when that
     * list is null. With nothing stored, the JSON is "" and Gson returns null for it.
     * limit.getBatteries() then throws, and the catch turns the result into null; any other
     * failure also ends in null.
     */
    public static ArrayList<Batteries> getBatterysLimit(Context context) {
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        ArrayList<Batteries> batteries = null;
        try {
            batteries = AppParams.getInstance().getCarInfo().getmBatteriesList();
            if (batteries == null) {
                String jsonString = mPreferenceManger.getString("sort_batterys_json", "");
                Gson gson = new Gson();
                BatteyLimit limit = gson.fromJson(jsonString, BatteyLimit.class);
                batteries = limit.getBatteries();
            }
        } catch (Exception e) {
            batteries = null;
        }
        return batteries;
    }

    /**
     * Serializes the list inside a BatteyLimit wrapper so that getBatterysLimit can parse the same
     * shape back. Gson leaves out null fields by default, so a null list is stored without
     * batteries and reads back as null.
     */
    public static void setBatterysLimit(Context context, ArrayList<Batteries> batteries) {
        BatteyLimit limit = new BatteyLimit();
        limit.setBatteries(batteries);
        Gson gson = new Gson();
        String jsonString = gson.toJson(limit);
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        mPreferenceManger.setString("sort_batterys_json", jsonString);
    }

    /**
     * A null url returns early and leaves the previous car_image in place; failures during the
     * write are swallowed.
     */
    public static void setCarImageUrl(Context context, String carImageUrl) {
        if (carImageUrl == null) {
            return;
        }
        try {
            SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
            mPreferenceManger.setString("car_image", carImageUrl);
        } catch (Exception e) {

        }
    }

    public static String getCarImageUrl(Context context) {
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        return mPreferenceManger.getString("car_image", "");
    }

    /**
     * Same guard as setCarImageUrl but for car_brand_image, which cleanBikeInfo does not remove.
     */
    public static void setCarBrandImageUrl(Context context, String url) {
        if (url == null) {
            return;
        }
        try {
            SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
            mPreferenceManger.setString("car_brand_image", url);
        } catch (Exception e) {

        }
    }

    public static String getCarBrandImageUrl(Context context) {
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        return mPreferenceManger.getString("car_brand_image", "");
    }
    /**
     * getLogin reads false until this method is first called, and the login key survives
     * cleanBikeInfo.
     */
    public static void setLogin(Context context,boolean log){
        try {
            SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
            mPreferenceManger.setBoolean("login", log);
        }catch (Exception e){
        }
    }
    public static boolean getLogin(Context context){
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        return mPreferenceManger.getBoolean("login", false);
    }
    /**
     * There is no null check here, so a null value is passed on to the manager unchanged.
     */
    public static void setUUID(Context context,String log){
        try {
            SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
            mPreferenceManger.setString("uuid", log);
        }catch (Exception e){
        }
    }
    public static String getUUID(Context context){
        SharePreferencesManager mPreferenceManger = new SharePreferencesManager(context, "com.evtelio.bike_preferences");
        return mPreferenceManger.getString("uuid", "");
    }

}
