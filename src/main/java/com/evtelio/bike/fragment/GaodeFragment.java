/*
 * Shows a city map with one marker per article and a pager of article cards that is kept in step
 * with the markers. onCreateView binds the views and sets up the pager; a background thread then
 * gets the map, styles it, installs its listeners and asks the application for the current
 * location. The first fix sets the city, registers the device, moves the camera and requests
 * articles and weather. Each new article list clears the map, adds markers whose icons are
 * downloaded on a single-thread executor and attached on the UI thread, and rebuilds the pages. A
 * marker's object, its hashMap key and its page index are all the article's list position. The
 * city and category pickers return through onActivityResult, which resets the map and reloads.
 */
package com.evtelio.bike.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.near.CategoryListActivity;
import com.evtelio.bike.activity.near.CountryListActivity;
import com.evtelio.bike.base.BaseFragment;
import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.common.Constant;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.core.CallBack1;
import com.evtelio.bike.core.concurrent.SmartExecutor;
import com.evtelio.bike.manager.SharePreferencesManager;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.Batteries;
import com.evtelio.bike.pojo.CarInfo;
import com.evtelio.bike.pojo.near.CityArticle;
import com.evtelio.bike.pojo.near.CityArticlesRoot;
import com.evtelio.bike.pojo.near.Weather;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.DensityUtil;
import com.evtelio.bike.util.Misc;
import com.evtelio.bike.util.NearPreferencesUtils;
import com.evtelio.bike.util.ToastUtil;
import com.evtelio.bike.util.sort.SortByPower;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GaodeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, AMapLocationListener {
    @Bind(R.id.tv_coutry_name)
    TextView tvCoutryName;
    @Bind(R.id.btn_left)
    ImageView btnLeft;
    @Bind(R.id.ll_left)
    LinearLayout llLeft;
    @Bind(R.id.image_logo)
    ImageView imageLogo;
    @Bind(R.id.btn_right)
    ImageView btnRight;
    @Bind(R.id.mapView)
    MapView mapView;
    @Bind(R.id.image_weater)
    ImageView imageWeater;
    @Bind(R.id.tv_weater_1)
    TextView tvWeater1;
    @Bind(R.id.tv_weater_2)
    TextView tvWeater2;
    @Bind(R.id.image_location)
    ImageView imageLocation;
    @Bind(R.id.vp)
    ViewPager vp;
    @Bind(R.id.ll_bottom)
    LinearLayout llBottom;
    @Bind(R.id.layout_root)
    FrameLayout layoutRoot;
    @Bind(R.id.ll_tool)
    LinearLayout llTool;
    @Bind(R.id.ll_weather)
    LinearLayout llWeather;
    @Bind(R.id.iv_arrow)
    ImageView ivArrow;
    @Bind(R.id.rl_arrow)
    RelativeLayout rlArrow;
    /**
     * Pager adapter holding one FeedFragment per article. It is created in initView, before any
     * network reply can reach handleFeed.
     */
    private FeedAdapter mAdapter;
    private View mRootView;
    private AMap mMap;
    /**
     * Markers added by submitDownloadDotTask in the order their tasks were submitted.
     * selectMarkerIcon indexes this list by pager position.
     */
    private List<Marker> mMarkers = new ArrayList<Marker>();
    /**
     * Runs the icon loads for selected and restored markers. selectMaker cancels its own
     * still-waiting task through it.
     */
    private SmartExecutor smartExecutor;
    private int defZoom = 12;
    /**
     * The pending delayed selection from selectMarkerIcon. It is kept so that the next page change
     * can remove it before posting a new one.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * The last icon task submitted by selectMaker. It is cancelled if it is still waiting when
     * another selection comes in.
     */
    Runnable markerRunnable;
    /**
     * Whether the bottom panel is shown. It is flipped on each rl_arrow click before the slide
     * direction is chosen.
     */
    private boolean show = true;
    /**
     * Last zoom seen by onCameraChange. A change of zoom hides the selected marker's window, while
     * panning alone leaves it open.
     */
    private double mCurrentZoom = defZoom;
    /**
     * Object string of the currently selected marker, which is its position as text. The previous
     * marker is found through it when restoring the previous icon.
     */
    private String mCurrentMarkerId = "";
    /**
     * Time of the last marker tap. selectMarkerIcon ignores page changes within 500 ms of it, so
     * the pager move caused by a tap does not select again or move the camera.
     */
    private long mCurrentPressTime = 0;
    /**
     * The current article list. Its index matches the pager page and the marker position.
     */
    private List<CityArticle> mArticles = new ArrayList<>();
    /**
     * Set on the first successful fix, so later location callbacks do not repeat device
     * registration, the camera move or the requests.
     */
    private boolean isShowCurrentLocation = false;
    /**
     * Category filter from the category picker. While it is null or empty, type_id is left out of
     * the article request.
     */
    private String mTypeID;
    /**
     * City sent as city_id. It starts at a default and is replaced by the location fix or by the
     * city picker.
     */
    private String mCityCode = "010";
    private String mCoordinate = "39.908692,116.397477";
    /**
     * Created lazily. Because it has a single thread, marker downloads run one at a time in
     * submission order. onDestroyView shuts it down and sets it to null.
     */
    private ExecutorService singleThreadExecutor;
    /**
     * Coordinates last used for weather. They are zero until the first fix or city pick, and
     * onResume reuses them.
     */
    double longitude;
    double latitude;
    /**
     * Last good fix from onLocationChanged. moveMyLocation does nothing while this is null.
     */
    private AMapLocation myLocation;
    private final String TAG = "MapboxFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root gets no layout params from container.
        mRootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_gaode, null);
        // Binding has to come before initView, which uses vp right away.
        ButterKnife.bind(this, mRootView);
        initView(savedInstanceState);

        // Created here because selectInverseMarker submits to it without a null check.
        if (smartExecutor == null) {
            smartExecutor = new SmartExecutor();
        }

        // The map view receives onCreate before its map is fetched on the thread below.
        mapView.onCreate(savedInstanceState);
        // Runs on a plain new thread. It obtains the map, runs setUpMap and then asks the
        // application for the current location.
        Runnable initMapboxRunnable = new Runnable() {
            @Override
            public void run() {
                mMap = mapView.getMap();
                setUpMap();
                EvtelioApplication.getInstance().getCurrentLocation(new CallBack1<AMapLocation>() {
                    @Override
                    public void onError(Exception e) {

                    }

                    @Override
                    public void onSuccess(AMapLocation t) {
                        // Only the first success does any work. The flag is set before that work,
                        // so a repeated callback returns immediately.
                        if (!isShowCurrentLocation) {
                            isShowCurrentLocation = true;
                            createBike(t.getCity());
                            // vp is null after unbind, so a fix that arrives after the view is
                            // gone only triggers device registration.
                            if (vp != null) {
                                longitude = t.getLongitude();
                                latitude = t.getLatitude();
                                double altitude = t.getAltitude();
                                String cityCode = t.getCityCode();
                                // The stored city list sets the title text when it knows this
                                // code. mCityCode is then set to the fix's code in either case.
                                cityCodeCorrect(cityCode);
                                mCityCode = cityCode;
                                LatLng ll = new LatLng(latitude, longitude, false);
                                animateCamera(ll, 7000, defZoom);

                                // Articles and weather are requested only after the city code and
                                // coordinates are known.
                                requestCityArticles(mCityCode, mTypeID);
                                requestWeatherData(latitude, longitude);
                            }
                        }
                    }
                });
            }
        };
        new Thread(initMapboxRunnable).start();

        return mRootView;
    }

    /**
     * Stored entries have the form "code|name|coordinate" and are split on '|'. On the first entry
     * whose code equals cityCode, this sets mCityCode, the title and mCoordinate, then returns
     * true; for example, an entry beginning "010|" matches code "010". Any exception, such as a
     * missing list or an entry with fewer than three parts, returns false, and fields set before
     * the failing step keep their new values.
     */
    private boolean cityCodeCorrect(String cityCode) {
        String[] cityCodes = NearPreferencesUtils.getCityCode(getActivity());
        try {
            for (String codes : cityCodes) {
                String[] code = codes.split("\\|");
                if (code[0].equals(cityCode)) {
                    mCityCode = code[0];
                    tvCoutryName.setText(code[1]);
                    mCoordinate = code[2];
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Registers this device with the server. It sends the stored registration id as terminal,
     * platform 3, the SDK level as version and the city name as location, with environ 0 when
     * logging is on and 1 otherwise. Nothing is sent when no registration id is stored, and
     * exceptions are swallowed.
     */
    private void createBike(String cityName) {
        try {
            String registrationID = BikePreferencesUtils.getRegistrationId(getActivity());
            if (!TextUtils.isEmpty(registrationID) || !TextUtils.isEmpty(registrationID)) {
                CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_DEVICES_CREATE, new OnRequestListener() {
                    @Override
                    public void onResult(Session session) {
                        String carNumber = BikePreferencesUtils.getCarNumber(getActivity());
                        if (!TextUtils.isEmpty(carNumber)) {
                            bindBike(carNumber);
                        }
                    }
                });
                mRequest.setMothed("post");
                try {
                    mRequest.put("terminal", "" + registrationID);
                } catch (Exception e) {
                }
                mRequest.put("platform", "3");
                mRequest.put("version", "" + Build.VERSION.SDK_INT);
                mRequest.put("location", cityName);
                if (Constant.isShowLog) {
                    mRequest.put("environ", "0");
                } else {
                    mRequest.put("environ", "1");
                }
                NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<CarInfo>() {
                }.getType());
            }
        } catch (Exception e) {
        }
    }

    /**
     * On resume the pages are refreshed and weather is fetched again for the last coordinates.
     * Before the first fix or city pick, those coordinates are 0,0.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            requestWeatherData(latitude, longitude);
        }
    }

    /**
     * Posts the car number as bike_id together with the registration id and type 2. On a
     * successful reply with data, it replaces the stored bike info, reads the car number back into
     * the CarInfo, publishes it through AppParams and builds its battery list.
     */
    private void bindBike(String carNumber) {
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_BIND_BIKE, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                if (CommonUtils.isReturnDataSuccess(session)) {
                    CarInfo carInfo = (CarInfo) session.getResponse().getData();
                    if (carInfo != null) {
                        // Old bike info is cleared before saving, so no field left over from an
                        // earlier bike survives.
                        BikePreferencesUtils.cleanBikeInfo(getContext());
                        BikePreferencesUtils.saveBikeInfo(getContext(), carNumber, carInfo.getCarBluetoothNumber(),
                                carInfo.getModel(), carInfo.getName(), carInfo.hasLight(), carInfo.hasFindBtn(),
                                carInfo.getArd_figure(), carInfo.isHave_warranty(), carInfo.isHave_fence(),
                                carInfo.getMap_logo());
                        String carNumber = BikePreferencesUtils.getCarNumber(getActivity());
                        carInfo.setCarNumber(carNumber);
                        // setCarInfo must run before sortBetteries, which attaches the battery
                        // list to the car info held by AppParams.
                        AppParams.getInstance().setCarInfo(carInfo);
                        sortBetteries(carInfo);
                    }
                }
            }
        });
        mRequest.setMothed("post");
        mRequest.put("bike_id", carNumber);
        try {
            mRequest.put("terminal", BikePreferencesUtils.getRegistrationId(getActivity()));
        } catch (Exception e) {
        }
        mRequest.put("type", 2L);
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<CarInfo>() {
        }.getType());
    }

    /**
     * Turns each non-empty map into a Batteries holding surplus and prompt, and skips null or
     * empty maps. It sorts them with SortByPower, saves them as the battery limits and attaches
     * them to the shared car info. A null battery list throws inside the try, so nothing is
     * stored.
     */
    private void sortBetteries(CarInfo carInfo) {
        try {
            ArrayList<Batteries> mBatteriesList = new ArrayList<>();
            for (Map<String, Integer> mBatts : carInfo.getBatteries()) {
                CommonUtils.log("batteries ------------>" + mBatts);
                if (mBatts == null || mBatts.size() == 0) {
                    continue;
                }
                Batteries mBatteries = new Batteries();
                mBatteries.setSurplus(mBatts.get("surplus"));
                mBatteries.setPrompt(mBatts.get("prompt"));
                mBatteriesList.add(mBatteries);
            }
            // 电池排序
            Collections.sort(mBatteriesList, new SortByPower());
            BikePreferencesUtils.setBatterysLimit(getActivity(), mBatteriesList);
            AppParams.getInstance().getCarInfo().setmBatteriesList(mBatteriesList);
            for (int i = 0; i < mBatteriesList.size(); i++) {

                CommonUtils.log("sort batteries ----------->" + mBatteriesList.get(i).getPrompt());
            }
        } catch (Exception e) {
        }

    }

    private void saveCityArticlesCache(String cityArticles) {
        SharePreferencesManager sharePreferencesManager = new SharePreferencesManager(getActivity(),
                "com.evtelio.bike_cache_preferences");
        sharePreferencesManager.setString("cache_city_articles", cityArticles);
    }

    private String getCityArticlesFromCache() {
        SharePreferencesManager sharePreferencesManager = new SharePreferencesManager(getActivity(),
                "com.evtelio.bike_cache_preferences");
        String cache = sharePreferencesManager.getString("cache_city_articles", "");
        return "";
    }

    /**
     * Requests the articles for cityId with a GET. On success the callback clears the map and the
     * position lookup, replaces mArticles and, when there are articles, rebuilds the markers and
     * pages. The tool bar is shown 200 ms later even when the list is empty. A failed reply shows
     * a toast.
     */
    private void requestCityArticles(String cityId, String typeID) {
        Log.e("MapboxFragment", "requestCityArticles");
        try {
            CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTP_GET_CITY_ARTICLES, new OnRequestListener() {
                @Override
                public void onResult(Session session) {
                    if (CommonUtils.isReturnDataSuccess(session)) {
                        CityArticlesRoot cityArticlesRoot = (CityArticlesRoot) session.getResponse().getData();
                        // Clearing the map removes the old markers, and clearing hashMap stops
                        // positions from the old list being looked up.
                        mMap.clear();
                        hashMap.clear();
                        mArticles.clear();
                        mArticles.addAll(cityArticlesRoot.getArticles());
                        if (mArticles != null && mArticles.size() != 0) {
                            handleMakers(mArticles);
                            handleFeed(mArticles);
                            // rlArrow is null after unbind, so a late reply does not touch
                            // destroyed views.
                            if (rlArrow != null) {
                                rlArrow.setVisibility(View.VISIBLE);
                                imageLocation.setVisibility(View.VISIBLE);
                            }
                        }
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (llTool != null) {
                                    llTool.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 200);
                        CommonUtils.log(session.getResponse().getData().toString());
                    } else {
                        ToastUtil.show(getActivity(), "获取城市的文章列表，网络异常");
                    }
                }
            });
            mRequest.setMothed("get");
            mRequest.put("city_id", cityId);
            if (!TextUtils.isEmpty(typeID)) {
                mRequest.put("type_id", typeID);
            }
            NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<CityArticlesRoot>() {
            }.getType());
        } catch (Exception e) {
        }
    }

    /**
     * Each coordinate is "lat,lon"; for example, "39.9,116.4" gives latitude 39.9 and longitude
     * 116.4. The loop index becomes the marker's position. A coordinate without a comma, or with a
     * part that is not a number, throws out of the loop and leaves the later articles without
     * markers.
     */
    private void handleMakers(List<CityArticle> articles) {
        for (int i = 0; i < articles.size(); i++) {
            Log.e("handleMakers", "" + i);
            CityArticle cityArticle = articles.get(i);
            String[] coordinate = cityArticle.getCoordinate().split("\\,");

            Double lat = Double.valueOf(coordinate[0]);
            Double lon = Double.valueOf(coordinate[1]);
            LatLng latLng = new LatLng(lat, lon);
            showMaker(latLng, cityArticle.getShop(), cityArticle.getLocation(), null, i, cityArticle.getMap(),
                    cityArticle.getSelected(), cityArticle);
        }
    }

    /**
     * Rebuilds the pager with one FeedFragment per article, passing image, title, summary and
     * essay_id as its arguments. When there are pages it shows the pager, moves to page 0 and
     * selects marker 0; when there are none it hides the pager.
     */
    private void handleFeed(List<CityArticle> articles) {
        if (vp == null) {
            return;
        }
        mAdapter.removeAll();
        for (CityArticle cityArticle : articles) {
            Bundle bundle = new Bundle();
            bundle.putString("image", cityArticle.getFigure());
            bundle.putString("title", cityArticle.getTitle());
            bundle.putString("summary", cityArticle.getSummary());
            bundle.putString("essay_id", cityArticle.getEssayId());
            FeedFragment feedFragment = new FeedFragment();
            feedFragment.setArguments(bundle);
            mAdapter.add(feedFragment);
        }
        if (mAdapter.getCount() == 0) {
            if (vp != null) {
                vp.setVisibility(View.GONE);
            }
        } else {
            if (vp != null) {
                vp.setVisibility(View.VISIBLE);
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                vp.setCurrentItem(0, true);
            }
            // This is called directly because setCurrentItem(0) fires no page change when the
            // pager is already on page 0.
            selectMarkerIcon(0);
        }
    }

    /**
     * Requests the weather for lat and lon with a GET. On success it sets the temperature and air
     * text only when they are not empty, loads the icon into imageWeater and shows the weather
     * row. The views are touched only while tvWeater1 is still bound, and failed replies are
     * ignored.
     */
    private void requestWeatherData(Double lat, Double lon) {
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTP_GET_WEATHER, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                if (CommonUtils.isReturnDataSuccess(session)) {
                    Weather weather = (Weather) session.getResponse().getData();
                    String temp = weather.getTemp();
                    String air = weather.getAir();

                    if (tvWeater1 != null) {
                        if (!TextUtils.isEmpty(temp)) {
                            tvWeater1.setText(temp);
                        }

                        if (!TextUtils.isEmpty(air)) {
                            tvWeater2.setText(air);
                        }
                        ImageLoader.getInstance().displayImage(weather.getIcon(), imageWeater);
                        llWeather.setVisibility(View.VISIBLE);
                        CommonUtils.log(session.getResponse().getData().toString());
                    }
                }
            }
        });
        mRequest.setMothed("get");
        mRequest.put("lat", lat);
        mRequest.put("lon", lon);
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<Weather>() {
        }.getType());
    }

    /**
     * Copies an asset path to newPath, recursing into folders. AssetManager.list returns the
     * children of a folder, so a non-empty list is treated as a folder and each child is copied
     * under the same name. An empty list is treated as a file and streamed across in 1024-byte
     * chunks. Any failure only prints a stack trace.
     */
    public void copyFilesFassets(Context context, String oldPath, String newPath) {
        try {
            String fileNames[] = context.getAssets().list(oldPath);
            if (fileNames.length > 0) {// 如果是目录
                File file = new File(newPath);
                file.mkdirs();
                for (String fileName : fileNames) {
                    copyFilesFassets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {// 如果是文件
                InputStream is = context.getAssets().open(oldPath);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(new File(newPath));
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteCount);
                    }
                    fos.flush();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } finally {
                        is.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the bundled map style assets to external storage first, so the file is in place when
     * the style path is set and custom styling is enabled. It then turns off the zoom buttons,
     * rotation and tilt, installs the info window, marker click and camera listeners, and starts
     * location.
     */
    private void setUpMap() {
        copyFilesFassets(getActivity(), "map", Environment.getExternalStorageDirectory() + "/map");
        mMap.setCustomMapStylePath(Environment.getExternalStorageDirectory()
                + "/map/mystyle_sdk_1498444593_0100.data");
        mMap.setMapCustomEnable(true);
        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setLogoBottomMargin(-50);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);

        // Builds the whole info window: the title comes from the marker, and the snippet is shown
        // only when it is not all digits. getInfoContents returns null, so only getInfoWindow
        // supplies the view.
        mMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                CommonUtils.log("maker getInfoWindow");
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_mapbox_info_window, null);
                TextView title = (TextView) view.findViewById(R.id.show_title);
                title.setText(marker.getTitle());
                String snippet = marker.getSnippet();
                TextView desc = (TextView) view.findViewById(R.id.show_desc);
                if (!TextUtils.isDigitsOnly(snippet)) {
                    desc.setVisibility(View.VISIBLE);
                    desc.setText(snippet);
                } else {
                    desc.setVisibility(View.GONE);
                }
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        mMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The tap time is recorded first, so the page change that selectFeed triggers
                // arrives within 500 ms and is ignored by selectMarkerIcon.
                mCurrentPressTime = System.currentTimeMillis();
                // The previous marker is found through mCurrentMarkerId. Hiding its window and
                // restoring its icon must happen before selectMaker, which overwrites that
                // id.
                hideLastMarkerWindowInfo();
                recoverLastMarkerIcon();
                marker.showInfoWindow();
                String id = filterID(marker);
                // The marker's position text is the hashMap key. The article's selected image URL
                // becomes the new icon.
                CityArticle cityArticle = hashMap.get(id);
                Log.e("MapboxFragment", "maker onclick ,id is" + id + " ,cityArticle title" + cityArticle.getTitle());
                selectMaker(marker, cityArticle.getSelected());
                selectFeed(marker);
                // Returning true marks the click as handled, so the map does not apply its own
                // marker click behaviour on top of this.
                return true;
            }
        });

        mMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (mCurrentZoom != cameraPosition.zoom) {
                    mCurrentZoom = cameraPosition.zoom;
                    hideLastMarkerWindowInfo();
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
            }
        });

        mMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
            }
        });
        // Relies on mLocationClient, which initView created before this setup ran.
        enableLocation();
    }

    /**
     * Removes any "Marker" text from the marker's object and passes the rest through an int. So
     * "3" and "Marker3" both give "3", and "03" gives "3". An object that is not numeric throws
     * NumberFormatException.
     */
    private String filterID(Marker marker) {
        String obj = (String) marker.getObject();
        String tags = obj.replaceAll("Marker", "");
        String id = "" + Integer.parseInt(tags);
        return id;
    }

    /**
     * Moves the pager to the marker's position. A bad id, or vp being null after unbind, is
     * swallowed.
     */
    private void selectFeed(Marker marker) {
        try {
            String id = filterID(marker);
            vp.setCurrentItem(Integer.parseInt(id));
        } catch (Exception e) {

        }
    }

    /**
     * Animates to the last good fix at defZoom. It does nothing before the first fix.
     */
    private void moveMyLocation() {
        if (myLocation != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())).zoom(defZoom).build();

            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Creates the adapter and the location client and makes this fragment the pager's listener.
     * The height is set in a posted runnable because the width is only known after layout: a 900
     * px wide pager becomes 300 px tall. The cast requires vp's parent to be a LinearLayout.
     */
    private void initView(Bundle savedInstanceState) {
        mAdapter = new FeedAdapter(getChildFragmentManager());
        mAdapter.setPager(vp);
        vp.setAdapter(mAdapter);
        vp.setOnPageChangeListener(this);
        mLocationClient = new AMapLocationClient(EvtelioApplication.getInstance().getApplicationContext());
        vp.post(new Runnable() {
            @Override
            public void run() {
                int width = vp.getMeasuredWidth();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vp.getLayoutParams();
                params.height = width / 3;
                vp.setLayoutParams(params);
            }
        });

    }

    private boolean isGPSEnable() {
        String str = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        Log.v("GPS", str);
        return str != null ? str.contains("gps") : false;
    }

    @OnClick({R.id.btn_left, R.id.ll_left, R.id.btn_right, R.id.image_weater, R.id.rl_arrow, R.id.image_location})
    public void onclick(View v) {
        // The city and category pickers are started for a result with codes 6001 and 4011, and
        // onActivityResult matches on those codes. The category picker also receives the current
        // city and type.
        switch (v.getId()) {
            case R.id.ll_left:
                Intent cityIntent = new Intent(getActivity(), CountryListActivity.class);
                startActivityForResult(cityIntent, 6001);
                break;
            case R.id.btn_right:
                Intent categoryIntent = new Intent(getActivity(), CategoryListActivity.class);
                categoryIntent.putExtra("code", mCityCode);
                categoryIntent.putExtra("type_id", mTypeID);
                startActivityForResult(categoryIntent, 4011);
                break;
            case R.id.image_weater:
                Log.e("MapboxFragment", "getMeasuredWidth: " + vp.getMeasuredWidth());

                break;
            case R.id.rl_arrow:
                // show is flipped first, and its new value picks the direction. Showing slides
                // llBottom from the pager height plus 10 dp down to 0, and hiding slides it back
                // by the same amount. For example, a 300 px pager at density 3 moves 330 px.
                show = !show;
                if (show) {
                    slideView(llBottom, vp.getMeasuredHeight() + DensityUtil.dip2px(getActivity(), 10.0F), 0, true);
                } else {
                    slideView(llBottom, 0, vp.getMeasuredHeight() + DensityUtil.dip2px(getActivity(), 10.0F), false);
                }
                break;
            case R.id.image_location:
                // onActivityResult unregisters the location listener, so this click registers it
                // again before moving to the last fix. Fast repeat clicks are dropped.
                if (!Misc.isFastDoubleClick()) {
                    if (mLocationClient != null) {
                        mLocationClient.setLocationListener(this);
                    }
                    moveMyLocation();
                }
                break;
        }
    }

    /**
     * Starts the arrow rotation (rotate180down when showing, rotate180up when hiding) and a 300 ms
     * translationY animation of view from currentY to finalY. setFillAfter keeps the arrow at its
     * end rotation once the animation finishes.
     */
    public void slideView(View view, float currentY, float finalY, boolean showOrHide) {
        view.clearAnimation();
        int animaRes;
        if (showOrHide) {
            animaRes = R.anim.rotate180down;
        } else {
            animaRes = R.anim.rotate180up;
        }

        ivArrow.clearAnimation();
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), animaRes);
        operatingAnim.setFillAfter(true);
        if (operatingAnim != null) {
            ivArrow.startAnimation(operatingAnim);
        }

        ObjectAnimator.ofFloat(view, "translationY", currentY, finalY).setDuration(300).start();
    }

    /**
     * Shortens desc to its first 15 characters plus "..." when it is longer; a 20-character
     * address keeps 15 characters. Everything is then handed to the download task, with url as the
     * normal map icon.
     */
    private void showMaker(LatLng latLng, String title, String desc, MarkerOptions markerOption, int poistion,
                           String url, String selectImageUrl, CityArticle cityArticle) {
        if (markerOption == null) {
            markerOption = new MarkerOptions();
        }
        if (desc != null && desc.length() > 15) {
            desc = desc.substring(0, 15) + "...";
        }
        submitDownloadDotTask(latLng, title, desc, poistion, url, markerOption, cityArticle);
    }

    /**
     * Queues a task that loads the icon synchronously off the UI thread. On the UI thread it then
     * adds a flat, non-draggable marker, tags it with the position text, appends it to mMarkers
     * and maps that position to the article. The task does nothing if the map is not ready when it
     * runs.
     */
    private void submitDownloadDotTask(final LatLng latLng, final String title, final String snippet,
                                       final int poistion, final String url, final MarkerOptions markerOption, final CityArticle cityArticle) {
        if (smartExecutor == null) {
            smartExecutor = new SmartExecutor();
        }
        if (singleThreadExecutor == null) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mMap != null) {
                    final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            markerOption.position(new LatLng(latLng.latitude, latLng.longitude));
                            markerOption.title(title).snippet(snippet);
                            markerOption.draggable(false);
                            markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            markerOption.setFlat(true);
                            Marker marker = mMap.addMarker(markerOption);
                            marker.setObject("" + poistion);
                            mMarkers.add(marker);
                            hashMap.put("" + poistion, cityArticle);
                            Log.e("test", "position: " + poistion + ", marker:" + (String) marker.getObject());
                        }
                    });
                }
            }
        };
        singleThreadExecutor.submit(runnable);
    }

    private void hideAllMarkerWindowInfo() {
        if (mMarkers != null) {
            for (Marker marker : mMarkers) {
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                }
            }
        }
    }

    /**
     * Hides the window of each marker whose object equals mCurrentMarkerId. The "" + on both sides
     * turns a null id into "null" for the comparison instead of throwing.
     */
    private void hideLastMarkerWindowInfo() {
        if (mMarkers != null) {
            for (Marker r : mMarkers) {
                String id = (String) r.getObject();
                if (("" + mCurrentMarkerId).equals("" + id)) {
                    r.hideInfoWindow();
                }
            }

        }
    }

    /**
     * Finds the marker that matches mCurrentMarkerId and restores its normal map icon from the
     * article at that position. When no article is stored under that position, it uses the article
     * under key hashMap.size() - 1.
     */
    private void recoverLastMarkerIcon() {
        if (mMarkers != null) {
            for (Marker r : mMarkers) {
                String id = (String) r.getObject();
                if (("" + mCurrentMarkerId).equals("" + id)) {

                    String position = mCurrentMarkerId.replaceAll("Marker", "");
                    CityArticle cityArticle = hashMap.get(position);
                    if (cityArticle != null) {
                        selectInverseMarker(r, cityArticle.getMap());
                    } else {
                        cityArticle = hashMap.get("" + (hashMap.size() - 1));
                        selectInverseMarker(r, cityArticle.getMap());
                        Log.e("MapboxFragment", "recoverLastMarkerIcon.. cityArticle is null, Marker position is "
                                + position);
                    }
                }
            }
        }
    }

    /**
     * Maps position text to article. It is filled as markers are added and cleared when a new
     * article list arrives; marker clicks and icon restoring look articles up through it.
     */
    private HashMap<String, CityArticle> hashMap = new HashMap<>();

    /**
     * A selection task that is still waiting is cancelled first, so quick successive selections do
     * not queue stale icon loads. mCurrentMarkerId is set on the calling thread at submission. Any
     * exception, such as a null executor, drops the selection silently.
     */
    private void selectMaker(final Marker marker, final String makerUrl) {
        try {
            if (markerRunnable != null) {
                smartExecutor.cancelWaitingTask(markerRunnable);
            }
            // These options cache the selected icon in memory and on disk, so selecting the same
            // marker again does not download it again.
            final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                    .build();
            mCurrentMarkerId = (String) marker.getObject();
            markerRunnable = new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync(makerUrl, options);
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    Log.d("marker", "marker set succeed");
                }
            };
            smartExecutor.submit(markerRunnable);
        } catch (Exception e) {
        }

    }

    /**
     * Measures the view with no size limits, lays it out at its measured size and returns its
     * drawing cache bitmap.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        return bitmap;
    }

    /**
     * Loads the normal icon on smartExecutor without the caching options that selectMaker uses,
     * then sets it on the marker. Unlike selectMaker's task, it is never cancelled by later
     * selections.
     */
    private void selectInverseMarker(final Marker marker, final String url) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
        };
        smartExecutor.submit(runnable);
    }

    /**
     * Created in initView. Its listener is set in enableLocation and on location clicks and
     * removed in onActivityResult; onDestroyView stops and destroys it.
     */
    public AMapLocationClient mLocationClient = null;

    /**
     * Registers this fragment for fixes, starts high-accuracy location and turns on the map's own
     * location layer. A new option object is built on each call.
     */
    private void enableLocation() {
        if (mLocationClient != null) {
            mLocationClient.setLocationListener(this);
        }
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        mMap.setMyLocationStyle(myLocationStyle);
        mMap.setMyLocationEnabled(true);
    }

    /**
     * 将镜头移动至指定位置，缩放级别最终固定为14
     *
     * @param durationMs 未使用
     */
    private void animateCamera(LatLng latlng, int durationMs, int zoom) {
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(latlng);
        if (zoom != 0) {
            builder.zoom(zoom);
        }
        builder.zoom(14);
        CameraPosition position = builder.build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    private void animateCamera(LatLng latlng, int durationMs) {
        animateCamera(latlng, durationMs, 0);
    }

    /**
     * Both short forms end with zoom 0 passed to the full form; selectMarkerIcon uses this
     * one-argument form.
     */
    private void animateCamera(LatLng latlng) {
        animateCamera(latlng, 500);
    }

    /**
     * Any result that carries data, whatever its codes, unregisters location updates, forgets the
     * markers, clears the map and runs setUpMap again, which re-registers the listener through
     * enableLocation. Code 6001 takes the picked city's code, name and "lat,lon" coordinate and
     * fetches weather and articles again. Code 4011 takes the picked category and fetches articles
     * again for the current city. A missing or bad coordinate skips only the weather update.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (mLocationClient != null) {
                mLocationClient.unRegisterLocationListener(this);
            }
            mMarkers.clear();
            if (mMap != null) {
                mMap.clear();
                setUpMap();
                if (requestCode == 6001) {
                    String cityCode = data.getStringExtra("city_code");
                    String cityName = data.getStringExtra("city_name");
                    try {
                        String coor_tmp = data.getStringExtra("city_coordinate");
                        String[] vs = coor_tmp.split(",");
                        latitude = Double.parseDouble(vs[0]);
                        longitude = Double.parseDouble(vs[1]);
                        requestWeatherData(latitude, longitude);
                    } catch (Exception e) {
                    }
                    tvCoutryName.setText(cityName);
                    mCityCode = cityCode;
                    requestCityArticles(mCityCode, mTypeID);
                } else if (requestCode == 4011) {
                    String typeId = data.getStringExtra("type_id");
                    mTypeID = typeId;
                    requestCityArticles(mCityCode, mTypeID);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Each page the pager settles on is sent through the delayed marker selection.
     */
    @Override
    public void onPageSelected(final int position) {
        selectMarkerIcon(position);
    }

    /**
     * Ignores the call within 500 ms of a marker tap. Otherwise it removes any pending run and
     * posts a new one 750 ms later, so fast swiping selects only the last page. The run hides and
     * restores the previous marker, centres the camera on the marker at this index and loads its
     * selected icon. An index with no marker yet is swallowed by the catch.
     */
    private void selectMarkerIcon(final int position) {
        if (System.currentTimeMillis() - mCurrentPressTime < 500) {
            return;
        }
        if (mHandler == null) {
            mHandler = new Handler();
        } else {
            mHandler.removeCallbacks(mRunnable);
        }
        mRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    hideLastMarkerWindowInfo();
                    recoverLastMarkerIcon();
                    Marker marker = mMarkers.get(position);
                    LatLng latLng = marker.getPosition();
                    animateCamera(latLng);
                    selectMaker(marker, mArticles.get(position).getSelected());
                } catch (Exception e) {
                }
            }
        };
        mHandler.postDelayed(mRunnable, 750);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onDestroyView() {
        // Marker downloads, location and the map view are stopped before super and unbind. Once
        // unbind has run, the bound fields are null, and the late callbacks check for that.
        if (singleThreadExecutor != null) {
            singleThreadExecutor.shutdownNow();
            singleThreadExecutor = null;
        }
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * A null or failed fix is ignored, so the last good location is kept.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            myLocation = aMapLocation;
        }
    }

    /**
     * Rebuilt on each enableLocation call.
     */
    public AMapLocationClientOption mLocationOption = null;

}
