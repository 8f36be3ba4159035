package com.dortefen.platformservice.listener

import com.dortefen.platformservice.bean.LoginUserBean

/**
 * Hears the outcome of login, phone binding and logout.
 */
interface ILoginInfoListener {
    fun onLoginFinished(isSuccess: Boolean, loginUserBean: LoginUserBean?, requestCode: Int)

    fun onBindPhoneFinished(isSuccess: Boolean)

    fun onLogoutFinished(isSuccess: Boolean)
}
