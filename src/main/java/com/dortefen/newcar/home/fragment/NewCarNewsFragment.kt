/*
 * Runs a news page made of a search title bar, a banner carousel and a row of sliding tabs, where
 * each tab shows a feed fragment inside a pager. initView lays out the title and wires the back
 * button, the retry action and the search view. initData then asks the presenter to load data for
 * fromCode, and the presenter answers through onRequestSuccess or onRequestFail. On success the
 * loading view returns to normal and the top bar, banner and tabs are filled in. The tabs kept in
 * mLoadedTabs feed the page-change log, and goTop and visibility changes are passed to every feed
 * page through the pager adapter.
 */
package com.dortefen.newcar.home.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dortefen.newcar.base.logger.LOGGER
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.DeviceInfoUtils
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.widget.NoScrollViewPager
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.base.widget.slidetab.NewCarTagTabBean
import com.dortefen.newcar.base.widget.slidetab.OnTabSelectListener
import com.dortefen.newcar.base.widget.slidetab.SlidingTabLayout
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerBean
import com.dortefen.newcar.commonlib.feed.NewCarFeedFragment
import com.dortefen.newcar.commonlib.widget.NewCarNewsBanner
import com.dortefen.newcar.home.NewCarHomeFragment
import com.dortefen.newcar.home.NewCarHomeSearchPresenter
import com.dortefen.newcar.home.data.bean.NewCarHomeNewsBean
import com.dortefen.newcar.home.data.bean.NewCarHomeTopBarBean
import com.dortefen.newcar.home.mvp.NewCarNewsContract
import com.dortefen.newcar.home.presenter.NewCarNewsPresenter
import com.dortefen.newcar.home.widget.HomeAdBean
import com.dortefen.newcar.home.widget.flipper.NewCarHomeSearchScrollView
import com.dortefen.newcar.store.utils.dpToPx
import kotlin.LazyThreadSafetyMode

/**
 * This fragment is also the pager's page listener, the tab bar's select listener and the scroll
 * listener handed to each child feed fragment.
 */
