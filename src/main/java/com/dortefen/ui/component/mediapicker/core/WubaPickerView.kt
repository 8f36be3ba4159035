/*
 * Abstract fragment for one page of the media picker. onAttach binds the host container.
 * onCreateView inflates layoutId(). onViewCreated finds the action bar, passes it to initActionBar
 * and then calls initContentView. Show and hide transactions are routed to onPageShow or
 * onPageHidden. The fragment is also a main-thread coroutine scope that is cancelled in onDestroy,
 * and it builds the "count/max" label from the container's selection.
 */
package com.dortefen.ui.component.mediapicker.core

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.dortefen.ui.R
import com.dortefen.ui.component.actionbar.WubaActionBar
import com.dortefen.ui.component.mediapicker.WubaMediaPickerSpec
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.drawable
import com.dortefen.ui.utils.tint

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

public abstract class WubaPickerView : Fragment(), CoroutineScope {

    protected var mActionBar: WubaActionBar? = null

    /**
     * This stays null when the host does not implement IWubaPickerContainer. In that case, the
     * close button and the count fall back to doing nothing and to 0.
     */
    var mMediaPickerContainer: IWubaPickerContainer? = null
        protected set

    /**
     * Coroutines launched from this fragment run on the main dispatcher and live until onDestroy,
     * not onDestroyView, so they can outlive the view.
     */
    private val mainScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    public abstract fun tabTitle(): String

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IWubaPickerContainer) {
            mMediaPickerContainer = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initContentView(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope's job is final, so coroutines started afterwards on this instance
        // are cancelled at once.
        cancel()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // onHiddenChanged fires only for hide and show transactions, so a page's first display
        // does not call onPageShow.
        if (hidden) onPageHidden() else onPageShow()
    }

    /**
     * If the layout has no action bar with this id, initActionBar receives null and the later
     * setup calls are skipped.
     */
    private fun initViews(view: View){
        val actionBar = view.findViewById<WubaActionBar>(R.id.sys_media_picker_action_bar)
        initActionBar(actionBar)
        mActionBar = actionBar
    }

    public abstract fun layoutId(): Int

    /**
     * Overrides should call super to keep the tinted close icon and its handler, which forwards to
     * onCloseMediaPicker.
     */
    protected open fun initActionBar(actionBar: WubaActionBar?) {
        val tintColor = getTintColor()

        var backDrawable = context?.drawable(R.drawable.sys_actb_common_ic_close)
        backDrawable = backDrawable.tint(tintColor)

        actionBar?.setBackNavDrawable(backDrawable)?.setBackNavClickListener {
            mMediaPickerContainer?.onCloseMediaPicker()
        }
    }

    public abstract fun initContentView(view: View)

    public abstract fun onPageShow()

    public abstract fun onPageHidden()

    protected fun getTintColor(): Int? = context?.color(R.color.sys_media_picker_accent_color)

    /**
     * With 3 selected and imageMaxSelectedCount 9, this yields "3/9" with "/9" in grey. The span
     * starts right after the count digits, and the maximum used is the image limit.
     */
    protected fun createSelectedCountSpannable(): CharSequence {
        val selectCount = mMediaPickerContainer?.getSelectedMediaCount() ?: 0
        val builder = SpannableStringBuilder()
        builder.append(selectCount.toString())
        //s.length()这个仅仅表示当前StringBuilder中有多少个字符
        val start = builder.length
        builder.append("/")
        builder.append(WubaMediaPickerSpec.imageMaxSelectedCount.toString())
        val end = builder.length
        //设置颜色
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return builder
    }

}
