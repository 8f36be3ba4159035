package com.dortefen.newcar.seriesdetail.detail.photo

import android.graphics.Color
import com.dortefen.newcar.seriesdetail.detail.photo.SeriesPhotoView.BottomInfo

/**
 * 车系图片页面数据转换器实现类，默认实现。
 *
 */
class DefaultSeriesPhotoDataConverter:SeriesPhotoDataConverter() {

    /**
     * 将局部图片类型列表重新定义，非必须
     * impl里默认不处理
     *
     * @param partTypes
     * @return
     */
    override fun handlerPartTypes(partTypes: List<String>): List<String> {
        // Returns the same list instance, so any change the caller makes to the result also
        // changes the list that was passed in.
        return partTypes
    }

    /**
     * 获取车型标题描述，根据车型标志从后台返回的车型对象中搜索该车型的完整描述，用于显示在车型标题上，
     * 如果无对应车型，则返回参数
     * impl中的描述：modelType
     *
     * @param modelType
     * @return
     */
    override fun getDesByModelType(modelType: String):String {
        return modelType
    }


    /**
     * 获取车型底部信息，先从后台返回的车型对象中获取，如果获取不到，则返回默认数据
     *
     *
     * impl中的描述：所有底部信息都为"-"
     *
     * @param modelType
     * @return
     */
    override fun getBottomInfoByModelType(modelType: String): BottomInfo {
        // Builds a new BottomInfo on every call, whatever modelType is; the last two fields are
        // null, so callers must handle null there.
        return BottomInfo("-", "-", "-", "-", "-", "-", null, null)
    }

    /**
     * 获取无限制类型的底部信息，默认实现，所有底部信息都为"-"
     *
     * @return
     */
        override fun getBottomInfoByUnlimitedType(): BottomInfo = BottomInfo(
            "-",
            "-",
            "-",
            "-",
            "-",
            "-",
            null,
            null
        )

    /**
     * 获取局部图片描述，根据局部图片标志从后台返回的局部图坐标对象中搜索该局部图的完整描述，用于显示在局部图下方，
     * 如果无对应描述，则返回参数
     *
     * impl中的描述：partType
     *
     * @param partType
     * @return
     */
    override fun getDesByPartType(partType: String): String {
        return partType
    }

    /**
     * 获取色块显示颜色值，根据色块标志解析出颜色值，用于设置到色块上（ImageView，背景颜色）
     * impl中的实现为：Color.BLACK
     *
     * @param colorType
     * @return
     */
    override fun getColorSectionByColorType(colorType: String):List<Int> {
        // Always a one-element list, whatever colorType is, so every color section shows as a
        // single black block.
        return listOf(Color.BLACK)
    }

    /**
     * 获取色块的详细名称
     * 如果无对应详细名称，则返回参数
     *
     * impl中的描述: colorType
     *
     * @param colorType
     * @return
     */
    override fun getDesByColorType(colorType: String): String {
        return colorType
    }

    /**
     * 是否停产
     *
     * impl中默认返回false
     *
     * @param modelType
     * @param colorType
     * @return
     */
        override fun isDiscontinued(modelType: String, colorType: String): Boolean {
        // Never reports any model and color pair as discontinued.
        return false
    }


}
