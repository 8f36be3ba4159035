/*
 * Shows a car line's summary and parameter pages in a tabbed pager and keeps a compare badge up to
 * date. initView reads lineId, productId and fromCode from the launch JSON, wires the header
 * buttons and requests the tab list. onRequestDataSuccess turns that reply into a list of tab
 * labels and a matching list of fragments, which the tab bar and pager share by index. Each
 * onResume requests the parameter data again; on success the badge is updated and the compare list
 * goes to ParamPageFragment pages. Share, compare and rotation are passed on to the fragments, and
 * turning to landscape hides the header so a parameter page can fill the screen.
 */
package com.dortefen.newcar.detail.act

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.SoftKeyboardUtil
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.base.widget.slidetab.NewCarTagTabBean
import com.dortefen.newcar.base.widget.slidetab.OnTabSelectListener
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.detail.mvp.IActParamViewContract
import com.dortefen.newcar.detail.newcarparam.bean.NewCarParamEntity
import com.dortefen.newcar.detail.newcarparam.bean.NewCarSummTopTabEntity
import com.dortefen.newcar.detail.newcarparam.parser.NewCarParamJsonParser
import com.dortefen.newcar.detail.presenter.ActParamPresenter
import com.dortefen.sdk.privacy.IPrivacyAccessApi
import com.dortefen.sdk.privacy.PrivacyAccessApi
import kotlinx.android.synthetic.main.activity_param.*

