/*
 * Drives the user's own screen: a profile header, a bike image, a horizontal strip of recent
 * rides, a strip of favorite articles and a small dot marker. onCreateView binds the views, builds
 * both adapters over the fragment's own lists, then starts one request per section; onResume and
 * onHiddenChanged repeat that same refresh. Each response callback refills a shared list in place
 * and notifies its adapter, so initView must have run before any response lands. The dot follows a
 * chain: requestShowRedPoint fetches bike details, verWarranty checks the warranty flags, and
 * showRedPoint also requires a saved connected state. Clicks open BikeActivity or SettingActivity,
 * and a 5007 result switches the home tab and starts driving.
 */
package com.evtelio.bike.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.BikeActivity;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.activity.SettingActivity;
import com.evtelio.bike.adapter.ArticleAdapter;
import com.evtelio.bike.adapter.RideHistoryAdapter;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.base.BaseFragment;
import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.imageloader.ImageLoaderUtil;
import com.evtelio.bike.manager.BikeControlManager;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.BikeHistoryInfo;
import com.evtelio.bike.pojo.BikeHistoryRoot;
import com.evtelio.bike.pojo.BikeInfo;
import com.evtelio.bike.pojo.User;
import com.evtelio.bike.pojo.article.FavoriteArticle;
import com.evtelio.bike.pojo.article.FavoriteArticleRoot;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.StringUtils;
import com.evtelio.bike.util.UIUtils;
import com.evtelio.bike.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewMeFragment extends BaseFragment {

    /**
     * Captured in onCreate and used as the toast context inside network callbacks.
     */
    private Context mContext;
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @Bind(R.id.btn_setting)
    ImageView btnSetting;
    @Bind(R.id.img_user_profile)
    CircleImageView imgUserProfile;
    @Bind(R.id.text_user_profile)
    TextView textUserProfile;
    @Bind(R.id.tv_bike)
    TextView tvBike;
    @Bind(R.id.iv_bike)
    ImageView ivBike;
    @Bind(R.id.recyclerview_ride_history)
    RecyclerView recyclerviewRideHistory;
    @Bind(R.id.ll_ride_history)
    LinearLayout llRideHistory;
    @Bind(R.id.recyclerview_article_list)
    RecyclerView recyclerviewArticleList;
    @Bind(R.id.ll_article)
    LinearLayout llArticle;
    @Bind(R.id.layout_root)
    LinearLayout layoutRoot;
    /**
     * Both lists are handed by reference to the adapters in initView and are only ever cleared and
     * refilled, never replaced, so the adapters keep seeing current data.
     */
    private List<BikeHistoryInfo> mHistories = new ArrayList<>();
    private List<FavoriteArticle> mFavoriteAricle = new ArrayList<>();
    @Bind(R.id.rl_no_ride_history)
    RelativeLayout rlNoRideHistory;
    @Bind(R.id.rl_no_article)
    RelativeLayout rlNoArticle;
    @Bind(R.id.iv_dot)
    ImageView ivDot;

    private User mUser;

    /**
     * True only when logged in and the stored car info has a non-empty model; decides which bike
     * image showBikeInfo shows.
     */
    private boolean isBound;

    private View mRootView;
    private BikeInfo mBikeInfo;

    ArticleAdapter articleAdapter;
    RideHistoryAdapter rideHistoryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext= getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_new_me, null);
        // Must run before initView, which dereferences the bound fields.
        ButterKnife.bind(this, mRootView);
        initView();
        addListener();
        showBikeInfo();
        getUserInfo();
        getHistoryData();
        getFavoritesData();
        requestShowRedPoint();
        return mRootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Same refresh sequence as onCreateView, run on every resume.
        showBikeInfo();
        getUserInfo();
        getHistoryData();
        getFavoritesData();
        requestShowRedPoint();
    }

    private void initView() {
        btnBack.setVisibility(View.GONE);

        LinearLayoutManager rideHistoryLLM = new LinearLayoutManager(getActivity());
        // Both strips scroll sideways.
        rideHistoryLLM.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerviewRideHistory.setLayoutManager(rideHistoryLLM);
        // The adapter keeps this exact list; setHistoryAdapter mutates it and then calls
        // notifyDataSetChanged.
        rideHistoryAdapter = new RideHistoryAdapter(
                getActivity(),mHistories);
        recyclerviewRideHistory.setAdapter(rideHistoryAdapter);

        LinearLayoutManager articleLLM = new LinearLayoutManager(getActivity());
        articleLLM.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerviewArticleList.setLayoutManager(articleLLM);
        articleAdapter = new ArticleAdapter(
                getActivity(),mFavoriteAricle);
        recyclerviewArticleList.setAdapter(articleAdapter);
    }

    private void addListener() {
        // Only the bike image goes to onClick; the settings button and avatar go to onclick
        // through the @OnClick binding.
        ivBike.setOnClickListener(this);
    }

    private void showBikeInfo() {

        // Stays null when there is no car info, which forces isBound to false.
        String model = null;
        if(AppParams.getInstance().getCarInfo()!=null){
            model = AppParams.getInstance().getCarInfo().getModel();
        }

        isBound = AppParams.getInstance().isLogin() && !TextUtils.isEmpty(model);


        tvBike.setVisibility(View.VISIBLE);
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        BikeControlManager.getInstance((BaseActivity) getActivity());
        ivBike.setVisibility(View.VISIBLE);
        if (isBound) {
            // The bike image URI comes from preferences; bike_load is shown while loading, on
            // failure and for an empty URI.
            String figure = BikePreferencesUtils.getFigure(getActivity());
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.bike_load).showImageForEmptyUri(R.drawable.bike_load).showImageOnLoading(R.drawable.bike_load).cacheInMemory(true)
                    .cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
            ImageLoader.getInstance().displayImage(figure, ivBike, options);
            CommonUtils.log("NewMeFragment figure---------------->" + figure);
        } else {
            // Shown when not logged in or when no model is stored.
            ivBike.setImageResource(R.drawable.bike_noconn);
        }
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        // On success the user goes into AppParams and mUser is read back from there. On failure a
        // server message, when present, is toasted; otherwise the user JSON cached in preferences
        // is parsed as a fallback.
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTPS_GET_USER_INFO, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                if (CommonUtils.isReturnDataSuccess(session)) {
                    User user = (User) session.getResponse().getData();
                    AppParams.getInstance().setUser(user);
                    mUser = AppParams.getInstance().getUser();
                    setUserProfileContent();
                } else {
                    if (session != null && session.getResponse() != null
                            && !TextUtils.isEmpty(session.getResponse().getMessage())) {
                        UIUtils.toastFalse(mContext, session.getResponse().getMessage());
                    }else{
                        String userInfo = BikePreferencesUtils.getUserInfo(getActivity());
                        Gson gson = new Gson();
                        // Gson returns null for null input, hence the check before filling the
                        // header.
                        mUser =gson.fromJson(userInfo, User.class);
                        if (mUser != null){
                            setUserProfileContent();
                        }
                    }
                }
            }
        });
        mRequest.setMothed("get");
        NetworkManager.getInstance().sendRequest(mRequest,
                new TypeToken<User>() {
                }.getType());
    }

    private void setUserProfileContent(){
        // Every exception is swallowed, for example a null mUser or views already cleared by
        // unbind when a late response arrives.
        try {
            tvHeaderTitle.setText(mUser.getNickname());

            // A null signature shows the set_freedom string; an empty one is shown as is.
            if (mUser.getSignature() != null)
                textUserProfile.setText(mUser.getSignature());
            else
                textUserProfile.setText(R.string.set_freedom);
            ImageLoaderUtil.setImageWithNoHomeUrl(mUser.getProfile_image_url(), imgUserProfile);
        }catch (Exception e){

        }
    }

    private void getHistoryData() {

        CoreNetRequest mRequest = new CoreNetRequest(
                URLConstant.HTTPS_GET_RIDE_HISTORY_LIST,
                new OnRequestListener() {
                    @Override
                    public void onResult(Session session) {
                        if (CommonUtils.isReturnDataSuccess(session)) {
                            BikeHistoryRoot historyRoot = (BikeHistoryRoot) session.getResponse().getData();
                            CommonUtils.log("historyRoot" + historyRoot);
                            // calculteModel runs on every entry before the list is displayed.
                            if(historyRoot!=null
                                    && historyRoot.getHistories()!=null
                                    && historyRoot.getHistories().size()>0){
                                for(BikeHistoryInfo historyInfo : historyRoot.getHistories()){
                                    historyInfo.calculteModel();
                                }
                            }

                            // A null root passes null, which setHistoryAdapter treats the same as
                            // an empty list.
                            setHistoryAdapter(historyRoot != null ? historyRoot.getHistories() : null);
                        } else {
                            if (session != null
                                    && session.getResponse() != null
                                    && !TextUtils.isEmpty(session.getResponse()
                                    .getMessage())) {
                                UIUtils.toastFalse(mContext, session.getResponse().getMessage());
                            } else {
                                // Falls back to a generic network failure toast when the response
                                // carries no message.
                                UIUtils.toastFalse(mContext, R.string.network_connect_fail);
                            }
                        }
                    }
                });
        mRequest.setMothed("get");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Asks for the first page of 6 rides, ordered by timenew.
        params.put("page", 1);
        params.put("per_page", 6);
        params.put("order", "timenew");
        mRequest.setParams(params);
        NetworkManager.getInstance().sendRequest(
                mRequest,
                new TypeToken<BikeHistoryRoot>() {
                }.getType());
    }

    private void setHistoryAdapter(List<BikeHistoryInfo> histories) {
        try {
            // For example, 3 rides show the list and hide the placeholder; a null or zero-length
            // list shows the placeholder instead.
            if (histories != null && histories.size() > 0) {
                recyclerviewRideHistory.setVisibility(View.VISIBLE);
                rlNoRideHistory.setVisibility(View.GONE);
            } else {
                rlNoRideHistory.setVisibility(View.VISIBLE);
                recyclerviewRideHistory.setVisibility(View.GONE);
            }
            // Clearing before adding means an empty response also empties the strip.
            mHistories.clear();
            if (histories != null) {
                mHistories.addAll(histories);
            }
            rideHistoryAdapter.notifyDataSetChanged();
            // The section container is shown in both cases; only its contents switch.
            llRideHistory.setVisibility(View.VISIBLE);
        } catch (Exception ex) {

        }
    }

    /**
     * Same show or placeholder logic as setHistoryAdapter, applied to favorite articles.
     */
    private void setArticleAdapter(List<FavoriteArticle> favorites) {
        try {
            if (favorites != null && favorites.size() > 0) {
                recyclerviewArticleList.setVisibility(View.VISIBLE);
                rlNoArticle.setVisibility(View.GONE);
            } else {
                recyclerviewArticleList.setVisibility(View.GONE);
                rlNoArticle.setVisibility(View.VISIBLE);
            }

            mFavoriteAricle.clear();
            if (favorites != null) {
                mFavoriteAricle.addAll(favorites);
            }
            articleAdapter.notifyDataSetChanged();
            llArticle.setVisibility(View.VISIBLE);
        } catch (Exception ex) {

        }
    }

    private void getFavoritesData() {
        CoreNetRequest mRequest = new CoreNetRequest(
                URLConstant.HTTP_GET_FAVORITES, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                if (CommonUtils.isReturnDataSuccess(session)) {
                    FavoriteArticleRoot favoriteArticleRoot = (FavoriteArticleRoot) session.getResponse().getData();
                    CommonUtils.log("favoriteArticleRoot" + favoriteArticleRoot);
                    // getFavorites is called on the root without a null check, outside any try
                    // block.
                    setArticleAdapter(favoriteArticleRoot.getFavorites());

                } else {
                    if (session != null && session.getResponse() != null
                            && !TextUtils.isEmpty(session.getResponse().getMessage())) {
                        UIUtils.toastFalse(mContext, session.getResponse().getMessage());
                    } else {
                        UIUtils.toastFalse(mContext, R.string.network_connect_fail);
                    }
                }
            }
        });
        mRequest.setMothed("get");
        // Same paging as the ride history: page 1, 6 items, timenew order.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", 1);
        params.put("per_page", 6);
        params.put("order", "timenew");
        mRequest.setParams(params);
        NetworkManager.getInstance().sendRequest(
                mRequest,
                new TypeToken<FavoriteArticleRoot>() {
                }.getType());
    }

    /**
     * @param show 是否显示小红点，true显示（仅在已连接时），false隐藏
     */
    public void showRedPoint(boolean show) {
        // Does nothing once the views have been unbound or before they are bound.
        if (ivDot != null) {
            if (show) {
                // show=true gives a visible dot only when preferences record a connection; for
                // example, with show=true but not connected, the dot is hidden.
                if (BikePreferencesUtils.getConnected(EvtelioApplication.getInstance().getApplicationContext())) {
                    ivDot.setVisibility(View.VISIBLE);
                } else {
                    ivDot.setVisibility(View.GONE);
                }
            } else {
                ivDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 请求车辆信息
     */
    public void requestShowRedPoint() {
        // If getCarInfo() returns null, the resulting exception is caught and logged, and the dot
        // keeps its current state.
        try {
            // With no car number the dot is hidden without a request.
            if (StringUtils.isEmpty(AppParams.getInstance().getCarInfo().getCarNumber()) ) {
                showRedPoint(false);
            } else {
                getBikeInfo(AppParams.getInstance().getCarInfo().getCarNumber());// 获取车辆详情
            }
        } catch (Exception e) {
            CommonUtils.log(e.getLocalizedMessage());
        }
        // Lets the home activity refresh its own indicator; a null activity or another host type
        // is silently ignored.
        try {
            ((HomeActivity)getActivity()).requestShowRedPoint();
        }catch (Exception e){

        }
    }

    /**
     * Fetches the bike by id; a failed response leaves both mBikeInfo and the dot unchanged.
     */
    private void getBikeInfo(String carNumber){
        CoreNetRequest mRequest = new CoreNetRequest(
                URLConstant.HTTPS_BIKE_SHOW, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                if (CommonUtils
                        .isReturnDataSuccess(session)) {
                    mBikeInfo = (BikeInfo) session.getResponse().getData();
                    if(mBikeInfo!=null){
                        verWarranty(mBikeInfo);
                    }
                }
            }
        });
        mRequest.setMothed("get");
        mRequest.put("bike_id", carNumber);
        NetworkManager.getInstance().sendRequest(
                mRequest,
                new TypeToken<BikeInfo>() {
                }.getType());
    }

    /**
     * The dot is requested only when the stored car info has a warranty and the fetched bike has
     * bike_card false; every other combination hides it.
     */
    private void verWarranty(BikeInfo bikeInfo){

        if ( AppParams.getInstance().getCarInfo().isHave_warranty()){
            if(!bikeInfo.bike_card){
                showRedPoint(true);
            }else{
                showRedPoint(false);
            }
        }else{
            showRedPoint(false);
        }


    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_bike:
                intent = new Intent();
                intent.setClass(getContext(), BikeActivity.class);
                startActivityForResult(intent, 5008);
                break;
        }
    }

    @OnClick({R.id.btn_setting, R.id.img_user_profile })
    public void onclick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_setting:
            case R.id.img_user_profile:
                intent = new Intent();
                intent.setClass(getActivity(), SettingActivity.class);
                // Both views open settings with request code 4000.
                startActivityForResult(intent, 4000);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields; callbacks arriving later reach null views, caught by the try
        // blocks in the setters and by the check in showRedPoint.
        ButterKnife.unbind(this);
    }

    /**
     * Runs on both hide and show and refreshes each time, swallowing any exception.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            getUserInfo();
            showBikeInfo();
            getHistoryData();
            getFavoritesData();
            requestShowRedPoint();
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, so 5007 from any activity started here triggers this path.
        switch (resultCode) {
            case 5007:
                ((HomeActivity) getActivity()).selectFragment(1);
                // After a 500 ms delay, driving starts and the flag is set in AppParams; the cast
                // runs again at that time.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ((HomeActivity) getActivity()).startDriving();
                        AppParams.getInstance().setDriving(true);
                    }
                }, 500);
                break;
        }
    }
}
