/*
 * Reports a status code, a map of switch ids to enabled flags, and an operation string.
 */
package com.dortefen.sdk.switches

interface SwitchCallback {

     fun onResult(status: Int, switches: Map<Int, Boolean>, operate: String)

}
