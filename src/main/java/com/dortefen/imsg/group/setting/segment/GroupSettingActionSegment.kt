/*
 * Builds a white, centered, 50dp-tall text row in a fixed style. A click publishes the bound
 * item's isOwner flag on the group exit LiveData, and whatever observes that LiveData carries out
 * the exit.
 */
package com.dortefen.imsg.group.setting.segment

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.dortefen.commons.AppEnv
import com.dortefen.imsg.group.IMGroupManger
import com.dortefen.imsg.group.setting.data.GroupSettingActionBean
import com.dortefen.imsg.utils.ScreenUtils

class GroupSettingActionSegment(var textView: TextView) : AbsGroupSettingSegment<GroupSettingActionBean>(textView) {

    init {
        val param = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(AppEnv.mAppContext, 50f))
        textView.layoutParams = param
        textView.setBackgroundColor(Color.WHITE)
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.parseColor("#ff552e"))
        textView.textSize = 15f

    }

    /**
     * This override does not call super, so data stays null and canGoto returns false for this
     * row.
     */
    override fun onBindViewHolder(bean: GroupSettingActionBean) {
        textView.text = bean.text
        textView.setOnClickListener {
            // postValue hands the value to the main thread asynchronously, so it can be called
            // from any thread. Observers see only the latest of several quick posts.
            IMGroupManger.groupExitLiveData.postValue(bean.isOwner)
        }

    }
}
