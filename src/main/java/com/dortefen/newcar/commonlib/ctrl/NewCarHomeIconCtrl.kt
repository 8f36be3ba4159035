/*
 * Builds the home-page icon carousel. createView inflates the layout, fixes the root height at
 * 160dp, and finds the auto-playing pager and the row of dots. bindData gives the pager an adapter
 * in which each page is a grid of icons, wires taps to jump to the icon's action and log it, then
 * hands the dot row and the page count to the pager. destroy cancels the pager and drops the
 * reference, and after that the null check makes bindData do nothing. The expected order is
 * createView, then bindData, then destroy.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.text.TextUtils

import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.adapter.NewCarBaseViewPagerAdapter
import com.dortefen.newcar.commonlib.adapter.NewCarHomeIconAdapter
import com.dortefen.newcar.commonlib.bean.NewCarHomeIconBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeIconItemBean
import com.dortefen.newcar.commonlib.ctrl.base.NewCarBaseCtrl
import com.dortefen.newcar.commonlib.widget.AutoPlayViewPager

/**
 * 新车首页 --> ICON 控制器
 */
class NewCarHomeIconCtrl(
    context: Context,
    private val viewGroup: ViewGroup? = null
) : NewCarBaseCtrl<NewCarHomeIconBean?>(context) {
    /**
     * Nullable, unlike the other views, so destroy can release it and later calls can detect that.
     */
    private var mAutoPlayViewPager: AutoPlayViewPager? = null
    private lateinit var mLLDot: LinearLayout
    override fun createView(): View {
        val root =
            LayoutInflater.from(context).inflate(R.layout.newcar_home_ctrl_icon, viewGroup)
        val rlRoot = root.findViewById<RelativeLayout>(R.id.rl_icon_root)
        val lp = rlRoot.layoutParams
        // This overrides any height in the layout XML with 160dp converted to pixels for the
        // device.
        lp.height = DisplayUtil.dip2px(context, 160f)
        rlRoot.layoutParams = lp
        mAutoPlayViewPager =
            root.findViewById(R.id.apvp_new_car_home_icon)
        mLLDot = root.findViewById(R.id.ll_new_car_home_icon_dot)
        return root
    }

    override fun getType(): String {
        return "iconArr"
    }

    override fun destroy() {
        // The null check makes a second destroy call a no-op.
        if (mAutoPlayViewPager != null) {
            mAutoPlayViewPager!!.cancel()
            mAutoPlayViewPager = null
        }
    }

    override fun bindData(bean: NewCarHomeIconBean?) {
        if (bean != null) {
            if (mAutoPlayViewPager != null) {
                // Each element is one page's list of icons, so list.size is the number of pages.
                val list = bean.getIconList()
                // 每页一个 GridView
                mAutoPlayViewPager!!.setAdapter(
                    object : NewCarBaseViewPagerAdapter<List<NewCarHomeIconItemBean>?>(
                        list,
                        R.layout.newcar_home_ctrl_icon_gridview
                    ) {
                        // outPos is not used; the grid is built only from item, and a null view or
                        // page leaves that page empty.
                        override fun getView(
                            itemView: View?,
                            item: List<NewCarHomeIconItemBean>?,
                            outPos: Int
                        ) {
                            if (itemView != null && item != null) {
                                val gridView =
                                    itemView.findViewById<GridView>(R.id.gv_items)
                                gridView.adapter =
                                    NewCarHomeIconAdapter(
                                        itemView.context, item, R.layout.newcar_home_ctrl_icon_item
                                    )
                                // position counts within this page's list, not across all icons,
                                // so the logged "pos:" restarts at 0 on every page; the second
                                // icon on page two logs "pos:1".
                                gridView.onItemClickListener =
                                    AdapterView.OnItemClickListener { parent, view, position, id ->
                                        val itemBean = item[position]
                                        val action = itemBean.action
                                        if (!TextUtils.isEmpty(action)) {
                                            PageTransferManager.jump(
                                                itemView.context,
                                                action
                                            )
                                            writeActionLogWithAbId(
                                                itemView.context,
                                                "newcar",
                                                "icon",
                                                "pos:$position"
                                            )
                                        }
                                    }
                            }
                        }
                    })
                // The dot row is attached after the adapter is set, then told the page count, for
                // example 3 when getIconList returns three pages.
                mAutoPlayViewPager!!.setYuanLayout(mLLDot)
                mAutoPlayViewPager!!.notifyYuanLayout(list.size)
            }
        }
    }
}
