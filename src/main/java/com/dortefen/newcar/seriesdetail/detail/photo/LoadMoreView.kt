/*
 * Footer row for a list that shows either a spinning loading indicator or a status text, never
 * both. Setting status picks which child is visible and starts or stops the spinner. Setting
 * enable shows or hides the whole row.
 */
package com.dortefen.newcar.seriesdetail.detail.photo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.newcar.base.widget.loading.LoadingView
import com.dortefen.newcar.commonlib.R

/**
 * 加载view，效果带转菊花的效果
 */
class LoadMoreView @JvmOverloads constructor(context:Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr) {
    private val view:View = LayoutInflater.from(context).inflate(
        com.dortefen.newcar.commonlib.R.layout.newcar_series_photo_view_list_load_more
        ,this@LoadMoreView,true
    )
    private val text:TextView = view.findViewById(R.id.load_more_text)
    private val loading:LoadingView = view.findViewById(R.id.load_more_loading)
    /**
     * Each status carries the text shown for it; NONE shows an empty string.
     */
    enum class Status(val des:String){
        NONE(""),LOADING("加载中..."),SUCCESS("加载成功"),FAIL("加载失败"),NO_MORE("没有更多数据了")
    }

    var status:Status = Status.NONE
        set(value) {
            field = value
            // Only LOADING shows the spinner; every other status stops it, hides it and shows the
            // text instead.
            if(value==Status.LOADING){
                loading.visibility = View.VISIBLE
                loading.startAnimation()
                text.visibility = View.GONE
            }else{
                loading.visibility = View.GONE
                loading.stopAnimation()
                text.visibility = View.VISIBLE
            }

            text.text = value.des
        }

    var enable:Boolean = false
        set(value){
            field = value
            // With attachToRoot true, inflate returns this LoadMoreView itself, so this hides the
            // row as a whole; INVISIBLE keeps its height in the list.
            view.visibility = if(value)View.VISIBLE else View.INVISIBLE
        }
    /**
     * Property initializers do not run custom setters, so each property is assigned to itself to
     * apply the default state (row hidden, empty text) to the views.
     */
    init {
        enable = enable
        status = status
    }
}
