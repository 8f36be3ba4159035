/*
 * Runs a four-tab filter bar. Tapping a tab opens the matching price, level, brand or "more"
 * dialog under the bar, and the tab's text and icon stay selected while that dialog shows. Choices
 * come back through the OnFilterActionCall methods. They are stored per category in
 * filterActions.mapList, then flattened into one list for dealFilterCall. refresh sets the tab
 * titles and rebuilds the stored choices from a series list result; a dialog created before any
 * refresh receives a null mFilterInfo. When this object is registered as a lifecycle observer,
 * ON_DESTROY dismisses a dialog that is still showing.
 */
package com.dortefen.newcar.home.ctrl

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.DeviceInfoUtils
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.data.bean.NewCarFilterActionBean
import com.dortefen.newcar.home.data.bean.NewCarFilterInfo
import com.dortefen.newcar.home.data.bean.NewCarFilterItem
import com.dortefen.newcar.home.data.bean.SeriesListResult
import com.dortefen.newcar.home.enum_.NewCarFilterEnum
import com.dortefen.newcar.home.enum_.NewCarFilterEnum.FILTER_BRAND
import com.dortefen.newcar.home.enum_.NewCarFilterEnum.FILTER_LEVEL
import com.dortefen.newcar.home.enum_.NewCarFilterEnum.FILTER_MORE
import com.dortefen.newcar.home.enum_.NewCarFilterEnum.FILTER_PRICE
import com.dortefen.newcar.home.utils.DealFilterCallBack
import com.dortefen.newcar.home.utils.OnFilterActionCall
import com.dortefen.newcar.home.widget.dialog.NewCarBaseFilterDialog
import com.dortefen.newcar.home.widget.dialog.NewCarBrandDialog
import com.dortefen.newcar.home.widget.dialog.NewCarLevelDialog
import com.dortefen.newcar.home.widget.dialog.NewCarMoreDialog
import com.dortefen.newcar.home.widget.dialog.NewCarPriceDialog

