/*
 * Base for events, giving them a nullable tag that Java code sees as a plain field.
 */
package com.dortefen.event.model

abstract class EventBase {
    @JvmField
    var actionLogTag: String? = null
}
