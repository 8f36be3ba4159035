/*
 * Shows a series list request as one of three looks: a loading indicator, an error or empty panel
 * with a message and retry button, or fully hidden. Every constructor inflates one layout into
 * this view and caches its child views. Each status method then sets this view's own visibility,
 * toggles the loading and error children and recolors the loading layer. Callers register the
 * retry listener once and call a status method whenever the request state changes.
 */
package com.dortefen.newcar.serieslist.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.dortefen.newcar.base.widget.NativeLoadingLayout
import com.dortefen.newcar.commonlib.R

class SeriesRequestLoading : FrameLayout {
    private var mLoadingView: NativeLoadingLayout? = null

    private var mErrorView: View? = null

    private var mErrorTv: TextView? = null

    private var mErrorBtn: TextView? = null

    constructor(context: Context) : super(context) {
        initUI(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initUI(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int)
            : super(context, attributeSet, defStyleAttr) {
        initUI(context)
    }

    private fun initUI(context: Context) {

        // Passing this view with true adds the inflated children to this FrameLayout and returns
        // this view itself, so the lookups below search its own subtree.
        val view = LayoutInflater.from(context).inflate(R.layout.newcar_series_loading_layout, this as ViewGroup, true)

        // The loading, error and button ids come from the base module's R, while the message text
        // id comes from commonlib's R. The two casted views must exist in the layout, or the cast
        // of a missing view throws.
        mLoadingView = view.findViewById<View>(com.dortefen.newcar.base.R.id.loading_layout) as NativeLoadingLayout
        mErrorView = view.findViewById(com.dortefen.newcar.base.R.id.error_layout)
        mErrorBtn = view.findViewById<View>(com.dortefen.newcar.base.R.id.error_btn) as TextView

        mErrorTv = view.findViewById(R.id.error_text)
    }

    fun setErrorMessage(message: String?) {
        if (mErrorTv != null && message != null && mErrorTv != null) {
            mErrorTv!!.text = message
        }
    }

    /**
     * 设置loading状态
     */
    fun statusToLoading() {
        // Shows the overlay with only the loading indicator visible, over a transparent
        // background.
        visibility = View.VISIBLE
        if (mLoadingView != null) {
            mLoadingView!!.visibility = View.VISIBLE
        }
        if (mErrorView != null) {
            mErrorView!!.visibility = View.GONE
        }
        if (mLoadingView != null) {
            mLoadingView!!.setBackgroundColor(context.resources.getColor(R.color.newcar_transparent))
        }
    }

    /**
     * 设置正常状态
     */
    fun statusToNormal() {
        // Hides the whole overlay so the content beneath it shows, and also hides both children.
        visibility = View.GONE
        if (mLoadingView != null) {
            mLoadingView!!.visibility = View.GONE
        }
        if (mErrorView != null) {
            mErrorView!!.visibility = View.GONE
        }
        if (mLoadingView != null) {
            mLoadingView!!.setBackgroundColor(context.resources.getColor(R.color.newcar_transparent))
        }
    }

    fun statusToNoDatas(text: String?) {
        visibility = View.VISIBLE
        if (mLoadingView != null) {
            mLoadingView!!.visibility = View.GONE
        }
        if (mErrorView != null) {
            mErrorView!!.visibility = View.VISIBLE
        }
        // Null or empty text keeps whatever message was shown before.
        if (!TextUtils.isEmpty(text) && mErrorTv != null) {
            mErrorTv!!.text = text
        }
        if (mLoadingView != null) {
            // The empty and error states paint the loading layer white, while the loading and
            // normal states keep it transparent.
            mLoadingView!!.setBackgroundColor(context.resources.getColor(R.color.newcar_white))
        }
    }

    /**
     * 设置错误状态
     */
    fun statusToError(text: String?) {
        visibility = View.VISIBLE
        if (mLoadingView != null) {
            mLoadingView!!.visibility = View.GONE
        }
        if (mErrorView != null) {
            mErrorView!!.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(text) && mErrorTv != null) {
            mErrorTv!!.text = text
        }
        if (mLoadingView != null) {
            mLoadingView!!.setBackgroundColor(context.resources.getColor(R.color.newcar_white))
        }
    }

    /**
     * 设置错误状态
     */
    fun statusToError() {
        // With an empty string, the error panel shows and the previously set message stays
        // unchanged.
        statusToError("")
    }

    /**
     * 设置出错之后重新加载监听器
     *
     * @param listener 点击重新加载后执行的监听器
     */
    fun setOnRefreshListener(listener: View.OnClickListener) {
        if (mErrorBtn != null) {
            mErrorBtn?.setOnClickListener(listener)
        }
    }
}
