/*
 * Backs a RecyclerView feed: each bean's type string picks a view type, and a view holder is
 * created for it, with tab id or type passed in at creation. Each view-type lookup can also write
 * a "listshow" log entry. Like clicks from holders or from the detail page flip the item's like
 * state in place, call the like API and publish the new state on the shared LiveData. The init
 * observer applies states published elsewhere without calling the API. mTab must be set before
 * holders are created, since its tid and type are read only at that time.
 */
package com.dortefen.newcar.commonlib.feed.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.dortefen.newcar.base.logger.LOGGER
import com.dortefen.newcar.base.rv.NewCarBaseRVAdapter
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.rv.bean.NewCarFeedEmptyBean
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.widget.slidetab.NewCarTagTabBean
import com.dortefen.newcar.commonlib.LikeActionGlobalLiveData
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarDetailContentModel
import com.dortefen.newcar.commonlib.feed.adapter.vh.NewCarFeedADVH
import com.dortefen.newcar.commonlib.feed.adapter.vh.NewCarFeedDoc1VH
import com.dortefen.newcar.commonlib.feed.adapter.vh.NewCarFeedDoc3VH
import com.dortefen.newcar.commonlib.feed.adapter.vh.NewCarFeedHotArrVH
import com.dortefen.newcar.commonlib.feed.adapter.vh.NewCarFeedSlideVH
import com.dortefen.newcar.commonlib.feed.adapter.vh.NewCarFeedTabADVH
import com.dortefen.newcar.commonlib.feed.adapter.vh.NewCarFeedVideoVH
import com.dortefen.newcar.commonlib.feed.adapter.vh.NewCarOwnerCommentVH
import com.dortefen.newcar.commonlib.feed.adapter.vh.NewCarStaggerADVH
import com.dortefen.newcar.commonlib.feed.adapter.vh.NewCarStaggerDoc1VH
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedItemBaseBean
import com.dortefen.newcar.commonlib.repository.ArticleRepository
import com.dortefen.rx.utils.RxUtils
import org.json.JSONObject
import rx.functions.Action1

/**
 * 新车 Feed 流列表
 */
