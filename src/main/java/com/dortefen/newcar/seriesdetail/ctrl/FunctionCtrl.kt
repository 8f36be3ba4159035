/*
 * Builds a row of up to six tappable image-and-title entries from a GuideAreaBean under the type
 * key "guide_place". createView must run before bindData, because it sets the lateinit mParent
 * that bindData searches for the ll_items row. Each entry gets an equal share of the row's width.
 * A tap writes two action logs and then passes the entry's action string to WBRouter.
 */
package com.dortefen.newcar.seriesdetail.ctrl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.ctrl.base.NewCarSeriesDetailBaseCtrl
import com.dortefen.newcar.seriesdetail.data.bean.GuideAreaBean
import com.dortefen.newcar.seriesdetail.data.bean.ImgAdBean
import com.dortefen.newcar.seriesdetail.utils.getUrlFromStrAction
import com.dortefen.wbrouter.core.WBRouter

import java.util.HashMap

class FunctionCtrl(context: Context, private val viewGroup: ViewGroup? = null)
    : NewCarSeriesDetailBaseCtrl<GuideAreaBean>(context) {
    private lateinit var mParent: View

    override fun getType(): String? = "guide_place"

    override fun createView(): View {
        // With a non-null viewGroup, the two-argument inflate attaches the layout and returns
        // viewGroup itself, so mParent is the container; with null, mParent is the inflated layout
        // root.
        mParent = LayoutInflater.from(context).inflate(R.layout.newcar_layout_ctrl_function, viewGroup)
        return mParent
    }

    override fun bindData(bean: GuideAreaBean?) {
        if (bean == null) {
            return
        }

        val length = bean.data.size
        mParent.findViewById<LinearLayout>(R.id.ll_items).let {
            // at most six items are shown
            for (i in 0 until length) {
                // Indices 0 to 5 pass, so a list of eight entries yields six views and the last
                // two are dropped.
                if (i > 5) {
                    break
                }

                val item = bean.data[i]
                val view = LayoutInflater.from(context).inflate(R.layout.newcar_item_function, null)
                // Zero width with weight 1 splits the row equally among the entries added.
                view.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    weight = 1f
                }

                view.findViewById<WubaDraweeView>(R.id.dv).setImageURL(item.img)
                view.findViewById<TextView>(R.id.tv).text = item.title
                view.setOnClickListener {
                    // The first log records only the tapped index; the second, under the entry's
                    // own logaction, carries the title and also the url when getUrlFromStrAction
                    // returns one.
                    NewCarActionLogUtils.writeActionLog(context, "newcar-line-index", "manual-click",
                            NewCarConfigStrategy.mCateId, "position:" + i.toString());
                    val log = HashMap<String, Any>()
                    getUrlFromStrAction(item.action)?.let { url -> log.put("url", url) }
                    log.put("title", item.title)
                    NewCarActionLogUtils.writeActionLog(context, "newcar-line-index", item.logaction,
                            NewCarConfigStrategy.mCateId, log)
                    WBRouter.navigation(context, item.action)
                }

                it.addView(view)
            }
        }
    }

    override fun destroy() {

    }
}
