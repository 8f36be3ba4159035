/*
 * Adds the shop common card's show type string to its inherited message class.
 */
package com.dortefen.imsg.msgprotocol;

import com.common.gmacs.msg.data.IMShopCommonCard1Msg;

/**
 * 店铺通用卡片的消息协议
 */
public class ShopCommonCardMsg extends IMShopCommonCard1Msg {
    public static final String SHOP_COMMON_CARD = "shop_common_card";
}