class NewCarFilterCtrl(
    context: Context?,
    filter_layout: View,
    ygId: String, dealFilterCall: DealFilterCallBack
) : LifecycleObserver, View.OnClickListener, OnFilterActionCall {
    /**
     * The one dialog that is showing or was last shown; it is replaced each time a different tab
     * opens.
     */
    private var mDialog: NewCarBaseFilterDialog? = null
    private var context: Context? = null
    private lateinit var filter_layout: View
    private var dealFilterCall: DealFilterCallBack? = null
    /**
     * Filter definitions from the last refresh, handed to each dialog when it is created.
     */
    private var mFilterInfo: List<NewCarFilterInfo>? = null

    //记录所有筛选条件，用来保存用户的选择
    private var filterActions: NewCarFilterActionBean? = null

    //记录最后一次选中的筛选tab
    private var lastSelectTabTv: TextView? = null
    /**
     * Together with lastSelectTabTv, the views of the tab whose dialog was opened last; they are
     * unselected on the next click and on dismiss.
     */
    private var lastSelectTabIv: ImageView? = null
    private lateinit var ygadid: String

    /**
     * filter_layout must be assigned before initview runs, since initview looks up the tabs inside
     * it.
     */
    init {
        this.context = context
        this.filter_layout = filter_layout
        this.dealFilterCall = dealFilterCall
        ygadid = ygId
        initview()
    }

    /**
     * The ids tab1 to tab4 must all exist in filter_layout, because a listener is set on each
     * lookup result.
     */
    private fun initview() {
        filter_layout.findViewById<View?>(R.id.tab1).setOnClickListener(this)
        filter_layout.findViewById<View?>(R.id.tab2).setOnClickListener(this)
        filter_layout.findViewById<View?>(R.id.tab3).setOnClickListener(this)
        filter_layout.findViewById<View?>(R.id.tab4).setOnClickListener(this)
    }

    /**
     * The old highlight is cleared first, then the dialog is toggled, and the new tab is
     * highlighted only if a dialog ends up showing. Example: tapping tab1 twice opens the price
     * dialog and highlights tab1; the second tap cancels it inside showDialogView, so isShowing is
     * false and tab1 stays unselected.
     */
    override fun onClick(v: View?) {
        if (lastSelectTabTv != null) {
            lastSelectTabTv!!.isSelected = false
        }
        if (lastSelectTabIv != null) {
            lastSelectTabIv!!.isSelected = false
        }
        if (v != null) {
            if (v.id == R.id.tab1) {
                showDialogView(FILTER_PRICE)
                lastSelectTabTv = filter_layout.findViewById<TextView?>(R.id.tab1_tv)
                lastSelectTabIv = filter_layout.findViewById<ImageView?>(R.id.tab1_iv)
            } else if (v.id == R.id.tab2) {
                showDialogView(FILTER_LEVEL)
                lastSelectTabTv = filter_layout.findViewById<TextView?>(R.id.tab2_tv)
                lastSelectTabIv = filter_layout.findViewById<ImageView?>(R.id.tab2_iv)
            } else if (v.id == R.id.tab3) {
                showDialogView(FILTER_BRAND)
                lastSelectTabTv = filter_layout.findViewById<TextView?>(R.id.tab3_tv)
                lastSelectTabIv = filter_layout.findViewById<ImageView?>(R.id.tab3_iv)
            } else if (v.id == R.id.tab4) {
                showDialogView(FILTER_MORE)
                lastSelectTabTv = filter_layout.findViewById<TextView?>(R.id.tab4_tv)
                lastSelectTabIv = filter_layout.findViewById<ImageView?>(R.id.tab4_iv)
            }
            // This check lets a second tap on the same tab leave it unhighlighted, since that tap
            // only closed the dialog.
            if (null != mDialog && mDialog!!.isShowing()) {
                if (lastSelectTabTv != null) {
                    lastSelectTabTv!!.isSelected = true
                }
                if (lastSelectTabIv != null) {
                    lastSelectTabIv!!.isSelected = true
                }
            }
        }
    }

    /**
     * Works as a toggle: a showing dialog is always cancelled, and a new one is built only when a
     * different filter type was requested.
     */
    private fun showDialogView(filterType: NewCarFilterEnum) {
        //不同的筛选
        //筛选弹框不存在，直接new对象
        //筛选弹框已经显示出来，首先关掉，再比较是否筛选相同，相同：直接关掉，不同：关掉后重新new对象。
        if (null != mDialog && mDialog!!.isShowing()) {
            mDialog!!.cancel()
            // A repeat tap on the same type returns here, so no new dialog is made and no action
            // log is written.
            if (filterType === mDialog!!.filterType) {
                return
            }
        }

        // The tab index sent to the action log, "0" to "3" in tab order.
        var pos: String? = ""

        when (filterType) {
            NewCarFilterEnum.FILTER_PRICE -> {
                pos = "0"
                mDialog = context?.let {
                    NewCarPriceDialog(
                        it,
                        filter_layout,
                        mFilterInfo,
                        filterType,
                        filterActions,
                        this
                    )
                }
            }
            NewCarFilterEnum.FILTER_LEVEL -> {
                pos = "1"
                // Unlike the other three dialogs, the level dialog is not given filterActions, so
                // it gets no earlier choices through this call.
                mDialog = (context)?.let { NewCarLevelDialog(it, filter_layout, mFilterInfo, filterType, this) }
            }
            NewCarFilterEnum.FILTER_BRAND -> {
                pos = "2"
                mDialog = context?.let {
                    NewCarBrandDialog(
                        it,
                        filter_layout,
                        mFilterInfo,
                        filterType,
                        filterActions,
                        this
                    )
                }
            }
            NewCarFilterEnum.FILTER_MORE -> {
                pos = "3"
                mDialog = context?.let {
                    NewCarMoreDialog(
                        it,
                        filter_layout,
                        mFilterInfo,
                        filterType,
                        filterActions,
                        this
                    )

                }
            }
            else -> {}
        }

        // Each opened dialog logs a "filter-click" event with the tab position and ygadid under
        // the current NewCarConfigStrategy.mCateId.
        val mParams = HashMap<String,Any?>()
        mParams["pos"]=pos
        mParams["ygadid"]=ygadid
        NewCarActionLogUtils.writeActionLog(
            context,
            "newcar-line-list",
            "filter-click",
            NewCarConfigStrategy.mCateId,
            mParams
        )
        // The status bar height is read with context cast to Activity, so context must be an
        // Activity here or the cast throws.
        if (context != null && context!!.resources != null) {
            if (mDialog != null) {
                (mDialog)?.configWindow(
                    filter_layout,
                    DeviceInfoUtils.getStatusBarHeight(
                        context!! as Activity
                    )
                )
            }
        }
        // The id is set and the dialog shown before the listener is assigned; each dialog also
        // received this in its constructor.
        if (mDialog != null) {
            mDialog!!.setId(ygadid)
        }
        if (mDialog != null) {
            mDialog!!.show()
        }
        if (mDialog != null) {
            mDialog!!.onFilterAction = this
        }
    }

    /**
     * 设置筛选框的刷新UI
     */
    fun refresh(result: SeriesListResult?) {
        // Old choices are cleared in place before anything else. If the new result has no
        // selectFilterInfo, that emptied bean stays, so earlier choices are dropped.
        if (filterActions != null && filterActions!!.mapList != null) {
            filterActions!!.mapList.clear()
        }
        mFilterInfo = result?.filterInfo
        if (mFilterInfo != null) {
            for (info in mFilterInfo!!) {
                // Tabs are matched by itemtype against the enum values. An entry matching no tab
                // leaves all titles unchanged.
                if (info.itemtype == FILTER_PRICE.value) {
                    filter_layout.findViewById<TextView?>(R.id.tab1_tv).text = info.title
                } else if (info.itemtype == FILTER_LEVEL.value) {
                    filter_layout.findViewById<TextView?>(R.id.tab2_tv).text = info.title
                } else if (info.itemtype == FILTER_BRAND.value) {
                    filter_layout.findViewById<TextView?>(R.id.tab3_tv).text = info.title
                } else if (info.itemtype == FILTER_MORE.value) {
                    filter_layout.findViewById<TextView?>(R.id.tab4_tv).text = info.title
                }
            }
        }

        //根据数据重新给 filterActions.map赋值
        if (result?.selectFilterInfo != null && result.selectFilterInfo!!.size > 0) {
            // A fresh bean is built only when the server sent at least one selected item.
            filterActions = NewCarFilterActionBean()
            for (item in result.selectFilterInfo!!) {
                addToMapList(item)
            }
        }
    }

    /**
     * 初始化map的时候赋值
     */
    private fun addToMapList(item: NewCarFilterItem?) {
        // Level, brand and price items are grouped under their own itemtype, and any other
        // itemtype goes under FILTER_MORE.value. Example: one price item and two items of other
        // types give a price list of 1 and a "more" list of 2. The item and filterActions must be
        // non-null.
        if (item!!.itemtype == NewCarFilterEnum.FILTER_LEVEL.value ||
            item!!.itemtype == NewCarFilterEnum.FILTER_BRAND.value ||
            item!!.itemtype == NewCarFilterEnum.FILTER_PRICE.value
        ) {
            // A list is created on the first item of a type. An item with a null itemtype in the
            // other branch is dropped unless the "more" list already exists.
            if (filterActions!!.mapList[item!!.itemtype] == null) {
                if (item!!.itemtype != null) {
                    filterActions!!.mapList.put(item!!.itemtype, ArrayList())
                }
            }
            val list = filterActions!!.mapList[item!!.itemtype]
            list?.add(item!!)
        } else {
            if (filterActions!!.mapList[FILTER_MORE.value] == null) {
                if (item!!.itemtype != null) {
                    if (FILTER_MORE.value != null) {
                        filterActions!!.mapList.put(FILTER_MORE.value, ArrayList())
                    }
                }
            }
            val list = filterActions!!.mapList[FILTER_MORE.value]
            list?.add(item!!)
        }
    }

    /**
     * Joins every category's list in map iteration order and always calls dealFilterCall, with an
     * empty list when nothing is stored.
     */
    override fun onFilterAction() {
        val tempList = ArrayList<NewCarFilterItem>()
        if (filterActions != null && filterActions!!.mapList != null) {
            for ((_, value) in filterActions!!.mapList) {
                // Every map value is assumed non-null.
                tempList.addAll(value!!) //每个条件里面选择的数据
            }
        }
        if (dealFilterCall != null) {
            dealFilterCall!!.onFilterAction(tempList)
        }
    }

    /**
     * Replaces the stored choice for one category, then notifies dealFilterCall. A null list
     * returns early with no change and no notification.
     */
    override fun onFilterAction(
        list: List<NewCarFilterItem>?,
        filterType: NewCarFilterEnum
    ) {
        if (list == null) {
            return
        }
        //不存在选项，说明是最初进入页面
        if (filterActions == null) {
            filterActions = NewCarFilterActionBean()
        }
        if (filterType.value != null) {
            if (null != filterActions && null != filterActions!!.mapList) {
                filterActions!!.mapList.remove(filterType.getValue())
            }
            //当选择不限，上传map不添加该类别
            if (list.size != 0 && list[0].value != "0") {
                if (null != filterActions && null != filterActions!!.mapList) {
                    // The list object passed in is stored through a cast, not a copy, so a later
                    // refresh clear() empties that same list.
                    filterActions!!.mapList.put(filterType.getValue(), list as MutableList<NewCarFilterItem>)
                }
            }
        }
        onFilterAction()
    }

    /**
     * Lets the host close the current dialog from outside.
     */
    fun cancel() {
        if (null != mDialog) {
            mDialog!!.cancel()
        }
    }

    //注册生命周期监听
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // Only a dialog that is still showing is dismissed. One already closed is left as it is.
        if (null != mDialog && mDialog!!.isShowing()) {
            if (null != mDialog) {
                mDialog!!.dismiss()
            }
        }
    }

    /**
     * Called when a dialog closes. The tab references are kept, so the next click clears them
     * again without effect.
     */
    override fun onFilterDialogDismiss() {
        if (lastSelectTabTv != null) {
            lastSelectTabTv!!.isSelected = false
        }
        if (lastSelectTabIv != null) {
            lastSelectTabIv!!.isSelected = false
        }
    }
}
