/*
 * Series list adapter that registers one view delegate per row type and lets MultiItemTypeAdapter
 * pick among them. Each delegate receives this adapter as its IAdapterWriteLog, so delegate click
 * logs go through writeClickLog. writeClickLog tags every entry with the ygId given at
 * construction.
 */
package com.dortefen.newcar.home.adapter

import android.content.Context

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.home.adapter.base.MultiItemTypeAdapter
import com.dortefen.newcar.home.adapter.listener.IAdapterWriteLog
import com.dortefen.newcar.home.adapter.listener.NewCarSeriesListClickListener
import com.dortefen.newcar.home.adapter.viewholder.SeriesADItemView
import com.dortefen.newcar.home.adapter.viewholder.SeriesCardItemView
import com.dortefen.newcar.home.adapter.viewholder.SeriesEmptyItemView
import com.dortefen.newcar.home.adapter.viewholder.SeriesGridItemView
import com.dortefen.newcar.home.adapter.viewholder.SeriesNormalItemView
import com.dortefen.newcar.home.adapter.viewholder.SeriesOtherItemView
import com.dortefen.newcar.home.adapter.viewholder.SeriesRecommentItemView

/**
 *
 * 车系列表adapter
 */
class NewCarSeriesListAdapter<T>(
    context: Context, datas: List<T>, listener: NewCarSeriesListClickListener
    , mYgId: String
) :
    MultiItemTypeAdapter<T>(context, datas), IAdapterWriteLog {
    /**
     * Keys under which the delegates are registered; the ids are not contiguous, since 1 is
     * skipped and OTHER_TYPE is -1.
     */
    private val OTHER_TYPE = -1
    private var NORMAL_TYPE = 0
    private val CARD_TYPE = 2
    private val AD_TYPE = 3
    private val GRID_TYPE = 4
    private val RECOMENT_TYPE = 5
    private val EMPTY_TYPE = 6

    private val ygId: String = mYgId
    var pagetype: String = ""


    /**
     * Only the normal-row delegate also receives mYgId directly; all other delegates get the id
     * only through this adapter's logging.
     */
    init {
        addItemViewDelegate(OTHER_TYPE, SeriesOtherItemView())
        addItemViewDelegate(
            NORMAL_TYPE,
            SeriesNormalItemView(context, listener, this, mYgId)
        )
        addItemViewDelegate(CARD_TYPE, SeriesCardItemView(context, listener, this))
        addItemViewDelegate(AD_TYPE, SeriesADItemView(context, listener, this))
        addItemViewDelegate(GRID_TYPE, SeriesGridItemView(context, listener, this))
        addItemViewDelegate(RECOMENT_TYPE, SeriesRecommentItemView(context, listener, this))
        addItemViewDelegate(EMPTY_TYPE, SeriesEmptyItemView(context, listener, this))
    }

    /**
     * Empties the backing list in place without notifying the RecyclerView, so callers must
     * trigger a refresh themselves.
     */
    fun clean() {
        if (mDatas != null) {
            mDatas.clear()
        }
    }

    override fun writeShowLog(map: HashMap<String, Any>) {
    }

    /**
     * Overwrites any "ygadid" already in the caller's map, then logs under the "newcar-line-list"
     * page with the configured category id.
     */
    override fun writeClickLog(actiontype: String, map: HashMap<String, Any?>) {
        map["ygadid"] = ygId
        NewCarActionLogUtils.writeActionLog(
            mContext
            , "newcar-line-list"
            , actiontype
            , NewCarConfigStrategy.mCateId
            , map
        )
    }

}
