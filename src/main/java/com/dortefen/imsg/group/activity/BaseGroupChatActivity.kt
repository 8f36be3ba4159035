/*
 * Base for group chat screens. onCreate runs a pre-layout hook, inflates the subclass's layout id
 * and then calls initView. While the screen is started, it stays registered with the lifecycle
 * manager. Both the notification check and the push check hold back messages sent to the group the
 * group manager currently holds.
 */
package com.dortefen.imsg.group.activity

import android.os.Bundle
import com.common.gmacs.parse.message.Message
import com.dortefen.activity.BaseFragmentActivity
import com.dortefen.imsg.group.IMGroupManger
import com.dortefen.imsg.lifecycle.IMLifeCycleManager
import com.dortefen.imsg.notification.IMMessageNotification
import com.dortefen.imsg.utils.ScreenUtils

abstract class BaseGroupChatActivity : BaseFragmentActivity(),
    IMMessageNotification.IMNewMessageNotification, IMLifeCycleManager.IMessageToPush {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beforeSetContentView()
        setContentView(contentViewId())
        initView()
    }

    open fun beforeSetContentView() {
        ScreenUtils.setStatusBarLight(this)
    }

    abstract fun contentViewId(): Int

    abstract fun initView()

    override fun onStart() {
        super.onStart()
        IMLifeCycleManager.registerMessageToPush(this)
        // Registration comes before onStart, and onStop undoes both steps in reverse order with
        // the same argument.
        IMLifeCycleManager.onStart(5)
    }

    override fun onStop() {
        super.onStop()
        IMLifeCycleManager.onStop(5)
        IMLifeCycleManager.ungisterMessageToPush(this)
    }

    override fun isNewMessageNotificationEnable(message: Message?): Boolean {
        // Returns false when the receiver id equals the current group id, for example group "g1"
        // with a message to "g1". It is also false when both sides are null.
        return IMGroupManger.groupInfo?.id != message?.mReceiverInfo?.mUserId
    }

    override fun isNeedToPush(message: Message?): Boolean {
        return IMGroupManger.groupInfo?.id != message?.mReceiverInfo?.mUserId
    }

}
