/*
 * Runtime exception that carries an integer error code, which toString prints together with the
 * message.
 */
package com.dortefen.ui.component.mediapicker.exception

class CaptureException(private val errCode: Int, message: String) : RuntimeException(message) {

    override fun toString(): String {
        return "CaptureException(errCode=$errCode, message=$message)"
    }
}
