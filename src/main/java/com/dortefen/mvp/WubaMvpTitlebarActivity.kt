/*
 * Titlebar base Activity that gets its presenter from the subclass's createPresent() once in
 * onCreate, after super; currentPresent() returns null before onCreate or when createPresent()
 * returns null.
 */
package com.dortefen.mvp

import android.os.Bundle
import com.dortefen.activity.TitlebarActivity

/**
 * MVP的封装 TitleBarActivity 基类，
 * 当前的Activity需要实现 createPresent()  返回一个泛型数据
 */
abstract class WubaMvpTitlebarActivity<Present : WubaMvpPresenter> : TitlebarActivity() {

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
