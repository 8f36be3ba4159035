/*
 * Common contract that every MVP view implements, exposing its Context, which may be null.
 */
package com.dortefen.newcar.base.mvp

import android.content.Context

/*
 * 各个View会有共性的东西，可以在这里定义
 */
interface ICarViewContract {
    fun getViewContext(): Context?
}
