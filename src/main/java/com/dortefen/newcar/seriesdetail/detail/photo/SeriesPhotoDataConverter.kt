package com.dortefen.newcar.seriesdetail.detail.photo

/**
 * Lookups take nullable keys and may return null; only getBottomInfoByUnlimitedType always returns
 * a value.
 */
interface SeriesPhotoDataConverter {

  fun handlerPartTypes(partTypes: List<String>?): List<String>?

  /**
   * 通过 partType 获取 des
   */
  fun getDesByPartType(partType: String?): String?

  /**
   * 通过 colorType 获取 ColorSection
   */
  fun getColorSectionByColorType(colorType: String?): List<Int>?

  /**
   * 通过 colorType 获取 des
   */
  fun getDesByColorType(colorType: String?): String?

  /**
   * 通过 modelType 获取 des
   */
  fun getDesByModelType(modelType: String?): String?

  fun isDiscontinued(modelType: String?, colorType: String?): Boolean

  fun getBottomInfoByModelType(modelType: String?): SeriesPhotoView.BottomInfo?

  fun getBottomInfoByUnlimitedType(): SeriesPhotoView.BottomInfo


}