class ParamActivity :
        NewCarBaseActivity<IActParamViewContract, ActParamPresenter>(),
        IActParamViewContract,
        OnTabSelectListener,
        ViewPager.OnPageChangeListener {

    // Passed to every page fragment and to the presenter; while it is empty, neither the tab
    // request nor the resume request is sent.
    private var fromCode: String? = null

    // Tab entries of type 0 or 1 from the last reply, in reply order; index i matches fragments[i]
    // and the tab bar's i-th tab, and onTabSelect relies on this.
    var tabs: List<NewCarSummTopTabEntity.ResultDTO.TabDTO?>? = null

    // Last parsed parameter reply; only its compare list is read here.
    var paramEntity: NewCarParamEntity? = null

    // 数据开始

    private var lineId = "0"

    // Starts as "0" and is replaced only when the launch JSON has a productId key.
    private var productId = "0"

    // One page per kept tab: SummarizeFragment for type 0 and ParamPageFragment for type 1. The
    // list is cleared and rebuilt on each tab reply.
    var fragments = ArrayList<Fragment>()

    // Tab bar labels, built in step with fragments so both lists have the same size and order.
    private var mTabList = ArrayList<NewCarTagTabBean.Tab>()

    override fun getLayoutId(): Int {
        return R.layout.activity_param
    }

    override fun createPresenter(): ActParamPresenter {
        return ActParamPresenter()
    }

    // setParamContent must run before the first doRequestDataInter, because the request reads the
    // ids it sets.
    override fun initView() {

        var tint = StatusBarManager(this as Activity)
        tint.setStatusBarTint()
        tint.statusBarDarkFont(true)
        val statusBarHeight = tint.statusBarHeight

        // Pads the background by the status bar height so content starts below the tinted bar.
        rv_parambg.setPadding(0, statusBarHeight, 0, 0)

        setParamContent()

        imgv_topinfo_back.setOnClickListener { v ->
            SoftKeyboardUtil.hideKeyboard(v)
            finish()
        }

        tv_topinfo_compare.setOnClickListener {
            // A guest must confirm the privacy dialog first; cancelling does nothing, and
            // confirming runs the same compare as for a signed-in user.
            if (PrivacyAccessApi.isGuest()) {
                PrivacyAccessApi.showPrivacyAccessDialog(this@ParamActivity as Activity,
                        object : IPrivacyAccessApi.PrivacyAccessDialogCallback {
                            override fun onConfirm() {
                                doFragCompare()
                            }

                            override fun onCancel() {}
                        })
                return@setOnClickListener
            }

            doFragCompare()
        }

        imgv_topinfo_share.setOnClickListener { doFragShare() }


        // Retry reloads the tab list with the current lineId.
        newcar_actprama_loading_view.setErrorListener("重新加载") { doRequestDataInter(lineId) }

        doRequestDataInter(lineId)

        controller_tab_topinfo.setOnTabSelectListener(this)

        controller_tab_topinfo.setIndicatorStyle(0)

        vp_topinfo.addOnPageChangeListener(this)

    }

    // Copies only the keys present in the launch JSON; a missing key keeps the previous value, so
    // lineId and productId stay "0" and fromCode stays null.
    fun setParamContent() {
        val mParamJsonObj = this.mParamJsonObj

        if (mParamJsonObj != null) {
            if (mParamJsonObj.has("lineId")) {
                lineId = mParamJsonObj.optString("lineId")
            }
            if (mParamJsonObj.has("productId")) {
                productId = mParamJsonObj.optString("productId")
            }

            if (mParamJsonObj.has("fromCode")) {
                fromCode = mParamJsonObj.optString("fromCode")
            }
        }
    }

    // Moves the pager, then logs a click event whose page id depends on the tab type: type 0 goes
    // to the summary log and type 1 to the parameter log, each with the tab title as tabname when
    // present. The position indexes tabs directly, so tabs and the tab bar must come from the same
    // filtered reply.
    override fun onTabSelect(position: Int) {
        vp_topinfo.setCurrentItem(position)

        if (tabs != null) {
            val tabDTO = tabs!![position]
            if (tabDTO != null) {
                when (tabDTO.type) {
                    0 -> {

                        // 埋点 新车详情列表-汇总-项目-点击
                        val hashMap = HashMap<String, Any>()
                        if (tabs != null) {
                            val dto = tabs!![position]
                            if (dto != null) {
                                val title = dto.title
                                if (title != null) {
                                    hashMap["tabname"] = title
                                }
                            }
                        }
                        NewCarActionLogUtils.writeActionLog(this, "newcar-paraview-index", "project-click",
                                NewCarConfigStrategy.mCateId, hashMap)
                    }
                    1 -> {

                        // 埋点
                        val hashMap = HashMap<String, Any>()
                        if (tabs != null) {
                            val dto = tabs!![position]
                            if (dto != null) {
                                val title = dto.title
                                if (title != null) {
                                    hashMap["tabname"] = title
                                }
                            }
                        }
                        NewCarActionLogUtils.writeActionLog(this, "newcar-paracon-index", "project-click",
                                NewCarConfigStrategy.mCateId, hashMap)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    // Hides the keyboard on every swipe state change, whether the drag starts, settles or stops.
    override fun onPageScrollStateChanged(state: Int) {
        SoftKeyboardUtil.hideKeyboard(imgv_topinfo_back)
    }

    // Shows the loading view first; if lineId, productId or fromCode is empty, it returns without
    // sending a request.
    fun doRequestDataInter(lineId: String?) {
        newcar_actprama_loading_view.statusToLoading()

        if (TextUtils.isEmpty(lineId) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(fromCode)) {
            return
        }


        if (mPresenter != null) {
            mPresenter!!.getCarTabInfoList(lineId, productId, fromCode)
        }
    }

    // Rebuilds both page lists from scratch and skips entries of any other type, so a reply with
    // types 0, 2, 1 gives two tabs and two fragments, summary first and then parameters. Each
    // fragment gets the same lineId, fromCode and productId in its arguments.
    override fun onRequestDataSuccess(str: String?) {
        newcar_actprama_loading_view.statusToNormal()

        fragments.clear()
        mTabList.clear()
        try {
            val entity = JSON.parseObject(str, NewCarSummTopTabEntity::class.java)
            tabs = entity?.result?.tab?.filter { it != null && (it.type == 0 || it.type == 1) }

            entity?.let {
                // If result or its tab list is null, the !! throws here and the catch ends the
                // rebuild and shows the error view, so the user can reload.
                for (i in it.result?.tab?.indices!!) {

                    val dto = entity?.result?.tab?.get(i)
                    if (dto != null && dto.type == 0) {
                        val tab = NewCarTagTabBean.Tab()
                        tab.name = dto.title
                        mTabList.add(tab)

                        val fragment = SummarizeFragment()
                        val bundle = Bundle()
                        bundle.putString("lineId", lineId)
                        bundle.putString("fromCode", fromCode)
                        bundle.putString("productId", productId)
                        fragment.arguments = bundle

                        fragments.add(fragment)
                    } else
                        if (dto != null && dto.type == 1) {
                            val tab = NewCarTagTabBean.Tab()
                            tab.name = dto.title
                            mTabList.add(tab)

                            val fragment = ParamPageFragment()
                            val bundle = Bundle()
                            bundle.putString("lineId", lineId)
                            bundle.putString("fromCode", fromCode)
                            bundle.putString("productId", productId)
                            fragment.arguments = bundle

                            fragments.add(fragment)
                        }

                }
                // Keeps every page alive off screen, so all fragments stay attached for share,
                // compare and compare-list updates.
                vp_topinfo.setOffscreenPageLimit(mTabList.size)
                controller_tab_topinfo.setViewPager(vp_topinfo, mTabList, this, fragments)

                // With two or more pages, the second one (index 1) opens first and the header
                // block gets a 48dp left margin; with one page, index 0 opens and the margin is
                // 88dp.
                if (fragments.size > 1) {
                    controller_tab_topinfo.setCurrentTab(1)
                    val layoutParams = center_top.layoutParams
                    layoutParams as RelativeLayout.LayoutParams
                    layoutParams.leftMargin = DisplayUtil.dip2px(this, 48f)
                } else {
                    val layoutParams = center_top.layoutParams
                    layoutParams as RelativeLayout.LayoutParams
                    layoutParams.leftMargin = DisplayUtil.dip2px(this, 88f)
                    controller_tab_topinfo.setCurrentTab(0)
                }
            }
        } catch (e: Exception) {
            newcar_actprama_loading_view.statusToError()
        }
    }

    override fun onRequestDataFail(e: Throwable) {
        newcar_actprama_loading_view.statusToError()
    }

    override fun onRequesttFirstParamInfoDataFail(e: Throwable) {
    }

    // A null count is treated as zero and hides the badge; a count of 3 shows "3".
    fun upDateCompareRedDotCount(compareCount: Int?) {
        if ((compareCount ?: 0) > 0) {
            tv_topinfo_compare_count.visibility = View.VISIBLE
            tv_topinfo_compare_count.text = "" + compareCount
        } else {
            tv_topinfo_compare_count.visibility = View.GONE
        }
    }

    // Refreshes the compare data each time the screen comes back to the front, using the same
    // empty-id check as the tab request.
    override fun onResume() {
        super.onResume()

        if (TextUtils.isEmpty(lineId) || TextUtils.isEmpty(fromCode) || TextUtils.isEmpty(productId)) {
            return
        }
        if (mPresenter != null) {
            mPresenter!!.getCarparamPageList(lineId, productId, fromCode)
        }
    }

    // The badge is touched only when result, top and compare are all present. An empty or null
    // compare list sets it to zero, and any parse error is swallowed, leaving the badge as it was.
    override fun onRequestFirstParamInfoDataSuccess(str: String?) {
        val parser = NewCarParamJsonParser()
        try {
            paramEntity = parser.parse(str)
            if (paramEntity?.result != null &&
                    paramEntity?.result?.top != null &&
                    paramEntity?.result?.top?.compare != null) {
                if (paramEntity?.result!!.top!!.compare.currentList != null && paramEntity?.result!!.top!!.compare.currentList!!.size > 0) {
                    upDateCompareRedDotCount(paramEntity?.result!!.top!!.compare.currentList!!.size)
                    updatePKNum(paramEntity?.result!!.top!!.compare.currentList)
                } else {
                    upDateCompareRedDotCount(0)
                }
            }
        } catch (e: Exception) {
        }
    }

    // Only ParamPageFragment pages receive the list; summary pages are skipped.
    fun updatePKNum(list: List<String>) {
        for (f in fragments) {
            if (f is ParamPageFragment) {
                f.updatePkList(list)
            }
        }
    }

    // Calls doShare on every page, not just the visible one, so each entry in fragments must be a
    // NewCarTopParamFragment.
    fun doFragShare() {
        for (i in fragments.indices) {
            (fragments[i] as NewCarTopParamFragment<*, *>).doShare()
        }
    }

    // Same pass as doFragShare, but it calls doCompare, so the same type rule applies to every
    // page.
    fun doFragCompare() {
        for (i in fragments.indices) {
            (fragments[i] as NewCarTopParamFragment<*, *>).doCompare()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Checks the index first: before any tab reply, fragments is empty and currentItem is 0,
        // so 0 <= 0 makes it return.
        if (fragments.size <= vp_topinfo.currentItem) {
            return
        }

        if (fragments[vp_topinfo.currentItem] !is ParamPageFragment) {
            return
        }

        // Only a ParamPageFragment page switches layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Hides the header and locks swiping before telling the page to switch, so the page
            // lays itself out into the full screen.
            enterFullScreen()
            val fragment = fragments[vp_topinfo.currentItem]
            (fragment as ParamPageFragment).changeOriLand()
        } else {
            exitFullScreen()
            val fragment = fragments[vp_topinfo.currentItem]
            (fragment as ParamPageFragment).changOriPortrait()
        }
    }

    // Reverses enterFullScreen: shows the header again, turns swiping back on and restores the
    // pager's 44dp top margin.
    private fun exitFullScreen() {
        rl_param_top.visibility = View.VISIBLE
        vp_topinfo.setScrollble(true)
        val vp = vp_topinfo
        val layoutParams = vp.layoutParams
        layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.setMargins(0, ScreenUtils.dip2px(vp.context, 44f), 0, 0)
        vp.layoutParams = layoutParams

    }

    // Hides the header, stops swiping between pages and removes the pager's top margin so the
    // pager fills the screen.
    private fun enterFullScreen() {
        rl_param_top.visibility = View.GONE
        vp_topinfo.setScrollble(false)
        val vp = vp_topinfo
        val layoutParams = vp.layoutParams
        layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.setMargins(0, 0, 0, 0)
        vp.layoutParams = layoutParams
    }
}
