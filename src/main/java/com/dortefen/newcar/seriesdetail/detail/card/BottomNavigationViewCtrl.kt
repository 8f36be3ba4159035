/*
 * Keeps what bindData receives for later clicks: the context, view, line id and protocol, plus the
 * button items keyed by slot. Clicks other than the dealer one do nothing until bindData has
 * stored a context. A store click goes through CollectUtils and redraws the bar on success. Pk and
 * ask-price clicks navigate with their button's action, and share logs, records and opens the
 * share UI.
 */
package com.dortefen.newcar.seriesdetail.detail.card

import android.content.Context
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.seriesdetail.data.bean.ButtonItem
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBottomAreaBean
import com.dortefen.newcar.seriesdetail.utils.CollectUtils
import com.dortefen.newcar.seriesdetail.utils.buildCounseActionUrl
import com.dortefen.newcar.seriesdetail.utils.buildRecomlog
import com.dortefen.wbrouter.core.WBRouter

/**
 * Fills the series bottom bar from the bottom area: each button type goes to its slot ("dealer",
 * "store", "share", "pk", any other type is the ask-price button) and the bar's clicks are handled
 * here. A dealer click runs onDealerClick, which scrolls the page to its dealer card.
 */
class BottomNavigationViewCtrl(
    private val bean: SeriesBottomAreaBean,
    private val onDealerClick: () -> Unit
) : BottomNavigationView.OnClickListener {

    private var context: Context? = null
    private var view: BottomNavigationView? = null
    private var lineId: String = ""
    private var protocol: String? = null
    /**
     * Keys are dealer, store, share, pk or askprice; a later button of the same slot replaces an
     * earlier one.
     */
    private val buttons = HashMap<String, ButtonItem>()
    private val collectUtils = CollectUtils()

    fun bindData(context: Context?, view: BottomNavigationView, lineId: String, protocol: String?) {
        this.context = context
        this.view = view
        this.lineId = lineId
        this.protocol = protocol
        val data = BottomNavigationView.Data()
        bean.button?.forEach { item ->
            when (item.type) {
                "dealer" -> data.dealer = BottomNavigationView.KV(item.text, item.subText)
                "store" -> data.collect = BottomNavigationView.KV(item.text, item.isStore)
                "share" -> data.share = BottomNavigationView.KV(item.text, item.icon)
                "pk" -> data.pk = BottomNavigationView.KV(item.text, item.num)
                else -> data.askPrice = BottomNavigationView.KV(item.text, item.subText)
            }
            // Example: a button whose type is none of the SLOTS, say "consult", fills askPrice and
            // is stored under "askprice", so onAskPrice reads its action.
            buttons[if (item.type in SLOTS) item.type else "askprice"] = item
        }
        // The guide area counts only when isGuide is true; otherwise no hint field is set.
        bean.guide_area?.takeIf { it.isGuide }?.let { guide ->
            // The bar shows its guide layer only when pointCollect is set.
            data.pointCollect = if (guide.guideType == "store") guide.guideText else ""
            if (guide.guideType == "share") data.pointShare = guide.guideText
            if (guide.guideType == "askprice") data.pointRight = guide.guideText
        }
        view.setOnClickListener(this)
        view.bindData(data)
    }

    override fun onClickCollect(isCollect: Boolean) {
        val ctx = context ?: return
        // Passes the state the bar reports; on success the collect slot is redrawn with the store
        // button's text and the returned status, and a failure changes nothing.
        collectUtils.collect(ctx, bean.mTaskId, "", lineId, isCollect, true, object : CollectUtils.CollectCallBack {
            override fun collectSuccess(storeStatus: Boolean) {
                view?.setCollect(buttons["store"]?.text ?: "", storeStatus)
            }

            override fun collectFail() {
            }
        })
    }

    override fun onClickPK() {
        val ctx = context ?: return
        // Nothing happens without a pk button or with an empty action.
        buttons["pk"]?.action?.takeIf { it.isNotEmpty() }?.let { WBRouter.navigation(ctx, it) }
    }

    override fun onClickShare() {
        val ctx = context ?: return
        // Without a share button or its share data the click is dropped before anything is logged.
        val shareData = buttons["share"]?.shareData ?: return
        NewCarActionLogUtils.writeActionLog(ctx, "newcar-line-index", "share-click", NewCarConfigStrategy.mCateId)
        view?.shareRecordAct(bean.mTaskId ?: "", lineId)
        view?.showShareUI(shareData)
    }

    override fun onAskPrice() {
        val ctx = context ?: return
        // Without an ask-price button or its action nothing is opened or logged.
        val action = buttons["askprice"]?.action ?: return
        WBRouter.navigation(ctx, buildCounseActionUrl(ctx, action))
        //推荐日志
        buildRecomlog(protocol)?.let { recomEx ->
            val map = HashMap<String, Any>()
            // recomlog is added only when the parsed log has a json entry, but the log line is
            // written either way.
            if (recomEx["json"] != null) {
                map["recomlog"] = recomEx["json"].toString()
            }
            NewCarActionLogUtils.writeActionLog(ctx, "detail", "im", NewCarConfigStrategy.mCateId, map)
        }
        val map = HashMap<String, Any?>()
        map["lineID"] = lineId
        map["f"] = "834"
        NewCarActionLogUtils.writeActionLog(ctx, "newcar-line-index", "toprice-click", NewCarConfigStrategy.mCateId, map)
    }

    override fun onClickDealer() {
        onDealerClick()
    }

    companion object {
        /**
         * Types that have their own slot; every other type falls to askprice.
         */
        private val SLOTS = setOf("dealer", "store", "share", "pk")
    }
}
