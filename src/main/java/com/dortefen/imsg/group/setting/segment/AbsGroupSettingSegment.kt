/*
 * Base view holder for group setting rows. Subclasses bind a typed item, and the stored item
 * drives canGoto. gotoPage sends an action string through WBRouter using the item view's context.
 */
package com.dortefen.imsg.group.setting.segment

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.imsg.group.setting.data.BaseGroupSettingItem
import com.dortefen.wbrouter.core.WBRouter

abstract class AbsGroupSettingSegment<T : BaseGroupSettingItem>(itemView: View) :
    RecyclerView.ViewHolder(itemView), IGroupSettingSegment {

    var data: T? = null
    var context: Context = itemView.context

    override fun canGoto(): Boolean {
        // Returns false until a bean is stored in data, because data starts as null.
        return data?.canGoto == true
    }

    open fun onBindViewHolder(bean: T) {
        data = bean
    }

    protected open fun executeFun() {

    }

    protected fun gotoPage(action: String) {
        WBRouter.navigation(context, action)
    }

}
