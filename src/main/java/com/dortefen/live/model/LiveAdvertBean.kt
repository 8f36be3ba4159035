package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

import java.io.Serializable

/**
 * The live room's ad: type 0 is an icon with text, type 1 an image with text; action is the page
 * it opens.
 */
class LiveAdvertBean : BaseType, Serializable {

    var icon: String? = null

    var desc: String? = null

    var action: String? = null

    var type: Int = 0

    override fun toString(): String {
        return "LiveAdvertBean(icon=$icon, desc=$desc, action=$action, type=$type)"
    }
}
