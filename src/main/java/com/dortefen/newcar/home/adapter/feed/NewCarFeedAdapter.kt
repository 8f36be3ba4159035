/*
 * Turns a nullable list of feed beans into list rows. getItemType maps each bean's type string to
 * one of the TYPE_ constants, and createItemViewHolder uses that constant to build the matching
 * holder. Each holder gets the current tab's tid, or 0 when mTab is null, so mTab has to be set
 * before holders are created. getItemType also triggers an exposure log through dispatchShowLog,
 * which uses shownItemIndex to log each position at most once.
 */
package com.dortefen.newcar.home.adapter.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.ActionLogUtils
import com.dortefen.newcar.home.R
import com.dortefen.newcar.home.adapter.feed.viewholder.NewCarFeedADVH
import com.dortefen.newcar.home.adapter.feed.viewholder.NewCarFeedDoc1VH
import com.dortefen.newcar.home.adapter.feed.viewholder.NewCarFeedDoc3VH
import com.dortefen.newcar.home.adapter.feed.viewholder.NewCarFeedHotArrVH
import com.dortefen.newcar.home.adapter.feed.viewholder.NewCarFeedVideoVH
import com.dortefen.newcar.home.data.bean.NewCarHomeFeedItemBaseBean
import com.dortefen.newcar.home.data.bean.NewCarHomeTagTabBean

class NewCarFeedAdapter(private val context: Context, private val mHomeFeedList: List<NewCarHomeFeedItemBaseBean>?) : NewCarBaseRVAdapter<NewCarHomeFeedItemBaseBean?, Any, Any, Any>(context) {
    var mTab: NewCarHomeTagTabBean.Tab? = null

    companion object {

        const val TYPE_DOC1 = 1
        const val TYPE_DOC3 = 2
        const val TYPE_AD = 3
        const val TYPE_HOTARR = 4
        const val TYPE_VIDEO = 5
    }

    /**
     * Highest position logged so far. Starting at -1 lets position 0 log on the first call.
     */
    private var shownItemIndex = -1

    override fun getDataCount(): Int {
        // A null list is treated as empty, so no rows are produced.
        return mHomeFeedList?.size ?: 0
    }

    override fun getItem(position: Int): NewCarHomeFeedItemBaseBean? {
        // Returns null when the list is null. A position past the end throws from List.get.
        return mHomeFeedList?.get(position)
    }

    override fun getItemType(position: Int): Int {
        dispatchShowLog(position, mHomeFeedList?.get(position))
        // A null bean, null type or unrecognised type string maps to 0, which createItemViewHolder
        // turns into an empty holder.
        when (mHomeFeedList?.get(position)?.type) {
            "doc1" -> return TYPE_DOC1
            "doc3" -> return TYPE_DOC3
            "op" -> return TYPE_AD
            "hotArr" -> return TYPE_HOTARR
            "video" -> return TYPE_VIDEO
            else -> return 0
        }
    }

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): NewCarBaseVH<*>? {
        when (viewType) {
            // These branches return null when parent is null.
            TYPE_DOC1 -> return parent?.let { getDoc1VH(it) }
            TYPE_DOC3 -> return parent?.let { getDoc3VH(it) }
            TYPE_AD -> return parent?.let { getADVH(it) }
            TYPE_HOTARR -> return parent?.let { getHotArrVH(it) }
            // The video holder is built from the parent's context instead of a view inflated here,
            // and the !! makes it throw when parent is null.
            TYPE_VIDEO -> return NewCarFeedVideoVH(parent!!.context, parent, mTab?.tid ?: 0)
            else -> return createEmptyViewHolder(parent)
        }
    }

    private fun getDoc1VH(group: ViewGroup): NewCarFeedDoc1VH {
        val view = LayoutInflater
                .from(group.context)
                .inflate(R.layout.newcar_home_feed_doc1_item, group, false)

        return NewCarFeedDoc1VH(view, mTab?.tid ?: 0)
    }

    private fun getDoc3VH(group: ViewGroup): NewCarFeedDoc3VH {
        val view = LayoutInflater
                .from(group.context)
                .inflate(R.layout.newcar_home_feed_doc3_item, group, false)

        return NewCarFeedDoc3VH(view, mTab?.tid ?: 0)
    }

    private fun getADVH(group: ViewGroup): NewCarFeedADVH {
        val view = LayoutInflater
                .from(group.context)
                .inflate(R.layout.newcar_home_feed_ad_item, group, false)

        return NewCarFeedADVH(view, mTab?.tid ?: 0)
    }

    private fun getHotArrVH(group: ViewGroup): NewCarFeedHotArrVH {
        val view = LayoutInflater
                .from(group.context)
                .inflate(R.layout.newcar_home_feed_hotarr_item, group, false)

        return NewCarFeedHotArrVH(view, mTab?.tid ?: 0)
    }

    // 上报曝光
    private fun dispatchShowLog(position: Int, bean: NewCarHomeFeedItemBaseBean?) {
        // Only positions above the last logged one are reported. For example, visiting 0, 1, 2
        // logs three entries, but going back to 1 logs nothing.
        if (shownItemIndex >= position) return

        shownItemIndex = position

        // Each entry records the position, the bean's type and the tab tid, and the tid reads
        // "null" when no tab is set.
        ActionLogUtils.writeActionLog(context, "newcar", "listshow", NewCarConfigStrategy.mCateId,
                "pos:" + shownItemIndex,
                "type:" + bean?.type,
                "tid:" + mTab?.tid)
    }
}
