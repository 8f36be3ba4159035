/*
 * Shows price-range entries as a five-column grid of text and, on tap, opens the entry's action
 * target and logs the tap. createView must run before bindData, because bindData uses the grid
 * that createView looks up. The type key "priceArr" is what the feed ctrl manager uses to pick
 * this class.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.adapter.NewCarPriceRangeTextItemAdapter
import com.dortefen.newcar.commonlib.bean.NewCarPriceRangeBean
import com.dortefen.newcar.commonlib.bean.NewCarPriceRangeItemBean
import com.dortefen.newcar.commonlib.ctrl.base.NewCarBaseCtrl

/**
 * Description:按照价格区分元素控件-平铺文字展示
 */
class NewCarPriceRangeTextCtrl(context: Context, private val viewGroup: ViewGroup? = null) : NewCarBaseCtrl<NewCarPriceRangeBean>(context) {

    private lateinit var mGridView: GridView

    override fun getType() = "priceArr"

    override fun createView(): View {
        // With a non-null viewGroup the layout is attached to it and the parent itself is
        // returned, so the grid lookup searches that whole parent.
        val inflate = LayoutInflater.from(context).inflate(R.layout.newcar_home_price_range_text, viewGroup)
        mGridView = inflate.findViewById(R.id.gv)
        mGridView.numColumns = 5
        return inflate
    }

    override fun bindData(bean: NewCarPriceRangeBean?) {
        bean?.let { itemContent ->
            val list = itemContent.list
            // A null bean or a null list leaves the grid with no adapter and no click listener.
            if (list != null) {
                mGridView.adapter = NewCarPriceRangeTextItemAdapter(context, list, R.layout.newcar_home_ctrl_price_range_text_item)
                mGridView.setOnItemClickListener { _, _, position, _ ->
                    val newCarPriceRangeItemBean = list[position] as NewCarPriceRangeItemBean
                    // TextUtils.isEmpty is also true for null, so an entry without an action
                    // ignores taps; a tap on the fourth cell logs "pos:3".
                    if (!TextUtils.isEmpty(newCarPriceRangeItemBean.action)) {
                        PageTransferManager.jump(context, newCarPriceRangeItemBean.action)
                        writeActionLogWithAbId(context, "newcar", "pricelitag-click", "pos:$position")
                    }
                }
            }
        }
    }

    override fun destroy() {}
}
