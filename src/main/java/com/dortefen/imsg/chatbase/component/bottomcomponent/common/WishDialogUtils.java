/*
 * Shows a wish-sending dialog for the chat and handles its two callbacks. One sends the chosen
 * text as a text message through the chat's message operator; the other opens the wish card screen
 * for a result. The dialog is built on the first show and reused after that.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.common;

import android.content.Intent;

import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.wish.model.WishBean;
import com.dortefen.imsg.wish.view.WishCardActivity;
import com.dortefen.imsg.wish.view.WishSendDialog;

public class WishDialogUtils implements WishSendDialog.OnWishDialogLisenter {

    private IMChatContext mChatContext;
    private WishSendDialog mWishSendDialog;

    public WishDialogUtils(IMChatContext chatContext) {
        this.mChatContext = chatContext;
    }

    public void onShowSendWishDialog(WishBean wishBean) {
        if (mWishSendDialog == null) {
            mWishSendDialog = new WishSendDialog(mChatContext.getActivity());
            mWishSendDialog.setCanceledOnTouchOutside(true);
            mWishSendDialog.setOnWishDialogLisenter(this);
        }
        // A repeat call while the dialog is visible returns without swapping its wish bean.
        if (mWishSendDialog.isShowing()) {
            return;
        }
        mWishSendDialog.setWishBean(wishBean);
        mWishSendDialog.show();
    }

    @Override
    public void onSend(String wishText) {
        mChatContext.getMsgOperator().sendTextMsg(wishText);
    }

    @Override
    public void onEdit() {
        Intent wishIntent = new Intent(mChatContext.getActivity(), WishCardActivity.class);
        // 290 is the request code that the activity's result handling must match.
        mChatContext.getActivity().startActivityForResult(wishIntent, 290);
    }
}
