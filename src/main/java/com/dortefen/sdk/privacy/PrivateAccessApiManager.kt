/*
 * Holds one process-wide IPrivacyAccessApi, created lazily by the nested Holder object and
 * assigned through init.
 */
package com.dortefen.sdk.privacy

class PrivateAccessApiManager private constructor(){

    companion object {

        fun getInstance(): PrivateAccessApiManager = Holder.instance
    }

    @Volatile
    private var isInit: Boolean = false

    var privacyAccessApi: IPrivacyAccessApi? = null
    private set

    /**
     * A repeat call throws only when isDebug is true. Otherwise each call replaces
     * privacyAccessApi, and null is accepted.
     */
    fun init(isDebug: Boolean, privacyAccessApi: IPrivacyAccessApi?) {

        if (isDebug) {
            if (isInit) {
                throw RuntimeException("Already called init!")
            }
        }
        isInit = true
        this.privacyAccessApi = privacyAccessApi
    }

    private object Holder {
        val instance = PrivateAccessApiManager()
    }
}
