/*
 * Handles the assistant trigger of the series page's retain flow: it sets the message on the
 * activity's assistant view and logs the show with the action id and the retain bean's abId.
 */
package com.dortefen.newcar.seriesdetail

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.seriesdetail.retain.OnTriggerCallback
import com.dortefen.newcar.seriesdetail.retain.RetainAction
import com.dortefen.newcar.seriesdetail.retain.SeriesRetainBean

/**
 * Shows a triggered retain action's message in the page's assistant view.
 */
class RetainTriggerCallback(
    private val activity: NewCarSeriesDetailActivity,
    private val retainBean: SeriesRetainBean
) : OnTriggerCallback() {

    override fun onAssistantTrigger(retainAction: RetainAction) {
        // A blank message is dropped entirely: nothing is shown and nothing is logged.
        if (retainAction.message.isBlank()) return
        activity.assistantView?.setMessage(retainAction.message)
        NewCarActionLogUtils.writeActionLog(
            activity, "newcar-line-index", "assistant-hint-show", NewCarConfigStrategy.mCateId,
            hashMapOf("number" to retainAction.id, "abId" to retainBean.abId)
        )
    }
}
