/*
 * Shows toasts built from the newcar_filter_toast_view layout, whose text_view holds the message.
 * An instance keeps one configured Toast placed near the top of the screen; setMessage can change
 * its text before show. showToast instead builds and shows a one-off centered toast in a single
 * call.
 */
package com.dortefen.newcar.commonlib.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.newcar.commonlib.R;

public class NewCarToastUtils {

    Toast toast;
    private final View mView;

    public NewCarToastUtils(Context context, CharSequence text, int duration) {
        mView = LayoutInflater.from(context).inflate(R.layout.newcar_filter_toast_view, null);
        // setMessage reads mView, so the layout must be inflated before this call.
        setMessage(text);
        toast = new Toast(context);
        toast.setDuration(duration);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = windowManager.getDefaultDisplay().getHeight();
        // The vertical offset is a third of the display height, e.g. a 1920 px display puts the
        // toast 640 px below the top edge.
        toast.setGravity(Gravity.TOP, 0, height / 3);
        toast.setView(mView);
    }

    public static NewCarToastUtils makeText(Context context, CharSequence text, int duration) {
        return new NewCarToastUtils(context, text, duration);
    }

    public void setMessage(CharSequence s) {
        TextView tv = (TextView) mView.findViewById(R.id.text_view);
        tv.setText(s);
    }

    public void show() {
        if (null != toast) {
            toast.show();
        }
    }

    /**
     * 中间弹出toast
     */
    public static void showToast(Context context, CharSequence text, int duration) {
        // A new view and toast are created on each call, and nothing is kept for later updates.
        Toast toast = new Toast(context);
        View mView = LayoutInflater.from(context).inflate(R.layout.newcar_filter_toast_view, null);
        TextView tv = (TextView) mView.findViewById(R.id.text_view);
        tv.setText(text);
        toast.setView(mView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.show();
    }

}
