/*
 * Contract for the main-line list screen: the view receives the first page, later pages, load
 * errors and the outcome of a score change.
 */
package com.dortefen.newcar.lineflow

import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.lineflow.data.NCarSeriesLineBean

class NewCarSLineContract {

    interface IView : ICarViewContract{
        fun setContentData(data: NCarSeriesLineBean)

        fun setContentMore(data: NCarSeriesLineBean)

        fun setListError(page: Int, throwable: Throwable)

        fun changeScoreSuccess(position: Int)

        fun changeScoreFail()
    }


}
