/*
 * Shows a tab's list of same-level series in a recycler view, loaded by a presenter from the tab
 * and line_id fragment arguments. The adapter is built over mList. setContentData clears and
 * refills mList in place, so the adapter sees the new items. onFail shows a no-internet view with
 * a retry button after one second, and the retry listener reloads the same tab. onDestroy removes
 * any pending delayed post.
 */
package com.dortefen.newcar.seriesdetail.fragment

import android.content.Context
import android.os.Handler
import android.view.View

import com.dortefen.newcar.base.mvp.CarBaseFragment
import com.dortefen.newcar.base.rv.bean.NewCarFeedEmptyBean
import com.dortefen.newcar.base.utils.picture.FrescoWubaCore
import com.dortefen.newcar.base.widget.FastScrollLinearLayoutManager
import com.dortefen.newcar.base.widget.NewCarFeedRecyclerView
import com.dortefen.newcar.base.widget.slidetab.NewCarTagTabBean
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.adapter.SeriesSameLevelAdapter
import com.dortefen.newcar.seriesdetail.data.bean.SeriesSameLevelBean
import com.dortefen.newcar.seriesdetail.mvp.CarSameLevelContract
import com.dortefen.newcar.seriesdetail.mvp.CarSameLevelPresenter

class NewCarSameLevelFragment : CarBaseFragment<CarSameLevelContract.IView, CarSameLevelPresenter>(), CarSameLevelContract.IView {

    private var mAdapter: SeriesSameLevelAdapter? = null

    /**
     * Owned by the fragment and shared with the adapter; it is never reassigned, only cleared and
     * refilled.
     */
    private val mList = ArrayList<SeriesSameLevelBean>()

    private val mHandler = Handler()

    private val mTab by lazy {
        arguments?.getSerializable("TAG") as NewCarTagTabBean.Tab?
    }

    private val mLineID by lazy {
        arguments?.getString("line_id")
    }

    override fun createPresenter(): CarSameLevelPresenter {
        return CarSameLevelPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.new_car_fragment_same_level
    }

    override fun getViewContext(): Context? {
        return context
    }

    override fun initView() {
        // With no context there is no adapter, and later ?. calls then do nothing.
        mAdapter = context?.let {
            SeriesSameLevelAdapter(it, mList)
        }

        val layoutManager = FastScrollLinearLayoutManager(context)
        layoutManager.setSpeedFast()
        requireView().findViewById<NewCarFeedRecyclerView>(R.id.rv_same_leve).apply {
            setLayoutManager(layoutManager)
            setOnLoadMoreListener { }
            setHasFixedSize(true)
            setItemViewCacheSize(10)
            setAdapter(mAdapter)
        }
    }

    /**
     * A load is requested only when both the tab and the line_id argument exist.
     */
    override fun initData() {
        mTab?.let {
            mLineID?.let { it1 ->
                presenter?.loadTabContent(it1, it)
            }
        }

    }

    /**
     * Null data keeps the current content. An empty list clears the rows but still sets the
     * footer.
     */
    override fun setContentData(data: MutableList<SeriesSameLevelBean>?) {
        data?.run {
            mList.clear()
            mList.addAll(this)
            mAdapter?.run {
                showEmptyView(false)
                // The footer below the items shows the no-data text.
                setFeedFooter(resources.getString(R.string.newcar_feed_state_no_data))
                notifyDataSetChanged()
            }
            // Resumes a paused image pipeline so the pictures for the refilled rows load.
            FrescoWubaCore.getImagePipeline().run {
                if (isPaused) {
                    FrescoWubaCore.getImagePipeline().resume()
                }
            }
        }
    }

    override fun onFail(throwable: Throwable) {
        // The failure view is shown after a one second delay and reuses retryListener for its
        // button.
        mHandler.postDelayed({
            mAdapter?.setFeedEmpty(NewCarFeedEmptyBean(R.drawable.newcar_loadingweb_nonet, R.string.newcar_feed_state_no_internet, R.string.newcar_feed_btn_retry, retryListener))
            mAdapter?.showEmptyView(true)
            mAdapter?.notifyDataSetChanged()
        }, 1000)
    }

    override fun onDestroy() {
        // Pending failure posts are removed so they cannot change the adapter after the fragment
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Hides the empty view and requests the tab again, with the same guards as initData.
     */
    private val retryListener = View.OnClickListener {
        mAdapter?.showEmptyView(false)
        mAdapter?.notifyDataSetChanged()
        mTab?.let {
            mLineID?.let { it1 ->
                presenter?.loadTabContent(it1, it)
            }
        }
    }
}
