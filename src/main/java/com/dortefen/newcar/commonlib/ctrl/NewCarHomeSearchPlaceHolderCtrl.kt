/*
 * Adds a fixed search placeholder layout that shows no data; bindData ignores its bean and destroy
 * does nothing.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerBean
import com.dortefen.newcar.commonlib.ctrl.base.NewCarBaseCtrl

class NewCarHomeSearchPlaceHolderCtrl
constructor(context: Context, private val viewGroup: ViewGroup? = null) : NewCarBaseCtrl<NewCarHomeBannerBean>(context) {

    override fun getType(): String {
        return "searchPlaceHolder"
    }

    override fun createView(): View {
        // With a non-null viewGroup, the layout is attached to it and viewGroup itself is
        // returned; with null, the unattached inflated layout is returned.
        val view = LayoutInflater.from(context).inflate(R.layout.newcar_home_ctrl_search_placeholder, viewGroup)
        return view;
    }

    override fun bindData(bean: NewCarHomeBannerBean?) {

    }

    override fun destroy() {

    }
}
