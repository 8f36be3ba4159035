/*
 * Wraps a mutable list of ImgAdBean entries that starts empty, so it can be added to without a
 * null check.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

/**
 * Description  导流部分数据bean
 */
class GuideAreaBean : BaseType, Serializable {
    var data: MutableList<ImgAdBean> = ArrayList()
}
