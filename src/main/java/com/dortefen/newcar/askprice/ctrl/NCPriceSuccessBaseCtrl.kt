/*
 * Base for enquiry-success controllers. Construction inflates a shared item layout into view and
 * appends it to parent, so subclasses can look up child views as soon as they are built. It also
 * cuts lists into zero-based pages of step items and writes action logs under one fixed page type.
 */
package com.dortefen.newcar.askprice.ctrl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R

/**
 * ctrl的基类
 *
 * @param parent 父控件
 */
abstract class NCPriceSuccessBaseCtrl<T : Any>(context: Context, val parent: ViewGroup) :
    NewCarPriceBaseCtrl<T>(context) {
    val view: View = LayoutInflater.from(context).inflate(R.layout.newcar_price_success_item, parent, false)

    val step: Int = 3
    
    init {
        initView()
    }

    private fun initView() {
        parent.addView(view)
    }

    /**
     * Returns null when the list is null or the page starts past its end. For 7 items, page 2
     * starts at 6 and returns index 6 only.
     */
    fun <K> getPageList(page: Int, list: List<K>?): Collection<K>? {
        if (list == null || step * page >= list.size) {
            return null
        }

        return list.slice(step*page..getLastPos(page, list.size))
    }

    /**
     * Returns the page's last index, clamped to length - 1 when the final page is short.
     */
    fun getLastPos(page: Int, length: Int): Int {
        return if ((page + 1) * step > length) {
            length - 1
        } else {
            (page + 1) * step - 1
        }
    }

    fun writeActionLog(actionType: String, map: HashMap<String, Any>?) {
        NewCarActionLogUtils.writeActionLog(baseContext, "newcar-lead-success", actionType, NewCarConfigStrategy.mCateId, map)
    }
}
