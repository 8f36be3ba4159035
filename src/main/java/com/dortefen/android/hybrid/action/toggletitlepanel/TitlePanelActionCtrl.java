/*
 * Shows or hides the page's title bar and switches the status bar between immersive and normal
 * mode. dealActionInUIThread records keep_through, sets the status bar mode, then animates the
 * title bar. Each page load start calls resetTitlePanel, which restores normal mode and a visible
 * title bar unless the last action set keep_through.
 */
package com.dortefen.android.hybrid.action.toggletitlepanel;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.CommonWebFragment;
import com.dortefen.android.hybrid.external.ICompatTitleBarView;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.WubaWebView;

public class TitlePanelActionCtrl extends RegisteredActionCtrl<ToggleTitlePanelBean> {

    private ICompatTitleBarView titleBar;
    private RelativeLayout fakeTitleBar;
    private CommonWebDelegate delegate;
    /**
     * Carries the last action's keep_through into later page load starts.
     */
    private boolean keepThrough;

    public TitlePanelActionCtrl(CommonWebDelegate delegate) {
        super(delegate);
        this.titleBar = delegate.getTitlebarHolder();
        this.fakeTitleBar = delegate.getFakeTitlebarHolder();
        this.titleBar.setFakeTitle(delegate.getFakeTitlebarHolder());
        // This cast, like those in applyStatusBarMode, needs the delegate's fragment to be a
        // CommonWebFragment.
        this.titleBar.setWebView(((CommonWebFragment) delegate.getFragment()).getWubaWebView());
        this.delegate = delegate;
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return TitlePanelActionParser.class;
    }

    @Override
    public void onWebPageLoadStart() {
        super.onWebPageLoadStart();
        resetTitlePanel();
    }

    /**
     * 设置状态栏样式，沉浸式/非沉浸式
     *
     * @param delegate
     * @param immersive 沉浸式
     */
    private void applyStatusBarMode(CommonWebDelegate delegate, boolean immersive) {
        Window window = ((CommonWebFragment) delegate.getFragment()).getActivity().getWindow();
        // The translucent status flag is set only for immersive mode below Lollipop and is cleared
        // otherwise, so leaving immersive mode removes it.
        if (immersive && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        if (immersive) {
            // Stable fullscreen layout lets the web content draw under the status bar; from
            // Android M on, the light status bar flag makes its icons dark.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (sdkVersion >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // 重新布局内容区域
        ((CommonWebFragment) delegate.getFragment()).getActivity().getWindow().findViewById(android.R.id.content).requestLayout();
    }

    @Override
    public void dealActionInUIThread(ToggleTitlePanelBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webLoad) {
        if (bean == null) {
            return;
        }
        keepThrough = bean.isKeepThrough();
        final boolean cmdShow = "show".equals(bean.getCmd());
        // 隐藏且包含状态栏时使用沉浸式
        final boolean cmdHide = !cmdShow && bean.isContainStatusBar();
        applyStatusBarMode(delegate, cmdHide);
        this.animateTitle(bean);
    }

    private void animateTitle(ToggleTitlePanelBean bean) {
        final boolean cmdShow = "show".equals(bean.getCmd());
        // Falls back to 300 ms when duration is missing (parseInt throws on null), not a number,
        // or outside 0 to 2000; "5000" becomes 300, "0" stays 0.
        int duration = 300;
        try {
            duration = Integer.parseInt(bean.getDuration());
            if (duration < 0 || duration > 2000) {
                duration = 300;
            }
        } catch (Exception e) {
            WebLogger.INSTANCE.d("TitleBarSwitchCtrl", "format-error", e);
        }

        if (titleBar == null) {
            return;
        }
        if (cmdShow) {
            titleBar.showTitle(duration);
        } else {
            titleBar.hideTitle(duration);
        }
    }

    /**
     * 重置标题栏样式，在onWebPageLoadStart时调用此方法
     * 可见性，状态栏样式
     */
    public void resetTitlePanel() {
        // With keep_through set, page loads keep the last action's title and status bar state.
        if (keepThrough) {
            return;
        }
        applyStatusBarMode(delegate, false);
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }
        if (fakeTitleBar != null) {
            fakeTitleBar.setVisibility(View.VISIBLE);
        }
    }

}
