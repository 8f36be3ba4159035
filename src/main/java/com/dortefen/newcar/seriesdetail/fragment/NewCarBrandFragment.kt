/*
 * Shows a tab's list of brand items in a recycler view. The presenter loads the items, and bus
 * events refresh them. The fragment arguments supply the tab, the product id, the protocol, the
 * info id and an initial pk id list. initView builds the adapter over a list it shares with this
 * fragment and subscribes to PkActionEvent. initData and retryListener ask the presenter to load
 * the tab, and setContentData refills the shared list in place. onFail shows a retry view after
 * one second, and onDestroy cancels both the bus subscription and any pending delayed post.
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
import com.dortefen.newcar.commonlib.hybrid.action.event.PkActionEvent
import com.dortefen.newcar.seriesdetail.adapter.SeriesBrandAdapter
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBrandItemBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBrandResultBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesPkResponseBean
import com.dortefen.newcar.seriesdetail.mvp.CarBrandContract
import com.dortefen.newcar.seriesdetail.mvp.CarBrandPresenter
import com.dortefen.rx.RxDataManager
import com.dortefen.rx.utils.RxWubaSubsriber

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class NewCarBrandFragment : CarBaseFragment<CarBrandContract.IView, CarBrandPresenter>(), CarBrandContract.IView {
    /**
     * Pk ids from the "pks" argument. They are applied to the adapter on every content load, and
     * are null when the argument is missing.
     */
    private val pkIds by lazy {
        arguments?.getSerializable("pks") as SeriesPkResponseBean?
    }

    private val mTab by lazy {
        arguments?.getSerializable("TAG") as NewCarTagTabBean.Tab?
    }

    private val mProductId by lazy {
        arguments?.getString("line_id")
    }

    private val mProtocol by lazy {
        arguments?.getString("protocol")
    }

    private val mInfoId by lazy {
        arguments?.getString("infoid")
    }

    /**
     * Shared by reference with the adapter and refilled in place, so the adapter always sees the
     * current items.
     */
    private var list: MutableList<SeriesBrandItemBean>? = null

    private var mAdapter: SeriesBrandAdapter? = null

    /**
     * Carries the delayed failure view; onDestroy clears its pending posts.
     */
    private val mHandler = Handler()

    private var mEventSubscribe: Subscription? = null

    override fun createPresenter(): CarBrandPresenter {
        return CarBrandPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.newcar_brand_fragment
    }

    override fun getViewContext(): Context? {
        return context
    }

    override fun initView() {
        val layoutManager = FastScrollLinearLayoutManager(context)
        layoutManager.setSpeedFast()
        list = mutableListOf()
        // With no context the adapter stays null, and every later use goes through ?., so those
        // calls do nothing.
        mAdapter = context?.let {
            SeriesBrandAdapter(it, list, mProductId, mProtocol, mInfoId)
        }
        requireView().findViewById<NewCarFeedRecyclerView>(R.id.rv_content).apply {
            setLayoutManager(layoutManager)
            setOnLoadMoreListener { }
            setHasFixedSize(true)
            setItemViewCacheSize(10)
            setAdapter(mAdapter)
        }
        monitorEvent()
    }

    private fun monitorEvent() {
        // Events are observed on the main thread because the handler changes the adapter and calls
        // notifyDataSetChanged.
        mEventSubscribe = RxDataManager.getBus().observeEvents(PkActionEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    it != null
                }.subscribe(object : RxWubaSubsriber<PkActionEvent?>() {
                    override fun onNext(t: PkActionEvent?) {
                        // Only a non-empty event list replaces the adapter's pk ids, and empty
                        // entries are dropped: a list of three entries where one is empty sets two
                        // ids.
                        if (t != null && t!!.data != null && t.data!!.list != null && t!!.data!!.list!!.size > 0) {
                            mAdapter?.run {
                                setPkIds(t!!.data!!.list?.filter {
                                    it.isNotEmpty()
                                })
                            }
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                })
    }

    /**
     * Nothing is requested unless both the tab and the line_id argument are present; otherwise the
     * list stays empty.
     */
    override fun initData() {
        mTab?.let {
            mProductId?.let { it1 ->
                presenter?.loadTabContent(it1, it)
            }
        }
    }

    override fun setContentData(result: SeriesBrandResultBean?) {
        // A null result, or a result with a null list, leaves the current content untouched.
        result?.run {
            list?.run {
                // Inside this run, list means the result's list, so the fragment's own list is
                // named explicitly here.
                this@NewCarBrandFragment.list?.clear()
                this@NewCarBrandFragment.list?.addAll(this)
                mAdapter?.run {
                    // The argument pk ids are set again on every load, which replaces any ids an
                    // earlier PkActionEvent applied.
                    setPkIds(this@NewCarBrandFragment.pkIds?.list)
                }
                mAdapter?.run {
                    showEmptyView(false)
                    setFeedFooter("-1")
                    notifyDataSetChanged()
                }

                // If image loading was paused, it is resumed so the pictures for the new rows
                // load.
                FrescoWubaCore.getImagePipeline().run {
                    if (isPaused) {
                        FrescoWubaCore.getImagePipeline().resume()
                    }
                }
            }
        }
    }

    override fun onFail(throwable: Throwable) {
        // The empty view appears one second after the failure; onDestroy removes this post if the
        // fragment goes away first.
        mHandler.postDelayed({
            mAdapter?.setFeedEmpty(NewCarFeedEmptyBean(R.drawable.newcar_loadingweb_nonet, R.string.newcar_feed_state_no_internet, R.string.newcar_feed_btn_retry, retryListener))
            mAdapter?.showEmptyView(true)
            mAdapter?.notifyDataSetChanged()
        }, 1000)
    }

    /**
     * Hides the empty view and requests the tab again, with the same null guards as initData.
     */
    private val retryListener = View.OnClickListener {
        mAdapter?.showEmptyView(false)
        mAdapter?.notifyDataSetChanged()
        mTab?.let {
            mProductId?.let { it1 ->
                presenter?.loadTabContent(it1, it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops bus events from reaching this fragment's adapter after destruction.
        mEventSubscribe?.unsubscribe()
        mEventSubscribe = null
        mHandler.removeCallbacksAndMessages(null)
    }


}
