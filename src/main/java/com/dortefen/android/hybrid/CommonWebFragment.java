/*
 * Hosts a WubaWebView that shows the page described by a WebPageJumpBean, which is parsed from the
 * fragment arguments. It answers the page's JavaScript actions by returning ActionCtrl instances.
 * Some of these are cached in fields so that back handling, sensors, screenshots and lifecycle
 * events can reach them later. The calls run in a fixed order: onAttach starts the init timer,
 * onCreate parses the arguments and finishes the activity on failure, onCreateView builds the
 * title bar and web view, and onActivityCreated loads the URL. The pageLoadCallback load events
 * reset per-page state when a page starts and apply scroll, title and pull-refresh state when it
 * finishes.
 */
package com.dortefen.android.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortefen.android.hybrid.action.commonpagetype.PageTypeCtrl;
import com.dortefen.android.hybrid.action.cookie.UserInfoCtrl;
import com.dortefen.android.hybrid.action.datarangeinput.DataRangeInputCtrl;
import com.dortefen.android.hybrid.action.datarangeinput.DataRangeInputParser;
import com.dortefen.android.hybrid.action.deviceevent.CommonDeviceEventCtrl;
import com.dortefen.android.hybrid.action.dialog.DialogCtrl;
import com.dortefen.android.hybrid.action.extend.ExtendBtnCtrl;
import com.dortefen.android.hybrid.action.getapptype.GetAppTypeCtrl;
import com.dortefen.android.hybrid.action.getclipboard.GetClipboardCtrl;
import com.dortefen.android.hybrid.action.getstatusbar.GetStatusBarCtrl;
import com.dortefen.android.hybrid.action.goback.GoBackCtrl;
import com.dortefen.android.hybrid.action.hawinput.HawInputCtrl;
import com.dortefen.android.hybrid.action.inputbox.CommonInputBoxCtrl;
import com.dortefen.android.hybrid.action.inputprogress.InputProgressCtrl;
import com.dortefen.android.hybrid.action.installapp.InstallAppCtrl;
import com.dortefen.android.hybrid.action.interceptback.InterceptBackCtrl;
import com.dortefen.android.hybrid.action.isinstallapp.VerifyAppInstallCtrl;
import com.dortefen.android.hybrid.action.keyboard.SysKeyboardCtrl;
import com.dortefen.android.hybrid.action.leftbutton.TitleLeftBtnBean;
import com.dortefen.android.hybrid.action.leftbutton.TitleLeftBtnCtrl;
import com.dortefen.android.hybrid.action.loading.CommonLoadingBarCtrl;
import com.dortefen.android.hybrid.action.loading.WebProgressFactory;
import com.dortefen.android.hybrid.action.locationsetting.LocationSettingCtrl;
import com.dortefen.android.hybrid.action.login.LoginInfoCtrl;
import com.dortefen.android.hybrid.action.openapp.OpenAppCtrl;
import com.dortefen.android.hybrid.action.pagefinish.PageFinishCtrl2;
import com.dortefen.android.hybrid.action.pagereload.PageReloadCtrl2;
import com.dortefen.android.hybrid.action.performance.PerformanceIdAction;
import com.dortefen.android.hybrid.action.setclipboard.CopyClipboardAction;
import com.dortefen.android.hybrid.action.setstatusbar.SetStatusBarAction;
import com.dortefen.android.hybrid.action.settitle.SetTitleAction;
import com.dortefen.android.hybrid.action.singleselector.SingleSelectorAction;
import com.dortefen.android.hybrid.action.singleselector.SingleSelectorParser;
import com.dortefen.android.hybrid.action.toast.ToastActionCtrl;
import com.dortefen.android.hybrid.action.toggletitlepanel.TitlePanelActionCtrl;
import com.dortefen.android.hybrid.action.vibration.VibrationActionCtrl;
import com.dortefen.android.hybrid.action.vibration.VibrationActionParser;
import com.dortefen.android.hybrid.cache.WebCacheManager;
import com.dortefen.android.hybrid.errorview.DefaultWebErrorView;
import com.dortefen.android.hybrid.errorview.RegisteredWebErrorView;
import com.dortefen.android.hybrid.external.IBackPressHandler;
import com.dortefen.android.hybrid.external.ICompatTitleBarView;
import com.dortefen.android.hybrid.external.RegisterTitleBar;
import com.dortefen.android.hybrid.external.RegisterWebError;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.hybrid.internal.DomainTipsHeader;
import com.dortefen.android.hybrid.internal.DomainTipsListener;
import com.dortefen.android.hybrid.internal.ProgressHelper;
import com.dortefen.android.hybrid.internal.PullRefreshHeader;
import com.dortefen.android.hybrid.internal.StatusBarModeHelper;
import com.dortefen.android.hybrid.utils.EventReporter;
import com.dortefen.android.hybrid.utils.ImmersiveHelper;
import com.dortefen.android.hybrid.utils.screenshot.ScreenshotObserver;
import com.dortefen.android.hybrid.widget.TitleBar;
import com.dortefen.android.web.delegate.WubaBrowserInterface;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.parse.ctrl.PageRetryCtrl;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.BaseWebChromeClient;
import com.dortefen.android.web.webview.CommonCallbackHandler;
import com.dortefen.android.web.webview.OnScrollChangeListener;
import com.dortefen.android.web.webview.PermissionDispatcher;
import com.dortefen.android.web.webview.PromptActionDispatcher;
import com.dortefen.android.web.webview.WebChromeClientFactory;
import com.dortefen.android.web.webview.WebViewErrorCallBack;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.internal.SweetWebView;
import com.dortefen.android.web.webview.internal.WebErrorView;
import com.dortefen.android.web.webview.internal.WebProgressView;
import com.dortefen.android.web.webview.internal.WubaUri;
import com.dortefen.android.web.webview.verify.IFaceVerifyPermissionCallback;
import com.dortefen.android.web.webview.verify.tencent.WBH5FaceVerifySDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the back-press listener through isAllowBackPressed and as the delegate that exposes the
 * web view, jump bean, title bars and already-created controllers to code given this fragment.
 */
public class CommonWebFragment extends Fragment implements View.OnClickListener, OnBackPressedListener, CommonWebDelegate {

    public static final String TAG = "CommonWebFragment";
    public static final String KEY_ENTER_TIME = "enter_time";

    /**
     * Kept across onCreateView calls only when enableSwitchDontRefreshUrl returns true; otherwise
     * a fresh view replaces it each time.
     */
    private View rootView;

    private WubaWebView webView;
    /**
     * Inflated lazily the first time the page asks to show a custom full-screen view; when the
     * layout has no such stub, custom views are ignored.
     */
    private ViewStub videoContainerStub;
    private RelativeLayout webViewContainer;


    /**
     * Assigned from getActivity() in onCreate before parseArguments runs, because resolveLocalUrl,
     * the controllers, header lookup and the sensor service all read it.
     */
    private Context activityContext;
    /**
     * Null after onCreate means argument parsing failed; onCreateView then returns no view and
     * onActivityCreated finishes the activity.
     */
    private WebPageJumpBean pageJumpBean;

    private RelativeLayout fakeTitlebarHolder;

    private WebErrorView errorView; // loading错误页面
    /**
     * Falls back to "common" when the "pagetype" argument is missing or empty; handed to
     * PageTypeCtrl for the hybrid_page_type action.
     */
    private String pageType;

    /**
     * Either the view built by the registered RegisterTitleBar or a default TitleBar; initTitleBar
     * guarantees it is also a View.
     */
    private ICompatTitleBarView titlebarHolder;

    private BaseWebChromeClient chromeClient;

