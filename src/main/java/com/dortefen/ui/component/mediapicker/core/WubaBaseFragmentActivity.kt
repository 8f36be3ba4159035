/*
 * Base activity that keeps its own lifecycle flags and uses them to gate input. A pause flag
 * swallows touches. A state-saved flag blocks the default back handling. A destroy flag backs
 * isDestroyed. Back presses first ask each fragment registered by tag through
 * addBackPressedFragmentByTag. getResources forces the default configuration whenever the font
 * scale is not 1.
 */
package com.dortefen.ui.component.mediapicker.core

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.MotionEvent

import androidx.fragment.app.FragmentActivity

public open class WubaBaseFragmentActivity : FragmentActivity() {

    private var isDestroy = false
    private var isPause = false

    /**
     * This is true after onSaveInstanceState or onStop, and false again after onCreate, onStart or
     * onResume. While it is true, onBackPressed skips the default handling so no fragment state
     * change runs after state is saved.
     */
    private var mStateSaved = false

    private val mBackPressedList: MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mStateSaved = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mStateSaved = true
    }

    override fun onStart() {
        super.onStart()
        mStateSaved = false
    }

    override fun onResume() {
        super.onResume()
        isPause = false
        mStateSaved = false
    }

    override fun onPause() {
        isPause = true
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        mStateSaved = true
    }

    override fun onDestroy() {
        super.onDestroy()
        isDestroy = true
    }

    /**
     * The flag is set only after super.onDestroy returns, so this still reports false while
     * onDestroy is running.
     */
    override fun isDestroyed(): Boolean {
        return isDestroy
    }

    override fun getResources(): Resources {
        val localResource = super.getResources()
        val configuration = localResource.configuration
        // For example, a system font scale of 1.3 makes the whole configuration reset to defaults,
        // not only the font scale, so text ignores the user's size setting.
        if (configuration.fontScale != 1.0f) { // 非默认值
            val newConfig = Configuration()
            newConfig.setToDefaults() // 设置默认
            localResource.updateConfiguration(newConfig, localResource.displayMetrics)
        }

        return localResource
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // While paused, every touch is reported as consumed and never reaches the views.
        return if (isPause) true else super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        var allow = true
        // The first visible fragment that implements the listener and refuses the back press
        // blocks it. Tags with no fragment, hidden fragments and fragments without the listener
        // are ignored.
        for (tag in mBackPressedList) {
            val tagFragment = supportFragmentManager.findFragmentByTag(tag)
            if (tagFragment != null && tagFragment.isVisible && tagFragment is OnBackPressedListener
                && !tagFragment.isAllowBackPressed()) {
                allow = false
                break
            }
        }

        if (allow && !mStateSaved) {
            super.onBackPressed()
        }
    }

    /**
     * Tags are never removed, and duplicates are kept, so the same fragment is looked up again on
     * each back press.
     */
    public fun addBackPressedFragmentByTag(tag: String) {
        mBackPressedList.add(tag)
    }


    public interface OnBackPressedListener{

        /*是否允许系统返回键响应*/
        public fun isAllowBackPressed(): Boolean

    }

}
