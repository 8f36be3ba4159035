/*
 * Adapter that shows ad banners, one ad view per item. Binding sizes the view from the bean's
 * width and height, passes it the data and rounds its corners. It then registers the shared event
 * callback and a listener that stops the video when the view is hidden. Last, it starts or stops
 * playback according to the bean's play flag. setItems swaps the list reference and redraws
 * everything.
 */
package com.dortefen.newcar.commonlib.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.widget.HomeAdBean
import com.dortefen.newcar.home.widget.NewCarMainPageAdView
import com.dortefen.newcar.home.widget.OnHomeAdEventCallback
import com.dortefen.newcar.home.widget.OnVisibleChangedListener
import com.dortefen.newcar.store.utils.dpToPx

class NewCarNewsBannerAdapter(private val callBack: OnHomeAdEventCallback) : RecyclerView.Adapter<NewCarNewsBannerAdapter.BannerViewHolder>() {

    /**
     * Held by reference, not copied. A null list means zero items.
     */
    private var items: List<HomeAdBean>? = null

    fun setItems(newItems: List<HomeAdBean>?) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.newcar_news_ctrl_banner_item, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        val view  = holder.itemView.findViewById<NewCarMainPageAdView>(R.id.news_banner)
        items?.get(position)?.let {
            // The ad view's parent must use margin-capable layout params, or this cast throws
            // ClassCastException. The float sizes are truncated, e.g. 120.7 becomes 120.
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.width = it.width.toInt()
            params.height = it.height.toInt()
            view.setData(it)
            view.setRadius(dpToPx(4f))
            view.registerHomeAdEventCallback(callBack)
            // A listener is registered again on every bind of this view, including binds of
            // recycled views for other positions.
            view.registerOnVisibleChanged(object : OnVisibleChangedListener {
                override fun onVisibleChanged(visible: Boolean) {
                    if (!visible){
                        view.stopVideo()
                    }
                }

            })
            if (it.play) {
                view.playVideoCheckWifi()
            } else {
                view.stopVideo()
            }
        }

    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