    /**
     * action ctrl, if no ctrl exists, we should recreate one for use.
     */
    private ActionCtrlFetcher actionCtrlMap;
    /**
     * These controllers stay null until the page first sends the matching action; matchActionCtrl
     * then creates and caches each one, and every other use checks for null first.
     */
    private ExtendBtnCtrl extendCtrl;
    private InputProgressCtrl inputProgressCtrl;
    private CommonDeviceEventCtrl deviceEventCtrl;
    private InterceptBackCtrl interceptBackCtrl;
    private TitleLeftBtnCtrl titleLeftBtnCtrl;
    private CommonLoadingBarCtrl loadingBarCtrl;
    private DialogCtrl dialogCtrl;
    private SetTitleAction setTitleCtrl;
    private SetStatusBarAction setStatusBarCtrl;
    private HawInputCtrl hawInputCtrl;
    private TitlePanelActionCtrl toggleTitlePanelCtrl;
    private GetStatusBarCtrl getStatusBarCtrl;
    private CommonInputBoxCtrl commentInputBoxCtrl;

    /**
     * 页面参数解析失败时为true
     */
    private boolean jumpFailed = false;

    /**
     * Makes onPageFinishOperation run once per page load; onWebPageLoadStart sets it back to
     * false.
     */
    private boolean pageLoadFinished = false;
    private boolean viewReused = false; // view是否被复用
    /**
     * Restored from "scroll_y" in the saved state and reapplied after every page finish while it
     * is non-zero.
     */
    private int savedScrollY = 0;  // 保存scrll坐标
    private ProgressHelper progressHelper = new ProgressHelper(); // progress逻辑辅助类

    private ScreenshotObserver screenshotHelper;
    /**
     * Stays false until the first onWebPageLoadStart; reportPushWebError only reports pages that
     * never reached that point.
     */
    private boolean pageStarted = false; // webview onPageStart
    /**
     * Set on each loadUrlInternal call so reportPushWebError can measure how long the page had
     * been loading.
     */
    private long loadStartTime = 0L;  // get the time loading url start at
    /**
     * -1 means no measurement is pending; onAttach starts the clock and the first loadUrlInternal
     * with a URL reports and clears it.
     */
    private long initStartTime = -1L;
    /**
     * Built in the field initializer, so HybridManager's common callbacks must already be
     * available when the fragment is constructed; it receives the lifecycle and web events
     * forwarded below.
     */
    private CommonCallbackHandler callbackHandler = new CommonCallbackHandler(HybridManager.getInstance().getWebCommonCallbacks());
    private HybridWebViewClient webClientDelegate = null;
    /**
     * The listener and the manager are both set or both null; onPause clears them so the next
     * onResume registers again.
     */
    private SensorEventListener shakeListener;
    private SensorManager sensorManager;
    /**
     * Time of the last back press that reached the device_event check; -1 means none since the
     * current page started loading.
     */
    private long lastBackTime = -1L;

    /**
     * fragment数据初始处理
     *
     * @param savedInstanceState savedInstanceState
     * @param arguments          fragment arguments
     * @return false if no {@link WebPageJumpBean} could be created
     */
    boolean parseArguments(Bundle savedInstanceState, Bundle arguments) {
        // Tries the JSON "protocol" argument first; a JSONException is only logged, so parsing
        // falls through to the createJumpBean hook, and failure is reported only when both give
        // null.
        if (arguments != null) {
            pageType = arguments.getString("pagetype");
            if (TextUtils.isEmpty(pageType)) pageType = "common";

            String jumpProtocol = arguments.getString("protocol");
            try {
                pageJumpBean = new WebPageJumpBeanParser().parse(jumpProtocol);
            } catch (JSONException exp) {
                HybridLog.log(TAG, "parse jump content protocol error", exp);
            }
        }

        // Also reached when arguments is null, so a subclass can build the bean without any
        // arguments.
        if (pageJumpBean == null) {
            pageJumpBean = createJumpBean(arguments);
        }

        if (pageJumpBean == null) {
            HybridLog.log(TAG, "PageJumpBean is null");
            return false;
        }

        // The key matches the one written in onSaveInstanceState.
        if (savedInstanceState != null) {
            savedScrollY = savedInstanceState.getInt("scroll_y");
        }
        // Needs activityContext, which onCreate sets before calling this method.
        resolveLocalUrl();
        return true;
    }