class NewCarFeedAdapter(
    private val context: Context,
    private val mHomeFeedList: List<NewCarHomeFeedItemBaseBean>?,
    private val owner: LifecycleOwner,
) : NewCarBaseRVAdapter<NewCarHomeFeedItemBaseBean, Unit, String, NewCarFeedEmptyBean>(context),
    OnLikeButtonClickListener {

    /**
     * Read when holders are created and when logging. When it is null, holders get tid 0 and type
     * "", and the log gets tid -1.
     */
    var mTab: NewCarTagTabBean.Tab? = null

    /**
     * Created on the first like request and then reused.
     */
    private var mArticleRepository: ArticleRepository? = null

    //观察 Feed 流、图文详情页喜欢状态，同步更新 Feed 流喜欢状态
    init {
        // The observer is bound to the owner's lifecycle. Matching items are toggled with
        // needRequestApi false, so nothing is sent to the server and nothing is published again.
        // When this adapter publishes a state itself, its item has already been flipped, so isLike
        // already matches and no second toggle happens.
        LikeActionGlobalLiveData.getInstance().liveData.observe(owner,
            { newCarDetailContentModel ->
                mHomeFeedList?.also {
                    newCarDetailContentModel?.let { detailModel ->
                        it.forEachIndexed { index, newCarHomeFeedItemBaseBean ->
                            if (newCarHomeFeedItemBaseBean.infoId.equals(detailModel.infoId)
                                && newCarHomeFeedItemBaseBean.isLike != detailModel.isLike
                            ) {
                                updateLikeStatus(index, false)
                            }
                        }
                    }
                }
            })
    }

    //用户曝光日志打点位置
    private var shownItemIndex = -1

    override fun getFeedItemCount(): Int {
        // A null list counts as an empty feed.
        return mHomeFeedList?.size ?: 0
    }

    override fun getFeedItem(position: Int): NewCarHomeFeedItemBaseBean? {
        return mHomeFeedList?.get(position)
    }

    override fun getFeedItemViewType(position: Int): Int {
        // Called on every view-type lookup, but dispatchShowLog lets through only positions beyond
        // the highest one logged so far.
        dispatchShowLog(position, mHomeFeedList?.get(position))
        return when (mHomeFeedList?.get(position)?.type) {
            "doc1" -> {
                TYPE_DOC1
            }

            "doc3" -> {
                TYPE_DOC3
            }

            "ad" -> {
                TYPE_AD
            }

            "hotArr" -> {
                TYPE_HOTARR
            }

            "video" -> {
                TYPE_VIDEO
            }

            "comment" -> {
                TYPE_COMMENT
            }

            "poster" -> {
                TYPE_POSTER
            }

            "tabAd" -> {
                TYPE_TAB_AD
            }

            "slide" -> {
                TYPE_SLIDE
            }

            else -> {
                // An unknown type, or a null list or type, gives 0, which getViewHolder turns into
                // the base empty holder.
                0
            }
        }
    }

    override fun getViewHolder(parent: ViewGroup?, viewType: Int): NewCarBaseVH<*>? {
        return when (viewType) {
            TYPE_DOC1 -> {
                //feed 类型的Tab展示瀑布流样式的VH，其他Tab保持不变
                parent?.let {
                    // Only a tab whose type is exactly "feed" gets the staggered layout; a null
                    // mTab gives the plain single-image holder.
                    if ("feed" == mTab?.type) {
                        getStaggerDoc1VH(it)
                    } else {
                        getDoc1VH(it)
                    }
                }
            }

            TYPE_DOC3 -> {
                parent?.let {
                    getDoc3VH(it)
                }
            }

            TYPE_AD -> {
                parent?.let {
                    getADVH(it)
                }
            }

            TYPE_HOTARR -> {
                parent?.let {
                    getHotArrVH(it)
                }
            }

            TYPE_VIDEO -> {
                // Unlike the other branches, this one requires a non-null parent and passes the
                // adapter itself as the like listener.
                NewCarFeedVideoVH(parent!!.context, parent, mTab?.tid ?: 0, this)
            }

            TYPE_COMMENT -> {
                parent?.let {
                    getCommentVH(it)
                }
            }

            TYPE_POSTER -> {
                parent?.let {
                    getPosterVH(it)
                }
            }

            TYPE_TAB_AD -> {
                parent?.let {
                    getTabADVH(it)
                }
            }

            TYPE_SLIDE -> {
                parent?.let {
                    getSlideVH(it)
                }
            }

            else -> {
                // Covers 0 and any id not listed in the companion object.
                getEmptyViewHolder(parent)
            }
        }
    }

    /**
     * 首页轮播图(Banner)
     */
    private fun getSlideVH(parent: ViewGroup): NewCarFeedSlideVH {
        //inflate() 方法的第三个参数是 attachToRoot，表示是否将新创建的视图添加到指定的根视图中。
        //如果设置为 true，则表示将新创建的视图添加到指定的根视图中；如果设置为 false，则表示不会将新创建的视图添加到指定的根视图中。
        //而 ViewHolder 的 itemView 属性通常会被设置为 false，因为 RecyclerView 的 Adapter 会在需要展示数据时，
        //将 ViewHolder 的 itemView 添加到 RecyclerView 中正确的位置。
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.newcar_home_title_banner, parent, false)
        return NewCarFeedSlideVH(view)
    }

    /**
     * 海报
     */
    private fun getPosterVH(parent: ViewGroup): NewCarStaggerADVH {
        // Posters reuse the staggered ad layout and holder.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.newcar_home_stagger_ad_item, parent, false)
        return NewCarStaggerADVH(view)
    }

    /**
     * 瀑布流样式单图文Feed
     */
    private fun getStaggerDoc1VH(parent: ViewGroup): NewCarStaggerDoc1VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.newcar_home_stagger_doc1_item, parent, false)
        return NewCarStaggerDoc1VH(view, mTab?.tid ?: 0, this)
    }

    /**
     * 车主帖子
     */
    private fun getCommentVH(parent: ViewGroup): NewCarOwnerCommentVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.newcar_feed_owner_comment, parent, false)
        return NewCarOwnerCommentVH(view)
    }

    /**
     * 单图文feed
     */
    private fun getDoc1VH(parent: ViewGroup): NewCarFeedDoc1VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.newcar_home_feed_doc1_item, parent, false)
        return NewCarFeedDoc1VH(view, mTab?.tid ?: 0, this)
    }

    /**
     * 多图文feed
     */
    private fun getDoc3VH(parent: ViewGroup): NewCarFeedDoc3VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.newcar_home_feed_doc3_item, parent, false)
        return NewCarFeedDoc3VH(view, mTab?.tid ?: 0, this)
    }

    /**
     * 外链 Feed 文资
     */
    private fun getADVH(parent: ViewGroup): NewCarFeedADVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.newcar_news_feed_ad_item, parent, false)
        // Ad and hot-sale holders get only the tab id and no like listener.
        return NewCarFeedADVH(view, mTab?.tid ?: 0)
    }

    /**
     * 热卖
     */
    private fun getHotArrVH(parent: ViewGroup): NewCarFeedHotArrVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.newcar_home_feed_hotarr_item, parent, false)
        return NewCarFeedHotArrVH(view, mTab?.tid ?: 0)
    }

    /**
     * feed流AD
     */
    private fun getTabADVH(parent: ViewGroup): NewCarFeedTabADVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.newcar_home_feed_tab_ad, parent, false)
        // This holder takes the tab type rather than the tid, and "" when there is no tab.
        return NewCarFeedTabADVH(view, mTab?.type ?: "")
    }

    private fun dispatchShowLog(position: Int, bean: NewCarHomeFeedItemBaseBean?) {
        // Only positions strictly above every earlier one are logged. For example, after positions
        // 0 to 5 are logged, scrolling back to 3 logs nothing. This class never resets the marker,
        // so a reload logs nothing new until the list passes 5 again.
        if (shownItemIndex >= position) {
            return
        }
        shownItemIndex = position

        // The page name is "newcar" only when tid is 1; every other case, including no tab, uses
        // "newcar-information".
        NewCarActionLogUtils.writeActionLog(
            context,
            if (mTab?.tid == 1) "newcar" else "newcar-information",
            "listshow",
            NewCarConfigStrategy.mCateId, hashMapOf(
                Pair("pos", shownItemIndex),
                Pair("type", bean?.type ?: ""),
                Pair("tid", mTab?.tid ?: -1)
            )
        )
    }

    /**
     * 用于给图文详情界面通知列表，点击了点赞按钮
     */
    fun onArticleDetailLikeButtonClicked(position: Int) {
        // Goes through the same path as a click in the list, so the API is called and the change
        // is published.
        onLikeButtonClick(position)
    }

    override fun onLikeButtonClick(position: Int) {
        // true marks a click by the user: the server is told and the change is published to other
        // screens.
        updateLikeStatus(position, true)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateLikeStatus(position: Int, needRequestApi: Boolean) {
        mHomeFeedList?.apply {
            // An empty list or an out-of-range position is silently ignored.
            if (isNotEmpty() && size > position) {
                val item = mHomeFeedList[position]
                if (needRequestApi) {
                    // The request is built before the toggle below, so it carries the isLike value
                    // from before this click.
                    requestLikeApi(item)
                }

                // Only 0 counts as not liked; any other value becomes 0.
                item.isLike = if (item.isLike == 0) 1 else 0

                try {
                    if (item.isLike == 0) {
                        if (!item.likeNum.isNullOrEmpty()) {
                            // likeNum is parsed as an Int. For example, "12" becomes "11" on
                            // unlike and "13" on like. On unlike, null or "" becomes "0". Text
                            // that is not a number throws here, which skips the JSON rewrite and
                            // the broadcast.
                            item.likeNum = ((item.likeNum?.toInt() ?: 1) - 1).toString()
                        } else {
                            item.likeNum = "0"
                        }
                    } else {
                        item.likeNum = ((item.likeNum?.toInt() ?: 1) + 1).toString()
                    }

                    item.action?.also {
                        // action holds a JSON string. Only "isLike" and "likeNum" keys already
                        // present under content.params are overwritten, and the string is
                        // re-serialized only when that params object exists. Invalid JSON throws
                        // and is caught below.
                        val action = JSONObject(it)
                        if (action.has("content")) {
                            val content = action.optJSONObject("content")
                            content?.also { content ->
                                if (content.has("params")) {
                                    val params = content.optJSONObject("params")
                                    params?.also { params ->
                                        if (params.has("isLike")) {
                                            params.put("isLike", item.isLike)
                                        }

                                        if (params.has("likeNum")) {
                                            params.put("likeNum", item.likeNum)
                                        }
                                        item.action = action.toString()
                                    }
                                }
                            }
                        }
                    }

                    if (needRequestApi) {
                        // Other observers of the shared LiveData, such as the detail page, sync
                        // from this model.
                        val newCarDetailContentModel = NewCarDetailContentModel()
                        newCarDetailContentModel.isLike = item.isLike
                        newCarDetailContentModel.infoId = item.infoId ?: ""
                        LikeActionGlobalLiveData.getInstance().liveData?.value =
                            newCarDetailContentModel
                    }

                } catch (e: Exception) {
                    // Every failure inside the block ends here; the list is still refreshed below.
                    LOGGER.e("NewCarFeedAdapter", "", e)
                }

                // Redraws the whole list, not only the changed row.
                notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun requestLikeApi(mHomeFeedList: NewCarHomeFeedItemBaseBean) {
        if (mArticleRepository == null) {
            mArticleRepository = ArticleRepository()
        }
        // The response is ignored and errors are only logged, so the local toggle stays as it is
        // even if the request fails.
        mArticleRepository?.requestFeedListItemLike(
            mHomeFeedList.infoId,
            mHomeFeedList.infoType,
            mHomeFeedList.isLike.toString()
        )?.compose(RxUtils.ioToMain())
            ?.subscribe(Action1 {
                //nothing to do
            }, Action1<Throwable> {
                Log.e("e", it.message ?: "")
            })
    }

    /**
     * View-type ids returned by getFeedItemViewType; 0 is left for unknown types and maps to the
     * empty holder.
     */
    companion object {
        const val TYPE_DOC1 = 1     //单图文feed
        const val TYPE_DOC3 = 2     //多图文feed
        const val TYPE_AD = 3       //外链 Feed 文资
        const val TYPE_HOTARR = 4   //热卖
        const val TYPE_VIDEO = 5    //视频
        const val TYPE_COMMENT = 6  //车主帖子
        const val TYPE_POSTER = 7   //海报
        const val TYPE_TAB_AD = 8   //ADVE
        const val TYPE_SLIDE = 9    //轮播图
    }

}
