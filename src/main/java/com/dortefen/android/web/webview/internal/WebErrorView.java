package com.dortefen.android.web.webview.internal;

import android.view.View;

/**
 * The error page of a web view, wrapping the view that shows it. A click on getErrView retries.
 */
public abstract class WebErrorView {

    public interface OnErrorClickListener {
        /**
         * @return true when the click was handled and no retry should follow
         */
        boolean onClick(View view);
    }

    private final View view;
    private OnErrorClickListener onErrorClickListener;

    public WebErrorView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /**
     * The view whose click retries the load; the whole page by default.
     */
    public View getErrView() {
        return view;
    }

    /**
     * The view that opens the feedback page, or null.
     */
    public View getDignoseView() {
        return null;
    }

    public OnErrorClickListener getOnErrorClickListener() {
        return onErrorClickListener;
    }

    public void setOnErrorClickListener(OnErrorClickListener listener) {
        this.onErrorClickListener = listener;
    }

    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    public int getVisibility() {
        return view.getVisibility();
    }

    /**
     * Shows why the page failed; null values keep the view's default text.
     */
    public void setErrorMessage(String message, String errorCode) {
    }
}
