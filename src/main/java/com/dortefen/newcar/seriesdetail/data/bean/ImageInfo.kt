/*
 * Serializable data class for one image entry with its jump route, title, price strings, label and
 * optional buttons; every field is nullable.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.store.data.bean.StoreItemImgBtn
import java.io.Serializable

data class ImageInfo(var url: String? = "",
                     var text: String? = "",
                     var action: String? = "",   //行为路由
                     var playBtn: String? = "", //是否显示视频播放按钮
                     var title: String? = "",
                     var name: String? = "",
                     var lowPrice: String? = "",
                     var showPrice: String? = "",
                     var label: String? = "",
                     var btnList: MutableList<StoreItemImgBtn>? = null,
                     var type:String?="") :BaseType,Serializable
