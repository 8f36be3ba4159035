/*
 * Declares a callback that reports whether privacy access is agreed and receives the user's
 * choice.
 */
package com.dortefen.newcar.base.client

interface NewCarClientHandler {

    fun isAgreePrivacyAccess() : Boolean

    fun handlePrivacyAccess(agree : Boolean)
}
