package com.dortefen.android.hybrid.errorview;

import android.content.Context;

import com.dortefen.android.hybrid.external.RegisterWebError;
import com.dortefen.android.web.webview.internal.WebErrorView;

/**
 * An error page made by the host's RegisterWebError; a tap on it retries.
 */
public class RegisteredWebErrorView extends WebErrorView {

    public RegisteredWebErrorView(Context context, RegisterWebError error) {
        super(error.onCreateView(context));
    }
}
