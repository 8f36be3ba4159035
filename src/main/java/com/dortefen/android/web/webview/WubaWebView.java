/*
 * Hosts an Android WebView inside a refresh layout, routes every page load through one callback
 * set, and bridges page JavaScript to native action handlers. A load passes through checkUrl,
 * where the client may take over the URL and the JS bridge gate is set from the whitelist. It then
 * goes to loadUrlNoCheck, which shows the loading view, lets the page callback keep or reformat
 * the URL, records it as the main document URL and loads it. The inner WebViewClient's callbacks,
 * the timeout listener and the retry click share the mReceiveError flag and the loading view to
 * move between the loading, normal and error states. A WebPageLoadCallBack must be set before any
 * load, and setWubaLoadingView must be called before the loading and error views do anything. Once
 * recycled, the bridge objects and posted runnables stop acting.
 */
package com.dortefen.android.web.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.hybrid.action.pagefinish.PageFinishCtrl2;
import com.dortefen.android.hybrid.action.pagereload.PageReloadCtrl2;
import com.dortefen.android.web.parse.ctrl.PageRetryCtrl;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.internal.Agent;
import com.dortefen.android.web.webview.internal.SweetWebView;
import com.dortefen.android.web.webview.internal.UrlFormatter;
import com.dortefen.android.web.webview.internal.WebErrorView;
import com.dortefen.android.web.webview.internal.WebLoadingView;
import com.dortefen.android.web.webview.internal.WebProgressView;
import com.dortefen.android.web.webview.internal.WubaHandler;
import com.dortefen.android.web.webview.internal.WubaRuntimeException;
import com.dortefen.android.web.webview.internal.WubaUri;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WubaWebView extends SmartRefreshLayout implements UrlFormatter.UrlFormatterCallBack {
	/**
	 * KEY_TAG marks the info-level "web_native" lifecycle logs and TAG the debug logs; both hold
	 * the class name.
	 */
	private final static String KEY_TAG = WubaWebView.class.getName();
	private final static String TAG = WubaWebView.class.getName();
	/**
	 * Passed to onWebPageLoadError when the load timeout fires while a timeout error has been
	 * requested through enableShowTimeoutError.
	 */
	public static final int TIME_OUT_STATUS_CODE = 58408;
	private CommonCallbackHandler mCallbackHandler;
	protected SweetWebView mWebView;
	private WebLoadingView mLoadingView;
	private WebPageLoadCallBack mPageLoadCallBack;
	private WebViewErrorCallBack mErrorCallBack;
	/**
	 * Sees each request that reaches the request-object overload of shouldInterceptRequest, before
	 * any cache or client lookup.
	 */
	private IRequsetMonitor mRequestMonitor;
	private UrlFormatter mUrlFormatter;
	private WubaWebViewClient mWubaWebViewClient;
	private WubaWebSetting mWebSetting;
    private ActionDispatcher mActionDispatcher;
	private FrameLayout mContentView;
	/**
	 * Set once by recycleWebView and never cleared; the timeout listener, both bridge objects and
	 * the posted runnables check it so that they drop work after teardown.
	 */
	private boolean mRecycled;
	/**
	 * Remembers the showLoadingView flag of the last loadUrlNoCheck, so that reload() with no
	 * argument reuses it.
	 */
	private boolean mShowLoadingView;
	/**
	 * Set by the four-argument onReceivedError. Cleared by loadUrlNoCheck, reload and
	 * nativeReload. While it is set, onPageStarted returns at once and onPageFinished skips the
	 * finish callback, so the error view stays up.
	 */
	private boolean mReceiveError = false;
	/**
	 * reloadUrl clears this so that a failing silent reload shows no error view. onPageFinished
	 * sets it back to true unless the client consumes that event.
	 */
	private boolean mShowErrorOnReceiveError = true;
	/**
	 * When true, onPageFinished leaves the loading view showing after the page finishes.
	 */
	private boolean mShowLoadingAlways = false;
	/**
	 * Only stored and returned through its setter and getter; the hide in onPageFinished uses its
	 * own 400 ms delay.
	 */
	private long mLoadingHideDelay = 0;
	private long mBeginLoadTime;
	/**
	 * When true, loads are sent without the page callback's headers, and postUrl leaves the header
	 * pairs out of the body.
	 */
	private boolean mRmHeader = false;
	private TextView hintTextView;
	/**
	 * Reports the view as finished once its context is null or is an Activity that is finishing.
	 * The JS bridge work and the message helpers are posted through this handler.
	 */
	private WubaHandler mHandler = new WubaHandler() {
		@Override
		public boolean isFinished() {
			if (getContext() == null) {
				return true;
			}
			if (getContext() instanceof Activity
					&& ((Activity) getContext()).isFinishing()) {
				return true;
			}
			return false;
		}
	};
	/**
	 * A timeout has three outcomes. After a retry click made with no network, the error state is
	 * shown and that flag is reset. Otherwise, if a timeout error was requested, the error view is
	 * shown, the one-shot flag is cleared and the load error is reported with
	 * TIME_OUT_STATUS_CODE. Failing both, the timeout is treated as a finished load: the normal
	 * state is shown and the finish callback is called.
	 */
	private WebLoadingView.TimeOutListener mTimeOutListener = new WebLoadingView.TimeOutListener() {
		@Override
		public void onTimeOut() {
			if (mRecycled || mWebView == null)
				return;
			if (isClickedDuringNoNetwork) {
				mLoadingView.statusToError(null, null);
				isClickedDuringNoNetwork = false;
			} else {
				if (mShowTimeOutError) {
					showErrorView();
					mShowTimeOutError = false;
					mPageLoadCallBack.onWebPageLoadError(TIME_OUT_STATUS_CODE,
							"webView load timeout");
				} else {
					mLoadingView.statusToNormal();
					mPageLoadCallBack.onWebPageLoadFinish();
				}

			}
		}
	};
	/**
	 * Set by the error view's retry click when no network is available, and consumed by the next
	 * timeout.
	 */
	private boolean isClickedDuringNoNetwork;

	/**
	 * Cleared after the first timeout error, so each enableShowTimeoutError(true) yields at most
	 * one timeout error.
	 */
	private boolean mShowTimeOutError;

	/**
	 * Shared gate for page JavaScript. checkUrl turns it on or off from the whitelist, and both
	 * bridge objects and a BaseWebChromeClient consult it before they act.
	 */
	private BridgeAccessProxy.IBridgeAccess mAccessProxy;

	/**
	 * Makes onResume forward to the WebView only after an onPause call succeeded.
	 */
	private boolean mIsOnPause = false;
	private boolean mHasIntercepteWhileLoading = false;

	/**
	 * Must be supplied by the Context or by setWebLoadPageListener before any load. The load
	 * methods throw WubaRuntimeException without it, and page events call it directly.
	 */
	public interface WebPageLoadCallBack {
		void onWebPageLoadStart();

		void onWebPageLoadFinish();

		void onWebPageLoadError(int statusCode, String errDescription);

		String onWebPageReadCityDir();

		WebResourceResponse onWebPageReadCache(String url);

		boolean onWebPageLoadUrl(String url);

		void onWebPageTimeOut();

		Map<String, String> onWebPageReadHeader(String url);

		void onWebPageAction(String action, String params);

        ActionCtrl matchActionCtrl(String action);

        void onDealActionError(String action, int errCode, String errMsg);
		
		void onPostTrack(String url);
		
		void onWebPageActionCallback(String jsCallback);

        void onDealActionSuccess(ActionCtrl actionCtrl, ActionBean actionBean);
	}

	public interface WebPageLoadMemoryCacheCallBack {
		WebResourceResponse getMemoryCache(String url);
	}

	public void setCommonCallbackHandler(CommonCallbackHandler handler) {
		mCallbackHandler = handler;
	}

	public CommonCallbackHandler getCommonCallbackHandler() {
		return mCallbackHandler;
	}

	public void setRmHeader(boolean header) {
		mRmHeader = header;
	}

	public void setInterceptWhileLoading(boolean intercept) {
		mHasIntercepteWhileLoading = intercept;
	}

	public boolean hasInterceptWhileLoading() {
		return mHasIntercepteWhileLoading;
	}

	public WubaWebView(Context context) {
		super(context);
		init(context);
	}

	public WubaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * A Context that implements WebPageLoadCallBack becomes the default callback, and
	 * setWebLoadPageListener can replace it. UrlFormatter gets this view as its callback so that
	 * it can ask for the city directory.
	 */
	private void init(Context context) {
		if (context instanceof WebPageLoadCallBack) {
			mPageLoadCallBack = (WebPageLoadCallBack) context;
		}
		mUrlFormatter = new UrlFormatter(getContext(), this);

		initWebView(context);

	}

	/**
	 * Children of mContentView stack in the order they are added: the WebView, then the
	 * touch-blocking layer, then the progress, error and cover views added later on top.
	 */
	private void initWebView(Context context) {
		mContentView = new FrameLayout(context);
		addView(mContentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mWebView = createWebView(context);
		// The proxy is created before either bridge object so that the bridges and the chrome
		// client all share one gate.
		mAccessProxy = BridgeAccessProxy.newProxy();
		NewJsObject newJsObject = new NewJsObject(this, mAccessProxy);
        mWebView.addJavascriptInterface(newJsObject, "jsbridge");

		// Each download is handed to the system as an ACTION_VIEW intent. A failure, such as no
		// activity being able to handle the URI, is only logged.
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mWebView.getContext().startActivity(intent);
				} catch (Exception e) {
					WebLogger.INSTANCE.e(TAG, "", e);
				}
			}
		});
		Agent.init(context);
		mWebSetting = new WubaWebSetting(mWebView.getSettings());
		mWebSetting.setDefaultSetting();
		mWebSetting.setHighRenderPriority();
		mWebSetting.setSafeBrowsingEnabled(false);

		// The client reads mWubaWebViewClient, mCallbackHandler and the other listeners when each
		// event arrives, so those can be set after construction.
		setDefaultClient();

		mContentView.addView(mWebView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// While visible, this layer lies over the WebView and consumes every touch. It starts
		// GONE, and allowTouch switches it.
		mInterceptTouchLayout = new FrameLayout(context);
		mInterceptTouchLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mInterceptTouchLayout.setVisibility(View.GONE);
		mContentView.addView(mInterceptTouchLayout,
				new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		// Pull-to-refresh and overscroll drag are off, so the refresh layout serves only as a
		// container.
		setEnableRefresh(false);
		setEnableOverScrollDrag(false);

		// Removes named JavaScript interfaces so that pages cannot reach them.
		fixSecurityLeaks();

		disableAccessibility(context);
	}

	private FrameLayout mInterceptTouchLayout;

	public void postWebActionEvent(String action, String params) {
		mPageLoadCallBack.onWebPageAction(action, params);
	}

	/**
	 * The platform onResume is called through reflection. If it throws, mIsOnPause stays true, so
	 * the next onResume tries again.
	 */
	public void onResume() {
		try {
			if (mIsOnPause) {
				if (mWebView != null) {
					mWebView.getClass().getMethod("onResume").invoke(mWebView);
				}
				mIsOnPause = false;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * mIsOnPause is set only after the reflective onPause call succeeds.
	 */
	public void onPause() {
		try {
			if (mWebView != null) {
				mWebView.getClass().getMethod("onPause").invoke(mWebView);
				mIsOnPause = true;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Subclasses may override this to supply their own WebView; by default one is taken from the
	 * PreloadWebViewManager singleton.
	 */
	protected SweetWebView createWebView(Context context) {
		return PreloadWebViewManager.getInstance(context).getWebView(context);
	}

	/**
	 * The first removal has its own try, so a failure there still lets the two accessibility names
	 * be removed.
	 */
	private void fixSecurityLeaks() {
		try {
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		} catch (Exception e) {
			WebLogger.INSTANCE.e(TAG, "remove searchBoxJavaBridge_ error ", e);
		}
		try {
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
		} catch (Exception e) {
			WebLogger.INSTANCE.e(TAG, "remove accessibility error ", e);
		}
	}

	private void disableAccessibility(Context context) {
	}

	private void setDefaultClient() {
		mWebView.setWebViewClient(new WebViewClient() {
			private static final String TAG = "WebViewClient";

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				WebLogger.INSTANCE.d(TAG, "shouldOverrideUrlLoading : " + url);
				return mWubaWebViewClient != null ? mWubaWebViewClient
						.wubaShouldOverrideUrlLoading(WubaWebView.this, url):false;
			}

			// A null request or URL returns null, which lets the platform load the resource
			// itself. Other requests are passed to the monitor and then to the String overload, so
			// both paths share the same lookup.
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					WebResourceRequest request) {
				if (request == null || request.getUrl() == null) {
					return null;
				}
				if (mRequestMonitor != null) {
					mRequestMonitor.requsetWebRes(request);
				}
				return shouldInterceptRequest(view, request.getUrl().toString());
			}

			// Lookup order: the main document URL is read from the page callback's cache, and any
			// other URL is offered to mWubaWebViewClient. If that yields nothing, mCallbackHandler
			// is asked. If that also yields nothing, super is used, which leaves the load to the
			// network.
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				WebLogger.INSTANCE.d(TAG,
						"shouldInterceptRequest : " + url + ", "
								+ mWebView.getHtmlUrl());
				WebResourceResponse response = null;
				// An exact string match against the URL stored by the load methods, so only the
				// formatted main document URL is served from the page cache.
				if (mWebView.getHtmlUrl().toString().equals(url)) {
					WebLogger.INSTANCE
							.d(TAG,
									"shouldInterceptRequest**************************Try to Read htmlCache");
					response = mPageLoadCallBack.onWebPageReadCache(url);
					if (response == null) {
						WebLogger.INSTANCE
								.d(TAG,
										"shouldInterceptRequest**************************HtmlCache is Null");
					}
				} else {
					if (mWubaWebViewClient != null) {
						response = mWubaWebViewClient.shouldInterceptRequest(WubaWebView.this, url);
					}
					if (response == null) {
						WebLogger.INSTANCE
								.d(TAG,
										"shouldInterceptRequest**************************Try to Read htmlCache for decode url");
					}
				}
				if (response == null && mCallbackHandler != null) {
					response = mCallbackHandler.shouldInterceptRequest(mWebView, url);
				}
				return response == null ? super.shouldInterceptRequest(view,
						url) : response;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				WebLogger.INSTANCE.d(TAG, "onPageStarted : " + url);
				WebLogger.INSTANCE.i(TAG, "web_native onPageStarted," + url);

				// After an error, a new start event must not replace the error view with the
				// loading view.
				if (mReceiveError) {
					return;
				}

				if (mCallbackHandler != null) {
					mCallbackHandler.onPageStarted(WubaWebView.this, url, favicon);
				}

				// A client that returns true takes over the start event, and the loading view and
				// start callback are skipped.
				if (mWubaWebViewClient != null
						&& mWubaWebViewClient.onPageStarted(WubaWebView.this, url,
								favicon)) {
					return;
				}
				showLoadingView(null);
				// setVisibility is overridden below, so this shows only the inner WebView.
				WubaWebView.this.setVisibility(View.VISIBLE);
				mPageLoadCallBack.onWebPageLoadStart();
			}

			@Override
			public void onPageFinished(WebView webView, final String url) {
				WebLogger.INSTANCE.d(TAG, "onPageFinished : " + url + ", "
						+ getVisibility() + ", " + mWebView.getVisibility());

				WebLogger.INSTANCE.i(KEY_TAG,
						"web_native onPageFinished" + " url=" + url);

				// An empty back/forward list while the main document URL is finishing is taken to
				// mean the content could not be shown. In that case the error view is shown with
				// code "-105" and neither callback is notified.
				if ((mWebView != null)
						&& (mWebView.copyBackForwardList().getSize() < 1)
						&& url.equals(mWebView.getHtmlUrl().toString())) {
					WebLogger.INSTANCE.e(TAG,
							"onPageFinished : content can not be displayed !! url: "
									+ url);

					showErrorView("当前页面无法加载", "-105");

					return;
				}

				if (mCallbackHandler != null) {
					mCallbackHandler.onPageFinished(WubaWebView.this, url);
				}

				if (mWubaWebViewClient != null
						&& mWubaWebViewClient.onPageFinished(WubaWebView.this,
								url)) {
					return;
				}
				mShowErrorOnReceiveError = true;
				// With no error, the finish callback runs and, unless the loading view should stay
				// up, it is hidden 400 ms later. hideLoadingView keeps an error view that appeared
				// in the meantime.
				if (!mReceiveError) {

					mPageLoadCallBack.onWebPageLoadFinish();
					WubaWebView.this.setVisibility(View.VISIBLE);

					if (!mShowLoadingAlways) {

						WebLogger.INSTANCE.d(TAG, "hide loading");
						postDelayed(new Runnable() {
							@Override
							public void run() {
								hideLoadingView();
							}
						}, 400L);
					}

				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				WebLogger.INSTANCE.d(TAG, "onLoadResource : " + url);
				if (mWubaWebViewClient != null) {
					mWubaWebViewClient.onLoadResource(WubaWebView.this, url);
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// WebViewClient's default reaction to an SSL error is to cancel the load; the
				// error is then reported to the error callback.
				super.onReceivedSslError(view, handler, error);
				if (mErrorCallBack != null) {
					mErrorCallBack.onReceivedWebViewError(WebViewErrorCallBack.ERROR_CODE_SSL_ERROR,
							"onReceivedSslError: " + (error != null ? error.toString() : ""));
				}
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request,
					WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
				StringBuilder message = new StringBuilder("onReceivedHttpError: ");
				// The status and reason are only added on M and above with a non-null response;
				// otherwise the message is just the prefix.
				if (errorResponse != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					message.append("statusCode = ");
					message.append(errorResponse.getStatusCode());
					message.append(", reason = ");
					message.append(errorResponse.getReasonPhrase());
				}
				if (mErrorCallBack != null) {
					mErrorCallBack.onReceivedWebViewError(WebViewErrorCallBack.ERROR_CODE_HTTP_ERROR, message.toString());
				}
			}

			// Only forwards to mErrorCallBack. The error view, mReceiveError and the load error
			// callback come from the four-argument overload below.
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
					WebResourceError error) {
				super.onReceivedError(view, request, error);
				StringBuilder message = new StringBuilder();
				int errorCode;
				if (error != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					errorCode = error.getErrorCode();
					message.append("onReceivedError: errorCode = ");
					message.append(error.getErrorCode());
					message.append(", description = ");
					message.append(error.getDescription());
				} else {
					// Below M, or with a null error, the code falls back to ERROR_CODE_ERROR and
					// the message stays empty.
					errorCode = WebViewErrorCallBack.ERROR_CODE_ERROR;
				}
				if (mErrorCallBack != null) {
					mErrorCallBack.onReceivedWebViewError(errorCode, message.toString());
				}
			}

			@Override
			public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
				super.onTooManyRedirects(view, cancelMsg, continueMsg);
				if (mErrorCallBack != null) {
					mErrorCallBack.onReceivedWebViewError(WebViewErrorCallBack.ERROR_CODE_TOO_MANY_REDIRECTS,
							"onTooManyRedirects: " + (view != null ? view.getUrl() : ""));
				}
			}

			// Marks the load as failed and stops it first, so later start and finish events leave
			// the error view in place. Then, in this order, it shows the error view if allowed,
			// reports to the page callback and the error callback, and passes the error on to the
			// client.
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				WebLogger.INSTANCE.d(TAG, "onReceivedError : " + failingUrl + ", "
						+ errorCode + ", " + description);
				WebLogger.INSTANCE.i(KEY_TAG, "web_native onReceivedError url=" + failingUrl
						+ "errorCode=" + errorCode + "description=" + description);
				mReceiveError = true;
				mWebView.stopLoading();
				if (mShowErrorOnReceiveError) {
					showErrorView(null, String.valueOf(errorCode));
				}

				mPageLoadCallBack.onWebPageLoadError(errorCode, description);

				if (mErrorCallBack != null) {
					mErrorCallBack.onReceivedWebViewError(errorCode, description);
				}

				if (mWubaWebViewClient != null) {
					mWubaWebViewClient.onReceivedError(WubaWebView.this, errorCode,
							description, failingUrl);
				}
			}

			// Returning false for a real crash leaves the platform default in place, which ends
			// the app process.
			@Override
			public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
				// The renderer was killed by the system rather than crashing: drop this WebView and keep the app alive
				if (!detail.didCrash()) {
					if (mWebView != null) {
						ViewGroup parent = (ViewGroup) mWebView.getParent();
						parent.removeView(mWebView);
						mWebView.destroy();
					}
					return true;
				}
				return false;
			}
		});
	}

	public void setWebLoadPageListener(WebPageLoadCallBack callBack) {
		mPageLoadCallBack = callBack;
	}

	public void setWebViewErrorCallBack(WebViewErrorCallBack callBack) {
		mErrorCallBack = callBack;
	}

	public void setRequestMonitorListener(IRequsetMonitor requestMonitor) {
		mRequestMonitor = requestMonitor;
	}

	public void setWubaWebViewClient(WubaWebViewClient webviewClient) {
		WebLogger.INSTANCE.d(TAG, "setWubaWebViewClient");
		mWubaWebViewClient = webviewClient;
	}

	/**
	 * A BaseWebChromeClient is given the shared access gate so that it follows the same trust
	 * decision as the bridges.
	 */
	public void setWebChromeClient(WebChromeClient webChromeClient) {
		WebLogger.INSTANCE.d(TAG, "setWebChromeClient");
		if (mWebView != null) {
			mWebView.setWebChromeClient(webChromeClient);
			if (webChromeClient instanceof BaseWebChromeClient) {
				((BaseWebChromeClient) webChromeClient).attachBridgeAccess(mAccessProxy);
			}
		}
	}

	/**
	 * Both views are required and are hidden first. Until this runs, mLoadingView is null and
	 * every show, hide or timeout method here does nothing. Each call builds a new WebLoadingView
	 * bound to the timeout listener.
	 */
	public void setWubaLoadingView(final WebProgressView progressView,
			final WebErrorView errorView) {
		WebLogger.INSTANCE.d(TAG, "setWubaLoadingView");
		if (progressView == null) {
			throw new WubaRuntimeException("WubaLoadingView mustn't be null");
		}
		if (errorView == null) {
			throw new WubaRuntimeException("WubaErrorView mustn't be null");
		}
		if (progressView.getVisibility() != View.GONE) {
			progressView.setVisibility(View.GONE);
		}
		if (errorView.getVisibility() != View.GONE) {
			errorView.setVisibility(View.GONE);
		}
		// Retry flow. A custom listener that returns true takes over the click. With no main
		// document URL nothing happens. With no network, the flag is set so that the next timeout
		// shows the error state. If the WebView has no current URL, the page is fully reloaded
		// through loadUrl; otherwise it is reloaded in place.
		errorView.getErrView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebErrorView.OnErrorClickListener listener = errorView
						.getOnErrorClickListener();
				if (listener != null && listener.onClick(v)) {
					return;
				}
				if (TextUtils.isEmpty(getUrl())) {
					return;
				}
				try {
					mWebView.clearView();
				} catch (Exception e) {
				}
				boolean isNetWorkok = WubaUtility
						.isNetworkAvailable(getContext());

				if (!isNetWorkok) {
					isClickedDuringNoNetwork = true;
					WubaWebView.this.mLoadingView.statusFromProgressToError();
				} else if (TextUtils.isEmpty(getCurrentUrl())) {
					reload();

				} else {
					nativeReload();
				}
			}
		});

		// The parent check stops the same view being added twice when this method is called again.
		if (progressView.getView().getParent() == null) {
			WebLogger.INSTANCE.d(TAG, ">>>add progress view");
			mContentView.addView(progressView.getView(),
					new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (errorView.getView().getParent() == null) {
			WebLogger.INSTANCE.d(TAG, ">>>add error view");
			mContentView.addView(errorView.getView(),
					new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
		}

		this.mLoadingView = new WebLoadingView(this.mTimeOutListener,
				progressView, errorView);

	}

	public WubaWebSetting getWubaWebSetting() {
		return mWebSetting;
	}

	/**
	 * Registers the older JsObject bridge under the caller's name. It shares the same access gate
	 * as "jsbridge".
	 */
	public void setDefaultJavascriptInterfaceName(String name) {
		JsObject jsObject = new JsObject(this, mAccessProxy);
		mWebView.addJavascriptInterface(jsObject, name);
	}

	/**
	 * The loading view's error state wins. mReceiveError is used only when no loading view has
	 * been set.
	 */
	public boolean isLoadFailed() {
		if (mLoadingView != null) {
			return mLoadingView.isShowErrorView();
		}
		return mReceiveError;
	}

	public boolean isShowLoadingView() {
		if (mLoadingView != null) {
			return mLoadingView.isShowLoadingView();
		}
		return false;
	}

	public WubaUri getWubaUri() {
		return mWebView.getHtmlUrl();
	}

	/**
	 * Returns the main document URL as stored by the load methods, after any formatting.
	 * getCurrentUrl asks the WebView, which may differ after redirects or in-page navigation.
	 */
	public String getUrl() {
		return (getWubaUri() == null) ? null : getWubaUri().toString();
	}

	public String getCurrentUrl() {
		return mWebView.getUrl();
	}

	public SweetWebView getSweetWebView() {
		return mWebView;
	}

	public void showWaitLoadingView(String message) {
		if (mLoadingView != null) {
			mLoadingView.statusToInWaiting(message);
		}
	}

	public void directLoadUrl(final String url) {
		directLoadUrl(url, false);
	}

	/**
	 * Skips checkUrl, URL formatting, headers and the main document URL update. A string starting
	 * with "javascript" is evaluated as script and reported through onWebPageActionCallback. An
	 * empty string shows the error view.
	 */
	public void directLoadUrl(final String url, boolean showLoading) {
		assertConfigWebPageLoadCallBack();
		if (mLoadingView != null && showLoading) {
			mLoadingView.setShowLoadingView(true);
		}
		if (TextUtils.isEmpty(url)) {
			showErrorView();
			return;
		}
		WebLogger.INSTANCE.d(TAG, "directLoad url = " + url);
		try {
			if (url.startsWith("javascript")) {
				mWebView.evaluateJavascript(url, null);
				mPageLoadCallBack.onWebPageActionCallback(url);
			} else {
				mWebView.loadUrl(url);
			}
		} catch (Exception e) {
			WebLogger.INSTANCE.e(TAG, "", e);
		}
	}

	/**
	 * Clears the error flag and reloads the WebView's current page. reload() instead reruns
	 * loadUrl on the main document URL, which goes through checkUrl and formatting again.
	 */
	public void nativeReload() {
		mReceiveError = false;
		mWebView.reload();
	}

	public void reload() {
		reload(mShowLoadingView);
	}

	public void reload(boolean showLoadingView) {
		WebLogger.INSTANCE.d(TAG, "reload = " + showLoadingView + ", "
				+ getUrl() + ", " + mWebView.getUrl());
		mReceiveError = false;
		loadUrl(getUrl(), showLoadingView);
	}

	/**
	 * Loads with no loading view and with the error view suppressed until the next onPageFinished
	 * re-enables it.
	 */
	public void reloadUrl(String url) {
		mShowErrorOnReceiveError = false;
		loadUrl(new WubaUri(url), false);
	}

	public void loadUrl(String url) {
		loadUrl(new WubaUri(url), true);
	}

	public void loadUrl(WubaUri url) {
		loadUrl(url, true);
	}

	public void loadUrl(String url, boolean showLoadingView) {
		loadUrl(new WubaUri(url), showLoadingView);
	}

	/**
	 * The flags are reset before the empty check, so an empty URL still records showLoadingView
	 * and then shows the error view. If onWebPageLoadUrl returns true the URL is used as given; if
	 * it returns false, UrlFormatter rewrites it. The result is stored as the main document URL
	 * before loading, because shouldInterceptRequest and onPageFinished compare against it.
	 */
	public void loadUrlNoCheck(WubaUri url, boolean showLoadingView) {

		this.mReceiveError = false;

		assertConfigWebPageLoadCallBack();

		this.mShowLoadingView = showLoadingView;

		if (mLoadingView != null) {
			mLoadingView.setShowLoadingView(showLoadingView);
		}

		if (TextUtils.isEmpty(url.toString())) {
			showErrorView();
			return;
		}
		showLoadingView(null);

		boolean result = mPageLoadCallBack.onWebPageLoadUrl(url.toString());
		if (!result) {
			url = mUrlFormatter.formatUrl(url);
		}

		WebLogger.INSTANCE.d(TAG, "loadUrl url=" + url.toString() + ", showLoadingView = " + mShowLoadingView);
		WebLogger.INSTANCE.i(KEY_TAG, "web_native loadUrl url=" + url + " showLoadingView=" + mShowLoadingView);
		mWebView.setHtmlUrl(url);
		mWebView.pageUp(true);
		try {
			// Without mRmHeader, the headers come from the page callback for the final URL.
			if (mRmHeader) {
				mWebView.loadUrl(url.toString());
			} else {
				mWebView.loadUrl(url.toString(),
						mPageLoadCallBack.onWebPageReadHeader(url.toString()));
			}
		} catch (Exception e) {
			WebLogger.INSTANCE.e(TAG, "", e);

		}
	}

	/**
	 * When checkUrl returns true the client has taken the URL, and nothing is loaded here.
	 */
	public void loadUrl(WubaUri url, boolean showLoadingView) {
		if (checkUrl(url)) {
			return;
		}
		loadUrlNoCheck(url, showLoadingView);
	}

	/**
	 * Side effect on every call: the JS bridge is turned on only for whitelisted URLs, even when
	 * the client takes over the URL. If the client is not a WubaWebViewWhiteList, the bridge is
	 * turned off.
	 */
	private boolean checkUrl(WubaUri url) {
		String sUrl = url.toString();
		boolean result = false;
		if (mWubaWebViewClient != null) {
			result = mWubaWebViewClient.wubaShouldOverrideUrlLoading(this, sUrl);
		}

		setJsBridgeEnable(isUrlInWhiteList(sUrl) );
		return result;
	}

	public void setJsBridgeEnable(boolean enable) {
		if (mAccessProxy != null) {
			mAccessProxy.setJsEnable(enable);
		}
	}

	public void loadHtmlData(WubaUri url, String data, String mimeType,
			String encoding) {
		loadHtmlData(url, data, mimeType, encoding, true);
	}

	public void loadHtmlData(String url, String data, String mimeType,
			String encoding) {
		loadHtmlData(new WubaUri(url), data, mimeType, encoding, true);
	}

	/**
	 * Unlike loadUrl, this skips checkUrl, so the bridge gate keeps its last value. It requires a
	 * non-empty authority and loads the data with the possibly formatted URL as its base.
	 */
	public void loadHtmlData(WubaUri url, String data, String mimeType,
			String encoding, boolean showLoadingView) {
		assertConfigWebPageLoadCallBack();

		if (mLoadingView != null) {
			mLoadingView.setShowLoadingView(showLoadingView);
		}

		if (TextUtils.isEmpty(url.getAuthority())) {
			showErrorView();
			return;
		}
		showLoadingView(null);

		boolean result = mPageLoadCallBack.onWebPageLoadUrl(url.toString());
		if (!result) {
			url = mUrlFormatter.formatUrl(url);
		}

		mWebView.setHtmlUrl(url);
		mWebView.pageUp(true);

		mWebView.loadDataWithBaseURL(url.toString(), data, mimeType, encoding,
				null);
	}


	public void postUrl(WubaUri url, boolean showLoadingView) {
		if (checkUrl(url)) {
			return;
		}
		assertConfigWebPageLoadCallBack();

		if (mLoadingView != null) {
			mLoadingView.setShowLoadingView(showLoadingView);
		}

		if (TextUtils.isEmpty(url.getAuthority())) {
			showErrorView();
			return;
		}
		showLoadingView(null);

		boolean result = mPageLoadCallBack.onWebPageLoadUrl(url.toString());
		if (!result) {
			url = mUrlFormatter.formatUrl(url);
		}


		mWebView.setHtmlUrl(url);
		mWebView.pageUp(true);


		try {
			String finalUrl = url.getScheme() + "://" + url.getAuthority()
					+ url.getPath();

			StringBuilder contentBuilder = new StringBuilder();
			if (!mRmHeader) {
				Map<String, String> headerMap = mPageLoadCallBack
						.onWebPageReadHeader(finalUrl);
				for (Map.Entry<String, String> entry : headerMap.entrySet()) {
					contentBuilder.append(entry.getKey());
					contentBuilder.append("=");
					contentBuilder.append(entry.getValue());
					contentBuilder.append("&");
				}
			}
			if (url.getQuery() != null) {
				contentBuilder.append(url.getQuery());
			}


			mWebView.postUrl(finalUrl,
					EncodingUtils.getBytes(contentBuilder.toString(), "BASE64"));
		} catch (Exception e) {
			WebLogger.INSTANCE.e(TAG, "", e);
		}
	}

	/**
	 * Only a client that also implements WubaWebViewWhiteList can mark a URL as trusted; any other
	 * client leaves every URL untrusted.
	 */
	private boolean isUrlInWhiteList(String url) {
		boolean isUrlInList = false;
		if (mWubaWebViewClient instanceof WubaWebViewWhiteList) {
			isUrlInList = ((WubaWebViewWhiteList) mWubaWebViewClient)
					.checkUrlInWhiteList(getContext(), url);
		}
		return isUrlInList;
	}

	public void goBack() {
		WebLogger.INSTANCE.d(TAG, "goBack");
		mWebView.goBack();
	}

	public void stopLoading() {
		WebLogger.INSTANCE.d(TAG, "stopLoading");
		if (mWebView != null) {
			mWebView.stopLoading();
		}
	}

	/**
	 * Only frees memory; the view is neither recycled nor detached.
	 */
	public void destory() {
		try {
			mWebView.freeMemory();
		} catch (Exception e) {
			WebLogger.INSTANCE.e(TAG, "", e);
		}
	}

	public boolean canGoBack() {
		return mWebView.canGoBack();
	}

	public boolean isRecycled() {
		return mRecycled;
	}

	/**
	 * Idempotent. It stops loading, recycles the loading view, detaches both clients and turns
	 * JavaScript off. From then on, the bridge calls and posted runnables return early.
	 */
	private void recycleWebView() {
		if (mRecycled) {
			return;
		}
		mRecycled = true;
		stopLoading();
		if (mLoadingView != null) {
			mLoadingView.recycle();
		}
		try {
			mWebView.setWebChromeClient(null);
			mWebView.setWebViewClient(null);
			mWebView.getSettings().setJavaScriptEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recycles but keeps the WebView attached and not destroyed.
	 */
	public void destroyOnPause() {
		WebLogger.INSTANCE.d(TAG, "recycle");
		recycleWebView();
	}

	/**
	 * Recycles, removes the WebView from its parent and destroys it. Any Throwable from that
	 * destroy step is swallowed.
	 */
	public void destroyOnDestroy() {
		WebLogger.INSTANCE.d(TAG, "recycle");
		recycleWebView();

		ViewGroup parent = (ViewGroup) mWebView.getParent();
		if (null != parent) {
			parent.removeView(mWebView);
		}

		try {
			mWebView.removeAllViews();
			mWebView.destroy();
		} catch (Throwable e) {
		}
	}

	public void setRequestTimeOutDisabled() {
		if (mLoadingView != null) {
			mLoadingView.disableRequestTimeOut();
		}
	}

	public void setRequestTimeoutMs(long requestTimeoutMs) {
		if (mLoadingView != null) {
			mLoadingView.setRequestTimeoutMs(requestTimeoutMs);
		}
	}

	public void setBrowseMode(UrlFormatter.BROWSE_MODE mode) {
		mUrlFormatter.setBrowseMode(mode);
	}

	public void setSlideMode(UrlFormatter.SLIDE_MODE mode) {
		mUrlFormatter.setSlideMode(mode);
	}

	public void setLoadingHideDelayed(long delayed) {
		this.mLoadingHideDelay = delayed;
	}

	public long getLoadingHideDelayed() {
		return mLoadingHideDelay;
	}

	public void showLoadingView() {
		showLoadingView(null);
	}

	public void showLoadingView(String msg) {
		WebLogger.INSTANCE.d(TAG, "showLoadingView 0: " + msg);
		if (mLoadingView != null) {
			WebLogger.INSTANCE.d(TAG, "showLoadingView 1: " + msg);
			mLoadingView.statusToInLoading(msg);
		}
	}

	public void showErrorView() {
		showErrorView(null, null);
	}

	/**
	 * Also reports ERROR_CODE_ON_ERROR_VIEW_SHOW_ERROR, with errCode as the message, which may be
	 * null.
	 */
	public void showErrorView(String msg, String errCode) {
		if (mLoadingView != null) {
			mLoadingView.statusToError(msg, errCode);
		}
		if (mErrorCallBack != null) {
			mErrorCallBack.onReceivedWebViewError(WebViewErrorCallBack.ERROR_CODE_ON_ERROR_VIEW_SHOW_ERROR, errCode);
		}
	}

	/**
	 * Never replaces a showing error view with the normal state.
	 */
	public void hideLoadingView() {
		if (mLoadingView != null && !mLoadingView.isShowErrorView()) {
			mLoadingView.statusToNormal();
		}
	}

	/**
	 * A cover view is added last, so it sits above the WebView and the loading and error views.
	 */
	public void addCoverView(View view) {
		mContentView.addView(view);
	}

	public void removeCoverView(View view) {
		mContentView.removeView(view);
	}

	@Override
	public String getCityDir() {
		return mPageLoadCallBack.onWebPageReadCityDir();
	}

	private void assertConfigWebPageLoadCallBack() {
		if (mPageLoadCallBack == null) {
			throw new WubaRuntimeException("You must set the WebPageLoadCallBack");
		}
	}

	public int getWubaWebViewScrollY() {
		return mWebView.getScrollY();
	}

	public boolean pageUp(boolean flag) {
		return mWebView.pageUp(flag);
	}

	public boolean pageDown(boolean flag) {
		return mWebView.pageDown(flag);
	}

	public void hideScrollBar() {
		mWebView.setVerticalScrollBarEnabled(false);
	}

	public void clearHistory() {
		mWebView.clearHistory();
	}

	public void setUrl(String url) {
		mWebView.setHtmlUrl(new WubaUri(url));
	}

	public int getContentHeight() {
		return this.mWebView.getContentHeight();
	}

	public float getScale() {
		return this.mWebView.getScale();
	}

	/**
	 * Changes only the inner WebView; this layout and its overlays keep their own visibility.
	 */
	@Override
	public void setVisibility(int visibility) {
		this.mWebView.setVisibility(visibility);
	}

	public void setShowErrorOnReceiveError(boolean showErrorOnReceiveError) {
		this.mShowErrorOnReceiveError = showErrorOnReceiveError;
	}

	public void setShowLoadingAlways(boolean showLoadingAlways) {
		this.mShowLoadingAlways = showLoadingAlways;
	}

	public void setActionDispatcher(ActionDispatcher dispatcher) {
		this.mActionDispatcher = dispatcher;
	}

	public void allowTouch(boolean allow) {
		if (allow) {
			this.mInterceptTouchLayout.setVisibility(GONE);
		} else {
			this.mInterceptTouchLayout.setVisibility(VISIBLE);
		}
	}

	public long getBeginLoadTime() {
		return this.mBeginLoadTime;
	}

	/**
	 * Calls mLoadingView with no null check, so setWubaLoadingView must have run first.
	 */
	public void changeProgressValue(int progress) {
		mLoadingView.changeProgress(progress);
	}

	public String getTitle() {
		return mWebView.getTitle();
	}

	public void addOnScrollChangedListener(
			com.dortefen.android.web.webview.OnScrollChangeListener listener) {
		mWebView.addOnScrollChangeListener(listener);
	}

	public void enableShowTimeoutError(boolean needToShow) {
		mShowTimeOutError = needToShow;
	}

    public void onDealActionBean(ActionCtrl actionCtrl, ActionBean actionBean) {
        mPageLoadCallBack.onDealActionSuccess(actionCtrl, actionBean);
    }

    /**
     * "page_finish", "retry" and "reload" are handled here before the page callback is asked. A
     * null result means the action is unsupported and is reported as error code 3.
     */
    public ActionCtrl matchActionCtrl(String action) {
        if ("page_finish".equals(action)) {
            return new PageFinishCtrl2();
        } else if ("retry".equals(action)) {
            return new PageRetryCtrl();
        } else if ("reload".equals(action)) {
            return new PageReloadCtrl2();
        } else {
            return mPageLoadCallBack.matchActionCtrl(action);
        }
    }

    public void sendWebActionErrMsg(final String action, final int errCode, final String errMsg) {
        WebLogger.INSTANCE.i("WebView", "check web action protocol err: " + errMsg);
        mPageLoadCallBack.onDealActionError(action, errCode, errMsg);
    }

    /**
     * The posted script calls the callback only when the callback expression is truthy.
     * JSONObject.quote turns the data into an escaped JS string literal. For example, callback
     * "cb" with data a"b gives javascript:cb && cb("a\"b").
     */
    public void sendWebActionHelpMsg(final String data, final String callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRecycled) {
                    return;
                }
                directLoadUrl("javascript:" + callback + " && " + callback
                        + "(" + JSONObject.quote(data) + ")");
            }
        });
    }

    public void sendLocalInfoMsg(final String strJson, final String callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRecycled) {
                    return;
                }
                directLoadUrl("javascript:" + callback + " && " + callback
                        + "(" + JSONObject.quote(strJson) + ")");
            }
        });
    }

    /**
     * Reads the page callback's headers for a fixed URL, the same one getCommonHeader uses.
     */
    public Map<String, String> getLocalInfo() {
        String url = "https://portal.example";
        return mPageLoadCallBack.onWebPageReadHeader(url);
    }

	/**
	 * Holds the view weakly, so that the bridge object kept by the WebView does not keep the view
	 * alive. Errors are reported with code 1 for a missing or empty action, 3 for an unsupported
	 * action, 4 for a parse failure and 5 for a handling failure.
	 */
	protected static class JsObject {
		private WeakReference<WubaWebView> mRef;
		private BridgeAccessProxy.IBridgeAccess mAccess;

		private static final String TAG = "JsObject";

		public JsObject(final WubaWebView ref, BridgeAccessProxy.IBridgeAccess access) {
			super();
			mRef = new WeakReference<WubaWebView>(ref);
			mAccess = access;
		}

		@JavascriptInterface
		public void jsCallMethod(final String strJson) {
			if (mAccess != null && !mAccess.isJsEnable()) {
				WebLogger.INSTANCE.e(TAG, "url is not trusted");
				return;
			}
			if (mRef == null) {
				return;
			}
			if (mRef.get() == null) {
				return;
			}
			if (mRef.get().mRecycled) {
				return;
			}
			if (TextUtils.isEmpty(strJson)) {
				return;
			}

			WebLogger.INSTANCE.d(TAG, "jsCallMethod : " + strJson);

			JSONObject actionJSONObject = null;

			try {
				actionJSONObject = new JSONObject(strJson);
				if (!actionJSONObject.has("action")) {
					mRef.get().sendWebActionErrMsg("", 1, "protocal has not action key");
					return;
				}
				final String action = actionJSONObject.getString("action");
				if (TextUtils.isEmpty(action)) {
					mRef.get().sendWebActionErrMsg("", 1, "the value of 'action' is null");
					return;
				}
				final ActionCtrl actionCtrl = mRef.get().matchActionCtrl(action);
				if (actionCtrl == null) {
					mRef.get().sendWebActionErrMsg(action, 3,
							"the 【" + action + "】 action is not supported in current fragment");
					return;
				}
				final ActionBean bean;
				try {
					bean = actionCtrl.parserInBackground(action, actionJSONObject);
					if (bean != null) {
						if (!TextUtils.isEmpty(bean.help())) {
							WebLogger.INSTANCE.i("action帮助文档：", bean.help());
						}

					} else {
						mRef.get().sendWebActionErrMsg(action, 4, "【" + action + "】 action protocol parser err");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					mRef.get().sendWebActionErrMsg(action, 4, "【" + action + "】 action protocol　parser err:" + e.getMessage());
					return;
				}
				try {
					// A failure here is reported, but the posted UI step still runs.
					actionCtrl.dealActionBeforeDistrubute(bean, mRef.get());
				} catch (Exception e) {
					mRef.get().sendWebActionErrMsg(bean.getAction(), 5,
							"【" + bean.getAction() + "】 action protocol deal exception:" + e.getMessage());
				}
				mRef.get().mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been collected or recycled between posting and
						// running, so this is checked again.
						if (mRef == null || mRef.get() == null || mRef.get().mRecycled) {
							return;
						}
						WebLogger.INSTANCE.d(TAG, "**************Post To Main Thread : "
								+ bean.getAction());
						try {
							actionCtrl.dealActionInUIThread(bean, mRef.get(), mRef.get().mPageLoadCallBack);
							mRef.get().onDealActionBean(actionCtrl, bean);
						} catch (Exception e) {
							mRef.get().sendWebActionErrMsg(action, 5,
									"【" + action + "】 action protocol deal exception:" + e
											.getMessage());
							return;
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				mRef.get().sendWebActionErrMsg("", 4, "err occured when parse action protocol:" + e.getMessage());
				return;
			}
		}

		@JavascriptInterface
		public String getCommonHeader() {
			if (mRef == null) {
				return "";
			}
			if (mRef.get() == null) {
				return "";
			}
			if (mRef.get().mRecycled) {
				return "";
			}
			if (mAccess != null && !mAccess.isJsEnable()) {
				WebLogger.INSTANCE.e(TAG, "url is not trusted");
				return "{}";
			}
			WebLogger.INSTANCE.d(TAG, "getCommonHeader");
			try {
				JSONObject jsonObject = new JSONObject(mRef.get().mPageLoadCallBack.onWebPageReadHeader("https://portal.example"));
				return jsonObject.toString();
			} catch (Throwable e) {

			}
			return "";
		}

		@JavascriptInterface
		public void postTrack(final String url) {
			if (mRef == null) {
				return;
			}
			if (mRef.get() == null) {
				return;
			}
			if (mRef.get().mRecycled) {
				return;
			}

			if (url == null) {
				return;
			}

			try {
				if ((url.startsWith("http://") || url.startsWith("https://"))
						&& mRef.get().mPageLoadCallBack != null) {
					mRef.get().mPageLoadCallBack.onPostTrack(url);
				}
			} catch (Exception e) {
				WebLogger.INSTANCE.e("WebView", "postTrack() is null", e);
			}
		}
	}

	/**
	 * Registered as "jsbridge". Actions go to the ActionDispatcher rather than through ActionCtrl,
	 * and performance data goes to the CommonCallbackHandler under a fixed callback name.
	 */
	protected static class NewJsObject {
		private WeakReference<WubaWebView> mRef;
		private BridgeAccessProxy.IBridgeAccess mAccess;

		private static final String TAG = "NewJsObject";

		public NewJsObject(final WubaWebView ref, BridgeAccessProxy.IBridgeAccess access) {
			super();
			mRef = new WeakReference<WubaWebView>(ref);
			mAccess = access;
		}

		@JavascriptInterface
		public void sendPerformance(String data) {
			exeJavaScript(data, "sendPerformance");

		}

		@JavascriptInterface
		public void sendPerformanceGetEntries(String data) {
			exeJavaScript(data, "sendPerformanceGetEntries");
		}

		/**
		 * The action is dropped without any error report when no ActionDispatcher has been set.
		 */
		@JavascriptInterface
		public void jsCallMethod(final String strJson) {
			if (mAccess != null && !mAccess.isJsEnable()) {
				WebLogger.INSTANCE.e(TAG, "url is not trusted");
				return;
			}
			if (mRef == null) {
				return;
			}
			if (mRef.get() == null) {
				return;
			}

			if (mRef.get().mRecycled) {
				return;
			}
            if (mRef.get().mActionDispatcher == null) {
                return;
            }
			if (TextUtils.isEmpty(strJson)) {
				return;
			}

            mRef.get().mActionDispatcher.handleReceivedAction(strJson);
		}

		/**
		 * Runs the trust and lifecycle checks again. Any exception, including one from a
		 * CommonCallbackHandler that was never set, is caught and logged.
		 */
		private void exeJavaScript(String strJson, String callback) {
			try {
				if (mAccess != null && !mAccess.isJsEnable()) {
					WebLogger.INSTANCE.e(TAG, "url is not trusted");
					return;
				}
				if (mRef == null) {
					return;
				}
				if (mRef.get() == null) {
					return;
				}

				if (mRef.get().mRecycled) {
					return;
				}

				mRef.get().getCommonCallbackHandler().executeJavaScript(strJson, callback);
			} catch (Exception e) {
				WebLogger.INSTANCE.e("WebMonitor", e.getMessage());
			}
		}
	}

}
