/*
 * Singleton facade over the platform login-info service, which it looks up from
 * PlatFormServiceRegistry on each call. The getters and login pass the context stored by init, so
 * init must run before any of them; registerReceiver and unregisterReceiver use the caller's
 * context instead. Logout and the off-account launch go straight to LoginClient.
 */
package com.dortefen.newcar.base.login

import android.content.Context
import com.dortefen.commons.AppEnv
import com.dortefen.loginsdk.external.LoginClient
import com.dortefen.platformservice.ILoginInfoService
import com.dortefen.platformservice.PlatFormServiceRegistry
import com.dortefen.platformservice.listener.ILoginInfoListener
import kotlin.jvm.JvmStatic

/**
 * 登录相关信息
 */
object LoginPreferenceUtils {

    private var mContext: Context? = null

    fun init(context: Context) {
        mContext = context
    }

    private fun getContext(): Context {
        // Throws NullPointerException if init has not been called yet.
        return mContext!!
    }

    // 获取UserId
    fun getUserId(): String {
        return PlatFormServiceRegistry.getAppLoginInfoService().getUserId(getContext())
    }

    //获取Ppu
    fun getPpu(): String {
        return PlatFormServiceRegistry.getAppLoginInfoService().getPPU(getContext())
    }

    // 是否已经登录
    fun isLogin(): Boolean {
        return PlatFormServiceRegistry.getAppLoginInfoService().getLoginStatus(getContext())
    }

    /**
     * 直接登录
     */
    fun login(requestCode: Int) {
        PlatFormServiceRegistry.getAppLoginInfoService().login(getContext(), requestCode)
    }

    //获取名称
    fun getUserName(): String {
        return PlatFormServiceRegistry.getAppLoginInfoService().getUserName(getContext())
    }

    //获取昵称
    fun getNickName(): String {
        return PlatFormServiceRegistry.getAppLoginInfoService().getNickName(getContext())
    }

    fun getPhone(): String {
        return PlatFormServiceRegistry.getAppLoginInfoService().getPhoneNum(getContext())
    }

    fun getUserHead(): String {
        // Unlike the other getters, this one never throws: a null service or any exception yields
        // an empty string. It uses AppEnv.mAppContext, so it does not depend on init.
        var userHead = ""
        try {
            val service: ILoginInfoService? = PlatFormServiceRegistry.getAppLoginInfoService()
            if (service != null) {
                userHead = service.getUserHead(AppEnv.mAppContext)
            }
        } catch (e: Exception) {

        }
        return userHead
    }

    //登录回调的广播注册
    fun registerReceiver(context: Context, loginInfoListener: ILoginInfoListener) {
        PlatFormServiceRegistry.getAppLoginInfoService().register(context, loginInfoListener)
    }

    // 取消登录回调广播注册
    fun unregisterReceiver(context: Context, listener: ILoginInfoListener) {
        PlatFormServiceRegistry.getAppLoginInfoService().unRegister(context, listener)
    }

    @JvmStatic
    fun logout() {
        LoginClient.logoutAccount()
    }

    @JvmStatic
    fun doLaunchOffAccount(context: Context) {
        // Unlike login, this opens LoginClient directly with the caller's context rather than
        // going through the platform service.
        LoginClient.launch(context, 31)
    }
}
