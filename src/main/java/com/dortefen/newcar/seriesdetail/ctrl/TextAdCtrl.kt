/*
 * Renders a vertical list of text ad rows for the series detail page and records a show log and a
 * click log for each row. createView inflates the container and must run before bindData, because
 * bindData fills the lateinit llContainer it sets. bindData rebuilds every row from
 * TextAdBean.data. Each row gets an optional icon and title, a divider except on the last row,
 * and, if it has an action, a click handler that logs and then routes through WBRouter.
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
import com.dortefen.newcar.seriesdetail.data.bean.TextAdBean
import com.dortefen.newcar.seriesdetail.data.bean.TextAdItemBean
import com.dortefen.newcar.seriesdetail.utils.getUrlFromStrAction
import com.dortefen.wbrouter.core.WBRouter
import org.json.JSONObject

/**
 * When viewGroup is non-null, createView attaches the inflated layout to it; otherwise the layout
 * is returned detached.
 */
class TextAdCtrl(context: Context, private val viewGroup: ViewGroup? = null) : NewCarSeriesDetailBaseCtrl<TextAdBean>(context) {
    /**
     * Assigned only in createView, so calling bindData first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var llContainer: LinearLayout

    override fun getType() = "text_ad"

    override fun createView(): View {
        // With a non-null root, this inflate call attaches the layout and returns the root itself,
        // so the lookup below searches viewGroup rather than only the new layout.
        val view = LayoutInflater.from(context).inflate(R.layout.newcar_layout_ctrl_text_ad, viewGroup)
        llContainer = view.findViewById(R.id.ll_text_ad_container)
        return view
    }

    override fun bindData(bean: TextAdBean?) {
        // If the bean or its data is null, the method returns before removeAllViews, so rows from
        // an earlier bind stay on screen.
        bean ?: return
        val data = bean.data ?: return

        // Clearing first keeps repeated binds from stacking duplicate rows.
        llContainer.removeAllViews()
        data.forEachIndexed { index, itemBean ->
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.newcar_layout_ctrl_text_ad_item, llContainer, false)
            val line = view.findViewById<View>(R.id.line)
            // The divider is hidden below the last item
            line.visibility = if (index == data.size - 1) View.GONE else View.VISIBLE
            val iconView = view.findViewById<WubaDraweeView>(R.id.iv_text_ad_icon)
            val titleView = view.findViewById<TextView>(R.id.tv_text_ad_title)
            // An empty icon or text skips the setter and leaves whatever the item layout shows by
            // default.
            if (itemBean.icon.isNotEmpty()) {
                iconView.setImageURL(itemBean.icon)
            }
            if (itemBean.text.isNotEmpty()) {
                titleView.text = itemBean.text
            }
            val url = getUrlFromStrAction(itemBean.action)

            // Rows with an empty action get no listener and so are not clickable.
            if (itemBean.action.isNotEmpty()) {
                view.setOnClickListener {
                    val urlBuilder = JSONObject()
                    urlBuilder.put("pos", index)
                    urlBuilder.put("url", url)
                    urlBuilder.put("from_code", NewCarConfigStrategy.mFromCode)

                    // The click is logged before navigation starts.
                    writeActionLog(itemBean, "chain-click", index)
                    WBRouter.navigation(context, itemBean.action)
                }
            }

            val commonLog = JSONObject()
            commonLog.put("pos", index)
            commonLog.put("url", url)
            commonLog.put("from_code", NewCarConfigStrategy.mFromCode)
            // A show event is written for every row on each bindData call, so rebinding logs the
            // rows again.
            writeActionLog(itemBean, "chain-show", index)
            llContainer.addView(view)
        }
    }

    /**
     * Sends the item text and position as "title:" and "pos:" prefixed strings, using the shared
     * cate id.
     */
    private fun writeActionLog(itemBean: TextAdItemBean, page: String, index: Int) {
        NewCarActionLogUtils.writeActionLog(context,
                "newcar-line-index",
                page,
                NewCarConfigStrategy.mCateId,
                "title:" + itemBean.text,
                "pos:" + index)
    }

    override fun destroy() {

    }
}
