package com.dortefen.android.hybrid.external;

/**
 * Page loading events handed to action controllers.
 */
public interface IWebPageStateHandler {
    void onShouldOverrideUrlLoading();

    void onWebPageLoadFinish();

    void onWebPageLoadStart();
}
