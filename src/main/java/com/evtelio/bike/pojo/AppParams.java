/*
 * Keeps app-wide state in one lazily created instance: login token, device id, screen size and
 * density, user, bound vehicle, firmware version and several flags. Login state is persisted
 * through BikePreferencesUtils, and Bluetooth name and address are delegated to SingletonBTInfo
 * rather than held here. The object can be written to and rebuilt from a Parcel. A rebuilt object
 * is separate from the singleton, and resetAppParams copies its values into an existing instance.
 * release resets the fields and drops the singleton, so the next getInstance builds a fresh one.
 */
package com.evtelio.bike.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.network.Singleton;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.StringUtils;
import com.evtelio.bluetoothandroid.pojo.SingletonBTInfo;

/**
 * 单例类：存储APp的一些基础数据
 */
public class AppParams implements android.os.Parcelable, Singleton {
    /**
     * 单例
     */
    private static AppParams instance;
    /**
     * App密钥
     */
    private String token;
    /**
     * 是否是最新版本
     */
    private boolean isNewestVersion;
    /**
     * 屏幕高度
     */
    private int screenHeight;
    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * 屏幕密度
     */
    private float density;
    /**
     * 登录否
     */
    private boolean isLogin;
    /**
     * 是否是横屏
     */
    private boolean isLand = false;
    /**
     * 用户
     */
    private User user;
    /**
     * 车辆信息
     */
    private CarInfo carInfo = null;
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 是否有新短息
     */
    private boolean hasNewSubscribe;

    /**
     * 是否正在刷新
     */
    private boolean isRefreshAtOnce;
    /**
     * 正在行驶
     */
    private boolean isDriving = false;
    /**
     *是否获取到TOKEN
     */
    private boolean isGetToken;

    /**
     * Raw firmware value as received; getFirmwareVersion scales it for display, while getVe
     * returns it unchanged.
     */
    private String firmwareVersion = "0";

    /**
     * Kept as a string and parsed on each getMd call.
     */
    private String md = "2";
    /**
     * @see android.os.Parcelable.Creator<AppParams>
     */
    public static final Parcelable.Creator<AppParams> CREATOR = new Creator<AppParams>() {

        @Override
        public AppParams createFromParcel(Parcel source) {
            // Builds a new object from the parcel rather than returning the singleton.
            return new AppParams(source);
        }

        @Override
        public AppParams[] newArray(int size) {
            return new AppParams[size];
        }
    };

    /**
     * 构造方法
     */
    private AppParams() {
        // Only this no-argument path applies the defaults; the Parcel constructor skips init and
        // takes every parceled field from the stream.
        init();
    }

    /**
     * @param in 重构
     */
    private AppParams(Parcel in) {
        // Array sizes must match the counts writeToParcel writes: four flags, two dimensions and
        // two strings.
        boolean[] isTrue = new boolean[4];
        int[] dimen = new int[2];
        String[] token = new String[2];
        // Reads follow the write order exactly: strings, flags, sizes, density, user, car info,
        // firmware version. isLand, isDriving, isGetToken and md are not in the parcel and keep
        // their field initializers.
        in.readStringArray(token);
        in.readBooleanArray(isTrue);
        in.readIntArray(dimen);
        density = in.readFloat();
        user = (User) in.readSerializable();
        this.token = token[0];
        carInfo = (CarInfo) in.readSerializable();
        deviceId = token[1];
        isNewestVersion = isTrue[0];
        isLogin = isTrue[1];
        hasNewSubscribe = isTrue[2];
        isRefreshAtOnce = isTrue[3];
        screenHeight = dimen[0];
        screenWidth = dimen[1];
        firmwareVersion=in.readString();
    }

    /**
     * 初始化信息
     */
    public void init() {
        // Calling this again later overwrites only these four fields and leaves login, user and
        // car info as they are.
        screenHeight = 800;
        screenWidth = 480;
        density = 0;
        isNewestVersion = true;
    }

    public boolean isLand() {
        return isLand;
    }

    public void setLand(boolean isLand) {
        this.isLand = isLand;
    }

    /**
     * 单例获取对象
     *
     * @return 对象
     */
    public synchronized static AppParams getInstance() {
        // The class-level lock makes concurrent first calls create a single instance. After
        // release sets instance to null, the next call creates a new one.
        if (instance == null) {
            instance = new AppParams();
        }
        return instance;
    }

    public String getBTName() {
        // Bluetooth name and address live in SingletonBTInfo, so they are not part of the parcel
        // or of resetAppParams.
        return SingletonBTInfo.INSTANCE.getBikeBluetoothNumber();
    }

    public void setBTName(String name) {
        SingletonBTInfo.INSTANCE.setBikeBluetoothNumber(name);
    }

    public String getBTAddress() {
        return SingletonBTInfo.INSTANCE.getBikeBluetoothaddress();
    }

    public void setBTAddress(String Address) {
        SingletonBTInfo.INSTANCE.setBikeBluetoothaddress(Address);
    }

    public boolean isGetToken() {
        return isGetToken;
    }

