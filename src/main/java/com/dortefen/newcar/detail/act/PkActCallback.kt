/*
 * Handles the server reply to an add-to-compare or cancel-compare tap for one product on the
 * parameter page. On failure it reverses the change to paramFragment.pkList. On success it posts a
 * count event and a list event on the RxDataManager bus, both built from pklistCopy. It then sets
 * isCompared on the matching paramEntity items to the new state and updates the button effect,
 * headData and the red dot. Last, it writes a "pk-click" action log whose state is "1" for an add
 * and "0" for a cancel.
 */
package com.dortefen.newcar.detail.act

import android.view.View
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.hybrid.action.bean.PkInfo
import com.dortefen.newcar.commonlib.hybrid.action.event.PKNumActionEvent
import com.dortefen.newcar.commonlib.hybrid.action.event.PkActionEvent
import com.dortefen.newcar.detail.newcarparam.bean.HeaderTableData
import com.dortefen.newcar.seriesdetail.data.bean.SeriesSetPkResponseBean
import com.dortefen.rx.RxDataManager
import kotlin.jvm.internal.Ref

/**
 * hasCompared is the state before the tap. pklistCopy is only read on success, so the events carry
 * whatever list the Ref holds when the reply arrives.
 */
internal class PkActCallback(private val pklistCopy: Ref.ObjectRef<MutableList<String>>,
                             private val hasCompared: Boolean,
                             private val product_id: String?,
                             private val paramFragment: ParamPageFragment,
                             private val view: View,
                             private val headData: HeaderTableData?
) : (SeriesSetPkResponseBean?) -> Unit {
    override fun invoke(response: SeriesSetPkResponseBean?) {
        // Null response, non-zero status or a false result all count as failure. pkAct changed
        // pkList before the request, so a failed add removes the id and a failed cancel adds it
        // back.
        if (response == null || response.status != 0 || !response.result) {
            if (!hasCompared) {
                //添加失败
                product_id?.let {
                    paramFragment.pkList?.remove(it)
                }
            } else {
                product_id?.let {
                    paramFragment.pkList?.add(it)
                }
            }
        } else {
            val event = PKNumActionEvent()
            // A null list posts a count of 0 rather than failing.
            event.num = pklistCopy.element?.size ?: 0
            RxDataManager.getBus().post(event)

            val pkEvent = PkActionEvent()
            val info = PkInfo()
            info.list = pklistCopy.element
            pkEvent.data = info
            RxDataManager.getBus().post(pkEvent)
            // Flips the old state to get the new one. For example, hasCompared false means an add
            // succeeded, so matching items become true.
            val nowCompared = !hasCompared
            if (product_id != null) {
                paramFragment.paramEntity?.let {
                    it.result?.itemData?.forEach { item ->
                        if (item.id.toString() == product_id) {
                            item.isCompared = nowCompared
                        }
                    }
                }
            }

            if (nowCompared) {
                //添加成功 -- 这个值是存储 加入对比的 如果已经加入了对比 再点击可以置为false
                paramFragment.setAddCancelCompareEffect(true, view)
                headData?.isCompared = true
                // The red dot count comes from paramFragment.pkList, not from pklistCopy, and may
                // be null.
                paramFragment.dosetRedComparedDot(paramFragment.pkList?.size)

                val praram = HashMap<String, Any>()
                praram["state"] = "1"
                NewCarActionLogUtils.writeActionLog(paramFragment.context, "newcar-paracon-index", "pk-click",
                        NewCarConfigStrategy.mCateId, praram)
            } else {
                //取消成功
                if (product_id != null) {
                    // MutableList.remove leaves the list unchanged if the id is not in it.
                    paramFragment.pkList?.remove(product_id)
                }
                paramFragment.setAddCancelCompareEffect(false, view)
                headData?.isCompared = false
                // Runs after the removal above, so the count already reflects the cancel.
                paramFragment.dosetRedComparedDot(paramFragment.pkList?.size)

                val praram2 = HashMap<String, Any>()
                praram2["state"] = "0"
                NewCarActionLogUtils.writeActionLog(paramFragment.context, "newcar-paracon-index", "pk-click",
                        NewCarConfigStrategy.mCateId, praram2)
            }
        }
    }
}
