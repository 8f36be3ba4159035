/*
 * Static category checks built on TextUtils.equals, which treats two nulls as equal and a null
 * against a string as unequal.
 */
package com.dortefen.imsg.chatbase.helper;

import android.text.TextUtils;

import com.dortefen.imsg.core.Constant;

/**
 * 类目判断
 */
public class IMCateIdHelper {

    public static boolean isHouse(String rootCateId) {
        return TextUtils.equals(Constant.RootCateID.ROOT_CATE_ID_HOUSE, rootCateId);
    }

    /**
     * 房产类目中除出售(8)以外的都是租房
     */
    public static boolean isRentingHouse(String rootCateId, String cateId) {
        // For example, the house root id with the HOUSE_CATEID8 value gives false; with any other
        // cate id, including null, it gives true.
        return isHouse(rootCateId) && !TextUtils.equals(Constant.House.HOUSE_CATEID8, cateId);
    }
}
