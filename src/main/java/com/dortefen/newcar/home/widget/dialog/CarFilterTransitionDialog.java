/*
 * Places a transparent, full-width dialog window directly below a target view and stretches it
 * down toward the bottom of the screen. configWindow reads targetView's measured height and
 * on-screen position, so call it only after that view has been laid out. It then edits the
 * window's layout parameters and applies them in a single setAttributes call.
 */
package com.dortefen.newcar.home.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dortefen.newcar.base.utils.ScreenUtils;

public class CarFilterTransitionDialog extends Dialog {

    /**
     * Kept for the content-view lookup in configWindow. That branch casts it to Activity, so the
     * dialog needs an Activity context whenever that path runs.
     */
    private Context mContext;

    public CarFilterTransitionDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public void configWindow(View targetView) {
        // A zero offset puts the window's top exactly at targetView's bottom edge.
        configWindow(targetView, 0);
    }

    public void configWindow(View targetView, int offsetHeight) {
        Window window = getWindow();

        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        WindowManager.LayoutParams params = window.getAttributes();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Assigning the field replaces any flags already set. FLAG_NOT_TOUCH_MODAL lets touches
        // outside this window reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        // With top-left gravity, params.x and params.y act as absolute offsets from the screen's
        // top-left corner.
        window.setGravity(Gravity.LEFT | Gravity.TOP);

        // Example: a target at screen y 200 with measured height 100 and offsetHeight 20 gives
        // translateY 120, so the window top lands at 320.
        int translateY = offsetHeight + targetView.getMeasuredHeight();
        int[] positionOfTargetview = new int[2];
        targetView.getLocationOnScreen(positionOfTargetview);
        positionOfTargetview[1] += translateY;

        params.x = 0;
        params.y = positionOfTargetview[1];

        Display display = window.getWindowManager().getDefaultDisplay();

        String brand = Build.BRAND;
        String model = Build.MODEL;
        // For one device brand and a fixed list of model strings, the height is the display height
        // minus the window top, minus 10, minus translateY again. With the numbers above and a
        // 1920 display, that is 1920-320-10-120 = 1470.
        if ("meizu".equalsIgnoreCase(brand)
                && (model.contains("M35") || model.equalsIgnoreCase("MX4") || "MX3".equalsIgnoreCase(model) || "MX2".equalsIgnoreCase(model)
                || "m1".equalsIgnoreCase(model) || "M045".equalsIgnoreCase(model) || "M040".equalsIgnoreCase(model) || "M463C".equalsIgnoreCase(model))) {
            params.height = display.getHeight() - positionOfTargetview[1] - 10 - translateY;
        } else {
            int statusHeight = 0;
            // The bottom is taken as content height plus the value from
            // ScreenUtils.getStatusHeight, treated as a screen coordinate. Example: content 1800,
            // status 60 and window top 320 give a height of 1540.
            View contentView = ((Activity) mContext).findViewById(android.R.id.content);
            if (contentView != null) {
                statusHeight = ScreenUtils.getStatusHeight(mContext);
                params.height = contentView.getHeight() + statusHeight - positionOfTargetview[1];
            } else {
                // Without a content view, the window runs from its top to the display height.
                params.height = display.getHeight() - positionOfTargetview[1];
            }
        }

        // None of the edits above take effect until the attributes are written back here.
        window.setAttributes(params);
    }
}
