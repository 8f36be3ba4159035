/*
 * Base fragment for the MVP screens. It inflates getLayoutId and calls init in onCreate. In
 * onActivityCreated it runs initView, creates the presenter and attaches it as a lifecycle
 * observer. initData is loaded lazily, only once this fragment and any parent are visible.
 * Visibility can arrive through onActivityCreated, setUserVisibleHint (ViewPager) or
 * onHiddenChanged (add/show). isLoadData, isViewCreated and isFirstVisible track whether the
 * current view has loaded, and onDestroyView resets them.
 */
package com.dortefen.newcar.base.mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.dortefen.newcar.base.utils.ScreenUtils

abstract class CarBaseFragment<V : ICarViewContract, P : CarMVPPresenter<out V>> : Fragment(),
    ICarViewContract {

    private var mPresenter: P? = null
    private var isLoadData: Boolean = false
    private var isViewCreated: Boolean = false
    private var isFirstVisible: Boolean = true

    fun getPresenter(): P? {
        return mPresenter
    }

    /**
     * Returns the same value as getPresenter; the JvmName keeps this getter from clashing with
     * that method's JVM signature.
     */
    val presenter: P?
        @JvmName("presenterOrNull") get() = mPresenter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isViewCreated = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()

        val presenter = createPresenter()
        // The replaced presenter is destroyed: it stops observing and cancels its requests.
        mPresenter?.onDestroy(this)
        // The lifecycle is already CREATED here, so adding the observer replays ON_CREATE to it.
        // That is how CarMVPPresenter.onCreate receives this fragment as its view.
        lifecycle.addObserver(presenter)
        mPresenter = presenter
        //viewPager+fragment 懒加载
        if (isFragmentVisible(this) && isAdded) {
            if (parentFragment == null) {
                lazyData()
            } else { // 父fragment可见, 再加载数据
                val parentFragment = parentFragment!!
                if (isFragmentVisible(parentFragment)) {
                    lazyData()
                }
            }
        }
    }

    /**
     * 懒加载
     */
    private fun lazyData() {
        initData()
        isLoadData = true

        if (isFirstVisible) {
            isFirstVisible = false
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isFragmentVisible(this)) {
            // Covers the ViewPager case where the hint turns true after the view exists. Before
            // onViewCreated, loading is left to onActivityCreated.
            if (!isLoadData && isViewCreated && isAdded) {
                initData()
                isLoadData = true
                isFirstVisible = false
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A fragment that is shown but not resumed does nothing here; a later visibility path
        // loads it.
        if (!hidden && !isResumed) {
            return
        }
        //使用add和show隐藏显示时，首次显示在此加载数据
        if (!hidden && isFirstVisible && isAdded) {
            initData()
            isFirstVisible = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewCreated = false
        isLoadData = false
        // Resetting these flags makes a recreated view load its data again.
        isFirstVisible = true
    }

    private fun isFragmentVisible(fragment: Fragment): Boolean {
        return (!fragment.isHidden && fragment.userVisibleHint)
    }

    /**
     * [viewGroup] 每个item需要添加的容器
     * 给View添加分割线
     */
    fun add15DpDivider(viewGroup: LinearLayout?) {
        viewGroup?.apply {
            // A divider is appended only after existing children, so the first item gets none. It
            // fills the width (-1 is MATCH_PARENT) and is 15dp high.
            if (viewGroup.childCount > 0) {
                val view = View(activity)
                view.layoutParams = LinearLayout.LayoutParams(-1, ScreenUtils.dip2px(activity, 15f))
                viewGroup.addView(view)
            }
        }
    }

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): P

    open fun initData() {}

    open fun init(savedInstanceState: Bundle?) {

    }

    open fun initView() {
    }
}
