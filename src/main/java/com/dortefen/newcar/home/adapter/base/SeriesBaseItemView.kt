/*
 * Holds the context, click listener and log writer that series list item views share; all are
 * passed in at construction and can be reassigned.
 */
package com.dortefen.newcar.home.adapter.base

import android.content.Context
import com.dortefen.newcar.home.adapter.listener.IAdapterWriteLog
import com.dortefen.newcar.home.adapter.listener.NewCarSeriesListClickListener

open class SeriesBaseItemView(
        mContext: Context,
        mClickListener: NewCarSeriesListClickListener,
        mWriteLog: IAdapterWriteLog
) {
    var context: Context? = mContext
    var writeLog = mWriteLog
    var clickListener = mClickListener

}
