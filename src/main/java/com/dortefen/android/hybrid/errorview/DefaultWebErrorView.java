/*
 * Inflates the built-in error layout and fills its message line. The layout's own text is kept as
 * the fallback for an empty message, and an error code, when given, is appended in brackets.
 */
package com.dortefen.android.hybrid.errorview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dortefen.android.hybrid.R;
import com.dortefen.android.web.webview.internal.WebErrorView;

/**
 * The built-in error page: a message that retries the load when tapped, and a feedback link.
 */
public class DefaultWebErrorView extends WebErrorView {

    private final TextView messageView;
    private final String defaultMessage;

    public DefaultWebErrorView(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.hybrid_web_error_view, null));
        messageView = getView().findViewById(R.id.hybrid_error_message);
        // This is read once at construction, before any setErrorMessage call replaces the text, so
        // it keeps the layout's original message.
        defaultMessage = messageView.getText().toString();
    }

    @Override
    public View getDignoseView() {
        return getView().findViewById(R.id.hybrid_error_diagnose);
    }

    @Override
    public void setErrorMessage(String message, String errorCode) {
        String text = TextUtils.isEmpty(message) ? defaultMessage : message;
        if (!TextUtils.isEmpty(errorCode)) {
            // For example, an empty message with code 404 shows the default text followed by
            // （404）.
            text = text + "（" + errorCode + "）";
        }
        messageView.setText(text);
    }
}
