/*
 * Shows one banner ad image in a recycler row: the image comes from the bean's data, and a tap
 * writes an action log and then jumps to the ad's action. Each bind also writes a "-show" exposure
 * log. The exposure log uses the same pos, url, title and from_code payload as the click log.
 * onViewCreated has to run before onBindView, because the image view is lateinit.
 */
package com.dortefen.newcar.seriesdetail.adapter.viewHolder

import android.view.View
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBrandADBean
import com.dortefen.newcar.seriesdetail.utils.getUrlFromStrAction
import org.json.JSONObject

/**
 * 描述：车系页头部品牌广告投放
 */
class SeriesBrandADVH(view: View, private val tid: Int = 0) : NewCarBaseVH<SeriesBrandADBean>(view) {

    /**
     * Assigned in onViewCreated; reading it before that throws, because it is lateinit.
     */
    private lateinit var dv_img_ad : WubaDraweeView

    override fun onViewCreated(view: View?) {
        view?.run {
            dv_img_ad = findViewById(R.id.dv_img_ad)
        }
    }

    override fun onViewRecycled() {
    }

    override fun onBindView(bean: SeriesBrandADBean?, position: Int) {
        bean?.data?.run {
            // An empty img clears the drawable, so a recycled row does not keep the previous ad's
            // picture.
            if (img.isNotEmpty()) {
                dv_img_ad.setImageURL(img)
            } else {
                dv_img_ad.setImageDrawable(null)
            }
            // The url is derived once from the action string and is reused by both the click
            // payload and the exposure payload.
            var url = getUrlFromStrAction(action)
            // With no action, the else branch removes the listener, so a recycled row cannot jump
            // to an earlier ad's target.
            if (action.isNotEmpty()) {
                dv_img_ad.setOnClickListener {

                    var params = JSONObject()
                    params.put("pos", bean.data!!.index)
                    params.put("url", url)
                    params.put("title", bean.data!!.title)
                    params.put("from_code",
                        NewCarConfigStrategy.mFromCode)
                    // The click event name is "banner-adver" followed by the index; for example,
                    // index 2 gives "banner-adver2".
                    NewCarActionLogUtils.writeActionLog(
                        itemView.context,
                        "newcar-line-index",
                        "banner-adver" + bean.data!!.index,
                        NewCarConfigStrategy.mCateId,
                        params.toString())
                    PageTransferManager.jump(itemView.context, action)
                }
            } else {
                dv_img_ad.setOnClickListener(null)
            }

            // This runs on every bind, so a row bound again logs another exposure; index 2 gives
            // the event "banner-adver2-show".
            var arg = JSONObject()
            arg.put("pos", bean.data!!.index)
            arg.put("url", url)
            arg.put("title", bean.data!!.title)
            arg.put("from_code", NewCarConfigStrategy.mFromCode)
            NewCarActionLogUtils.writeActionLog(itemView.context,"newcar-line-index",
                "banner-adver" + bean.data!!.index+"-show", NewCarConfigStrategy.mCateId,arg.toString())
        }
    }

    /**
     * Parses action as JSON and returns content.url, or null when there is no content object;
     * action text that is not JSON makes the JSONObject constructor throw JSONException.
     */
    private fun getUrl(action: String) : String? {
            val jsonObject = JSONObject(action)
            val contenJsonObject = jsonObject.optJSONObject("content")
            if (contenJsonObject != null) {
                return contenJsonObject.optString("url")
            }
        return null
    }
}
