/*
 * Serializable model that pairs a light and a dark icon URL with a type, a jump route and share
 * entries passed through when tapped.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.commonlib.share.ShareBean
import java.io.Serializable

class IconBean(var white_icon: String = "",
               var black_icon: String = "",
               var type: String = "",
               var action: String = "",//跳转行为
               var data: MutableList<ShareBean.ShareEntity> = mutableListOf()) : BaseType, Serializable //点击分享的透传进键值
