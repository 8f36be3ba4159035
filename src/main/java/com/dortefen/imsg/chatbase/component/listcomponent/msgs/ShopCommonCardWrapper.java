/*
 * Converts shop_common_card messages into ShopCommonCardBean beans. After the common fields are
 * copied, the content's element tree is mirrored into bean elements by a recursive transform. The
 * holders, empty protocol object and preview text come from the standard wrapper hooks, and the
 * preview comes from the base wrapper.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMShopCommonCard1Msg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.ShopCommonCardBean;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ShopCommonCardHolder;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.msgprotocol.ShopCommonCardMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用卡片消息
 */
public class ShopCommonCardWrapper extends IMMsgWrapper<ShopCommonCardHolder, ShopCommonCardBean, ShopCommonCardMsg> {

    @Override
    public List<ShopCommonCardHolder> onAddItemViewDelegates() {
        // Two holder instances are added, built with 1 and with 2.
        List<ShopCommonCardHolder> list = new ArrayList<>(1);
        list.add(new ShopCommonCardHolder(1));
        list.add(new ShopCommonCardHolder(2));
        return list;
    }

    @Override
    public ShopCommonCardBean convertMsg(Message message) {
        IMShopCommonCard1Msg imLocationMsg = (IMShopCommonCard1Msg) message.getMsgContent();
        // A null content gives a null result rather than an empty bean.
        if (imLocationMsg != null) {
            ShopCommonCardBean shopCommonCardBean = new ShopCommonCardBean();
            MessageConvert.convertCommonParams(message, shopCommonCardBean);
            // The whole element tree, children included, is converted at this point.
            shopCommonCardBean.element = transform(imLocationMsg.mElementList);
            return shopCommonCardBean;
        }
        return null;
    }

    /**
     * Copies each element's fields and recurses into its childs, keeping the order and nesting. A
     * null or empty input gives an empty list, never null. An element with null childs keeps the
     * bean's default childs value. Example: two items, the first with one child, give a
     * two-element list whose first element has a one-element childs list.
     */
    private List<ShopCommonCardBean.ShopCommonCardElement> transform(List<IMShopCommonCard1Msg.ElementItem> elementItemList) {
        List<ShopCommonCardBean.ShopCommonCardElement> shopCommonCardElements = new ArrayList<>();
        if (elementItemList != null && !elementItemList.isEmpty()) {
            for (IMShopCommonCard1Msg.ElementItem item : elementItemList) {
                ShopCommonCardBean.ShopCommonCardElement shopCommonCardElement = new ShopCommonCardBean.ShopCommonCardElement();
                if (item.childs != null) {
                    shopCommonCardElement.childs = transform(item.childs);
                }
                shopCommonCardElement.action = item.action;
                shopCommonCardElement.type = item.type;
                shopCommonCardElement.text = item.text;
                shopCommonCardElement.actionData = item.actionData;
                shopCommonCardElement.actionPostData = item.actionPostData;
                shopCommonCardElement.qaLog = item.qaLog;
                shopCommonCardElements.add(shopCommonCardElement);
            }
        }
        return shopCommonCardElements;
    }

    @Override
    public ShopCommonCardMsg parseImMessage() {
        // Returns a new, empty protocol object of this type.
        return new ShopCommonCardMsg();
    }

    @Override
    public String showMessagePlainText(Message message, boolean shouldSimplifyShowText) {
        if (message != null) {
            message.getMsgContent().getPlainText();
        }
        return super.showMessagePlainText(message, shouldSimplifyShowText);
    }

    @Override
    public String getShowType() {
        // Type key that links this wrapper to its messages.
        return "shop_common_card";
    }
}
