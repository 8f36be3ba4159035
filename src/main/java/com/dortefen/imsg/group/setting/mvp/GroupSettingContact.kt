/*
 * Declares the two sides of the group settings screen: the presenter loads and changes group
 * state, and the view renders the item list or closes.
 */
package com.dortefen.imsg.group.setting.mvp

import com.dortefen.imsg.group.setting.data.BaseGroupSettingItem

interface GroupSettingContact {
    /**
     * 设置界面view，用来被present调用
     *
     */
    interface ISettingView {
        /**
         * Receives the whole ordered item list each time.
         */
        fun showGroupInfo(list: List<BaseGroupSettingItem>)

        fun showExitConfirmDialog(message: String)

        fun finishPage()
    }

    /**
     * 设置界面present
     *
     */
    interface ISettingPresenter {

        fun showGroup()

        fun setTalkTop(isTop: Boolean)

        fun setSilentTalk(silent: Boolean)
        fun exitGroup()
        fun disbandGroup()
    }
}
