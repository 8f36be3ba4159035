package com.dortefen.imsg.chatbase;

import android.view.View;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.component.bottomcomponent.IIMBottom;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomFunctionItem;
import com.dortefen.imsg.chatbase.component.bottomcomponent.keyboards.IMKeyboardsAdapter;
import com.dortefen.imsg.chatbase.component.listcomponent.IMChatListUserNicknameDelegate;
import com.dortefen.imsg.chatbase.component.listcomponent.OnChatListChangeListener;
import com.dortefen.imsg.chatbase.component.listcomponent.OnDefaultMsgListener;
import com.dortefen.imsg.chatbase.component.listcomponent.OnIMMsgListShowListener;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.OnHeaderClickListener;
import com.dortefen.imsg.chatbase.component.titlecomponent.menus.IMMoreMenuItem;
import com.dortefen.imsg.chatbase.params.OnIMDataParamsParser;
import com.dortefen.imsg.chatbase.view.SendMsgLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话页对业务线开放的定制能力
 */
public interface IIMBaseChat {
    OnIMDataParamsParser onRegisterIMDataParamsParser();

    void addMenuItem(IMMoreMenuItem menuItem);

    void removeLastItem();

    void removeItemByType(String type);

    void setBottomQuickMsgStickyView(View view);

    void addBottomItem(IMBottomFunctionItem mFunction);

    void addBottomItem(int index, IMBottomFunctionItem mFunction);

    void setBottomListDataChangeListener(IIMBottom.OnBottomDataChangeListener onDataChangeListener);

    void replaceBottomCommonParse(ArrayList<String> commonParseList);

    void addSingleQuickMsg(String quickMsg);

    void onClickInputQuick(View view);

    void setQuickReplayRedVisibility(boolean hit);

    void setOnQuickMsgShowListener(SendMsgLayout.QuickMsgShowListener quickMsgShowListener);

    IMBottomFunctionItem removeBottomItem(String type);

    void cancelDefaultKeyboard(boolean cancel);

    void setIMKeyboardAdapter(IMKeyboardsAdapter imKeyboardAdapter);

    void setHeaderClickListener(OnHeaderClickListener headerClickListener);

    void setInterceptInvitationRequest(boolean intercept);

    void setTopView(View topView);

    void setOnChatListChangeListener(OnChatListChangeListener onChatListChangeListener);

    void setOnDefaultMsgListener(OnDefaultMsgListener onDefaultMsgListener);

    void setOnIMMsgListShowListener(OnIMMsgListShowListener onIMMsgListShowListener);

    List<ChatBaseMessage> getMsgs();

    void setIMChatListUserNicknameDelegate(IMChatListUserNicknameDelegate delegate);

    void hideFastArea();
}
