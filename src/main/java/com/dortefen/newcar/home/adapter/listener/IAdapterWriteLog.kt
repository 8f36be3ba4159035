/*
 * Callback contract for writing show and click log entries from key-value maps.
 */
package com.dortefen.newcar.home.adapter.listener

interface IAdapterWriteLog{
    fun writeShowLog(map: HashMap<String, Any>)
    fun writeClickLog(actiontype: String, map: HashMap<String, Any?>)
}
