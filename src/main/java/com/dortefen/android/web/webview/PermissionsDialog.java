/*
 * A dialog built in code that names one permission kind, explains it is needed, and offers cancel
 * and settings buttons. The chosen style supplies the label used in both the title and the
 * message. Clicks go to the OnClickListener when one is set; otherwise either button just closes
 * the dialog. It cannot be closed by touching outside it.
 */
package com.dortefen.android.web.webview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Explains a denied permission and offers to open the app's settings page.
 */
public class PermissionsDialog extends Dialog {

    /**
     * Each label is joined into the title and message text in onCreate.
     */
    public enum PermissionsStyle {
        CAMERA("相机"), STORAGE("存储"), LOCATION("位置"), CONTACTS("通讯录"), PHONE("电话"), SMS("短信"),
        MICAROPHONE("麦克风");

        /**
         * The display name shown to the user for this permission kind.
         */
        final String label;

        PermissionsStyle(String label) {
            this.label = label;
        }
    }

    public interface OnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    private final PermissionsStyle style;
    private OnClickListener listener;

    public PermissionsDialog(Activity activity, PermissionsStyle style) {
        super(activity);
        // A null style falls back to CAMERA, so onCreate always has a label.
        this.style = style == null ? PermissionsStyle.CAMERA : style;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * The whole layout is created here, so a style or listener set after the dialog is first shown
     * does not change the built views' text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = dp(20);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(getContext());
        title.setText("需要" + style.label + "权限");
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView message = new TextView(getContext());
        message.setText("请在设置中打开" + style.label + "权限，以便正常使用此功能");
        message.setTextColor(Color.parseColor("#666666"));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Half the outer padding above and below the message, e.g. 10 dp at the default 20 dp.
        message.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(message);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button negative = new Button(getContext());
        negative.setText("取消");
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is set the dialog stays open; closing it is then up to the
                // listener.
                if (listener != null) {
                    listener.onNegativeClick();
                } else {
                    dismiss();
                }
            }
        });
        Button positive = new Button(getContext());
        positive.setText("去设置");
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the cancel button: with a listener, dismissing is left to it.
                if (listener != null) {
                    listener.onPositiveClick();
                } else {
                    dismiss();
                }
            }
        });
        // Zero width with weight 1 for both buttons splits the row into equal halves.
        buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        // Only outside touches are ignored; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Converts dp to pixels for the current screen density, truncating: 20 dp at density 1.5 gives
     * 30 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
