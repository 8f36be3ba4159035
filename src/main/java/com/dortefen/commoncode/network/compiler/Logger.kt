package com.dortefen.commoncode.network.compiler

import javax.annotation.processing.Messager
import javax.tools.Diagnostic

class Logger(private val messager: Messager) {
    companion object {
        private const val TAG = "[wb-retrofit::compiler]"
    }

    /**
     * Print info log.
     *
     * @param msg The message you need to print out.
     */
    fun i(msg: CharSequence?) {
        // Null or empty messages are dropped without any output.
        if (!msg.isNullOrEmpty()) {
            messager.printMessage(Diagnostic.Kind.NOTE, "info/$TAG$msg\r\n")
        }
    }

    /**
     * Print warning log.
     *
     * @param msg The message you need to print out.
     */
    fun w(msg: CharSequence?) {
        if (!msg.isNullOrEmpty()) {
            messager.printMessage(Diagnostic.Kind.WARNING, "warning/$TAG$msg\r\n")
        }
    }

    /**
     * Print error log.
     *
     * @param msg The message you need to print out.
     */
    fun e(msg: CharSequence?) {
        if (!msg.isNullOrEmpty()) {
            messager.printMessage(Diagnostic.Kind.ERROR, "error/$TAG$msg\r\n")
        }
    }

    /**
     * Print an error log with the exception message and its stack trace.
     */
    fun e(error: Throwable?) {
        // A null error prints nothing.
        if (error != null) {
            // One frame per line, each prefixed "    at ", in the layout printStackTrace uses.
            val exceptionMsg = formatStackTrace(error.stackTrace)
            messager.printMessage(
                Diagnostic.Kind.ERROR,
                "error/${TAG}exception [${error.message}]\n$exceptionMsg"
            )
        }
    }

    private fun formatStackTrace(stackTrace: Array<StackTraceElement>): String {
        val sb = StringBuilder()
        for (element in stackTrace) {
            sb.append("    at ").append(element.toString())
            sb.append("\n")
        }
        return sb.toString()
    }
}
