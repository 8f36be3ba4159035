/*
 * Open base type for login-related events; it adds nothing of its own to BaseEvent.
 */
package com.dortefen.newcar.base.event

open class BaseLoginEvent : BaseEvent()
