/*
 * Builds and fills the home-page recent-browsing section. createView inflates the layout, keeps
 * the history list view, the content wrapper and a bottom strip, and gives the strip a white
 * background rounded only at its lower corners. bindData maps each history entry to a
 * NewCarBrowsingHistoryView.Item that carries the entry itself as extra. It hides the wrapper when
 * there are no entries, passes title and items to the view, and registers a tap callback that
 * routes to the entry's action and writes a click log. createView must run before bindData,
 * because the lateinit views it assigns are used there.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.UIUtil
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarHomeBrowsingHistoryBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeBrowsingHistoryItemBean
import com.dortefen.newcar.commonlib.ctrl.base.NewCarBaseCtrl
import com.dortefen.newcar.home.widget.NewCarBrowsingHistoryView
import com.dortefen.newcar.home.widget.OnBrowsingHistoryViewCallback
import com.dortefen.wbrouter.core.WBRouter

/**
 * 新车首页 --> 最近浏览ITEM
 */
class NewCarHomeBrowsingHistoryCtrl(
    context: Context,
    private val viewGroup: ViewGroup? = null
) : NewCarBaseCtrl<NewCarHomeBrowsingHistoryBean?>(context) {
    private lateinit var historyView: NewCarBrowsingHistoryView
    private lateinit var contentView: LinearLayout
    // 要设置成圆角
    private lateinit var bottomView: View
    override fun createView(): View {
        val root =
            LayoutInflater.from(context).inflate(R.layout.newcar_home_ctrl_brwosing_history, viewGroup)
        historyView = root.findViewById(R.id.historyView)
        bottomView = root.findViewById(R.id.bottomView)
        contentView = root.findViewById(R.id.contentView)
        val bg = GradientDrawable()
        bg.shape = GradientDrawable.RECTANGLE
        val dimen = 10f //单位dp
        val radius = UIUtil.dp2px(dimen).toFloat()
        // cornerRadii holds four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so the zeros keep the top square and only the two bottom corners get the
        // 10dp radius.
        val radiusArray =
            floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
        bg.cornerRadii = radiusArray
        val color = "#FFFFFFFF"
        bg.setColor(Color.parseColor(color))
        bottomView.background = bg
        return root
    }

    override fun getType(): String {
        return "history"
    }

    override fun destroy() {}

    private fun writeLogShow() {
        val param = HashMap<String, Any?>()
        NewCarActionLogUtils.writeActionLog(
            context,
            "newcar",
            "hiscars-show",
            NewCarConfigStrategy.mCateId,
            param
        )
    }

    private fun writeLogClick() {
        val param = HashMap<String, Any?>()
        NewCarActionLogUtils.writeActionLog(
            context,
            "newcar",
            "hiscars-click",
            NewCarConfigStrategy.mCateId,
            param
        )
    }

    /**
     * A null bean leaves every view exactly as it was.
     */
    override fun bindData(bean: NewCarHomeBrowsingHistoryBean?) {
        if (bean != null) {
            val list = bean.list
            val items = list.map { item ->
                NewCarBrowsingHistoryView.Item(item.name, item)
            }
            if (items.isEmpty()){
                contentView.visibility = View.GONE
            } else {
               // The show log is written only on a change from GONE to VISIBLE, so binding a
               // non-empty list again while the wrapper is already visible logs nothing; on the
               // first bind it depends on the wrapper's initial visibility in the layout.
               if (contentView.visibility == View.GONE){
                   writeLogShow()
               }
                contentView.visibility = View.VISIBLE
            }
            historyView.setData(bean.title, items)
            historyView.registerBrowsingHistoryViewCallback(object : OnBrowsingHistoryViewCallback {
                override fun onClickItem(
                    position: Int,
                    item: NewCarBrowsingHistoryView.Item
                ) {
                    val extra = item.extra
                    // extra is loosely typed, so the check guards the cast; the click log below is
                    // written even when the check fails.
                    if (extra is NewCarHomeBrowsingHistoryItemBean) {
                        WBRouter.navigation(context, extra.action)
                    }
                    writeLogClick()
                }
            })
        }
    }
}
