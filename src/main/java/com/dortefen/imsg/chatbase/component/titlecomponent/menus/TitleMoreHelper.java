/*
 * Builds the ordered lists of more-menu items for a chat title and holds the label, type and icon
 * constants used by the menu rows. getTitleMoreData picks entries from the session: top only when
 * mPageFrom is "talk"; silent, shield and inform always; remark unless mPatnerSource is 9999;
 * greeting only for root category 574 or 674. getServiceNotificationMoreData returns a shorter
 * list: top only when the caller asks for it, and silent always. List order is the order in which
 * both menu managers display the rows.
 */
package com.dortefen.imsg.chatbase.component.titlecomponent.menus;

import android.text.TextUtils;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.IMChatContext;

import java.util.ArrayList;
import java.util.List;

public class TitleMoreHelper {

    public static List<IMMoreMenuItem> getTitleMoreData(IMChatContext chatContext) {
        // A new mutable list is returned on each call, including the empty list for a null
        // context.
        List<IMMoreMenuItem> titleMoreModelList = new ArrayList<>();
        if (null == chatContext) {
            return titleMoreModelList;
        }

        // The chat context must already hold a session, because its fields are read with no null
        // check.
        String pageFrom = chatContext.getIMSession().mPageFrom;
        String rootCateId = chatContext.getIMSession().mRootCateId;

        /**
         * 置顶聊天
         */
        if (TextUtils.equals(pageFrom, "talk")) {
            // Insertion order fixes the display order. For example, a "talk" session with source
            // 9999 and root category 574 gets top, silent, shield, greeting and inform.
            IMMoreMenuItem topModel = new IMMoreMenuTop(chatContext);
            titleMoreModelList.add(topModel);
        }

        /**
         * 消息免打扰
         */
        IMMoreMenuItem slientModel = new IMMoreMenuSilent(chatContext);
        titleMoreModelList.add(slientModel);

        /**
         * 加入黑名单
         */
        IMMoreMenuItem shieldModel = new IMMoreMenuShield(chatContext);
        titleMoreModelList.add(shieldModel);

        /**
         * 设置备注
         */
        if (chatContext.getIMSession().mPatnerSource != 9999) {
            IMMoreMenuItem remarkModel = new IMMoreMenuRemark(chatContext);
            titleMoreModelList.add(remarkModel);
        }

        /**
         * 设置招呼语
         */
        if (TextUtils.equals(rootCateId, "574") || TextUtils.equals(rootCateId, "674")) {
            IMMoreMenuItem greetingModel = new IMMoreMenuGreeting(chatContext);
            titleMoreModelList.add(greetingModel);
        }

        /**
         * 投诉建议
         */
        IMMoreMenuItem informModel = new IMMoreMenuInform(chatContext);
        titleMoreModelList.add(informModel);

        return titleMoreModelList;
    }

    /**
     * Whether top appears depends on isShowTop from the caller, not on the session's page origin;
     * a null context still yields an empty list.
     */
    public static List<IMMoreMenuItem> getServiceNotificationMoreData(IMChatContext chatContext, boolean isShowTop) {
        List<IMMoreMenuItem> titleMoreModelList = new ArrayList<>();
        if (null == chatContext) {
            return titleMoreModelList;
        }

        /**
         * 置顶聊天
         */
        if (isShowTop) {
            IMMoreMenuItem topModel = new IMMoreMenuTop(chatContext);
            titleMoreModelList.add(topModel);
        }

        /**
         * 消息免打扰
         */
        IMMoreMenuItem slientModel = new IMMoreMenuSilent(chatContext);
        titleMoreModelList.add(slientModel);

        return titleMoreModelList;
    }


    /**
     * title popwindow的内容
     */
    public static class ITEMVALUE {
        /**
         * Row labels. IMMoreMenuTop and IMMoreMenuSilent declare their own equal strings instead
         * of reading these.
         */
        public static final String ITEM_TALK = "消息";
        public static final String ITEM_SHIELD = "加入黑名单";
        public static final String ITEM_CANCEL_SHIELD = "取消拉黑";
        public static final String ITEM_INFORM = "投诉建议";
        public static final String ITEM_REMARKS = "设置备注";
        public static final String ITEM_GREETING = "招呼语";
        public static final String ITEM_TOP = "置顶聊天";
        public static final String ITEM_CANCEL_TOP = "取消置顶";
        public static final String ITEM_SILENT = "消息免打扰";
        public static final String ITEM_SILENT_TOP = "取消勿扰";

    }

    /**
     * title popwindow的值类型
     */
    public static class ITEMTYPE {
        /**
         * Type keys. TYPE_TOP and TYPE_SILENT equal the TYPE constants that IMMoreMenuTop and
         * IMMoreMenuSilent pass to their superclass.
         */
        public static final String TYPE_TALK = "TYPE_TALK";
        public static final String TYPE_SHIELD = "TYPE_SHIELD";
        public static final String TYPE_INFORM = "TYPE_INFORM";
        public static final String TYPE_REMARKS = "TYPE_REMARKS";
        public static final String TYPE_GREETING = "TYPE_GREETING";
        public static final String TYPE_TOP = "TYPE_TOP";
        public static final String TYPE_SILENT = "TYPE_SILENT";
    }

    /**
     * title popwindow的图标
     */
    public static class ITEMDRAWABLE {
        /**
         * Icon resource ids. IMMoreMenuTop and IMMoreMenuSilent return DRAWABLE_TOP and
         * DRAWABLE_SILENT from onDrawableId, and both managers render that id as the row icon.
         */
        public static final int DRAWABLE_TALK = R.drawable.im_title_more_talk;
        public static final int DRAWABLE_SHIELD = R.drawable.im_title_more_sheild;
        public static final int DRAWABLE_INFORM = R.drawable.im_title_more_inform;
        public static final int DRAWABLE_REMARKS = R.drawable.im_title_more_remarks;
        public static final int DRAWABLE_GREETING = R.drawable.im_title_more_greeting;
        public static final int DRAWABLE_TOP = R.drawable.im_title_more_top;
        public static final int DRAWABLE_SILENT = R.drawable.im_title_more_silence;
    }


}
