/*
 * Adds an optional ad info payload to the inherited item type and name.
 */
package com.dortefen.newcar.seriesdetail.data.bean

class SeriesBrandADBean : SeriesBrandItemBean() {

    var data: BrandADInfoBean? = null
}
