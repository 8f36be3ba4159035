/*
 * Adapts LoginClient to the ILoginInfoService interface. The getters read the current user's id,
 * name, ticket, avatar, nickname and phone from LoginClient, several methods do nothing or return
 * fixed values, and logout goes through LoginPreferenceUtils. register wraps each listener in a
 * SimpleLoginCallback, registers that callback with LoginClient and remembers the pair in a map,
 * so unRegister can hand LoginClient the same callback object. The request code passed to login
 * travels in the request bundle and is read back when login finishes.
 */
package com.dortefen.newcar.embedder;

import android.content.Context;
import android.os.Bundle;

import com.dortefen.commons.AppEnv;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.newcar.base.login.LoginPreferenceUtils;
import com.dortefen.newcar.base.login.NewCarLoginInfoListener;
import com.dortefen.platformservice.ILoginInfoService;
import com.dortefen.platformservice.bean.LoginConfig;
import com.dortefen.platformservice.bean.LoginType;
import com.dortefen.platformservice.bean.LoginUserBean;
import com.dortefen.platformservice.listener.ILoginInfoListener;

import java.util.HashMap;

public class LoginInfoServiceImpl implements ILoginInfoService {

    /**
     * Keys are the platform listeners and values are the LoginClient callbacks built for them;
     * only register adds entries and only unRegister removes them.
     */
    private HashMap<ILoginInfoListener, LoginCallback> map;

    public LoginInfoServiceImpl() {
        map = new HashMap<>();
    }

    @Override
    public void login(Context mContext, int requestCode, LoginType type) {
        // The LoginType is ignored; every type goes through the same launch.
        login(mContext,requestCode);
    }

    @Override
    public void phoneLogin(Context mContext, int requestCode) {
        //空实现
    }

    @Override
    public void popupLogin(Context mContext, int requestCode, LoginConfig config) {
        //空实现
    }

    //获取UserId
    @Override
    public String getUserId(Context mContext) {
        return LoginClient.getUserID();
    }

    //获取登录状态
    @Override
    public boolean getLoginStatus(Context mContext) {
        return LoginClient.isLogin(mContext);
    }

    //获取用户名
    @Override
    public String getUserName(Context mContext) {
        return LoginClient.getUserName();
    }

    //获取PPU
    @Override
    public String getPPU(Context mContext) {
        // Always reads the ticket through the application context, not the context passed in.
        return LoginClient.getTicket(AppEnv.mAppContext, ".account.example", "PPU");
    }

    //获取用户头像
    @Override
    public String getUserHead(Context mContext) {
        return LoginClient.getUserHeaderImageUrl();
    }
    //获取用户昵称
    @Override
    public String getNickName(Context mContext) {
        return LoginClient.getNickname();
    }
    //获取ChatId
    @Override
    public String getChatId(Context mContext) {
        // Returns the four-letter text "null", not a null reference; getUserGenter does the same.
        return "null";
    }

    //注销方法
    @Override
    public void logout(Context mContext) {
        LoginPreferenceUtils.logout();
    }

    @Override
    public void bindPhone(Context mContext) {
        //空实现
    }

    @Override
    public String getPhoneNum(Context mContext) {
        return LoginClient.getUserPhone();
    }

    @Override
    public String getUserGenter(Context context) {
        return "null";
    }

    @Override
    public boolean isPhoneBound(Context mContext) {
        return false;
    }

    @Override
    public boolean isQQBound(Context mContext) {
        return false;
    }

    @Override
    public boolean isWechatBound(Context mContext) {
        return false;
    }

    @Override
    public void login(Context mContext, int requestCode) {
        Bundle bundle = new Bundle();
        // Stored under request_code so that the callback built in register can read it back from
        // the finished request's params.
        bundle.putInt("request_code", requestCode);
        LoginClient.launch(mContext, new Request.Builder().setOperate(1).setExtra(bundle).create());
    }

    @Override
    public void register(Context mContext, ILoginInfoListener callBack) {
        //存储登录的监听，用户的登录注册状态将通过LoginInfoListener在回调中获取
        if (callBack != null) {
            final SimpleLoginCallback loginCallback = new SimpleLoginCallback() {
                @Override
                public void onLogin58Finished(boolean success, String error, LoginSDKBean loginSDKBean) {
                    final LoginUserBean loginUserBean = new LoginUserBean();
                    // Stays -1 when the SDK gives no bean, request or params, or when the bundle
                    // has no request_code.
                    int requestCode = -1;
                    if (loginSDKBean != null) {
                        loginUserBean.setUserId(loginSDKBean.getUserId());
                        loginUserBean.setNickName(loginSDKBean.getNickname());
                        loginUserBean.setPhone(loginSDKBean.getPhone());
                        loginUserBean.setUserName(loginSDKBean.getName());
                        loginUserBean.setPhoto(loginSDKBean.getFace());
                        if (loginSDKBean.getRequest() != null && loginSDKBean.getRequest().getParams() != null) {
                            requestCode = loginSDKBean.getRequest().getParams().getInt("request_code", -1);
                        }
                    }
                    // Called even on failure, with an empty LoginUserBean if no SDK data came
                    // back.
                    callBack.onLoginFinished(success, loginUserBean, requestCode);
                }

                @Override
                public void onBindPhoneFinished(boolean success, String msg) {
                    super.onBindPhoneFinished(success, msg);
                    callBack.onBindPhoneFinished(success);
                }

                @Override
                public void onLogoutFinished(boolean success, String msg) {
                    super.onLogoutFinished(success, msg);
                    callBack.onLogoutFinished(success);
                }

                @Override
                public void onOffAccountFinished(boolean success, String msg) {
                    super.onOffAccountFinished(success, msg);
                    // onOffAccountFinished reaches only NewCarLoginInfoListener listeners; plain
                    // listeners get nothing.
                    if (callBack instanceof NewCarLoginInfoListener) {
                        ((NewCarLoginInfoListener) callBack).onOffAccountFinished(success, msg);
                    }
                }
            };
            // Registering the same listener again replaces its map entry, so unRegister then
            // removes only the newest callback from LoginClient.
            map.put(callBack, loginCallback);
            LoginClient.register(loginCallback);
        }
    }

    @Override
    public void unRegister(Context mContext, ILoginInfoListener callBack) {
        // For a listener that was never registered, map.remove returns null, and that null is what
        // LoginClient.unregister receives.
        LoginClient.unregister(map.remove(callBack));
    }

}
