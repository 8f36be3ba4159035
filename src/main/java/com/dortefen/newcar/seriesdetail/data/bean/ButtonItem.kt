/*
 * Describes one button by two icon strings, type, text, sub text, param and action, with a count,
 * a store flag, and share and dealer lists that start as empty lists rather than null.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.commonlib.share.ShareBean

import java.io.Serializable

class ButtonItem : BaseType, Serializable {
    var icon: String = ""
    var icon_dark: String = ""
    var type: String = ""
    var text: String = ""
    var subText: String = ""
    var param: String = ""
    var action: String = ""
    var num = 0
    var isStore = false
    var shareData: List<ShareBean.ShareEntity>? = ArrayList()//分享的数据
    var dealerData: List<DealerItem>? = ArrayList()//经销商数据
}
