/*
 * Binds a dealer list card on a series detail page, with an optional row of horizontal tags above
 * the dealer rows. Each tag index selects one entry from the bean's parallel showList and
 * dataList, and currentTagPos links the tag adapter, the row builder and the load-more button.
 * Rows are inflated into a LinearLayout rather than a nested list, so switching tags rebuilds them
 * and load-more appends only the new ones. Each row can place a call, either directly or after
 * asking the server for a number, open an ask-price route, or jump to the dealer's page, and each
 * click writes action logs first.
 */
package com.dortefen.newcar.seriesdetail.adapter.viewHolder

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.ToastUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailApi
import com.dortefen.newcar.seriesdetail.adapter.SeriesTagAdapter
import com.dortefen.newcar.seriesdetail.data.bean.ProductYearBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerItemBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesPhoneParam
import com.dortefen.newcar.seriesdetail.utils.CarItemDecoration
import com.dortefen.newcar.seriesdetail.utils.PhoneUtils
import com.dortefen.newcar.seriesdetail.utils.buildCounseActionUrl
import com.dortefen.newcar.seriesdetail.utils.buildWuxianDataRecomLog
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.wbrouter.core.WBRouter

import org.json.JSONObject

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * mProtocol feeds the recommend-click log payload and mInfoId is passed to the same log; tid is
 * not read in this class.
 */
class SeriesBrandDealerVH(view: View, private val mProtocol: String?, private val mInfoId: String?, private val tid: Int = 0) : NewCarBaseVH<SeriesDealerBean>(view) {
    /**
     * The tag adapter is handed this same list instance, so refilling it in initTopSelect is what
     * changes the tags it shows.
     */
    private val topList = mutableListOf<ProductYearBean>()
    private lateinit var tv_item_title: TextView
    private lateinit var filter_recycle_view: androidx.recyclerview.widget.RecyclerView
    private lateinit var ll_product_content: LinearLayout
    private lateinit var rl_load_more_item: RelativeLayout
    private lateinit var tv_load_more: TextView
    private var tagAdapter: SeriesTagAdapter? = null
    /**
     * One index shared by topList, data.showList and data.dataList, which are read in parallel per
     * tag. It is reset to the first tag on each bind that has tags.
     */
    private var currentTagPos = 0

    override fun onViewCreated(inflaterView: View?) {
        inflaterView?.let {
            tv_item_title = inflaterView.findViewById(R.id.tv_item_title)
            filter_recycle_view = inflaterView.findViewById(R.id.filter_recycle_view)
            ll_product_content = inflaterView.findViewById(R.id.ll_product_content)
            rl_load_more_item = inflaterView.findViewById(R.id.rl_load_more_item)
            tv_load_more = inflaterView.findViewById(R.id.tv_load_more)
        }
        // Created once per holder; the click listener is set later on every bind because it must
        // capture the bean being bound.
        tagAdapter = SeriesTagAdapter(itemView.context).apply {
            setListData(topList)
            setSelectColor(R.drawable.newcar_series_dealer_tag_pre, R.color.white)
        }
        // The tags scroll horizontally in a single row, each offset 10dp on its left by the
        // decoration below.
        LinearLayoutManager(itemView.context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false).apply {

            filter_recycle_view.layoutManager = this
        }

        filter_recycle_view.adapter = tagAdapter
        val filterItemDecoration = CarItemDecoration().apply {
            enumType = CarItemDecoration.RecyclerViewDecorationType.FILTER_TAG
            setItemMargin(DisplayUtil.dip2px(itemView.context, 10f), 0, 0, 0)
        }
        filter_recycle_view.addItemDecoration(filterItemDecoration)
        // Disabled so the tag row does not pass scroll gestures to an enclosing scrolling parent.
        filter_recycle_view.isNestedScrollingEnabled = false
    }

    override fun onViewRecycled() {
    }

    /**
     * On bind, tags are reset to the first one and that tag's rows are rebuilt from scratch. The
     * load-more listener is replaced each time so it appends from the bean now bound, not from a
     * recycled one.
     */
    override fun onBindView(data: SeriesDealerBean?, pos: Int) {
        data?.let {
            initTopSelect(data)
            updateContent(data, false)
            tv_load_more.setOnClickListener {
                updateContent(data, true)
            }
        }
    }

