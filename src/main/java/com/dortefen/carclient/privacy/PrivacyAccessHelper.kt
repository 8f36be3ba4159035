/*
 * Persists the privacy-consent choice as one boolean preference, which reads as false (not agreed)
 * until handlePrivacyAccess stores a value.
 */
package com.dortefen.carclient.privacy

import com.dortefen.newcar.base.utils.PublicPreferencesUtils

class PrivacyAccessHelper {

    companion object {

        /**
         * 同意/拒绝权限
         */
        fun handlePrivacyAccess(isAgree: Boolean) {
            PublicPreferencesUtils.saveBoolean("service_show", isAgree)
        }

        /**
         * 是否同意隐私权限
         *
         * @return true:同意  false:拒绝
         */
        fun isAgreePrivacyAccess(): Boolean {
            return PublicPreferencesUtils.getBoolean("service_show", false)
        }
    }
}
