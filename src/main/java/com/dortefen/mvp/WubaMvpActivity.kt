/*
 * Base Activity that creates its presenter once in onCreate, after the superclass setup, by
 * calling the subclass's createPresent(); currentPresent() returns null before onCreate or if
 * createPresent() gives null.
 */
package com.dortefen.mvp

import android.os.Bundle
import com.dortefen.activity.BaseActivity

/**
 * MVP的封装 Activity 基类，
 * 当前的Activity需要实现 createPresent()  返回一个泛型数据
 */
abstract class WubaMvpActivity<Present : WubaMvpPresenter> : BaseActivity() {

    private var mPresent: Present? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (mPresent == null) {
            mPresent = createPresent()
        }
    }

    protected fun currentPresent() = mPresent

    protected abstract fun createPresent(): Present?
}
