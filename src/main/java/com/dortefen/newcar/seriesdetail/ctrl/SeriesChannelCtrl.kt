/*
 * Inflates a channel-entry card, adds it to the optional parent, then fills it from a ChannelBean.
 * The bean supplies an optional background picture and a button label. Tapping the button logs a
 * click and routes to the bean's button action. createView must run before bindData, because
 * bindData reads the lateinit mParentView.
 */
package com.dortefen.newcar.seriesdetail.ctrl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.ctrl.base.NewCarSeriesDetailBaseCtrl
import com.dortefen.newcar.seriesdetail.data.bean.ChannelBean
import com.dortefen.wbrouter.core.WBRouter

class SeriesChannelCtrl(context: Context, private val viewGroup: ViewGroup? = null) :
    NewCarSeriesDetailBaseCtrl<ChannelBean>(context) {

    override fun getType(): String {
        return "jump_home"
    }

    private lateinit var mParentView: View


    override fun createView(): View {
        // The parent is passed as root with attachToRoot false, so the inflated view gets layout
        // params for that parent. It is attached only by the explicit addView call, and only when
        // a parent was given.
        mParentView =
            LayoutInflater.from(context).inflate(R.layout.newcar_layout_series_cnn, viewGroup, false)
        viewGroup?.addView(mParentView)
        return mParentView
    }

    override fun bindData(bean: ChannelBean?) {
        bean?.let {
            // A null or empty pic leaves the background image view as the layout defines it.
            if (!it.pic.isNullOrEmpty()) {
                mParentView.findViewById<WubaDraweeView>(R.id.series_channel_bg).setImageURL(it.pic)
            }
            mParentView.findViewById<TextView>(R.id.series_channel_tv).run {
                // A null btn, or null or empty text, falls back to the fixed label.
                text = if (it.btn?.text.isNullOrEmpty()) {
                    "进入频道"
                } else {
                    it.btn?.text
                }
                // The click reads the bean's btn action when tapped. A null btn or action is
                // handed to the router as null.
                setOnClickListener { _ ->
                    NewCarActionLogUtils.writeActionLog(this@SeriesChannelCtrl.context,"newcar-line-index", "channel-click", NewCarConfigStrategy.mCateId)
                    WBRouter.navigation(this@SeriesChannelCtrl.context, it.btn?.action)
                }
            }
        }
    }

    override fun destroy() {
    }

}
