/*
 * Bus event telling subscribers whether the common box should be shown.
 */
package com.dortefen.newcar.commonlib.hybrid.action.event

open class CommonBoxActionEvent {

    /**
     * true：顯示；false：隱藏
     */
    var show = true
}
