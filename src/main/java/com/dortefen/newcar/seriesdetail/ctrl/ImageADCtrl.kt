/*
 * Shows one full-width image ad from an ImgAdBean under the type key "img_ad". It logs a show
 * event on every bind and a click event on tap. createView builds and attaches the view and must
 * come before bindData, which reads the lateinit mParentView. Both events carry the same JSON
 * fields and are named after bean.index.
 */
package com.dortefen.newcar.seriesdetail.ctrl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.ctrl.base.NewCarSeriesDetailBaseCtrl
import com.dortefen.newcar.seriesdetail.data.bean.ImgAdBean
import com.dortefen.newcar.seriesdetail.utils.getUrlFromStrAction
import com.dortefen.wbrouter.core.WBRouter

import org.json.JSONObject

class ImageADCtrl(context: Context, private val viewGroup: ViewGroup? = null)
    : NewCarSeriesDetailBaseCtrl<ImgAdBean>(context) {
    private lateinit var mParentView: View

    override fun getType(): String? = "img_ad"

    override fun createView(): View {
        // Inflated without a parent, so the FrameLayout params set next decide its size: parent
        // width and content height. It is attached only when a viewGroup was given.
        mParentView = LayoutInflater.from(context).inflate(R.layout.newcar_layout_ctrl_image_ad, null)
        mParentView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        viewGroup?.addView(mParentView)
        return mParentView
    }

    override fun bindData(bean: ImgAdBean?) {
        if (bean == null)
            return

        val dvImg = mParentView.findViewById<WubaDraweeView>(R.id.dv_img_ad)
        dvImg.setImageURL(bean.img)
        // Computed once per bind and captured by the click handler; a null result makes
        // JSONObject.put leave out the url key.
        val url = getUrlFromStrAction(bean.action)
        dvImg.setOnClickListener {
            // With an empty action a tap does nothing, neither logging nor navigating.
            if (bean.action.isNotEmpty()) {
                val jsonLog = JSONObject()
                jsonLog.put("pos", bean.index)
                jsonLog.put("url", url)
                jsonLog.put("title", bean.title)
                jsonLog.put("from_code", NewCarConfigStrategy.mFromCode)
                // For index 2 the event name is banner-adver2-click.
                NewCarActionLogUtils.writeRealTimeActionLog(context, "newcar-line-index",
                        "banner-adver${bean.index}-click", NewCarConfigStrategy.mCateId, jsonLog.toString())
                WBRouter.navigation(context, bean.action)
            }
        }

        // Written on each bindData call, so binding the same bean twice logs two shows.
        val jsonLog = JSONObject()
        jsonLog.put("pos", bean.index)
        jsonLog.put("url", url)
        jsonLog.put("title", bean.title)
        jsonLog.put("from_code", NewCarConfigStrategy.mFromCode)
        NewCarActionLogUtils.writeRealTimeActionLog(context, "newcar-line-index",
                "banner-adver${bean.index}-show", NewCarConfigStrategy.mCateId, jsonLog.toString())
    }

    override fun destroy() {

    }

}
