/*
 * Sends an edited group notice through the IM client for the app's configured source. When the
 * client answers with code 0, it updates the cached group in IMGroupManger so observers of its
 * live data see the new notice, then signals the page through finishLiveData. On any other code it
 * only toasts the second element of the result, and both the cached group and finishLiveData stay
 * as they were.
 */
package com.dortefen.imsg.group.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dortefen.imsg.core.IMInitializer
import com.dortefen.imsg.group.IMGroupManger
import com.dortefen.imsg.group.activity.IMGroupChatNoticeActivity
import com.dortefen.imsg.im.IMClient
import com.dortefen.imsg.utils.ToastUtils
import org.json.JSONObject

/**
 * Saves a new group notice through the IM client; finishLiveData fires once it is saved.
 */
class IMGroupNoticeViewModel : ViewModel() {

    val finishLiveData = MutableLiveData<Boolean>()

    fun saveNewGroupNotice(groupId: String, source: Int, notice: String) {
        IMClient.getGroupHandle(IMInitializer.getInstance().wubSource)
            .updateGroupNotice(groupId, source, notice) {
                // Only a first element of 0 counts as success, and only then is the cached group
                // touched.
                if (it.first == 0) {
                    IMGroupManger.groupInfo?.apply {
                        // The group's notice now shows this user as its publisher.
                        this.notice = notice
                        // noticeJson is rebuilt from scratch, so the earlier publisher and time
                        // are replaced by the current user and the current time in milliseconds,
                        // stored as a string; with no selfInfo the publisher keys are left out,
                        // since put with a null value removes the key.
                        this.noticeJson = JSONObject()
                            .put(IMGroupChatNoticeActivity.PUBLISH_USER_ID, selfInfo?.userid)
                            .put(IMGroupChatNoticeActivity.PUBLISH_USER_SOURCE, selfInfo?.userSource)
                            .put(IMGroupChatNoticeActivity.PUBLISH_TIME, System.currentTimeMillis().toString())
                            .put(IMGroupChatNoticeActivity.PUBLISH_CONTENT, notice)
                            .toString()
                        // postValue lets this callback run off the main thread; observers receive
                        // the group on the main thread.
                        IMGroupManger.groupInfoLiveData.postValue(this)
                    }
                    finishLiveData.postValue(true)
                } else {
                    ToastUtils.toastShort(it.second.toString())
                }
            }
    }
}
