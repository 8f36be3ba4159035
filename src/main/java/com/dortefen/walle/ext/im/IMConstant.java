/*
 * Holds the string and int constants of the IM component: route paths for chat, unread-count and
 * offline-message functions, keys under which results are stored, and integer codes describing
 * where a job message came from. The function paths share one prefix so they all fall under the
 * same component name, and the nested classes group codes that are compared as plain ints.
 */
package com.dortefen.walle.ext.im;

public class IMConstant {
    /**
     * Each function path is this name plus a slash and the function name, so
     * FUNCTION_START_CHAT_DETAIL is "im/startChatDetail"; changing this value changes every path
     * built from it below.
     */
    public static final String COMPONENT_NAME = "im";
    // 开启单聊界面
    public static final String FUNCTION_START_CHAT_DETAIL = COMPONENT_NAME + "/startChatDetail";
    // 开启多聊界面
    public static final String FUNCTION_JOIN_GROUP_CHAT = COMPONENT_NAME + "/joinGroupChat";
    // 获取消息未读数
    public static final String FUNCTION_GET_MSG_UNREAD_COUNT = COMPONENT_NAME + "/getMsgUnreadCount";
    // 获取消息未读数 增强型
    public static final String FUNCTION_GET_MSG_UNREAD_COUNT_ENHANCE = COMPONENT_NAME + "/getMsgUnreadCountEnhance";
    // 监听消息未读数变化
    public static final String FUNCTION_OBSERVE_MSG_UNREAD_COUNT = COMPONENT_NAME + "/observeMsgUnreadCount";
    //监听招聘的紧急人员变化
    public static final String FUNCTION_OBSERVE_JOB_EMERGENCY_PERSONNEL = COMPONENT_NAME + "/observeJobEmergencyPersonnel";
    // 处理招聘的离线消息
    public static final String FUNCTION_DEAL_OFFLINE_MSG = COMPONENT_NAME + "/dealOfflineMsg";
    /**
     * 招聘和Im（包括分享）支持的action
     */
    public static final String JOB_ACTIVITY_ACTION = "com.dortefen.intent.job.ACTIVITY_ACTION";
    public static final String RESULT_MSG_UNREAD_COUNT = "msgUnreadCount";
    public static final String RESULT_GET_MSG_UNREAD_COUNT = "getMsgUnreadCount";
    public static final String RESULT_JOB_MSG_TYPE = "msgType";
    public static final String RESULT_JOB_ACTIVITY_INTENT = "JOB_ACTIVITY_INTENT";
    /**
     * Also under the "im/" prefix, but written out literally instead of being built from
     * COMPONENT_NAME, so it would not follow a change to that constant.
     */
    public static final String SHARE_GET_IM_CONTACTOR = "im/getTalks";
    public static final int SHARE_GET_IM_REQUEST_CODE = 100;
    public static final class JobMsgType {
        //在线进来的消息
        public static final int FROM_ONLINE_MSG = 0;
        //离线进来的消息
        public static final int FROM_OFFLINE_MSG = 1;
    }
    /**
     * Source codes start at 1, unlike JobMsgType which starts at 0; a new source needs a value not
     * already used here.
     */
    public static final class JobSource {
        // 招聘会话列表点进去的
        public static final int FROM_LIST = 1;
        // 招聘详情点击和聊的
        public static final int FROM_DETAIL = 2;
        // 招聘职位分类点进去的
        public static final int FROM_JOB_CATE = 3;
        // 招聘个人求职分类点进去的
        public static final int FROM_JOB_PERSONAL_CATE = 4;
        // 兼职信息分类点进去的
        public static final int FROM_JIANZHI_CATE = 5;
    }
    public static final class CategoryInfoDetail {
        /**
         *  招聘详情里面的字段
         */
        public static final String CATEGORY_INFODETAIL_RESULTATTRS = "resultAttrs";
        public static final String INFODETAIL_SHOWPIC = "picbean";            //公司的一组图片
    }

}
