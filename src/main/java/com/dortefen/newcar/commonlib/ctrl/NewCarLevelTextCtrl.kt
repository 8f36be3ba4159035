/*
 * Shows a five-column grid of text tags inside a card with 10dp side margins and a bottom
 * background. createView builds the card, adds it to viewGroup when one is given, and keeps the
 * GridView, so it must run before bindData. bindData installs a new adapter over the bean's list.
 * It also sets a click handler that jumps to the tapped entry's action and logs the tap.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.LinearLayout

import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.adapter.NewCarPriceRangeTextItemAdapter
import com.dortefen.newcar.commonlib.bean.NewCarPriceRangeBean
import com.dortefen.newcar.commonlib.ctrl.base.NewCarBaseCtrl

class NewCarLevelTextCtrl(context: Context, private val viewGroup: ViewGroup? = null) : NewCarBaseCtrl<NewCarPriceRangeBean>(context) {
    private lateinit var mGridView: GridView

    override fun createView(): View {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so margins and padding are set in code rather than taken from
        // the XML root.
        val contentView = inflater.inflate(R.layout.newcar_home_price_range_text, null)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = ScreenUtils.dip2px(context, 10f)
        layoutParams.rightMargin = ScreenUtils.dip2px(context, 10f)
        contentView.layoutParams = layoutParams
        contentView.background = context.resources.getDrawable(R.drawable.newcar_home_item_bottom_bg)
        contentView.setPadding(ScreenUtils.dip2px(context, 10f), 0, ScreenUtils.dip2px(context, 10f), ScreenUtils.dip2px(context, 10f))
        mGridView = contentView.findViewById<GridView>(R.id.gv)
        mGridView.numColumns = 5
        // Attached here only when viewGroup is non-null; otherwise the view is only returned.
        viewGroup?.addView(contentView)
        return contentView
    }

    override fun bindData(bean: NewCarPriceRangeBean?) {
        // A null bean or list leaves the previous adapter and click handler in place.
        bean?.list?.let { list ->
            val adapter = NewCarPriceRangeTextItemAdapter(context, list, R.layout.newcar_home_ctrl_price_range_text_item)
            mGridView.adapter = adapter
            mGridView.setOnItemClickListener { _, _, position, _ ->
                val bean = list[position]
                if (!TextUtils.isEmpty(bean.action)) {
                    PageTransferManager.jump(context, bean.action)
                    // The entry named 更多 logs moretag-click and any other logs leveltag-click, so
                    // a tap at position 3 logs pos:3 with its type.
                    val type = if (bean.name == "更多") "moretag-click" else "leveltag-click"
                    writeActionLogWithAbId(context, "newcar", type, "pos:$position")
                }
            }
        }
    }

    override fun destroy() {}

    override fun getType(): String {
        return "levelArr"
    }
}