    private fun initTopSelect(data: SeriesDealerBean) {
        // The list must be non-empty because index 0 is selected unconditionally below.
        if (data.topList != null && !data.topList.isNullOrEmpty()) {
            filter_recycle_view.visibility = View.VISIBLE
            val topListData = data.topList
            if (topListData != null) {
                // Clearing every flag first leaves exactly one tag selected, matching
                // currentTagPos = 0.
                topListData.forEach { it?.selected = false }
                topListData[0]?.selected = true
                currentTagPos = 0
            }
            if (topListData != null) {
                topList.clear()
                topList.addAll(topListData)
                tagAdapter?.setListData(topList)
                tagAdapter?.notifyDataSetChanged()
            }
            tagAdapter?.setOnItemClickListener {
                // The new tag's flag is flipped on and the old one's flipped off, which keeps one
                // selected tag as long as only currentTagPos was selected before. Tapping the
                // current tag does nothing.
                if (currentTagPos != it) {
                    data.topList?.get(it)?.selected = !data.topList?.get(it)?.selected!!
                    data.topList?.get(currentTagPos)?.selected = !data.topList?.get(currentTagPos)?.selected!!
                    currentTagPos = it
                    tagAdapter?.notifyDataSetChanged()
                    updateContent(data, false)
                }
            }
        } else {
            filter_recycle_view.visibility = View.GONE
        }
    }

    private fun updateContent(data: SeriesDealerBean, isMore: Boolean) {
        // getOrNull yields null when a tag has no matching entry, which sends control to the
        // clearing branch.
        var showList = data.showList?.getOrNull(currentTagPos)
        val dataList = data.dataList?.getOrNull(currentTagPos)
        // If either list for this tag is missing or empty, the rows are cleared and load-more is
        // hidden.
        if (dataList != null && showList != null && !dataList.isNullOrEmpty() && !showList.isNullOrEmpty()) {
            var sIndex = 0
            // Load-more takes at most 6 items past what is shown. Example: dataList 15, showList 4
            // gives sIndex 4, dataIndex 11, nAddIndex 6, so items 4..9 are added and showList
            // becomes 10. The grown list is written back into data.showList, so a later rebind or
            // a return to this tag rebuilds all loaded rows.
            if (isMore) {
                sIndex = showList.size
                val maxAddIndex = 6
                val dataIndex = dataList.size - sIndex
                val nAddIndex = if (dataIndex >= maxAddIndex) maxAddIndex else dataIndex
                val list = dataList.subList(sIndex, sIndex + nAddIndex)
                showList = (showList + list) as MutableList<SeriesDealerItemBean>
                data.showList?.set(currentTagPos, showList)
            } else {
                // A full rebuild starts at index 0 on an empty container. Load-more skips this and
                // draws only from sIndex onward, appending below the existing rows.
                ll_product_content.removeAllViews()
            }
            if (showList != null) {
                // sIndex is 0 for a rebuild and the old shown size for load-more, so each item is
                // inflated once per pass.
                for (i in sIndex until showList.size) {
                    val dealer = showList[i]
                    dealer?.let {
                        val layoutProductItem = LayoutInflater.from(itemView.context).inflate(R.layout.newcar_layout_shop_item, ll_product_content, false)
                        val tvItemClass = layoutProductItem.findViewById<TextView>(R.id.tv_item_class)
                        // The row is freshly inflated, so when a field is empty its view keeps the
                        // layout's default text.
                        if (dealer.tags.isNullOrEmpty().not()) {
                            tvItemClass.text = "[" + dealer.tags + "]"
                        }

                        val tvItemName = layoutProductItem.findViewById<TextView>(R.id.tv_item_name)
                        if (dealer.name.isEmpty().not()) {
                            tvItemName.text = dealer.name
                        }
                        val tvItemAddress = layoutProductItem.findViewById<TextView>(R.id.tv_item_address)
                        if (dealer.sale_range.isEmpty().not()) {
                            tvItemAddress.text = dealer.sale_range
                            tvItemAddress.visibility = View.VISIBLE
                        } else {
                            tvItemAddress.visibility = View.GONE
                        }
                        val tvItemPrice = layoutProductItem.findViewById<TextView>(R.id.tv_item_price)
                        setFont(tvItemPrice.context, tvItemPrice, dealer.show_price)
                        // Posted so the measured widths of the price, address and class views are
                        // available. The name may use the screen width minus those three widths
                        // and a fixed 55dp.
                        tvItemPrice.post {
                            val maxWidht = ScreenUtils.getScreenWidth(itemView.context) - tvItemPrice.measuredWidth - DisplayUtil.dip2px(itemView.context, 55f) - tvItemAddress.measuredWidth - tvItemClass.measuredWidth
                            tvItemName.maxWidth = maxWidht
                        }

                        val tvLayoutActivity = layoutProductItem.findViewById<ConstraintLayout>(R.id.layout_activity)
                        val tvActivityIcon = layoutProductItem.findViewById<WubaDraweeView>(R.id.im_activity_icon)
                        val tvActivityInfo = layoutProductItem.findViewById<TextView>(R.id.tv_activity_info)

                        // When doc_arr is present the activity strip is shown, and its icon and
                        // text are filled only when non-empty.
                        if (dealer.doc_arr != null) {
                            dealer.doc_arr?.let { doc ->
                                if (doc.title.isEmpty().not()) {
                                    tvLayoutActivity.visibility = View.VISIBLE
                                    if (doc.icon.isEmpty().not()) {
                                        tvActivityIcon.setImageURL(doc.icon)
                                    }
                                    tvActivityInfo.text = doc.title
                                }
                                tvLayoutActivity.visibility = View.VISIBLE
                            }
                        } else {
                            tvLayoutActivity.visibility = View.GONE
                        }


                        val tvItemLeftBtn = layoutProductItem.findViewById<RelativeLayout>(R.id.tv_shop_left_btn)
                        tvItemLeftBtn.setOnClickListener {

                            NewCarActionLogUtils.writeActionLog(layoutProductItem.context, "detail", "recommend-click",
                                    NewCarConfigStrategy.mCateId,
                                    buildWuxianDataRecomLog(mProtocol),
                                    mInfoId)
                            NewCarActionLogUtils.writeActionLog(layoutProductItem.context, "newcar-line-index", "call-click",
                                    NewCarConfigStrategy.mCateId,
                                    "dealer_id：" + dealer.dealerId)

                            // Dealers flagged is_fee == 1 are dialed with the number already in
                            // the bean. Others go through getDealerCall, which does nothing when
                            // phone_param is null.
                            if (dealer.is_fee == 1) { //点击直接拨打
                                PhoneUtils.call(itemView.context, dealer.phone)
                            } else { //先请求接口获取电话再拨打
                                getDealerCall(dealer.phone_param)
                            }
                        }
                        val tvItemCall = layoutProductItem.findViewById<TextView>(R.id.tv_shop_right_btn)
                        // The ask-price button exists only when ask_price_btn is present and
                        // otherwise is hidden. Its label falls back to the layout text when
                        // btn.text is empty.
                        dealer.ask_price_btn?.let { btn ->
                            tvItemCall.visibility = View.VISIBLE
                            if (btn.text.isNullOrEmpty().not()) {
                                tvItemCall.text = btn.text
                            }
                            tvItemCall.setOnClickListener {
                                NewCarActionLogUtils.writeActionLog(layoutProductItem.context, "detail", "recommend-click",
                                        NewCarConfigStrategy.mCateId,
                                        buildWuxianDataRecomLog(mProtocol),
                                        mInfoId)
                                NewCarActionLogUtils.writeActionLog(layoutProductItem.context, "newcar-line-index", "lowprice-click",
                                        NewCarConfigStrategy.mCateId,
                                        "dealer_id：" + dealer.dealerId)

                                // The button's action is passed through buildCounseActionUrl
                                // before routing.
                                WBRouter.navigation(itemView.context, buildCounseActionUrl(itemView.context, btn.action))
                            }
                        } ?: run {
                            tvItemCall.visibility = View.GONE
                        }

                        // A row tap logs and jumps only when the dealer has a non-empty action, so
                        // rows without one ignore taps.
                        layoutProductItem.setOnClickListener {
                            if (dealer.action.isNullOrEmpty().not()) {
                                NewCarActionLogUtils.writeActionLog(layoutProductItem.context, "newcar-line-index", "dealers-click",
                                        NewCarConfigStrategy.mCateId,
                                        "dealer_id：" + dealer.dealerId)
                                PageTransferManager.jump(itemView.context, dealer.action)
                            }
                        }
                        ll_product_content.addView(layoutProductItem)
                    }
                }
            }
            // Load-more stays visible while unshown items remain. In the example above, 15 > 10
            // keeps it visible, and a second tap adds the last 5 and hides it.
            updateLoadMore(dataList.size > showList.size)

        } else {
            ll_product_content.removeAllViews()
            updateLoadMore(false)
        }


    }

