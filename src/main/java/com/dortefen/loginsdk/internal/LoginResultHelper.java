/*
 * Bridges the login pages and the host. putRequest flattens a Request into four intent extras, and
 * getRequest rebuilds it inside the page. The notify methods then wrap the outcome in a
 * LoginSDKBean and hand it to LoginClient's callbacks. After a success the page can call
 * startFinishTimer to close itself with RESULT_OK shortly afterwards.
 */
package com.dortefen.loginsdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.dortefen.loginsdk.data.LoginInfoStore;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.model.LoginSDKBean;

/**
 * Carries the request into the login pages and their outcome back to the app's callbacks.
 */
public final class LoginResultHelper {

    /**
     * These keys are shared by putRequest and getRequest; changing one side alone would lose that
     * field.
     */
    private static final String EXTRA_OPERATE = "loginsdk_operate";
    private static final String EXTRA_PARAMS = "loginsdk_params";
    private static final String EXTRA_PHONE = "loginsdk_phone";
    private static final String EXTRA_URL = "loginsdk_url";
    private static final long FINISH_DELAY_MS = 300;

    private LoginResultHelper() {
    }

    static void putRequest(Intent intent, Request request) {
        intent.putExtra(EXTRA_OPERATE, request.getOperate());
        intent.putExtra(EXTRA_PARAMS, request.getParams());
        intent.putExtra(EXTRA_PHONE, request.getPhoneNumber());
        intent.putExtra(EXTRA_URL, request.getJumpLoginUrl());
    }

    /**
     * Never null; an intent without a request gives an empty one.
     */
    public static Request getRequest(Intent intent) {
        Request.Builder builder = new Request.Builder();
        if (intent != null) {
            Bundle params = intent.getBundleExtra(EXTRA_PARAMS);
            // A missing operate reads as 0, and a missing bundle or string reads as null, matching
            // an empty Builder.
            builder.setOperate(intent.getIntExtra(EXTRA_OPERATE, 0))
                    .setExtra(params)
                    .setPhoneNumber(intent.getStringExtra(EXTRA_PHONE))
                    .setJumpLoginUrl(intent.getStringExtra(EXTRA_URL));
        }
        return builder.create();
    }

    /**
     * Tells the app's callbacks about the logged-in user.
     */
    public static LoginSDKBean notifySuccess(Activity activity, String msg, Request request) {
        // The user fields are read from LoginInfoStore at call time, so this belongs after
        // UserCenter has saved the login; UserCenter stores the user before it tells its
        // listeners.
        LoginSDKBean bean = new LoginSDKBean(LoginSDKBean.CODE_SUCCESS, msg, request);
        bean.setUser(LoginInfoStore.getUserId(), LoginInfoStore.getUserName(), LoginInfoStore.getNickname(),
                LoginInfoStore.getUserPhone(), LoginInfoStore.getFace());
        LoginClient.dispatchLoginFinished(true, msg, bean);
        return bean;
    }

    public static void notifyFailure(String msg, Request request) {
        LoginClient.dispatchLoginFinished(false, msg, new LoginSDKBean(LoginSDKBean.CODE_FAILURE, msg, request));
    }

    public static void notifyCancel(String msg, Request request) {
        // A cancel is reported with success false, like a failure; only the bean code (101 instead
        // of 1) tells them apart.
        LoginClient.dispatchLoginFinished(false, msg, new LoginSDKBean(LoginSDKBean.CODE_CANCEL, msg, request));
    }

    /**
     * Closes the page shortly after a success, so the user sees it happen.
     */
    public static CountDownTimer startFinishTimer(final Activity activity, LoginSDKBean bean, Request request) {
        // The interval equals the total, so no tick matters and onFinish fires once after about
        // 300 ms.
        CountDownTimer timer = new CountDownTimer(FINISH_DELAY_MS, FINISH_DELAY_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Skipped when the page is already finishing, so a page that is closing gets no
                // result or second finish.
                if (!activity.isFinishing()) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        };
        timer.start();
        // Returned so the page can cancel it before it fires.
        return timer;
    }
}
