/*
 * Concrete group chat page whose two inherited processing hooks do nothing.
 */
package com.dortefen.imsg.group.activity

import com.dortefen.imsg.chatbase.IMGroupChatBasePage

open class GroupChatCommonActivity : IMGroupChatBasePage() {
    override fun onAfterProcess() {
    }

    override fun onContextProcess() {
    }
}
