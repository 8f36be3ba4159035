package com.dortefen.newcar.base.mvp

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dortefen.newcar.base.utils.keyboard.KeyboardChangeListener
import org.json.JSONObject

/**
 * Base of the new-car screens: sets the layout, creates the presenter (observing this activity's
 * lifecycle) and then calls initView. mParams and mParamJsonObj hold the jump protocol that
 * NewCarBaseActivity reads from the intent.
 */
abstract class CarBaseActivity<V : ICarViewContract, P : CarMVPPresenter<out V>> : AppCompatActivity(),
    ICarViewContract {

    var mPresenter: P? = null
    var mParams: String = ""
    var mParamJsonObj: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        mPresenter = createPresenter()
        mPresenter?.let {
            // The view is known before initView so that presenter calls made there reach it.
            it.setContextIfNeeded(this)
            it.processIntentProtocol(intent)
            lifecycle.addObserver(it)
        }
        initView()
    }

    override fun getViewContext(): Context? = this

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): P?

    open fun initView() {}

    /**
     * Tells the listener when the soft keyboard opens or closes over this screen.
     */
    fun setKeyBoardChangeListener(listener: KeyboardChangeListener.KeyBoardListener?) {
        KeyboardChangeListener(this).setKeyBoardListener(listener)
    }
}
