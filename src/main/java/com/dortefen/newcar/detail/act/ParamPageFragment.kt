/*
 * Shows a side-by-side parameter table for a set of cars and lets the user pin, delete, filter,
 * search and compare them. A successful response is parsed twice into `paramEntity` and
 * `filterParamEntity`, then flattened into two aligned structures: `topHeaderCarList` (one header
 * cell per car) and `mainContentDatas` (category rows followed by their child rows, each child
 * holding one column per car in header order). Pin, delete, filter and the difference switch all
 * reorder or rebuild both structures together, then notify `MoreLayoutAdapter`. Filter tags narrow
 * the cars by combining car-id lists, and each tag change rebuilds the table from a fresh parse of
 * the stored JSON. Search matches row names, highlights and scrolls to a row, and keeps its
 * history in preferences. After the first success, later responses only refresh compare states.
 */
package com.dortefen.newcar.detail.act

import android.content.Context
import android.content.pm.ActivityInfo
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.PublicPreferencesUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.SoftKeyboardUtil
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.base.utils.ToastUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.share.ShareDialogFragment
import com.dortefen.newcar.detail.mvp.IParamPageFragViewContract
import com.dortefen.newcar.detail.newcarparam.MoreLayoutAdapter
import com.dortefen.newcar.detail.newcarparam.NewCarConstants
import com.dortefen.newcar.detail.newcarparam.adapter.NewCarFilterTagParamAdapter
import com.dortefen.newcar.detail.newcarparam.adapter.NewCarHistoryTagParamAdapter
import com.dortefen.newcar.detail.newcarparam.adapter.NewCarParamTopSearchAdapter
import com.dortefen.newcar.detail.newcarparam.bean.ContentCloumData
import com.dortefen.newcar.detail.newcarparam.bean.Data
import com.dortefen.newcar.detail.newcarparam.bean.HeaderTableData
import com.dortefen.newcar.detail.newcarparam.bean.NewCarParamEntity
import com.dortefen.newcar.detail.newcarparam.bean.NewCarParamEntity.ResultDTO
import com.dortefen.newcar.detail.newcarparam.bean.SearchHistoryEntity
import com.dortefen.newcar.detail.newcarparam.parser.NewCarParamJsonParser
import com.dortefen.newcar.detail.newcarparam.util.ListHelperUtils
import com.dortefen.newcar.detail.newcarparam.view.AnimateScrollView
import com.dortefen.newcar.detail.newcarparam.view.NewCarParamPopUpWindow
import com.dortefen.newcar.detail.presenter.ParamPageFragPresenter
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailApi
import kotlinx.android.synthetic.main.fragment_param_page.*
import org.json.JSONException
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import kotlin.jvm.internal.Ref

/**
 * Besides being the view for `ParamPageFragPresenter`, the fragment receives clicks from the
 * filter-tag adapter, the search-result adapter and the history adapter. Each of those adapters is
 * built with `this` as its listener.
 */
