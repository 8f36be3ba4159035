/*
 * Base Fragment that creates its presenter when the object is constructed and keeps one inflated
 * root view. It holds back initData until the fragment has passed onActivityCreated and its user
 * visible hint is true. Both onActivityCreated and setUserVisibleHint call lazyLoad, so whichever
 * of the two completes the conditions triggers the single initData call. The presenter is
 * destroyed in onDestroy.
 */
package com.dortefen.mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * MVP的封装 Fragment 基类，
 * 当前的Fragment需要实现 createPresent()  返回一个泛型数据
 */
abstract class WubaMvpFragment<Present : WubaMvpPresenter> : Fragment() {

    // 根View
    protected var mRootView: View? = null
    // 当前Fragment是否可见
    protected var mIsVisible = false
    // 是否初始化
    private var isInit = false
    // 是已加载完成
    private var isPrepared = false

    private var mPresent: Present? = null

    init {
        if (mPresent == null) {
            mPresent = createPresent()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Because mRootView is reused, initView runs only once per fragment instance, and later
        // onCreateView calls return the same view.
        if (mRootView == null) {
            mRootView = initView(inflater, container, savedInstanceState)
        }
        return mRootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isPrepared = true
        lazyLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresent?.destroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reads userVisibleHint after super has stored it, so it matches isVisibleToUser.
        if (userVisibleHint) {
            mIsVisible = true
            lazyLoad()
        } else {
            mIsVisible = false
            onInvisible()
        }
    }

    protected fun currentPresent() = mPresent

    protected fun onInvisible() {}

    protected fun lazyLoad() {
        // initData runs at most once, only after onActivityCreated and while the user visible hint
        // is true.
        if (!isPrepared || !userVisibleHint || isInit) {
            return
        }
        isInit = true
        initData()
    }

    abstract fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

    abstract fun initData()

    protected abstract fun createPresent(): Present?
}
