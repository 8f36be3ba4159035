/*
 * Renders a dealer list either as an embedded card or as a dialog body. It has a title, a city
 * picker, a sort toggle that depends on the device location, and, in card mode, a row that expands
 * the list past its first three entries. Callers must call bindData, which picks the mode in
 * setViewType, fills the dataList shared with the RecyclerView adapter, and wires the header click
 * handlers. The sort toggle either reuses a saved latitude or asks for location permission and a
 * fix. In the second case the LocationObserver, registered only while the view is attached, saves
 * the coordinates and calls the reload callback given to bindData. Header colours and icons
 * reflect a new isSort only when bindData runs again.
 */
package com.dortefen.newcar.seriesdetail.detail.card

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.commons.utils.PublicPreferencesUtils
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.base.utils.PermissionUtils
import com.dortefen.newcar.base.utils.ToastUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.mvp.view.LocationActivity
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerItemBean
import com.dortefen.newcar.seriesdetail.utils.FastClick
import com.dortefen.sdk.location.LocationObserver
import com.dortefen.sdk.location.SafetyLocation
import com.dortefen.sdk.privacy.PrivacyAccessApi
import com.dortefen.wbrouter.core.WBRouter

class SeriesBrandCardDealerCard : FrameLayout {
    /**
     * Reload callback from the latest bindData. It is null until bindData runs, so sort clicks or
     * location results before that reload nothing.
     */
    private var requestDealerData :(() -> Unit) ?= null

    private var titleView:TextView ?= null

    private var closeView:View ?= null
    private var cityView: View? = null
    private var cityTextView:TextView ?= null
    private var sortImageView: WubaDraweeView? = null
    private var sortTextView:TextView ?= null
    private var sortView:View ?= null
    /**
     * When 0, the unselected colour and icon are shown; any other value shows the selected ones.
     * The sort click flips it, and a denied permission or a non-Activity context resets it to 0.
     * It is read for styling only inside bindData.
     */
    var isSort:Int = 0
    private var viewGroup: RecyclerView? = null
    private var dataAdapter: SeriesCardDealerAdapter? = null
    private var itemView: ViewGroup?= null
    private var viewContainer:ViewGroup?= null

    private var loadMoreTextView:TextView ?= null
    private var loadMoreView: View? = null

    private var closeCallback:(() -> Unit) ?= null

    /**
     * This is the same list instance handed to the adapter in initView. It is cleared and refilled
     * in place and then refreshed, so reassigning it would detach it from the adapter.
     */
    private var dataList = mutableListOf<SeriesDealerItemBean>()
    private var viewType = DealerViewType.CARD
    /**
     * Once the load-more click sets it, it stays true for the life of the view, so later card
     * binds show the full list at once.
     */
    private var isShowAll: Boolean = false
    private var actionLogCallback : ((ActionLogType) -> Unit) ?= null

