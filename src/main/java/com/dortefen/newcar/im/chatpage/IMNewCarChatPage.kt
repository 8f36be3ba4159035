/*
 * Chat page for the new-car IM session that adds a strip of tabs above the chat and custom
 * avatar-tap targets, both driven by the session's mCateExtra JSON. onBeforeProcess reads
 * topTabQuery and per-uid header URLs from that JSON. It shows any tab list cached in
 * SharedPreferences under a key derived from the query, then getIMTitle refreshes the tabs from
 * the network and rewrites or clears that cache. tabList is the shared state: setImTitle renders
 * it and the tab click callback indexes into it. onAfterProcess installs the avatar handler,
 * onLayout styles the status bar before returning the layout, and onDestroy drops any pending
 * request.
 */
package com.dortefen.newcar.im.chatpage

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dortefen.imsg.chatbase.IMChatBasePage
import com.dortefen.newcar.base.logger.LOGGER
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.DeviceInfoUtils
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.SharedPreferencesUtil
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.im.NewCarIMApi
import com.dortefen.newcar.im.bean.IMNewCarTitleBean
import com.dortefen.newcar.im.bean.IMNewCarTitleParser
import com.dortefen.newcar.im.bean.TabList
import com.dortefen.newcar.im.view.IMNewCarTitleView
import com.dortefen.newcar.im.view.OnItemClickCallback
import com.dortefen.newcar.store.utils.dpToPx
import com.dortefen.wbrouter.core.WBRouter
import org.json.JSONArray
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class IMNewCarChatPage : IMChatBasePage() {
    private var imTitleView: IMNewCarTitleView? = null
    private var mSubscription: Subscription? = null
    private var tabList: List<TabList>? = null
    /**
     * Filled from mCateExtra in onBeforeProcess; an empty string means no value was found.
     */
    private var topTabQuery = ""
    private var parterHeaderUrl = ""
    private var selfHeaderUrl = ""
    /**
     * Cache key for the tab list, "newcar-" plus the MD5 of topTabQuery, so each query keeps its
     * own cached tabs.
     */
    private var spKey = ""
    override fun onAfterProcess() {
        //设置头像点击
        setHeaderClickListener { _, isSelf ->
            var handled = false
            chatContext.imSession?.let {
                // Partner taps use the partner's header URL and own taps the self URL; either one
                // empty yields no navigation.
                val jumpUrl = if (!isSelf && parterHeaderUrl != "") {
                    parterHeaderUrl
                }else if(isSelf && selfHeaderUrl != ""){
                    selfHeaderUrl
                }else{
                    ""
                }
                if(jumpUrl != ""){
                    WBRouter.navigation(chatContext.context, jumpUrl)
                    handled = true
                }
            }
            handled
        }
        hideFastArea()
    }

    override fun onBeforeProcess() {
        hideTopViewDivider(true)
        try {
            imTitleView = findViewById(R.id.im_title_view)
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE // 设置形状为矩形
            // Radii are four x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the bottom corners are rounded by 10 dp.
            drawable.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, dpToPx(10.0f), dpToPx(10.0f), dpToPx(10.0f), dpToPx(10.0f)) // 设置圆角半径
            drawable.setColor(Color.parseColor("#FFFFFFFF"))
            imTitleView?.background = drawable

            val cateExtra = JSON.parseObject(chatContext.imSession.mCateExtra)
            topTabQuery = cateExtra.getString("topTabQuery")
            // A separate try, so a missing or malformed userInfos array skips only the header URLs
            // and keeps topTabQuery.
            try{
                val userInfos = cateExtra.getJSONArray("userInfos")
                for(user in userInfos!!){
                    if(user is JSONObject) {
                        var uid = user.getString("uid")
                        if (uid != "") {
                            // Entries with an empty uid, or a uid matching neither party, are
                            // ignored.
                            if (uid == chatContext.imSession.mPatnerID) {
                                parterHeaderUrl = user.getString("headerUrl")
                            } else if (uid == chatContext.imSession.mUid) {
                                selfHeaderUrl = user.getString("headerUrl")
                            }
                        }
                    }
                }
            }catch (e:Exception){

            }
        } catch (e: Exception) {
            // If mCateExtra cannot be parsed, the page skips the cached tabs, the refresh and the
            // tab click callback.
            return
        }

        try {
            spKey = "newcar-" + DeviceInfoUtils.md5(topTabQuery)
            val oldTab = SharedPreferencesUtil.getInstance(chatContext.context).getString(spKey)
            // Cached tabs are shown right away, before the network refresh replaces them.
            if (oldTab != "") {
                try {
                    tabList = IMNewCarTitleParser().parseDataArray(JSONArray(oldTab))
                    setImTitle()
                } catch (e: Exception) {
                }
            }
            // With no query there is nothing to request, so only cached tabs, if any, are shown.
            if (topTabQuery != "") {
                getIMTitle()
            }
            imTitleView?.registerOnItemClickCallback(object : OnItemClickCallback {
                override fun onClick(
                    position: Int,
                    item: IMNewCarTitleView.TitleItem
                ) {
                    // The bounds check guards against tabList being replaced by a shorter list
                    // from the refresh.
                    if(tabList != null && position < tabList!!.size) {
                        // The logged index is 1-based, so the first tab logs index 1.
                        NewCarActionLogUtils.writeActionLog(chatContext.context,"newcar-im","icon-click",NewCarConfigStrategy.mCateId, hashMapOf("index"  to position+1,"icon_name" to item.des))
                        WBRouter.navigation(chatContext.context, tabList!![position].action)
                    }
                }

            })
        } catch (e: Exception) {
        }
    }

    fun setStatusBarLight() {
        // The light status bar flag switches status bar icons to a dark color that stays readable
        // on the white bar set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //android6.0以后可以对状态栏文字颜色和图标进行修改
            var flag = window.decorView.systemUiVisibility
            flag = flag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.decorView.systemUiVisibility = flag
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.WHITE
    }

    override fun onLayout(): Int {
        // Runs while the page asks for its layout, so the status bar is styled before the chat
        // content appears.
        setStatusBarLight()
        return R.layout.newcar_im_chat_page
    }

    fun getIMTitle() {
        mSubscription = NewCarIMApi.requestWeiChat(topTabQuery).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<IMNewCarTitleBean?> {
                override fun call(bean: IMNewCarTitleBean?) {
                    // A successful response replaces the cached tabs in memory and on screen.
                    tabList = bean!!.tabList
                    setImTitle()
                    // An empty result, or an empty key, removes the cached entry so a stale strip
                    // is not shown next time.
                    if (tabList == null || tabList!!.size == 0 || spKey == "") {
                        //清空标签
                        SharedPreferencesUtil.getInstance(chatContext.context).clearItem(spKey)
                    } else {
                        SharedPreferencesUtil.getInstance(chatContext.context)
                            .setString(spKey, JSON.toJSONString(tabList))
                    }
                    // The request produces a single result, so the subscription is released as
                    // soon as it is handled.
                    if (mSubscription != null) {
                        mSubscription!!.unsubscribe()
                        mSubscription = null
                    }
                }
            }, object : Action1<Throwable?> {
                override fun call(throwable: Throwable?) {
                    LOGGER.e(throwable)
                    if (mSubscription != null) {
                        mSubscription!!.unsubscribe()
                        mSubscription = null
                    }
                }
            })
    }

    fun setImTitle() {
        // An empty or missing list hides the strip instead of showing an empty bar.
        if (tabList == null || tabList!!.size == 0) {
            imTitleView?.visibility = View.GONE
        } else {
            imTitleView?.visibility = View.VISIBLE
            // Each item's id is its list index as a string, matching the position the click
            // callback uses on tabList.
            imTitleView?.setData(tabList!!.mapIndexed { i, tab ->
                IMNewCarTitleView.TitleItem(
                    i.toString(),
                    tab.title,
                    tab.icon
                )
            })
        }
    }

    override fun onContextProcess() {

    }

    override fun onDestroy() {
        // Unsubscribing here keeps a late response from touching the page's views after
        // destruction.
        mSubscription?.unsubscribe()
        mSubscription = null
        super.onDestroy()
    }
}
