/*
 * Generic wrapper for a status code, message and typed result payload.
 */
package com.dortefen.newcar.net

class NewCarResponse<T> {
    var status: Int? = null //返回状态码
    var msg: String? = null //返回状态码描述
    var result: T? = null //返回数据对象
}
