/*
 * Extends ILoginInfoListener with a callback that reports whether closing the account succeeded,
 * along with a message.
 */
package com.dortefen.newcar.base.login

import com.dortefen.platformservice.listener.ILoginInfoListener

interface NewCarLoginInfoListener : ILoginInfoListener {
    //注销账号回调
    fun onOffAccountFinished(success: Boolean, msg: String)
}
