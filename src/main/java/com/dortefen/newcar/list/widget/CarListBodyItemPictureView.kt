/*
 * Shows one picture item in a list: it inflates its layout into this RelativeLayout, sizes the
 * image from the screen width and the picture's own width and height, and shows or hides an ad
 * tag. setData must run after construction, because it relies on the children found during init.
 * registerOnPictureViewEventCallback puts the listener on the whole view, so a tap anywhere on the
 * item reaches it.
 */
package com.dortefen.newcar.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.dortefen.imsg.utils.ScreenUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.store.utils.dpToPx

/**
 * 列表图片控件
 *
 * @param context context
 * @param attrs   attrs
 */
class CarListBodyItemPictureView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var imgView: SimpleDraweeView?=null
    private var callback: View.OnClickListener?=null
    init {
        // Passing true attaches the inflated children to this view, which is why findViewById on
        // this view can find them right after.
        LayoutInflater.from(context).inflate(R.layout.newcar_car_list_body_item_picture, this, true)
        // RecyclerView.LayoutParams let this view be used directly as a RecyclerView item.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        imgView = findViewById(R.id.picture_view)
    }

    fun setData(data: CarListBodyItemPictureView.Data) {
        imgView?.setImageURI(data.pic)
        // 图片宽度为屏幕宽度减去两侧边距，高度按原图宽高比缩放
        val imageWidth = ScreenUtils.getScreenWidth(context) - dpToPx(30f).toInt()
        imgView?.layoutParams?.width = imageWidth
        // The height keeps the source ratio, for example imageWidth 990 with a 600x400 picture
        // gives 990 * (400 / 600.0) = 660.
        imgView?.layoutParams?.height = (imageWidth * (data.height.toDouble() / data.width)).toInt()
        findViewById<View>(R.id.tv_newcar_ad_tag).visibility = if (data.showTag) View.VISIBLE else View.GONE
    }

    fun registerOnPictureViewEventCallback(callback: View.OnClickListener?) {
        this.callback = callback
        // The listener is also kept in callback, and setting it here replaces any earlier listener
        // on the view.
        setOnClickListener(callback)
    }

    class Data(val pic: String, val width: Int, val height: Int, val showTag: Boolean)

}
