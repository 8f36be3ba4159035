/*
 * A horizontal list of colour swatches. It passes the data, the selection and the click callback
 * straight to its adapter and keeps no state of its own. Each ColorItem's mutable check flag holds
 * the selection.
 */
package com.dortefen.newcar.seriesdetail.detail.photo

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SeriesPhotoSelectColorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * section goes unchanged to the dot view's innerCircleSectionColors. check is changed only by
     * the adapter's selection methods. Selecting by type checks every item of that type, or none
     * if no type matches.
     */
    data class ColorItem(val type: String, val section: List<Int>, var des: String? = null) {
        var tag: String? = null
        var check: Boolean = false
        var coverBitmap: Bitmap? = null
    }

    private val adapter: SeriesPhotoSelectColorViewAdapter

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = SeriesPhotoSelectColorViewAdapter()
        setAdapter(adapter)
    }

    fun setData(list: List<ColorItem>?) {
        adapter.setData(list)
    }

    fun registerOnColorItemClickCallback(callback: OnColorItemClickCallback) {
        adapter.registerOnColorItemClickCallback(callback)
    }

    fun getCheckColor(): ColorItem? {
        return adapter.getCheckColor()
    }

    fun setCheckColor(colorType: String) {
        adapter.setCheckColor(colorType)
    }
}
