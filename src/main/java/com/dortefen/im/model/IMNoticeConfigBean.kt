/*
 * Holds notice display settings: default style, hide time, and the scene and account key-value
 * maps.
 */
package com.dortefen.im.model

import com.dortefen.commons.entity.BaseType

class IMNoticeConfigBean: BaseType{

    var defaultStyle: String = "styleB"

    var hiddenTime: Int = 5000

    val sceneMap = mutableMapOf<String, String>()

    val accountMap = mutableMapOf<String, String>()
}
