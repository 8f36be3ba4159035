/*
 * Hosts a NewCarSelectionFragment in the container view, passes it a from_code, and finishes the
 * activity when the fragment reports a back click.
 */
package com.dortefen.newcar.selection

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.NewCarHomeFragment
import com.dortefen.newcar.home.fragment.NewCarSelectionFragment

import org.json.JSONObject

class NewCarSelectionActivity : AppCompatActivity(),NewCarHomeFragment.OnBackClickListener {

    private lateinit var fragment: NewCarSelectionFragment


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_car_selection)
        initView()
    }

    fun initView() {
        StatusBarManager(this).apply {
            setStatusBarTint()
            statusBarDarkFont(true)
        }
        val transaction = supportFragmentManager.beginTransaction()
        fragment = NewCarSelectionFragment()
        val codeStr = intent.getStringExtra("protocol")
        // The protocol extra is parsed as JSON; a missing extra or missing key yields an empty
        // from_code, while malformed JSON makes the JSONObject constructor throw, and nothing here
        // catches it.
        val code = codeStr?.run{
            JSONObject(this).optString("from_code")
        }?:""
        val bundle = Bundle()
        bundle.putString("from_code", code)
        fragment.arguments = bundle
        // The listener is set before commit so the fragment already holds it once attached;
        // onBackClick then finishes this activity.
        fragment.mBackListener = this
        transaction.replace(R.id.container,fragment)
        transaction.commit()
    }

    override fun onBackClick() {
        finish()
    }
}
