/*
 * Shows the newer car line header, which adds a brand logo, a tag picture, an optional
 * configuration button and a sales label. createView inflates the layout detached and then adds it
 * to viewGroup, so mParentView is always the layout's own root. bindData fills every view from the
 * bean and, after layout, limits the title's width to the space left by the button and the
 * picture. The line id passed to set goes into the configuration click log, so set should be
 * called before that button is tapped.
 */
package com.dortefen.newcar.seriesdetail.ctrl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.ctrl.base.NewCarSeriesDetailBaseCtrl
import com.dortefen.newcar.seriesdetail.data.bean.LineAreaBean
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.wbrouter.core.WBRouter

class SeriesInfoNewCtrl(context: Context, private val viewGroup: ViewGroup? = null) : NewCarSeriesDetailBaseCtrl<LineAreaBean>(context) {

    override fun getType(): String {
        return "line_area_new"
    }
    private var mProtocol = ""
    private var mInfoId = ""
    private var mLineId = ""
    fun set(protocol: String, infoid: String, lineId: String) {
        mProtocol = protocol
        mInfoId = infoid
        mLineId = lineId
    }

    private lateinit var mParentView: View

    override fun createView(): View {
        mParentView = LayoutInflater.from(context).inflate(R.layout.newcar_layout_ctrl_info_new, viewGroup, false)
        viewGroup?.addView(mParentView)
        return mParentView
    }

    override fun destroy() {

    }


    override fun bindData(bean: LineAreaBean?) {
        bean?.run {

            val tvTitle = mParentView.findViewById<TextView>(R.id.tv_info_brand)
            tvTitle.text = fullToHalf(title)
            val tag = mParentView.findViewById<WubaDraweeView>(R.id.tag_pic)
            tag.setImageURL(tag_pic)
            val ll_title_configuration = mParentView.findViewById<LinearLayout>(R.id.ll_title_configuration)
            // `?.isEmpty() != false` is true for both null and empty, so the button is hidden
            // unless an action exists.
            if (config_action?.isEmpty() != false) {
                ll_title_configuration.visibility = View.GONE
            } else {
                ll_title_configuration.visibility = View.VISIBLE
                ll_title_configuration.setOnClickListener {
                    val map = hashMapOf<String, String>().apply {
                        this["lineID"] = mLineId
                    }
                    NewCarActionLogUtils.writeActionLog(context, "newcar-line-index", "configuration-click", NewCarConfigStrategy.mCateId, map)
                    WBRouter.navigation(context, config_action)
                }
            }
            // Reserve 65dp for the configuration button and 53dp for the tag picture when each is
            // present. For example, with a 1080px screen and dip2px scaling by 3: max = 1080 - 90
            // - 195 - 159 = 636.
            val marginLeft = if (config_action?.isEmpty() != false) {
                0
            } else {
                ScreenUtils.dip2px(context, 65f)
            }
            val marginRight = if (tag_pic?.isEmpty() != false) {
                0
            } else {
                ScreenUtils.dip2px(context, 53f)
            }
            val max = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 30f) - marginLeft - marginRight
            // Shrink long titles once measured so they fit beside the optional config button and tag picture
            tvTitle.post {
                val layoutParams = tvTitle.layoutParams
                // A title narrower than max wraps. One under twice max gets 3/4 of max, so with
                // max 636 a 900px title becomes 477px wide. Any longer title gets max.
                if (tvTitle.measuredWidth < max) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    if (tvTitle.measuredWidth < 2 * max) {
                        layoutParams.width = 3 * max / 4
                    } else {
                        layoutParams.width = max
                    }
                }
                tvTitle.layoutParams = layoutParams
            }

            // The safe call skips the logo if the layout has no such view.
            mParentView.findViewById<WubaDraweeView>(R.id.logo_pic)?.run {
                setImageURL(brand_logo)
            }


            mParentView.findViewById<TextView>(R.id.tv_info_desc).text = title_desc
            mParentView.findViewById<TextView>(R.id.tv_info_price).run {
                setFont(context, this, low_price)
            }
            mParentView.findViewById<TextView>(R.id.tv_info_guide_price).text = show_price
            val tvSales = mParentView.findViewById<TextView>(R.id.tv_title_sale)
            val ivBg = mParentView.findViewById<ImageView>(R.id.iv_title_bottom_bg)
            // The sales text and its background image are shown or hidden together.
            if (sale?.isEmpty() != false) {
                tvSales.visibility = View.GONE
                ivBg.visibility = View.GONE
            } else {
                tvSales.visibility = View.VISIBLE
                tvSales.text = sale
                ivBg.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Maps the ideographic space U+3000 to an ASCII space and shifts U+FF01..U+FF5E down by 0xFEE0
     * into 0x21..0x7E. For example, U+FF21 becomes 'A' (0x41). Every other character is left
     * unchanged.
     */
    private fun fullToHalf(input: String): String {
        val c = input.toCharArray()
        for (i in c.indices) {
            if (c[i].code == 0x3000) {
                c[i] = 0x20.toChar()
            } else if (c[i].code in 0xFF01..0xFF5E) {
                c[i] = (c[i].code - 0xfee0).toChar()
            }
        }
        return String(c)
    }

    /**
     * Maps space to U+3000 and shifts every code below decimal 177 up by 0xFEE0. For example, 'A'
     * (0x41) becomes U+FF21.
     */
    private fun halfToFull(input: String): String {
        val c = input.toCharArray()
        for (i in c.indices) {
            if (c[i].code == 0x20) {
                c[i] = 0x3000.toChar()
            } else if (c[i].code < 177) {
                c[i] = (c[i].code + 0xfee0).toChar()
            }
        }
        return String(c)
    }

    private fun initRv(bean: LineAreaBean?) {
    }


}
