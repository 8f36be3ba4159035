/*
 * Renders a block of product rows inside a RecyclerView row: a horizontal strip of tags above a
 * vertical list of inflated item views, with a load-more bar below. onViewCreated must run first,
 * because it finds the views and wires the tag adapter. onBindView then resets the compare ids
 * from pkInfo, selects the first tag and renders the rows stored in showList for that tag.
 * Load-more clicks append up to six further rows taken from dataList. The compare button toggles
 * ids in the shared pkList and sends the joined list to the server through saveSP. monitorEvent
 * keeps pkList in step with bus events, and onResume re-renders once after such an event.
 */
package com.dortefen.newcar.seriesdetail.adapter.viewHolder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.hybrid.action.event.PKNumActionEvent
import com.dortefen.newcar.commonlib.hybrid.action.event.PkActionEvent
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailActivity
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailApi
import com.dortefen.newcar.seriesdetail.adapter.SeriesTagAdapter
import com.dortefen.newcar.seriesdetail.data.bean.ProductItemBean
import com.dortefen.newcar.seriesdetail.data.bean.ProductItemButtonBean
import com.dortefen.newcar.seriesdetail.data.bean.ProductYearBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBrandProductBean
import com.dortefen.newcar.seriesdetail.utils.CarItemDecoration
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.rx.RxDataManager
import com.dortefen.rx.utils.RxWubaSubsriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The optional constructor values feed the rows. mProtocol and mLineId drive the row jump, and
 * pkInfo is the starting set of compared product ids that onBindView copies into pkList.
 */