    /**
     * Asks the server for the dealer's number on the io scheduler and handles the reply on the
     * main thread. Status 0 with a phone in the result places the call. Any other status, or a
     * missing result or phone, shows a toast. Request errors are ignored.
     */
    fun getDealerCall(phoneParam: SeriesPhoneParam?) {
        phoneParam?.let {
            // The three fields of the phone parameter bean are sent as-is. The reply is parsed as
            // a JSON string.
            NewCarSeriesDetailApi.requestPhone(phoneParam.f, phoneParam.line_id, phoneParam.dealer_id).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val jsObject = JSONObject(it)
                        // optInt returns 0 when "status" is absent, so a reply without that key is
                        // handled like a success.
                        if (jsObject.optInt("status") == 0) {
                            jsObject.optJSONObject("result")?.let { result ->
                                result.optString("phone").takeIf { it.isNotEmpty() }?.let { phone ->
                                    PhoneUtils.call(itemView.context, phone)
                                }
                            } ?: run {
                                ToastUtils.showToast(itemView.context, "网络异常，请稍后再试")
                            }
                        } else {
                            ToastUtils.showToast(itemView.context, "网络异常，请稍后再试")
                        }
                    }, {

                    })
        }
    }

    /**
     * Toggles the whole load-more row between VISIBLE and GONE, so it takes no space when hidden.
     */
    private fun updateLoadMore(show: Boolean) {
        if (show) {
            rl_load_more_item.visibility = View.VISIBLE
        } else {
            rl_load_more_item.visibility = View.GONE
        }
    }
}
