/*
 * Lets a fragment host implement one onResult method and still act as a LoginResultListener: both
 * listener methods forward code, message and loading views to onResult.
 */
package com.dortefen.loginsdk.internal;

import com.dortefen.loginsdk.views.base.RequestLoadingView;

/**
 * The activity that hosts the login fragments: 0 success, 1 failure, 2 closed.
 */
public interface FragmentCallback extends LoginResultListener {

    void onResult(int code, String msg, RequestLoadingView... loadView);

    @Override
    default void onLoginResult(int code, String msg, RequestLoadingView... loadingViews) {
        onResult(code, msg, loadingViews);
    }

    @Override
    default void onLoginResultWithView(int code, String msg, RequestLoadingView loadingView) {
        // The single view is wrapped as a one-element varargs array; a null view gives an array
        // that holds null.
        onResult(code, msg, loadingView);
    }
}
