package com.dortefen.platformservice;

import android.content.Context;

import com.dortefen.platformservice.bean.LoginConfig;
import com.dortefen.platformservice.bean.LoginType;
import com.dortefen.platformservice.listener.ILoginInfoListener;

/**
 * Login state. User getters return null when logged out. login does not show the login page when
 * already logged in, and requestCode identifies the returned result.
 */
public interface ILoginInfoService extends IService {

    /**
     * 获取登录状态
     */
    boolean getLoginStatus(Context context);

    /**
     * 获取登录 UserName
     * @return 未登录时 返回为null
     */
    String getUserName(Context context);

    /**
     * 获取登录 UserId
     * @return 未登录时 返回为null
     */
    String getUserId(Context context);

    /**
     * 获取登录 头像
     * @return 未登录时 返回为null
     */
    String getUserHead(Context context);

    /**
     * 获取登录 昵称
     * @return 未登录时 返回为null
     */
    String getNickName(Context context);

    /**
     * 获取聊天ID
     * @param context
     * @return 未登录时 返回为null
     */
    String getChatId(Context context);

    /**
     * 获取PPU
     */
     String getPPU(Context context);

    /**
     * 获取性别
     */
    String getUserGenter(Context context);

    /**
     * 登录，如果已经登录不会触发登录界面
     *
     * @param context
     * @param requestCode 用于识别接收的登录结果
     */
    void login(Context context, int requestCode);

    /**
     * 登录，如果已经登录不会触发登录界面
     *
     * @param context
     * @param requestCode 用于识别接收的登录结果
     */
    void login(Context context, int requestCode, LoginType loginType);

    /**
     * 弹窗登录
     *
     * @param context
     * @param requestCode 用于识别接收的登录结果
     * @param config      参见LoginConfig
     */
    void popupLogin(Context context, int requestCode, LoginConfig config);

    /**
     * 登出
     *
     * @param context
     */
    void logout(Context context);

    /**
     * A registered listener stays registered until unRegister is called with it.
     */
    void register(Context context, ILoginInfoListener listener);
    void unRegister(Context context, ILoginInfoListener listener);

    /**
     * 微信是否绑定
     *
     * @param context Context
     */
    boolean isWechatBound(Context context);
    /**
     * Like isWechatBound, reports whether this account type is bound.
     */
    boolean isQQBound(Context context);
    boolean isPhoneBound(Context context);

    /**
     * 获取登录 手机号
     * @return 手机号或者null
     */
    String getPhoneNum(Context context);
    /**
     * Takes no request code, so its result cannot be told apart by code.
     */
    void bindPhone(Context context);
    /**
     * 手机号一键登录
     *
     * @param context Context
     */
    void phoneLogin(Context context, int reqcode1);

}
