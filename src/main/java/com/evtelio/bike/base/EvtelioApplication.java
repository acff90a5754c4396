package com.evtelio.bike.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evtelio.bike.core.CallBack1;
import com.evtelio.bike.database.DatabaseManager;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.nav.AMapLocationUtil;
import com.evtelio.bike.util.nav.AMapNaviUtil;
import com.evtelio.bluetoothandroid.pojo.SingletonBTInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the activities that are open, the database, the map helpers and the current
 * location.
 */
public class EvtelioApplication extends Application {
    private static EvtelioApplication instance;

    public DatabaseManager databaseManager;

    private List<Activity> mActivities = new ArrayList<Activity>();
    private AMapLocationClient mLocationClient;
    private AMapLocation mCurrentMapLocation;

    public static EvtelioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        databaseManager = DatabaseManager.getInstance(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * BaseActivity adds itself in onCreate and removes itself in onDestroy.
     */
    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Whether the activity is open and has not been finished through this class.
     */
    public synchronized boolean hasActivity(Activity activity) {
        return mActivities.contains(activity);
    }

    public synchronized void finishActivityByClass(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            if (activity.getClass().equals(cls)) {
                mActivities.remove(activity);
                activity.finish();
            }
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }

    /**
     * Leaves the app: every open activity is finished.
     */
    public void exit() {
        finishAllActivity();
    }

    public AMapLocationUtil getMapLocationUtil() {
        return AMapLocationUtil.getInstance(this);
    }

    public AMapNaviUtil getMapNaviUtil() {
        return AMapNaviUtil.getInstance(this);
    }

    /**
     * Hands the bike's Bluetooth name and images, as now stored in the preferences, to the
     * Bluetooth module.
     */
    public void initBluetoothModule(Context context) {
        Context appContext = context == null ? this : context.getApplicationContext();
        SingletonBTInfo.INSTANCE.setApplicationContext(appContext);
        SingletonBTInfo.INSTANCE.setBikeBluetoothNumber(BikePreferencesUtils.getCarBluetoothNumber(appContext));
        SingletonBTInfo.INSTANCE.setPackageName("com.evtelio.warry");
        SingletonBTInfo.INSTANCE.setBikeImageUrl(BikePreferencesUtils.getCarImageUrl(appContext));
        SingletonBTInfo.INSTANCE.setBikeBrandImage(BikePreferencesUtils.getCarBrandImageUrl(appContext));
    }

    /**
     * One location fix: onSuccess with it, or onError when the fix failed. A good fix is kept
     * as the current location.
     */
    public synchronized void getCurrentLocation(final CallBack1<AMapLocation> callBack) {
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            mLocationClient.setLocationOption(option);
        }
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    mCurrentMapLocation = aMapLocation;
                    callBack.onSuccess(aMapLocation);
                } else {
                    callBack.onError(new Exception(aMapLocation == null ? "no location" : aMapLocation.getErrorInfo()));
                }
            }
        });
        mLocationClient.startLocation();
    }

    /**
     * Whether getCurrentLocation has found a location.
     */
    public boolean isExistAmapCurrentMapLocation() {
        return mCurrentMapLocation != null;
    }
}
