/*
 * Lets the user edit a remark name for the current chat, prefilled from the launching intent's
 * "markName" extra. Confirming sends any non-empty text to IMTalkSettingManager.modifyRemark and
 * closes the screen. The confirm button's enabled state tracks whether the text differs from the
 * starting value, and the clear icon is shown only while the field has focus. Between onStart and
 * onStop the activity is registered with IMLifeCycleManager as a push filter that declines every
 * message.
 */
package com.dortefen.imsg.chatbase.setting

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.common.gmacs.parse.message.Message
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.activity.BaseFragmentActivity
import com.dortefen.im.R
import com.dortefen.imsg.lifecycle.IMLifeCycleManager
import com.dortefen.imsg.utils.ScreenUtils
import com.dortefen.ui.component.actionbar.WubaActionBar

/**
 * Im聊天设置模块 修改备注
 *
 */
class TalkSettingReMarkActivity : BaseFragmentActivity(), IMLifeCycleManager.IMessageToPush {

    private lateinit var markEt: EditText
    private lateinit var mActionBar: WubaActionBar
    private lateinit var mOkBtn: TextView
    private lateinit var mDelIv: ImageView
    /**
     * Starting remark, kept so afterTextChanged can compare the current text against it.
     */
    private var markName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtils.setStatusBarColor(this, Color.WHITE)
        setContentView(R.layout.im_activity_talk_remark)
        initView()
    }

    private fun initView() {
        ActionLogUtils.writeActionLogNC(this, "imdetail", "remarkpageshow")
        markEt = findViewById(R.id.et_remark)
        mActionBar = findViewById(R.id.wubaActionBar)
        mOkBtn = findViewById(R.id.btn_ok)
        mDelIv = findViewById(R.id.iv_del)
        // A missing extra becomes an empty string. The text watcher is attached after the setText
        // below, so prefilling does not run afterTextChanged, and the button starts in whatever
        // enabled state the layout gives it.
        markName = intent.getStringExtra("markName") ?: ""

        markEt.setText(markName)

        mActionBar.setBackNavVisible(true).setBackNavClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
        mOkBtn.setOnClickListener {
            //  修改备注
            if (markEt.text.isNotEmpty()) {
                IMTalkSettingManager.modifyRemark(markEt.text.toString())
            }
            ActionLogUtils.writeActionLogNC(this, "remarkpage", "confirmclick")
            finish()
        }

        mDelIv.setOnClickListener {
            markEt.setText("")
        }

        markEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // With markName "Tom", typing "Tom2" enables confirm and deleting back to "Tom"
                // disables it again.
                mOkBtn.isEnabled = s.toString() != markName
            }
        })

        markEt.setOnFocusChangeListener { v, hasFocus ->
            run {
                // The clear icon appears only while the field has focus and is removed from layout
                // (GONE) otherwise.
                mDelIv.visibility = if (hasFocus) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        IMLifeCycleManager.registerMessageToPush(this)
        // Passes the same argument 5 that onStop passes, so start and stop calls stay paired.
        IMLifeCycleManager.onStart(5)
    }

    /**
     * Returns false for every message, whatever its content.
     */
    override fun isNeedToPush(message: Message?): Boolean {
        return false
    }

    override fun onStop() {
        super.onStop()
        IMLifeCycleManager.onStop(5)
        // Unregisters only after onStop(5), mirroring the register-then-start order in onStart.
        IMLifeCycleManager.ungisterMessageToPush(this)
    }

}
