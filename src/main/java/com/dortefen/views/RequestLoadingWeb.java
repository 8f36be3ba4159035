/*
 * Adds a spinner and an error label into the given container and switches between three states by
 * visibility. In loading, the container and spinner show and the label is hidden. In error, the
 * container and label show and the spinner is hidden. In normal, the container is hidden. A tap on
 * the label calls the retry listener. The helper starts in the normal state.
 */
package com.dortefen.views;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading and error states over a page's content, inside the given container: a spinner while
 * loading, a message to tap for a retry after an error, hidden otherwise.
 */
public class RequestLoadingWeb {
    private final View mLoadingView;
    private final ProgressBar mProgressBar;
    private final TextView mErrorText;

    public RequestLoadingWeb(View loadingView, final View.OnClickListener retryListener) {
        mLoadingView = loadingView;
        mProgressBar = new ProgressBar(loadingView.getContext());
        mErrorText = new TextView(loadingView.getContext());
        mErrorText.setGravity(Gravity.CENTER);
        // If the view is not a ViewGroup, the spinner and label are never attached. The state
        // methods still set their visibility, but they never appear.
        if (loadingView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) loadingView;
            // The centre gravity comes from FrameLayout.LayoutParams, so it takes effect when the
            // container is a FrameLayout.
            group.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            group.addView(mErrorText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null retry listener, taps on the label do nothing.
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
        statuesToNormal();
    }

    public void statuesToInLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mErrorText.setVisibility(View.GONE);
    }

    public void statuesToError(String message) {
        mLoadingView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        // The tap-to-retry suffix is always added to the message. A null message is shown as the
        // text "null" followed by that suffix.
        mErrorText.setText(message + "，点击重试");
        mErrorText.setVisibility(View.VISIBLE);
    }

    public void statuesToNormal() {
        // Only the container is hidden. Each of the other two states sets the spinner and label
        // visibility itself, so they show correctly whichever state came before.
        mLoadingView.setVisibility(View.GONE);
    }
}
