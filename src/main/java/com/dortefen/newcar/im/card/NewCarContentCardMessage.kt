/*
 * Holds a multi-car chat card of type NEWCAR_INFO_MULTIPLE_CARD: a title, car entries and a more
 * button. Each entry nests car details and tags. Every field is nullable and defaults to null, so
 * the classes can be built empty and filled later.
 */
package com.dortefen.newcar.im.card

import com.dortefen.imsg.chat.bean.ChatBaseMessage
import com.dortefen.newcar.im.IMConstants

//车详情
class NewCarContentCardMessage(var title: String? = null,
                               var list: List<NewCarInfo>? = null,
                               var moreBtn: MoreButton? = null) :
        ChatBaseMessage(IMConstants.NEWCAR_INFO_MULTIPLE_CARD){

    data class NewCarInfo(var title: String?=null,
                          var action: String?=null,
                          var car: CarDetails?= null,
                          var tags: List<Tag>?= null)
    /**
     * NewCarContentCardMsg fills width and height with optInt, so a missing size arrives as 0
     * rather than null.
     */
    data class CarDetails(var picUrl: String?= null,
                          var width: Int?=null,
                          var height: Int?= null,
                          var title: String?= null,
                          var desc: String?=null)

    data class Tag(var text: String?=null,
                   var action: String?= null)

    data class MoreButton(var text: String?= null,
                          var action: String?=null)
}
