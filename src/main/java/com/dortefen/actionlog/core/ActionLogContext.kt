package com.dortefen.actionlog.core

import android.content.Context
import com.dortefen.actionlog.client.ActionLogClient

/**
 * The handler that carries finished log maps to the log service, one per process.
 */
class ActionLogContext private constructor() {
    companion object {
        @Volatile
        private var handler: ActionLogClient.PageLogEvent.LocalWriteHandler? = null

        fun from(context: Context?): ActionLogClient.PageLogEvent.LocalWriteHandler {
            return handler ?: synchronized(this) {
                handler ?: ActionLogClient.PageLogEvent.LocalWriteHandler(context?.applicationContext ?: context).also {
                    handler = it
                }
            }
        }
    }
}
