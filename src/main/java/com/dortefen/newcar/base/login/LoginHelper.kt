/*
 * Runs a login-gated action. If LoginPreferenceUtils reports the user as logged in, the callback
 * fires at once with true, no user bean and code 0. Otherwise a listener is registered and login
 * starts with request code 0. When login finishes, the listener unregisters itself and then passes
 * on the outcome.
 */
package com.dortefen.newcar.base.login

import android.content.Context
import com.dortefen.platformservice.bean.LoginUserBean
import com.dortefen.platformservice.listener.ILoginInfoListener

class LoginHelper {

    companion object {

        fun handleLogin(context: Context, result: ((Boolean, LoginUserBean?, Int) -> Unit)) {
            if (LoginPreferenceUtils.isLogin()) {
                result.invoke(true, null, 0)
            } else {
                LoginPreferenceUtils.registerReceiver(context, object : ILoginInfoListener {
                    override fun onLoginFinished(
                        loginSuccess: Boolean,
                        userBean: LoginUserBean?,
                        requestCode: Int
                    ) {
                        LoginPreferenceUtils.unregisterReceiver(context, this)
                        result.invoke(loginSuccess, userBean, requestCode)
                    }

                    override fun onBindPhoneFinished(success: Boolean) {
                    }

                    override fun onLogoutFinished(success: Boolean) {
                    }

                })
                // Registration happens before login starts, so the finish event has a listener
                // waiting for it.
                LoginPreferenceUtils.login(0)
            }
        }
    }
}
