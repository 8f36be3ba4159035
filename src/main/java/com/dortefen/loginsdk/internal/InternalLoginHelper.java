/*
 * Routes a Request by its operate code. Password retrieval, the hybrid web page and account
 * closing are handled directly. Every other code opens UserPhoneFragmentActivity, with the request
 * stored as intent extras by LoginResultHelper; login is first rewritten to account login. Account
 * closing runs through UserCenter and reports back through LoginClient's dispatch methods.
 */
package com.dortefen.loginsdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.loginsdk.activity.account.PhoneRetrievePasswordActivity;
import com.dortefen.loginsdk.activity.account.UserPhoneFragmentActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;

/**
 * Opens the page for a request's operate: 1 and 15 the account login, 2 registration, 20 password
 * retrieval, 22 the web page at jumpLoginUrl; 31 closes the account.
 */
public final class InternalLoginHelper {

    public static final int OPERATE_LOGIN = 1;
    public static final int OPERATE_REGISTER = 2;
    public static final int OPERATE_ACCOUNT_LOGIN = 15;
    public static final int OPERATE_RETRIEVE_PASSWORD = 20;
    public static final int OPERATE_WEB = 22;
    public static final int OPERATE_OFF_ACCOUNT = 31;

    private InternalLoginHelper() {
    }

    public static void launch(Context context, Request request) {
        // A null context or request does nothing and reports nothing to the callbacks.
        if (context == null || request == null) {
            return;
        }
        switch (request.getOperate()) {
            case OPERATE_RETRIEVE_PASSWORD:
                // Retrieval is started only from an Activity; from any other context the call
                // returns without opening a page.
                if (context instanceof Activity) {
                    PhoneRetrievePasswordActivity.start((Activity) context, 0, request);
                }
                return;
            case OPERATE_WEB:
                // An empty or null url opens nothing.
                if (!TextUtils.isEmpty(request.getJumpLoginUrl())) {
                    Hybrid.openUrl(context, request.getJumpLoginUrl());
                }
                return;
            case OPERATE_OFF_ACCOUNT:
                offAccount();
                return;
            case OPERATE_LOGIN:
                // Operate 1 becomes 15, keeping params and phone but not jumpLoginUrl. Register
                // (2) and unknown codes reach the page unchanged through the default case.
                request = new Request.Builder().setOperate(OPERATE_ACCOUNT_LOGIN).setExtra(request.getParams())
                        .setPhoneNumber(request.getPhoneNumber()).create();
                break;
            default:
                break;
        }
        Intent intent = new Intent(context, UserPhoneFragmentActivity.class);
        LoginResultHelper.putRequest(intent, request);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void offAccount() {
        // The listener removes itself on its first outcome, so it handles one result. UserCenter
        // dispatches over a copy of its listeners, so removing it inside the callback is allowed.
        UserCenter.getInstance().addListener(new UserCenter.PassportListener() {
            @Override
            public void onSuccess(PassportCommonBean data) {
                UserCenter.getInstance().removeListener(this);
                LoginClient.dispatchOffAccountFinished(true, data.getMsg());
            }

            @Override
            public void onFailure(PassportCommonBean data) {
                UserCenter.getInstance().removeListener(this);
                LoginClient.dispatchOffAccountFinished(false, data.getMsg());
            }

            @Override
            public void onError(Exception e) {
                UserCenter.getInstance().removeListener(this);
                LoginClient.dispatchOffAccountFinished(false, "网络异常");
            }
        });
        // The listener is added before the request is queued, so the answer, which is posted later
        // to the main thread, finds it registered.
        UserCenter.getInstance().offAccount();
    }
}
