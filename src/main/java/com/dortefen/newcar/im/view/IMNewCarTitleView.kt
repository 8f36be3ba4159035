/*
 * Horizontal strip of title cells built on RecyclerView. It owns one IMNewCarTitleViewAdapter, and
 * setData, registerOnItemClickCallback and getItemCount just pass through to it, so the list
 * contents and clicks all live in that adapter.
 */
package com.dortefen.newcar.im.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class IMNewCarTitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val adapter = IMNewCarTitleViewAdapter()

    data class TitleItem(val id: String, val des: String? = null, val url: String? = null)



    init {
        // Horizontal and not reversed, so cells run left to right in a single row.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        setAdapter(adapter)
    }

    fun setData(list: List<TitleItem>?) {
        adapter.setData(list)
    }

    fun registerOnItemClickCallback(callback: OnItemClickCallback) {
        adapter.registerOnTabItemChangeCallback(callback)
    }

    fun getItemCount(): Int{
        return adapter.itemCount
    }
}
