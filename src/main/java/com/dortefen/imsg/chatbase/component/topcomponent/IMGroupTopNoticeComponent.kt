/*
 * Shows the group notice banner at the top of a group chat. onProcess wires three paths: a
 * LiveData observer on group info that shows or hides the banner, a bus subscription that hides it
 * once ShowGroupNoticeEvent reports the notice as shown, and a click that opens the notice page.
 * The session's mHasAtMsg flag is shared state that both the event and the click clear. The bus
 * subscription is dropped in onDestroy, while the LiveData observer is tied to the activity's
 * lifecycle.
 */
package com.dortefen.imsg.chatbase.component.topcomponent

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.dortefen.commons.log.LOGGER
import com.dortefen.im.R
import com.dortefen.imsg.chatbase.IMChatContext
import com.dortefen.imsg.chatbase.component.IMUIComponent
import com.dortefen.imsg.event.ShowGroupNoticeEvent
import com.dortefen.imsg.group.IMGroupManger
import com.dortefen.imsg.utils.ActionLogs
import com.dortefen.rx.RxDataManager
import com.dortefen.rx.utils.RxUtils
import com.dortefen.wbrouter.core.WBRouter
import java.util.Collections
import rx.Subscription

class IMGroupTopNoticeComponent(imChatContext: IMChatContext?) : IMUIComponent(imChatContext) {
    val tvNotice: TextView
    private var noticeSubscription: Subscription? = null

    init {
        tvNotice = view.findViewById(R.id.tv_notice_text)
    }

    override fun onViewId(): Int = R.id.im_group_chat_top_notice

    override fun onProcess() {
        super.onProcess()
        // The activity is cast to LifecycleOwner, so a non-lifecycle activity throws here;
        // LiveData removes the observer when that lifecycle is destroyed.
        IMGroupManger.groupInfoLiveData.observe(imChatContext.activity as LifecycleOwner, {
            LOGGER.e("im_new_wuba", "it.showTopNotice:${it.showTopNotice}")
            LOGGER.e("im_new_wuba", "imChatContext.imSession.mHasAtMsg:${imChatContext.imSession.mHasAtMsg}")
            // Example: showTopNotice false, mHasAtMsg true, notice "abc" gives a visible banner;
            // with an empty or null notice it is hidden whatever the flags are.
            if ((it.showTopNotice || imChatContext.imSession.mHasAtMsg) && !it.notice.isNullOrEmpty()) {
                tvNotice.text = it.notice
                view.visibility = View.VISIBLE
                ActionLogs.recordService("imdetail", "topgroupnoticeshow", Collections.singletonList("groupId"), Collections.singletonList(imChatContext.imSession.mPatnerID))
            } else {
                view.visibility = View.GONE
            }
        })
        noticeSubscription = RxDataManager.getBus().observeEvents(ShowGroupNoticeEvent::class.java).subscribe {
            LOGGER.e("im_new_wuba", "receive ShowGroupNoticeEvent :${it.showed}")
            if (it.showed) {
                imChatContext.imSession.mHasAtMsg = false
                view.visibility = View.GONE
            }
        }
        view.setOnClickListener {
            // Only acts when checkGroupStatus() yields an empty string; with no groupInfo the safe
            // call gives null and the click is ignored.
            if (IMGroupManger.groupInfo?.checkGroupStatus() == "") {
                WBRouter.navigation(imChatContext.context, "/core/imGroupNotice")
                // With both flags cleared, a re-emission of this same group info object no longer
                // meets the display condition above.
                IMGroupManger.groupInfo?.showTopNotice = false
                imChatContext.imSession.mHasAtMsg = false
                view.visibility = View.GONE
                ActionLogs.recordService("imdetail", "topgroupnoticeclick", Collections.singletonList("groupId"), Collections.singletonList(imChatContext.imSession.mPatnerID))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RxUtils.unsubscribeIfNotNull(noticeSubscription)
    }
}
