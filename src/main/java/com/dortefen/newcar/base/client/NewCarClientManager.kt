/*
 * Holds one static NewCarClientHandler; registerHandler overwrites any earlier one, and
 * obtainHandler returns null until something is registered.
 */
package com.dortefen.newcar.base.client

class NewCarClientManager {
    companion object {

        private var handler: NewCarClientHandler? = null

        fun registerHandler(handler: NewCarClientHandler) {
            NewCarClientManager.handler = handler
        }

        fun obtainHandler(): NewCarClientHandler? = handler
    }
}
