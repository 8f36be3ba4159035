package com.dortefen.walle.ext.login;

import android.content.Context;
import android.content.Intent;

import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformservice.bean.LoginUserBean;
import com.dortefen.platformservice.listener.ILoginInfoListener;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;
import com.dortefen.walle.annotation.Action;
import com.dortefen.walle.components.ComHandle;

/**
 * The login component: LoginPreferenceUtils' commands go to the app's login service, and its
 * login results reach the receivers of "login/observeLogin" and "login/fetchUserInfoSuccess".
 */
public class LoginHandle extends ComHandle {

    public static final String FUNCTION_OBSERVE_LOGIN = "login/observeLogin";
    public static final String FUNCTION_FETCH_USER_INFO_SUCCESS = "login/fetchUserInfoSuccess";

    /**
     * Registered with the login service once a process; each result is notified to the paths'
     * current receivers.
     */
    private static ILoginInfoListener sLoginListener;

    /**
     * The action codes of LoginPreferenceUtils.exec that its callers send: logout, account login
     * (with its request code) and phone binding.
     */
    @Action(uri = "wbmain://component/login/call")
    public void call(Context context, Request request, Response response) {
        int command = request.getInt("login.command", -1);
        if (command == LoginPreferenceUtils.Key.SERVICE_LOGOUT) {
            PlatFormServiceRegistry.getAppLoginInfoService().logout(context);
        } else if (command == LoginPreferenceUtils.Key.SERVICE_ACCOUNT_LOGIN) {
            PlatFormServiceRegistry.getAppLoginInfoService().login(context,
                    request.getInt(LoginPreferenceUtils.QUERY_KEY_REQUEST_CODE, 0));
        } else if (command == LoginPreferenceUtils.Key.SERVICE_BIND_PHONE) {
            PlatFormServiceRegistry.getAppLoginInfoService().bindPhone(context);
        }
    }

    @Action(uri = "wbmain://component/login/observeLogin", type = Action.Type.REGISTER)
    public void observeLogin(Context context, Request request, Response response) {
        observeLoginService(context);
    }

    @Action(uri = "wbmain://component/login/fetchUserInfoSuccess", type = Action.Type.REGISTER)
    public void fetchUserInfoSuccess(Context context, Request request, Response response) {
        observeLoginService(context);
    }

    private static synchronized void observeLoginService(Context context) {
        if (sLoginListener != null) {
            return;
        }
        sLoginListener = new ILoginInfoListener() {
            @Override
            public void onLoginFinished(boolean isSuccess, LoginUserBean loginUserBean, int requestCode) {
                // The result as LoginPreferenceUtils.Receiver reads it: a trade-line login intent
                // carrying the request code and the outcome.
                Intent intent = new Intent(LoginPreferenceUtils.INTENT_LOGIN_FROM_TRADE_LINE)
                        .putExtra(LoginPreferenceUtils.REQUEST_CODE, requestCode)
                        .putExtra(LoginPreferenceUtils.KEY_LOGIN_SUCCESS, isSuccess)
                        .putExtra(LoginPreferenceUtils.FROM_CONTENT_PROVIDER, true);
                notifyResult(FUNCTION_OBSERVE_LOGIN, intent);
                if (isSuccess) {
                    // A login brings the user's info (name, avatar) with it.
                    notifyResult(FUNCTION_FETCH_USER_INFO_SUCCESS, new Intent()
                            .putExtra(LoginPreferenceUtils.KEY_FETCH_SUCCESS, true));
                }
            }

            @Override
            public void onBindPhoneFinished(boolean isSuccess) {
                notifyResult(FUNCTION_OBSERVE_LOGIN, new Intent(LoginPreferenceUtils.INTENT_PHONE_BIND)
                        .putExtra(LoginPreferenceUtils.KEY_PHONE_BIND_SUCCESS, isSuccess));
            }

            @Override
            public void onLogoutFinished(boolean isSuccess) {
            }
        };
        PlatFormServiceRegistry.getAppLoginInfoService().register(context, sLoginListener);
    }

    private static void notifyResult(String path, Intent result) {
        Response response = new Response();
        response.setResultCode(0);
        response.putParcelable("login.result", result);
        Walle.notify(path, response);
    }
}
