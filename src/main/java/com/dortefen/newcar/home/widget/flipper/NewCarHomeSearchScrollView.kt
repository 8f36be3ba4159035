/*
 * 热搜滚动View that turns each hot-search bean into a keyword row and shows the rows one at a time in
 * the parent's flipper. setDatas first lets the parent clear the flipper and store the list, then
 * builds one row per stored bean, then restarts flipping. Each row opens its bean's action when
 * tapped and may write an action log.
 */
package com.dortefen.newcar.home.widget.flipper

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.data.bean.NewCarHomeSearchsBean

/**
 * 文件说明：热搜滚动View
 */
class NewCarHomeSearchScrollView : NewCarScrollTipView<NewCarHomeSearchsBean> {

    /**
     * A null context throws NullPointerException here because of the !!, before the base class
     * runs.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context!!, attrs, defStyleAttr)

    /**
     * Order matters: rows are built from mDatas after super has stored the new list, and startAnim
     * then uses the list size to decide whether to flip.
     */
    public override fun setDatas(datas: List<NewCarHomeSearchsBean>?) {
        super.setDatas(datas)
        // 更新布局
        updateLayout()
        startAnim()
    }

    private fun updateLayout() {
        for (bean in mDatas) {
            val layoutId = R.layout.newcar_item_home_search
            // Inflated with no parent, so the row only joins the flipper through addScrollView
            // below.
            val view = View.inflate(context, layoutId, null)
            val tvContent = view.findViewById<TextView>(R.id.tvContent)
            tvContent.text = bean.keyword

            // The listener captures this bean, so each row opens its own action; a tap on a row
            // with an empty action does nothing.
            view.setOnClickListener{
                if (!TextUtils.isEmpty(bean.action)) {
                    PageTransferManager.jump(context, bean.action)
                    // The jump still happens when either log field is empty; only the log is
                    // skipped.
                    if (!bean.pagetype.isNullOrEmpty() && !bean.actiontype.isNullOrEmpty()) { // 非空时才写日志
                        NewCarActionLogUtils.writeActionLog(context, bean.pagetype, bean.actiontype, NewCarConfigStrategy.mCateId)
                    }
                }
            }

            // 加入视图
            addScrollView(view)
        }
    }
}
