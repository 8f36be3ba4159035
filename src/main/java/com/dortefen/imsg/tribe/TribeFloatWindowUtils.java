/*
 * Manages a floating back button over an activity's content view: needShowFloatWindow reads a JSON
 * protocol string, showWindow adds one tagged TextView to android.R.id.content, and dismissWindow
 * finds it by that tag and removes it. The tag ties the two calls together and keeps showWindow
 * from adding a second button. Tapping the button finishes the activity.
 */
package com.dortefen.imsg.tribe;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.imsg.utils.ScreenUtils;

import org.json.JSONObject;

/**
 * 从部落进入的会话页上显示的“返回部落”悬浮按钮：由跳转协议中的 show_float_window 决定是否显示，点击回到部落
 */
public class TribeFloatWindowUtils {

    /**
     * Marks the button view so both showWindow and dismissWindow can find it in the content view.
     */
    private static final String WINDOW_TAG = "tribe_float_window";

    public static boolean needShowFloatWindow(String protocol) {
        if (TextUtils.isEmpty(protocol)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(protocol);
            String show = json.optString("show_float_window");
            // Only the strings 1 or true enable it; optString turns a JSON boolean true into true,
            // so that works too, while any other value or invalid JSON gives false.
            return "1".equals(show) || "true".equals(show);
        } catch (Exception e) {
            return false;
        }
    }

    public static void showWindow(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Returns early when the button is already present, so repeated calls leave one button.
        if (content == null || content.findViewWithTag(WINDOW_TAG) != null) {
            return;
        }
        TextView window = new TextView(activity);
        window.setTag(WINDOW_TAG);
        window.setText("返回部落");
        window.setTextColor(Color.WHITE);
        window.setTextSize(13);
        // Vertical padding is half the horizontal; 30px horizontally gives 15px top and bottom.
        int padding = ScreenUtils.dip2px(activity, 10);
        window.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC333333"));
        background.setCornerRadius(ScreenUtils.dip2px(activity, 16));
        window.setBackground(background);
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // Anchored to the right edge at mid height, with a right margin keeping it off the edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        params.rightMargin = ScreenUtils.dip2px(activity, 12);
        content.addView(window, params);
    }

    public static void dismissWindow(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // With no content view nothing is looked up or removed.
        View window = content == null ? null : content.findViewWithTag(WINDOW_TAG);
        if (window != null) {
            content.removeView(window);
        }
    }
}
