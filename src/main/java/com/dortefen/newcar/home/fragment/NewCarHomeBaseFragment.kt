/*
 * Abstract base for home-screen fragments that adds a goTop hook each subclass implements to bring
 * its content back to the top.
 */
package com.dortefen.newcar.home.fragment

import com.dortefen.newcar.base.mvp.CarBaseFragment
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.base.mvp.ICarViewContract

/**
 * @Desc 汽车首页
 */
abstract class NewCarHomeBaseFragment<V : ICarViewContract, P : CarMVPPresenter<out V>> : CarBaseFragment<V, P>() {

    abstract fun goTop(isCurrent: Boolean)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
