/*
 * Shows one article about a shop: a web view with the HTML body, a header image, status, cost,
 * opening hours, address, phone and a horizontal list of featured dishes. Loading starts when the
 * options menu is created or a new intent arrives, both calling getArticalData, whose result
 * callback fills the views and the menu's favourite icon. The menu drives feedback, navigation,
 * favourite toggling and sharing; most of these first pass startNeedLoginActivity. Favourite
 * changes update the icon and isFavorite at once and revert them if the server call fails. The app
 * bar's collapse state decides whether the navigation menu item or the floating button is the
 * visible entry point.
 */
package com.evtelio.bike.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.user.login.LoginByEmailActivity;
import com.evtelio.bike.adapter.FeatureAdapter;
import com.evtelio.bike.base.BaseDialogFragment;
import com.evtelio.bike.base.EvtelioApplication;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.fragment.dialog.ArticalFeedbackDialog;
import com.evtelio.bike.fragment.dialog.ArticalShareDialog;
import com.evtelio.bike.map.NavigateMapActivity;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.Essay;
import com.evtelio.bike.pojo.ShareModel;
import com.evtelio.bike.pojo.article.Dishe;
import com.evtelio.bike.pojo_https.BaseData;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.HttpUtil;
import com.evtelio.bike.util.Misc;
import com.evtelio.bike.util.NearPreferencesUtils;
import com.evtelio.bike.util.ShareUtil;
import com.evtelio.bike.util.ToastUtil;
import com.evtelio.bike.view.CustomDialog;
import com.evtelio.bike.view.LoadingProgressDialog;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the contact view and as the action listener for the share and
 * feedback dialogs, receiving their results in OnActionTaken.
 */
