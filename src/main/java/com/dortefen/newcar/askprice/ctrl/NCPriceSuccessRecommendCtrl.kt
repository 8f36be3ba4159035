/*
 * Shows recommended series three at a time in the shared item view. The refresh button cycles
 * through the pages, and the confirm button submits an enquiry for the selected items on the page
 * being shown. bindData stores the list and wires both buttons. Confirming goes through
 * getIdCollection and then commitOrder, which posts through NewCarAskPriceApi. When the response
 * status is "0", the page's items are marked ordered and the button is restyled. currentPage only
 * grows, and the page shown is currentPage modulo the page count. onDestroy releases the pending
 * request.
 */
package com.dortefen.newcar.askprice.ctrl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.commons.utils.ToastUtils
import com.dortefen.newcar.askprice.NewCarAskPriceApi
import com.dortefen.newcar.askprice.bean.SuccessRecommendInfo
import com.dortefen.newcar.askprice.bean.SuccessRecommendItem
import com.dortefen.newcar.commonlib.R

import java.math.BigDecimal
import java.math.RoundingMode

import org.json.JSONObject

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 询价成功推荐模块
 *
 * @param parent 父控件
 */
class NCPriceSuccessRecommendCtrl(context: Context, parent: ViewGroup, val json: JSONObject?) :
    NCPriceSuccessBaseCtrl<SuccessRecommendInfo>(context, parent) {
    private val priceApi = NewCarAskPriceApi()
    /**
     * Set only when bindData receives a non-empty list; while it is null, the helpers below return
     * early.
     */
    private var list: List<SuccessRecommendItem>? = null
    /**
     * Counts refresh clicks and is never reset, so it is always reduced modulo pageCount before
     * use.
     */
    private var currentPage: Int = 0
    private var commitOrderSubscribe: Subscription? = null
    /**
     * Fallback label that checkButtonStyle restores for pages not yet ordered.
     */
    private var btnText = "一键咨询最新报价"

    override fun bindData(data: SuccessRecommendInfo?) {
        data?.let {
            view.findViewById<TextView>(R.id.tv_item_title).text = it.title
            btnText = it.btnInfo?.text ?: "一键咨询最新报价"
            view.findViewById<TextView>(R.id.btn_confirm).text = it.btnInfo?.text

            it.list?.let list@{ list ->
                if (list.isEmpty()) {
                    // An empty list returns here, so no adapter, refresh handler or confirm
                    // handler is set up.
                    return@list
                }

                this.list = list
                // 每页3条，页数向上取整
                val pageCount = BigDecimal(list.size / 3.0).setScale(0, RoundingMode.UP).toInt()

                val adapter = RecommendAdapter(context, this.list)
                adapter.setData(getPageList(0, this.list))

                view.findViewById<TextView>(R.id.tv_refresh).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_refresh).setOnClickListener {
                    // Three or fewer items make a single page, so refresh only shows a toast.
                    if (list.size <= 3) {
                        ToastUtils.showToast(context, "暂无更多数据")
                        return@setOnClickListener
                    }

                    writeActionLog("change-newcar-recommend", null)
                    // With 3 pages, successive clicks show pages 1, 2, 0, 1 and so on.
                    // checkButtonStyle then shows whether that page was already ordered.
                    currentPage++
                    adapter.setData(getPageList(currentPage % pageCount, this.list))

                    checkButtonStyle(currentPage % pageCount)
                }
                
                view.findViewById<RecyclerView>(R.id.rv_list).layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                view.findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

                view.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
                    // Works on the page currently shown; an empty id string means nothing on it is
                    // selected.
                    val tempPage = currentPage % pageCount
                    if (getIdCollection(tempPage).isEmpty()) {
                        ToastUtils.showToast(context, "请选择您要咨询的车系")
                        return@setOnClickListener
                    }
                    // The f value from btnInfo becomes param; commitOrder returns silently when it
                    // is empty.
                    commitOrder(tempPage, data.btnInfo?.f ?: "")
                }
            }
        }
    }

    /**
     * Needs non-empty fromCode and oKey from the constructor json, a non-empty param and at least
     * one selected line id; otherwise it returns without a request or a toast.
     */
    private fun commitOrder(page: Int, param: String) {
        val lineIds = getIdCollection(page)
        val fromCode = json?.optString("fromCode") ?: ""
        val okey = json?.optString("oKey") ?: ""
        if (fromCode.isEmpty() || param.isEmpty() || okey.isEmpty() || lineIds.isEmpty()) {
            return
        }

        // The request runs on the IO scheduler and the result is handled on the main thread. The
        // Subscription is kept so onDestroy can cancel it.
        commitOrderSubscribe = priceApi.commitOrder(fromCode, param, okey, lineIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json ->
                val jsonObj = JSONObject(json)
                // Only status "0" counts as success. The logged index is the page within the
                // cycle, not the raw click count.
                if ("0" == jsonObj.optString("status")) {
                    val logMap = HashMap<String, Any>()
                    logMap["index"] = page
                    writeActionLog("newcar-recommend-enquiry", logMap)

                    // Must run before checkButtonStyle, which reads isOrder on the page's first
                    // item.
                    changeOrderState(page)
                    checkButtonStyle(page)
                } else {
                    ToastUtils.showToast(context, "提交失败")
                }

            }, {
                ToastUtils.showToast(context, "提交失败")
            })

    }

    /**
     * Looks only at the page's first item; this is enough because changeOrderState marks a whole
     * page at once. Ordered pages get the success label, the alternate background and clicks
     * disabled. Other pages get btnText, the default background and clicks enabled.
     */
    private fun checkButtonStyle(page: Int) {
        if (list != null && list!!.size > step * page && list!![page * step].isOrder) {
            view.findViewById<TextView>(R.id.btn_confirm).text = "咨询成功"
            view.findViewById<TextView>(R.id.btn_confirm).background =
                    context.resources.getDrawable(R.drawable.newcar_line_flow_info_button3_bg)
            view.findViewById<TextView>(R.id.btn_confirm).isClickable = false
        } else {
            view.findViewById<TextView>(R.id.btn_confirm).text = btnText
            view.findViewById<TextView>(R.id.btn_confirm).background =
                    context.resources.getDrawable(R.drawable.newcar_price_trend_button_bg)
            view.findViewById<TextView>(R.id.btn_confirm).isClickable = true
        }
    }

    /**
     * Marks every item on the page as ordered; for example, page 1 marks indices 3 to 5.
     */
    private fun changeOrderState(page: Int) {
        if (list == null || list!!.isEmpty()) {
            return
        }

        for (i in page * 3..getLastPos(page, list!!.size)) {
            list!![i].isOrder = true
        }
    }

    /**
     * Joins the lineIds of selected items on the page. With selected ids a and c it builds ",a,c"
     * and returns "a,c"; with no selection it returns "".
     */
    private fun getIdCollection(page: Int): String {
        var ids = ""
        if (list == null || list!!.isEmpty()) {
            return ids
        }

        for (i in page*3..getLastPos(page, list!!.size)) {
            if (list!![i].isSelect) {
                ids += ",${list!![i].lineId}"
            }
        }

        // Drops the leading comma. A length of 1 means only a comma was added, from a single
        // selected empty lineId, so the result becomes "".
        ids = if (ids.length > 1) {
            ids.drop(1)
        } else {
            ""
        }

        return ids
    }

    /**
     * Cancels any pending commit so its callback no longer runs after the controller is destroyed.
     */
    override fun onDestroy() {
        commitOrderSubscribe?.unsubscribe()
    }
}
