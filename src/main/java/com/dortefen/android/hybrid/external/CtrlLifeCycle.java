package com.dortefen.android.hybrid.external;

/**
 * Page lifecycle events handed to action controllers.
 */
public interface CtrlLifeCycle {
    void onDestroy();

    void onPause();

    void onResume();
}
