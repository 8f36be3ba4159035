/*
 * Applies a page's status bar request to the fragment's activity window. It picks dark or light
 * status bar text from the mode and parses the color with a fallback. It then makes the window
 * draw its own status bar background and sets the text mode and color.
 */
package com.dortefen.android.hybrid.action.setstatusbar;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.StatusBarFontCompat;
import com.dortefen.android.hybrid.StatusBarFontHelper;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * 设置状态栏颜色
 */
public class SetStatusBarAction extends ActionCtrl<CommonStatusBarBean> {

    private Fragment fragment;

    public SetStatusBarAction(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dealActionInUIThread(CommonStatusBarBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        if(actionBean == null){
            return;
        }
        String mode = actionBean.getMode();
        // Only the exact string dark selects dark text; light, null or any other value selects
        // light text.
        boolean isDarkFont = "dark".equals(mode);
        // fallback color when the given color can't be parsed
        int color = isDarkFont ? Color.WHITE : Color.BLACK;
        try {
            // For example #aa000000 parses to a translucent black; a null or malformed value
            // throws and keeps the fallback, which is white behind dark text or black behind light
            // text.
            color = Color.parseColor(actionBean.getColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(fragment.getActivity() == null){
            return;
        }
        Window window = fragment.getActivity().getWindow();
        // The translucent flag must be cleared and the system bar backgrounds flag set, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int visibility = window.getDecorView().getSystemUiVisibility();
            // The light status bar flag makes the status bar icons dark, so it is set for dark
            // text and cleared otherwise.
            visibility = isDarkFont ? visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : visibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            //设置状态栏字体颜色
            window.getDecorView().setSystemUiVisibility(visibility);
        }
        //设置状态栏颜色
        window.setStatusBarColor(color);
        // The same dark or light choice is also passed to both helper classes after the platform
        // flags are set.
        StatusBarFontHelper.setDarkFont(fragment.getActivity(), isDarkFont);
        StatusBarFontCompat.setDarkFont(fragment.getActivity(), isDarkFont);
    }

    @Override
    public Class getActionParserClass(String action) {
        return SetStatusBarParser.class;
    }

}
