/*
 * Mutable data holder for a message-list result. It holds a status flag, separate lists for
 * personal and notification messages, a total unread count and a Config. Message carries the
 * display and state fields of one conversation entry, and MessageGroup is a Message that also
 * holds child Messages. The lists and the config are created eagerly, so they start out non-null
 * and empty.
 */
package com.dortefen.imsg.msgcenter.bean;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.imsg.logic.group.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageBean implements BaseType {

	/**
	 * Takes the values in MessageState: STATE_RIGHT (0) for success and STATE_ERROR (1) for
	 * failure.
	 */
	public int state;// 0表示成功，1表示失败
	public List<Message> mMsgs = new ArrayList<MessageBean.Message>();//个人
	public List<Message> mNotiMsgs = new ArrayList<MessageBean.Message>();//通知消息
	public long unreadMsgCount;

	public Config config = new Config();

	public static class MessageState {
		public static final int STATE_RIGHT = 0;
		public static final int STATE_ERROR = 1;

	}

	public static class Config {
		public int deleteDelayTime;
	}

	/**
	 * Because it extends Message, a group fits into the same List<Message> as single entries while
	 * also carrying its own msgList.
	 */
	public static class MessageGroup extends Message {
		public List<Message> msgList = new ArrayList<Message>();
	}

	public static class Message {

		public long lastShowedMsgId;
		public long otherShowedLastMsgId;
		public boolean showRed;

		public String title;
		public String subTitle;
		public String cateId;
		public String infoId;
		public String rootcateId;
		public String avatarResName;

		public String content;
		public String lastMsgRefer;
		public long last_unread_id;


		public String time;
		public String action;
		public String actionParams;

		public String type;
		public String sub_type;

		public int userType;
		public int gender;
		/**
		 * The red-point and binding flags are Strings, not booleans, so callers compare text
		 * values.
		 */
		public String is_show_redpoint;//是否显示小红点
		public String is_show_tab_redpoint;//是否显示tab小红点
		public String isBindUser;//是否已绑定

		public String label;
		public String friendId;
		public boolean isGroupTalk;
		public boolean isCommunicate;
		public int mTalkOtherUserSource;
		/**
		 * Defaults to an empty string, so it is non-null until something assigns null.
		 */
		public String scene = "";
		public String imageUrl;//头像
		public int avatarId;
		public GroupInfo mGroupInfo;
		public String pagetype;
		public int operate;


		/**
		 * Boxed Long, so it may be null; unboxing it without a check throws NullPointerException.
		 */
		public Long time_stamp; // 时间戳

		public String isStickTop;

		public boolean isLiving;
		public boolean isRemoteMsgType;
		public String livingData;
		public boolean isStickPost;

		public String abrecomparam;
		public String sessionInfo;


		public String userExtension;
		public boolean hasAtMsg;

		public long unreadmsgcount;//未读消息数量

		/**
		 * Defaults to -1 rather than 0, so an unset policy can be told apart from a policy of 0.
		 */
		public int deletePolicy = -1;

		public String canBeDeleted;

		public boolean isSilent;

		public AdInfo adInfo;

		public String remarkJson;

		public String extra;

	}

	public static class AdInfo {
		public String showUrl;
		public String clickUrl;
	}
}
