/*
 * Abstract fragment base with empty open doCompare and doShare hooks for subclasses to override,
 * while onDestroyView only defers to CarBaseFragment.
 */
package com.dortefen.newcar.detail.act

import com.dortefen.newcar.base.mvp.CarBaseFragment
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.base.mvp.ICarViewContract

/***
 * 新车详情页参配导航页，用来添加车型参配浮层底部保留部分，对比和分享
 * ***/
abstract class NewCarTopParamFragment<V : ICarViewContract, P : CarMVPPresenter<out V>> : CarBaseFragment<V, P>() {
    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun doCompare() {}
    open fun doShare() {}
}
