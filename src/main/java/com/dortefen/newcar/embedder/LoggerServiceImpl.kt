/*
 * Accepts every log call from the platform service and discards it unread.
 */
package com.dortefen.newcar.embedder

import com.dortefen.platformservice.ILoggerService

internal class LoggerServiceImpl : ILoggerService{
    override fun log(i: Int, s: String, s1: String, throwable: Throwable?) {
        //不处理日志
    }
}
