/*
 * Feeds a list of SeriesSameLevelBean into NewCarBaseRVAdapter with a single row kind. Every
 * position reports view type 1, and every holder is a LevelVH over the same inflated layout. A
 * null list shows no rows.
 */
package com.dortefen.newcar.seriesdetail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dortefen.newcar.base.rv.NewCarBaseRVAdapter
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.rv.bean.NewCarFeedEmptyBean
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.data.bean.SeriesSameLevelBean

class SeriesSameLevelAdapter(context: Context, private val mData: List<SeriesSameLevelBean>?) : NewCarBaseRVAdapter<SeriesSameLevelBean?, Unit, String, NewCarFeedEmptyBean>(context) {
    private val context: Context = context

    override fun getFeedItemCount(): Int {
        return mData?.size ?: 0
    }

    override fun getFeedItem(position: Int): SeriesSameLevelBean? {
        return mData?.get(position)
    }

    /**
     * Inflates from the parent's context and ignores viewType, because only type 1 is ever
     * reported.
     */
    override fun getViewHolder(parent: ViewGroup?, viewType: Int): NewCarBaseVH<*>? {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.newcar_adapter_same_level_item, parent, false)
        return LevelVH(view)
    }

    override fun getFeedItemViewType(position: Int): Int {
        return 1
    }


}
