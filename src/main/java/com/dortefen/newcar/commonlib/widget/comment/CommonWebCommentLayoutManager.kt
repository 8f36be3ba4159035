/*
 * Concrete comment bar for web content pages that keeps all of the base manager's behavior;
 * initView adds nothing and onClick only delegates upward.
 */
package com.dortefen.newcar.commonlib.widget.comment

import android.content.Context
import android.view.View

import com.dortefen.newcar.commonlib.bean.NewCarDetailContentModel

class CommonWebCommentLayoutManager(parent: View, bean: NewCarDetailContentModel?, context: Context, actionLogPageType: String)
    : BaseCommentLayoutManager(parent, bean, context, actionLogPageType) {
    override fun onClick(v: View?) {
        super.onClick(v)
    }

    override fun initView() {
    }
}
