/*
 * Hosts a tabbed home screen whose tabs are fetched at runtime, with each tab turned into a
 * fragment according to its type. On first start and on every retry, requestData wipes the old
 * tabs and fragments and shows the loading view. It then asks the presenter either to resolve the
 * location or to fetch the tabs, and the presenter answers through setTab or onFail. handleData
 * builds one fragment per tab, keyed by pageId, and then switchHome selects tab 0. Tab clicks,
 * back presses and fragment callbacks all end in switchFg, which shows one fragment and hides the
 * previous one, while mIsTabShowUp tracks whether tab 0 currently shows its scroll-to-top state.
 */
package com.dortefen.carclient

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.dortefen.carclient.data.bean.LaunchResultBean
import com.dortefen.carclient.mvp.NewCarCateContract
import com.dortefen.carclient.mvp.NewCarCategoryPresenter
import com.dortefen.carclient.privacy.PrivacyAccessApiImpl
import com.dortefen.carclient.privacy.PrivacyAccessHelper
import com.dortefen.newcar.about.AboutMeFragment
import com.dortefen.newcar.base.bus.LiveDataBus
import com.dortefen.newcar.base.hybrid.NewCarWebFragment
import com.dortefen.newcar.base.login.LoginPreferenceUtils
import com.dortefen.newcar.base.mvp.CarBaseHomeActivity
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.PublicPreferencesUtils
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.constant.RefreshState
import com.dortefen.newcar.home.NewCarHomeFragment
import com.dortefen.newcar.home.OnNewCarHomeFragmentCallback
import com.dortefen.newcar.home.data.bean.NewCarMainTabItemBean
import com.dortefen.newcar.home.data.bean.NewCarMainTabResultBean
import com.dortefen.newcar.home.fragment.NewCarNewsFragment
import com.dortefen.newcar.home.fragment.NewCarSelectionFragment
import com.dortefen.newcar.home.widget.TabLayout
import com.dortefen.newcar.serieslist.NewCarSeriesListFragment
import com.dortefen.newcar.store.NewCarStoreFragment
import com.dortefen.newcar.utils.AppUpdateTool
import com.dortefen.newcar.utils.ChannelTool
import com.dortefen.platformservice.bean.LoginUserBean
import com.dortefen.platformservice.listener.ILoginInfoListener
import com.dortefen.sdk.privacy.PrivacyAccessApi

