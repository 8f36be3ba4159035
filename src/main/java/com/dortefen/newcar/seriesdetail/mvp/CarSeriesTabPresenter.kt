/*
 * Abstract presenter for views implementing CarSeriesTabContract.IView; subclasses load a tab's
 * content for a line id.
 */
package com.dortefen.newcar.seriesdetail.mvp

import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.base.widget.slidetab.NewCarTagTabBean

abstract class CarSeriesTabPresenter<VC : CarSeriesTabContract.IView> : CarMVPPresenter<VC>() {


    abstract fun loadTabContent(lineID: String, tab: NewCarTagTabBean.Tab)
}
