/*
 * Builds a header view from an inflated layout that holds a background image, a title and xView.
 * The background loads the fixed HEADER_BG_URL during init. setTitle only changes the title text,
 * and setClickCloseListener attaches a handler to xView.
 */
package com.dortefen.newcar.seriesdetail.detail.qa

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.dortefen.newcar.commonlib.R

/**
 * 车系详情页 问答区域的 header
 */
class SeriesQAViewPartHeader @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    data class Item(
            val que: String?,
            val ans: String?,
            val leadingImgUrl: String?
    )


    private val headerBgView: SimpleDraweeView;
    private val titleView: TextView;
    private val xView: View;

    companion object {
        const val HEADER_BG_URL = "https://pic1.cdn.example/nowater/assets/n_v373cee95572ca481b9b65e53acb9872a2.png?uploader=uploader01&sourcename=newcar_qa_view_header_bg2.png"
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.newcar_series_qa_view_header, this, true)
        headerBgView = view.findViewById(R.id.header_bg)
        titleView = view.findViewById(R.id.title)
        xView = view.findViewById(R.id.xView)

        // Must run after the findViewById calls above, because it writes into headerBgView.
        setHeaderBackground(HEADER_BG_URL)

    }

    private fun setHeaderBackground(headerBgImage: String) {
        headerBgView.setImageURI(headerBgImage)
    }

    fun setTitle(title: String?) {
        titleView.setText(title)
    }

    /**
     * A click listener is installed even when listener is null, so xView stays clickable and
     * clicks then do nothing. Each call replaces the previous handler.
     */
    fun setClickCloseListener(listener: ((View) -> Unit)?) {
        xView.setOnClickListener {
            listener?.invoke(it)
        }
    }

}
