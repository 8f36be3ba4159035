/*
 * Shows a tabbed grid of recommended cars. bindData stores the bean, builds one tab per non-null
 * entry of its list, and fills a three-column grid with the first tab's items. Tab taps come back
 * through the OnTabSelectListener callbacks. These write a show log for the two fixed tab titles
 * and swap in a new adapter for that tab. The stored bean is shared state, so bindData must run
 * before any tab callback, and createView must run before bindData because it sets the lateinit
 * views.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import com.dortefen.newcar.base.rv.NewCarBaseAdapter
import com.dortefen.newcar.base.rv.vh.NewCarViewHolder
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.widget.slidetab.NewCarTagTabBean
import com.dortefen.newcar.base.widget.slidetab.OnTabSelectListener
import com.dortefen.newcar.base.widget.slidetab.SlidingTabLayout
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarHomeRecommendBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeRecommendData
import com.dortefen.newcar.commonlib.bean.NewCarRecommendDateItem
import com.dortefen.newcar.commonlib.ctrl.base.NewCarBaseCtrl
import com.dortefen.wbrouter.core.WBRouter

class NewCarHomeRecommendCtrl
/**
 * When viewGroup is given, createView adds the inflated view to it; otherwise only the returned
 * view carries it.
 */
constructor(context: Context, private val viewGroup: ViewGroup? = null) : NewCarBaseCtrl<NewCarHomeRecommendBean>(context), OnTabSelectListener {
    private lateinit var recommend_tab: SlidingTabLayout

    private lateinit var grid_view: GridView
    // Last bound data; updateGridView reads its list again on every tab change, not just at bind
    // time.
    private var bean: NewCarHomeRecommendBean? = null

    override fun getType(): String {
        return "recommendhistory"
    }

    override fun createView(): View {
        // Inflated with no parent and added to viewGroup by hand below, so a null viewGroup leaves
        // the view unattached for the caller to place.
        val view = LayoutInflater.from(context).inflate(R.layout.newcar_home_recommend_history_layout, null)
        recommend_tab = view.findViewById<View>(R.id.recommend_tab) as SlidingTabLayout
        grid_view = view.findViewById<View>(R.id.grid_view) as GridView
        grid_view.setNumColumns(3)


        viewGroup?.addView(view)
        return view
    }

    override fun bindData(bean: NewCarHomeRecommendBean?) {
        this.bean = bean
        // A null or empty list skips setTab's work, so the tabs and grid keep whatever they showed
        // before.
        setTab(bean?.list)
    }

    private fun setTab(list: List<NewCarHomeRecommendData?>?) {
        if (list != null && list.size > 0) {
            recommend_tab.setPadding(ScreenUtils.dip2px(context, 4f), 0, ScreenUtils.dip2px(context, 4f), 0)
            recommend_tab.setIndicatorStyle(0)
            // Registered again on each bind that has entries; this controller handles both select
            // and reselect.
            recommend_tab.setOnTabSelectListener(this)
            val tabs = ArrayList<NewCarTagTabBean.Tab>()
            val listSize = list.size
            // Null entries get no tab, so for a list [A, null, B] the tabs are A and B, and tab 1
            // shows B's items.
            for (i in 0 until listSize) {
                val homeRecommendData = list[i]
                if (homeRecommendData != null) {
                    val tab = NewCarTagTabBean.Tab()
                    tab.name = homeRecommendData.title
                    tabs.add(tab)
                }
            }
            recommend_tab.setTitles(tabs.toTypedArray())
            // Starts on the first non-null entry; if its data is null, no adapter is set.
            updateGridView(0)

        }
    }

    // Delegates so that a first tap and a repeated tap both move the indicator, write the log and
    // rebuild the grid.
    override fun onTabSelect(position: Int) {
        onTabReselect(position)
    }

    override fun onTabReselect(position: Int) {
        recommend_tab.setCurrentTabPosition(position)
        // Show logs are written only for these two fixed tab titles; any other title just updates
        // the grid.
        if ("相关推荐" == getTabNameByPos(position)) {
            NewCarActionLogUtils.writeActionLog(context, "newcar", "recomcars-show", NewCarConfigStrategy.mCateId)
        }
        if ("我的浏览" == getTabNameByPos(position)) {
            NewCarActionLogUtils.writeActionLog(context, "newcar", "hiscars-show", NewCarConfigStrategy.mCateId)
        }
        updateGridView(position)
    }

    private fun updateGridView(pos: Int) {
        val list = bean?.list
        if (list != null) {
            // pos is a tab index, i.e. an index among the non-null entries of bean.list; an
            // out-of-range value sets no adapter.
            val data = list.filterNotNull().getOrNull(pos)
            val items = data?.data
            if (items != null) {
                // Kept because inside the anonymous adapter below, this refers to the adapter and
                // not to the controller.
                val ctrl = this

                // A fresh adapter replaces the old one on every tab change, and pos is captured
                // for the click logs.
                grid_view.setAdapter(object : NewCarBaseAdapter<NewCarRecommendDateItem>(getContext(), items, R.layout.newcar_home_recommend_item_layout) {
                    override fun convert(helper: NewCarViewHolder?, item: NewCarRecommendDateItem?, position: Int) {
                        if (!TextUtils.isEmpty(item?.reduce)) {
                            helper?.setText(com.dortefen.newcar.commonlib.R.id.tv_reduce, item?.reduce)
                            helper?.setVisible(R.id.tv_reduce, View.VISIBLE)
                        } else {
                            helper?.setVisible(R.id.tv_reduce, View.GONE)
                        }
                        if (helper != null && !TextUtils.isEmpty(item?.pic)) {
                            helper.setImageURI(com.dortefen.newcar.commonlib.R.id.img_view, item?.pic)
                        }
                        // INVISIBLE rather than GONE, so an empty name still keeps its space in
                        // the cell.
                        if (TextUtils.isEmpty(item?.name)) {
                            helper?.setVisible(com.dortefen.newcar.commonlib.R.id.tv_name, View.INVISIBLE)
                        } else {
                            helper?.setText(com.dortefen.newcar.commonlib.R.id.tv_name, item?.name)
                            helper?.setVisible(com.dortefen.newcar.commonlib.R.id.tv_name, View.VISIBLE)
                        }
                        val itemView = helper?.getConvertView()
                        // A click first writes a log with the item id when the tab is one of the
                        // two fixed titles, then navigates only if action is non-empty.
                        itemView?.setOnClickListener {
                            if ("相关推荐" == ctrl.getTabNameByPos(pos)) {
                                NewCarActionLogUtils.writeActionLog(ctrl.context, "newcar", "recomcars-click", NewCarConfigStrategy.mCateId, "lineid:" + item?.id)
                            }

                            if ("我的浏览" == ctrl.getTabNameByPos(pos)) {
                                NewCarActionLogUtils.writeActionLog(ctrl.context, "newcar", "hiscars-click", NewCarConfigStrategy.mCateId, "lineid:" + item?.id)
                            }

                            if (!TextUtils.isEmpty(item?.action)) {
                                WBRouter.navigation(ctrl.context, item?.action)
                            }
                        }
                    }
                });
            }
        }

    }

    // Reads the title back from the tab layout. A null entry or name gives null. No titles, or any
    // exception, such as an out-of-range position, gives an empty string.
    fun getTabNameByPos(position: Int): String? {
        try {
            return if (recommend_tab.getTitles() != null) {
                if (recommend_tab.getTitles().size > 0) {
                    (recommend_tab.getTitles().get(position) as NewCarTagTabBean.Tab?)?.name
                } else {
                    ""
                }
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    override fun destroy() {

    }
}
