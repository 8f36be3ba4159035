/*
 * A home-page banner control that hands view and data work to `NewCarHomeBannerManager` and logs
 * item clicks. `createView` inflates the banner layout, lets the manager find and size its views,
 * and registers this control as its click listener. `bindData` passes the bean to the manager. The
 * manager only fills a pager it has already found, so data bound before `createView` is not shown.
 * `destroy` stops the manager's pager.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerItemBean
import com.dortefen.newcar.commonlib.ctrl.base.NewCarBaseCtrl

import org.json.JSONObject

/**
 * 首页Banner组件
 */
class NewCarHomeBannerCtrl @JvmOverloads constructor(context: Context, private val viewGroup: ViewGroup? = null, val aspectRadio: Float? = null)
    : NewCarBaseCtrl<NewCarHomeBannerBean>(context),NewCarHomeBannerManager.HomeBannerListener {

    override fun getType(): String? {
        return "focusArrNew"
    }

    private var manager: NewCarHomeBannerManager = NewCarHomeBannerManager(aspectRadio)


    override fun bindData(bean: NewCarHomeBannerBean?) {
        manager.initData(bean)
    }

    override fun createView(): View? {
        // With a non-null `viewGroup`, the layout is attached to it and `inflate` returns that
        // parent rather than the layout's own root.
        var view= LayoutInflater.from(context).inflate(R.layout.newcar_home_title_banner,viewGroup)
        manager.initView(view, context)
        manager.listener = this
        return view
    }

    override fun destroy() {
        manager.onDestroy()
    }

    override fun onItemClick(pos: Int, item: NewCarHomeBannerItemBean?) {
        val obj = JSONObject()
        obj.put("pos", pos)
        // When the action is a JSON object whose `content` has an `extend` key, that value is
        // added to the log as `extend_action`.
        if (manager.isJson(item?.action)) {
            val `object` = JSONObject(item?.action).optJSONObject("content")
            if (`object` != null && `object`.has("extend")) obj.put("extend_action", `object`.optString("extend"))
        }
        // Ad items go to the real-time log with the category id; all other items, including null
        // ones, go through the AB-id log.
        if (item != null && item.isAd) {
            NewCarActionLogUtils.writeRealTimeActionLog(context, "newcar", "banner-advert-click",
                NewCarConfigStrategy.mCateId, obj.toString())
        } else {
            writeActionLogWithAbId(context, "newcar", "banner-click", obj.toString());
        }
    }
}