class SeriesBrandProductVH(
    mProductId: String?, view: View,
    private val mProtocol: String?,
    private val mInfoId: String?,
    private val tid: Int = 0,
    private val mLineId: String? = "",
    private var pkInfo: List<String>?
) :
    NewCarBaseVH<SeriesBrandProductBean>(view, mProductId) {


    /**
     * Backing list handed to the tag adapter in onViewCreated. initTopSelect refills it from each
     * bound bean and also gives the adapter the bean's own tag list.
     */
    private val topList = mutableListOf<ProductYearBean>()
    private var itemLayout = R.layout.newcar_layout_car_model_item
    /**
     * Ids of products currently in comparison. Every row's compare state is read from this list,
     * and saveSP, setPkIds, monitorEvent and each bind all write to it.
     */
    private var pkList = mutableListOf<String>()

    private var bean: SeriesBrandProductBean? = null
    /**
     * Index of the selected tag. It is used to pick the matching entries from bean.showList and
     * bean.dataList, so those lists must line up index for index with topList.
     */
    private var currentTagPos = 0

    private lateinit var ll_product_content: LinearLayout
    private lateinit var filter_recycle_view: androidx.recyclerview.widget.RecyclerView
    private lateinit var rl_load_more_item: RelativeLayout
    private lateinit var tv_load_more: TextView

    private var tagAdapter: SeriesTagAdapter? = null

    private var mEventSubscribe: Subscription? = null

    /**
     * The lateinit views found here are used by every later call, so this must run before
     * onBindView, setPkIds or updateContent.
     */
    override fun onViewCreated(view: View?) {
        view?.let {
            filter_recycle_view =
                view.findViewById(R.id.filter_recycle_view)
            ll_product_content = view.findViewById(R.id.ll_product_content)
            rl_load_more_item = view.findViewById(R.id.rl_load_more_item)
            tv_load_more = view.findViewById(R.id.tv_load_more)
        }

        // The adapter starts on the empty topList. initTopSelect later swaps in the bound bean's
        // tag list and refreshes it.
        tagAdapter = SeriesTagAdapter(itemView.context).apply {
            setListData(topList)
            setSelectColor(R.drawable.newcar_series_dealer_tag_pre, R.color.white)
        }
        val layoutManager = androidx.recyclerview.widget.LinearLayoutManager(itemView.context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        filter_recycle_view.layoutManager = layoutManager
        filter_recycle_view.adapter = tagAdapter

        val itemDecoration = CarItemDecoration().apply {
            setEnumType(CarItemDecoration.RecyclerViewDecorationType.FILTER_TAG)
            setItemMargin(
                DisplayUtil.dip2px(itemView.context, 10f),
                0,
                0,
                0
            )
        }
        // The decoration adds a 10dp item margin, converted to pixels for the current screen
        // density, between the tags.
        filter_recycle_view.addItemDecoration(itemDecoration)
        filter_recycle_view.isNestedScrollingEnabled = false
    }

    /**
     * Only rows inflated after this call use the new layout. Rows already shown keep the old one
     * until updateContent rebuilds them.
     */
    fun setItenLayout(layout: Int) {
        itemLayout = layout
    }

    /**
     * This runs on every bind and replaces pkList with a fresh copy of pkInfo, but only when
     * mProductId is non-null. Changes made by saveSP or monitorEvent that were not stored in
     * pkInfo are dropped at the next bind. They survive an onResume re-render, which skips this
     * step.
     */
    private fun getPKListFromSP() {
        if (mProductId != null) {
            pkInfo?.let {
                pkList = mutableListOf<String>()
                pkList.addAll(it)
            }
        }
    }

    /**
     * A null argument is ignored. Otherwise pkInfo is replaced too, so later binds keep these ids.
     * Rows already on screen keep their compare labels until the next updateContent.
     */
    fun setPkIds(pks: List<String>?) {
        if (pks != null) {
            pkInfo = pks
            pkList = mutableListOf()
            pkList.addAll(pks)
            tagAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Nothing is drawn for a null bean, and the previous rows stay in place. The load-more
     * listener is reattached on each bind so that it captures the current bean.
     */
    override fun onBindView(bean: SeriesBrandProductBean?, position: Int) {
        getPKListFromSP()
        this.bean = bean
        if (bean != null) {
            initTopSelect(bean)
            updateContent(bean, false)
            tv_load_more.setOnClickListener {
                updateContent(bean, true)
            }
        }

    }

    /**
     * Resetting currentTagPos to 0 matches the first-tag selection below. Without it, a recycled
     * holder could read showList and dataList at an index left over from another bean.
     */
    private fun initTopSelect(bean: SeriesBrandProductBean) {
        currentTagPos = 0

        if (!bean.topList.isNullOrEmpty()) {
            filter_recycle_view.visibility = View.VISIBLE
            // The first tag, and only the first, is marked selected every time a bean is bound.
            bean.topList?.forEachIndexed { index, tag -> tag?.selected = index == 0 }
            bean.topList?.let { listData ->
                topList.clear()
                topList.addAll(listData)
                tagAdapter?.setListData(bean.topList)
                tagAdapter?.notifyDataSetChanged()
            }
            // Only the clicked tag and the previous tag are toggled. Because exactly one tag is
            // selected after the reset above, flipping both moves the selection. For example, tags
            // 0, 1 and 2 with 0 selected, a click on 2 leaves only 2 selected. Clicking the tag
            // that is already selected does nothing.
            tagAdapter?.setOnItemClickListener(object : SeriesTagAdapter.OnItemClickListener {
                override fun onClick(position: Int) {
                    if (position != currentTagPos) {
                        bean.topList?.get(position)?.selected =
                            !bean.topList?.get(position)?.selected!!
                        // 可能导致空指针
                        bean.topList?.get(currentTagPos)?.selected =
                            !bean.topList?.get(currentTagPos)?.selected!!
                        currentTagPos = position
                        tagAdapter?.notifyDataSetChanged()
                        updateContent(bean, false)
                    }
                }

            })
        } else {
            filter_recycle_view.visibility = View.GONE
        }
    }

    /**
     * With loadMore false, the list is cleared and every row in showList for the current tag is
     * inflated again. With loadMore true, only the newly appended rows are inflated under the
     * existing ones. If either list is null or empty for the current tag, nothing changes,
     * including the load-more bar.
     */
    private fun updateContent(bean: SeriesBrandProductBean, loadMore: Boolean) {
        var showList = bean.showList?.get(currentTagPos)
        val dataList = bean.dataList?.get(currentTagPos)
        if (dataList != null && dataList.isNotEmpty() && showList != null && showList.isNotEmpty()) {
            var startIndex = 0
            // Each load adds at most six rows. For example, with 15 items in dataList and 6 shown,
            // the first click appends indices 6 to 11 (12 shown). The next click appends 3 more,
            // and then the bar hides because 15 is not greater than 15.
            if (loadMore) {
                startIndex = showList.size

                val maxLimit = dataList.size - startIndex
                val max = if (maxLimit >= 6) 6 else maxLimit

                val append = dataList.subList(startIndex, startIndex + max)
                showList = showList.plus(append) as MutableList<ProductItemBean>
                // Storing the grown list back into the bean lets the next load-more start after
                // it. It also lets a later full re-render, after a tag switch or in onResume, show
                // every row already loaded.
                bean.showList?.set(currentTagPos, showList)
            } else {
                ll_product_content.removeAllViews()
            }

            // 展示数据，加载更多时只追加新增的条目
            showList?.drop(startIndex)?.forEach { item ->
                item?.let {
                    val inflater = LayoutInflater.from(itemView.context)
                    val itemView = inflater.inflate(itemLayout, ll_product_content, false)
                    itemView.findViewById<ConstraintLayout>(R.id.clItem)
                        .setOnClickListener {
                            // When mProtocol is empty, the row click does nothing, and no click
                            // log is written either.
                            if (!mProtocol.isNullOrEmpty()) {
                                PageJumpInfo()
                                    .setJumpProtocl(mProtocol)
                                    .setPageType(PageType.SERIES_DETAIL)
                                    .setAttr("区块")
                                    .setCateId(NewCarConfigStrategy.mCateId)
                                    .setLineId(mLineId ?: "0")
                                    .setParams("product_id:${item.product_id}")
                                    .setFindTabId("2")
                                    .setActionLogParams("product_id：${item.product_id}")
                                    .jump(it.context)
                                NewCarActionLogUtils.writeClickLog(
                                    it.context,
                                    item.pageType ?: "",
                                    item.log ?: "")
                            }
                        }

                    val llTop = itemView.findViewById<ConstraintLayout>(R.id.ll_item_top)
                    if (item.property.isNotEmpty()) {
                        llTop.visibility = View.VISIBLE
                        val tvSubTitle = itemView.findViewById<TextView>(R.id.tv_sub_title)
                        tvSubTitle.text = item.property
                    } else {
                        llTop.visibility = View.GONE
                    }

                    // 车型名
                    val tvItemTitle = itemView.findViewById<TextView>(R.id.tv_item_title)

                    // 活动标签图片
                    val imItemActivity =
                        itemView.findViewById<WubaDraweeView>(R.id.im_item_activity)
                    if (!item.label.isNullOrEmpty()) {
                        imItemActivity.visibility = View.VISIBLE
                        imItemActivity.setImageURL(item.label)
                    } else {
                        imItemActivity.visibility = View.GONE
                    }

                    // 最低价【价格】
                    val tvItemPirce = itemView.findViewById<TextView>(R.id.tv_item_pirce)
                    setFont(tvItemPirce.context, tvItemPirce, item.low_price)
                    // The post runs after the title below has been set and laid out. If item.title
                    // needs more than one line, the text is cut to characters 0 through
                    // getLineEnd(0) - 1 and "..." is appended. For example, if the first line ends
                    // at offset 12, characters 0 to 11 are kept.
                    tvItemPirce.post {
                        if (tvItemTitle?.layout != null) {
                            val lineCount = tvItemTitle.layout.lineCount
                            if (lineCount > 1) {
                                var end = tvItemTitle.layout.getLineEnd(0)
                                if (end - 1 >= 0) {
                                    end -= 1
                                }
                                val text = tvItemTitle.text.slice(IntRange(0, end))
                                tvItemTitle.text = "${text}..."
                            }
                        }
                    }

                    tvItemTitle?.text = item.title

                    // 爱车指数
                    val groupHasNum = itemView.findViewById<Group>(R.id.group_start)
                    if (!item.care_num.isNullOrEmpty()) {
                        groupHasNum.visibility = View.VISIBLE
                        val itemStartNum = itemView.findViewById<TextView>(R.id.tv_item_start_num)
                        itemStartNum.text = item.care_num
                    } else {
                        groupHasNum.visibility = View.GONE
                    }

                    // 经销商报价
                    if (!item.show_price.isNullOrEmpty()) {
                        // When price_type is set, it prefixes the dealer price with a full-width
                        // colon, for example "P：" followed by show_price. When show_price is
                        // empty, the text view keeps the layout's content.
                        val prefix = if (item.price_type.isNotEmpty()) "${item.price_type}：" else ""
                        val itemPrice = itemView.findViewById<TextView>(R.id.tv_item_price_range)
                        itemPrice.text = prefix + item.show_price
                    }

                    // pk
                    val rlItemPk = itemView.findViewById<RelativeLayout>(R.id.rl_item_pk)
                    val rlItemCount = itemView.findViewById<RelativeLayout>(R.id.rl_item_count)
                    val imItemPk = itemView.findViewById<WubaDraweeView>(R.id.im_item_pk)
                    val tvItemPk = itemView.findViewById<TextView>(R.id.tv_item_pk)

                    // Ids are compared with spaces removed from product_id, so a product_id
                    // written with spaces still matches the same id stored without them.
                    if (pkList.isNotEmpty()) {
                        item.hasCompared =
                            pkList.contains(item.product_id.replace(" ", ""))
                    } else {
                        item.hasCompared = false
                    }

                    item.compare_btn?.let { compareIt ->
                        changePKUI(imItemPk, tvItemPk, item.hasCompared, compareIt)

                        // The compare state is read again from pkList at click time, so earlier
                        // toggles in this session are taken into account. The state in the log
                        // below is the state before the toggle: "1" means the product was already
                        // compared and this click removes it.
                        rlItemPk.setOnClickListener {
                            item.hasCompared = pkList.contains(item.product_id.replace(" ", ""))
                            saveSP(
                                rlItemPk,
                                item.hasCompared,
                                imItemPk,
                                tvItemPk,
                                item.product_id,
                                compareIt
                            )
                            NewCarActionLogUtils.writeClickLog(
                                it.context,
                                item.pageType ?: "",
                                item.log ?: "",
                                item.getLogParams()?.addQuery(UnicodeUnescapeUtils.decodeUnicode(compareIt.log_params))?.addQuery("state", if (item.hasCompared) "1" else "2")
                            )
                        }
                    }

                    // 算算
                    item.compute_btn?.let { computeBtn ->
                        itemView.findViewById<WubaDraweeView>(R.id.im_item_count)
                            .setImageURL(computeBtn.icon)
                        val tvItemCount = itemView.findViewById<TextView>(R.id.tv_item_count)
                        tvItemCount.text = computeBtn.text

                        rlItemCount.setOnClickListener {
                            PageJumpInfo()
                                .setJumpProtocl(computeBtn.action)
                                .jump(it.context)
                            // The `!!` throws if getLogParams returns null, so the click log needs
                            // that value to be present.
                            NewCarActionLogUtils.writeClickLog(
                                it.context,
                                item.pageType ?: "",
                                item.log ?: "",
                                item.getLogParams()
                                    ?.addQuery(UnicodeUnescapeUtils.decodeUnicode(computeBtn.log_params))!!
                            )
                        }
                    }


                    // 真值
                    item.zhenzhi?.let { zhenzhi ->
                        if (!TextUtils.isEmpty(zhenzhi.icon)) {
                            // Showing the icon hides the rating number and its info text.
                            // INVISIBLE keeps the space they take up in the layout.
                            itemView.findViewById<View>(R.id.tv_item_start_num)?.visibility = View.INVISIBLE
                            itemView.findViewById<View>(R.id.tv_item_start_info)?.visibility = View.INVISIBLE
                            itemView.findViewById<WubaDraweeView>(R.id.im_zhenzhi)?.setImageURL(zhenzhi.icon)
                            itemView.findViewById<WubaDraweeView>(R.id.im_zhenzhi)?.visibility = View.VISIBLE
                        } else {
                            itemView.findViewById<WubaDraweeView>(R.id.im_zhenzhi)?.visibility = View.GONE
                        }

                        // When the title is empty, the region keeps whatever visibility the
                        // inflated layout gives it.
                        if (!TextUtils.isEmpty(zhenzhi.title)) {
                            itemView.findViewById<View>(R.id.rl_item_zhenzhi)?.visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.tv_item_zhenzhi)?.text =
                                zhenzhi.title
                        }

                        // 没有可点击的真值区域时，走下方的隐藏逻辑
                        if (!TextUtils.isEmpty(zhenzhi.action)) {
                            itemView.findViewById<View>(R.id.im_right_arrow)?.visibility = View.VISIBLE
                            if (!TextUtils.isEmpty(zhenzhi.text)) {
                                itemView.findViewById<TextView>(R.id.tv_item_zhenzhi_info)?.text =
                                    zhenzhi.text
                            }
                            // This click jumps to zhenzhi.action and logs zhenzhi.log_params,
                            // decoded and then extended with the product id.
                            itemView.findViewById<View>(R.id.rl_item_zhenzhi)?.setOnClickListener {
                                PageJumpInfo()
                                    .setJumpProtocl(zhenzhi.action)
                                    .jump(itemView.context)
                                NewCarActionLogUtils.writeClickLog(
                                    rlItemPk.context,
                                    item.pageType ?: "",
                                    item.log ?: "",
                                    UnicodeUnescapeUtils.decodeUnicode(zhenzhi.log_params).addQuery("product_id", item.product_id)
                                )
                            }
                        } else {
                            itemView.findViewById<View>(R.id.im_right_arrow)?.visibility = View.GONE
                        }
                    } ?: let {
                        itemView.findViewById<WubaDraweeView>(R.id.im_zhenzhi)?.visibility =
                            View.GONE
                        itemView.findViewById<View>(R.id.rl_item_zhenzhi)?.visibility = View.GONE
                    }


                    // 电话轰炸
                    val tvItemCall =
                        itemView.findViewById<TextView>(R.id.tv_item_call)
                    item.ask_price_btn?.let { askPriceBtn ->
                        tvItemCall.visibility = View.VISIBLE
                        tvItemCall.text = askPriceBtn.text
                        tvItemCall.setOnClickListener {
                            // The dialog opens only when both phone_title and phone_info are
                            // non-empty. Otherwise the visible button does nothing. The dialog's
                            // cancel and confirm callbacks ignore their results.
                            if (!askPriceBtn.phone_title.isNullOrEmpty() && !askPriceBtn.phone_info.isNullOrEmpty()) {
                                PhoneOrderDialog.getInstance().with(it.context)
                                    .setUseSelfLocalCity(true)
                                    .setNeedNotice(false)
                                    .setInputPhone(false)
                                    .setMustPhoneVer(true)
                                    .setDialogTitle(askPriceBtn.phone_title)
                                    .setSeriesName(this.bean?.series_name)
                                    .setSeriesId(this.bean?.series_id)
                                    .setProductId(item.product_id)
                                    .setProductName(item.title)
                                    .setTransParams(askPriceBtn.log_params)
                                    .setSource(askPriceBtn.source)
                                    .setEnableClickOutside(true)
                                    .setNeedInputPhone(false)
                                    .setViewPlace(
                                        PhoneOrderDialog.ViewPlace.PLACE_PLAN
                                    )
                                    .setOnViewClickListener(object :
                                        PhoneOrderDialog.OnViewClickListener {
                                        override fun onClickCancel() {}

                                        override fun onClickConfirm(status: Int) {}

                                    })
                                    .build().show()
                            }
                        }
                    } ?: let {
                        tvItemCall.visibility = View.GONE
                    }

                    ll_product_content.addView(itemView)
                }
            }

            // showList is known to be non-null here because of the check at the top of the method.
            // The bar stays visible while fewer rows are shown than dataList holds.
            val maxSize = dataList.size // 最大展示条数
            val lastUnloaded = maxSize > showList!!.size
            updateLoadMore(lastUnloaded)
        }
    }

    /**
     * The toggle changes pkList before the request is sent. On failure, the handlers undo the
     * change in pkList, but they do not touch the row's label.
     */
    internal fun saveSP(
        rl_item_pk: RelativeLayout,
        hasCompared: Boolean,
        im_item_pk: WubaDraweeView,
        tv_item_pk: TextView?,
        product_id: String,
        compareIt: ProductItemButtonBean
    ) {
        // pklistCopy points to the same list object as pkList, so the add or remove below changes
        // pkList directly.
        val pklistCopy = pkList

        if (hasCompared) {
            pklistCopy.remove(product_id)
        } else {
            pklistCopy.add(product_id)
        }
        // The list is sent as comma-joined ids. For example, the list holding 101 and 205 prints
        // as "[101, 205]" and is sent as "101,205". An empty list is sent as an empty string.
        val replace = pklistCopy.toString().replace("[", "")
            .replace("]", "")
            .replace(" ", "")
        NewCarSeriesDetailApi.pkSet(replace)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    run {
                        if (it != null && it.status == 0 && it.result) {
                            val pKNumActionEvent =
                                PKNumActionEvent()
                            // The posted count is the size of the list after this toggle.
                            pKNumActionEvent.num = pklistCopy.size
                            RxDataManager.getBus().post(pKNumActionEvent)
                            var isAddCompared = false
                            NewCarActionLogUtils.writeActionLog(
                                rl_item_pk.context,
                                "newcar-line-index",
                                "contrast-click",
                                NewCarConfigStrategy.mCateId,
                                "product_id：$product_id"
                            )
                            isAddCompared = !hasCompared


                            changePKUI(im_item_pk, tv_item_pk, isAddCompared, compareIt)

                            // After an add, the red icon is shown when the row's context is
                            // NewCarSeriesDetailActivity. After a removal, the id is already gone,
                            // so this remove finds nothing.
                            if (isAddCompared) {
                                val context = itemView.context
                                if (context is NewCarSeriesDetailActivity) {
                                    context.setRedIconVisibility(View.VISIBLE)
                                }
                            } else {
                                pkList.remove(product_id)
                            }
                        } else {
                            Toast.makeText(
                                itemView.context,
                                it?.msg,
                                Toast.LENGTH_SHORT
                            ).show()
                            // A failed add takes the id back out of pkList, so the row keeps its
                            // not-compared state on the next render. A failed removal puts it back.
                            if (!hasCompared) {
                                pkList.remove(product_id)
                            } else {
                                pkList.add(product_id)
                            }
                        }
                    }
                },
                { throwable ->
                    Toast.makeText(
                        itemView.context,
                        throwable.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    if (!hasCompared) {
                        pkList.remove(product_id)
                    } else {
                        pkList.add(product_id)
                    }
                }
            )
    }

    /**
     * Only this bar's visibility is set. Its click listener is attached in onBindView.
     */
    private fun updateLoadMore(lastUnloaded: Boolean) {
        rl_load_more_item.visibility = if (lastUnloaded) View.VISIBLE else View.GONE
    }

    /**
     * A compared product shows the gray icon, the compared label and the lighter text color.
     * Otherwise it shows the normal icon, the compare label and the darker text color. The text
     * view is optional.
     */
    private fun changePKUI(
        imItemPk: WubaDraweeView,
        tvItemPk: TextView?,
        hasCompared: Boolean,
        compareIt: ProductItemButtonBean
    ) {
        imItemPk.setImageURL(if (hasCompared) compareIt.icon_gray else compareIt.icon)
        if (tvItemPk != null) {
            tvItemPk.setTextColor(if (hasCompared) itemView.context.resources.getColor(R.color.newcar_aaa) else itemView.context.resources.getColor(R.color.newcar_222))
            tvItemPk.text = if (hasCompared) "已对比" else "对比"
        }
    }

    /**
     * Events are handled on the main thread. Each event with a non-null list replaces pkList with
     * that list's non-empty ids and sets changePKs. The rows are only redrawn at the next
     * onResume. The subscription lasts until destroy is called.
     */
    fun monitorEvent() {
        mEventSubscribe = RxDataManager.getBus().observeEvents(PkActionEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it != null }
            .subscribe(object : RxWubaSubsriber<PkActionEvent>() {
                override fun onNext(t: PkActionEvent) {
                    if (t != null) {
                        val pkActionEvent = t.getData()
                        if (pkActionEvent != null) {
                            val mList = pkActionEvent.list
                            if (mList != null) {
                                pkList.clear()
                                pkList.addAll(mList.filter {
                                    it.isNotEmpty()
                                })
                                changePKs = true
                            }
                        }
                    }
                }
            })
    }

    /**
     * Ends the subscription made by monitorEvent. Calling it more than once, or before
     * monitorEvent, does nothing.
     */
    fun destroy() {
        if (mEventSubscribe != null) {
            mEventSubscribe!!.unsubscribe()
            mEventSubscribe = null
        }
    }

    /**
     * Set by monitorEvent and cleared by onResume, so one burst of events causes a single
     * re-render.
     */
    private var changePKs = false

    /**
     * Re-renders the current tag from the last bound bean with the updated pkList. It skips
     * getPKListFromSP, so the ids received from the event are kept.
     */
    public fun onResume() {
        if (changePKs) {
            changePKs = false
            bean?.let {
                updateContent(it, false)
            }
        }
    }

    /**
     * Sends the share record on the io scheduler. The result is delivered on the main thread and
     * ignored by the empty onNext.
     */
    fun shareRecordAct(mTaskId: String, line_id: String) {
        NewCarSeriesDetailApi.shareRecord(mTaskId, line_id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : RxWubaSubsriber<Any?>() {
                override fun onNext(t: Any?) {}
            })
    }

    override fun onViewRecycled() {

    }


}