class NewCarNewsFragment : NewCarHomeBaseFragment<ICarViewContract, NewCarNewsPresenter>(),
    ViewPager.OnPageChangeListener,
    OnTabSelectListener,
    NewCarFeedFragment.OnRecycleViewScrollListener,
    NewCarNewsContract.IView {

    /**
     * Set by the host; when it is null, the back button click does nothing.
     */
    var mBackListener: NewCarHomeFragment.OnBackClickListener? = null
    /**
     * Holds the tabs from the last successful load and stays null until then; onPageSelected reads
     * a tab's tid from it by position.
     */
    private var mLoadedTabs: ArrayList<NewCarTagTabBean.Tab>? = null
    /**
     * Reads the "tags" argument; it is null when the argument is missing or is not a
     * NewCarTagTabBean.
     */
    private val mTags: NewCarTagTabBean? by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getSerializable("tags") as? NewCarTagTabBean
    }

    // Arguments are only available after construction, so read them on first use
    private val fromCode: String by lazy(LazyThreadSafetyMode.NONE) { arguments?.getString("fromCode") ?: "" }

    /**
     * Built on first use, in initView; the key passed here is the same page key used by this
     * fragment's action logs.
     */
    private val mNewsSearchPresenter: NewCarHomeSearchPresenter by lazy(LazyThreadSafetyMode.NONE) {
        NewCarHomeSearchPresenter(this, "newcar-information")
    }

    override fun createPresenter(): NewCarNewsPresenter {
        return NewCarNewsPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.newcar_home_news_layout
    }

    override fun getViewContext(): Context? {
        return context
    }

    override fun initView() {
        // The status bar height becomes the title's top padding so the title sits below the status
        // bar; when the utility reports zero or less, 50 px is used instead.
        var height = DeviceInfoUtils.getStatusHeight(context)
        if (height <= 0) height = 50
        requireView().findViewById<FrameLayout>(R.id.newcar_news_title).setPadding(0, height, 0, 0)
        requireView().findViewById<NewCarHomeSearchScrollView>(R.id.newsListSearch).visibility = View.VISIBLE

        requireView().findViewById<ImageButton>(R.id.newcar_title_left_btn).setOnClickListener {
            mBackListener?.onBackClick()
        }

        // The loading view's retry action calls initData again, which puts the view back into its
        // loading state and reissues the request.
        try {
            if (view?.findViewById<RequestLoadingView>(R.id.newcar_loading_view) != null) {
                view?.findViewById<RequestLoadingView>(R.id.newcar_loading_view)?.setErrorListener("重新加载") {
                    initData()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mNewsSearchPresenter.initSearchView(
            requireView().findViewById(R.id.newsListSearch),
            null,
            requireView().findViewById(R.id.listTopIcons),
            null,
            null
        )
    }

    /**
     * The view goes into its loading state before the presenter is called, so a retry from the
     * error state also shows loading.
     */
    override fun initData() {
        try {
            if (view?.findViewById<RequestLoadingView>(R.id.newcar_loading_view) != null) {
                view?.findViewById<RequestLoadingView>(R.id.newcar_loading_view)?.statusToLoading()
            }
            presenter?.loadNewsData(fromCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The loading view returns to normal before any section is filled. Null data leaves every
     * section unchanged, and a null tag list leaves the pager without pages.
     */
    override fun onRequestSuccess(data: NewCarHomeNewsBean?) {
        try {
            if (view?.findViewById<RequestLoadingView>(R.id.newcar_loading_view) != null) {
                view?.findViewById<RequestLoadingView>(R.id.newcar_loading_view)?.statusToNormal()
            }
            data?.run {
                setTitleCtrl(data.topBarInfo)
                setBannerCtrl(data.focusArr)
                data.tagArr?.tabs?.let { tabs ->
                    setTabCtrl(tabs)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null top bar keeps whatever the search presenter last showed.
     */
    private fun setTitleCtrl(topBarInfo: NewCarHomeTopBarBean?) {
        if (topBarInfo != null) {
            mNewsSearchPresenter.updateTopBarData(topBarInfo, requireView().findViewById(R.id.llSearchContainer))
        }
    }

    override fun showBackUp() {

    }

    /**
     * The error state's retry action, wired in initView, leads back to initData.
     */
    override fun onRequestFail(msg: String) {
        try {
            if (view?.findViewById<RequestLoadingView>(R.id.newcar_loading_view) != null) {
                view?.findViewById<RequestLoadingView>(R.id.newcar_loading_view)?.statusToError()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setBannerCtrl(focusArr: NewCarHomeBannerBean?) {
        // The banner block is hidden when the list is null or empty.
        if ((focusArr?.list?.size ?: 0) <= 0) {
            requireView().findViewById<LinearLayout>(R.id.ll_news_banner).visibility = View.GONE
            return
        }
        focusArr?.let { banner ->
            if (context != null) {
                // The banner width is the screen width minus 40dp, and each item's height keeps
                // its own aspect ratio. For example, with a 1080 px screen and 40dp = 120 px, an
                // item sized 750x300 gets width 960 and height 300 / 750 * 960 = 384.
                val width = ScreenUtils.getScreenWidth(context) - 40f.dpToPx().toInt()
                banner.list?.mapIndexed { index, it ->
                    val homeAd = HomeAdBean(
                        index,
                        it.adType,
                        width,
                        it.height.toDouble() / it.width.toDouble() * width,
                        it.pic,
                        it.video,
                        it.playEndFloat?.title,
                        it.playEndFloat?.btn?.text,
                        it.isAd
                    )
                    // Each banner entry pairs the item's click action with its end-float button
                    // action, which is an empty string when missing, and with the ad bean built
                    // above.
                    NewCarNewsBanner.NewsAdBean(
                        it.action,
                        it.playEndFloat?.btn?.action ?: "",
                        homeAd
                    )
                }?.let { list ->
                    requireView().findViewById<NewCarNewsBanner>(R.id.news_banner).initData(list)
                    // Items are loaded before auto scroll starts, so scrolling runs over the new
                    // list. If context is null, nothing is loaded and the banner block stays
                    // visible.
                    requireView().findViewById<NewCarNewsBanner>(R.id.news_banner).startAutoScroll()
                }
            }
            return
        }
    }

    private fun setTabCtrl(tabs: ArrayList<NewCarTagTabBean.Tab>) {
        // The tabs are stored first so that onPageSelected can look up a tid for any page shown
        // from now on.
        mLoadedTabs = tabs
        requireView().findViewById<SlidingTabLayout>(R.id.news_tab).setOnTabSelectListener(this)
        requireView().findViewById<SlidingTabLayout>(R.id.news_tab).setIndicatorStyle(SlidingTabLayout.STYLE_NORMAL)
        val fragments = ArrayList<Fragment>()
        for (item in tabs) {
            // Each feed gets this fragment as its scroll listener.
            val fragment = NewCarFeedFragment().apply {
                listener = this@NewCarNewsFragment
            }
            val bundle = Bundle()
            // The child reads its tab from the "TAG" argument.
            bundle.putSerializable("TAG", item)
            fragment.arguments = bundle
            try {
                if (!fragment.isAdded) {
                    fragments.add(fragment)
                }
            } catch (ex: Exception) {

            }
        }
        requireView().findViewById<NoScrollViewPager>(R.id.news_viewpager).apply {
            // Setting the limit to the tab count keeps every feed page alive rather than
            // recreating it after it is swiped away. ViewPager treats a limit below 1 as 1.
            offscreenPageLimit = tabs.size
            this.addOnPageChangeListener(this@NewCarNewsFragment)
        }
        // Tabs and fragments are matched by index, one feed per tab.
        requireView().findViewById<SlidingTabLayout>(R.id.news_tab).setViewPager(
            requireView().findViewById(R.id.news_viewpager),
            tabs,
            activity,
            fragments
        )
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Logs the selected position and its tid, then tells the selected feed it became current. For
     * example, position 3 with only 2 loaded tabs logs tid 1.
     */
    override fun onPageSelected(position: Int) {
        val extMap = hashMapOf<String, Any>()
        extMap["pos"] = position
        // The tid comes from the tab list loaded in onRequestSuccess, and falls back to 1 when
        // no tab exists at this position.
        val tid = mLoadedTabs?.getOrNull(position)?.tid ?: 1
        extMap["tid"] = tid
        NewCarActionLogUtils.writeActionLog(
            context,
            "newcar-information",
            "ArticlePage",
            NewCarConfigStrategy.mCateId,
            extMap
        )
        ((requireView().findViewById<NoScrollViewPager>(R.id.news_viewpager).adapter) as? SlidingTabLayout.InnerPagerAdapter)?.getItem(position)?.run {
            (this as? NewCarFeedFragment)?.changTab()
        }
    }

    /**
     * Visits every page and passes true only for the pager's current item. Before any tabs load,
     * the adapter cast throws, and that error is logged rather than raised.
     */
    override fun goTop(isCurrent: Boolean) {
        try {
            view?.findViewById<NoScrollViewPager>(R.id.news_viewpager)?.let { viewPager ->
                for (index in 0 until (viewPager.adapter as SlidingTabLayout.InnerPagerAdapter).count) {
                    (viewPager.adapter as SlidingTabLayout.InnerPagerAdapter).getItem(index)?.run {
                        (this as NewCarFeedFragment).goTop(viewPager.currentItem == index)
                    }
                }
            }
        } catch (e: Throwable) {
            LOGGER.e(e)
        }
    }

    /**
     * A tab click moves the pager, and the pager in turn calls onPageSelected for the new page.
     */
    override fun onTabSelect(position: Int) {
        requireView().findViewById<NoScrollViewPager>(R.id.news_viewpager).currentItem = position
    }

    override fun onTabReselect(position: Int) {
    }

    override fun onResume() {
        super.onResume()
        // Logs a page show each time the fragment resumes.
        NewCarActionLogUtils.writeActionLog(context, "newcar-information", "show", NewCarConfigStrategy.mCateId)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Showing or hiding a fragment does not call onResume, so the show log is also written
            // here whenever the fragment becomes visible.
            NewCarActionLogUtils.writeActionLog(context, "newcar-information", "show", NewCarConfigStrategy.mCateId)
        }
        try {
            // Passes the new hidden state to every feed page, and any cast failure is logged.
            view?.findViewById<NoScrollViewPager>(R.id.news_viewpager)?.let { viewPager ->
                for (index in 0 until (viewPager.adapter as SlidingTabLayout.InnerPagerAdapter).count) {
                    ((viewPager.adapter) as? SlidingTabLayout.InnerPagerAdapter)?.getItem(index)?.run {
                        (this as? NewCarFeedFragment)?.onHiddenChanged(hidden)
                    }
                }
            }
        } catch (e: Throwable) {
            LOGGER.e(e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
