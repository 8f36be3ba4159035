/*
 * Holds a shop selection card: its title, selectable options, flags for multiple choice,
 * reselection, selection and submission, plus button and colour settings.
 */
package com.dortefen.imsg.chat.bean

import com.dortefen.imsg.msgprotocol.ShopSelectCardMsg

class ShopSelectCardMessage : ChatBaseMessage("shop_select_options_card") {
    var title: String = ""
    var multipleable = false
    var reseletable = false
    var selected = false
    var isSubmit = false
    var optionList: List<ShopSelectCardMsg.Option> = ArrayList()
    var buttonName: String = ""
    var checkedColor: String = ""
    var actionType: String = ""
    var pageType: String = ""
}
