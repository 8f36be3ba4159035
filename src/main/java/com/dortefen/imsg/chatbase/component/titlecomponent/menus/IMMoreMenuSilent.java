/*
 * Menu entry that turns do-not-disturb on or off for the current conversation in the chat title's
 * more-menu. A click writes a click log, then asks the IM talk handle for the page source to set
 * silence to the opposite of the session's mIsSilent. The local flag flips only when the callback
 * reports success. switchState reports that flag, while onContent and onDrawableId give the fixed
 * label and icon that the menu managers render.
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

public class IMMoreMenuSilent extends IMMoreMenuItem
{
    public static final String TYPE = "TYPE_SILENT";
    public static final String ITEMVALUE = "消息免打扰";
    public static final String ITEMVALUE_CANCLE = "取消勿扰";
    public static final int ITEMDRAWABLE_2 = TitleMoreHelper.ITEMDRAWABLE.DRAWABLE_SILENT;

    public IMMoreMenuSilent(IMChatContext context)
    {
        super(context,TYPE);
    }


    @Override
    public void onItemClick()
    {
        executeSetSilent();
    }


    public void executeSetSilent()
    {
        // Both getContext and getIMSession return null when the chat context is missing, and
        // everything below reads session fields.
        if (getContext()==null|| getIMSession() ==null){
            return;
        }

        boolean isService = false;
        // Talk type 19 sends the click log through the service recorder instead of the generic
        // action log.
        if(getIMSession().mTalk !=null && getIMSession().mTalk.mTalkType== 19){
            isService = true;
        }

        // The log runs before the request, so its event name describes the requested change, not
        // the outcome.
        recordSilentClick(isService);

        // The request carries the negated flag; for example, mIsSilent false asks for true. The
        // flag itself is not changed here.
        IMClient.getIMTalkHandle(getChatContext().getCurrentPageSouce()).setTalkSilence(
            getIMSession().mPatnerID,getIMSession().mPatnerSource,!getIMSession().mIsSilent, new ICallbackTwo<Integer, String>() {
                @Override
                public void callback(Integer resultCode, String resultMsg) {
                    // A null code or an empty message ends the callback with no flag change and no
                    // toast, even when the code would have been 0.
                    if(resultCode==null){
                        return;
                    }
                    if(TextUtils.isEmpty(resultMsg)){
                        return;
                    }
                    // Code 0 flips the local flag to the requested value, code 41114 only shows
                    // the returned message, and any other code is ignored.
                    if(resultCode==0){
                        getIMSession().mIsSilent = !getIMSession().mIsSilent;
                    }else if(resultCode== 41114) {
                        ToastUtils.toastShort(resultMsg);
                    }
                }
            });
    }

    private void recordSilentClick(boolean isService) {
        if(isService){
            // mIsSilent false means silence is being turned on, which is logged as dndclick; true
            // logs canceldndclick.
            ActionLogs.recordService(!getIMSession().mIsSilent?"dndclick":"canceldndclick",getIMSession().mPatnerID);
        }else {
            ActionLogUtils.writeActionLog("im",!getIMSession().mIsSilent?"dndclick":"canceldndclick","");
        }
    }

    @Override
    public String onContent()
    {
        return ITEMVALUE;
    }

    /**
     * Returns null without a chat context, and executeSetSilent checks for that before using the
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
        return getIMSession().mIsSilent;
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
