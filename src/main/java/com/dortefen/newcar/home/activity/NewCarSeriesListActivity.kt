/*
 * Hosts NewCarListFragment in R.id.container and forwards the caller's "protocol" string to it as
 * a fragment argument. Every touch on the activity is also passed to the fragment before normal
 * dispatch.
 */
package com.dortefen.newcar.home.activity

import android.os.Bundle
import android.view.MotionEvent

import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.fragment.NewCarListFragment
import com.dortefen.newcar.home.presenter.SeriesListPresenter

class NewCarSeriesListActivity :
    NewCarBaseActivity<ICarViewContract, CarMVPPresenter<out ICarViewContract>>(), ICarViewContract {
    private lateinit var mListFragment: NewCarListFragment
    override fun getLayoutId(): Int =
        R.layout.newcar_series_list_activity

    /**
     * Returns SeriesListPresenter, a narrower type than the base declaration, as the activity's
     * presenter.
     */
    override fun createPresenter(): SeriesListPresenter {
        return SeriesListPresenter()
    }

    override fun initView() {
        val statusBarManager = StatusBarManager(this)
        statusBarManager.setStatusBarTint()
        statusBarManager.statusBarDarkFont(true)
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        mListFragment = NewCarListFragment()
        val bundle = Bundle()
        // If the intent has no "protocol" extra, null is stored under the key and the fragment
        // receives it that way.
        bundle.putString(
            "protocol",
            intent.getStringExtra("protocol")
        )
        mListFragment.arguments = bundle
        // replace drops any fragment already in the container, so only this list fragment is shown
        // there.
        transaction.replace(R.id.container, mListFragment)
        transaction.commit()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // mListFragment is only assigned in initView, so touches arriving before that are skipped.
        // The fragment sees every touch first, but its result is ignored, so it cannot consume the
        // event.
        if (this::mListFragment.isInitialized) {
            mListFragment.onTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }
}
