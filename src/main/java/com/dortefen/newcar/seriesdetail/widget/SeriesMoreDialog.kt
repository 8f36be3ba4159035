/*
 * Shows a full-width dialog pinned to the top of the screen with a title and a grid of menu
 * entries taken from SeriesMoreBean. The close button writes a "close-click" action log and
 * cancels. Each entry that has an action writes a "menu-click" log carrying the entry's title,
 * then routes to that action. data may be null: the title then falls back, and the adapter
 * receives a null list.
 */
package com.dortefen.newcar.seriesdetail.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import com.dortefen.newcar.base.rv.NewCarBaseAdapter
import com.dortefen.newcar.base.rv.vh.NewCarViewHolder
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.data.bean.SeriesMoreBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesMoreItem
import com.dortefen.wbrouter.core.WBRouter

class SeriesMoreDialog constructor(val mContext: Context, val data: SeriesMoreBean?) :
    Dialog(mContext, R.style.newcar_top_dialog_anim) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.newcar_series_more_dialog)
        setCanceledOnTouchOutside(true)
        // The stable fullscreen layout flags, together with a transparent status bar, let the
        // dialog's top content draw behind the status bar.
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // This flag is needed for the statusBarColor set on the next line to take effect.
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = Color.TRANSPARENT
        window?.attributes?.gravity = Gravity.TOP
        window?.attributes?.width = ScreenUtils.getScreenWidth(mContext)
        window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The gravity, width and height edits above only change the attributes object. Assigning
        // it back is what makes the window apply them.
        window?.attributes = window?.attributes
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.series_more_close)?.setOnClickListener {
            NewCarActionLogUtils.writeActionLog(
                context,
                "newcar-line-index",
                "close-click",
                NewCarConfigStrategy.mCateId
            )
            // cancel(), unlike dismiss(), also notifies any cancel listener before the dialog
            // closes.
            cancel()
        }
        // The fallback title is used when either data or its title is null.
        findViewById<TextView>(R.id.series_more_title)?.text = data?.title ?: "更多功能"
        findViewById<GridView>(R.id.series_more_content)?.adapter = object :
            NewCarBaseAdapter<SeriesMoreItem>(mContext, data?.list, R.layout.newcar_series_more_item) {
            override fun convert(helper: NewCarViewHolder?, item: SeriesMoreItem?, position: Int) {
                item?.title?.let {
                    helper?.setText(R.id.series_more_item_title, it)
                }
                item?.icon?.let {
                    helper?.setImageURI(R.id.series_more_item_icon, it)
                }
                // Items without an action have any earlier click listener cleared here.
                helper?.getConvertView()?.setOnClickListener(null)
                item?.action?.let { action ->
                    helper?.getConvertView()?.setOnClickListener {
                        val map = hashMapOf<String, Any?>().also {
                            it["title"] = item.title
                        }
                        NewCarActionLogUtils.writeActionLog(
                            this@SeriesMoreDialog.context,
                            "newcar-line-index",
                            "menu-click",
                            NewCarConfigStrategy.mCateId,
                            map
                        )
                        WBRouter.navigation(this@SeriesMoreDialog.context, action)
                    }
                }
            }
        }
    }
}
