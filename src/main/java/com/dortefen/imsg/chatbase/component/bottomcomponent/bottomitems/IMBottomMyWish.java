/*
 * Adds a wish-list entry whose state comes from the "yiyuandan" preference, passed in as firstID.
 * Construction may post a badge-visible event. A click either opens WishCardActivity for request
 * code 290 or, when wish JSON is already stored, parses it and shows the send dialog through
 * WishDialogUtils. A result with code 290 brings a WishBean back to that same dialog. The first
 * click stores 2 in the preference and hides the hint view, so later builds of the list create the
 * item as not first.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortefen.im.R;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.bottomcomponent.common.WishDialogUtils;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomMoreRedVisibleEvent;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.wish.model.WishBean;
import com.dortefen.imsg.wish.model.WishModel;
import com.dortefen.imsg.wish.view.WishCardActivity;

public class IMBottomMyWish extends IMBottomFunctionItem {
    /**
     * The code uses these values as follows: 0 posts the badge event at construction, 2 marks the
     * item as already clicked, and any other value only makes isFirst true.
     */
    private int mFirstID; //0:首次更新意愿单 1:不是首次更新 2.点击启动意愿单

    private boolean mIsFirst;
    public IMBottomMyWish(IMChatContext ctx, int firstID) {
        super(ctx, IMBottomItemHelper.ITEMTYPE.TYPE_WISH);
        mFirstID = firstID;
        mIsFirst = (firstID != 2);

        // Only firstID 0 posts the event, and only when a chat context exists. A value of 1 shows
        // the item as first without posting.
        if(0 == mFirstID && getChatContext() != null){
            //发送一次角标可见事件
            getChatContext().postEvent(new IMBottomMoreRedVisibleEvent(true));
        }
    }

    @Override
    public void onItemClick(View clickView) {
        this.myWish(clickView);
    }

    @Override
    public boolean isFirst() {
        return mIsFirst;
    }

    @Override
    public int onDrawableId() {
        return IMBottomItemHelper.ITEMDRAWABLE.DRAWABLE_WISH;
    }

    @Override
    public int onHintDrawableId() {
         // This is a real view id, unlike the zero ids of the other items. myWish looks up the
         // same id to hide the hint.
         return R.id.send_more_item_new_hint;
    }

    @Override
    public void onActivtiyResult(int requestcode, int resultcode, Intent data) {
        // 290 matches the request code myWish uses to start WishCardActivity. The bean is read
        // from the "wishbean" extra.
        if (requestcode == 290 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                WishBean wishBean = (WishBean) bundle.getSerializable("wishbean");
                if (wishBean != null) {
                    WishDialogUtils utils = new WishDialogUtils(getChatContext());
                    utils.onShowSendWishDialog(wishBean);
                }
            }
        }
    }

    @Override
    public String onContent() {
        return IMBottomItemHelper.ITEMVALUE.DEFAULT_BTN_TEXT_WISH;
    }


    private void myWish(View clickView) {
        // Whether JSON is stored under WishModel.KEY decides the path. An empty or null value
        // means no wish has been set yet.
        String wishJson = PrivatePreferencesUtils.getString(WishModel.KEY);
        if (TextUtils.isEmpty(wishJson)) {
            //未曾设置意愿单，进入设置页面
            Intent intent = new Intent(getChatContext().getActivity(), WishCardActivity.class);
            getChatContext().getActivity().startActivityForResult(intent, 290);
        } else {
            //已经设置意愿单，跳转发送意愿单界面
            WishBean wishBean = new Gson().fromJson(wishJson, WishBean.class);
            WishDialogUtils utils = new WishDialogUtils(getChatContext());
            utils.onShowSendWishDialog(wishBean);
        }
        // This block runs after either branch, so the first click clears the first state whichever
        // screen opened. The clicked view must contain the hint view with that id.
        if(mIsFirst){
            PrivatePreferencesUtils.saveInt("yiyuandan", 2);
            mIsFirst = false;
            TextView hintTv = (TextView)clickView.findViewById(R.id.send_more_item_new_hint);
            hintTv.setVisibility(View.GONE);
        }
        ActionLogs.recordCateIdAndType("im", "desireclick", getChatContext().getIMSession());
    }
}
