/*
 * Drives the town earnings feed list. A caller registers a load callback, triggers a load or a
 * refresh, and takes the footer view and an adapter built for a given activity to show the list.
 * clearFeed empties the list.
 */
package com.dortefen.platformservice.townimpl.mycenter

import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

interface IMyCenterService {
    /**
     * set callback
     */
    fun setLoadCallback(myCenterLoadFeedCallback: IMyCenterLoadFeedCallback)

    /**
     * 加载数据 刷新操作
     */
    fun loadFeedDataTown(optionInitType:Int)

    /**
     * 刷新列表操作
     */
    fun refreshFeedDataTown()

    /**
     * obtain recyclerview footer
     */
    fun obtainRecyclerViewFooter():RelativeLayout

    /**
     * obtain recyclerview adapter
     */
    fun obtainAdapter(context: FragmentActivity): RecyclerView.Adapter<RecyclerView.ViewHolder>

    /**
     * clear feedlist
     */
    fun clearFeed()

}
