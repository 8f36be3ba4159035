/*
 * Shared integer codes for parameter table item types, including invalid variants, plus the column
 * float states and a preference key name; MoreLayoutAdapter compares column state against
 * CURRENT_TABLE_CHANGR_FIX.
 */
package com.dortefen.newcar.detail.newcarparam;

public class NewCarConstants {
    public final static String SP_ASK_PRICE_TOKEN_KEY = "ask_price_token";
    public final static int BASE_ITEM_TYPE_PARAMTITLE = 100001;//参数标题
    /**
     * The invalid variants are not among the adapter's three codes, so such items bind as the
     * "other" row type.
     */
    public final static int BASE_ITEM_TYPE_PARAMTITLE_INVALID = 100006;//参数标题
    public final static int BASE_ITEM_TYPE_CARREPORT_PRICE = 100002;//是否询价
    public final static int BASE_ITEM_TYPE_CARREPORT_PRICE_INVALID = 100007;
    public final static int BASE_ITEM_TYPE_COMMEMITEM = 100003;
    public final static int BASE_ITEM_TYPE_COMMEMITEM_INVALID = 100008;
    /**
     * Column states read from Data.getCloumState(): only FIX makes the adapter show the floating
     * first cell.
     */
    public final static int CURRENT_TABLE_CHANGR_UNFIX = 100;
    public final static int CURRENT_TABLE_CHANGR_FIX = 101;
}
