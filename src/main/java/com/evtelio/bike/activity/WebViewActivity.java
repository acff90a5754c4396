/*
 * Shows web content in a WebView, taken either from a page address passed in the launching Intent
 * or, when none is given, from HTML text fetched from a request URL. onCreate reads the extras,
 * binds the views, configures the WebView in initWebView and then picks one source; the LOAD_URL
 * extra wins when both are set. One LoadingProgressDialog is shared: it is shown when a page
 * starts or a request is sent, and dismissed when the page finishes, fails, or the request brings
 * no content. Lifecycle and touch events are also passed to StatisticsUtil.
 */
package com.evtelio.bike.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.bike.R;
import com.evtelio.bike.base.BaseActivity;
import com.evtelio.bike.network.CoreNetRequest;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.network.OnRequestListener;
import com.evtelio.bike.network.Session;
import com.evtelio.bike.pojo_https.RegistrationAgreements;
import com.evtelio.bike.util.CommonUtils;
import com.evtelio.bike.util.StatisticsUtil;
import com.evtelio.bike.view.LoadingProgressDialog;

import java.lang.reflect.Type;

/**
 * 承载web页面管理类
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * web页面承载web页面的键名
     */
    public static final String LOAD_URL = "url";

    /**
     * web页面需要请求的值的键名
     */
    public static final String LOAD_REQUST = "requst";
    private WebView mWebView;
    /**
     * Page address from the LOAD_URL extra; when non-empty it takes priority over mRequstUrl.
     */
    private String mUrl;
    /**
     * Endpoint from the LOAD_REQUST extra whose response supplies HTML text; it is used only when
     * mUrl is empty.
     */
    private String mRequstUrl;
    /**
     * Title from the "title" extra; when null or empty the header keeps the text it already has.
     */
    private String mTitleStr;
    /**
     * Shared by the page callbacks and requstContent, so every path that shows it must also have a
     * path that dismisses it.
     */
    private LoadingProgressDialog mLoadingDialog;
    private TextView mTitleTV;
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Created before any load starts, so the null checks in the WebViewClient callbacks pass
        // on the normal path.
        mLoadingDialog = new LoadingProgressDialog(this);
        mUrl = getIntent().getStringExtra(LOAD_URL);
        mRequstUrl = getIntent().getStringExtra(LOAD_REQUST);
        mTitleStr = getIntent().getStringExtra("title");
        CommonUtils.log("webView ---> mUrl : "+mUrl);
        CommonUtils.log("webView ---> mTitleStr : "+mTitleStr);
        // findView must run before initWebView, which dereferences mWebView throughout.
        findView();
        initWebView();
        // 注册监听
        StatisticsUtil.onCreate(context);
        if(!TextUtils.isEmpty(mTitleStr)){
            mTitleTV.setText(mTitleStr);
        }
        
        // Example: with both extras set, only loadUrl runs; with neither set, nothing is loaded
        // and the WebView stays blank.
        if(!TextUtils.isEmpty(mUrl)){
        	mWebView.loadUrl(mUrl);
        }else if(!TextUtils.isEmpty(mRequstUrl)){
        	requstContent(mRequstUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onResume(this);
    }

    private void findView() {
        mWebView = (WebView) findViewById(R.id.wv_about);
        mTitleTV = (TextView) findViewById(R.id.tv_header_title);
        // Hides btn_back and shows tv_back in the header; tv_back is the id that onClick matches
        // to close the screen.
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        findViewById(R.id.tv_back).setVisibility(View.VISIBLE);
    }

    /**
     * 初始化WebView
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    private void initWebView() {
    	
    	// Below API level 17 the WebView is drawn through a software layer instead of hardware
    	// acceleration.
    	if(Build.VERSION.SDK_INT < 17){
    		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    	}
    	
    	mWebView.getSettings();
        
        // Enables JavaScript, window.open without a user gesture, DOM storage, geolocation and the
        // app cache, keeps the default cache policy, and opens pages zoomed out to fit their
        // width.
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.requestFocus();
        // Returning true consumes every long press, so the WebView's own long-press handling such
        // as text selection never starts.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Scroll bars overlay the content at the view edge
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Set encoding
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");

        // Set layout algorithm
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Take focus on touch so the page can receive input
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and up both request focus when the view lacks it, so fields inside the page
                // can take keyboard input; returning false still lets the WebView handle the touch
                // itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                            v.setFocusable(true);
                            v.setFocusableInTouchMode(true);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // WebViewClient
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        // On key-down, Back steps back through the page history; once no history remains it
        // returns false, so the activity's usual Back handling closes the screen.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                        CommonUtils.log("mWebView.canGoBack() ");
                        mWebView.goBack();
                        return true;
                    }
                    CommonUtils.log("mWebView.canGoBack() is false");
                }
                return false;
            }
        });

        // Downloads are only logged here; nothing is fetched, so download links leave the page
        // unchanged.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                CommonUtils.log("---------------------------------");
                CommonUtils.log("onDownloadStart ---> url :" + url);
                CommonUtils.log("onDownloadStart ---> userAgent :" + userAgent);
                CommonUtils.log("onDownloadStart ---> contentDisposition :" + contentDisposition);
                CommonUtils.log("onDownloadStart ---> mimetype :" + mimetype);
                CommonUtils.log("onDownloadStart ---> contentLength :" + contentLength);
                CommonUtils.log("---------------------------------");
            }
        });
    }

    // Web Client
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            CommonUtils.log("onPageStarted url : " + url);
            // The isShowing check keeps a single dialog when redirects start several pages in a
            // row.
            if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            CommonUtils.log("onPageFinished url : " + url);
            // Dismissal here also covers content loaded by requstContent, which leaves the dialog
            // open until the HTML has rendered.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            CommonUtils.log("onReceivedError failingUrl : " + failingUrl);
            // Without this dismissal a failed load would leave the dialog covering the screen,
            // since onPageFinished is not relied on to close it.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    };

    // Chrome Client
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }
    };

    /**
     * Holds onBackToApp, which closes this activity when called.
     */
    public class Callback {

        /**
         * 返回应用的Activity
         */
        public void onBackToApp() {
            CommonUtils.log("------------>onBackToApp");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only tv_back closes the screen; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Shows the dialog, sends a GET to url, and in onResult either loads the returned content as
     * HTML or dismisses the dialog; on a failed response it also shows the network failure tip.
     */
    private void requstContent(String url){
		// Guards calls made before onCreate has created the dialog; on the onCreate path it
		// already exists.
		if (mLoadingDialog == null) {
			// 创建一个进度条显示的Dialog
			mLoadingDialog = new LoadingProgressDialog(this);
		}
		// 设置dialog属性
		mLoadingDialog.setCanceledOnTouchOutside(false);
		// 显示dialog
		mLoadingDialog.show();
		CoreNetRequest mRequest = new CoreNetRequest(url, new OnRequestListener() {
            @Override
            public void onResult(Session session) {
                if (CommonUtils.isReturnDataSuccess(session)) {
                    RegistrationAgreements ra = (RegistrationAgreements)session.getResponse().getData();
                    if(ra != null && !TextUtils.isEmpty(ra.getContent())){
                    	// With a null base URL the data loads as about:blank, so relative links in
                    	// the content have no server to resolve against; the dialog stays up until
                    	// onPageFinished.
                    	mWebView.loadDataWithBaseURL(null,ra.getContent(), "text/html", "utf-8", null);
                    } else if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    	mLoadingDialog.dismiss();
                    }
                } else {
                	if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                		mLoadingDialog.dismiss();
                	}
                    // 网络访问失败Toast提示处理
                    CommonUtils.accessNetWorkFailtureTip(WebViewActivity.this, session);
                }
            }
        });
        // The method must be set before sendRequest hands the request to the network layer.
        mRequest.setMothed("get");
        // The Type names RegistrationAgreements, matching the cast of the response data in
        // onResult.
        Type type = new TypeToken<RegistrationAgreements>(){}.getType();
        NetworkManager.getInstance().sendRequest(mRequest, type);
    	
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // 关闭注册
        StatisticsUtil.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is reported to StatisticsUtil first; the return value is still whatever the
        // superclass dispatch decides.
        StatisticsUtil.dispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }
}
