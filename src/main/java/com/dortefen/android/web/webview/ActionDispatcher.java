package com.dortefen.android.web.webview;

/**
 * Receives the action strings that a page sends over the JS bridge.
 */
public interface ActionDispatcher {
    void handleReceivedAction(String action);
}
