/*
 * Shows the text of a ModifyMessage as a tip line. While checkShowReEdit holds, it appends a
 * clickable re-edit link that posts the replaced text to the bottom input as an
 * IMBottomSendMsgEvent. A CountDownTimer set to end three minutes after sendtime rebinds the tip,
 * so the text is rebuilt when that window closes. The lifecycle hooks cancel the timer on pause or
 * destroy and rebind on resume, which starts a new timer for whatever time is left.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.common.gmacs.msg.data.IMModifyMsg;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ModifyMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomSendMsgEvent;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.utils.ActionLogs;

public class RevokeTipHolder extends ChatBaseViewHolder<ModifyMessage> {

    private TextView mView;
    private CountDownTimer mTimer;
    private ModifyMessage mMessage;
    private boolean isPaused = false;

    public RevokeTipHolder(int direct) {
        super(direct);
    }

    protected RevokeTipHolder(IMChatContext chatContext, int direct, IIMChatListAdapterCtrl ctrl) {
        super(chatContext, direct, ctrl);
    }

    @Override
    protected void initView(View convertView) {
        // The whole item layout is a single TextView.
        mView = (TextView) convertView;
    }

    @Override
    protected void bindCustomView(final ModifyMessage modifyMessage, int position, View.OnClickListener onClickListener) {
        // Partner info from the session is put on the message before buildShowText runs.
        modifyMessage.parterInfo = getChatContext().getIMSession().mPartnerInfo;
        // A recycled holder bound to a different message drops the old timer, so that timer cannot
        // rebind the old message into this view.
        if (mMessage != modifyMessage) {
            releaseCountDownTimer();
        }
        mMessage = modifyMessage;
        SpannableStringBuilder builder = new SpannableStringBuilder(modifyMessage.buildShowText());
        // startCountDownTimer runs before the link is added, and if the three minutes have already
        // passed it starts nothing.
        if (modifyMessage.checkShowReEdit()) {
            startCountDownTimer(modifyMessage);
            builder.append(" 重新编辑");
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#ff552e"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    ActionLogs.actionLog("im", "reeditclick");
                    IMModifyMsg modifyMsg = (IMModifyMsg) modifyMessage.message.getMsgContent();
                    String reEdit = modifyMsg.replacedMessageText.toString();
                    getChatContext().postEvent(new IMBottomSendMsgEvent(reEdit, true, true));
                }
            }, builder.length() - 4, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            mView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            releaseCountDownTimer();
        }
        mView.setText(builder);
    }

    private void startCountDownTimer(final ModifyMessage message) {            //开启计时器
        // A running timer is kept, so rebinding the same message never restarts or replaces it.
        if (mTimer == null) {
            // For example, for a message sent 60s ago, delay = sendtime + 180000 - now = 120000ms,
            // so onTick fires every 5s and onFinish after two minutes.
            long cancelTime = 3 * 60 * 1000;    //发送三分钟后刷新显示
            final long delay = message.sendtime + cancelTime - System.currentTimeMillis();
            if (delay <= 0) {
                return;
            }
            // Registered only when a timer actually starts, and onFinish unregisters it again.
            registerLifecycle();
            mTimer = new CountDownTimer(delay, 5000) {
                @Override
                public void onTick(long l) {
                    LOGGER.d("im_new_wuba", "倒计时-->" + l / 1000);
                }

                @Override
                public void onFinish() {
                    LOGGER.d("im_new_wuba", "倒计时-->结束");
                    // 刷新itemview的显示方法
                    releaseCountDownTimer();
                    // This pairs with registerLifecycle above. The rebind that follows runs with
                    // mTimer already null, so it can start a fresh timer if the link should still
                    // show.
                    unregisterLifecycle();
                    bindCustomView(message, 0, null);
                }
            }.start();
            LOGGER.d("im_new_wuba", "start timer");
        }
    }

    private void releaseCountDownTimer() {
        if (mTimer != null) {
            LOGGER.d("im_new_wuba", "Release timer!!!");
            mTimer.cancel();
            mTimer = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        LOGGER.d("im_new_wuba", "page resume!!!");
        // Rebinds only after a real pause. Because onPause cleared mTimer, the rebind recomputes
        // the remaining delay from sendtime.
        if (isPaused && mMessage != null) {
            isPaused = false;
            bindCustomView(mMessage, 0, null);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        LOGGER.d("im_new_wuba", "page pause!!!");
        isPaused = true;
        // Cancelling here stops onFinish from rebinding while the page is not visible.
        releaseCountDownTimer();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        LOGGER.d("im_new_wuba", "page destroy!!!");
        releaseCountDownTimer();
    }

    @Override
    protected boolean hasTimeView() {
        return false;
    }

    @Override
    protected boolean isShowHeadImg(ModifyMessage modifyMessage) {
        return false;
    }

    @Override
    public int getRootLayout(Object item) {
        return R.layout.im_item_chat_revoke_msg;
    }

    @Override
    public boolean isForViewType(Object item, int viewType) {
        return item instanceof ModifyMessage;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl ctrl) {
        // Created holders always get direction 2, whatever direction the prototype had.
        return new RevokeTipHolder(chatContext, 2, ctrl);
    }

}