class ParamPageFragment :
    NewCarTopParamFragment<IParamPageFragViewContract, ParamPageFragPresenter>(),
    IParamPageFragViewContract,
    NewCarFilterTagParamAdapter.TopFilterTagCheckedChangeListener,
    NewCarParamTopSearchAdapter.ISearchItemClickListener,
    NewCarHistoryTagParamAdapter.ITopHistoryTagClickListener {
    /**
     * `lineId`, `productId` and `fromCode` are read from the fragment arguments in both `initData`
     * and `onResume`. `requestData` calls the presenter only when all three are non-empty.
     */
    private var lineId: String? = null
    private var fromCode: String? = null
    private var productId: String? = null
    /**
     * Raw response text from the first successful load. Every filter-tag change parses it again,
     * so filtering always starts from the full, unmodified car set.
     */
    private var jsonContent: String? = null

    //顶部车车系列表
    var topHeaderCarList: MutableList<HeaderTableData>? = ArrayList()

    //原始车型ID集合
    var originCarIds: MutableList<String>? = ArrayList()
    /**
     * Adapter positions equal indices in `mainContentDatas`. The scroll listener and the
     * `notifyItemChanged(i, ...)` loops rely on that one-to-one mapping.
     */
    var adapter: MoreLayoutAdapter? = null

    //主数据
    private val mainContentDatas: MutableList<Data> = ArrayList()
    /**
     * Passed as the payload of every `notifyItemChanged` call made after pinning, unpinning or
     * deleting a column.
     */
    val FINAL_PARAM = "Load"
    var layoutManager: LinearLayoutManager? = null
    /**
     * Created on the first category-popup request and reused afterwards. Later requests only hand
     * it a new list through `updateData`.
     */
    var popParamWindow: NewCarParamPopUpWindow? = null
    /**
     * Null until the first successful response, which is how `onRequestDataSuccess` tells a first
     * load from a refresh. It is modified in place later: deletions remove cars from `itemData`,
     * and filter pruning removes tags from `searchTab`.
     */
    var paramEntity: NewCarParamEntity? = null
    /**
     * A second, independent parse of the same JSON, so removing cars during filtering never
     * touches `paramEntity`. It is parsed again from `jsonContent` on every tag change.
     */
    var filterParamEntity: NewCarParamEntity? = null
    //顶部无关跟随title占位View
    var maskView: View? = null
    /**
     * Updated only by `setUserVisibleHint`. It gates sharing, the compare jump and the
     * compare-state refresh on later responses.
     */
    var visiableToUser = false
    var titleScrolView: AnimateScrollView? = null
    /**
     * Stays false through the first `onResume`, so the request already made by `initData` is not
     * repeated. Every later resume requests the data again.
     */
    private var hasExcuteOnResume = false

    override fun createPresenter(): ParamPageFragPresenter {
        return ParamPageFragPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_param_page
    }

    override fun getViewContext(): Context? {
        return context
    }

    /**
     * Wires the table list, the sticky title scroll view, the loading-view retry, and every
     * search, filter, history and orientation control. The layout manager must be set on `rv`
     * before `setRVScrollrListenter` runs, because that listener casts `rv.layoutManager` when it
     * is created.
     */
    override fun initView() {
        activity?.run { StatusBarManager(this).getStatusBarHeight() }
        maskView = View.inflate(context, R.layout.table_item_topheader, null)
        layoutManager = LinearLayoutManager(context)
        layoutManager!!.orientation = LinearLayoutManager.VERTICAL
        rv?.layoutManager = layoutManager
        //吸顶头部tab
        titleScrolView = getParamTitleScrolView()
        rv?.setHeaderScrollView(titleScrolView)
        adapter = MoreLayoutAdapter(
            context,
            mainContentDatas,
            rv
        )
        rv?.adapter = adapter
        // Retry reissues the request with whatever ids the fields currently hold. Those ids are
        // filled in by `initData`.
        newcar_paramloading_view.setErrorListener("重新加载") {
            requestData(
                lineId,
                productId,
                fromCode
            )
        }
        // Must come after `rv.layoutManager` is assigned above. Otherwise the cast inside the
        // listener's initializer would fail.
        setRVScrollrListenter()

        // Tapping the dimmed full-screen area closes the search overlay. `hasFilterTag` is
        // nullable and compared with `== false`, so only an explicit false shows the plain search
        // bar; true or null restores the filter bar with the cancel button visible.
        relav_whole_search.setOnClickListener(View.OnClickListener {

            //全屏查询 模拟TopBar搜索
            if (hasFilterTag == false) {
                linear_top_search.setVisibility(View.VISIBLE)
                tv_cancel_topsearch.setVisibility(View.GONE)
                layout_top_filter.setVisibility(View.GONE)
                edt_content_topsearch.setText("")
                linear_top_search.requestFocus()
            } else {
                linear_top_search.setVisibility(View.GONE)
                tv_cancel_topsearch.setVisibility(View.VISIBLE)
                layout_top_filter.setVisibility(View.VISIBLE)
            }
            //如果搜索无结果UI显示则隐藏
            linear_search_noresult?.setVisibility(View.GONE)
            relav_whole_search.setVisibility(View.GONE)
            SoftKeyboardUtil.hideKeyboard(relav_whole_search)
        })

        // Mirrors the overlay-tap handler: in plain-search mode it resets the bar and clears the
        // text, and in filter mode it brings the filter bar back. Both paths hide the no-result
        // view and the keyboard.
        tv_cancel_topsearch.setOnClickListener(View.OnClickListener {
            //如果搜索无结果UI显示则隐藏
            if (hasFilterTag == false) {
                linear_top_search.setVisibility(View.VISIBLE)
                tv_cancel_topsearch.setVisibility(View.GONE)
                layout_top_filter.setVisibility(View.GONE)
                relav_whole_search.setVisibility(View.GONE)
                linear_search_noresult?.setVisibility(View.GONE)
                edt_content_topsearch.setText("")
                linear_top_search.requestFocus()
            } else {
                relav_whole_search.setVisibility(View.GONE)
                linear_top_search.setVisibility(View.GONE)
                tv_cancel_topsearch.setVisibility(View.VISIBLE)
                layout_top_filter.setVisibility(View.VISIBLE)
                linear_search_noresult?.setVisibility(View.GONE)
            }
            SoftKeyboardUtil.hideKeyboard(relav_whole_search)
        })

        //全屏查询 模拟TopBar搜索
        frame_search.setOnClickListener(View.OnClickListener {
            // Opens the full-screen search: overlay visible, filter bar hidden, text cleared,
            // input focused, keyboard toggled, and the history row reloaded.
            linear_top_search.setVisibility(View.VISIBLE)
            layout_top_filter.setVisibility(View.GONE)
            relav_whole_search.setVisibility(View.VISIBLE)
            val map = HashMap<String, Any>()
            NewCarActionLogUtils.writeActionLog(context, "newcar-paracon-index", "search-click", NewCarConfigStrategy.mCateId, map)
            // Clearing the text fires the `TextWatcher`'s empty branch, which refills the result
            // list through `setOriginSearchDatas`.
            edt_content_topsearch.setText("")
            edt_content_topsearch.setFocusable(true)
            edt_content_topsearch.setFocusableInTouchMode(true)
            edt_content_topsearch.requestFocus()
            val inputManager: InputMethodManager =
                relav_whole_search.getContext()
                    ?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // `toggleSoftInput` flips the keyboard's current state rather than forcing it open, so
            // a keyboard that is already showing would be hidden here.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            setSearchHistoryRecycleData()
        })

        imgv_history_clear.setOnClickListener(View.OnClickListener {
            //清空搜索历史数据
            PublicPreferencesUtils.saveString("historyTag", "")
            // The preference was just set to an empty string, which `getHistoryTag` reads as no
            // history. This clears the visible tags to match.
            mHistorySearchAdapter?.clear()
            linear_top_history?.setVisibility(View.GONE)
        })

        //横竖屏切换
        ll_param_orientation.setOnClickListener(View.OnClickListener {
            // Only the two fixed orientations swap. Any other requested orientation value matches
            // neither branch, so the tap does nothing.
            when (activity?.getRequestedOrientation()) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> activity?.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                )
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> activity?.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                )
            }
        })

        //横屏时返回竖屏
        iv_param_top_return.setOnClickListener(View.OnClickListener {
            // The return arrow acts only when the activity is in landscape, where it switches to
            // portrait.
            if (activity != null && activity?.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity?.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                )
            }
        })
        // Results update live as the text changes. Only `afterTextChanged` does any work.
        edt_content_topsearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {

                //实时更新显示搜索列表
                s?.let {
                    // Non-empty text filters rows by name. Empty text restores the full list and
                    // hides the no-result view. A null `Editable` does nothing.
                    when {
                        it.length > 0 -> {
                            rv_param_topsearch?.setVisibility(View.VISIBLE)
                            setFilterSearchDatas(s.toString())
                        }
                        else -> {
                            rv_param_topsearch?.setVisibility(View.VISIBLE)
                            linear_search_noresult?.setVisibility(View.GONE)
                            setOriginSearchDatas()
                        }
                    }
                }
            }
        })

        // Focus handling applies only in plain-search mode, when `hasFilterTag` is false. Gaining
        // focus shows the cancel button and reloads history, and losing focus hides the cancel
        // button.
        edt_content_topsearch.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                //筛选无数据时 控制 取消的显示
                if (hasFilterTag == false) {
                    tv_cancel_topsearch.setVisibility(View.VISIBLE)
                    // While the no-result view is visible, the result list stays hidden so the
                    // message is not covered. Otherwise the overlay and the result list are shown.
                    if (linear_search_noresult != null && linear_search_noresult.getVisibility() == View.GONE) {
                        linear_top_search.setVisibility(View.VISIBLE)
                        relav_whole_search.setVisibility(View.VISIBLE)
                        rv_param_topsearch?.setVisibility(View.VISIBLE)
                    } else {
                        //搜索无结果时隐藏搜索结果列表
                        rv_param_topsearch?.setVisibility(View.GONE)
                    }
                    setSearchHistoryRecycleData()
                }
            } else {
                if (hasFilterTag == false) {
                    tv_cancel_topsearch.setVisibility(View.GONE)
                }
            }
        })
    }


    //横屏状态返回按钮显示
    fun changeOriLand() {
        // Logs state "0" for the landscape switch, shows the return arrow and changes the
        // orientation button's label.
        val map = HashMap<String, Any>()
        map["state"] = "0"
        NewCarActionLogUtils
            .writeActionLog(
                context,
                "newcar-paracon-index",
                "screen-click",
                NewCarConfigStrategy.mCateId,
                map
            )
        iv_param_top_return.visibility = View.VISIBLE
        tv_param_orientation.text = "竖屏"
    }

    //竖屏状态返回按钮隐藏
    fun changOriPortrait() {
        // Logs state "1" for the portrait switch, hides the return arrow and changes the label
        // back.
        val map = HashMap<String, Any>()
        map["state"] = "1"
        NewCarActionLogUtils
            .writeActionLog(
                context,
                "newcar-paracon-index",
                "screen-click",
                NewCarConfigStrategy.mCateId,
                map
            )
        iv_param_top_return.visibility = View.GONE
        tv_param_orientation.text = "横屏"
    }

    //获得RecyclerView置顶的标题ScrollView
    private fun getParamTitleScrolView(): AnimateScrollView {
        //点击开关 切换主数据区域的显示
        if (sw_bt != null) {
            // The difference switch: the check counts header cars. Exactly one car blocks the
            // switch, while zero cars or a null list let it through.
            sw_bt.setOnClickListener(View.OnClickListener { //车型数量小于2不让产生作用
                val swState = topHeaderCarList?.size == 1
                if (swState) {
                    ToastUtils.showToast(context, "至少要2款车才能生效哦")
                    // The click has already flipped the switch, so it is set back off to undo the
                    // toggle for a single car.
                    sw_bt.isChecked = false
                    val map = HashMap<String, Any>()
                    map["state"] = "0"
                    NewCarActionLogUtils
                        .writeActionLog(
                            context,
                            "newcar-paracon-index",
                            "different-click",
                            NewCarConfigStrategy.mCateId,
                            map
                        )
                } else {
                    // Uses the switch's new checked state to hide or restore rows whose values are
                    // the same for every car.
                    seeCarDifferentInfo(sw_bt.isChecked())
                    val map = HashMap<String, Any>()
                    if (sw_bt.isChecked()) map["state"] = "1" else map["state"] = "0"
                    NewCarActionLogUtils
                        .writeActionLog(
                            context,
                            "newcar-paracon-index",
                            "different-click",
                            NewCarConfigStrategy.mCateId,
                            map
                        )
                }
            })
        }
        // The floating category label opens the category popup only when no popup is showing. The
        // arrow points up here, and the popup's hide listener points it back down.
        tv_float_canshu.setOnClickListener(View.OnClickListener {
            //点击悬浮的参数 弹窗选择参数大类
            if (popParamWindow == null || !popParamWindow!!.isShow) {
                imgv_float_canshu.setImageResource(R.drawable.newcar_float_arrow_top)
                // The current label text is passed on so the popup can mark the category with that
                // exact name as selected.
                showPopUpParamWindow(tv_float_canshu.getText() as String)
            }
        })
        // The scroll view carries `rv` as its tag before being returned. The cast on the return
        // line requires the layout's `scrollView` to be an `AnimateScrollView`.
        scrollView.setTag(rv)
        return scrollView as AnimateScrollView
    }

    /**
     * Reads the three ids and requests data, but only when arguments exist. The later cast
     * requires the host activity to be a `ParamActivity`. The "show" event is logged here only
     * when that activity holds exactly one fragment.
     */
    override fun initData() {
        if (arguments != null) {
            lineId = arguments?.getString("lineId")
            fromCode = arguments?.getString("fromCode")
            productId = arguments?.getString("productId")
            requestData(
                lineId,
                productId,
                fromCode
            )
        }
        //只有一个fragment时统计展示
        if ((activity as ParamActivity).fragments?.size == 1) {
            // Either map value can be null when an argument is missing, hence `Any?` as the value
            // type.
            val map = HashMap<String, Any?>()
            map["from_code"] = fromCode
            map["lineID"] = lineId
            NewCarActionLogUtils
                .writeActionLog(
                    context,
                    "newcar-paracon-index",
                    "show",
                    NewCarConfigStrategy.mCateId,
                    map
                )
        }
    }


    //执行车车对比开关的动作 使其两种显示状态之间切换
    private fun performSwitchBtClick() {
        // Applies the switch's current state again, but only when more than one car remains.
        // Callers use it after a full rebuild, because rebuilt rows start with their base item
        // types.
        if ((topHeaderCarList?.size ?: 0) > 1) {
            seeCarDifferentInfo(sw_bt.isChecked)
        }
    }

    //添加头部车车系列表的数据
    private fun addTitleHeaderDatas(entity: NewCarParamEntity?) {
        //每次进入需要清除一下 以免第二次进入的时候数据重叠
        topHeaderCarList?.clear()
        // The header list was cleared just above, so a null or empty `itemData` leaves it empty.
        // `setOrUpdateHeadtabsData` then removes all header cells.
        if (null != entity) {
            if (entity.result != null && entity.result.itemData != null && entity.result.itemData.size > 0) {
                val itemData: MutableList<ResultDTO.ItemDataDTO> =
                    entity.result.itemData
                val dataLenth = itemData.size
                for (i in 0 until dataLenth) {
                    // Each car's index i in `itemData` is stored in its header entry, and every
                    // entry starts unpinned. `Collections.sort` elsewhere orders these entries by
                    // `HeaderTableData`'s own comparison.
                    val data = HeaderTableData(
                        NewCarConstants.CURRENT_TABLE_CHANGR_UNFIX,
                        itemData[i].name,
                        itemData[i].id, itemData[i].price,
                        i,
                        itemData[i].isCompared,
                        itemData[i].action
                    )
                    topHeaderCarList?.add(data)
                }
            }
        }
        // Runs even when nothing was added, so stale header cells from an earlier load are always
        // removed.
        setOrUpdateHeadtabsData(topHeaderCarList, false)
    }

    /**
     * Removes every header cell and inflates a fresh one for each entry, in list order, so cell
     * index equals list index. With a null or empty list the header row is left empty.
     */
    private fun setOrUpdateHeadtabsData(
        headerTabDatas: List<HeaderTableData>?,
        isDeleteAct: Boolean
    ) {
        top_header_tab_root?.removeAllViews()
        if (headerTabDatas == null || headerTabDatas.isEmpty()) {
            return
        }
        for (i in headerTabDatas.indices) {
            setHeaderTabViews(
                headerTabDatas,
                true,
                View.inflate(
                    context,
                    R.layout.table_item_topheader,
                    null
                ), i
            )
        }
    }

    /**
     * Binds one header cell: title, guide price and compare state, plus listeners. The listeners
     * read `headerTabDatas[pos]` when clicked, not when bound. The pin and delete frames carry
     * `pos` as their tag, and their listeners read that tag to find the column.
     */
    private fun setHeaderTabViews(
        headerTabDatas: List<HeaderTableData>,
        isFirst: Boolean,
        v: View,
        pos: Int
    ) {
        val tv_ding = v.findViewById<TextView>(R.id.tv_ding)
        tv_ding.text = "钉在左侧"
        val imgv_ding = v.findViewById<ImageView>(R.id.imgv_ding)
        imgv_ding.setImageResource(R.drawable.newcar_icon_ding)
        val frame_ding = v.findViewById<FrameLayout>(R.id.frame_ding)
        frame_ding.setBackgroundResource(R.drawable.car_topheader_bg_ding)
        val tv_cartitle = v.findViewById<TextView>(R.id.tv_cartitle)
        tv_cartitle.text = headerTabDatas[pos].name
        val frame_delete = v.findViewById<FrameLayout>(R.id.frame_delete)
        val tv_guideprice = v.findViewById<TextView>(R.id.tv_guideprice)
        tv_guideprice.text = "指导价：" + headerTabDatas[pos].price
        val linear_compare = v.findViewById<LinearLayout>(R.id.linear_compare)
        val imgv_compare = v.findViewById<ImageView>(R.id.imgv_compare)
        val tv_compare = v.findViewById<TextView>(R.id.tv_compare)
        // The compare button's look follows the stored `isCompared` flag, which
        // `upDateTopHeadCarState` and `deletecarIdDatas` keep in line with `pkList`.
        setAddCancelCompareEffect(headerTabDatas[pos].isCompared, v)
        linear_compare.setOnClickListener {
            addAndCancelCompare(
                headerTabDatas[pos],
                v
            )
        }
        // Tapping the car title logs its product id and opens the car's `action` page when one is
        // present.
        tv_cartitle.setOnClickListener {
            val tableData = headerTabDatas[pos]
            val productId = tableData?.id
            val map = HashMap<String, Any>()
            map["product_id"] = productId.toString() + ""
            NewCarActionLogUtils
                .writeActionLog(
                    context,
                    "newcar-paracon-index",
                    "model-click",
                    NewCarConfigStrategy.mCateId,
                    map
                )
            if (null != headerTabDatas[pos]?.action) PageTransferManager.jump(
                context,
                headerTabDatas[pos].action
            )
        }
        frame_ding.tag = pos
        frame_delete.tag = pos
        // Only a cell added to `top_header_tab_root` gets pin and delete listeners.
        if (isFirst) {
            top_header_tab_root.addView(v)
            setHeaderTabFixedClickListener(frame_ding)
            setHeaderTabDeleteClickListener(frame_delete)
        }
    }

    private fun setHeaderTabFixedClickListener(frameFloatDing: FrameLayout?) {
        frameFloatDing?.setOnClickListener(View.OnClickListener {
            // The column index comes from the tag set in `setHeaderTabViews`, so it always matches
            // the cell's current position after a rebuild.
            val needChangeCloum = frameFloatDing.tag as Int
            // Pinning needs at least two cars. With exactly one, a toast is shown and nothing
            // changes.
            val swState = topHeaderCarList?.size == 1
            if (swState) {
                ToastUtils.showToast(context, "至少要2款车才能生效哦")
                return@OnClickListener
            }
            fixedLeftAction(needChangeCloum)
            val map = HashMap<String, Any>()
            map["state"] = "1"
            NewCarActionLogUtils
                .writeActionLog(
                    context,
                    "newcar-paracon-index",
                    "left-click",
                    NewCarConfigStrategy.mCateId,
                    map
                )
        })
    }

    private fun setHeaderTabDeleteClickListener(frameDelete: FrameLayout?) {
        frameDelete?.setOnClickListener(View.OnClickListener {
            // An unpinned cell's delete passes `false`, so the pinned overlay and the rows' pin
            // state are left as they are.
            val needChangeCloum = frameDelete.tag as Int
            doDeleteaAct(needChangeCloum, false)
        })
    }

    //吸顶动作
    private fun fixedLeftAction(needChangeCloum: Int) {
        //每次有吸顶动作的时候都要重置一下position列表颜色变化效果
        restPosColor()

        //显示固定的view
        frame_topheader_table1_ding.setVisibility(View.VISIBLE)
        // Moves column `needChangeCloum` to the front in the header and in every row, then shows a
        // pinned copy of that car in the overlay frame. The search highlight is reset first.
        // `maskView` is removed and added again so the frame never holds it twice.
        frame_topheader_table1_ding.removeAllViews()
        frame_topheader_table1_ding.addView(maskView)
        val tv_ding = maskView?.findViewById<TextView>(R.id.tv_ding)
        val imgv_ding = maskView?.findViewById<ImageView>(R.id.imgv_ding)
        val frame_ding = maskView?.findViewById<FrameLayout>(R.id.frame_ding)
        val tv_cartitle = maskView?.findViewById<TextView>(R.id.tv_cartitle)
        val frame_delete = maskView?.findViewById<FrameLayout>(R.id.frame_delete)
        val tv_guideprice = maskView?.findViewById<TextView>(R.id.tv_guideprice)
        val linear_compare = maskView?.findViewById<LinearLayout>(R.id.linear_compare)
        val imgv_compare = maskView?.findViewById<ImageView>(R.id.imgv_compare)
        val tv_compare = maskView?.findViewById<TextView>(R.id.tv_compare)
        tv_ding?.text = "已钉住"
        context?.resources?.getColor(R.color.newcar_ff552e)
            ?.let { tv_ding?.setTextColor(it) }
        imgv_ding?.setImageResource(R.drawable.newcar_icon_hasding)
        frame_ding?.setBackgroundResource(R.drawable.car_topheader_bg_hasding)
        // The pinned car is always at column 0 once pinned, so the pinned cell's delete removes
        // column 0. It passes `true`, which also hides the overlay and unpins the rows.
        frame_delete?.setOnClickListener(View.OnClickListener {
            doDeleteaAct(
                0,
                true
            )
        })
        // Tapping the pin icon on the pinned cell unpins it, again requiring at least two cars.
        frame_ding?.setOnClickListener(View.OnClickListener {
            val swState = topHeaderCarList?.size == 1
            if (swState) {
                ToastUtils.showToast(context, "至少要2款车才能生效哦")
                return@OnClickListener
            }
            cancelFixedLeft()
            val map = HashMap<String, Any>()
            map["state"] = "0"
            NewCarActionLogUtils
                .writeActionLog(
                    context,
                    "newcar-paracon-index",
                    "left-click",
                    NewCarConfigStrategy.mCateId,
                    map
                )
        })
        //对顶部进行固定的数据动作
        topHeaderCarList?.let { headerList ->
            val ref = headerList[needChangeCloum]
            // Example with header [A, B, C] and index 2: remove C to get [A, B], sort by natural
            // order, then insert C at the front to get [C, A, B]. The same steps run on every
            // row's columns below, so the columns stay aligned with the header.
            headerList.removeAt(needChangeCloum)
            Collections.sort(headerList)
            headerList.add(0, ref)
            tv_cartitle?.text = ref.name
            // An empty price hides the guide-price label on the pinned cell instead of showing the
            // label with no value.
            if (TextUtils.isEmpty(ref.price)) {
                tv_guideprice?.visibility = View.GONE
            } else {
                tv_guideprice?.visibility = View.VISIBLE
                tv_guideprice?.text = "指导价：" + ref.price
            }
            if (ref != null) {
                setAddCancelCompareEffect(ref.isCompared, maskView)
            }
            linear_compare?.setOnClickListener {
                addAndCancelCompare(
                    ref,
                    maskView
                )
            }
            // Header cells are rebuilt from the reordered list, so their tags now point to the new
            // positions.
            setOrUpdateHeadtabsData(headerList, false)
        }

        //对主体数据进行固定车型数据的动作
        for (i in mainContentDatas.indices) {
            // Every row gets the pinned state. Only rows that have columns are reordered.
            val data = mainContentDatas[i]
            data.setCloumState(NewCarConstants.CURRENT_TABLE_CHANGR_FIX)
            if (null != data?.contentCloumDataList && data.contentCloumDataList.size > 0) {
                val contentCloumDatas: MutableList<ContentCloumData> =
                    data.contentCloumDataList
                // Assumes each row has at least as many columns as the header had cars, because
                // the same index is removed from both.
                val ref1 = contentCloumDatas[needChangeCloum]
                contentCloumDatas.removeAt(needChangeCloum)
                Collections.sort(contentCloumDatas)
                contentCloumDatas.add(0, ref1)
                data.contentCloumDataList = contentCloumDatas
            }
            adapter?.notifyItemChanged(i, FINAL_PARAM) //i here is real rv pos
        }
    }

    //取消吸顶动作
    private fun cancelFixedLeft() {

        //隐藏固定的view
        frame_topheader_table1_ding.setVisibility(View.GONE)

        //对顶部进行取消固定的数据动作
        topHeaderCarList?.let { Collections.sort(it) }
        // Unpinning sorts the header back into natural order and rebuilds its cells. The overlay
        // frame was hidden just above.
        setOrUpdateHeadtabsData(topHeaderCarList, false)

        //对主体数据进行取消固定车型数据的动作
        for (i in mainContentDatas.indices) {
            val data = mainContentDatas[i]
            // Each row returns to the unpinned state, and its columns are sorted in place by
            // `ContentCloumData`'s ordering, not by a stored position list.
            data.setCloumState(NewCarConstants.CURRENT_TABLE_CHANGR_UNFIX)
            if (null != data?.contentCloumDataList && data.contentCloumDataList.size > 0) {
                val contentCloumDatas: List<ContentCloumData> = data.contentCloumDataList
                Collections.sort(contentCloumDatas)
            }
            adapter?.notifyItemChanged(i, FINAL_PARAM)
        }
    }

    //删除动作
    private fun doDeleteaAct(needChangeCloum: Int, isClickFixedColum: Boolean) {

        //每次有删除动作的时候都要重置一下position列表颜色变化效果
        restPosColor()

        //对顶部进行删除的数据动作
        if (topHeaderCarList?.size == 1) {
            // Deletion always keeps at least one car: with a single car left, only the toast is
            // shown. The search highlight has already been reset before this check.
            ToastUtils.showToast(context, "至少要保留1款车哦")
            return
        }
        // Deleting the pinned car hides the overlay. Only this path also returns every row to the
        // unpinned state, in the loop below.
        if (isClickFixedColum) {
            frame_topheader_table1_ding.setVisibility(View.GONE)
        }
        // The entry is read before removal so its id is still available to the bookkeeping at the
        // end of the method.
        val ref = topHeaderCarList?.get(needChangeCloum)
        if ((topHeaderCarList?.size ?: 0) > 0) {
            // Example with three cars and index 1: the header drops entry 1, each row drops column
            // 1, and the total label then shows two cars.
            topHeaderCarList?.removeAt(needChangeCloum)
            setOrUpdateHeadtabsData(topHeaderCarList, true)
        }

        //对主体数据进行删除车型数据的动作
        for (i in mainContentDatas.indices) {
            val data = mainContentDatas[i]
            if (isClickFixedColum) {
                data.setCloumState(NewCarConstants.CURRENT_TABLE_CHANGR_UNFIX)
            }
            if (null != data?.contentCloumDataList && data.contentCloumDataList.size > 0) {
                val contentCloumDatas: MutableList<ContentCloumData> =
                    data.contentCloumDataList
                // The same index is removed from every row with columns, which keeps rows aligned
                // with the shrunken header.
                contentCloumDatas.removeAt(needChangeCloum)
                data.contentCloumDataList = contentCloumDatas
            }
            adapter?.notifyItemChanged(i, FINAL_PARAM)
        }
        // After the columns change, the difference flags are computed again, because a row may now
        // have matching values for every remaining car. With the switch on, rows are hidden again
        // from the new flags. When only one car remains, the switch is turned off and every row is
        // restored.
        tv_totalcar.text = "共" + topHeaderCarList?.size + "款车"
        //接口数据求证统计出数据后，吧需要有差异的地方的颜色变化效果进行标记sign
        signOrignContentDataDiffColor()

        //如果车车对比 开着的话 进行差异化显示
        if (sw_bt.isChecked) doLookDifferentAct(mainContentDatas)

        //对比车型剩下为1款时，关闭车车对比并取消差异化显示
        if (topHeaderCarList?.size == 1 && sw_bt.isChecked) {
            // With a single car no row can differ, so difference mode is switched off and every
            // hidden row gets its base type back.
            sw_bt.isChecked = false
            doCancelLookDifferentAct(mainContentDatas)
        }
        if ((topHeaderCarList?.size ?: 0) > 0) {
            // The id is also kept in `deleteCarIds`, so later filter rebuilds parsed from
            // `jsonContent` still leave this car out. It is then removed from `paramEntity` and
            // `originCarIds`, and the filter tags are pruned again against the remaining cars.
            ref?.let { deleteCarIds?.add(it.id) }
            doDeletecarIdDatas(ref?.id)
        }

        //每次删除顶部车型数据时，重新填充顶部筛选数据
        initTopFilterTagsData(paramEntity)
    }

    //对比和取消对比的点击动作
    private fun addAndCancelCompare(headData: HeaderTableData?, v: View?) {
        // Ignores a missing header entry and an entry with id 0. Otherwise the current
        // `isCompared` flag decides whether `pkAct` adds the product id to the compare set or
        // removes it.
        if (null == headData) {
            return
        }
        if (headData!!.id == 0) {
            return
        }

        // 判断是添加对比还是取消对比
        val hasCompared: Boolean = headData.isCompared
        val id: Int = headData.id
        val product_id = id.toString()
        pkAct(
            headData,
            hasCompared,
            product_id,
            v
        )
    }

    //设置添加对比和取消对比的背景变化效果
    fun setAddCancelCompareEffect(isCompared: Boolean, v: View?) {
        // Switches one header cell between its compared and not-compared look: background, icon,
        // text colour and label. It works on any cell view, including `maskView`.
        val linear_compare = v?.findViewById<LinearLayout>(R.id.linear_compare)
        val imgv_compare = v?.findViewById<ImageView>(R.id.imgv_compare)
        val tv_compare = v?.findViewById<TextView>(R.id.tv_compare)
        if (isCompared) {
            //添加对比
            linear_compare?.setBackgroundResource(R.drawable.car_topheader_table_hascompare_bg)
            imgv_compare?.setImageResource(R.drawable.newcar_icon_hascompare)
            context?.resources?.getColor(R.color.newcar_color999999)
                ?.let { tv_compare?.setTextColor(it) }
            tv_compare?.text = "已对比"
        } else {
            //取消对比
            linear_compare?.setBackgroundResource(R.drawable.car_topheader_table_addcompare_bg)
            imgv_compare?.setImageResource(R.drawable.newcar_param_addcompare)
            context?.resources?.getColor(R.color.newcar_colorFF552E)
                ?.let { tv_compare?.setTextColor(it) }
            tv_compare?.text = "对比"
        }
    }

    //初始化主数据（大类100001 子类100003）
    private fun initOriginContent(entity: NewCarParamEntity?) {
        // Flattens the categories in order: each category row becomes a title row (name "--" when
        // blank), followed by one row per child. Each child also carries its parent's id, name and
        // icon flag so the floating label can show the parent while the child is on screen.
        if (null == entity) {
            return
        }
        // `mainContentDatas` is cleared only when categories exist. A response without categories
        // keeps the previous rows and never reaches step two or `adapter.setDatas`.
        if (entity.result != null && entity.result.category != null && entity.result.category.size > 0) {
            val categorys: List<ResultDTO.CategoryDTO> = entity.result.category
            mainContentDatas.clear()
            for (index in categorys.indices) {
                // Null categories are skipped, so they add no title row and no children.
                val `object` = categorys[index]
                if (null == `object`) continue

                //获取大类的Data
                val data = Data(
                    NewCarConstants.CURRENT_TABLE_CHANGR_UNFIX,
                    if (TextUtils.isEmpty(`object`.name)) "--" else `object`.name,
                    `object`.id, `object`.isShowIconTips,
                    NewCarConstants.BASE_ITEM_TYPE_PARAMTITLE
                )
                mainContentDatas.add(data)

                //获取大类列表中子类的Data
                if (null != `object`.child && `object`.child.size > 0) {
                    val children: List<ResultDTO.CategoryDTO.ChildDTO> = `object`.child
                    for (i in children.indices) {
                        val obj = children[i]
                        val childData = Data(
                            NewCarConstants.CURRENT_TABLE_CHANGR_UNFIX,
                            if (TextUtils.isEmpty(obj.name)) "--" else obj.name,
                            obj.id, false, NewCarConstants.BASE_ITEM_TYPE_COMMEMITEM
                        )
                        childData.parentId = `object`.id
                        childData.parentName = `object`.name
                        childData.isParentShowIconTips = `object`.isShowIconTips
                        mainContentDatas.add(childData)
                    }
                }
            }
            //开始继续填充主表内容数据
            initOriginContentStepTwo(entity)
        }
    }

    //进行第二次初始化数据(对大类和小类进行其他数据的填充)
    private fun initOriginContentStepTwo(entity: NewCarParamEntity?) {
        // Only non-title rows get columns. Title rows therefore never get a column list from this
        // class, which keeps them unflagged in `signOrignContentDataDiffColor`.
        if (0 < mainContentDatas.size) {
            for (index in mainContentDatas.indices) {
                val `object` = mainContentDatas[index]
                if (null == `object`) continue
                if (NewCarConstants.BASE_ITEM_TYPE_PARAMTITLE != `object`.itemType) {
                    initOriginContentStepEnd(entity, `object`)
                }
            }
        }

        //根据接口返回数据判断是否将参数card转换成预约报价card（故做动态处理）
        changeContentDataToReportPrice()

        //接口数据求证统计出数据后，吧需要有差异的地方的颜色变化效果进行标记sign
        signOrignContentDataDiffColor()

        // The floating category label starts with the first row's name, but only if the list
        // begins with a title row.
        if (mainContentDatas.size > 0 && mainContentDatas[0]!!
                .itemType == NewCarConstants.BASE_ITEM_TYPE_PARAMTITLE
        ) {
            mainContentDatas[0]!!.name?.let { tv_float_canshu.text = it }
        }

        // The adapter receives the list only after columns, report-price types and difference
        // flags are all set.
        adapter?.setDatas(mainContentDatas)
    }

    //对大类和小类进行其他数据的填充(子类的填充方式)
    private fun initOriginContentStepEnd(
        entity: NewCarParamEntity?,
        fatherData: Data
    ) {
        // Builds one column per car, in `itemData` order, for the row `fatherData`. Each car's
        // maps are looked up by the row id. Each call creates a new list, so the column count
        // always equals the current number of cars in `entity`.
        if (null == entity) {
            return
        }
        if (entity.result != null && entity.result.itemData != null && entity.result.itemData.size > 0) {
            val itemDatas: List<ResultDTO.ItemDataDTO> = entity.result.itemData
            val dataLenth = itemDatas.size
            val data: MutableList<ContentCloumData> = ArrayList()
            for (i in 0 until dataLenth) {
                val itemData = itemDatas[i].currentCarVerticaInfolMap
                val itemDataStr: Map<String, String> =
                    itemDatas[i].currentCarInfolMapValueStr
                val ccData = ContentCloumData()
                // A car without this row id gets null vertical info and "-" as its text. "-" then
                // takes part in the equality check used for the difference flags.
                val vList =
                    if (itemData.containsKey(fatherData.id)) itemData[fatherData.id] else null
                ccData.verticalBoxStr =
                    if (itemDataStr.containsKey(fatherData.id)) itemDataStr[fatherData.id] else "-"
                ccData.setVerticalBoxInfos(vList)
                // The column records the car's index in `itemData` and the car's id as a string.
                ccData.setContentPos(i)
                ccData.setCarId("" + itemDatas[i].id)
                data.add(ccData)
            }
            fatherData.contentCloumDataList = data
        }
    }

    //根据接口返回数据判断是否将参数card转换成预约报价card（故做动态处理）
    private fun changeContentDataToReportPrice() {
        if (0 < mainContentDatas.size) {
            for (i in mainContentDatas.indices) {
                val data = mainContentDatas[i]
                // Only the first column decides: if its text contains "textBtn", the whole row's
                // type becomes the report-price type.
                if (null != data?.contentCloumDataList && data.contentCloumDataList.size > 0) {
                    val contentCloumDatas: List<ContentCloumData?> = data.contentCloumDataList
                    val content =
                        contentCloumDatas[0]
                    if (null != content && null != content.verticalBoxStr && content.verticalBoxStr.contains(
                            "textBtn"
                        )
                    ) {
                        data.itemType = NewCarConstants.BASE_ITEM_TYPE_CARREPORT_PRICE
                    }
                }
            }
        }
    }

    //接口数据求证统计出数据后，吧需要有差异的地方的颜色变化效果进行标记sign
    private fun signOrignContentDataDiffColor() {
        // Flags a row when any column's text differs from column 0's text, compared by string
        // equality. Example: ["5", "5", "6"] is flagged, while ["5", "5", "5"] is not. The flag is
        // reset first, and rows with zero or one column always end unflagged.
        if (0 < mainContentDatas.size) {
            for (pos in mainContentDatas.indices) {
                val data = mainContentDatas[pos]
                data.isNeedSignDiffColor = false
                if (null != data?.contentCloumDataList && data.contentCloumDataList.size > 0) {
                    val contentdatas: MutableList<ContentCloumData> =
                        data.contentCloumDataList
                    if (null != contentdatas && contentdatas.size > 1) {
                        val baseVal = contentdatas[0].verticalBoxStr
                        for (i in 1 until contentdatas.size) {
                            if (baseVal != contentdatas[i].verticalBoxStr) {
                                data.isNeedSignDiffColor = true
                            }
                        }
                    }
                }
            }
        }
    }

    //重置position（参数列表中的参数行）的颜色显示效果（红色位置还原正常）
    private fun restPosColor() {
        // Clears the search highlight on every row. Pinning, deleting and the difference switch
        // call this so a highlight does not survive a change to the rows or columns.
        if (0 < mainContentDatas.size) {
            for (i in mainContentDatas.indices) {
                mainContentDatas[i].setHasSignPosColor(false)
            }
        }
    }

    //车车对比开关的动作
    private fun seeCarDifferentInfo(isOpen: Boolean) {
        // After showing or restoring rows, the search highlight is cleared and the result list is
        // rebuilt, because which rows can be searched depends on the switch.
        if (isOpen) {
            //做有差异的数据查看
            doLookDifferentAct(mainContentDatas)
        } else {
            //做取消的有差异的数据查看动作
            doCancelLookDifferentAct(mainContentDatas)
        }
        //添加或取消差异化展示列表时，将搜索结果列表也刷新
        restPosColor()
        setOriginSearchDatas()
    }

    //做需要查看有差异化的动作
    private fun doLookDifferentAct(
        contentDatas: List<Data>?
    ) {
        // Hides every unflagged row by giving it the matching `*_INVALID` type, so flagged rows
        // keep their base type. Title rows are never flagged, so each one is first made invalid;
        // `doLookDifferentActStepTwo` then restores it if any child differs.
        if (null == contentDatas) {
            return
        }
        for (i in contentDatas.indices) {
            val data = contentDatas[i]
            // Rows already flagged are skipped, and so is an unflagged row whose type is already
            // `*_INVALID`, because no branch matches it.
            if (null == data || data.isNeedSignDiffColor) continue
            if (NewCarConstants.BASE_ITEM_TYPE_PARAMTITLE == data.itemType) {
                data.itemType = NewCarConstants.BASE_ITEM_TYPE_PARAMTITLE_INVALID
                //差异化大类车型显示时，判断子类是否需要显示为差异化显示
                doLookDifferentActStepTwo(data)
            } else if (NewCarConstants.BASE_ITEM_TYPE_CARREPORT_PRICE == data.itemType) {
                data.itemType = NewCarConstants.BASE_ITEM_TYPE_CARREPORT_PRICE_INVALID
            } else if (NewCarConstants.BASE_ITEM_TYPE_COMMEMITEM == data.itemType) {
                data.itemType = NewCarConstants.BASE_ITEM_TYPE_COMMEMITEM_INVALID
            }
        }
        adapter?.notifyDataSetChanged()
    }

    //查看差异化的车型数据
    private fun doLookDifferentActStepTwo(paramData: Data) {
        for (i in mainContentDatas.indices) {
            val data = mainContentDatas[i]
            // Checks every row whose `parentId` equals this title's id. A single child with a base
            // type and the difference flag is enough to bring the category title back.
            if (paramData.id == data.parentId) {
                if ((NewCarConstants.BASE_ITEM_TYPE_CARREPORT_PRICE == data.itemType || NewCarConstants.BASE_ITEM_TYPE_COMMEMITEM == data.itemType) && data.isNeedSignDiffColor) {
                    paramData.itemType = NewCarConstants.BASE_ITEM_TYPE_PARAMTITLE
                }
            }
        }
    }

    //做取消需要查看有差异化的动作
    private fun doCancelLookDifferentAct(
        contentDatas: List<Data>?
    ) {
        // Reverses `doLookDifferentAct`: each `*_INVALID` type maps back to its base type, and all
        // other rows are left as they are.
        if (null == contentDatas) {
            return
        }
        for (i in contentDatas.indices) {
            val data = contentDatas[i]
            if (null == data) continue
            if (NewCarConstants.BASE_ITEM_TYPE_PARAMTITLE_INVALID == data.itemType) {
                data.itemType = NewCarConstants.BASE_ITEM_TYPE_PARAMTITLE
            } else if (NewCarConstants.BASE_ITEM_TYPE_CARREPORT_PRICE_INVALID == data.itemType) {
                data.itemType = NewCarConstants.BASE_ITEM_TYPE_CARREPORT_PRICE
            } else if (NewCarConstants.BASE_ITEM_TYPE_COMMEMITEM_INVALID == data.itemType) {
                data.itemType = NewCarConstants.BASE_ITEM_TYPE_COMMEMITEM
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Skipped on the first resume, because `initData` already sent the request. Later resumes
        // request again, and since `paramEntity` then exists, only the compare states are
        // refreshed.
        if (arguments != null && hasExcuteOnResume) {
            lineId = arguments?.getString("lineId")
            fromCode = arguments?.getString("fromCode")
            productId = arguments?.getString("productId")
            requestData(
                lineId,
                productId,
                fromCode
            )
        }
        hasExcuteOnResume = true
    }

    //显示分参数列表弹框
    private fun showPopUpParamWindow(dataName: String) {
        // The popup lists only title rows that still have the base title type, so categories
        // hidden in difference mode are left out. `floatItemSelected` is reset on every row, then
        // set on the title whose name equals `dataName`.
        var datas: MutableList<Data>? = ArrayList()
        datas!!.clear()
        for (i in mainContentDatas.indices) {
            val `object` = mainContentDatas[i]
            `object`?.floatItemSelected = false
            if (NewCarConstants.BASE_ITEM_TYPE_PARAMTITLE == `object`?.itemType) {
                if (dataName == `object`?.name) {
                    `object`?.floatItemSelected = true
                }
                datas.add(`object`)
            }
        }
        // The popup and its two listeners are created only once. Later calls only replace its
        // data, and every call ends by showing it.
        if (popParamWindow == null) {
            popParamWindow = context?.let {
                NewCarParamPopUpWindow(
                    it,
                    linear_floatcanshu,
                    datas
                )
            }
            popParamWindow?.setOnPopupParamSelectedListener(object :
                NewCarParamPopUpWindow.OnPopupParamSelectedListener {
                // Picking a category updates the floating label and its icon from the chosen row,
                // scrolls the table to the row with that name and logs the category.
                override fun onParamItemSelected(position: Int, data: Data?) {
                    data?.floatItemSelected = true
                    //更新悬浮view恢复数据
                    tv_float_canshu.text = data?.name

                    if (data != null && data.isShowIconTips) {
                        linear_float_rightsign.visibility = View.VISIBLE
                    } else {
                        linear_float_rightsign.visibility = View.GONE
                    }

                    //mianRV跳位置
                    setRecyclerToRightPos(data?.name)
                    val map = HashMap<String, Any>()
                    data?.name?.let {
                        map["paramcate"] = it
                    }
                    NewCarActionLogUtils
                        .writeActionLog(
                            context,
                            "newcar-paracon-index",
                            "parameter-click",
                            NewCarConfigStrategy.mCateId,
                            map
                        )
                }
            })
            popParamWindow?.setOnPopupParamHideListener(object :
                NewCarParamPopUpWindow.OnPopupParamHideListener {
                override fun onPopparamViewHide() {
                    imgv_float_canshu.setImageResource(R.drawable.newcar_float_arrow_bottom)
                }
            })
        } else {
            popParamWindow?.updateData(datas!!)
        }
        val map = HashMap<String, Any>()
        NewCarActionLogUtils
            .writeActionLog(
                context,
                "newcar-paracon-index", "category-click",
                NewCarConfigStrategy.mCateId,
                map
            )
        popParamWindow?.show(0)
    }

    //设置RecyclerView滚动到正确位置
    private fun setRecyclerToRightPos(paramName: String?) {
        // The loop does not stop at a match, so the last row with that name wins. When nothing
        // matches, -1 means no scroll.
        var needScrollPos = -1
        for (i in mainContentDatas.indices) {
            val data = mainContentDatas[i]
            if (data?.name == paramName) needScrollPos = i
        }
        if (needScrollPos != -1) layoutManager?.scrollToPositionWithOffset(needScrollPos, 0)
    }

    //车车对比发送请求集合列表
    var pkList: MutableList<String>? = ArrayList()
    /**
     * Changes `pkList` first, then sends the whole set as comma-joined ids. Example: ["100",
     * "101"] plus "102" prints as "[100, 101, 102]", which the replacements turn into
     * "100,101,102". The error handler undoes the add or remove, and a success goes to
     * `PkActCallback`.
     */
    private fun pkAct(
        headData: HeaderTableData?,
        hasCompared: Boolean,
        product_id: String,
        v: View?
    ) {
        if (null != pkList) {
            //更新对比列表
            val ref = pkList
            if (hasCompared) {
                pkList?.remove(product_id)
            } else {
                pkList?.add(product_id)
            }

            //转化成100,101格式
            var carId = pkList.toString()
            carId = carId.replace("[", "")
            carId = carId.replace("]", "")
            carId = carId.replace(" ", "")
            //发送网络请求
            NewCarSeriesDetailApi
                .pkSet(carId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    PkActCallback(Ref.ObjectRef<MutableList<String>>().apply { element = pkList }, hasCompared, product_id, this, v ?: return, headData)::invoke
                ) { e: Throwable? ->
                    if (hasCompared) pkList?.add(product_id) else pkList?.remove(product_id)
                }
        }
    }

    //RV滚动监听
    private fun setRVScrollrListenter() {
        if (null != rv) {
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                var linearLayoutManager: LinearLayoutManager =
                    rv.layoutManager as LinearLayoutManager
                var mSuspensionHeight = 0

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    mSuspensionHeight = ScreenUtils.dp2px(context, 44f)
                    val firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition()
                    if (firstVisiblePos >= 0) {
                        changeItemStatue(mainContentDatas[firstVisiblePos])
                    }
                }
            })
        }
    }

    //重置滑动时 悬浮View的数据恢复及改变
    private fun changeItemStatue(firstVisibleItem: Data?) {
        if (null != firstVisibleItem && NewCarConstants.BASE_ITEM_TYPE_PARAMTITLE == firstVisibleItem.itemType) {
            if (null != tv_float_canshu) {
                tv_float_canshu.post { tv_float_canshu?.text = firstVisibleItem.name }
            }
            judgeShowIconTips(firstVisibleItem.isShowIconTips)
        }
        if (null != firstVisibleItem && (firstVisibleItem.itemType == NewCarConstants.BASE_ITEM_TYPE_COMMEMITEM || firstVisibleItem.itemType == NewCarConstants.BASE_ITEM_TYPE_CARREPORT_PRICE)) {
            if (!TextUtils.isEmpty(firstVisibleItem.parentName)) {
                tv_float_canshu?.text = firstVisibleItem.parentName
                judgeShowIconTips(firstVisibleItem.isParentShowIconTips)
            }
        }

    }

    //判断是否展示大类收集的icon提示
    private fun judgeShowIconTips(isShowIconTips: Boolean) {
        if (isShowIconTips) {
            linear_float_rightsign.visibility = View.VISIBLE
        } else {
            linear_float_rightsign.visibility = View.GONE
        }
    }

    //设置顶部TopBar的ScrollRightView分享回调
    override fun doShare() {
        //只有当前界面展示给用户的时候才进行分享响应回调
        if (visiableToUser) {
            val topData = paramEntity?.result?.top
            if (topData?.shareData != null) {
                val shareSize = topData?.shareData?.size ?: 0
                if (shareSize > 0) {
                    val fragmentManager: FragmentManager? = activity?.supportFragmentManager
                    val shareDialogFragment = ShareDialogFragment(topData?.shareData)
                    fragmentManager?.let { shareDialogFragment.show(fragmentManager, "") }
                }
            }
        }
    }

    //设置顶部TopBar的ScrollRightView对比回调
    override fun doCompare() {
        //只有当前界面展示给用户的时候才进行响应回调
        if (visiableToUser) {
            if (paramEntity?.result?.top?.compare != null
                && paramEntity?.result?.top?.compare?.action != null
            ) {
                PageTransferManager.jump(
                    context,
                    paramEntity!!.result.top.compare.action
                )
            }
            val map = HashMap<String, Any>()
            map["tabname"] = "对比”"
            NewCarActionLogUtils
                .writeActionLog(
                    context,
                    "newcar-paracon-index",
                    "project-click",
                    NewCarConfigStrategy.mCateId,
                    map
                )
        }
    }

    //判断当前参数fragment是否可见
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visiableToUser = isVisibleToUser
        if (isVisibleToUser && context != null) {
            NewCarActionLogUtils
                .writeActionLog(
                    context,
                    "newcar-paracon-index",
                    "show",
                    NewCarConfigStrategy.mCateId,
                    "from_code:$fromCode"
                )
        }
    }

    //设置对比tips 对比数量的动态显示
    fun dosetRedComparedDot(compareCount: Int?) {
        //只有当前界面展示给用户的时候才更新
        if (activity is ParamActivity && visiableToUser) {
            (activity as ParamActivity?)?.upDateCompareRedDotCount(compareCount)
        }
    }

    //更新对比列表
    fun updatePkList(list: List<String>) {
        pkList?.clear()
        pkList?.addAll(list)
    }

    /**
     * Car ids the user deleted. Nothing in this class clears it, so they stay excluded from every
     * later filter rebuild for the fragment's lifetime.
     */
    private var deleteCarIds: MutableList<Int>? = ArrayList()

    //参数页完全是实时请求 故在网络请求时候进行空布局显示隐藏处理
    private fun requestData(
        lineId: String?,
        productId: String?,
        fromCode: String?
    ) {
        // The loading state is shown before the argument check. The presenter is called only when
        // all three ids are non-empty.
        newcar_paramloading_view.statusToLoading()
        if (!TextUtils.isEmpty(lineId) && !TextUtils.isEmpty(fromCode) && !TextUtils.isEmpty(
                productId
            )
        ) {
            presenter?.getCarparamPageList(
                lineId,
                productId,
                fromCode
            )
        }
    }

    //在网络请求回调接口中实时更新数据
    override fun onRequestDataFail(e: Throwable) {
        // The error state's retry action, set in `initView`, calls `requestData` again.
        newcar_paramloading_view.statusToError()
    }

    override fun onRequestDataSuccess(str: String?) {
        newcar_paramloading_view.statusToNormal()
        // A null body only clears the loading state. The first non-null body builds the whole
        // page, and later bodies update compare states only once resumed and visible.
        if (str != null) {
            //首次请求初始化数据，之后只更新顶部车型的对比状态
            if (null == paramEntity) {
                getNetDatas(str)
            } else {
                if (hasExcuteOnResume && visiableToUser) {
                    upDateTopHeadCarState(str)
                }
            }
        }
    }

    //更新顶部车型的对比状态
    private fun upDateTopHeadCarState(str: String) {
        // Applies a refreshed response to the existing table. `pkList` is replaced by the server's
        // `currentList`, each car's `isCompared` in `paramEntity` becomes membership in that list,
        // and header entries copy `isCompared` from the new response by id. Finally the pinned
        // cell and the header cells are redrawn.
        val parser = NewCarParamJsonParser()
        // `!!` requires the parser to return an entity. The exception from a null result is not
        // caught here.
        val entity: NewCarParamEntity = parser.parse(str)!!
        updatePkList(entity.result?.top?.compare?.currentList ?: ArrayList())
        //一级车型新增是否对比字段填充
        if (null != paramEntity && null != paramEntity!!.result && null != paramEntity!!.result.itemData) {
            for (singleCarInfoData in paramEntity!!.result.itemData) {
                pkList.let { pkLists ->
                    singleCarInfoData.isCompared =
                        pkLists?.contains(singleCarInfoData.id.toString()) ?: false
                }
            }
        }
        if (entity.result != null && entity.result.itemData != null && entity.result.itemData.size > 0) {
            val itemDatas: List<ResultDTO.ItemDataDTO> = entity.result.itemData
            for (i in itemDatas.indices) {
                val itemData = itemDatas[i]
                if (topHeaderCarList != null) {
                    for (j in topHeaderCarList!!.indices) {
                        val headerTableData = topHeaderCarList!![j]
                        if (headerTableData != null && itemData.id == headerTableData.id) {
                            headerTableData.isCompared = itemData.isCompared
                        }
                    }
                }
            }
        }
        // The pinned cell always shows the car at header index 0, so its compare button is redrawn
        // from that entry.
        topHeaderCarList?.get(0)?.let { setAddCancelCompareEffect(it.isCompared, maskView) }
        setOrUpdateHeadtabsData(topHeaderCarList, false)
    }

    //网络请求到数据后，根据原始数据对其进行地一次数据初始化准备
    private fun getNetDatas(str: String) {
        val parser = NewCarParamJsonParser()
        // Exceptions anywhere in the setup are caught and dropped. `paramEntity` is set before the
        // later steps run, so a failure after that point still routes later responses to the
        // compare-state update.
        try {
            jsonContent = str
            val entity: NewCarParamEntity? = parser.parse(str)
            paramEntity = entity
            // Parsing again, rather than sharing the object, gives filtering its own copy to trim.
            filterParamEntity = parser.parse(str)
            //获取车型原始IDList 用于后期筛选使用
            getCarListIdDatas(paramEntity)
            // Tag pruning compares tags against `originCarIds`, so those ids are collected on the
            // line before.
            initTopFilterTagsData(paramEntity)
            setParamEntityDatas(paramEntity)
            setSearchHistoryRecycleData()
        } catch (e: Exception) {
        }
    }

    //根据参数实体类填充对应数据
    private fun setParamEntityDatas(entity: NewCarParamEntity?) {
        //初始化填充顶部车系
        addTitleHeaderDatas(entity)
        // Rebuilds the header, the car-count label, the rows and the unsearched result list from
        // either `paramEntity` or the filtered copy. Example: three cars gives the label "共3款车".
        tv_totalcar.text = "共" + topHeaderCarList?.size + "款车"
        initOriginContent(entity)
        setOriginSearchDatas()
    }

    /****-------------------------参数页顶部筛选器及车车列表数据刷新处理------------------------*****/
    //顶部筛选tag适配器
    private val mAdapter: NewCarFilterTagParamAdapter? by lazy {
        // Built lazily on first use with this fragment as the tag listener. It stays null if no
        // context is attached on that first use.
        context?.let {
            NewCarFilterTagParamAdapter(
                it,
                mutableListOf(),
                this
            )
        }
    }

    /**
     * Tags the user has selected. `onTopFilterTagStateChange` keeps at most one per `tabKindType`,
     * which means one per filter group.
     */
    var carTopSelectFilterEntitys: MutableList<ResultDTO.SearchTabEntity> = ArrayList()
    /**
     * All tags from every group, flattened in group order. It is rebuilt by `fixTopFilterTagsData`
     * and walked when enabling or disabling tags.
     */
    var topTabEntityList: MutableList<ResultDTO.SearchTabEntity>? = ArrayList()
    //是否有顶部筛选tag
    private var hasFilterTag: Boolean? = false

    //车车筛选原始数据list
    private fun getCarListIdDatas(paramEntity: NewCarParamEntity?) {
        //每次进入需要先清除重复
        originCarIds?.clear()
        // `originCarIds` is cleared before the null checks, so a missing entity or empty
        // `itemData` leaves it empty.
        if (null == paramEntity) {
            return
        }
        if (null == paramEntity!!.result || null == paramEntity!!.result.itemData || paramEntity!!.result.itemData.size <= 0) {
            return
        }
        for (i in paramEntity!!.result.itemData.indices) {
            originCarIds?.add("" + paramEntity!!.result.itemData[i].id)
        }
    }

    //顶部筛选tag初始化填充处理
    private fun initTopFilterTagsData(paramEntity: NewCarParamEntity?) {
        // Prunes `paramEntity.searchTab` in place, in two passes. First, a tag whose car list
        // `ListHelperUtils.hasJiaoJI` rejects against `originCarIds` is removed. Second, a group
        // left with fewer than two tags is removed.
        if (null != paramEntity && null != paramEntity!!.result && null != paramEntity!!.result.searchTab) {
            for (i in paramEntity!!.result.searchTab.indices) {
                //paramEntity!!.result.searchTab.get(i)表示每个key下的筛选项
                if (null != paramEntity!!.result.searchTab[i]) {
                    // Removal uses the list iterator because items are removed while walking the
                    // list.
                    val iterator = paramEntity!!.result.searchTab[i].listIterator()
                    while (iterator.hasNext()) {
                        val entity: ResultDTO.SearchTabEntity? = iterator.next()
                        if (!ListHelperUtils.hasJiaoJI(entity?.list, originCarIds)) {
                            iterator.remove()
                        }
                    }
                }
            }
        }

        //上面排除未匹配的车型后，重新判断每栏的筛选是否有 符合2款车及以上的筛选需求，将不符合需求的过滤掉
        val iterator = paramEntity?.result?.searchTab?.listIterator()
        while (iterator?.hasNext() == true) {
            val ent = iterator.next()
            // Example: a group keeps tag X but loses tag Y in the first pass. It now has one tag,
            // so the whole group is dropped here.
            if (ent.size < 2) {
                iterator.remove()
            }
        }
        fixTopFilterTagsData(paramEntity)
    }

    //整理顶部筛选tag数据并更新筛选栏UI
    private fun fixTopFilterTagsData(paramEntity: NewCarParamEntity?) {
        topTabEntityList?.clear()
        if (null != paramEntity && null != paramEntity!!.result && null != paramEntity!!.result.searchTab && paramEntity!!.result.searchTab.size > 0) {
            for (i in paramEntity!!.result.searchTab.indices) {
                // String concatenation, not addition: i = 0 gives "10000" and i = 12 gives
                // "100012". Every tag in a group gets the same key, which is how the selection
                // logic tells groups apart.
                val keyIndex = "1000" + i
                //paramEntity!!.result.searchTab.get(i)表示每个key下的筛选项
                if (null != paramEntity!!.result.searchTab[i]) {
                    for (j in paramEntity!!.result.searchTab[i].indices) {
                        val entity: ResultDTO.SearchTabEntity? = paramEntity!!.result.searchTab[i][j]
                        if (null != entity) {
                            //获取searchTab.get(i)下的分tab并将分tab的tpye设置成当前所在的key
                            entity.tabKindType = keyIndex
                            // Every tag becomes enabled whenever the bar is rebuilt, so disabled
                            // states from an earlier selection are discarded.
                            entity.setTagEnable(true)
                            topTabEntityList?.add(entity)
                        }
                    }
                }
            }
        }
        if ((topTabEntityList?.size ?: 0) > 0) {
            // With at least one tag, the filter bar replaces the plain search bar and
            // `hasFilterTag` switches the search handlers to filter mode. With none, the plain
            // search bar is shown.
            hasFilterTag = true
            layout_top_filter.setVisibility(View.VISIBLE)
            layout_top_filter.setVisibility(View.VISIBLE)
            linear_top_search.setVisibility(View.GONE)
            relav_whole_search.setVisibility(View.GONE)
            tv_cancel_topsearch.setVisibility(View.VISIBLE)
            //更新顶部筛选栏UI
            setTopFilterRecycleDatas(topTabEntityList)
        } else {

            //为0的时候就显示全屏搜索view
            hasFilterTag = false
            linear_top_search.setVisibility(View.VISIBLE)
            tv_cancel_topsearch.setVisibility(View.GONE)
            layout_top_filter.setVisibility(View.GONE)
            relav_whole_search.setVisibility(View.GONE)
        }
    }

    //设置顶部筛选表的UI数据填充
    private fun setTopFilterRecycleDatas(topTabEntityList: List<ResultDTO.SearchTabEntity>?) {
        // A null or empty list returns early, so the tag adapter keeps its previous contents.
        // Otherwise the layout manager and adapter are set again and the data replaced.
        if (null != topTabEntityList && topTabEntityList.size > 0) {
            val topfiterRecycleView: RecyclerView? = recycler_top_filter
            if (topfiterRecycleView != null) {
                topfiterRecycleView.layoutManager =
                    LinearLayoutManager(topfiterRecycleView.context, LinearLayoutManager.HORIZONTAL, false)
                topfiterRecycleView.adapter = mAdapter
            }

            //刷新或添加数据
            mAdapter?.clear()
            mAdapter?.addData(topTabEntityList!!)
        }
    }

    /**
     * Flow: update the selection, work out the remaining car ids, reset the scroll and the pinned
     * overlay, reparse the filter copy and drop deleted cars, rebuild the table, apply the
     * difference switch again, redraw the tags and scroll to the top. A null `select` skips both
     * branches but still runs the rebuild.
     */
    override fun onTopFilterTagStateChange(
        select: Boolean?,
        tagSelectEntity: ResultDTO.SearchTabEntity?
    ) {

        //选中时同一类别只保留当前选中的tag
        if (select == true) {
            if (carTopSelectFilterEntitys.size > 0) {
                // Selecting a tag removes, and marks unselected, any other selected tag with the
                // same `tabKindType`. Example: choosing B in a group where A was selected leaves B
                // alone from that group.
                val iterator = carTopSelectFilterEntitys.listIterator()
                while (iterator.hasNext()) {
                    val entity: ResultDTO.SearchTabEntity? = iterator.next()
                    if (tagSelectEntity?.tabKindType == entity?.tabKindType) {
                        entity?.isTagSeleted = false
                        iterator.remove()
                    }
                }
            }
            if (tagSelectEntity != null && !carTopSelectFilterEntitys.contains(tagSelectEntity)) {
                carTopSelectFilterEntitys.add(tagSelectEntity)
            }
            val map = HashMap<String, Any>()
            tagSelectEntity?.name?.let {
                map["paravalue"] = it
            }
            NewCarActionLogUtils
                .writeActionLog(
                    context,
                    "newcar-paracon-index",
                    "mainvalue-click",
                    NewCarConfigStrategy.mCateId,
                    map
                )
        } else if (select == false) {
            // Deselecting removes the tag only if it was in the selection. Its `isTagSeleted` flag
            // is not changed here.
            if (tagSelectEntity != null) {
                if (carTopSelectFilterEntitys.contains(tagSelectEntity)) {
                    carTopSelectFilterEntitys.remove(tagSelectEntity)
                }
            }
        }
        getFilterCarIdList()
        // A parse failure is dropped, leaving the previous `filterParamEntity` in place for
        // `doFilterDataShow`.
        try {
            titleScrolView?.scrollTo(0, 0)
            // Rebuilt rows start unpinned, so any pinned overlay is hidden here.
            frame_topheader_table1_ding.setVisibility(View.GONE)
            filterParamEntity = NewCarParamJsonParser()
                .parse(jsonContent)
            // Cars the user deleted are filtered out of the fresh parse, and cars in `pkList` are
            // marked as compared.
            deletecarIdDatas()
        } catch (e: Exception) {
        }
        doFilterDataShow()

        //整体刷新后，主动调用一下车车对比开关逻辑刷新数据
        performSwitchBtClick()

        //每次过滤 都需要对相应部分的内容进行变化
        mAdapter?.notifyDataSetChanged()
        // `rv` is used without a null check here, unlike most other uses in the class.
        rv.scrollToPosition(0)
    }

    /**
     * The ids left after combining the selected tags. It is never null after `getFilterCarIdList`
     * runs.
     */
    var carIdList: List<String>? = null

    private fun getFilterCarIdList() {
        //每次选取来筛选车目前剩余哪些车的数据由carIdList
        val lists =
            ArrayList<List<String>>()
        // Builds one id list per selected tag, where a tag without a list contributes an empty
        // one. The lists are combined by `ListHelperUtils.getInersection`, and a null result
        // becomes an empty list.
        for (index in carTopSelectFilterEntitys.indices) {
            if (null == carTopSelectFilterEntitys.get(index)?.list) {
                lists.add(ArrayList())
                continue
            }
            val carInstallList: List<String?>? = carTopSelectFilterEntitys.get(index)?.list
            val newCarIdList = getNewCarIdListByInCome(carInstallList)
            lists.add(newCarIdList)
        }
        carIdList = ListHelperUtils.getInersection(lists)
        if (carIdList == null) carIdList = ArrayList()

        //筛选后顶部筛选器需要重新更新一下UI显示内容
        setFilterCarListUI(carIdList)
    }

    //筛选后顶部筛选器需要重新更新一下UI显示内容
    private fun setFilterCarListUI(carIdList: List<String>?) {
        // No selection enables every tag. One selection rechecks only the other groups, and
        // several selections recheck every unselected tag.
        if (0 == carTopSelectFilterEntitys.size) {
            setTopTabEntitysAllEnable()
        } else if (1 == carTopSelectFilterEntitys.size) {
            setUnEnableExceptSelect(true, carIdList)
        } else if (carTopSelectFilterEntitys.size > 1) {
            setUnEnableExceptSelect(false, carIdList)
        }
    }

    //只选中一个筛选tag时，与其同类别的tab不需要刷新可用状态
    private fun setUnEnableExceptSelect(
        selectSizeOne: Boolean?,
        carIdList: List<String>?
    ) {
        // Every tag is enabled first. A tag in the selected tag's group stays enabled, and so does
        // a tag already selected. Any other tag's enabled state comes from
        // `ListHelperUtils.hasJiaoJI` on the remaining ids and the tag's car list.
        if (selectSizeOne == true) {
            if (carTopSelectFilterEntitys.size > 0 && null != carTopSelectFilterEntitys.get(0)) {
                val selectEntity = carTopSelectFilterEntitys.get(0)
                for (i in topTabEntityList.orEmpty().indices) {
                    if (null == carIdList) {
                        continue
                    }
                    val entity: ResultDTO.SearchTabEntity? = topTabEntityList?.get(i)
                    if (null != entity) {
                        entity.setTagEnable(true)
                        if (entity.tabKindType == selectEntity.tabKindType) {
                            continue
                        }
                        if (!(entity?.isTagSeleted ?: false)) {
                            entity?.setTagEnable(
                                ListHelperUtils.hasJiaoJI(
                                    carIdList,
                                    entity?.list
                                )
                            )
                        }
                    }
                }
            }
        } else {
            // Same check without the group exception: each unselected tag is enabled only if
            // `hasJiaoJI` accepts it against the remaining ids. A null entry counts as selected
            // through `?: true`, so it is skipped.
            for (i in topTabEntityList.orEmpty().indices) {
                if (null == carIdList) continue
                val entity: ResultDTO.SearchTabEntity? = topTabEntityList?.get(i)
                entity?.setTagEnable(true)
                if (!(entity?.isTagSeleted ?: true)) {
                    Log.e("kxl", "newCarIdListByInComemore############>: " + carIdList.size)
                    entity?.setTagEnable(
                        ListHelperUtils.hasJiaoJI(
                            carIdList,
                            entity?.list
                        )
                    )
                }
            }
        }
    }


    /**
     * Used when nothing is selected, so every tag becomes available again.
     */
    private fun setTopTabEntitysAllEnable() {
        for (i in topTabEntityList.orEmpty().indices) {
            val ent: ResultDTO.SearchTabEntity? = topTabEntityList?.get(i)
            ent?.setTagEnable(true)
        }
    }

    /**
     * Copies the non-null ids in order. A null list gives an empty list, and so does a list of
     * only nulls.
     */
    private fun getNewCarIdListByInCome(carInstallList: List<String?>?): List<String> {
        val carNewCarIdList: MutableList<String> = ArrayList()
        if (carInstallList == null) {
            return carNewCarIdList
        }
        for (i in carInstallList.indices) {
            carInstallList.get(i)?.let { carNewCarIdList.add(it) }
        }
        return carNewCarIdList
    }

    /**
     * No selection rebuilds from `paramEntity`, which still holds every car not deleted. Otherwise
     * only the cars in `carIdList` are kept.
     */
    private fun doFilterDataShow() {
        //未选择筛选条件的情况下 重置车子数量为初始进入内容重新刷新显示
        if (0 == carTopSelectFilterEntitys.size) {
            setParamEntityDatas(paramEntity)
        } else if (carTopSelectFilterEntitys.size > 0) {

            //每次选完筛选条件后 车车需要重置一下内容项中显示的数量
            doFilterInvalideDatas(carIdList)
        }


    }

    //筛选后参数数据展示处理
    private fun doFilterInvalideDatas(carIdList: List<String>?) {
        // An empty `carIdList` skips the rebuild entirely, so the table keeps its previous rows
        // and cars.
        if ((carIdList?.size ?: 0) > 0) {
            if (filterParamEntity != null && filterParamEntity!!.result != null && filterParamEntity!!.result.itemData != null) {
                // Starts from the freshly reparsed copy and removes every car whose id, as a
                // string, is not in `carIdList`. The table is then rebuilt from what is left.
                val iterator = filterParamEntity!!.result.itemData.listIterator()
                while (iterator.hasNext()) {
                    val entity: ResultDTO.ItemDataDTO = iterator.next()
                    val invalideCarId = null == carIdList || !carIdList.contains("" + entity.id)
                    if (invalideCarId) {
                        iterator.remove()
                    }
                }
            }
            setParamEntityDatas(filterParamEntity)
        }
    }

    //删除相应对应的数据
    private fun doDeletecarIdDatas(deleteCarId: Int?) {
        // Removes the deleted car from `paramEntity`, so clearing the filters later does not bring
        // it back. Its id is also removed from `originCarIds`, so tag pruning stops counting it.
        if (paramEntity != null && paramEntity!!.result != null && paramEntity!!.result.itemData != null) {
            val iterator = paramEntity!!.result.itemData.listIterator()
            while (iterator.hasNext()) {
                val entity: ResultDTO.ItemDataDTO = iterator.next()
                val invalideCarId = deleteCarId == entity.id
                if (invalideCarId) {
                    iterator.remove()
                }
            }
        }
        // `remove` takes out the first matching string. Later passes of the loop find no match and
        // do nothing.
        for (i in originCarIds.orEmpty().indices) {
            if (null != originCarIds && null != deleteCarId && originCarIds!!.contains("" + deleteCarId)) {
                originCarIds?.remove("" + deleteCarId)
            }
        }
    }

    //删除删除集合中对应的车
    private fun deletecarIdDatas() {
        if (filterParamEntity != null && filterParamEntity?.result != null) {
            // The remaining cars are given to `itemData` as a new list rather than edited in
            // place.
            filterParamEntity?.result?.itemData = filterParamEntity?.result?.itemData?.filter {
                deleteCarIds?.contains(it.id) == false
            }
        }
        if (filterParamEntity != null && filterParamEntity!!.result != null && filterParamEntity!!.result.itemData != null) {
            val tempList: List<ResultDTO.ItemDataDTO> =
                filterParamEntity!!.result.itemData
            for (i in tempList.indices) {
                val headerTableData = tempList[i]
                // The reparsed JSON carries only the compare flags from the first response, so
                // cars in the current `pkList` are marked compared. This only sets the flag to
                // true and never to false.
                if (pkList != null && pkList!!.contains(headerTableData.id.toString())) {
                    headerTableData.isCompared = true
                }
            }
        }
    }


    //初始化顶部搜索列表数据和历史搜索列表数据适配器
    private val mTopSearchAdapter: NewCarParamTopSearchAdapter? by lazy {
        // The result and history adapters are built lazily with this fragment as their click
        // listener, and stay null if no context is attached on first use.
        context?.let {
            NewCarParamTopSearchAdapter(
                this,
                it, mutableListOf()
            )
        }
    }
    private val mHistorySearchAdapter: NewCarHistoryTagParamAdapter? by lazy {
        context?.let {
            NewCarHistoryTagParamAdapter(
                it,
                mutableListOf(),
                this
            )
        }
    }

    //顶部车车搜索数据List
    var searchDatas: MutableList<Data>? = null

    //设定原始未搜索的数据显示
    private fun setOriginSearchDatas() {
        // A new list is made on each call and kept in `searchDatas`. `onTopHistoryTagClick` uses
        // it to check whether a term names a row.
        searchDatas = ArrayList()
        if (0 < mainContentDatas.size) {
            for (i in mainContentDatas.indices) {
                val data = mainContentDatas[i]
                // Every row's search highlight is cleared. Title rows, hidden or not, are never
                // listed.
                data.setHasSearch(false)
                if (NewCarConstants.BASE_ITEM_TYPE_PARAMTITLE == data.itemType || NewCarConstants.BASE_ITEM_TYPE_PARAMTITLE_INVALID == data.itemType) {
                    continue
                }

                //车车对比开关关闭时全部显示，开启时只显示普通子类
                if (!sw_bt.isChecked) { //关闭逻辑
                    // With the switch off, every non-title row is listed. With it on, only rows
                    // still showing the base child or report-price type are listed, so rows hidden
                    // for being identical are left out.
                    searchDatas!!.add(data)
                } else { //开启逻辑
                    if (data.itemType == NewCarConstants.BASE_ITEM_TYPE_CARREPORT_PRICE || data.itemType == NewCarConstants.BASE_ITEM_TYPE_COMMEMITEM) {
                        searchDatas!!.add(data)
                    }
                }
            }
        }
        // An empty list leaves the previous results on screen, because `setSearchRecycleData`
        // ignores empty input.
        setSearchRecycleData(searchDatas)
    }

    //显示数据到搜索框下列表
    private fun setFilterSearchDatas(searchContent: String?) {
        // Matches by plain substring on the row name and records where the match sits for
        // highlighting. Example: name "Max power" with text "power" gives start 4 and end 9.
        if (searchContent != null && searchContent.length > 0) {
            val filterDatas: MutableList<Data> = ArrayList()
            if (0 < mainContentDatas.size) {
                for (i in mainContentDatas.indices) {
                    val data = mainContentDatas[i]
                    // Only base title rows are excluded here. The switch check below decides which
                    // of the remaining matches are listed.
                    if (data.name?.contains(searchContent) == true && NewCarConstants.BASE_ITEM_TYPE_PARAMTITLE != data.itemType) {
                        data.startSearchPos =
                            data.name?.indexOf(searchContent) ?: 0
                        data.setEndSearchPos(data.startSearchPos + searchContent.length)
                        data.setHasSearch(true)

                        //车车对比开关关闭时全部显示，开启时只显示普通子类
                        if (!sw_bt.isChecked) { //关闭逻辑
                            filterDatas.add(data)
                        } else { //开启逻辑
                            if (data.itemType == NewCarConstants.BASE_ITEM_TYPE_CARREPORT_PRICE || data.itemType == NewCarConstants.BASE_ITEM_TYPE_COMMEMITEM) {
                                filterDatas.add(data)
                            }
                        }
                    }
                }
            }
            if (filterDatas.size > 0) {
                linear_search_noresult?.visibility = View.GONE
                setSearchRecycleData(filterDatas)
            } else {
                // No match shows the no-result view quoting the text and hides the result list.
                // Matching rows still keep the `hasSearch` flags set in the loop.
                linear_search_noresult?.visibility = View.VISIBLE
                rv_param_topsearch?.setVisibility(View.GONE)
                tv_nosearch.text = "“$searchContent”"
            }
        } else {
            //搜索栏内容无数据故不显示RV
            linear_topdata?.visibility = View.GONE
        }
    }

    //设置搜索结果列表
    private fun setSearchRecycleData(searchDatas: List<Data>?) {
        // Null or empty input changes nothing. Otherwise the layout manager and adapter are set
        // again and the data replaced.
        if (searchDatas != null && searchDatas.size > 0) {
            rv_param_topsearch?.let {
                it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
                it.adapter = mTopSearchAdapter
            }
            mTopSearchAdapter?.clear()
            mTopSearchAdapter?.addData(searchDatas)
            mTopSearchAdapter?.notifyDataSetChanged()
        }
    }

    //设置搜索历史列表
    private fun setSearchHistoryRecycleData() {
        val data: MutableList<String>? = getHistoryTag()
        // History is shown only when stored tags exist. Otherwise the history row is hidden.
        if ((data?.size ?: 0) > 0) {
            linear_top_history?.setVisibility(View.VISIBLE)
            rv_tophistpry?.let {
                it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
                it.adapter = mHistorySearchAdapter
            }
            mHistorySearchAdapter?.clear()
            mHistorySearchAdapter?.addData(data!!)
        } else {
            linear_top_history?.setVisibility(View.GONE)
        }
    }

    //搜索列表对应项点击回调
    override fun onSearchItemClick(clickData: Data?) {
        // Closes the search UI according to the current mode, highlights and scrolls to the row
        // with this name, logs the pick and puts the name at the front of the history.
        clickData?.let {
            it.name?.let { filterName ->
                if (hasFilterTag == false) {
                    //全屏查询 模拟TopBar搜索
                    linear_top_search.setVisibility(View.VISIBLE)
                    tv_cancel_topsearch.setVisibility(View.GONE)
                    layout_top_filter.setVisibility(View.GONE)
                    relav_whole_search.setVisibility(View.GONE)
                    edt_content_topsearch.setText("")
                    linear_top_search.requestFocus()
                    SoftKeyboardUtil.hideKeyboard(relav_whole_search)
                } else {
                    layout_top_filter.setVisibility(View.VISIBLE)
                    relav_whole_search.setVisibility(View.GONE)
                    linear_top_search.setVisibility(View.GONE)
                    tv_cancel_topsearch.setVisibility(View.VISIBLE)
                }
                SoftKeyboardUtil.hideKeyboard(relav_whole_search)
                setFilterRecyclerToRightPos(it.name)
                // In plain-search mode the text was cleared a few lines above, and every string
                // contains the empty text, so the pick is always logged there. In filter mode it
                // is logged only when the name contains the typed text.
                if (filterName.contains(edt_content_topsearch.text)) {
                    val map = HashMap<String, Any>()
                    it.name?.let { name ->
                        map["paramterm"] = name
                    }
                    NewCarActionLogUtils
                        .writeActionLog(
                            context,
                            "newcar-paracon-index",
                            "input-click",
                            NewCarConfigStrategy.mCateId,
                            map
                        )
                }
                addHistoryTag(it.name)
            }
        }
    }

    //设置搜索项点击跳转对应项
    private fun setFilterRecyclerToRightPos(paramName: String?) {
        // Every row with this exact name is highlighted and all others are cleared. The scroll
        // goes to the last match, with a fixed offset.
        var needScrollPos = -1
        for (i in mainContentDatas.indices) {
            val dataName = mainContentDatas.get(i).name
            if (dataName == paramName) {
                needScrollPos = i
                mainContentDatas.get(i).setHasSignPosColor(true)
            } else {
                mainContentDatas.get(i).setHasSignPosColor(false)
            }
        }
        adapter?.notifyDataSetChanged()
        if (needScrollPos != -1) {
            layoutManager?.scrollToPositionWithOffset(needScrollPos, 130)
        }
    }

    //添加历史搜索数据
    private fun addHistoryTag(strs: String?) {
        // Moves an existing term to the front instead of storing it twice. Example: ["b", "a"]
        // with "a" becomes ["a", "b"]. The list has no size limit. When stored history parses
        // without a tag list, nothing is saved.
        val historyTag: MutableList<String>? = getHistoryTag()
        if (historyTag != null) {
            if (strs != null && historyTag.contains(strs)) {
                historyTag.remove(strs)
            }
            val tagItem = SearchHistoryEntity()
            if (strs != null) {
                historyTag.add(0, strs)
            }
            tagItem.historyTag = historyTag
            linear_top_history?.setVisibility(View.VISIBLE)
            // History is stored as the Gson JSON of a `SearchHistoryEntity` under the key
            // "historyTag", the same key `getHistoryTag` reads and the clear button empties.
            PublicPreferencesUtils.saveString("historyTag", Gson().toJson(tagItem))
        }
        //刷新历史搜索布局
        if ((historyTag?.size ?: 0) > 0) {
            mHistorySearchAdapter?.clear()
            mHistorySearchAdapter?.addData(historyTag!!)
        }
    }

    //获取历史搜索数据
    private fun getHistoryTag(): MutableList<String>? {
        var entity: SearchHistoryEntity? = null
        // An empty stored value gives a new empty list. Otherwise the JSON is parsed, and a stored
        // object without a tag list gives null, which callers check for.
        val result: String = PublicPreferencesUtils.getString("historyTag", "")
        if (!TextUtils.isEmpty(result)) {
            entity = Gson().fromJson(result, SearchHistoryEntity::class.java)
            return entity?.historyTag
        }
        return ArrayList()
    }

    //历史Item点击事件
    override fun onTopHistoryTagClick(sts: String?) {
        val map = HashMap<String, Any>()
        if (sts != null) {
            map["paramterm"] = sts
            NewCarActionLogUtils
                .writeActionLog(
                    context,
                    "newcar-paracon-index",
                    "hisearch-click",
                    NewCarConfigStrategy.mCateId,
                    map
                )
        }
        // If the term names a row in the last unsearched list, it jumps to that row. Otherwise the
        // term goes into the search field with the no-result view shown. When `searchDatas` was
        // never built, only the log happens.
        if (null != searchDatas) {
            for (index in searchDatas!!.indices) {
                if (searchDatas?.get(index)?.name == sts) {
                    doHistoryHasDataAct(sts)
                    return
                }
            }
            linear_search_noresult?.visibility = View.VISIBLE
            rv_param_topsearch?.setVisibility(View.GONE)
            edt_content_topsearch.requestFocus()
            // `setText` fires the `TextWatcher`, which reruns `setFilterSearchDatas` on the term
            // over all rows. That call can change the no-result and result-list visibility set
            // just above.
            edt_content_topsearch.setText(sts)
            edt_content_topsearch.getText()?.let {
                edt_content_topsearch.setSelection(it.length)
            }
            tv_nosearch.text = "“$sts”"
        }
    }

    /**
     * Closes the search UI for the current mode, moves the term to the front of the history, then
     * highlights and scrolls to the matching row.
     */
    private fun doHistoryHasDataAct(sts: String?) {
        //全屏查询 模拟TopBar搜索
        if (hasFilterTag == false) {
            linear_top_search.setVisibility(View.VISIBLE)
            tv_cancel_topsearch.setVisibility(View.GONE)
            layout_top_filter.setVisibility(View.GONE)
            relav_whole_search.setVisibility(View.GONE)
            edt_content_topsearch.setText("")
            linear_top_search.requestFocus()
        } else {
            layout_top_filter.setVisibility(View.VISIBLE)
            relav_whole_search.setVisibility(View.GONE)
            linear_top_search.setVisibility(View.GONE)
            tv_cancel_topsearch.setVisibility(View.VISIBLE)
        }
        SoftKeyboardUtil.hideKeyboard(relav_whole_search)
        addHistoryTag(sts)
        setFilterRecyclerToRightPos(sts)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