    /**
     * Created once in initView and set to null after the first delivered location or after a saved
     * latitude is reused. It is never recreated, so after that the card neither registers it on
     * attach nor reacts to new fixes.
     */
    private var locationObserver :LocationObserver ?= null


    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }


    /**
     * Must run before the header is bound, because it repoints sortView, sortImageView and
     * sortTextView to the card or dialog variants that bindData then fills.
     */
    private fun setViewType(data: SeriesDealerBean) {
        when(viewType){
            DealerViewType.CARD -> {
                cityView?.visibility = View.VISIBLE
                closeView?.visibility = View.GONE
                sortView = itemView?.findViewById(R.id.view_dealer_sort)
                sortView?.visibility = View.VISIBLE
                sortImageView = itemView?.findViewById(R.id.iv_dealer_sort)
                sortTextView = itemView?.findViewById(R.id.tv_dealer_sort)
                // itemView is the card itself, so these are the layout params set by its parent.
                // The cast requires that parent to be a LinearLayout.
                val params: LinearLayout.LayoutParams = itemView?.getLayoutParams() as LinearLayout.LayoutParams
                // Elvis binds tighter than the comparison, so a null or empty list takes this
                // branch: zero margins and a hidden container.
                if (data.dataList?.size ?: 0 <= 0){
                    params.setMargins(0,0,0,0)
                    viewContainer?.visibility = View.GONE
                }else{
                    params.setMargins(DisplayUtil.dip2px(context,10F),0,DisplayUtil.dip2px(context,10F),DisplayUtil.dip2px(context,12F))
                    viewContainer?.visibility = View.VISIBLE
                }
                itemView?.setLayoutParams(params)
                bindCardData(data)
            }
            DealerViewType.DIALOG -> {
                cityView?.visibility = View.GONE
                closeView?.visibility = View.VISIBLE
                sortView = itemView?.findViewById(R.id.dialog_dealer_sort)
                sortView?.visibility = View.VISIBLE
                sortImageView = itemView?.findViewById(R.id.iv_dialog_dealer_sort)
                sortTextView = itemView?.findViewById(R.id.tv_dialog_dealer_sort)
                loadMoreTextView?.visibility = View.INVISIBLE
                // setPadding takes raw pixels, not dp.
                viewGroup?.setPadding(0,0,0,140)
                bindDialogData(data)
            }
        }
    }

    fun setActionLogCallback(actionLogCallback: ((ActionLogType) -> Unit)) {
        this.actionLogCallback = actionLogCallback
        dataAdapter?.actionLogCallback = actionLogCallback
    }

    fun setCloseFun(closeCallback: (() -> Unit)) {
        this.closeCallback = closeCallback
    }

    private fun initView(context: Context) {
        // Inflating with attachToRoot true returns the root, so itemView and this FrameLayout are
        // the same view.
        itemView = LayoutInflater.from(context).inflate(R.layout.newcar_layout_series_detail_dealer, this, true) as ViewGroup
        viewContainer = itemView?.findViewById(R.id.cl_dealer_container)
        titleView = itemView?.findViewById(R.id.tv_dealer_title)
        closeView = itemView?.findViewById(R.id.view_close)
        cityView = itemView?.findViewById(R.id.view_dealer_city)
        cityTextView = itemView?.findViewById(R.id.btn_dealer_city)
        sortImageView = itemView?.findViewById(R.id.iv_dealer_sort)
        sortTextView = itemView?.findViewById(R.id.tv_dealer_sort)
        sortView = itemView?.findViewById(R.id.view_dealer_sort)
        viewGroup = itemView?.findViewById(R.id.rv_dealer_content)
        val linearLayoutManager = LinearLayoutManager(context)
        viewGroup?.setLayoutManager(linearLayoutManager)
        dataAdapter = SeriesCardDealerAdapter(context, dataList)
        dataAdapter?.apply {
            setOnItemClickListener { view, position ->
                actionLogCallback?.invoke(ActionLogType.ITEM_CLICK)
                // Positions outside the current dataList only log and do not navigate, which
                // covers clicks reported after the list shrank.
                if (position >= 0 && position < dataList.size) {
                    val card = dataList[position]
                    WBRouter.navigation(context,card.action)
                }
            }
        }

        viewGroup?.setAdapter(dataAdapter)

        loadMoreTextView = itemView?.findViewById(R.id.tv_load_more)
        loadMoreView = itemView?.findViewById(R.id.rl_load_more_item)

        closeView?.setOnClickListener {
            closeCallback?.invoke()
        }
        // Once a location arrives, store it, reload the dealers and stop listening
        locationObserver = object : LocationObserver(){
            override fun onSuccess(safetyLocation: SafetyLocation) {
                super.onSuccess(safetyLocation)
                PublicPreferencesUtils.saveLat(safetyLocation.lat)
                PublicPreferencesUtils.saveLon(safetyLocation.lon)

                requestDealerData?.invoke()
                locationObserver?.let {
                    PrivacyAccessApi.unregisterLocationObserver(it)
                    locationObserver = null
                }
            }
        }
        // The observer is registered while the card is attached to a window. A location that
        // arrives before bindData is saved, but requestDealerData is still null, so nothing
        // reloads and the observer still unregisters.
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister in onDetachedFromWindow, which keeps the reference.
        // Reattaching registers the observer again unless it has been nulled.
        locationObserver?.let { PrivacyAccessApi.registerLocationObserver(it) }
    }

    override fun onDetachedFromWindow() {
        locationObserver?.let { PrivacyAccessApi.unregisterLocationObserver(it) }
        super.onDetachedFromWindow()
    }

    fun titleStartAnim(){
        val shake = AnimationUtils.loadAnimation(context, R.anim.newcar_protocol_shake)
        titleView?.startAnimation(shake)
    }

    /**
     * Stores the callback and applies the mode and list. Header texts and click handlers are bound
     * only when headerInfo is non-null; with a null header, listeners from an earlier bind stay in
     * place.
     */
    fun bindData(data: SeriesDealerBean, requestDealerData: (() -> Unit), type: DealerViewType = DealerViewType.CARD) {
        this.requestDealerData = requestDealerData
        viewType = type
        setViewType(data)
        data.headerInfo?.let { header ->
            titleView?.text = header.title
            cityTextView?.text = header.city?.cityName
            sortTextView?.text = header.sort
            // Colour and icon come from isSort at bind time. The click handler below does not
            // restyle them, so a change shows only after the caller's reload calls bindData again.
            sortTextView?.setTextColor(if (isSort == 0) Color.parseColor("#3D3D3D") else Color.parseColor("#FF552E"))
            sortImageView?.setImageURL(if (isSort == 0) header.sortUnSelect else header.sortSelect)
            sortView?.setOnClickListener ( fun(it: View?) {
                actionLogCallback?.invoke(ActionLogType.SORT_INSTANCE)
                // FastClick gates only the toggle. The log callback above still fires for rejected
                // rapid clicks.
                if (FastClick.canClick()) {
                    // Turning sort on goes through location first. Turning it off reloads at once
                    // with no location needed.
                    if (isSort == 0) {
                        isSort = 1
                        getLocationPermission()
                    } else {
                        isSort = 0
                        requestDealerData?.invoke()
                    }
                }
            })
            cityView?.setOnClickListener(fun(it: View?){
                actionLogCallback?.invoke(ActionLogType.SELECT_CITY)
                itemView?.context?.let {context ->
                    if (context is Activity) {
                        val intent = Intent()
                        intent.setClass(context, LocationActivity::class.java)
                        // The result is delivered to the host Activity's onActivityResult, not to
                        // this view.
                        context.startActivityForResult(intent,2)
                    }
                }

            })
        }

    }

    private fun bindDialogData(data: SeriesDealerBean) {
        // Dialog mode shows every item, with no three-item limit.
        dataList.clear()
        data.dataList?.let {  dataList.addAll(it) }
        dataAdapter?.refresh()
    }

    private fun bindCardData(data: SeriesDealerBean) {
        // Example: with 5 dealers and isShowAll false, the first 3 are kept, the load-more row is
        // shown and refresh(true) is called. Clicking the row appends the remaining 2 via drop(3),
        // giving 5. With 3 or fewer dealers, the row stays hidden.
        val showList = if (isShowAll) data.dataList else data.dataList?.take(3)?.toMutableList()
        dataList.clear()
        showList?.let{
            dataList.addAll(it)
        }
        loadMoreTextView?.text = "查看全部经销商"
        if ((data.dataList?.size?:0) > 3 && !isShowAll) {
            loadMoreView?.visibility = View.VISIBLE
        } else {
            loadMoreView?.visibility = View.GONE
        }
        dataAdapter?.refresh(loadMoreView?.visibility == View.VISIBLE)
        // The listener captures this bind's data and is replaced on each card bind, so it always
        // appends from the latest list.
        loadMoreView?.setOnClickListener { view: View? ->
            actionLogCallback?.invoke(ActionLogType.ALl_DEALER)
            isShowAll = true
            loadMoreView?.visibility = View.GONE
            // Appends to the entries already shown instead of refilling. This relies on dataList
            // still holding exactly the first three.
            data.dataList?.let { dataList.addAll(it.drop(3)) }
            dataAdapter?.refresh()
        }
    }


    private fun getLocationPermission() {
        // A non-empty saved latitude skips both permission and location: it reloads now and drops
        // the observer permanently.
        if (PublicPreferencesUtils.getLat() != "") {
            requestDealerData?.invoke()
            locationObserver?.let {
                PrivacyAccessApi.unregisterLocationObserver(it)
                locationObserver = null
            }
            return
        } else {
            // Only an Activity context can host the permission request. Any other context,
            // including a wrapper around an Activity, turns sorting back off.
            if (context is Activity) {
                val permissionUtils = PermissionUtils.getInstance()
                permissionUtils.requestPermission(context as Activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),1, true, object : PermissionUtils.NewPermissionCallBack{
                    override fun onGranted() {
                        // 尝试获取定位
                        PrivacyAccessApi.requestLocation(context)
                    }

                    override fun onDenied(permission: String?) {
                        // Reverses the flip to 1 made in the sort click before permission was
                        // asked.
                        isSort = 0
                        ToastUtils.showToast(context, "需同意定位权限才能按距离排序")
                    }})
            } else {
                isSort = 0
            }
        }
    }


}
