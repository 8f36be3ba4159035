/*
 * Drives a paged suggestion feed for a RecyclerView. The adapter is built on creation, and each
 * page is fetched through NewCarFocusApi on an IO thread, then applied on the main thread by
 * appending items or by showing an empty page or footer state. refreshData starts again from page
 * 1 and replaces the list, while loadMoreData continues from the page number the previous response
 * returned. loadMoreData only fires once the last request has ended, which isLoadFinish tracks.
 * Separately, the adapter calls commitTag to fetch cover tag data for one row, which is written
 * into that row and redrawn; onDestroy cancels both kinds of subscription.
 */
package com.dortefen.newcar.home.presenter

import android.app.Activity
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.base.rv.bean.NewCarFeedEmptyBean
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NetUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.adapter.NewCarSuggestAdapter
import com.dortefen.newcar.home.data.bean.NewCarHomeSuggestBean
import com.dortefen.newcar.home.data.bean.SuggestCarListItem
import com.dortefen.newcar.home.data.bean.SuggestCoverData
import com.dortefen.newcar.home.data.biz.NewCarFocusApi
import com.dortefen.newcar.home.mvp.NewCarSuggestContract

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class NewCarSuggestPresenter : CarMVPPresenter<NewCarSuggestContract.IView>(),
    NewCarSuggestAdapter.LineTagListener {

    /**
     * The adapter holds this same list, so every change here must be followed by a notify call to
     * keep the adapter in step.
     */
    private val suggestList: MutableList<SuggestCarListItem> = ArrayList()
    private val focusApi: NewCarFocusApi = NewCarFocusApi()
    private var mLineTagSub: Subscription? = null
    private var fromCode: String = ""
    /**
     * "refresh" replaces the list and reports failure with a full-page empty view; any other value
     * appends and reports problems in the footer.
     */
    private var reqSource: String = "normal"
    private var mSuggestAdapter: NewCarSuggestAdapter? = null
    private var mSuggestListSub: Subscription? = null
    /**
     * Page to request next: reset to 1 on refresh, otherwise taken from the last response's
     * nextPage.
     */
    private var mPage: Int = 1
    private var recyclerView: RecyclerView? = null
    /**
     * Gates loadMoreData: false while a feed request is in flight, true once it ends in success,
     * failure or the offline check, so scroll-triggered loads don't stack up.
     */
    private var isLoadFinish = false
    private var hasNext = true

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Keeps the same adapter across repeated onCreate calls; if the view has no context the
        // adapter stays null and every later adapter call is a no-op.
        if (mSuggestAdapter == null) {
            val context = this.mvpView?.viewContext
            this.mSuggestAdapter = if (context != null)NewCarSuggestAdapter(context, this.suggestList) else null
            mSuggestAdapter?.listener = this
        }
        recyclerView = this.mvpView?.setAdapter(mSuggestAdapter)
    }

    fun refreshData(source: String, fromCode: String) {
        this.reqSource = source
        this.fromCode = fromCode
        // Offline: no request is made; a refresh shows the no-network empty page (state 1), while
        // a load-more shows the message in the footer.
        if (!NetUtils.isConnect(contextEx)) {
            if ("refresh" == reqSource) {
                mSuggestAdapter?.setFeedEmpty(getEmptyBean(1))
                mSuggestAdapter?.showEmptyView(true)
                mSuggestAdapter?.notifyDataSetChanged()
            } else {
                mSuggestAdapter?.setFeedFooter(
                    contextEx.getString(
                        R.string.newcar_feed_footer_no_internet
                    )
                )
                mSuggestAdapter?.notifyFooterChanged()
            }
            // Marked finished so a later loadMoreData can try again.
            isLoadFinish = true
            return
        }
        requestFeed()
    }

    private fun requestFeed() {
        isLoadFinish = false
        if ("refresh" == reqSource) {
            mPage = 1
        }
        // Cancels any in-flight page request so an older response cannot append after a newer
        // request starts.
        mSuggestListSub?.unsubscribe()
        val observable = focusApi.requestSuggestListData(this.fromCode, mPage.toString())
            ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
        mSuggestListSub = observable?.subscribe(Action1 { bean ->
            if (bean == null) {
                requestFail(Throwable(""))
            } else {
                requestSuccess(bean)
            }
        }, Action1 { throwable -> requestFail(throwable) })
    }

    fun loadMoreData() {
        if (isLoadFinish) {
            if (isActivityFinishing()) {
                return
            }
            mSuggestAdapter?.setFeedFooter(null)
            mSuggestAdapter?.notifyFooterChanged()
            // Load-more always appends, even if the previous call was a refresh.
            reqSource = "normal"
            if (hasNext) {
                requestFeed()
            }
        }
    }


    private fun requestLineTag(coverPos: Int, from: String, line: String) {
        val observable = focusApi.requestLineTagStatus(from, line)
            ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
        // Kept so onDestroy can cancel the most recent tag request.
        this.mLineTagSub = observable?.subscribe(Action1<SuggestCoverData?> { bean ->
            if (bean == null) {
                requestTagFail(Throwable(""))
            } else {
                requestTagSuccess(bean, coverPos)
            }
        }, Action1 { throwable -> requestTagFail(throwable) })
    }

    /**
     * Tag request failures leave the row unchanged.
     */
    private fun requestTagFail(throwable: Throwable) {
    }

    private fun requestTagSuccess(bean: SuggestCoverData, coverPos: Int) {
        if (bean.isCover) {
            val coverItem = this.suggestList
            // Applies only when coverPos indexes into suggestList and the response carries at
            // least one tag; e.g. coverPos 5 with 3 items listed is dropped.
            coverItem.takeIf { it?.size ?: 0 > coverPos && coverPos >= 0 }
                ?.takeIf { bean?.tagList?.size ?: 0 > 0 }?.apply {
                    coverItem[coverPos].cover = bean
                    mSuggestAdapter?.notifyItemChanged(coverPos)
                }
        }
    }

    private fun requestSuccess(bean: NewCarHomeSuggestBean) {
        // Results arriving after the screen has started finishing are dropped without touching the
        // adapter.
        if (isActivityFinishing()) {
            return
        }
        // Empty page: the footer says there is no data; the whole list is redrawn only when
        // nothing is listed yet.
        if (bean.carList.isNullOrEmpty()) {
            mSuggestAdapter?.setFeedFooter(
                contextEx.getString(
                    R.string.newcar_feed_state_no_data
                )
            )

            if (this.suggestList.size == 0) {
                mSuggestAdapter?.notifyDataSetChanged()
            } else {
                mSuggestAdapter?.notifyFooterChanged()
            }
        } else {
            val items: List<SuggestCarListItem>? = bean.carList
            items?.takeIf { it.size > 0 } ?: return
            // The first page forces two columns when the layout is a staggered grid.
            if (mPage == 1) {
                val layoutManager = recyclerView?.layoutManager
                if (layoutManager is StaggeredGridLayoutManager) {
                    layoutManager.spanCount = 2
                }
            }
            mSuggestAdapter?.showEmptyView(false)
            if ("refresh" == reqSource) {
                this.suggestList.clear()
            }
            // Index where the new items start; e.g. with 30 listed and 20 new this gives
            // notifyItemRangeInserted(30, 20).
            val startPostion: Int = this.suggestList.size
            this.suggestList.addAll(items)
            // A first page shorter than 30 items gets the no-data footer at once.
            if (mPage == 1 && items.size < 30) {
                mSuggestAdapter?.setFeedFooter(
                    contextEx.getString(
                        R.string.newcar_feed_state_no_data
                    )
                )
            }
            if (startPostion == 0) {
                mSuggestAdapter?.notifyDataSetChanged()
            } else {
                mSuggestAdapter?.notifyItemRangeInserted(startPostion, items.size)
            }
            isLoadFinish = true
            // The next page number comes from the server, not from incrementing mPage.
            mPage = bean.nextPage
        }
    }



    private fun requestFail(throwable: Throwable?) {
        if (isActivityFinishing()) {
            return
        }
        isLoadFinish = true
        // A failed refresh replaces the list area with the server-error empty page (state 3); a
        // failed load-more asks the user in the footer to pull up again.
        if ("refresh" == reqSource) {
            mSuggestAdapter?.setFeedEmpty(getEmptyBean(3))
            mSuggestAdapter?.showEmptyView(true)
            mSuggestAdapter?.notifyDataSetChanged()
        } else {
            mSuggestAdapter?.setFeedFooter(
                contextEx.getString(
                    R.string.newcar_feed_footer_pull_up_refresh
                )
            )
            mSuggestAdapter?.notifyFooterChanged()

        }
        isLoadFinish = true
    }

    /**
     * Casts contextEx to Activity, so it throws ClassCastException for any other Context type.
     */
    private fun isActivityFinishing(): Boolean {
        return (contextEx as Activity).isFinishing
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        mSuggestListSub?.unsubscribe()
        mLineTagSub?.unsubscribe()
    }

    // 1: no network, 2: no data, 3: server error
    private fun getEmptyBean(state: Int): NewCarFeedEmptyBean {
        // All three states share the same image, retry label and listener; any other value falls
        // back to the no-argument constructor.
        when (state) {
            1 -> return NewCarFeedEmptyBean(
                R.drawable.newcar_loadingweb_nonet,
                R.string.newcar_feed_state_no_internet,
                R.string.newcar_feed_btn_retry,
                retryListener
            )
            2 -> return NewCarFeedEmptyBean(
                R.drawable.newcar_loadingweb_nonet,
                R.string.newcar_feed_state_no_data,
                R.string.newcar_feed_btn_retry,
                retryListener
            )
            3 -> return NewCarFeedEmptyBean(
                R.drawable.newcar_loadingweb_nonet,
                R.string.newcar_feed_state_server_exception,
                R.string.newcar_feed_btn_retry,
                retryListener
            )
            else -> return NewCarFeedEmptyBean()
        }
    }

    /**
     * Retry hides the empty view, redraws, then reloads from page 1 as a refresh with the last
     * fromCode.
     */
    private val retryListener = View.OnClickListener {
        mSuggestAdapter?.showEmptyView(false)
        mSuggestAdapter?.notifyDataSetChanged()
        refreshData("refresh", fromCode)
    }

    /**
     * Sends the global from code from NewCarConfigStrategy when it is set, otherwise a fixed
     * fallback, along with the adapter position the result is written back to.
     */
    override fun commitTag(position: Int, lineId: String) {
        val from = NewCarConfigStrategy.mFromCode
        requestLineTag(position, from ?: "58tc.001106", lineId)
    }


}
