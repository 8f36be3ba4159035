package com.dortefen.mvp

/**
 * The presenter of the WubaMvp pages; destroy runs when its page is destroyed.
 */
interface WubaMvpPresenter {
    fun destroy()
}
