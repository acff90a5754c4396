/*
 * Hosts a single WebView page opened from an Intent. It either loads the "url" extra directly or,
 * when that is empty, fetches the "requst" URL through NetworkManager and renders the returned
 * RegistrationAgreements content as an HTML string. onCreate reads the extras, and findView and
 * initWebView must run before anything uses mWebView. The shared mLoadingDialog is shown by the
 * network request and by page starts, and dismissed on page finish, load error, an empty or failed
 * response, or onDestroy. The back key walks WebView history before leaving the page, and
 * lifecycle and touch events are reported to StatisticsUtil.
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
 * WebView 通用页面界面
 */
public class CommWebviewActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Holds a method that closes this activity when onBackToApp is called.
	 */
	public class Callback {

	    public void onBackToApp() {
	        CommonUtils.log("------------>onBackToApp");
	        finish();
	    }
	}

	/**
	 * Intent extra keys: LOAD_URL names a page to load directly, and LOAD_REQUST names an endpoint
	 * whose response carries HTML content; the title arrives under the literal key "title".
	 */
	public static final String LOAD_URL = "url";
	public static final String LOAD_REQUST = "requst";

	private WebView mWebView;
	private String mUrl;
	private String mRequstUrl;
	/**
	 * Replaced in onCreate by the "title" extra, which may be null; a null or empty title leaves
	 * the layout's header text unchanged.
	 */
	private String mTitleStr = "";
	private TextView mTitleTV;
	private LoadingProgressDialog mLoadingDialog;

	@SuppressLint("JavascriptInterface") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// Created before any load starts, so the WebViewClient callbacks below always find a
		// dialog to show or dismiss.
		mLoadingDialog = new LoadingProgressDialog(this);
		mUrl = getIntent().getStringExtra(LOAD_URL);
		mRequstUrl = getIntent().getStringExtra(LOAD_REQUST);
		mTitleStr = getIntent().getStringExtra("title");
		CommonUtils.log("webView ---> mUrl : " + mUrl);
		CommonUtils.log("webView ---> mTitleStr : " + mTitleStr);

		// findView must precede initWebView, because initWebView configures mWebView and would
		// otherwise dereference null.
		findView();
		initWebView();
		StatisticsUtil.onCreate(context); // 统计
		
		if (!TextUtils.isEmpty(mTitleStr)) {
			mTitleTV.setText(mTitleStr);
		}
		
		// A direct URL wins, and the request path is used only when "url" is empty and "requst" is
		// not; with both empty the WebView stays blank.
		if (!TextUtils.isEmpty(mUrl)) {
			mWebView.loadUrl(mUrl);
		} else if (!TextUtils.isEmpty(mRequstUrl)) {
			requstContent(mRequstUrl);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onResume(this); // 统计
	}
	
	private void findView() {
		mWebView = (WebView) findViewById(R.id.wv_about);
		mTitleTV = (TextView) findViewById(R.id.tv_header_title);
		// Hides the icon back button and shows the text back button instead, which onClick
		// handles.
		findViewById(R.id.btn_back).setVisibility(View.GONE); //返回按钮
		findViewById(R.id.tv_back).setVisibility(View.VISIBLE); //返回按钮 文字标题
	}

	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
	private void initWebView() {
		// Below API 17, forces software rendering for this WebView.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		mWebView.getSettings();
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setJavaScriptEnabled(true); // 启用js
		mWebView.getSettings().setDomStorageEnabled(true);// 开启DOM storage
		mWebView.getSettings().setGeolocationEnabled(true);// 启用地理定位
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓冲的模式
		mWebView.getSettings().setAppCacheEnabled(true);// 开启应用缓存
		// Starts pages zoomed out to fit the view width.
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.requestFocus();
		// Returning true consumes every long press, so the WebView's default long-press handling,
		// such as text selection, never runs.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});

		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8"); // 设置编码格式
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// On each press or release the WebView takes focus if it lacks it, so form fields in the
		// page can get keyboard input; returning false still lets the WebView handle the touch
		// normally.
		mWebView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View v, MotionEvent event) {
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

		// For the back key, while the page has history it navigates back and consumes the key; on
		// the first page it returns false so the activity's own back handling runs.
		mWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
						CommonUtils.log("mWebView.canGoBack() ");
						mWebView.goBack();
						return true;
					} else {
						CommonUtils.log("mWebView.canGoBack() is false");
					}
				}
				return false;
			}
		});

		
		/** 下载监听 */
		mWebView.setDownloadListener(new DownloadListener() {

			// Only logs the parameters of each download the page starts.
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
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

	/**
	 * Progress updates are received but ignored; the loading dialog follows the WebViewClient page
	 * callbacks instead.
	 */
	private WebChromeClient mWebChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			
		}
	};

	private WebViewClient mWebViewClient = new WebViewClient() {

		// Shows the dialog only when it is not already up, since requstContent may have shown it
		// before the HTML load begins.
		@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            CommonUtils.log("onPageStarted url : " + url);
            if (null != mLoadingDialog) {
            	if (!mLoadingDialog.isShowing()) {
            		mLoadingDialog.show();
            	}
            }
        }

		// Closes the dialog opened by onPageStarted or by requstContent.
		@Override
		public void onPageFinished(WebView view, String url) {
			CommonUtils.log("onPageFinished url : " + url);
            if (null != mLoadingDialog) {
            	if (mLoadingDialog.isShowing()) {
                	mLoadingDialog.dismiss();
                }
            }
		}

		// Also dismisses the dialog, so a failed load does not leave the spinner on screen.
		@Override
		public void onReceivedError(WebView view,
				int errorCode, String description, String failingUrl) {
			CommonUtils.log("onReceivedError failingUrl : " + failingUrl);
			if (null != mLoadingDialog) {
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back: //返回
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
	 * 请求页面内容
	 */
	private void requstContent(String url) {
		// Shows a non-cancelable dialog, sends a GET for url, then either hands the content to the
		// WebView or dismisses the dialog; the null check recreates the dialog if onCreate's
		// instance is absent.
		if (null == mLoadingDialog) {
			mLoadingDialog = new LoadingProgressDialog(CommWebviewActivity.this);
		}
		// Touches outside the dialog cannot close it while the request runs.
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
		
		CoreNetRequest mRequest = new CoreNetRequest(url,
				new OnRequestListener() {
					@Override
					public void onResult(Session session) {
						// On success with non-empty content, the HTML string is loaded with a null
						// base URL, and the dialog stays up until onPageFinished or
						// onReceivedError dismisses it; a null or empty body only dismisses the
						// dialog and leaves the page blank.
						if (CommonUtils.isReturnDataSuccess(session)) {
							RegistrationAgreements ra = (RegistrationAgreements) session.getResponse().getData();
							if (null != ra && !TextUtils.isEmpty(ra.getContent())) {
								mWebView.loadDataWithBaseURL(null, ra.getContent(), "text/html", "utf-8", null);
							} else if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
								mLoadingDialog.dismiss();
							}
						} else {
							// On failure the dialog is closed before the error tip for the session
							// is shown.
							if (null != mLoadingDialog) {
								if (mLoadingDialog.isShowing()) {
									mLoadingDialog.dismiss();
								}
							}
							CommonUtils.accessNetWorkFailtureTip(CommWebviewActivity.this, session);
						}
					}
				});
		mRequest.setMothed("get");
		// The TypeToken tells NetworkManager to parse the response data as RegistrationAgreements,
		// which is why onResult can cast getData() to that type.
		NetworkManager.getInstance().sendRequest(mRequest, new TypeToken<RegistrationAgreements>(){}.getType());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPause(this); // 统计
	}

	@Override
	protected void onDestroy() {
		// Dismissing a still-showing dialog before the activity dies keeps its window from
		// outliving the activity; destroying the WebView then releases its resources.
		if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if (null != mWebView) {
			mWebView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// 统计控件事件
		StatisticsUtil.dispatchTouchEvent(this, e);
		return super.dispatchTouchEvent(e);
	}
}
