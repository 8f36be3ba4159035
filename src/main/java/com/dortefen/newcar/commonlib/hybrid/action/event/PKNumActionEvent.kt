/*
 * Bus event carrying the number of non-empty PK entries; PkActionCtrl always sets a non-null
 * count.
 */
package com.dortefen.newcar.commonlib.hybrid.action.event

open class PKNumActionEvent {
    var num: Int? = 0
}
