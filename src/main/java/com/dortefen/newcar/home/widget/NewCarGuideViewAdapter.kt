/*
 * Supplies carousel pages using a large virtual count from getLooperMaxSize, and reduces each page
 * position modulo the item count to pick its image and click data.
 */
package com.dortefen.newcar.home.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.facebook.drawee.view.SimpleDraweeView
import com.dortefen.newcar.commonlib.R

class NewCarGuideViewAdapter : PagerAdapter() {
    private var items: MutableList<NewCarGuideView.Item> = mutableListOf()
    private var callback: OnGuideViewEventCallback? = null

    /**
     * Copies the entries into its own list, and null clears it.
     */
    fun setItems(data: List<NewCarGuideView.Item>?) {
        items.clear()
        data?.let {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun registerGuidViewEventCallback(callback: OnGuideViewEventCallback) {
        this.callback = callback
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // new URLs replace the old images.
        return POSITION_NONE
    }

    override fun getCount(): Int {
        // 返回一个很大的数字，这样ViewPager看起来可以无限滚动
        return getLooperMaxSize(items.size)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = LayoutInflater.from(container.context)
            .inflate(R.layout.newcar_home_guide_view_iv_item, container, false)

        val draweeView = imageView.findViewById<SimpleDraweeView>(R.id.imageViewItem)
        // 使用position % items.size来重复项目，以实现循环效果
        val normalPosition = position % items.size
        draweeView.setImageURI(items[normalPosition].url)
        draweeView.setOnClickListener {
            // Reports the item index and its entry, not the virtual page position.
            callback?.onClickItemListener(normalPosition, items[normalPosition])
        }
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The object returned by instantiateItem is the inflated view itself, which
        // isViewFromObject relies on.
        container.removeView(obj as View)
    }
}
