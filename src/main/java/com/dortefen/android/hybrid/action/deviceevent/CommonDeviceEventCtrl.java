/*
 * Stores, per event type, the name of a JavaScript callback that the page registered through the
 * device_event action, and calls that callback in the web view when the host reports the matching
 * event or when app visibility changes. Each dealActionInUIThread call stores or replaces one
 * type's callback in the shared map, and each exec method reads that map and loads
 * "javascript:name()" only when a name is present. The map is emptied on
 * onShouldOverrideUrlLoading and on onDestroy, so registrations last for one page. onDestroy also
 * removes the visibility listener that the constructor added.
 */
package com.dortefen.android.hybrid.action.deviceevent;

import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.HybridManager;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.hybrid.utils.EventReporter;
import com.dortefen.android.hybrid.utils.WebEnvInitializer;
import com.dortefen.android.web.webview.WubaWebView;

import java.util.HashMap;

public class CommonDeviceEventCtrl extends RegisteredActionCtrl<CommonDeviceEventBean> {

	private static final String PAGE_SHOW_EVENT = "pageshow";
	private static final String PAGE_DISAPPEAR_EVENT = "pagedisappear";
	private static final String SHAKE_EVENT = "shake";
	private static final String SCREEN_SHOT_EVENT = "screenShot";
	private static final String GO_BACK_EVENT = "goback";

	/**
	 * Keys are the event type strings from the bean, and values are callback names. A second
	 * registration for the same type overwrites the first.
	 */
	private HashMap<String, String> mEventMap = new HashMap<String, String>();
	
	private static final String APPLICATION_ACTIVE_STATUS = "applicationActiveStatus";

	/**
	 * Overwritten by every registration whatever its type, so it holds the sensitivity of the most
	 * recent one.
	 */
	public int sensitivity;

	public CommonDeviceEventCtrl(CommonWebDelegate delegate) {
		super(delegate);
		// The listener field is already set here, because field initializers run after super()
		// returns and before this statement. It stays registered until onDestroy.
		WebEnvInitializer.addAppVisibilityListener(mAppVisibilityListener);
	}
	
	private final WebEnvInitializer.AppVisibilityListener mAppVisibilityListener = new WebEnvInitializer.AppVisibilityListener() {
		
		@Override
		public void onResignActive() {
			execApplicationActiveStatus(false);
		}
		
		@Override
		public void onBecomeActive() {
			execApplicationActiveStatus(true);
		}
	};
	
	private void execApplicationActiveStatus(boolean active) {
		// Nothing is sent unless the page registered an applicationActiveStatus callback.
		String acitvecb = mEventMap.get(APPLICATION_ACTIVE_STATUS);
		if(TextUtils.isEmpty(acitvecb)) {
			return;
		}
		final WubaWebView webView = mDelegate.getWebView();
		if(webView == null) {
			return;
		}
		StringBuilder sbb = new StringBuilder();
		// For callback "onActive" and active true, this builds
		// javascript:onActive('applicationDidBecomeActive').
		sbb.append("javascript:").append(acitvecb).append("('")
		   .append(active?"applicationDidBecomeActive":"applicationWillResignActive").append("')");
		webView.directLoadUrl(sbb.toString());
	}

	/**
	 * Only the key is checked, so a goback registration with an empty callback makes this true
	 * while execGoback still returns false.
	 */
	public boolean existGoBack() {
		return mEventMap.containsKey(GO_BACK_EVENT);
	}

	public void execScreenShotSuccess(final WubaWebView webView) {
		if (webView == null) {
			return;
		}

		String callback = mEventMap.get(SCREEN_SHOT_EVENT);
		if (TextUtils.isEmpty(callback)) {
			return;
		}
		webView.directLoadUrl("javascript:" + callback + "()");
	}

	public void execShake(WubaWebView webView) {
		if (webView == null) {
			return;
		}
		String callback = mEventMap.get(SHAKE_EVENT);
		if (TextUtils.isEmpty(callback)) {
			return;
		}
		webView.directLoadUrl("javascript:" + callback + "()");
	}

	public void execPause(WubaWebView webView) {
		if (webView == null) {
			return;
		}
		String callback = mEventMap.get(PAGE_DISAPPEAR_EVENT);
		if (TextUtils.isEmpty(callback)) {
			return;
		}
		webView.directLoadUrl("javascript:" + callback + "()");
	}

	public void execShow(WubaWebView webView) {
		if (webView == null) {
			return;
		}
		String callback = mEventMap.get(PAGE_SHOW_EVENT);
		if (TextUtils.isEmpty(callback)) {
			return;
		}
		webView.directLoadUrl("javascript:" + callback + "()");
	}

	/**
	 * 触发页面注册的回退回调并记录日志，返回是否已由页面处理
	 */
	public boolean execGoback(final WubaWebView webView) {
		if (webView == null) {
			return false;
		}
		String callback = mEventMap.get(GO_BACK_EVENT);
		if (TextUtils.isEmpty(callback)) {
			return false;
		}
		// The log entry is written before the callback runs and carries the page's current URL.
		HybridManager.getInstance().logAction(webView.getContext(),
		        "hybrid", "device_event_goback",
		        EventReporter.buildUrlParam(webView.getCurrentUrl()));
		webView.directLoadUrl("javascript:" + callback + "()");
		// The goback callback stays in the map, so every later back press goes to the page again
		// until clearGoBack or clear removes it.
		return true;
	}

	public void clear() {
		mEventMap.clear();
	}

	public void clearGoBack() {
		mEventMap.remove(GO_BACK_EVENT);
	}

	@Override
	public void dealActionInUIThread(CommonDeviceEventBean bean,
			WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
		// Type and callback are stored as parsed, even when empty. The exec methods skip empty
		// callbacks through TextUtils.isEmpty.
		mEventMap.put(bean.getType(), bean.getCallback());
		sensitivity = bean.getSensitivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		clear();
		WebEnvInitializer.removeAppVisibilityListener(mAppVisibilityListener);
	}

	@Override
	public void onShouldOverrideUrlLoading() {
		super.onShouldOverrideUrlLoading();
		// Leaving the page drops every registration, so the next page starts with none. The
		// visibility listener stays registered.
		clear();
	}

    @Override
    public Class getActionParserClass(String uri) {
        return CommonDeviceEventParser.class;
    }

}
