/*
 * Hosts the store list screen. It tints the status bar with dark icons, places a
 * NewCarStoreFragment into the container, and finishes itself when that fragment reports a back
 * click. The fragment receives the fromCode value read from the optional protocol JSON extra.
 */
package com.dortefen.newcar.store

import android.os.Bundle
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.NewCarHomeFragment
import org.json.JSONObject

class NewCarStoreActivity : NewCarBaseActivity<ICarViewContract, CarMVPPresenter<out ICarViewContract>>(), NewCarHomeFragment.OnBackClickListener {

    private lateinit var fragment: NewCarStoreFragment
    override fun getLayoutId(): Int {
        return R.layout.newcar_store_activity
    }

    override fun initView() {
        var statusBarManager = StatusBarManager(this)
        statusBarManager.setStatusBarTint()
        statusBarManager.statusBarDarkFont(true)
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        fragment = NewCarStoreFragment()
        // The protocol extra is a JSON string; without it fromCode is empty, and a string that is
        // not valid JSON makes the JSONObject constructor throw.
        val protocol = intent.getStringExtra("protocol")
        val sub_biz = if(protocol != null) JSONObject(protocol).optString("fromCode") else ""
        var bundle = Bundle()
        bundle.putString("fromCode",sub_biz)
        fragment.arguments = bundle
        // Linking the fragment back to this activity lets the fragment's back action reach
        // onBackClick.
        fragment.mBackListener = this
        transaction.replace(R.id.container, fragment)
        transaction.commit()
    }

    override fun createPresenter(): NewCarStorePresenter {
        return NewCarStorePresenter()
    }
    override fun onBackClick() {
        finish()
    }
}
