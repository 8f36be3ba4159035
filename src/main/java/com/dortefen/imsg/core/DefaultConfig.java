/*
 * Holds fixed values for the IM layer; IMInitializer.init turns SOURCE into the string "2" to
 * register the main source, and the remaining constants are plain strings and counts.
 */
package com.dortefen.imsg.core;

public class DefaultConfig {

    public static final int SOURCE = 2;
    public static final String OS_TYPE = "android";

    /**
     * IMSDK 默认的TAG
     */
    public final static String DEFAULT_TAG = "im_wuba";

    /**
     * 会话列表查询条数
     */
    public static final int TALK_LIST_LIMIT_COUNT = 200;

    public static final String UNIVERSAL_CARD1_VERSION = "1.0";
    public static final String UNIVERSAL_CARD2_VERSION = "1.0";
    public static final String UNIVERSAL_CARD3_VERSION = "1.0";
    public static final String UNIVERSAL_CARD_SOURCE = "101";

}
