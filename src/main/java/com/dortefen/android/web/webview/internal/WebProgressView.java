package com.dortefen.android.web.webview.internal;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading view of a web page, wrapping the view that shows it.
 */
public abstract class WebProgressView {

    private final View view;

    public WebProgressView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setVisibility(int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
            onVisibleChange(visibility);
        }
    }

    public int getVisibility() {
        return view.getVisibility();
    }

    /**
     * @param progress 0..100
     */
    public void changeProgress(int progress) {
        if (view instanceof ProgressBar) {
            ((ProgressBar) view).setProgress(progress);
        }
    }

    /**
     * Called after the view is shown or hidden.
     */
    public void onVisibleChange(int visibleState) {
    }

    /**
     * @return the view that shows the loading message, or null when there is none
     */
    public abstract TextView getTitleTextView();
}
