/*
 * Bus event wrapping the parsed PkInfo posted by PkActionCtrl.
 */
package com.dortefen.newcar.commonlib.hybrid.action.event

import com.dortefen.newcar.commonlib.hybrid.action.bean.PkInfo

open class PkActionEvent {
    var data: PkInfo? = null
}
