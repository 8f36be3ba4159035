/*
 * Base for the series detail section adapters, holding the ids that the manager assigns and the
 * type key used to locate a section.
 */
package com.dortefen.newcar.seriesdetail.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

abstract class SeriesBaseAdapter<Bean, VH : RecyclerView.ViewHolder>(val context: Context) :
    RecyclerView.Adapter<VH>() {
    var lineId: String? = null
    var mProtocol: String? = null
    var infoId: String? = null
    var getAdapterType = setAdapterType()
    private val adapterType = setAdapterType()

    abstract fun setAdapterType(): String
    protected abstract fun setAdapetrData(data: Bean)
    /**
     * Accepts an untyped value and applies it. Any exception thrown while applying it is
     * swallowed, so the caller gets no failure signal.
     */
    fun safeSetData(data: Any) {
        try {
            setAdapetrData(data as Bean)
        } catch (e: Exception) {
        }
    }
}
