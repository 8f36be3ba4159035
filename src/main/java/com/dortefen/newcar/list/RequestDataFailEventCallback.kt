/*
 * Retries the list request when the empty-data view's button is pressed. Before the request, it
 * copies the presenter's isSaleType into its filterType.
 */
package com.dortefen.newcar.list

import android.view.View
import com.dortefen.newcar.list.widget.CarListBodyItemEmptyDataView
import com.dortefen.newcar.list.widget.OnEmptyDataViewEventCallback

class RequestDataFailEventCallback(private val activity: CarListViewActivity): OnEmptyDataViewEventCallback {

    override fun onButtonClick(parentView: CarListBodyItemEmptyDataView, view: View, item: CarListBodyItemEmptyDataView.Data?) {
        activity.mPresenter?.apply {
            // The cast requires mPresenter to be a CarListPresenter; any other type throws
            // ClassCastException.
            filterType = (activity.mPresenter as CarListPresenter).isSaleType
        }
        activity.mPresenter?.getListInfo()
    }

    /**
     * Tab clicks are ignored.
     */
    override fun onTabClick(position: Int?, item: Triple<String, String, String>) {
    }

}