    /**
     * Subclass switch: when true, onCreateView inflates once and reuses the view,
     * onActivityCreated skips reloading it, and onDestroy keeps the web view and chrome client
     * alive.
     */
    public boolean enableSwitchDontRefreshUrl() {
        return false;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Looks up only controllers already held by actionCtrlMap under the given alias and never
     * creates one; returns null before onCreate.
     */
    @Override
    public ActionCtrl fetchActivatedCtrl(String action) {
        if (actionCtrlMap != null) {
            return actionCtrlMap.getCtrlByAlias(action);
        }
        return null;
    }

    /**
     * Fallback used by parseArguments when the protocol argument is missing or cannot be parsed;
     * returning null here makes onCreate finish the activity.
     */
    WebPageJumpBean createJumpBean(Bundle arguments) {
        return null;
    }

    /**
     * One of the three conditions ORed into the result of onWebPageLoadUrl.
     */
    boolean isUrlFormatRequired() {
        return false;
    }

    public WubaWebView getWubaWebView() {
        return webView;
    }

    @Override
    public WubaWebView getWebView() {
        return webView;
    }


    @Override
    public WebPageJumpBean getPageJumpBean() {
        return pageJumpBean;
    }

    public int getLayout() {
        return R.layout.hybrid_web_container_layout;
    }

    @Override
    public RelativeLayout getFakeTitlebarHolder() {
        return fakeTitlebarHolder;
    }


    /**
     * Must name a WubaWebView inside getLayout(); initWebView throws when findViewById returns
     * null.
     */
    public int getWebViewRes() {
        return R.id.content_webview;
    }

    /**
     * Passed to callbackHandler.onCreate as "isNewFragment".
     */
    protected boolean isNewWebFragmentType() {
        return false;
    }

    @Override
    public ICompatTitleBarView getTitlebarHolder() {
        return this.titlebarHolder;
    }

    @Override
    public String getPageType() {
        return this.pageType;
    }

    /**
     * System back presses arrive here with fromTitlebar false, so the left-button config can treat
     * them differently from title-bar taps.
     */
    @Override
    public boolean isAllowBackPressed() {
        return isAllowBackPressed(false);
    }

    /**
     * True tells the caller it may finish the activity; false means the press was consumed. The
     * checks run in order: external handler, left-button config, intercept_back, the page's
     * device_event goback, web history, and finally the launcher case, and the first that consumes
     * the press stops the chain.
     */
    public boolean isAllowBackPressed(boolean fromTitlebar) {
        IBackPressHandler backPressHandler = HybridManager.getInstance().getBackPressHandler();
        if (backPressHandler != null && !backPressHandler.isAllowBackPressed(fromTitlebar, this)) {
            return false;
        }
        // The loading bar is hidden before any check, so it disappears even when a later step
        // consumes the press.
        if (loadingBarCtrl != null) loadingBarCtrl.hideBar(getWubaWebView());
        if (titleLeftBtnCtrl != null) {
            // When the page has set a left-button config, any device_event goback registration is
            // dropped. Example: visible=true with deviceBackEnable=false lets a title-bar tap
            // reach invokeBack, but a hardware back returns false at once; with both false, every
            // back press is swallowed.
            if (titleLeftBtnCtrl.titleLeftBtnBean != null) {
                if (deviceEventCtrl != null) deviceEventCtrl.clearGoBack();
                TitleLeftBtnBean.Back back = titleLeftBtnCtrl.titleLeftBtnBean.back;
                if (!back.visible && !back.deviceBackEnable) return false;
                if (!fromTitlebar && !back.deviceBackEnable) return false;
                if (titleLeftBtnCtrl.invokeBack(getWubaWebView(), fromTitlebar)) return false;
            }
        }

        if (interceptBackCtrl != null && interceptBackCtrl.execGoBack(getWubaWebView())) return false;

        // Example: the first press after a page start sees lastBackTime -1, so range stays
        // Long.MAX_VALUE and the page's goback handler may consume it; a second press 1500 ms
        // later gives range 1500 < 2000, skips the page handler and falls through to history.
        boolean backFastly = false;
        if (deviceEventCtrl != null && deviceEventCtrl.existGoBack()) {
            long range = Long.MAX_VALUE;
            if (lastBackTime != -1) {
                range = System.currentTimeMillis() - lastBackTime;
            }
            lastBackTime = System.currentTimeMillis();
            backFastly = range < 2000;
            // 快速连续返回时不交给H5拦截；否则由H5决定是否拦截。
            if (!backFastly && deviceEventCtrl.execGoback(getWubaWebView())) return false;
        }

        // handleGoBack stops loading and, when it returns false, has already destroyed the web
        // view, so nothing should load in it after this point.
        if (handleGoBack()) return false;

        // 由push打开的落地页的处理
        Intent intent = getActivity().getIntent();
        if (intent != null && "push".equals(getActivity().getIntent().getStringExtra("source"))) {
            handlePushIntent(intent);
        }

        // When LaunchActivityChecker reports a launcher start, the fragment clears the stack,
        // finishes with the slide-left animation itself and returns false so the caller does not
        // finish a second time.
        Activity activity = getActivity();
        if (LaunchActivityChecker.isLaunchedFromLauncher(activity)) {
            ActivityHelper.clearStack(activity);
            activity.finish();
            ActivityHelper.overridePendingTransition(activity, R.anim.hybrid_slide_left_in,
                    R.anim.hybrid_slide_left_out);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * A detached fragment counts as finishing, so the load callbacks below return early instead of
     * touching a missing activity.
     */
    protected boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Used while a custom full-screen view is shown; setPortrait restores portrait orientation
     * when it is hidden.
     */
    private void setLandscape() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void setPortrait() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    static String getCityDir(Context context) {
        String cityDir = HybridManager.getInstance().getCity();
        if (TextUtils.isEmpty(cityDir)) {
            cityDir = "bj";
        }
        return cityDir;
    }

    private void resolveLocalUrl() {
        String localUrl = pageJumpBean.getUrl();
        if (TextUtils.isEmpty(localUrl)) return;
        if (localUrl.startsWith("content://localfile.hybrid.example")) {
            localUrl = OfflineCache.rewriteLocalUrl(localUrl);
        }
        if (localUrl.contains("@local@")) {
            localUrl = localUrl.replace("@local@", getCityDir(activityContext.getApplicationContext()));
        }
        pageJumpBean.setUrl(localUrl);
    }

    private void setupViews(View rootView) {
        // The title bar must exist before the web view and before applyTitleConfig, which hides
        // it; the title config is applied last, after the subclass hook.
        initTitleBar(rootView);
        initWebView(rootView);

        onViewCreatedHook(rootView);
        applyTitleConfig(pageJumpBean != null ? pageJumpBean.getConfig() : null);

    }

    /**
     * Hook called after the title bar and web view are set up.
     *
     * @param rootView root view
     */
    void onViewCreatedHook(View rootView) {
        // nothing
    }

    /**
     * Runs on every onWebPageLoadUrl call, after login cookies have been synced for that URL.
     */
    void onUrlLoadHook(String url) {
        // nothing
    }

    /**
     * The hideTitlePanel flag is honoured only when the config also contains the status bar, and
     * hideStatusBar skips all status-bar styling. Dark mode is selected only by the exact string
     * "dark".
     */
    private void applyTitleConfig(final WebPageJumpBean.PageConfig config) {
        if (config == null) return;
        boolean hideTitlePanel = false;
        if (config.isContainStatusBar()) {
            titlebarHolder.setVisibility(View.GONE);
            fakeTitlebarHolder.setVisibility(View.GONE);
            hideTitlePanel = config.isHideTitlePanel();
        }
        if (config.isHideStatusBar()) return;

        applyStatusBar(config.getStatusBarColor(), "dark".equals(config.getStatusBarMode()), hideTitlePanel);
    }

    private void applyStatusBar(String statusBarColor, boolean isDarkMode, boolean hideTitlePanel) {
        // Dark mode adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only from API 23 (M), and a hidden title
        // panel adds LAYOUT_FULLSCREEN so the content draws under the status bar.
        int flags = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && isDarkMode ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (hideTitlePanel) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        // Default colour: white in dark mode, black otherwise. A parseable string such as
        // "#FF0000" overrides it, while an invalid one is logged and the default is kept.
        int statusBarColorValue = isDarkMode ? Color.WHITE : Color.BLACK;
        try {
            if (!TextUtils.isEmpty(statusBarColor)) {
                statusBarColorValue = Color.parseColor(statusBarColor);
            }
        } catch (Exception e) {
            WebLogger.INSTANCE.e(TAG, "invalid color: " + statusBarColor, e);
        }
        if (getActivity() != null && getActivity().getWindow() != null) {
            Window window = getActivity().getWindow();
            window.getDecorView().setSystemUiVisibility(flags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // With a hidden title panel the bar is drawn transparent, translucency is cleared and
            // ImmersiveHelper adjusts the web view; otherwise the bar gets the chosen colour.
            if (hideTitlePanel) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.setStatusBarColor(hideTitlePanel ? Color.TRANSPARENT : statusBarColorValue);
            if (hideTitlePanel) {
                ImmersiveHelper.adjust(webView);
            }
            StatusBarModeHelper.apply(getActivity(), isDarkMode);
        }
    }

    private void initTitleBar(View rootView) {
        RelativeLayout titlebarLayout = rootView.findViewById(R.id.titlebar);
        // A registered title-bar factory is given the titlebar layout first; whatever the layout
        // held is then removed, so the chosen title bar is its only child.
        RegisterTitleBar registerTitleBar = HybridManager.getInstance().getTitleBar();
        ICompatTitleBarView titleBar = null;
        if (registerTitleBar != null && titlebarLayout != null) {
            titleBar = registerTitleBar.onCreateView(titlebarLayout);
        }
        if (titlebarLayout != null) titlebarLayout.removeAllViews();
        if (titleBar == null) {
            titleBar = new TitleBar(rootView.getContext());
        }
        // A title bar that is not a View cannot be added to the layout, so it fails fast here
        // rather than later.
        if (titleBar instanceof View) {
            if (titlebarLayout != null) titlebarLayout.addView((View) titleBar);
        } else {
            throw new RuntimeException("TitleBar must extends View!");
        }
        this.titlebarHolder = titleBar;
        fakeTitlebarHolder = rootView.findViewById(R.id.fake_titlebar);
        if (pageJumpBean != null) {
            this.titlebarHolder.getCenterTitleTextView().setText(pageJumpBean.getTitle());
        }
        // A title-bar back tap runs the same chain with fromTitlebar true and finishes the
        // activity only when nothing consumed it.
        this.titlebarHolder.getLeftBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllowBackPressed(true)) {
                    getActivity().finish();
                }
            }
        });
    }

