/*
 * Adds a saved-items entry to the bottom panel. IMBottomItemHelper creates it with the action and
 * url of a KB entry titled 我的收藏. A click jumps through PageTransferManager using the stored action
 * and then records an action log for the session. The item never reports itself as first, has no
 * hint id and ignores activity results.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.lib.transfer.PageTransferManager;

public class IMBottomMyCollect extends IMBottomFunctionItem {

    /**
     * This is the KB entry's action string. It may be null or empty, and in that case a click only
     * logs.
     */
    private String mJumpAction;
    private String mUrl;
    public IMBottomMyCollect(IMChatContext ctx, String jumpAction, String url) {
        super(ctx, IMBottomItemHelper.ITEMTYPE.TYPE_COLLECT);
        mJumpAction = jumpAction;
        mUrl = url;
    }

    @Override
    public void onActivtiyResult(int requestcode, int resultcode, Intent data) {

    }

    public IMSession getIMSession() {
        if (getChatContext() == null) {
            return null;
        }
        return getChatContext().getIMSession();
    }

    public Context getContext() {
        if (getChatContext() == null) {
            return null;
        }
        return getChatContext().getContext();
    }

    @Override
    public void onItemClick(View view) {
        // When the action is empty or null, the jump is skipped but the log on the next statement
        // still runs.
        if (!TextUtils.isEmpty(mJumpAction)) {
            PageTransferManager.jump(getContext(), mJumpAction);
        }
        ActionLogs.recordCateIdAndType("im", "collect", getIMSession());
    }

    @Override
    public String onContent() {
        return IMBottomItemHelper.ITEMVALUE.DEFAULT_BTN_TEXT_COLLECT;
    }

    @Override
    public int onDrawableId() {
        return IMBottomItemHelper.ITEMDRAWABLE.DRAWABLE_COLLECT;
    }

    @Override
    public int onHintDrawableId() {
        return 0;
    }

    @Override
    public boolean isFirst() {
        return false;
    }
}
