package com.dortefen.newcar.seriesdetail.detail.photo

import android.graphics.Color

/**
 * Converts the photo page's type keys into texts, colours and bottom info. Every lookup has a
 * default, so a page overrides only the ones its data can answer.
 */
open class SeriesPhotoDataConverter {

  open fun handlerPartTypes(partTypes: List<String>): List<String> = partTypes

  /**
   * 通过 partType 获取 des
   */
  open fun getDesByPartType(partType: String): String = partType

  /**
   * 通过 colorType 获取 ColorSection
   */
  open fun getColorSectionByColorType(colorType: String): List<Int> = listOf(Color.BLACK)

  /**
   * 通过 colorType 获取 des
   */
  open fun getDesByColorType(colorType: String): String = colorType

  /**
   * 通过 modelType 获取 des
   */
  open fun getDesByModelType(modelType: String): String = modelType

  open fun isDiscontinued(modelType: String, colorType: String): Boolean = false

  open fun getBottomInfoByModelType(modelType: String): SeriesPhotoView.BottomInfo = getBottomInfoByUnlimitedType()

  open fun getBottomInfoByUnlimitedType(): SeriesPhotoView.BottomInfo =
    SeriesPhotoView.BottomInfo("-", "-", "-", "-", "-", "-", null, null)


}