    private void initWebView(View rootView) {
        reportDamageEvent("webinitstart", null);
        // This local shadows the field of the same name; it only times web view setup for the
        // webinitend event, and the field's init_loadtime clock is not touched.
        final long initStartTime = System.currentTimeMillis();
        webView = rootView.findViewById(getWebViewRes());
        if (webView == null) {
            throw new RuntimeException("cannot find WubaWebView, please check it in xml");
        }
        webView.setCommonCallbackHandler(callbackHandler);
        videoContainerStub = rootView.findViewById(R.id.video_containter_stub);
        webViewContainer = rootView.findViewById(R.id.webview_container);
        // The flag is off when there is no jump bean.
        webView.setRmHeader(pageJumpBean != null && pageJumpBean.isRmHeader());

        WebProgressView progressView = createProgressView();
        errorView = createErrorView();
        // Loading and error views are installed before any listener, so the first load can already
        // show them.
        webView.setWubaLoadingView(progressView, errorView);

        /*设置页面加载结果监听者*/
        webView.setWebLoadPageListener(pageLoadCallback);
        webView.setWebViewErrorCallBack(errorCallback);
        webView.setRequestMonitorListener(HybridManager.getInstance().getRequestMonitor());

        // Each intercepted request reports a "load" event carrying its own URL as "link" and an
        // ispre flag of 1 when WebCacheManager calls the URL cacheable, but only when damage
        // analysis is enabled for the page.
        webClientDelegate = new HybridWebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WubaWebView webView, String url) {
                if (pageJumpBean.getDamageAnalysis().isAnalysisEnabled()) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("ispre", WebCacheManager.getInstance().isUriCacheable(url) ? 1 : 0);
                    params.put("link", url);
                    reportDamageEvent("load", params);
                }
                return super.shouldInterceptRequest(webView, url);
            }

            @Override
            public boolean wubaShouldOverrideUrlLoading(WubaWebView view, String url) {
                // Per-page controller state is reset before any navigation; a recognised custom
                // scheme is then handed to the chrome client and short-circuits the default
                // handling.
                if (actionCtrlMap != null) actionCtrlMap.onShouldOverrideUrlLoading();
                if (deviceEventCtrl != null) deviceEventCtrl.clear();
                if (titleLeftBtnCtrl != null) titleLeftBtnCtrl.reset();
                return interceptScheme(view, url) || super.wubaShouldOverrideUrlLoading(view, url);
            }
        };

        webView.setWubaWebViewClient(webClientDelegate);

        // The prompt dispatcher shares pageLoadCallback, so actions that arrive through prompts
        // resolve through the same matchActionCtrl. Permission requests are forwarded to
        // HybridManager's dialog, and a null callback from the web layer is tolerated.
        chromeClient = WebChromeClientFactory.createChromeClient(CommonWebFragment.this, new PromptActionDispatcher(webView, pageLoadCallback), new PermissionDispatcher() {

            @Override
            public void handleRequestPermission(String[] permissions, final com.dortefen.android.web.webview.PermissionCallback permissionCallback) {
                HybridManager.getInstance().requestPermissions(getActivity(), permissions, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (permissionCallback != null) {
                            permissionCallback.onGranted();
                        }
                    }

                    @Override
                    public void onDenied() {
                        if (permissionCallback != null) {
                            permissionCallback.onDenied();
                        }
                    }
                });
            }
        });
        // Errors reported by the chrome client go through the same handler as the web view's own
        // error callback.
        chromeClient.setErrorCallBack(new WebViewErrorCallBack() {
            @Override
            public void onReceivedWebViewError(int errorCode, String description) {
                handleWebViewError(errorCode, description);
            }
        });
        chromeClient.setFaceVerifyPermissionCallback(new IFaceVerifyPermissionCallback() {

            @Override
            public void onPermissionDenied() {
                // A denied face-verification permission triggers the activity's back press, which
                // passes through the fragment's back chain.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onPermissionGranted() {
            }
        });
        chromeClient.setFaceVerifyWhiteList(HybridManager.getInstance().getFaceVerifyWhiteList());
        // The web view dispatches actions with the chrome client's dispatcher, so both paths share
        // one action table.
        webView.setActionDispatcher(chromeClient.getActionDispatcher());
        chromeClient.setICustomViewChangeListener(new BaseWebChromeClient.ICustomViewChangeListener() {

            // The container is inflated from the stub only once and then reused; the callback is
            // kept so onHideCustomView can tell the web layer the view is gone.
            ViewGroup container;
            WebChromeClient.CustomViewCallback customViewCallback;

            @Override
            public void onShowCustomView(View view, final WebChromeClient.CustomViewCallback callback) {
                if (videoContainerStub == null) {
                    return;
                }
                setLandscape();

                // The web view container is hidden while the custom view is shown and restored on
                // hide, together with portrait orientation and an emptied container.
                webViewContainer.setVisibility(View.GONE);
                if (container == null) {
                    container = (ViewGroup) videoContainerStub.inflate().findViewById(R.id.video_containter);
                }
                container.setVisibility(View.VISIBLE);
                container.addView(view);
                customViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                if (videoContainerStub == null || container == null) {
                    return;
                }

                setPortrait();
                webViewContainer.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
                container.removeAllViews();
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                }
                webView.clearFocus();
            }
        });

        chromeClient.setInfoListener(new BaseWebChromeClient.WebViewInfoListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Progress drives the loading view first and is then forwarded to the common
                // callbacks with the inner SweetWebView.
                webView.changeProgressValue(progress);
                callbackHandler.onProgressChanged(webView.getSweetWebView(), progress);
            }

            @Override
            public void onReceiveTitle(String title) {
                callbackHandler.onReceiveTitle(title);
            }

            @Override
            public void onRequestLocationPermission(String reason) {
                HybridManager.getInstance().logAction(activityContext, "hybrid", "locpermission", reason == null ? "" : reason);
            }
        });

        webView.setWebChromeClient(chromeClient);
        setupPullRefresh();
        // Remote debugging of web contents follows HybridManager's debug flag.
        SweetWebView.setWebContentsDebuggingEnabled(HybridManager.getInstance().isDebugEnabled());

        if (getActivity() != null) {
            getActivity().hashCode();
        }
        webView.addOnScrollChangedListener(new OnScrollChangeListener() {
            // One Bundle is reused for every scroll event and overwritten each time, so receivers
            // must read its values during dispatch.
            Bundle bundle = new Bundle();

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                bundle.putInt("scrollX", scrollX);
                bundle.putInt("scrollY", scrollY);
                bundle.putInt("oldScrollX", oldScrollX);
                bundle.putInt("oldScrollY", oldScrollY);
                HybridManager.getInstance().dispatchEvent(Hybrid.Event.WEB_VIEW_SCROLL_CHANGE, bundle);
            }
        });

        if (getPageJumpBean() != null) {
            webView.enableShowTimeoutError(getPageJumpBean().isShowTimeoutError());
        }

        // The duration covers only the setup in this method and is reported as webinitend.
        final long duration = System.currentTimeMillis() - initStartTime;
        Map<String, Object> params = new HashMap<>();
        params.put("duration", duration);
        reportDamageEvent("webinitend", params);
        // Face-verification web settings are applied only when the client says the initial page
        // URL needs them.
        if (webClientDelegate.needFaceVerify(getContext(), pageJumpBean.getUrl())) {
            WBH5FaceVerifySDK.setWebViewSettings(webView.getSweetWebView(), getContext());
        }
        // The common callbacks receive the web view only after every client and listener above is
        // in place.
        callbackHandler.initWubaWebView(webView);
    }

    /**
     * Inverts its argument: a visible right button turns loading off.
     */
    public void setRightBtnEnableIfNeed(boolean visible) {
        setLoadingVisible(!visible);
    }

    /**
     * Empty in this class. onWebPageLoadFinish calls it with true and then, through
     * onPageFinishOperation and hideLoadingView, with false, so a subclass ends in the hidden
     * state after the first finish.
     */
    void setLoadingVisible(boolean visible) {

    }

    /**
     * A field initializer, but it reads actionCtrlMap, which is only created in onCreate before
     * any page can load.
     */
    private WubaWebView.WebPageLoadCallBack pageLoadCallback = new WubaWebView.WebPageLoadCallBack() {
        @Override
        public ActionCtrl matchActionCtrl(String action) {
            if (isFinishing()) {
                return null;
            }
            // 尝试将action的别名解释（如果是别名）成真实的action
            action = HybridManager.getInstance().resolveAlias(action);
            WebLogger.INSTANCE.d(TAG, "action=" + action);
            // 首先尝试从action与ActionCtrl的映射表中获取对应的ActionCtrl实例
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "matchActionCtrl()", "start fetch action ctrl from ctrlMap, action=", action);
            // Registered controllers are checked first, so a registered controller overrides a
            // built-in one with the same name.
            RegisteredActionCtrl actionCtrl = actionCtrlMap.getOrCreateCtrl(action);
            if (actionCtrl != null) {
                return actionCtrl;
            }
            // 从现有的框架中可以处理的ActionCtrl里面尝试获取对应的ActionCtrl实例
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "matchActionCtrl()", "start fetch action ctrl from CommonWebFragment, action=", action);
            // device_event and intercept_back are also stored in actionCtrlMap so
            // fetchActivatedCtrl and the forwarded lifecycle calls can find them; the fields are
            // also read by the back chain, shake sensor, screenshot observer and pause/resume.
            if ("device_event".equals(action)) {
                if (deviceEventCtrl == null) {
                    deviceEventCtrl = new CommonDeviceEventCtrl(CommonWebFragment.this);
                }
                if (actionCtrlMap != null) {
                    // 将新生成的CommonDeviceEventCtrl实例与会收到对应的action插入action与ActionCtrl的映射表中
                    actionCtrlMap.putCtrl(action, deviceEventCtrl);
                }
                return deviceEventCtrl;
            } else if ("intercept_back".equals(action)) {
                if (interceptBackCtrl == null) {
                    interceptBackCtrl = new InterceptBackCtrl(CommonWebFragment.this);
                }
                if (actionCtrlMap != null) {
                    // 将新生成的InterceptBackCtrl实例与会收到对应的action插入action与ActionCtrl的映射表中
                    actionCtrlMap.putCtrl(action, interceptBackCtrl);
                }
                return interceptBackCtrl;
            } else if ("page_finish".equals(action)) {
                // Controllers built with new on each call keep no state between calls; the cached
                // ones return the same instance for the life of the fragment.
                return new PageFinishCtrl2();
            } else if ("reload".equals(action)) {
                return new PageReloadCtrl2();
            } else if ("set_clipboard".equals(action)) {
                return new CopyClipboardAction(activityContext);
            } else if ("get_clipboard".equals(action)) {
                return new GetClipboardCtrl(activityContext);
            } else if ("goback".equals(action)) {
                // Receives deviceEventCtrl as it is now, which is null if the page has not yet
                // sent device_event.
                return new GoBackCtrl(getActivity(), deviceEventCtrl);
            } else if ("get_status_bar".equals(action)) {
                if (getStatusBarCtrl == null) {
                    getStatusBarCtrl = new GetStatusBarCtrl(CommonWebFragment.this);
                }
                return getStatusBarCtrl;
            } else if ("set_status_bar".equals(action)) {
                if (setStatusBarCtrl == null) {
                    setStatusBarCtrl = new SetStatusBarAction(CommonWebFragment.this);
                }
                return setStatusBarCtrl;
            } else if ("is_install_app".equals(action)) {
                return new VerifyAppInstallCtrl(activityContext);
            } else if ("install_app".equals(action)) {
                return new InstallAppCtrl(activityContext);
            } else if ("open_app".equals(action)) {
                return new OpenAppCtrl(activityContext);
            } else if ("get_app_type".equals(action)) {
                return new GetAppTypeCtrl(activityContext);
            } else if (!HybridManager.getInstance().isUnnecessaryInternalActionsEnabled()) {
                HybridManager.getInstance().writeLog(CommonWebFragment.class, "can not fetch action ctrl from CommonWebFragment, action=", action, ", not use internal action: enableUseUnnecessaryInternalActions = false");
                return null;
            } else {
                if ("toggle_title_panel".equals(action)) {
                    if (toggleTitlePanelCtrl == null) {
                        toggleTitlePanelCtrl = new TitlePanelActionCtrl(CommonWebFragment.this);
                    }
                    return toggleTitlePanelCtrl;
                } else if ("extend_btn".equals(action)) {
                    // The extend and input-progress controllers are bound to the current title
                    // bar, and onWebPageLoadStart clears extendCtrl's right views on each new
                    // page.
                    if (extendCtrl == null) {
                        extendCtrl = new ExtendBtnCtrl(activityContext, titlebarHolder);
                    }
                    return extendCtrl;
                } else if ("publish_input_progress".equals(action)) {
                    if (inputProgressCtrl == null) {
                        inputProgressCtrl = new InputProgressCtrl(titlebarHolder);
                    }
                    return inputProgressCtrl;
                } else if ("set_left_btn".equals(action)) {
                    if (titleLeftBtnCtrl == null) {
                        titleLeftBtnCtrl = new TitleLeftBtnCtrl(CommonWebFragment.this);
                    }
                    return titleLeftBtnCtrl;
                } else if ("loadingbar".equals(action)) {
                    if (loadingBarCtrl == null) {
                        loadingBarCtrl = new CommonLoadingBarCtrl(CommonWebFragment.this);
                    }
                    return loadingBarCtrl;
                } else if ("dialog".equals(action)) {
                    if (dialogCtrl == null) {
                        dialogCtrl = new DialogCtrl(activityContext);
                    }
                    return dialogCtrl;
                } else if ("retry".equals(action)) {

                    return new PageRetryCtrl();
                } else if ("toast".equals(action)) {
                    return new ToastActionCtrl(activityContext);
                } else if ("set_title".equals(action)) {
                    if (setTitleCtrl == null) {
                        setTitleCtrl = new SetTitleAction(CommonWebFragment.this);
                    }
                    return setTitleCtrl;

                } else if ("haw_input".equals(action)) {
                    if (hawInputCtrl == null) {
                        hawInputCtrl = new HawInputCtrl(CommonWebFragment.this);
                    }
                    return hawInputCtrl;
                } else if ("comment_input_box".equals(action)) {
                    if (commentInputBoxCtrl == null) {
                        commentInputBoxCtrl = new CommonInputBoxCtrl(getActivity());
                    }
                    return commentInputBoxCtrl;
                } else if (DataRangeInputParser.actionName.equals(action)) {
                    return new DataRangeInputCtrl(CommonWebFragment.this);
                } else if (SingleSelectorParser.actionName.equals(action)) {
                    return new SingleSelectorAction(CommonWebFragment.this);
                } else if ("check_location_setting".equals(action)) {
                    return new LocationSettingCtrl(CommonWebFragment.this);
                } else if ("get_user_info".equals(action)) {
                    return new UserInfoCtrl();
                } else if ("is_login".equals(action)) {
                    return new LoginInfoCtrl(activityContext);
                } else if ("sys_keyboard".equals(action)) {
                    return new SysKeyboardCtrl();
                } else if (VibrationActionParser.actionName.equals(action)) {
                    return new VibrationActionCtrl(CommonWebFragment.this);
                } else if ("hybrid_page_type".equals(action)) {
                    return new PageTypeCtrl(pageType, CommonWebFragment.this);
                } else if ("get_performance_id".equals(action)) {
                    // Passes an empty trace id when damage analysis is disabled.
                    return new PerformanceIdAction(pageJumpBean.getDamageAnalysis().isAnalysisEnabled() ? pageJumpBean.getDamageAnalysis().getTraceId() : "", CommonWebFragment.this);
                }
            }

            // Also reached by any unknown name inside the optional group; a null result is left to
            // the web view's own error handling.
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "can not fetch action ctrl from CommonWebFragment, action=", action);
            return null;
        }

        @Override
        public void onDealActionSuccess(ActionCtrl ctrl, ActionBean bean) {
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "onDealActionSuccess()", "deal action succeed, action=", bean.getAction(), ", actionCtrl=", ctrl == null ? "null" : ctrl.getClass().getName());
        }

        @Override
        public void onDealActionError(String action, int errType, String errMsg) {
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "onDealActionError()", "deal action failed, action=", action, ", errType=", errType, ", errMsg=", errMsg);
        }

        @Override
        public void onWebPageAction(String action, String content) {
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putString("content", content);
            HybridManager.getInstance().dispatchEvent(Hybrid.Event.WEB_ACTION_CALL, bundle);
        }

        @Override
        public void onWebPageActionCallback(String callbackId) {
            Bundle bundle = new Bundle();
            // The callback id is published under the key "url".
            bundle.putString("url", callbackId);
            HybridManager.getInstance().dispatchEvent(Hybrid.Event.WEB_ACTION_CALLBACK, bundle);
        }

        @Override
        public void onWebPageLoadError(int errorCode, String failingUrl) {
            // The error event is dispatched even while the activity is finishing; the
            // fragment-level handling after the check is not.
            HybridManager.getInstance().dispatchEvent(Hybrid.Event.WEB_PAGE_ERROR, (Bundle) null);
            if (isFinishing()) {
                return;
            }
            // A timeout code also notifies the common callbacks before the pull refresh and
            // loading view are stopped and the subclass hook runs.
            if (errorCode == WubaWebView.TIME_OUT_STATUS_CODE && callbackHandler != null) {
                callbackHandler.onWebTimeOut();
            }
            finishPullRefresh();
            setLoadingVisible(false);
            onPageErrorOperation(errorCode, failingUrl);
        }

        @Override
        public void onWebPageLoadFinish() {
            HybridManager.getInstance().dispatchEvent(Hybrid.Event.WEB_PAGE_FINISH, (Bundle) null);
            if (isFinishing()) {
                return;
            }
            // Controllers hear about the finish before the fragment updates its own state.
            if (actionCtrlMap != null) actionCtrlMap.onWebPageLoadFinish();
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "onWebPageLoadFinish()", " web page load finish, url=", webView.getCurrentUrl());
            if (!pageLoadFinished) {
                pageLoadFinished = true;
                setLoadingVisible(true);
                onPageFinishOperation();
            }
            // The saved scroll is reapplied on every finish, not only the first, as long as it is
            // non-zero.
            if (savedScrollY != 0) {
                webView.getSweetWebView().scrollTo(0, savedScrollY);
            }

            // 页面参数和H5都没有设置标题时，使用网页自身的标题
            if (TextUtils.isEmpty(pageJumpBean.getTitle()) && (setTitleCtrl == null || TextUtils.isEmpty(setTitleCtrl.getCurrentTitle()))) {
                // The document title is read only at finish time.
                titlebarHolder.getCenterTitleTextView().setText(webView.getTitle());
            }
            finishPullRefresh();
        }

        @Override
        public boolean onWebPageLoadUrl(String url) {
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "onWebPageLoadUrl()", " url=", url);
            // Reports an "html" event with the ispre flag when damage analysis is enabled;
            // reportDamageEvent fills in the page URL as the link.
            if (pageJumpBean.getDamageAnalysis().isAnalysisEnabled()) {
                Map<String, Object> params = new HashMap<>();
                params.put("ispre", WebCacheManager.getInstance().isUriCacheable(url) ? 1 : 0);
                reportDamageEvent("html", params);
            }

            saveCookies(url);
            onUrlLoadHook(url);
            // Returns true when the bean disables URL formatting, the MiaozhenHostFilter matches
            // the URL, or the subclass requires it.
            return pageJumpBean.isDisableUrlFormat() || MiaozhenHostFilter.isMiaozhenHost(url) || isUrlFormatRequired();
        }

        @Override
        public void onWebPageLoadStart() {
            setLoadingVisible(true);
            // Resetting lastBackTime makes the first back press on a new page never count as fast.
            pageLoadFinished = false;
            lastBackTime = -1L;
            HybridLog.log(TAG, "handleWebPageLoadStart");
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "onWebPageLoadStart()", " web page load start, url=", webView.getCurrentUrl());
            // Injects the names from Hybrid.getInjectJsActionNames() as window.alive_action_list
            // by loading a javascript: URL, inserted as-is through %s.
            webView.directLoadUrl(String.format("javascript:window.alive_action_list=%s", Hybrid.getInjectJsActionNames()));
            if (actionCtrlMap != null) actionCtrlMap.onWebPageLoadStart();
            // Right-hand title buttons and the title panel added by the previous page are cleared
            // so the new page starts from the default bar.
            if (extendCtrl != null) {
                extendCtrl.clearRightViews();
            }
            if (toggleTitlePanelCtrl != null) {
                toggleTitlePanelCtrl.resetTitlePanel();
            }
            // The subclass hook runs before pageStarted turns true.
            onPageStartOperation();
            pageStarted = true;
        }

        @Override
        public void onWebPageTimeOut() {
            // Timeouts dispatch the same WEB_PAGE_ERROR event as load errors.
            HybridManager.getInstance().dispatchEvent(Hybrid.Event.WEB_PAGE_ERROR, (Bundle) null);
            if (isFinishing()) {
                return;
            }
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "onWebPageTimeOut(): web page timeout");
            onPageTimeOutOperation();
        }

        @Override
        public String onWebPageReadCityDir() {
            return HybridManager.getInstance().getCity();
        }

        @Override
        public Map<String, String> onWebPageReadHeader(String url) {
            return HeaderCookieManager.getInstance().getHeaders(activityContext, url);
        }

        @Override
        public WebResourceResponse onWebPageReadCache(String url) {
            if (isFinishing()) {
                return null;
            }
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "onWebPageReadCache()", "start try load html cache url=", url);
            WebResourceResponse response = loadHtmlCache(url);
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "onWebPageReadCache()", "html cache response is null==", response == null);
            return response;
        }

        @Override
        public void onPostTrack(final String data) {

        }

    };

    /**
     * Reports only when the activity is finishing, no page ever started loading and the intent
     * carries "pushsource". Example: loadStartTime 10000 and a current time of 13500 log a load
     * time of "3500".
     */
    private void reportPushWebError() {
        if (!isFinishing()) return;
        if (pageStarted) return;
        if (getActivity() == null) return;
        Intent intent = getActivity().getIntent();
        if (intent == null || !intent.hasExtra("pushsource")) {
            return;
        }

        final long loadTime = System.currentTimeMillis() - loadStartTime;
        String pushSource = intent.getStringExtra("pushsource");
        HybridManager.getInstance().logAction(getActivity(), "hybrid", "webexception",
                pushSource, String.valueOf(loadTime));
        HybridManager.getInstance().writeLog(CommonWebFragment.class, this,
                "collectWebViewError()", "pushsource:" + pushSource + ","
                        + "loadTime:" + loadTime);

    }

    /**
     * Routes web view errors to the same handler the chrome client uses.
     */
    private final WebViewErrorCallBack errorCallback = new WebViewErrorCallBack() {
        @Override
        public void onReceivedWebViewError(int errorCode, String description) {
            handleWebViewError(errorCode, description);
        }
    };

    /**
     * Subclass hooks called from pageLoadCallback after the fragment's own handling and only while
     * the activity is not finishing.
     */
    protected void onPageStartOperation() {
    }

    protected void onPageErrorOperation(int errorCode, String failingUrl) {
    }

    protected void onPageTimeOutOperation() {
    }

    /**
     * Subclasses that override this should hide the loading view themselves or call super, since
     * it is the only finish-time hide.
     */
    protected void onPageFinishOperation() {
        hideLoadingView();
    }

    @Deprecated
    public void tryToLoadUrl() {
        // The common callbacks see the URL before loading starts; buildLoadUri runs twice, so
        // transformUri is called twice for one load.
        callbackHandler.onLoadUrl(buildLoadUri().toString());
        loadUrlInternal(this.getLoadType(), buildLoadUri(), true);
    }

    WubaBrowserInterface.LoadType getLoadType() {
        return WubaBrowserInterface.LoadType.getDefault();
    }

    /**
     * Does nothing without a web view. With a URL, it logs "show", then "loadtime" from the bean's
     * enter time when that is positive, then "init_loadtime" once per attach. Example: onAttach at
     * 1000 and a call at 1800 log "800", and initStartTime becomes -1 so later loads skip it.
     */
    void loadUrlInternal(WubaBrowserInterface.LoadType loadType, WubaUri url, boolean isUseGivenUrl) {
        if (webView == null) {
            return;
        }
        HybridLog.log(TAG, "tryToLoadUrl : " + loadType);
        if (null != url) {
            HybridManager.getInstance().logAction(getActivity(), "web", "show", url.toString());
            long enterTime = pageJumpBean.getEnterTime();
            if (enterTime > 0) {
                long spendTime = System.currentTimeMillis() - enterTime;
                HybridManager.getInstance().logAction(getActivity(), "hybrid", "loadtime", url.toString(), String.valueOf(spendTime));
            }
            if (initStartTime != -1) {
                long spendTime = System.currentTimeMillis() - initStartTime;
                HybridManager.getInstance().logAction(getActivity(), "hybrid", "init_loadtime", url.toString(), String.valueOf(spendTime));
            }
            initStartTime = -1;
            url = new WubaUri(url.toString());
        }
        loadStartTime = System.currentTimeMillis();
        // LATER only shows the loading view without loading anything; any other load type outside
        // these three does nothing.
        switch (loadType) {
            case POST:
                webView.postUrl(url, isUseGivenUrl);
                break;
            case AUTO:
                webView.loadUrl(url, isUseGivenUrl);
                break;
            case LATER:
                webView.showLoadingView(null);
                break;
            default:
                break;
        }
    }

    /**
     * 加载前对uri进行改造的钩子，默认原样返回。
     *
     * @return uri
     */
    WubaUri transformUri(WubaUri uri) {
        return uri;
    }

    /**
     * With no jump bean the URI is built from an empty string and still passes through
     * transformUri.
     */
    private WubaUri buildLoadUri() {
        String url = getJumpUrl();
        return transformUri(new WubaUri(url));
    }

    String getJumpUrl() {
        return getPageJumpBean() == null ? "" : getPageJumpBean().getUrl();
    }

    /**
     * Uses the registered error view when HybridManager has one, otherwise the default view.
     */
    WebErrorView createErrorView() {
        RegisterWebError error = HybridManager.getInstance().getWebError();
        final WebErrorView errorView;
        if (error == null) {
            errorView = new DefaultWebErrorView(getActivity());
        } else {
            errorView = new RegisteredWebErrorView(getActivity(), error);
        }
        View btn = errorView.getDignoseView();
        final Class feedbackActivity = HybridManager.getInstance().getFeedbackActivity();
        // Without a configured feedback activity the diagnose button is hidden, but its listener
        // is still attached.
        if (btn != null) {
            if (feedbackActivity == null) {
                WebLogger.INSTANCE.e("WebView", "Please provide your custom Activity, Config#feedback");
                btn.setVisibility(View.GONE);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), feedbackActivity);
                    // A failure while building the URL is only logged, and the feedback activity
                    // starts without the "url" extra.
                    try {
                        intent.putExtra("url", buildLoadUri().toString());
                    } catch (Exception e) {
                        WebLogger.INSTANCE.e("WebView", "get url failed", e);

                    }
                    startActivity(intent);
                }
            });
        }
        return errorView;
    }

    WebProgressView createProgressView() {
        // Loading type "0" is used when there is no jump bean.
        String loadingType = getPageJumpBean() != null ? getPageJumpBean().getLoadingType() : "0";
        return WebProgressFactory.createProgressView(activityContext, loadingType, progressHelper);
    }

    /**
     * The two modes exclude each other: pull-to-refresh reloads the current URL, while domain tips
     * ("1") installs a header for the page URL in pure scroll mode over a light grey background.
     */
    private void setupPullRefresh() {
        if (getPageJumpBean() != null) {
            if (getPageJumpBean().isSupportPullRefresh()) {
                PullRefreshHeader refreshHeader = new PullRefreshHeader(getActivity());
                webView.setRefreshHeader(refreshHeader);
                webView.setHeaderHeight(60f);
                webView.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        if (getPageJumpBean() != null) {
                            // A missing "webRefresh" log parameter is logged as an empty string; a
                            // non-String value would fail this cast.
                            String from = (String) getPageJumpBean().getLogParamMap().get("webRefresh");
                            if (from == null) from = "";
                            HybridManager.getInstance().logAction(getActivity(), "other", "refresh", from);
                        }
                        webView.loadUrl(webView.getCurrentUrl(), false);
                    }
                });
            } else if ("1".equals(getPageJumpBean().getDomainTips())) {
                DomainTipsHeader domainRefreshHeader = new DomainTipsHeader(getActivity());
                domainRefreshHeader.setUrl(getPageJumpBean().getUrl());
                webView.setRefreshHeader(domainRefreshHeader);
                webView.setHeaderHeight(60f);
                webView.setEnablePureScrollMode(true);
                webView.setEnableOverScrollDrag(true);
                webView.setEnableRefresh(true);
                webView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                webView.setOnMultiPurposeListener(new DomainTipsListener());
            }
        }
    }

    void hideLoadingView() {
        setLoadingVisible(false);
    }

    /**
     * Only pages in pull-refresh mode have a refresh to end; it is re-enabled on both finish and
     * error.
     */
    private void finishPullRefresh() {
        if (getPageJumpBean() != null && getPageJumpBean().isSupportPullRefresh()) {
            webView.setEnableRefresh(true);
            webView.finishRefresh();
        }
    }

    /**
     * True means the web view stepped back in its own history. It steps back only when history
     * exists, the bean does not ask to go back to the root, and the current URL differs from
     * getUrl(); otherwise the web view is destroyed and false is returned.
     */
    boolean handleGoBack() {
        webView.stopLoading();
        if (pageJumpBean == null) {
            if (webView.isShowLoadingView()) {
                webView.hideLoadingView();
            }
            webView.destory();
            return false;
        }
        if (webView.canGoBack() && !pageJumpBean.isBackToRoot() && !webView.getCurrentUrl().equals(webView.getUrl())) {
            webView.goBack();
            return true;
        }
        webView.destory();
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Starts the clock that the first loadUrlInternal reports as init_loadtime.
        initStartTime = System.currentTimeMillis();
        callbackHandler.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackHandler.onCreateBefore(savedInstanceState);

        activityContext = getActivity();
        // The controller map exists before argument parsing so fetchActivatedCtrl and later
        // lookups never see it missing after onCreate.
        actionCtrlMap = new ActionCtrlFetcher(this);
        jumpFailed = !parseArguments(savedInstanceState, getArguments());
        // On failure the activity finishes and the rest of setup, including
        // callbackHandler.onCreate, is skipped.
        if (jumpFailed) {
            getActivity().finish();
            return;
        }
        reportPageClick();

        disableScreenshotIfNeeded();

        initScreenshotHelper();

        Map<String, Object> param = new HashMap<>();
        param.put("isNewFragment", isNewWebFragmentType());
        param.put("CURL", getJumpUrl());

        callbackHandler.onCreate(savedInstanceState, getArguments(), param);
    }

    /**
     * Failures in the callbacks are caught and logged, so an error report cannot crash the page.
     */
    private void handleWebViewError(int errorCode, String description) {
        HybridManager.getInstance().writeLog(CommonWebFragment.class,
                "onReceivedWebViewError()",
                " errorCode=", errorCode, ", message=", description);
        try {
            // Only -106 also dispatches the page error event; every code is forwarded to the
            // common callbacks.
            if (errorCode == -106) {
                // ERR_INTERNET_DISCONNECTED
                HybridManager.getInstance().dispatchEvent(Hybrid.Event.WEB_PAGE_ERROR, (Bundle) null);
            }
            callbackHandler.onReceivedWebViewError(errorCode, description);
        } catch (Exception e) {
            HybridLog.log(TAG, "handleReceivedWebViewError", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a jump bean the fragment shows no view; onActivityCreated then finishes the
        // activity.
        if (pageJumpBean == null) {
            return null;
        }
        // viewReused tells onActivityCreated whether the already-loaded page should be kept
        // instead of reloaded.
        if (enableSwitchDontRefreshUrl()) {
            if (rootView == null) {
                rootView = inflater.inflate(getLayout(), container, false);
                setupViews(rootView);
                viewReused = false;
            } else {
                viewReused = true;
            }
        } else {
            rootView = inflater.inflate(getLayout(), container, false);
            setupViews(rootView);
        }

        callbackHandler.onCreateView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A reused view keeps its loaded page, so the URL is loaded only for a freshly built view.
        if (!viewReused) {
            if (jumpFailed) {
                getActivity().finish();
                return;
            }

            tryToLoadUrl();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are offered in order to face verification, then the chrome client, then the
        // controllers, and the first to claim one ends the dispatch.
        if (requestCode == WBH5FaceVerifySDK.VIDEO_REQUEST) {
            if (WBH5FaceVerifySDK.getInstance().receiveH5FaceVerifyResult(requestCode, resultCode, data)) {
                return;
            }
        }
        if (chromeClient != null) {
            if (chromeClient.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        if (actionCtrlMap != null) actionCtrlMap.onActivityResult(requestCode, resultCode, data, getWubaWebView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callbackHandler.onDestroy();
        // When views are reused, the web view and chrome client are kept; the controllers are
        // always released.
        if (!enableSwitchDontRefreshUrl()) {
            if (chromeClient != null) {
                chromeClient.destroy();
            }
            recycleWebViewOnDestroy();
        }
        if (actionCtrlMap != null) actionCtrlMap.onDestroy();
        if (extendCtrl != null) extendCtrl.release();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbackHandler.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        HybridManager.getInstance().writeLog(CommonWebFragment.class, this, " onPause");
        if (webView != null) {
            webView.onPause();
        }
        callbackHandler.onPause();
        // The page hears its pause event before a finishing activity recycles the web view.
        if (deviceEventCtrl != null) deviceEventCtrl.execPause(getWubaWebView());
        if (isFinishing()) {
            recycleWebViewOnPause();
        }
        if (actionCtrlMap != null) actionCtrlMap.onPause();
        // Unregistering and nulling both fields makes onResume register a fresh listener.
        if (shakeListener != null) {
            sensorManager.unregisterListener(shakeListener);
            // 清空后onResume会重新注册摇一摇监听
            sensorManager = null;
            shakeListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        HybridManager.getInstance().writeLog(CommonWebFragment.class, this, " onResume");
        if (webView != null) {
            webView.onResume();
        }
        if (deviceEventCtrl != null) deviceEventCtrl.execShow(getWubaWebView());
        if (actionCtrlMap != null) actionCtrlMap.onResume();
        // Re-checks privacy and the bean flag on every resume, so the shake listener follows the
        // current settings.
        registerShakeSensor();

        callbackHandler.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Read back in parseArguments as savedScrollY and reapplied after the next page
            // finish.
            outState.putInt("scroll_y", webView.getWubaWebViewScrollY());
        }
    }

    public void recycleWebViewOnPause() {
        if (null != webView) {
            webView.destroyOnPause();
        }
    }

    public void recycleWebViewOnDestroy() {
        if (null != webView) {
            webView.destroyOnDestroy();
        }
    }

    private void reportPageClick() {
        if (pageJumpBean.getDamageAnalysis().isAnalysisEnabled()) {
            reportDamageEvent("click", null);
        }
    }

    /**
     * Does nothing unless damage analysis is enabled. Adds performanceId, logParams and the page
     * URL as "link" unless the params already carry one. Example: {ispre:1} gains all three, while
     * a "load" event keeps its request URL as its link.
     */
    private void reportDamageEvent(String sceneName, Map params) {
        if (pageJumpBean.getDamageAnalysis().isAnalysisEnabled()) {
            JSONObject jsonObject = params == null ? new JSONObject() : new JSONObject(params);
            try {
                jsonObject.put("performanceId", pageJumpBean.getDamageAnalysis().getTraceId());
                if (!jsonObject.has("link")) {
                    jsonObject.put("link", pageJumpBean.getUrl());
                }
                jsonObject.put("logParams", pageJumpBean.getDamageAnalysis().getAnalysisData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventReporter.report(getContext(), "h5damage", sceneName, jsonObject);
        }
    }

    private void registerShakeSensor() {
        // Guest privacy mode or a bean that disables the shake sensor removes any registered
        // listener and stops here.
        if (HybridManager.getInstance().isGuestPrivacy() || (pageJumpBean != null && !pageJumpBean.isUseShakeSensor())) {
            if (sensorManager != null) {
                sensorManager.unregisterListener(shakeListener);
                sensorManager = null;
                shakeListener = null;
            }
            return;
        }

        // Registering only while sensorManager is null stops repeated onResume calls from adding a
        // second listener.
        if (sensorManager == null) {
            sensorManager = (SensorManager) activityContext.getSystemService(Context.SENSOR_SERVICE);
            shakeListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                        float x = event.values[0];
                        float y = event.values[1];
                        float z = event.values[2];
                        // Shakes are ignored until the page has registered for device events.
                        if (deviceEventCtrl == null ) return;
                        // Each axis reading is compared with the controller's sensitivity.
                        // Example: sensitivity 12 and x=15 send a shake event for this sensor
                        // reading.
                        if ((x > deviceEventCtrl.sensitivity || y > deviceEventCtrl.sensitivity || z > deviceEventCtrl.sensitivity)) {
                            deviceEventCtrl.execShake(getWubaWebView());
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };
            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(shakeListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        callbackHandler.onStart();
        // The observer runs only between onStart and onStop, so screenshots taken while the page
        // is hidden are not reported.
        if (screenshotHelper != null) {
            screenshotHelper.start();
        }
    }

    @Override
    public void onStop() {
        // Runs before super.onStop while the activity's finishing state is still available.
        reportPushWebError();
        super.onStop();
        callbackHandler.onStop();
        if (screenshotHelper != null) {
            screenshotHelper.stop();
        }
    }

    private void saveCookies(String url) {
        // Third-party cookies are enabled on the inner web view before HybridManager syncs the
        // login cookie; a sync failure is only logged.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView.getSweetWebView(), true);
        try {
            HybridManager.getInstance().syncLoginCookie(activityContext, url);
        } catch (Exception e) {
            HybridLog.log(TAG, "save cookies to portal.example exception", e);
        }
    }

    /**
     * 拦截特殊scheme并交给ChromeClient处理
     *
     */
    private boolean interceptScheme(WubaWebView webView, String url) {
        if (TextUtils.isEmpty(url)) return false;
        boolean proxyForCallAppSchema = url.startsWith("call-app-method://")
                || url.startsWith("openpartnerapp://") || url.startsWith("wvjbscheme://");
        if (proxyForCallAppSchema) {
            chromeClient.mockAction(webView.getSweetWebView(), url);
        }

        return proxyForCallAppSchema;
    }

    WebResourceResponse loadHtmlCache(String url) {

        // Only URLs that OfflineCache.moveVersionToQuery accepts are served from the HTML cache,
        // as text/html; all others return null.
        WubaUri wubaUri = new WubaUri(url);
        if (!OfflineCache.moveVersionToQuery(wubaUri)) {
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "onLoadHtmlCache()", "is not cache uri");
            return null;
        }
        return HtmlCacheLoader.loadResponse(this.getActivity(), wubaUri, "text/html");
    }

    private void initScreenshotHelper() {
        if (getActivity() == null) return;
        this.screenshotHelper = new ScreenshotObserver(getActivity());
        screenshotHelper.setListener(new ScreenshotObserver.OnScreenshotListener() {
            @Override
            public void onScreenshot(String path) {
                // The screenshot path is not used; the page is only told that a screenshot
                // happened, if it registered for device events.
                if (deviceEventCtrl != null)
                    deviceEventCtrl.execScreenShotSuccess(getWubaWebView());
            }
        });
    }

    private void disableScreenshotIfNeeded() {
        try {
            // FLAG_SECURE is added only when the bean asks for it; any exception is ignored so the
            // page still opens.
            if (pageJumpBean != null && pageJumpBean.isDisableScreenshot() && getActivity() != null) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {

        }
    }

    private void handlePushIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        intent.getStringExtra("pushId");
        intent.getStringExtra("cateid");
        intent.getStringExtra("pushsource");
    }
}
