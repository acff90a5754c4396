/*
 * Keeps process-wide OBD state in static fields of a single-constant enum: the current OBD
 * snapshot, the rule table fetched from the server, and whether an OBD is present. getOBDInfo
 * loads the table, caching the raw reply in preferences and falling back to the cache or a
 * built-in default when the request fails. getOBDLevel then maps each character of the snapshot's
 * su code through the table and keeps the highest level. requestOBDCreate posts the su code with
 * bike, firmware, app and phone details as a snag report.
 */
package com.evtelio.bike.manager;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.OBD;
import com.evtelio.bike.pojo.OBDResponse;
import com.evtelio.bike.pojo_https.BaseData;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

public enum OBDManager {
    instance;

    private static OBD mObd;
    private static OBDResponse mOBDResponse;
    private static SharePreferencesManager mPreferencesManager;

    /**
     * Fallback rule table parsed when no fetched or cached reply is available: obd holds one
     * key-to-level map per su position, and snag is the list getSnagList returns.
     */
    private static String OBDResponseDefult = "{\"code\":1,\"obd\":[{\"1\":\"2\",\"2\":\"2\",\"3\":\"2\",\"4\":\"2\",\"5\":\"2\"},{\"1\":\"1\",\"2\":\"1\",\"3\":\"3\",\"4\":\"1\"},{\"1\":\"3\",\"2\":\"2\",\"3\":\"1\"},{\"1\":\"3\",\"2\":\"2\",\"3\":\"2\",\"4\":\"2\",\"5\":\"2\",\"6\":\"2\"},{\"1\":\"2\",\"2\":\"2\",\"3\":\"2\",\"4\":\"1\",\"5\":\"1\",\"6\":\"1\",\"7\":\"1\",\"8\":\"1\",\"9\":\"1\"},{\"1\":\"1\",\"2\":\"1\",\"3\":\"1\",\"4\":\"1\",\"5\":\"1\"}],\"snag\":[\"正在检测驱动器\",\"正在检测电机\",\"正在检测旋转面\",\"正在检测固定面\",\"正在检测主板\",\"正在检测直接人机交互设备\"]}";

    private static boolean isHavaOBD = false;

    public static boolean isHavaOBD() {
        return isHavaOBD;
    }

    public static void setIsHavaOBD(boolean isHavaOBD) {
        OBDManager.isHavaOBD = isHavaOBD;
    }

    /**
     * Unlike the static fields, this is held per constant and is reached through
     * OBDManager.instance.
     */
    private boolean isOBDFirstShow = true;

    public void setOBDFirstShowSts(boolean isOBDShow) {
        isOBDFirstShow = isOBDShow;
    }

    public boolean isOBDFirstShow() {

        return isOBDFirstShow;
    }

    /**
     * Lazily creates the shared snapshot, so callers never get null.
     */
    public static OBD getObdInfo() {
        if (mObd == null) {
            mObd = new OBD();
        }
        return mObd;
    }

    /**
     * Valid only once getOBDInfo's callback has set mOBDResponse; before that the field is null.
     */
    public static List<String> getSnagList() {
        return mOBDResponse.getSnagList();
    }

    public static int getObdErrorLevel() {
        int level;
        // Returns -1 when no OBD is present, otherwise the computed level.
        level = isHavaOBD() ? getOBDLevel() : -1;
        return level;
    }

    public static void setObdErrorLevel(int level) {
        OBDManager.getObdInfo().setError_level(level);
    }

    public static void getOBDInfo() {
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTP_GET_OBD, new OnRequestListener() {

            @Override
            public void onResult(Session session) {
                mPreferencesManager = new SharePreferencesManager(EvtelioApplication.getInstance(), "com.evtelio.bike_preferences");
                if (CommonUtils.isReturnDataSuccess(session)) {
                    mOBDResponse = (OBDResponse) session.getResponse().getData();
                    CommonUtils.log("OBD Response ------------------>" + session.getResponse().getResult());
                    // The raw result is cached under the key OBD Response, in the same file that
                    // LoginManager.signOut clears.
                    mPreferencesManager.setString("OBD Response", session.getResponse().getResult());
                } else {
                    // Fall back to the cached response, or the built-in default
                    String OBDJson = mPreferencesManager.getString("OBD Response", OBDResponseDefult);
                    Gson gson = new Gson();
                    mOBDResponse = gson.fromJson(OBDJson, OBDResponse.class);
                }
            }
        });
        mRequest.setMothed("get");
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<OBDResponse>() {
        }.getType());
    }

    public static int getOBDLevel() {
        int level = 0;
        if (isHavaOBD()) {
            try {
                String su = OBDManager.getObdInfo().getSu();
                char[] OBDArray = su.toCharArray();
                if (isHavaOBD()) {
                    // Position 0 is skipped; for each later position i, and only when su is longer
                    // than 8 characters, the character su[i] is looked up as a key in the i-th map
                    // and the largest mapped level is kept. With the default table, a '3' at
                    // position 1 maps to level 3.
                    for (int i = 1; i < mOBDResponse.getObdList().size(); i++) {
                        if (su.length() > 8) {
                            if (OBDArray[i] != 0) {
                                try {
                                    HashMap<String, String> hashMap = (HashMap<String, String>) mOBDResponse.getObdList().get(i);
                                    String fLevel = hashMap.get(String.valueOf(OBDArray[i]));
                                    if (level < Integer.valueOf(fLevel)) {
                                        level = Integer.valueOf(fLevel);
                                    }
                                } catch (Exception e) {
                                    CommonUtils.log("err" + e);
                                }
                            }
                        }
                    }
                } else {
                    level = -1;
                }
                CommonUtils.log("OBD Level is -------------------->" + level);
            } catch (Exception e) {
                CommonUtils.log("err" + e);
            }
        } else {
            level = -1;
        }
        return level;
    }

    public void requestOBDCreate() {
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTP_REPORT_OBD, new OnRequestListener() {

            @Override
            public void onResult(Session session) {
                if (CommonUtils.isReturnDataSuccess(session)) {
                }
            }
        });
        mRequest.setMothed("post");
        // Expects CarInfo to be set in AppParams, as LoginManager.loginSuccess does; the reply is
        // not used.
        mRequest.put("bike_snag[bike_model]", AppParams.getInstance().getCarInfo().getModel());
        mRequest.put("bike_snag[bike_number]", AppParams.getInstance().getCarInfo().getCarNumber());
        mRequest.put("bike_snag[obd_version]", BikePreferencesUtils.getFirmwareVersion(EvtelioApplication.getInstance()));
        mRequest.put("bike_snag[app_version]", CommonUtils.getVersionName(EvtelioApplication.getInstance()));
        mRequest.put("bike_snag[mobile_model]", Build.DEVICE);
        mRequest.put("bike_snag[mobile_version]", Build.VERSION.RELEASE);
        mRequest.put("bike_snag[snag_number]", OBDManager.getObdInfo().getSu());
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<BaseData>() {
        }.getType());
    }
}
