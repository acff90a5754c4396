/*
 * Shows a web page whose address and header title arrive as intent extras. onCreate reads the
 * extras, finds the views, configures the WebView and loads the url if one was given. The
 * WebViewClient shows the loading dialog when a page starts and hides it when the page finishes or
 * fails; the WebChromeClient replaces the header text with the page's own title. The back key
 * walks back through web history before the activity handles it, and StatisticsUtil hears about
 * create, resume, pause and every touch. requstContent can fetch HTML from the server instead and
 * render it in the same WebView.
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

/**
 * webView
 */
public class PushWebViewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key for the address to load; the title uses the literal key "title".
	 */
	public static final String LOAD_URL = "url";
	private WebView mWebView;
	private TextView mTitleTV;
	private String mUrl;
	private String mTitleStr;
	private LoadingProgressDialog mLoadingDialog;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_comm);

		// Created before initWebView so the page callbacks can show and dismiss it from the first
		// load on.
		mLoadingDialog = new LoadingProgressDialog(this);
		mUrl = getIntent().getStringExtra(LOAD_URL);
		mTitleStr = getIntent().getStringExtra("title");
		CommonUtils.log("webView ---> mUrl : " + mUrl);
		CommonUtils.log("webView ---> mTitleStr : " + mTitleStr);

		// findView must come before initWebView and the title assignment, because both use
		// mWebView and mTitleTV.
		findView();
		initWebView();
		StatisticsUtil.onCreate(context);

		// The extra title shows first; onReceivedTitle later replaces it with the page's own title
		// when that title is non-empty.
		if (!TextUtils.isEmpty(mTitleStr)) {
			mTitleTV.setText(mTitleStr);
		}

		// With no url, nothing loads, so the page callbacks never run and the dialog is never
		// shown.
		if(!TextUtils.isEmpty(mUrl)){
			mWebView.loadUrl(mUrl);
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
	}

	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
	private void initWebView() {
		// On API levels below 17 the WebView is drawn with a software layer instead of hardware
		// acceleration.
		if(Build.VERSION.SDK_INT < 17){
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		WebSettings settings = mWebView.getSettings();
		// 允许JavaScript自动打开窗口
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		/** 启用或禁用WebView中的JavaScript。 */
		mWebView.getSettings().setJavaScriptEnabled(true);

		/**
		 * Sets whether the DOM storage API is enabled. The default value is
		 * false.
		 */
		mWebView.getSettings().setDomStorageEnabled(true);

		/**
		 * Sets whether Geolocation is enabled. The default is true for API <
		 * 18. From API 18, the default is false.
		 */
		mWebView.getSettings().setGeolocationEnabled(true);

		/**
		 * Override the way the cache is used. The way the cache is used is
		 * based on the navigation type. For a normal page load, the cache is
		 * checked and content is re-validated as needed. When navigating back,
		 * content is not revalidated, instead the content is just retrieved
		 * from the cache.
		 */
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		/** 启用或禁用应用缓存。 */
		mWebView.getSettings().setAppCacheEnabled(true);

		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.requestFocus();

		// 禁止使用长按弹出上下文菜单。
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			// Returning true consumes the long press, so no context menu or text selection starts.
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// 滚动条覆盖在内容区域外侧
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// 设置WebView的文本编码
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");

		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// On each press or release the WebView takes focus if it has lost it, so fields in
				// the page can get keyboard input; returning false leaves the touch for the
				// WebView to handle as usual.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
						v.setFocusable(true);
						v.setFocusableInTouchMode(true);
					}
					break;
				}

				return false;
			}
		});

		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);

		mWebView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ACTION_DOWN of back is consumed, and only while web history exists;
				// otherwise false passes the key on, so the activity's own back handling runs.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
						CommonUtils.log("mWebView.canGoBack() ");
						mWebView.goBack(); // goBack()表示返回WebView的上一页面
						return true;
					} else {
						CommonUtils.log("mWebView.canGoBack() is false");
					}
				}
				return false;
			}
		});

		// Downloads are only logged; nothing is fetched, saved or opened.
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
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

	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		public void onProgressChanged(WebView view, int progress) {
		}

		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if(!TextUtils.isEmpty(title)){
				// Only non-empty titles replace the header, so a page without a title keeps the
				// previous text.
				mTitleTV.setText(""+title);
			}
		}
	};

	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			CommonUtils.log("onPageStarted url : " + url);
			// The isShowing check keeps the dialog from being shown again when another page load
			// starts while it is already up.
			if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
				mLoadingDialog.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			CommonUtils.log("onPageFinished url : " + url);
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			CommonUtils.log("onReceivedError failingUrl : " + failingUrl);

			// An error ends the load without a finished page, so the dialog is closed here as
			// well.
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		}

	};

	public class Callback {
		/**
		 * Finishes the activity, returning to the screen that opened it.
		 */
		public void onBackToApp() {
			CommonUtils.log("------------>onBackToApp");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// The back button closes the activity; other ids are ignored.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The empty body means results are not passed on to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 请求网络获取内容
	 */
	private void requstContent(String url) {
		// On success the dialog stays up here and is closed by onPageFinished once
		// loadDataWithBaseURL renders the HTML; on failure it is dismissed at once and the network
		// tip is shown.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingProgressDialog(this);
		}
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();

		CoreNetRequest mRequest = new CoreNetRequest(url, new OnRequestListener() {
			@Override
			public void onResult(final Session session) {
				if (CommonUtils.isReturnDataSuccess(session)) {
					RegistrationAgreements ra = (RegistrationAgreements) session.getResponse()
							.getData();
					if (ra != null && !TextUtils.isEmpty(ra.getContent())) {
						// A null base URL and history URL mean the HTML is rendered as raw data,
						// with no page address and no history entry for the WebView to go back to.
						mWebView.loadDataWithBaseURL(null, ra.getContent(), "text/html", "utf-8",
								null);
					}
				} else {
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					CommonUtils.accessNetWorkFailtureTip(PushWebViewActivity.this, session);
				}
			}
		});

		mRequest.setMothed("get");
		NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<RegistrationAgreements>() {
		}.getType());
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Each touch goes to StatisticsUtil before normal dispatch, and the result of super is
		// returned unchanged.
		StatisticsUtil.dispatchTouchEvent(this, event);
		return super.dispatchTouchEvent(event);
	}
}
