package com.dortefen.imsg.chatbase.component.basecomponent;

import com.dortefen.im.model.IMInformUrlBean;
import com.dortefen.imsg.chat.bean.HouseTipMessage;
import com.dortefen.imsg.msgprotocol.IMIndexInfoBean;
import com.dortefen.imsg.msgprotocol.IMInfoBean;
import com.dortefen.imsg.msgprotocol.IMSecondaryInfoBean;

/**
 * 会话页收到服务端信息后的展示
 */
public interface IIMChatBaseView {
    void onShowIndexInfoEntrance(IMIndexInfoBean bean);

    void onShowInformEntrance(IMInformUrlBean bean);

    void onShowInfo(IMInfoBean bean);

    void onShowIMSecondaryInfo(IMSecondaryInfoBean bean);

    void onShowHouseTipInfo(HouseTipMessage bean);
}
