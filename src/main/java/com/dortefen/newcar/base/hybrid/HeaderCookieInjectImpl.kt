package com.dortefen.newcar.base.hybrid

import android.content.Context
import com.dortefen.android.hybrid.HeaderCookieInject
import com.dortefen.newcar.base.login.LoginPreferenceUtils
import com.dortefen.newcar.base.utils.PublicPreferencesUtils

/**
 * Login and city of the user for the app's own web pages: as headers and as cookies.
 */
class HeaderCookieInjectImpl : HeaderCookieInject {

    override fun injectHeader(context: Context?, header: MutableMap<String, String>) {
        header["ppu"] = LoginPreferenceUtils.getPpu()
        header["uid"] = LoginPreferenceUtils.getUserId()
        header["cid"] = PublicPreferencesUtils.getCityId()
    }

    override fun injectCookie(context: Context?, cookies: MutableMap<String, String>?) {
        cookies?.let {
            it["PPU"] = LoginPreferenceUtils.getPpu()
            it["uid"] = LoginPreferenceUtils.getUserId()
            it["cid"] = PublicPreferencesUtils.getCityId()
        }
    }
}
