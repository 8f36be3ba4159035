/*
 * Builds an image-code dialog in code: a title, a text field beside the code image and a loading
 * icon, a hidden error line, and cancel and confirm buttons. The dialog only owns the views, and
 * hands every button or image tap to one ActionListener. That listener fetches images and checks
 * codes, then calls setLoading, setCodeImage, showLoadFailed and showError to update the views.
 * The loadFailed flag decides whether an image tap asks for onReload or onRefresh, and every
 * listener call passes null.
 */
package com.dortefen.loginsdk.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks for the image code that the server wants after failed logins. A tap on the image fetches a
 * new one (onRefresh), a tap after a failed load retries (onReload).
 */
public class LoginAuthenticationDialog extends Dialog {

    /**
     * Callbacks for the dialog's taps; this class always passes null as the argument.
     */
    public interface ActionListener {
        void onConfirm(Object obj);

        void onCancel(Object obj);

        void onReload(Object obj);

        void onRefresh(Object obj);
    }

    private final TextView titleView;
    private final ImageView codeImage;
    private final ImageView loadingView;
    private final EditText input;
    private final TextView errorView;
    private ActionListener listener;
    /**
     * Only showLoadFailed sets this flag, and setCodeImage does not clear it. Image taps keep
     * asking for onReload until showLoadFailed(false) is called.
     */
    private boolean loadFailed;

    public LoginAuthenticationDialog(Activity activity) {
        super(activity);
        // Sizes are given in dp and converted to pixels for the current display; e.g. 16 dp is 32
        // px at density 2.0.
        int padding = dp(16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        root.addView(titleView);

        LinearLayout codeRow = new LinearLayout(activity);
        codeRow.setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(activity);
        input.setHint("请输入图片验证码");
        input.setSingleLine();
        // Width 0 with weight 1 gives the input all the row width left after the fixed 100×40 dp
        // image and the 24 dp loading icon.
        codeRow.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        codeImage = new ImageView(activity);
        codeImage.setContentDescription("图片验证码");
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set.
                if (listener != null) {
                    if (loadFailed) {
                        listener.onReload(null);
                    } else {
                        listener.onRefresh(null);
                    }
                }
            }
        });
        codeRow.addView(codeImage, new LinearLayout.LayoutParams(dp(100), dp(40)));
        loadingView = new ImageView(activity);
        // A built-in platform icon serves as the spinner, and it turns only when setLoading gets
        // an animation.
        loadingView.setImageResource(android.R.drawable.ic_popup_sync);
        loadingView.setVisibility(View.GONE);
        codeRow.addView(loadingView, new LinearLayout.LayoutParams(dp(24), dp(24)));
        root.addView(codeRow);

        errorView = new TextView(activity);
        errorView.setTextColor(Color.parseColor("#FF552E"));
        // Stays hidden until showError gets true together with a non-empty message.
        errorView.setVisibility(View.GONE);
        root.addView(errorView);

        LinearLayout buttons = new LinearLayout(activity);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, padding, 0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(null);
                }
            }
        });
        TextView confirm = new TextView(activity);
        confirm.setText("确定");
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(Color.parseColor("#FF552E"));
        confirm.setPadding(0, padding, 0, 0);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(null);
                }
            }
        });
        // Equal weights split the button row into two halves.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        // Touches outside do not close the dialog; only code or the back key dismisses it.
        setCanceledOnTouchOutside(false);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    /**
     * Leading and trailing spaces are dropped, and an empty field gives "".
     */
    public String getInputCode() {
        return input.getText().toString().trim();
    }

    /**
     * Clears the input and the error before the dialog shows again.
     */
    public void prepareToShow() {
        // Also resets the error text and hides the error line.
        input.setText("");
        showError(false, null);
    }

    /**
     * Shown again after the page came back: the old image code is no longer valid.
     */
    public void resumeDialog() {
        // Does nothing without a listener. It asks for a fresh image through onRefresh even after
        // a failed load, because loadFailed is not read here.
        if (listener != null) {
            listener.onRefresh(null);
        }
    }

    public void showError(boolean show, String message) {
        errorView.setText(message);
        // The text is set even when the line is hidden, and a null or empty message hides the line
        // whatever show is.
        errorView.setVisibility(show && !TextUtils.isEmpty(message) ? View.VISIBLE : View.GONE);
    }

    public void setLoading(Animation animation, boolean loading) {
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
            // With a null animation the static icon is still shown.
            if (animation != null) {
                loadingView.startAnimation(animation);
            }
        } else {
            // clearAnimation stops any running animation before the icon is hidden.
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    public void setCodeImage(Bitmap bitmap) {
        codeImage.setImageBitmap(bitmap);
    }

    /**
     * Only a failure clears the image and shows the retry message. Passing false just resets the
     * flag and leaves the image and the error line as they are.
     */
    public void showLoadFailed(boolean failed) {
        loadFailed = failed;
        if (failed) {
            codeImage.setImageDrawable(null);
            showError(true, "图片加载失败，点击重试");
        }
    }

    private int dp(int value) {
        // Converts using the display metrics of the dialog's context.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
