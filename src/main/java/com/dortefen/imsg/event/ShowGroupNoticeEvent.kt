/*
 * Holds a single mutable showed flag as an event payload.
 */
package com.dortefen.imsg.event

class ShowGroupNoticeEvent(var showed: Boolean)
