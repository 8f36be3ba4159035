/*
 * Holds one page of picture-detail data: the pictures plus the category, color and pro lists that
 * group them, and a bottom bar. Calling add folds a later page into this one.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class PictureDetailBean : BaseType, Serializable {

    var lineId: String = ""
    var lineName: String = ""
    var smallSize: String = ""
    var largeSize: String = ""
    var yearTag: String = ""
    var pic: MutableList<PictureDetailPicBean> = mutableListOf()
    var domain: List<String> = mutableListOf()
    var cate: MutableList<PictureDetailCateBean> = mutableListOf()
    var color: MutableList<PictureDetailColorBean> = mutableListOf()
    var pro: MutableList<PictureDetailProBean> = mutableListOf()
    var bottom: PictureDetailBottomBean = PictureDetailBottomBean()

    /**
     * Appends every incoming picture, but adds a category, color or pro entry only if its ID is
     * not already present, so the first-seen entry wins. Fields such as lineName and domain are
     * left unchanged.
     */
    fun add(bean: PictureDetailBean) {
        pic.addAll(bean.pic)
        for (item in bean.cate) {
            val existing = cate.firstOrNull { it.cateId == item.cateId }
            if (existing == null) cate.add(item)
        }
        for (item in bean.color) {
            val existing = color.firstOrNull { it.colorId == item.colorId }
            if (existing == null) color.add(item)
        }
        for (item in bean.pro) {
            val existing = pro.firstOrNull { it.proId == item.proId }
            if (existing == null) pro.add(item)
        }
    }

}
