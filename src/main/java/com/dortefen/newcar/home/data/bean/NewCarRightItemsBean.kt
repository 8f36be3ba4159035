/*
 * Holds one right-side top-bar item as a title, image and action, all defaulting to empty strings.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

data class NewCarRightItemsBean(
        var title: String = "",        //标题
        var image: String = "",        //图片
        var action: String = ""
): BaseType, Serializable
