/*
 * Single-method callback whose result is untyped and may be null.
 */
package com.dortefen.platformservice.townimpl.mycenter

/**
 * mycenterservice 界面加载完feed回调给容器 用于展示容器
 */
interface IMyCenterLoadFeedCallback {

    fun onResult(result:Any?)
}
