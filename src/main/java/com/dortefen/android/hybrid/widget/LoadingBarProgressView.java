/*
 * Shows page load progress on a progress bar, either the wrapped view itself or its child with the
 * loading bar id, and offers no title text view.
 */
package com.dortefen.android.hybrid.widget;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.android.web.webview.internal.WebProgressView;

/**
 * The thin progress bar at the top of a page, the default loading view.
 */
public class LoadingBarProgressView extends WebProgressView {

    public LoadingBarProgressView(View view) {
        super(view);
    }

    @Override
    public void changeProgress(int progress) {
        View view = getView();
        // The wrapped view may be the bar or a layout holding it; when neither yields a bar,
        // progress updates are ignored.
        ProgressBar bar = view instanceof ProgressBar ? (ProgressBar) view
                : (ProgressBar) view.findViewById(com.dortefen.android.hybrid.R.id.hybrid_loading_bar);
        if (bar != null) {
            bar.setProgress(progress);
        }
    }

    @Override
    public TextView getTitleTextView() {
        return null;
    }
}
