/*
 * Static helpers for chat card views: building a small gray rounded label TextView, making a
 * rounded solid-color rectangle drawable, and opening a URL with a title through the router's core
 * common page. All sizes are given in dp and converted to pixels with the application context, so
 * they do not depend on the Context passed in.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.commons.AppEnv;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wbrouter.core.bean.RoutePacket;

public class IMCardUtils {

    /**
     * 获取名片标签视图
     */
    public static TextView obtainLabelView(Context context, String labelText) {
        // setTextSize(12) is in sp, and the label stays on one line, ending in an ellipsis when
        // the text is too long.
        TextView tv_label = new TextView(context);
        tv_label.setTextSize(12);
        tv_label.setTextColor(Color.parseColor("#333333"));
        tv_label.setSingleLine();
        tv_label.setEllipsize(TextUtils.TruncateAt.END);
        tv_label.setLines(1);

        // Margin params carry the 6dp right margin, so labels placed side by side sit 6dp apart.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = px(6);
        tv_label.setPadding(px(5), px(2), px(5), px(2));
        tv_label.setLayoutParams(layoutParams);
        tv_label.setText(labelText);
        tv_label.setBackground(createRoundDrawable(2, Color.parseColor("#f5f5f5")));
        return tv_label;
    }

    private static int px(int dp) {
        return ScreenUtils.dip2px(AppEnv.mAppContext, dp);
    }

    /**
     * roundCorner is in dp, so a value of 2 becomes px(2) for the corner radius; the fill is one
     * color for every state.
     */
    public static Drawable createRoundDrawable(int roundCorner, int backgroundColorInt) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(px(roundCorner));
        ColorStateList backgroundColor = ColorStateList.valueOf(backgroundColorInt);
        drawable.setColor(backgroundColor);
        return drawable;
    }


    /**
     * Builds the same core/common route packet that IMRichHelper.onHandCommon builds as its
     * fallback.
     */
    public static void jumpH5page(Context context, String title, String url) {
        RoutePacket routePacket = new RoutePacket();
        routePacket.setTradeLine("core").setPageType("common").putParameter("title", title).putParameter("url", url);
        WBRouter.navigation(context, routePacket);
    }
}
