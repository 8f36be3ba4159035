/*
 * Builds a row of clickable cards from a NewCarHomeTopLineBean list and refreshes it on each bind.
 * createView must run first, because it inflates the row layout and keeps the container. bindData
 * empties that container and refills it with one card per non-null item through addItem. Each card
 * is a third of the screen wide and shows whichever of name, tips, price and picture are
 * non-empty. On click, a card jumps to its action and logs its list position.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.utils.FontUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarHomeTopLineBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeTopLineItemBean
import com.dortefen.newcar.commonlib.ctrl.base.NewCarBaseCtrl

/**
 * 头条ctrl
 */
class NewCarHomeTopLineCtrl(context: Context, private val viewGroup: ViewGroup?) : NewCarBaseCtrl<NewCarHomeTopLineBean>(context) {
    /**
     * Set only in createView, so calling bindData before createView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContainer: LinearLayout

    override fun createView(): View {
        // With a non-null viewGroup, inflate attaches the layout and returns viewGroup itself, so
        // the container is looked up from there; with null, the new layout is returned.
        val view: View = LayoutInflater.from(context).inflate(R.layout.newcar_home_ctrl_topline, viewGroup)
        mContainer = view.findViewById<View>(R.id.ll_new_car_home_topline_container) as LinearLayout
        return view
    }

    override fun bindData(bean: NewCarHomeTopLineBean?) {
        // Clearing first means a repeated bind replaces the cards instead of appending to them.
        mContainer.removeAllViews()
        // Null items are skipped but keep their index, so in [A, null, B] the card for B logs
        // pos:2.
        bean?.list?.forEachIndexed { index, item ->
            addItem(item, index)?.let { mContainer.addView(it) }
        }
    }

    override fun destroy() {}

    override fun getType(): String {
        return "topLineArr"
    }

    private fun addItem(item: NewCarHomeTopLineItemBean?, position: Int): View? {
        item ?: return null

        // Inflated without a parent, so the XML root's layout params are dropped and replaced
        // further down.
        val view: View = LayoutInflater.from(context).inflate(R.layout.newcar_home_ctrl_topline_item, null)
        val mIcon = view.findViewById<View>(R.id.iv_newcar_home_topline_item) as WubaDraweeView
        val mTeam = view.findViewById<View>(R.id.tv_newcar_home_topline_item_name) as TextView
        val mGuildPrice = view.findViewById<View>(R.id.tv_newcar_home_topline_item_desc) as TextView
        val mPrice = view.findViewById<View>(R.id.tv_newcar_home_topline_item_price) as TextView

        // The custom price typeface is applied only on API 23 and above; older devices keep the
        // layout's font.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPrice.typeface = context?.let { FontUtils.setFont(it) }
        }

        // Empty fields leave the text from the layout untouched rather than clearing it.
        if (!TextUtils.isEmpty(item.name)) {
            mTeam.text = item.name
        }

        if (!TextUtils.isEmpty(item.tips)) {
            mGuildPrice.text = item.tips
        }

        if (!TextUtils.isEmpty(item.price)) {
            mPrice.text = item.price
        }

        if (!TextUtils.isEmpty(item.pic)) {
            mIcon.setImageURL(item.pic)
        }

        // Each card takes a third of the screen width, so on a 1080 px screen it is 360 px and
        // three cards span the screen.
        val layoutParams = LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context) / 3, LinearLayout.LayoutParams.WRAP_CONTENT)
        view.layoutParams = layoutParams

        view.setOnClickListener {
            // Cards with an empty action still take taps but neither jump nor log.
            if (!TextUtils.isEmpty(item.action)) {
                PageTransferManager.jump(context, item.action)
                writeActionLogWithAbId(it.context, "newcar", "brandlike", "pos:$position")
            }
        }

        return view
    }
}
