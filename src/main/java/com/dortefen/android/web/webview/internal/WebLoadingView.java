/*
 * Moves a page's progress view and error view between the loading, waiting, error and normal
 * states, and runs a timeout on the main looper while a load is in progress. Each status method
 * hides the view that does not belong to its state. Loading starts the timer, and waiting, normal
 * and error stop it, so the TimeOutListener hears only of a load that no other status call ended
 * within timeoutMs. After recycle no timer starts again.
 */
package com.dortefen.android.web.webview.internal;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Switches a page between its loading, error and normal (content) states. While loading, a
 * timer runs; when it fires before the page finished, the TimeOutListener is told.
 */
public class WebLoadingView {

    public interface TimeOutListener {
        void onTimeOut();
    }

    private static final long DEFAULT_TIMEOUT_MS = 20000L;

    private final TimeOutListener timeOutListener;
    private final WebProgressView progressView;
    private final WebErrorView errorView;
    /**
     * Because the handler posts to the main looper, the timeout runs on the UI thread whichever
     * thread started it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showLoadingView = true;
    private boolean timeoutEnabled = true;
    private long timeoutMs = DEFAULT_TIMEOUT_MS;
    private boolean recycled;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again here so that nothing reaches the listener once the view is recycled.
            if (!recycled && timeOutListener != null) {
                timeOutListener.onTimeOut();
            }
        }
    };

    public WebLoadingView(TimeOutListener timeOutListener, WebProgressView progressView, WebErrorView errorView) {
        this.timeOutListener = timeOutListener;
        this.progressView = progressView;
        this.errorView = errorView;
    }

    public void setShowLoadingView(boolean show) {
        this.showLoadingView = show;
    }

    public boolean isShowLoadingView() {
        // Reads the real visibility of the progress view, not the showLoadingView flag.
        return progressView.getVisibility() == View.VISIBLE;
    }

    public boolean isShowErrorView() {
        return errorView.getVisibility() == View.VISIBLE;
    }

    public void statusToInLoading(String message) {
        errorView.setVisibility(View.GONE);
        // When showLoadingView is off, the progress view stays as it is but the timeout still
        // starts.
        if (showLoadingView) {
            setTitle(message);
            progressView.setVisibility(View.VISIBLE);
        }
        startTimer();
    }

    /**
     * Loading that waits for something other than the page, so no timeout runs.
     */
    public void statusToInWaiting(String message) {
        stopTimer();
        errorView.setVisibility(View.GONE);
        setTitle(message);
        progressView.setVisibility(View.VISIBLE);
    }

    public void statusToNormal() {
        stopTimer();
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public void statusToError(String message, String errorCode) {
        stopTimer();
        progressView.setVisibility(View.GONE);
        errorView.setErrorMessage(message, errorCode);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * A retry tapped without network: the error page stays.
     */
    public void statusFromProgressToError() {
        statusToError(null, null);
    }

    public void changeProgress(int progress) {
        progressView.changeProgress(progress);
    }

    public void disableRequestTimeOut() {
        timeoutEnabled = false;
        stopTimer();
    }

    public void setRequestTimeoutMs(long requestTimeoutMs) {
        // Zero or negative values are ignored, and a new value applies from the next startTimer.
        if (requestTimeoutMs > 0) {
            this.timeoutMs = requestTimeoutMs;
        }
    }

    public void recycle() {
        recycled = true;
        stopTimer();
    }

    private void setTitle(String message) {
        TextView title = progressView.getTitleTextView();
        // An empty message keeps the title text already shown.
        if (title != null && !TextUtils.isEmpty(message)) {
            title.setText(message);
        }
    }

    private void startTimer() {
        // Removing first means a repeated loading call restarts the countdown instead of queuing a
        // second one.
        stopTimer();
        if (timeoutEnabled && !recycled) {
            handler.postDelayed(timeoutRunnable, timeoutMs);
        }
    }

    private void stopTimer() {
        handler.removeCallbacks(timeoutRunnable);
    }
}
