/*
 * Fills a grid of popular brands. createView inflates the layout and keeps the GridView. bindData
 * gives the grid an adapter over the bean's list and a click listener that opens the tapped
 * brand's action and logs it with the tap position. A null bean or a null list leaves the grid
 * untouched.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView

import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.adapter.NewCarHomeHotBranItemAdapter
import com.dortefen.newcar.commonlib.bean.NewCarHomeHotBrandBean
import com.dortefen.newcar.commonlib.ctrl.base.NewCarBaseCtrl

/**
 * 新车首页 --> 热门品牌
 */
class NewCarHomeHotBrandCtrl(
    context: Context,
    private val viewGroup: ViewGroup? = null
) : NewCarBaseCtrl<NewCarHomeHotBrandBean?>(context) {
    override fun getType(): String {
        return "hotBrandArr"
    }

    private lateinit var mGridView: GridView
    override fun createView(): View {
        val root =
            LayoutInflater.from(context).inflate(R.layout.newcar_home_ctrl_hot_brand, viewGroup)
        mGridView = root.findViewById(R.id.gv_hot_brand)
        return root
    }

    override fun destroy() {}

    override fun bindData(bean: NewCarHomeHotBrandBean?) {
        if (bean != null) {
            val list = bean.list
            if (list != null) {
                mGridView.setAdapter(
                    NewCarHomeHotBranItemAdapter(
                        context, list, R.layout.newcar_home_ctrl_hot_brand_item
                    )
                )
                mGridView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                    val itemBean = list[position]
                    val action = itemBean.action
                    // Entries with an empty action neither jump nor log.
                    if (!TextUtils.isEmpty(action)) {
                        PageTransferManager.jump(context, action)
                        // The position is zero-based, so a tap on the third cell logs "pos:2".
                        writeActionLogWithAbId(
                            getContext(),
                            "newcar",
                            "brandlike",
                            "pos:$position"
                        )
                    }
                }
            }
        }
    }
}
