/*
 * Contract through which other code reaches the IM module for login state, page jumps, user
 * handles and app identity. IMSpringDI implements it, and SpringInjectInstance hands it out.
 */
package com.dortefen.spring

import android.content.Context
import com.dortefen.imsg.logic.internal.IMUserHandle

interface IIMSpring : ISpringInject{

    fun isLoggedIn(): Boolean
    fun jumpMiddleActivity(
        context: Context,
        stringProtocol: String
    )
    fun getIMUserHandle(userSource: String): IMUserHandle?
    fun getAppId(): String
    fun getClientType(): String
    fun isTongzhengPackage(): Boolean

}
