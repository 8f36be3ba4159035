/*
 * Edits the current group's name and submits it through the group handle. A `TextWatcher` enables
 * the action button only for a non-blank name that differs from the stored one. Tapping the button
 * sets `isClickEdit` and calls `updateGroupName`, whose callback writes the trimmed name into
 * `IMGroupManger.groupInfo`, posts it and finishes. The `groupInfoLiveData` observer also finishes
 * the activity once a requested name shows up. A keyboard listener attached in `initView` slides
 * the action button with the keyboard and is detached in `onDestroy`.
 */
package com.dortefen.imsg.group.activity

import android.animation.ObjectAnimator
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import com.dortefen.baseui.WubaHandler
import com.dortefen.commons.log.LOGGER
import com.dortefen.im.R
import com.dortefen.imsg.core.IMInitializer
import com.dortefen.imsg.group.IMGroupManger
import com.dortefen.imsg.im.IMClient
import com.dortefen.imsg.kpswitch.util.KeyboardUtil
import com.dortefen.imsg.logic.group.GroupInfo
import com.dortefen.imsg.utils.ToastUtils
import kotlinx.android.synthetic.main.im_activity_group_chat_rename.*

class IMGroupChatRenameActivity : BaseGroupChatActivity() {
    // True from a button tap until the update callback runs; it gates the `LiveData` observer's
    // finish.
    private var isClickEdit: Boolean = false
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    // Handler whose `isFinished` reports whether this activity is finishing; it is used for the
    // delayed keyboard call.
    private val mHandler: WubaHandler = object : WubaHandler() {
        override fun isFinished(): Boolean {
            return this@IMGroupChatRenameActivity.isFinishing
        }
    }

    override fun contentViewId(): Int = R.layout.im_activity_group_chat_rename

    override fun initView() {
        wubaActionBar.setBackNavVisible(true).setBackNavDrawable(getDrawable(R.drawable.ic_im_page_back))
            .setBackNavClickListener {
                this@IMGroupChatRenameActivity.finish()
            }
        KeyboardUtil.showKeyboard(edit_name)
        IMGroupManger.groupInfo?.let {
            iv_avatar.setImageURL(GroupInfo.getAvatar(it))
            edit_name.setText(it.name)
            // Places the cursor at most at index 15, so a 20-character name puts it after the 15th
            // character.
            val length = Math.min(it.name.length, 15)
            edit_name.setSelection(length)
        }
        edit_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    return
                }
                // Enabled only for a non-blank name that differs from the current one
                refreshActionBtnEnable(
                    !s.toString().isBlank() && !TextUtils.equals(
                        s.toString(),
                        IMGroupManger.groupInfo?.name
                    )
                )
            }
        })
        tv_action.setOnClickListener {
            isClickEdit = true
            updateGroupName()
        }
        // The returned listener is kept so `onDestroy` can pass it to `KeyboardUtil.detach`.
        globalLayoutListener = KeyboardUtil.attach(
            this,
            keyboard_panel_root
        ) { isShowing ->
            LOGGER.d("IMGroupChatRenameActivity", "keyboard showing $isShowing")
            upDownActionView(isShowing)
        }

        root_layout.setOnClickListener {
            KeyboardUtil.hideKeyboard(edit_name)
        }
        // Close once the requested name has been applied to the group info
        IMGroupManger.groupInfoLiveData.observe(this) {
            if (isClickEdit && it.name == edit_name.text.toString()) {
                finish()
            }
        }
        // Requests the keyboard a second time, 600 ms later, in addition to the request made
        // above.
        mHandler.postDelayed({
            KeyboardUtil.showKeyboard(edit_name)
        }, 600)
    }

    // Moves the button by the keyboard height over 300 ms. With an 800 px keyboard, showing it
    // animates `translationY` from 0 to -800, and hiding it animates back to 0.
    private fun upDownActionView(isUp: Boolean) {
        val fromY: Float
        val toY: Float
        if (isUp) {
            fromY = 0f
            toY = -KeyboardUtil.getKeyboardHeight(this).toFloat()
        } else {
            fromY = -KeyboardUtil.getKeyboardHeight(this).toFloat()
            toY = 0f
        }
        ObjectAnimator.ofFloat(tv_action, View.TRANSLATION_Y, fromY, toY).apply {
            duration = 300
            start()
        }
    }

    // Text colour and enabled state are always set together, so a grey button cannot be tapped.
    private fun refreshActionBtnEnable(isEnable: Boolean) {
        tv_action.setTextColor(Color.parseColor(if (isEnable) "#ff552e" else "#999999"))
        tv_action.isEnabled = isEnable
    }

    private fun updateGroupName() {
        IMGroupManger.groupInfo?.apply {
            val groupHandle = IMClient.getGroupHandle(IMInitializer.getInstance().getWubSource())
            // The name is sent trimmed, and the same trimmed text is stored in the group info on
            // success.
            groupHandle.updateGroupName(id, source, edit_name.text.toString().trim()) {
                isClickEdit = false
                if (it.first == 0) {
                    name = edit_name.text.toString().trim()
                    IMGroupManger.groupInfoLiveData.postValue(this)
                    finish()
                } else {
                    // On failure, the second element of the result is shown as a toast and the
                    // activity stays open.
                    ToastUtils.toastShort(it.second.toString())
                }
            }
        }
    }

    override fun onDestroy() {
        // Detaches before `super.onDestroy()` so the keyboard listener does not outlive the
        // activity's views.
        KeyboardUtil.detach(this, globalLayoutListener)
        super.onDestroy()
    }
}