public class ArticleActivity extends AppCompatActivity implements
        View.OnClickListener,
        BaseDialogFragment.OnActionListener {

    /**
     * Set in onCreateOptionsMenu; the load and favourite callbacks change its icon, so it must
     * exist before they run.
     */
    private MenuItem mi_like;

    /**
     * Shown only while the app bar is fully collapsed, standing in for the floating go button that
     * scrolls out of view.
     */
    private MenuItem miGo;

    private MenuItem miFeedback;


    @Bind(R.id.backdrop)
    ImageView backdrop;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.tv_cost)
    TextView tvCost;

    @Bind(R.id.tv_status)
    TextView tvStatus;
    @Bind(R.id.ll_top)
    LinearLayout llTop;
    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @Bind(R.id.wv_artical)
    WebView webView;
    @Bind(R.id.main_content)
    CoordinatorLayout mainContent;

    @Bind(R.id.tv_feature)
    TextView tvFeature;
    @Bind(R.id.recyclerview_feature)
    RecyclerView recyclerviewFeature;

    private FeatureAdapter featureAdapter;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_open_hour)
    TextView tv_open_hour;

    @Bind(R.id.tv_address)
    TextView tv_address;
    @Bind(R.id.tv_phone_number)
    TextView tv_phone_number;
    @Bind(R.id.contact)
    TextView contact;
    @Bind(R.id.ll_bottom)
    LinearLayout llBottom;
    
    /**
     * Filled from the loaded essay's contact; stays null until a load succeeds, in which case
     * dialling uses "tel:null".
     */
    private String telNumber;
    
    @Bind(R.id.go)
    FloatingActionButton go;

    /**
     * The same list instance is handed to featureAdapter, so loads refill it in place instead of
     * replacing it.
     */
    private List<Dishe> dishes = new ArrayList<Dishe>();
    /**
     * Null until the first successful load; navigation, feedback and sharing read it and behave
     * accordingly.
     */
    Essay essay;
    @Bind(R.id.appbar)
    AppBarLayout appbar;

    /**
     * Local favourite state, set from the server on load, flipped on each tap and reverted by a
     * failed request.
     */
    private boolean isFavorite;


    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Starts empty and is replaced by the intent extra; both the article load and the favourite
     * requests send it as essay_id.
     */
    private String feed_essay_id = "";
    /**
     * Created once and reused, with its extras overwritten on each navigation.
     */
    private Intent navIntent;

    /**
     * A new intent for an existing instance switches it to another article, so the id is replaced
     * and the whole load runs again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        feed_essay_id = intent.getStringExtra("feed_essay_id");

        // Guarded because the dialog may not have been created yet if this runs before initView.
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(this);
        }
        mLoadingProgressDialog.show();
        getArticalData(feed_essay_id);

    }

    /**
     * Binding must follow setContentView so the lookups find the inflated views; the intent is
     * read before initView, and the data load waits for the menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        ButterKnife.bind(this);
        getIntentData();
        initView();
    }

    private void getIntentData() {
        feed_essay_id = getIntent().getStringExtra("feed_essay_id");
    }

    /**
     * Sets up the toolbar, dish list, app bar behaviour and web view; no article data is requested
     * here.
     */
    private void initView() {
        WebView.getCrashExtraMessage(ArticleActivity.this);


        mLoadingProgressDialog = new LoadingProgressDialog(this);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Horizontal layout with auto-measure lets the list size itself to its items inside the
        // scrolling content.
        LinearLayoutManager articleLLM = new LinearLayoutManager(ArticleActivity.this);
        articleLLM.setOrientation(LinearLayoutManager.HORIZONTAL);
        articleLLM.setSmoothScrollbarEnabled(true);
        articleLLM.setAutoMeasureEnabled(true);

        recyclerviewFeature.setLayoutManager(articleLLM);
        recyclerviewFeature.setHasFixedSize(true);
        // Nested scrolling is off so the horizontal list does not take vertical scroll from the
        // collapsing app bar.
        recyclerviewFeature.setNestedScrollingEnabled(false);


        featureAdapter = new FeatureAdapter(this, dishes);
        recyclerviewFeature.setAdapter(featureAdapter);
        // A blank, non-empty title keeps the collapsing toolbar from showing its default title
        // text.
        collapsingToolbar.setTitle("   ");

        // Tracks three states from the offset: 0 means fully expanded, a magnitude at or past the
        // total scroll range means fully collapsed, anything else is intermediate. state starts
        // null, so the first callback always records a state.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Each branch only acts when the state changes, so repeated offsets within one
                // state do no menu work.
                if (verticalOffset == 0) {
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;//修改状态标记为展开
                        if (miGo != null) {
                            miGo.setVisible(false);
                        }
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        state = CollapsingToolbarLayoutState.COLLAPSED;//修改状态标记为折叠
                        if (miGo != null) {
                            miGo.setVisible(true);
                        }
                    }
                } else if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                    if (state == CollapsingToolbarLayoutState.COLLAPSED) {

                    }
                    if (miGo != null) {
                        miGo.setVisible(false);
                    }
                    state = CollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间
                }
            }
        });
        // Posted so it runs after layout, when the measured width is known; setting height earlier
        // would read a width of 0.
        appbar.post(new Runnable() {
            @Override
            public void run() {
                int measuredWidth = appbar.getMeasuredWidth();
                ViewGroup.LayoutParams layoutParams = appbar.getLayoutParams();
                // Height is four thirds of the width with integer division first, e.g. width 1080
                // gives 360 * 4 = 1440, and width 1081 also gives 1440.
                int i = (measuredWidth / 3) * 4;
                layoutParams.height = i;
                appbar.setLayoutParams(layoutParams);
            }
        });


        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setBackgroundColor(getResources().getColor(R.color.black2)); // 设置背景色
        // The top and bottom info panels are revealed only after the page body has finished
        // rendering.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                llBottom.setVisibility(View.VISIBLE);
                llTop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        // Returning true consumes the long press, so the web view's own long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Re-fetched by id and given this activity as listener; clicks then go to onClick below.
        contact = (TextView) findViewById(R.id.contact);
        contact.setOnClickListener(this);

    }

    /**
     * Opens the dialer with the number pre-filled rather than placing a call, so no call
     * permission is needed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact:
                Intent phoneIntent = new Intent("android.intent.action.DIAL");
                phoneIntent.setData(Uri.parse("tel:" + telNumber));
                startActivity(phoneIntent);
                break;
        }
    }

    /**
     * Wired through the generated binder with debouncing; both this button and the collapsed-menu
     * item lead to the same navigation.
     */
    @OnClick({R.id.go})
    public void Onclick(View view) {
        switch (view.getId()) {
            case R.id.go:
                startNavigateMapActivity();

                break;
        }
    }

    /**
     * @param feedImage img
     */
    private void loadBackdrop(String feedImage) {

        // The image loader fetches and sets the image asynchronously into the header view.
        ImageView imageView = (ImageView) findViewById(R.id.backdrop);
        ImageLoader.getInstance().displayImage(feedImage, imageView);
    }

    /**
     * @param data html
     */
    private void loadArtical(String data) {
        // Wraps the body in a div with a light text colour to read against the dark web view
        // background; a null base URL means relative links in the HTML have no base.
        webView.loadDataWithBaseURL(null, "<div style='color:#dcdcdc'> " + data + "</div>", "text/html", "utf-8", null);
    }

    /**
     * Null until the first offset callback; compared against the enum values only.
     */
    private CollapsingToolbarLayoutState state;

    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    /**
     * Loading starts here rather than in onCreate because the load callback sets mi_like's icon,
     * which must already be found in the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_artical, menu);

        mi_like = menu.findItem(R.id.artical_like);
        miFeedback = menu.findItem(R.id.artical_feedback);
        miGo = menu.findItem(R.id.artical_go);
        // Hidden at start because the app bar begins expanded, where the floating button is
        // visible.
        miGo.setVisible(false);

        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(this);
        }
        mLoadingProgressDialog.show();
        getArticalData(feed_essay_id);
        return true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    /**
     * The web view is emptied and destroyed after super so its resources are released with the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * All branches fall through to the superclass result; the like branch returns early without
     * toggling when offline.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case R.id.artical_feedback:


                // Feedback needs a loaded essay; if essay is null the exception is caught and no
                // dialog appears.
                if (startNeedLoginActivity()) {
                    try {
                        showFeedbackDialog(essay.getEssay_id());
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }


                }

                break;

            case R.id.artical_go:


                if (startNeedLoginActivity()) {
                    startNavigateMapActivity();
                }
                break;

            case R.id.artical_like:

                if (startNeedLoginActivity()) {

                    // Offline check comes before toggling so the icon and isFavorite are not
                    // flipped for a request that cannot be sent.
                    if (!HttpUtil.isConnected(this)) {
                        ToastUtil.show(this, R.string.network_connect_fail);
                        return super.onOptionsItemSelected(item);
                    }

                    // Optimistic update: the icon changes now and the request's callback reverts
                    // it on failure.
                    if (isFavorite) {
                        mi_like.setIcon(R.drawable.menu_collect);
                        NearPreferencesUtils.saveStarTime(this, System.currentTimeMillis());
                        essayCancleFavorite();

                    } else {
                        mi_like.setIcon(R.drawable.menu_collected);
                        NearPreferencesUtils.saveStarTime(this, System.currentTimeMillis());
                        essayFavorite();
                    }

                    // Flipped after the request is started; the request callbacks may overwrite it
                    // with the reverted value.
                    isFavorite = !isFavorite;
                }

                break;
            case R.id.artical_share:
                showShareDialog();
                break;

            // Falls through to default, so the home button and any unhandled item both close the
            // screen.
            case android.R.id.home://手动促发actionbar的返回键按钮

            default:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns true when logged in; otherwise opens the login screen and returns false so the
     * caller skips its action.
     */
    private boolean startNeedLoginActivity() {
        boolean isLogin = true;
        if (!AppParams.getInstance().isLogin()) {
            Intent intent = new Intent();
            // The login screen receives this value as fromActivity to identify where the request
            // came from.
            intent.putExtra("fromActivity", 30020);
            intent.setClass(this, LoginByEmailActivity.class);
            startActivity(intent);
            isLogin = false;
        }

        return isLogin;
    }


    /**
     * Does nothing until an essay has loaded, because coordinates and shop name come from it.
     */
    private void startNavigateMapActivity() {
        if (null == navIntent) {
            navIntent = new Intent();
            navIntent.setClass(this, NavigateMapActivity.class);
        }
        if (essay != null) {
            navIntent.putExtra("len", essay.getLen());
            navIntent.putExtra("lat", essay.getLat());
            navIntent.putExtra("shop_name", essay.getShop());
            startActivityForResult(navIntent, 50003);
        }

    }

    /**
     * 分享对话框
     */
    private void showShareDialog() {
        ArticalShareDialog shareDialog = ArticalShareDialog.newInstance();
        shareDialog.setOnActionListener(this);
        shareDialog.show(getSupportFragmentManager(), "ShareDialog");
    }

    /**
     * 反馈对话框
     */
    private void showFeedbackDialog(int articalId) {
        // getArticalId passes the article id into the dialog before it is shown.
        ArticalFeedbackDialog feedbackDialog = ArticalFeedbackDialog.newInstance();
        feedbackDialog.getArticalId(articalId);
        feedbackDialog.setOnActionListener(this);
        feedbackDialog.show(getSupportFragmentManager(), "ShareDialog");
    }

    /**
     * 获取文章详情
     *
     * @param essayID
     */
    private void getArticalData(final String essayID) {
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTP_GET_ESSAY, new OnRequestListener() {
            @Override
            public void onResult(Session session) {

                // Success fills every view from the essay; failure only shows a toast, leaving
                // earlier content and the panels as they were.
                if (CommonUtils.isReturnDataSuccess(session)) {
                    essay = (Essay) session.getResponse().getData();
                    CommonUtils.log("main_text--------->" + essay.getMain_text());
                    loadArtical(essay.getMain_text());
                    loadBackdrop(essay.getPicture());
                    tvTitle.setText(essay.getTitle());
                    tvCost.setText(essay.getPer_consume());
                    telNumber = essay.getContact();
                    // The server's favourite flag overrides any local toggle made before this
                    // load.
                    isFavorite = essay.isFavorite();

                    tv_open_hour.setText(essay.getOpen_hours());
                    tv_address.setText(essay.getLocation());
                    tv_phone_number.setText(essay.getContact());
                    if (isFavorite) {
                        mi_like.setIcon(R.drawable.menu_collected);
                    } else {
                        mi_like.setIcon(R.drawable.menu_collect);
                    }
                    //营业状态 "1" 营业中，其他 休息中
                    if ("1".equals(essay.getOpening())) {
                        // The status text and colour follow the opening flag: only the string "1"
                        // selects the first pair, any other value, including null, the second.
                        tvStatus.setText("营业中");
                        tvStatus.setTextColor(Color.parseColor("#1ace40"));
                    } else {
                        tvStatus.setText("休息中");
                        tvStatus.setTextColor(Color.parseColor("#e92e2e"));
                    }
                    // A null or empty dish list hides the section. A later load that has dishes
                    // shows it again.
                    if (essay.getDishes() != null && essay.getDishes().size() > 0) {
                        tvFeature.setVisibility(View.VISIBLE);
                        recyclerviewFeature.setVisibility(View.VISIBLE);
                        dishes.clear();
                        dishes.addAll(essay.getDishes());
                        featureAdapter.notifyDataSetChanged();
                    } else {
                        tvFeature.setVisibility(View.GONE);
                        recyclerviewFeature.setVisibility(View.GONE);
                    }

                    tvName.setText(essay.getShop());

                    CommonUtils.log(session.getResponse().getData().toString());

                    // The progress dialog is dismissed on both paths so a failed load does not
                    // leave it showing.
                    if (mLoadingProgressDialog != null) {
                        mLoadingProgressDialog.dismiss();
                    }
                } else {
                    ToastUtil.show(ArticleActivity.this, "网络异常");
                    if (mLoadingProgressDialog != null) {
                        mLoadingProgressDialog.dismiss();
                    }
                }
            }
        });
        // essay_id is sent as a query parameter of a GET, and the response is parsed into an Essay
        // using the type token.
        mRequest.setMothed("get");
        mRequest.put("essay_id", essayID);
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<Essay>() {
        }.getType());
    }


    /**
     * {@link ArticalShareDialog} 的选择回调**
     */
    @Override
    public void OnActionTaken(Bundle action, String tag) {

        // Checked before the tag, so offline, any dialog action only shows the network toast.
        if (!HttpUtil.isConnected(this)) {
            ToastUtil.show(this, R.string.network_connect_fail);
            return;
        }
        try {
            // 分享
            if (TextUtils.equals(tag, "ShareDialog")//变量比较，应该采用“equals”方法，而非“==”
                    ) {

                // The model is filled in two steps: common fields first, then platform-specific
                // ones chosen by the SharePlatform value.
                ShareModel shareModel = new ShareModel();

                int sharePlatform = action.getInt("SharePlatform");

                // If the inner block throws, the fields set before the failure are kept. With
                // essay still null, the next lines throw and the outer catch tells the user that
                // sharing failed.
                try {


                    shareModel.setBitmapUrl(essay.getShare_icon());
                    shareModel.setTitle(essay.getTitle());
                    shareModel.setText(essay.getSummary());

                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
                // Platform 102 gets the share link inside the text and the header picture as
                // image; every other platform gets the link as a separate share URL.
                if (sharePlatform == 102) {
                    shareModel.setText(essay.getSummary() + " " + essay.getShare_link() + " 分享自@示例出行 ");
                    shareModel.setBitmapUrl(essay.getPicture());
                } else {
                    shareModel.setShareUrl(essay.getShare_link());
                }


                // Any exception before this point, such as a null essay, reaches the outer catch
                // and shows the share-failed toast.
                shareContent(shareModel, sharePlatform);

            }

        } catch (Exception e) {
            ToastUtil.show(ArticleActivity.this, "分享失败");
        }
    }

    /**
     * 分享
     *
     * @param shareModel
     * @param sharePlatform
     */
    private void shareContent(ShareModel shareModel, int sharePlatform) {

        // The share outcome is only logged; the user gets no message for success, error or cancel.
        ShareUtil.shareArticle(sharePlatform, this, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                CommonUtils.log("onResult", share_media + "");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                CommonUtils.log("onError", share_media + throwable.getLocalizedMessage());

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                CommonUtils.log("onCancel", share_media + "");

            }
        }, shareModel);
    }


    /**
     * Prompts about notifications only while the stored flag is unset; choosing the negative
     * button sets it so later calls show nothing.
     */
    private void showDialog() {
        boolean noticeAA = BikePreferencesUtils.getNoticeAA(EvtelioApplication.getInstance().getApplicationContext());
        if (!noticeAA) {
            new CustomDialog(ArticleActivity.this);
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("现在无法收到“地点推荐”通知。请设置为允许“示例出行”使用“通知”功能。");
            builder.setPositiveButton(R.string.etfragment_btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("不再提醒", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BikePreferencesUtils.setNoticeAA(EvtelioApplication.getInstance().getApplicationContext(), true);
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * 收藏文章
     */
    private void essayFavorite() {
        // On success the notification prompt is offered if notifications are disabled; on failure
        // the optimistic favourite state is rolled back.
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTP_SET_FAVORITE, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                if (CommonUtils.isReturnDataSuccess(session)) {
                    if (!Misc.isNotificationEnabled(ArticleActivity.this)) {
                        showDialog();
                    }
                } else {
                    // Rollback restores the not-favourite state set before the tap, both the flag
                    // and the icon.
                    isFavorite = false;
                    mi_like.setIcon(R.drawable.menu_collect);
                }
            }
        });
        mRequest.setMothed("post");
        mRequest.put("essay_id", feed_essay_id);
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<BaseData>() {
        }.getType());

    }

    /**
     * 取消文章收藏
     */
    private void essayCancleFavorite() {
        // Mirror of essayFavorite: success needs no action, failure restores the favourite flag
        // and icon.
        CoreNetRequest mRequest = new CoreNetRequest(URLConstant.HTTP_SET_UNFAVORITE, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                if (CommonUtils.isReturnDataSuccess(session)) {

                } else {
                    isFavorite = true;
                    mi_like.setIcon(R.drawable.menu_collected);
                }
            }
        });
        mRequest.setMothed("post");
        mRequest.put("essay_id", feed_essay_id);
        NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<BaseData>() {
        }.getType());

    }
}