class NewCarCategoryActivity : CarBaseHomeActivity<ICarViewContract, NewCarCategoryPresenter>(),
    NewCarCateContract.IView, NewCarHomeFragment.OnShowBackUpListener, NewCarHomeFragment.OnBackClickListener,
    NewCarWebFragment.OnWebAllowBackPressListener, ILoginInfoListener {
    /**
     * Fragments keyed by tab pageId, filled only by handleData. jumpWeb tabs get no entry, so
     * switchFg returns early for them, and a duplicate pageId overwrites the earlier fragment.
     */
    private val fgs = HashMap<String, Fragment>()
    /**
     * The fragment now shown. It is null after clearData, so the next switchFg only shows a
     * fragment and hides nothing.
     */
    private var mCurrentFg: Fragment? = null
    /**
     * Tabs in server order. A position here is the index that switchFg and the TabLayout click
     * callback use.
     */
    private val mTabs = ArrayList<NewCarMainTabItemBean>()

    override fun getLayoutId(): Int {
        return R.layout.newcar_activity_new_car_category
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val statusBarManager = StatusBarManager(this)
        statusBarManager.setStatusBarTint()
        statusBarManager.statusBarDarkFont(true)
        // Registers this activity as the login listener for onLoginFinished; onDestroy unregisters
        // it.
        LoginPreferenceUtils.registerReceiver(this, this)
    }

    override fun initView() {

        // Any non-null value posted on "switch_home" returns the screen to tab 0. The observer is
        // tied to this activity's lifecycle.
        LiveDataBus.get().with("switch_home", String::class.java)
            .observe(this@NewCarCategoryActivity) { s -> if (s != null) switchHome() }

        // The error view's retry button reruns the whole load from scratch.
        findViewById<RequestLoadingView>(R.id.newcar_loading_view).setErrorListener("重新加载",View.OnClickListener {
            requestData()
        })

        requestData()
    }

    /**
     * Restarts loading: it resets state, shows the spinner, runs the update check for the current
     * channel, then starts the presenter request whose answer arrives in setTab or onFail.
     */
    private fun requestData(){
        clearData()
        findViewById<RequestLoadingView>(R.id.newcar_loading_view).statusToLoading()
        val channelID = ChannelTool.channelID
        AppUpdateTool.checkUpdate(this, channelID, false)


        // Both the cached city name and city id must be non-empty to go straight to the tab
        // request; if either is empty, the presenter is asked for the current location instead.
        if (TextUtils.isEmpty(PublicPreferencesUtils.getCityName()) || TextUtils.isEmpty(
                PublicPreferencesUtils.getCityId()
            )
        ) {
            mPresenter?.getCurLocation(this)
        } else {
            mPresenter?.requestTab()
        }
    }

    /**
     * Drops every tab, every cached fragment and every attached fragment, so that a reload builds
     * fresh fragments instead of stacking them over the old ones in the container.
     */
    private fun clearData(){
        mTabs.clear()
        fgs.clear()
        mCurrentFg = null
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val fragments = fragmentManager.fragments
        for (fragment in fragments) {
            transaction.remove(fragment)
        }
        fragmentManager.fragments.clear()
        transaction.commit()
    }

    /**
     * A null result switches the loading view to its error state. Otherwise the tabs are stored,
     * the tab bar is rebuilt and one fragment is created per tab type.
     */
    private fun handleData(result: NewCarMainTabResultBean?) {
        if (result != null) {
            val list = result.list
            if (list != null) {
                mTabs.addAll(list)
                // The click callback maps the clicked bean back to its position with indexOf,
                // which returns the first equal element. For example, clicking the third bean
                // gives index 2, and switchFg(2) reads mTabs[2], which lines up because mTabs was
                // empty before addAll.
                findViewById<TabLayout>(R.id.tab_layout).resetAndSetTabs(ArrayList(list)
                ) { bean -> switchFg(list.indexOf(bean)) }
                for (bean in list) {
                    // Types are matched in order. Any type not listed here, apart from jumpWeb,
                    // falls through to the last branch and gets the same generic web fragment as
                    // nativeTitleWeb.
                    if (bean.type == "chooseCar") {
                        val fragment = NewCarSelectionFragment()
                        val bundle = Bundle()
                        // The selection fragment receives the from code under "from_code", while
                        // the store and news fragments receive it under "fromCode".
                        bundle.putString("from_code", bean.fromCode)
                        fragment.arguments = bundle
                        fragment.mBackListener = this
                        fgs[bean.pageId] = fragment
                    } else if (bean.type == "home") {
                        val nchf = NewCarHomeFragment()
                        // When the home fragment asks to reload, requestData runs again and
                        // rebuilds every tab and fragment.
                        nchf.setLoadCallback(object : OnNewCarHomeFragmentCallback{
                            override fun onReLoad() {
                                requestData()
                            }

                        })
                        val bundle = Bundle()
                        // Passes the base activity's mParams string on to the home fragment.
                        bundle.putString("params", mParams)
                        nchf.arguments = bundle
                        nchf.setOnShowBackUpListener(this)
                        nchf.setMBackListener(this)
                        fgs[bean.pageId] = nchf
                    } else if (bean.type == "store") {
                        val fragment = NewCarStoreFragment()
                        val bundle = Bundle()
                        bundle.putString("fromCode", bean.fromCode)

                        fragment.arguments = bundle
                        fragment.mBackListener = this
                        fgs[bean.pageId] = fragment
                    } else if (bean.type == "information") {
                        val fragment = NewCarNewsFragment()
                        val bundle = Bundle()
                        bundle.putString("fromCode", bean.fromCode)

                        fragment.arguments = bundle
                        fragment.mBackListener = this
                        fgs[bean.pageId] = fragment
                    } else if (bean.type == "nativeTitleWeb") {
                        val fragment = NewCarWebFragment()
                        fragment.setMListener(this)
                        val bundle = Bundle()
                        bundle.putString("pagetype", "common")
                        // The whole tab bean is serialized with Gson and passed as the "protocol"
                        // argument.
                        bundle.putString("protocol", Gson().toJson(bean))
                        fragment.arguments = bundle
                        fgs[bean.pageId] = fragment
                    } else if ("about" == bean.type) {
                        val fragment = AboutMeFragment()
                        fgs[bean.pageId] = fragment
                    } else if (isJumpH5(bean.type)) {
                        // jumpWeb tabs get no fragment
                    } else {
                        val fragment = NewCarWebFragment()
                        fragment.setMListener(this)
                        val bundle = Bundle()
                        bundle.putString("pagetype", "common")
                        bundle.putString("protocol", Gson().toJson(bean))
                        fragment.arguments = bundle
                        fgs[bean.pageId] = fragment
                    }
                }

                findViewById<RequestLoadingView>(R.id.newcar_loading_view).statusToNormal()
                // Tab 0 is selected only after every fragment has been registered in fgs.
                switchHome()
            }
        }else{
            findViewById<RequestLoadingView>(R.id.newcar_loading_view).statusToError()
        }
    }

    override fun createPresenter(): NewCarCategoryPresenter? {
        return NewCarCategoryPresenter()
    }

    /**
     * Returns without doing anything when the index is out of range or the tab has no fragment.
     * Otherwise it updates the tab bar, writes an action log holding the tab type and pageId, and
     * swaps the visible fragment.
     */
    private fun switchFg(index: Int = 0) {
        if (index !in mTabs.indices) return
        val pageId = mTabs[index].pageId
        val type = mTabs[index].type
        val fragment = fgs[pageId] ?: return
        val params = HashMap<String, Any>()
        params["tab-click"] = type
        params["pageId"] = pageId
        // Tapping tab 0 while it shows the scroll-to-top state scrolls the home fragment to the
        // top, restores the normal tab and logs action "goTop", but only if home is already the
        // current fragment. If another fragment is current, the tab bar just keeps the
        // scroll-to-top look.
        if (index == 0 && mIsTabShowUp) {
            if (mCurrentFg is NewCarHomeFragment) {
                mIsTabShowUp = false
                (fragment as NewCarHomeFragment).goTop()
                recoveryHomeTab()
                params["action"] = "goTop"
                NewCarActionLogUtils.writeActionLog(
                    this,
                    "newcar",
                    "dilan",
                    NewCarConfigStrategy.mCateId,
                    params
                )
            } else {
                findViewById<TabLayout>(R.id.tab_layout).setShowUp()
            }
        } else {
            findViewById<TabLayout>(R.id.tab_layout).setTabs(index)
            NewCarActionLogUtils.writeActionLog(this, "newcar", "dilan", NewCarConfigStrategy.mCateId, params)
        }
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        if (mTabs.size > 0) {
            // Each fragment is added to the container lazily, on its first selection, with its
            // pageId as the tag.
            if (!fragment.isAdded) {
                ft.add(R.id.fl_home_container, fragment, pageId)
            }
            // Reselecting the current fragment returns here before commit, so no transaction runs.
            if (fragment == mCurrentFg) {
                return
            }
            ft.show(fragment)
            if (mCurrentFg != null) {
                ft.hide(mCurrentFg!!)
            }
            mCurrentFg = fragment

            // commitAllowingStateLoss keeps a switch from throwing if it happens after the
            // activity state has been saved, for example from a LiveData or network callback.
            ft.commitAllowingStateLoss()
        }
    }

    /**
     * A null bean shows the error state; any other bean goes to handleData.
     */
    override fun setTab(tabBean: NewCarMainTabResultBean?) {
        if (tabBean == null) {
            findViewById<RequestLoadingView>(R.id.newcar_loading_view).statusToError()
        }else{
            handleData(tabBean)
        }
    }

    override fun onFail(e: Throwable?) {
        findViewById<RequestLoadingView>(R.id.newcar_loading_view).statusToError()
    }

    override fun setAdData(lauchBean: LaunchResultBean?) {}
    /**
     * Clears the tab bar, marks tab 0 as selected and shows its fragment. Reached from the bus
     * event, backHome and several back-press branches.
     */
    fun switchHome() {
        findViewById<TabLayout>(R.id.tab_layout).clearTabs()
        findViewById<TabLayout>(R.id.tab_layout).setTabs(0)
        switchFg(0)
    }

    /**
     * True while tab 0 shows the scroll-to-top state. showBackup sets it; recoveryHomeTab and the
     * goTop path in switchFg clear it.
     */
    var mIsTabShowUp = false
    private fun isJumpH5(type: String?): Boolean {
        return "jumpWeb" == type
    }

    /**
     * The early returns make repeated calls with the same value do nothing, so the tab bar is
     * redrawn only when the state actually changes.
     */
    override fun showBackup(showUpIcon: Boolean) {
        if (showUpIcon) {
            if (mIsTabShowUp) {
                return
            }
            findViewById<TabLayout>(R.id.tab_layout).setShowUp()
            mIsTabShowUp = true
        } else {
            if (!mIsTabShowUp) {
                return
            }
            recoveryHomeTab()
        }
    }

    private fun recoveryHomeTab() {
        findViewById<TabLayout>(R.id.tab_layout).setTabs(0)
        mIsTabShowUp = false
    }

    override fun backHome() {
        switchHome()
    }

    /**
     * Order matters here. A scrolled home fragment first goes back to the top, then an open
     * two-level floor is closed, store, news, selection and series-list fragments fall back to
     * home, and a web fragment handles the press itself. Anything else, including home at rest,
     * the about page or no fragment at all, finishes the activity.
     */
    override fun onBackPressed() {
        if (mCurrentFg is NewCarHomeFragment && mIsTabShowUp) {
            (mCurrentFg as NewCarHomeFragment).goTop()
            recoveryHomeTab()
        } else if (mCurrentFg is NewCarHomeFragment && (mCurrentFg as NewCarHomeFragment).currentLevelState === RefreshState.TwoLevel) {
            (mCurrentFg as NewCarHomeFragment).doCloseTwoLevelFloorAct()
        } else if (mCurrentFg is NewCarStoreFragment || mCurrentFg is NewCarNewsFragment) {
            switchHome()
        } else if (mCurrentFg is NewCarWebFragment) {
            (mCurrentFg as NewCarWebFragment).isAllowBackPressed()
        } else if (mCurrentFg is NewCarSelectionFragment) {
            switchHome()
        } else if (mCurrentFg is NewCarSeriesListFragment) {
            switchHome()
        } else {
            finish()
        }
    }

    override fun onBackClick() {
        // The fragments' back buttons follow the same rules as the system back key.
        onBackPressed()
    }

    override fun doHideTabLayoutAction(ishide: Boolean) {
        if (ishide) {
            // GONE rather than INVISIBLE, so the hidden tab bar takes up no layout space.
            findViewById<TabLayout>(R.id.tab_layout).visibility = View.GONE
        } else {
            findViewById<TabLayout>(R.id.tab_layout).visibility = View.VISIBLE
        }
    }

    override fun onLoginFinished(isLogin: Boolean, userBean: LoginUserBean?, errorCode: Int) {
        // Privacy handling is switched on and the user mode is updated only when a login succeeds
        // while the privacy API still reports guest mode.
        if (isLogin && PrivacyAccessApi.isGuest()) {
            PrivacyAccessHelper.handlePrivacyAccess(true)
            PrivacyAccessApiImpl.updateUserMode(this)
        }
    }

    override fun onLogoutFinished(isSuccess: Boolean) {}
    override fun onBindPhoneFinished(isSuccess: Boolean) {}
    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration made in onCreate, so no login callbacks reach a destroyed
        // activity.
        LoginPreferenceUtils.unregisterReceiver(this, this)
    }
}
