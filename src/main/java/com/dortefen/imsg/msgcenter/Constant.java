/*
 * Shared constants for the message center: stored-value keys, a long id constant, message type
 * codes, yes/no flags and an operate type. The type codes and flags are Strings, so callers must
 * compare them with equals, not ==.
 */
package com.dortefen.imsg.msgcenter;

public class Constant {
    public static final String SYSTEM_MSG_LAST_ID    =    "system_msg_last_id";
    public static final String FLEXIBLE_MSG_LAST_ID  =     "flexible_msg_last_id";
    public static final long   EMPTYTONGCHENGNEWID   =    -1000;
    public static final String KEY_IM_URL_USER_WHITE_LIST = "im_open_url_user_white_list";
    public static final String SCROLLER_EMOJI_RECENT_DATA = "SCROLLER_EMOJI_RECENT_DATA";

    public final static class IMMessageType {
        public final static String NORMAL = "0";
        public final static String PEIPEI = "1";
    }

    /**
     * The codes are not contiguous: SERVICE is "19", and GROUP and JIAOYOU follow at "20" and
     * "21". A new type needs an unused code.
     */
    public static final class MessageType {
        public static final String SYSTEM   = "1";
        public static final String TONGCHENG = "2";
        public static final String IM       = "3";
        public static final String FLEXIBLE = "4";
        public static final String GUESSLIKE = "5";
        public static final String GROUP    = "20";
        public static final String JIAOYOU = "21";

        public static final String SERVICE = "19";
    }

    /**
     * Flags are the strings "1" and "0" rather than booleans, so any other value matches neither.
     */
    public static final class FunctionType {
        public static final String YES = "1";
        public static final String NO  = "0";
    }

    public static final class MessageOperateType {
        public static final int    MIX = 1;
    }
}
