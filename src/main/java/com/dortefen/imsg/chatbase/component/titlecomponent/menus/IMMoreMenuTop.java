/*
 * Menu entry that pins or unpins the current conversation in the chat title's more-menu. A click
 * writes an action log, and for talk type 19 a service log as well. It then asks the IM talk
 * handle for the page source to set top to the opposite of the session's mIsSetTop. The local flag
 * flips only when the callback returns code 0, and switchState reports that flag; the label and
 * icon stay fixed.
 */
package com.dortefen.imsg.chatbase.component.titlecomponent.menus;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.imsg.callback.ICallbackTwo;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.ToastUtils;

public class IMMoreMenuTop extends IMMoreMenuItem
{
    public static final String TYPE = "TYPE_TOP";
    public static final String ITEMVALUE = "置顶聊天";
    public static final String ITEMVALUE_CANCLE = "取消置顶";
    public static final int ITEMDRAWABLE_2 = TitleMoreHelper.ITEMDRAWABLE.DRAWABLE_TOP;

    public IMMoreMenuTop(IMChatContext context)
    {
        super(context,TYPE);
    }


    @Override
    public void onItemClick()
    {
        executeSetTop();
    }


    public void executeSetTop()
    {
        // Both helpers return null when the chat context is missing, and the rest of the method
        // reads session fields.
        if (getContext()==null|| getIMSession() ==null){
            return;
        }
        // mIsSetTop false means this click pins, which is logged as zhiding; true logs
        // quxiaozhidingclick.
        if(!getIMSession().mIsSetTop){
            ActionLogUtils.writeActionLog(getContext(),"im","zhiding","");
        }else {
            ActionLogUtils.writeActionLog(getContext(),"im","quxiaozhidingclick","");
        }
        // For talk type 19 the service log is added on top of the action log above; it does not
        // replace it as in the silent item.
        if(getIMSession().mTalk!=null&&getIMSession().mTalk.mTalkType== 19){
            ActionLogs.recordService(getIMSession().mIsSetTop?"canceltopclick":"topclick",getIMSession().mPatnerID);
        }
        // Sends the negated flag; for example, a pinned session requests false. Nothing local
        // changes until the callback runs.
        IMClient.getIMTalkHandle(getChatContext().getCurrentPageSouce()).setTop(
            getIMSession().mPatnerID,getIMSession().mPatnerSource,!getIMSession().mIsSetTop, new ICallbackTwo<Integer, String>() {
                @Override
                public void callback(Integer resultCode, String resultMsg) {
                    // A null code or an empty message returns without touching the flag, even for
                    // a code that would count as success.
                    if(resultCode==null){
                        return;
                    }
                    if(TextUtils.isEmpty(resultMsg)){
                        return;
                    }
                    // Code 0 flips the flag to the requested value, code 41114 toasts the returned
                    // message, and other codes are dropped.
                    if(resultCode==0){
                        getIMSession().mIsSetTop = !getIMSession().mIsSetTop;
                    } else if (resultCode == 41114) {
                        ToastUtils.toastShort(resultMsg);
                    }
                }
            });
    }

    @Override
    public String onContent()
    {
        return ITEMVALUE;
    }

    /**
     * Returns null when there is no chat context; executeSetTop checks for that before using the
     * session.
     */
    public IMSession getIMSession() {
        if (getChatContext()==null)
        {
            return null;
        }
        return getChatContext().getIMSession();
    }

    public @Override
    boolean switchState()
    {
        return getIMSession().mIsSetTop;
    }

    public Context getContext() {
        if (getChatContext()==null){
            return null;
        }
        return getChatContext().getContext();
    }

    @Override
    public int onDrawableId()
    {
        return ITEMDRAWABLE_2;
    }
}
