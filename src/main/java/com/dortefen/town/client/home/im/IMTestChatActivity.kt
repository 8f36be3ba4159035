/*
 * Provides a chat page built on IMChatBasePage that trims the base UI once processing is done. It
 * removes the top guide, the title menu and right-hand button, and several bottom input items. It
 * then installs a floating input view, hides the bottom content area and attaches an input
 * listener. onLayout also makes the status bar transparent with dark text before returning the
 * layout id. The before and context hooks are left empty.
 */
package com.dortefen.town.client.home.im

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.dortefen.im.R
import com.dortefen.imsg.chatbase.IMChatBasePage
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomConientVisibleEvent
import com.dortefen.imsg.chatbase.view.SendMsgLayout
import android.text.Editable

class IMTestChatActivity : IMChatBasePage() {

    /**
     * 移除一些强功能和方法
     */
    override fun onAfterProcess() {
        // 移除顶部指南
        baseComponent.removeChild("IM_BASE_TOP")
        // 隐藏title中的more菜单
        val imTitleComponent = baseComponent.imTitleComponent
        // Each component is nullable, so every step is guarded. The menu view is set to INVISIBLE,
        // which keeps its space, before its child key is removed from the title.
        if (null != imTitleComponent) {
            val imMenuComponent = imTitleComponent.imMenuComponent
            if (null != imMenuComponent) {
                imMenuComponent.view?.visibility = View.INVISIBLE
            }
            // 移除title菜单
            imTitleComponent.removeChild("IM_BASE_TITLE_MENU")
            // 移除title中的右侧功能按钮
            imTitleComponent.removeChild("IM_BASE_TITLE_RIGHT_FUNCTION")
        }
        // 移除部分bottom适配器
        val imChatBottomComponent = baseComponent.imChatBottomComponent
        if (null != imChatBottomComponent) {
            // These calls remove the audio, video, keyboard, wish and location items by type key,
            // and keep any other items the bottom component holds.
            imChatBottomComponent.removeBottomItem("TYPE_AUDIO")
            imChatBottomComponent.removeBottomItem("TYPE_VIDEO")
            imChatBottomComponent.removeBottomItem("TYPE_KEYBOARD")
            imChatBottomComponent.removeBottomItem("TYPE_WISH")
            imChatBottomComponent.removeBottomItem("TYPE_LOCATION")

        }
        testZhaopinThoughtOfWord()
    }

    override fun onBeforeProcess() {
    }

    override fun onContextProcess() {
    }

    override fun onLayout(): Int {
        // The window status-bar flags are set as a side effect of supplying the layout id.
        setStatusBarLight()  //修改状态栏文字颜色
        return R.layout.im_chat_common
    }

    /**
     * 自由定制--测试智联招聘的功能
     */
    private fun testZhaopinThoughtOfWord() {
        // 设置底部类输入文字悬浮
        val view = View(this)
        // An empty, newly created View fills the floating input slot, so nothing visible is shown
        // there.
        setIMChatInputFloatView(view)

        // 隐藏承载底部的聊天内容
        chatContext.postEvent(IMBottomConientVisibleEvent(false))

        // 设置输入框的监听事件--占位
        val imChatBottomComponent = baseComponent.imChatBottomComponent
        if (null != imChatBottomComponent) {
            val imBottomSendMsgComponent =
                imChatBottomComponent.imBottomSendMsgComponent
            if (null != imBottomSendMsgComponent) {
                // Both listener bodies are empty, so text and focus changes are received but
                // ignored.
                imBottomSendMsgComponent.setInputEditListener(object : SendMsgLayout.InputEditListener() {
                    override fun afterTextChanged(s: Editable?) {

                    }

                    override fun onFocusChange(v: View, hasFocus: Boolean) {

                    }
                })
            }
        }
    }

    /**
     * 修改状态栏文字颜色为深色，并使状态栏透明
     */
    fun setStatusBarLight() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, which is why the version check
        // is needed. The flag is OR-ed into the current value so existing flags are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val option = window.decorView.systemUiVisibility
            window.decorView.systemUiVisibility = option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // statusBarColor takes effect only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // FLAG_TRANSLUCENT_STATUS is cleared, so both flag changes come before the color is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT
    }



}
