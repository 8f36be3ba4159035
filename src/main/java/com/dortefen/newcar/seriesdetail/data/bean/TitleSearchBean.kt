/*
 * Mutable holder for four string fields, each starting as an empty string.
 */
package com.dortefen.newcar.seriesdetail.data.bean

class TitleSearchBean {
    var keyword:String = ""
    var pagetype:String = ""
    var actiontype:String = ""
    var action:String = ""
}
