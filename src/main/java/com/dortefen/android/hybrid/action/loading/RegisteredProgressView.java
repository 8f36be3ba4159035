/*
 * Adapts a registered RegisterWebProgress to WebProgressView. The view comes from its
 * onCreateView, and each progress change is forwarded to it after the base class handles it.
 */
package com.dortefen.android.hybrid.action.loading;

import android.content.Context;
import android.widget.TextView;

import com.dortefen.android.hybrid.external.RegisterWebProgress;
import com.dortefen.android.web.webview.internal.WebProgressView;

public class RegisteredProgressView extends WebProgressView {
    private RegisterWebProgress progress;

    public RegisteredProgressView(Context context, RegisterWebProgress progress) {
        super(progress.onCreateView(context));
        this.progress = progress;
    }

    @Override
    public void changeProgress(int progress) {
        super.changeProgress(progress);
        this.progress.onProgressChanged(progress);
    }

    @Override
    public TextView getTitleTextView() {
        // No title text view is exposed.
        return null;
    }

}
