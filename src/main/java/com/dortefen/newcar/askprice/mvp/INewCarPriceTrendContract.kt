/*
 * View callbacks for the price-trend screen; both default to empty bodies, so implementers
 * override only what they need.
 */
package com.dortefen.newcar.askprice.mvp

import com.dortefen.newcar.askprice.bean.NewCarPriceTrendBean
import com.dortefen.newcar.base.mvp.ICarViewContract

interface INewCarPriceTrendContract : ICarViewContract {
    fun onLoadSuccess(data: NewCarPriceTrendBean?){}
    fun onLoadError(msg: String){}
}
