package com.dortefen.ui.utils

import android.util.Log
import com.dortefen.ui.WubaUIComponent

/**
 * Every method returns without logging unless WubaUIComponent.isLoggable is true. Callers still
 * build the message string beforehand, because the argument is evaluated before the call.
 */
internal class Logger {
    companion object {
        private const val DEFAULT_TAG = "wuba_ui"

        internal fun d(message: String) {
            if (!WubaUIComponent.isLoggable()) return
            Log.d(DEFAULT_TAG, message)
        }

        /**
         * Send an INFO log message.
         *
         * @param message The message you would like logged.
         */
        internal fun i(message: String) {
            if (!WubaUIComponent.isLoggable()) return
            Log.i(DEFAULT_TAG, message)
        }

        /**
         * Send a WARN log message.
         *
         * @param message The message you would like logged.
         */
        internal fun w(message: String) {
            if (!WubaUIComponent.isLoggable()) return
            Log.w(DEFAULT_TAG, message)
        }

        /**
         * Send an ERROR log message.
         *
         * @param message The message you would like logged.
         */
        internal fun e(message: String) {
            if (!WubaUIComponent.isLoggable()) return
            Log.e(DEFAULT_TAG, message)
        }

        /**
         * Send an ERROR log message and log the exception.
         *
         * @param message The message you would like logged.
         * @param exception The throwable being logged.
         */
        internal fun e(message: String, exception: Throwable) {
            if (!WubaUIComponent.isLoggable()) return
            Log.e(DEFAULT_TAG, message, exception)
        }

        /**
         * Send an ERROR log message and log the exception.
         *
         * @param tag The tag you would like logged.
         * @param message The message you would like logged.
         * @param exception The throwable being logged.
         */
        internal fun e(tag: String, message: String, exception: Throwable) {
            // Unlike the other overloads, this one writes under the caller's tag instead of
            // DEFAULT_TAG, so its output won't appear when filtering by that default tag.
            if (!WubaUIComponent.isLoggable()) return
            Log.e(tag, message, exception)
        }
    }
}
