/*
 * View callbacks for the ask-price success screen; both default to empty bodies, so implementers
 * override only what they need.
 */
package com.dortefen.newcar.askprice.mvp

import com.dortefen.newcar.askprice.bean.NewCarPriceSuccessBean
import com.dortefen.newcar.base.mvp.ICarViewContract

interface INewCarPriceSuccessContract : ICarViewContract {
    fun onLoadSuccess(data: NewCarPriceSuccessBean?){}
    fun onLoadError(msg: String){}
}
