/*
 * Price card data: a product id string, optional city info and optional question beans under
 * timeBean.
 */
package com.dortefen.newcar.seriesdetail.data.bean

class SeriesProductPriceBean:SeriesProductCardBase() {
    var productId:String=""
    var cityInfo: SeriesCityInfo?=null
    var timeBean:List<SeriesProductCardQuestionBean>?=null


}
