/*
 * A single process-wide, replaceable map from string keys to log parameter values that any caller
 * can read or change.
 */
package com.dortefen.newcar.base.actionlog

import java.util.HashMap

/**
 * @Description 供log参数全局使用-此方法存在潜在多线程问题
 */
object GlobalCacheLogKV{
    var kvMap:HashMap<String,Any> = HashMap()
}