    public void setGetToken(boolean isGetToken) {
        this.isGetToken = isGetToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 存储数据
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of these writes is the contract with the Parcel constructor; a new field must
        // be added at the same position in both.
        out.writeStringArray(new String[]{token, deviceId});
        out.writeBooleanArray(new boolean[]{isNewestVersion, isLogin, hasNewSubscribe, isRefreshAtOnce});
        out.writeIntArray(new int[]{screenHeight, screenWidth});
        out.writeFloat(density);
        out.writeSerializable(user);
        out.writeSerializable(carInfo);
        out.writeString(firmwareVersion);
    }

    /**
     * 重置App参数
     *
     * @param params 传进的参数
     */
    public void resetAppParams(AppParams params) {
        // A null argument leaves every field unchanged; carInfo, isLand, isDriving, isGetToken and
        // md are never copied.
        if (params != null) {
            token = params.getToken();
            isNewestVersion = params.isNewestVersion();
            density = params.getDensity();
            screenHeight = params.getScreenHeight();
            screenWidth = params.getScreenWidth();
            user = params.getUser();
            // params.isLogin() reads the stored preference, so the copied login state comes from
            // preferences rather than from the field of params.
            isLogin = params.isLogin();
            deviceId = params.getDeviceId();
            hasNewSubscribe = params.isHasNewSubscribe();
            isRefreshAtOnce = params.isRefreshAtOnce();
            // getFirmwareVersion divides numeric values by ten, so copying a raw "12" stores "1.2"
            // here; a non-numeric value is copied as is.
            firmwareVersion = params.getFirmwareVersion();
        }
    }


    public void setCarInfo(CarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public CarInfo getCarInfo() {
        // Lazily creates an empty CarInfo, so after the first call here isBoundBike returns true
        // even if none was set.
        if (carInfo == null) {
            carInfo = new CarInfo();
        }
        return carInfo;
    }

    public boolean isBoundBike() {
        // True only while carInfo is non-null; setCarInfo(null) marks no bike as bound.
        return carInfo != null ? true : false;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public String getToken() {
        // Never returns null; a missing token becomes an empty string.
        return token != null ? token : "";
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isNewestVersion() {
        return isNewestVersion;
    }

    public void setNewestVersion(boolean isNewestVersion) {
        this.isNewestVersion = isNewestVersion;
    }

    public boolean isLogin() {
        // The field is overwritten from preferences on every call and only caches the last read. A
        // change made only to the field lasts only until the next call.
        CommonUtils.log(getToken());
        boolean ok = BikePreferencesUtils.getLogin(EvtelioApplication.getInstance()
                .getApplicationContext());
        isLogin = ok;
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        // The preference is what isLogin reads back, so this is the write that lasts; the field
        // assignment below is replaced on the next isLogin call.
        if (isLogin) {
            BikePreferencesUtils.setLogin(EvtelioApplication.getInstance()
                    .getApplicationContext(), true);
        } else {
            BikePreferencesUtils.setLogin(EvtelioApplication.getInstance()
                    .getApplicationContext(), false);
        }
        this.isLogin = isLogin;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isHasNewSubscribe() {
        return hasNewSubscribe;
    }

    public boolean isRefreshAtOnce() {
        return isRefreshAtOnce;
    }

    public void setRefreshAtOnce(boolean isRefreshAtOnce) {
        this.isRefreshAtOnce = isRefreshAtOnce;
    }

    public void setHasNewSubscribe(boolean hasNewSubscribe) {
        this.hasNewSubscribe = hasNewSubscribe;
    }

    public boolean isDriving() {
        return isDriving;
    }

    public void setDriving(boolean isDriving) {
        this.isDriving = isDriving;
    }

    public int getMd() {
        // Returns -1 when md cannot be parsed as an integer; the default "2" gives 2.
        int result = -1;
        try {
            result = Integer.valueOf(md);
        } catch (Exception e) {
        }
        return result;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public String getFirmwareVersion() {
        String result = firmwareVersion;
        try {
            // A raw "12" becomes 1.2 and is returned as "1.2", and the default "0" gives "0.0". A
            // value that Double.valueOf rejects is returned unchanged.
            double version = Double.valueOf(firmwareVersion);
            version /= 10;
            result = String.valueOf(version);
        } catch (Exception e) {
        }
        return result;
    }

    public String getVe() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        // The field is always updated, but the preference is written only for a non-empty value,
        // so clearing the version here leaves the stored one in place.
        if (!StringUtils.isEmpty(firmwareVersion)) {
            BikePreferencesUtils.setFirmwareVersion(EvtelioApplication.getInstance().getApplicationContext(), firmwareVersion);
        }
    }

    public void logout() {
        // Clears the stored login and the user; token, deviceId and carInfo are kept.
        setLogin(false);
        user = null;
    }

    @Override
    public void release() {
        // Copies the values of a freshly initialised object over this one, then drops the
        // singleton, so holders of the old reference keep this reset object. The login flag comes
        // from preferences, and the firmware version becomes "0.0" through getFirmwareVersion.
        resetAppParams(new AppParams());
        instance = null;
    }

    public void restBikeState() {

    }

}
