package com.dortefen.loginsdk.internal;

import com.dortefen.loginsdk.views.base.RequestLoadingView;

/**
 * The host of a login page, told its result: 0 success, 1 failure, 2 closed.
 */
public interface LoginResultListener {
    void onLoginResult(int code, String msg, RequestLoadingView... loadingViews);

    void onLoginResultWithView(int code, String msg, RequestLoadingView loadingView);
}
