/*
 * Adds the stored ppu login value to web-container request headers under the "ppu" key, replacing
 * any existing entry; cookie injection adds nothing, and the context argument is never used.
 */
package com.dortefen.newcar.base.hybrid

import android.content.Context
import com.dortefen.android.hybrid.HeaderCookieInject
import com.dortefen.newcar.base.login.LoginPreferenceUtils

class HeaderCookieInjectImplCompat58 : HeaderCookieInject {

    override fun injectHeader(context: Context?, header: MutableMap<String, String>) {
        header["ppu"] = LoginPreferenceUtils.getPpu()
    }

    override fun injectCookie(context: Context?, cookies: MutableMap<String, String>?) {
    }
}
