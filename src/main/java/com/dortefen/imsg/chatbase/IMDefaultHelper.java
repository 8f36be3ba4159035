/*
 * Turns a server-supplied list of default messages into chat actions: each entry's detail is
 * converted to a ChatBaseMessage and dispatched by showType to tips_click, text or universal_card2
 * handling, while other show types are ignored. Across the handlers, operation "0" shows the
 * message through the IMMsgOperator, "1" inserts a local message, and "2" asks for a send through
 * the im/sendHttpMsg route. Text and card messages are mostly limited to a chat that is empty or
 * holds just one offline tip, and the "circle-1" tip is rate-limited with counters kept in
 * PrivatePreferencesUtils.
 */
package com.dortefen.imsg.chatbase;

import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.TipsClickMessage;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.entity.IMDefaultMsgBean;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.logic.convert.DefaultMsgConvert;
import com.dortefen.imsg.msgprotocol.WubaIMTipsClickMsg;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.walle.Request;
import com.dortefen.walle.Walle;

import java.util.List;

public class IMDefaultHelper {

  /**
   * Holds the epoch-millisecond string of the last circle-1 tip shown; insertTips reads it once
   * the count under publish_tips_show_times reaches 3.
   */
  private final static String PUB_TIPS_SHOW_TIME_KEY = "publish_tips_show_time";//发布时出现默认文本提示的时间
  /**
   * 处理默认消息
   *
   * @param imDefaultMsgBean IM默认消息实体
   * @param messageList 当前显示的所有消息
   * @param imChatContext 聊天上下文
   */
  public static void handDefaultMsgs(IMDefaultMsgBean imDefaultMsgBean,
                                     List<ChatBaseMessage> messageList,
                                     IMChatContext imChatContext) {
    if (messageList == null || imDefaultMsgBean == null || imChatContext == null) {
      return;
    }

    LOGGER.d("im_new_wuba","handDefaultMsgs-IMBean-"+imDefaultMsgBean.toString());

    if (imDefaultMsgBean.list == null || imDefaultMsgBean.list.size() == 0) {
      return;
    }

    // Entries run one at a time in list order; a failure in one is caught inside handDefaultMsg
    // and does not stop the rest.
    for (int i = 0 ; i < imDefaultMsgBean.list.size(); i++) {
      IMDefaultMsgBean.DefaultMsg bean = imDefaultMsgBean.list.get(i);
      handDefaultMsg(bean, messageList, imChatContext);
    }
  }

  /**
   * 根据消息展示类型处理默认消息
   * @param bean 单个默认消息实体
   * @param messageList 当前消息列表
   * @param imChatContext 聊天上下文
   */
  private static void handDefaultMsg(IMDefaultMsgBean.DefaultMsg bean, List<ChatBaseMessage> messageList, IMChatContext imChatContext) {
    if (bean == null) {
      return;
    }
    // The catch also covers a failed conversion, a cast to TipsClickMessage that does not match,
    // and a msgPosition Integer.valueOf cannot parse; each is logged and that entry skipped.
    try {
      LOGGER.d("im_new_wuba","handDefaultMsgs-bean-"+bean.toString());
      ChatBaseMessage chatBaseMessage = DefaultMsgConvert.convertMsg(bean.detail);
      if ("tips_click".equals(chatBaseMessage.showType)) {
        sendDefaultClickTip(bean, chatBaseMessage, imChatContext);
      } else if ("text".equals(chatBaseMessage.showType)) {
        sendDefaultText(bean, chatBaseMessage, messageList, imChatContext);
      } else if ("universal_card2".equals(chatBaseMessage.showType)) {
        sendUniversalCard2(bean, chatBaseMessage, messageList, imChatContext);
      }
    } catch (Exception e) {
      IMLogs.logE("handDefaultMsg", e);
    }
  }

  /**
   * 处理TIPS点击消息
   * operation = 0 展示一条tips消息
   * operation = 1 插入一条本地tips点击消息
   * operation = 2 发送一条点击tips消息
   */
  private static void sendDefaultClickTip(IMDefaultMsgBean.DefaultMsg bean,
                                          ChatBaseMessage chatBaseMessage,
                                          IMChatContext chatContext) {
    IMSession mIMSession = chatContext.getIMSession();
    // Set for every tips_click entry before the operation is checked, even when nothing is then
    // shown or sent.
    mIMSession.mHasDefaultTip = true;

    if ("2".equals(bean.operation)) {//发送点击消息
      WubaIMTipsClickMsg wubaIMTipsClickMsg = new WubaIMTipsClickMsg();
      TipsClickMessage tipsClickMessage = (TipsClickMessage)chatBaseMessage;
      wubaIMTipsClickMsg.action = tipsClickMessage.action;
      wubaIMTipsClickMsg.clickText = tipsClickMessage.clickText;
      wubaIMTipsClickMsg.hintText = tipsClickMessage.hintText;

      if (!TextUtils.isEmpty(chatBaseMessage.contentType)) {
        // Uses the overload without extraInfo; the current user is fromId, the partner is toId,
        // and the session role goes unchanged.
        sendAutoMsg(mIMSession.mInfoid, mIMSession.mRootCateId, mIMSession.mCateId,
            IMClient.getIMUserHandle().getCurUid(), mIMSession.mPatnerID, chatBaseMessage.showType, chatBaseMessage.contentType,mIMSession.mScene,mIMSession.mRole, mIMSession.getTransferInfo());
      }

    } else if ("0".equals(bean.operation)) {
      // insertTips runs before the count is read again because it may reset it to 0, so after a
      // gap of a week or more the stored count restarts at 1.
      boolean canInsert = insertTips(PrivatePreferencesUtils.getInt("publish_tips_show_times"));
      if (TextUtils.equals("circle-1", chatBaseMessage.contentType) && canInsert) {
        int count = PrivatePreferencesUtils.getInt("publish_tips_show_times");
        count++;
        PrivatePreferencesUtils.saveInt("publish_tips_show_times", count);
        PrivatePreferencesUtils.saveString(PUB_TIPS_SHOW_TIME_KEY, String.valueOf(System.currentTimeMillis()));
        chatContext.getMsgOperator().showDefaultMsg(chatBaseMessage, Integer.valueOf(bean.msgPosition));
      } else if (!TextUtils.equals("circle-1", chatBaseMessage.contentType)) {
        //放开对于一周三次的限制
        chatContext.getMsgOperator().showDefaultMsg(chatBaseMessage, Integer.valueOf(bean.msgPosition));
      }
    } else if ("1".equals(bean.operation)) {
      // Only action, clickText and hintText are copied into the protocol message before it is
      // inserted locally with the entry's sender.
      WubaIMTipsClickMsg wubaIMTipsClickMsg = new WubaIMTipsClickMsg();
      TipsClickMessage tipsClickMessage = (TipsClickMessage)chatBaseMessage;
      wubaIMTipsClickMsg.action = tipsClickMessage.action;
      wubaIMTipsClickMsg.clickText = tipsClickMessage.clickText;
      wubaIMTipsClickMsg.hintText = tipsClickMessage.hintText;
      chatContext.getMsgOperator().insertLocalTipsClick(wubaIMTipsClickMsg, bean.sender);
    }
  }

  /**
   * 处理展示和自动发送文本及卡片消息，必须在没有tips和人工回复的情况下发送
   * @param bean 实体消息
   * @param chatBaseMessage 聊天消息
   * @param messageList 聊天列表
   * @param chatContext 聊天上下文
   */
  private static void sendDefaultText(IMDefaultMsgBean.DefaultMsg bean,
                                      ChatBaseMessage chatBaseMessage,
                                      List<ChatBaseMessage> messageList,
                                      IMChatContext chatContext) {

    int imSize = messageList.size();
    IMSession imSession = chatContext.getIMSession();

    // Acts only on an empty chat or one holding nothing but an offline tip; a chat with one
    // ordinary text message gets no greeting.
    if (imSize == 0 || (imSize == 1 && judgeTipsOnlineStatus(messageList))) {

      ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im", "greetingshow");
      if ("2".equals(bean.operation)) {
        sendAutoMsg(bean, chatBaseMessage, imSession);
      } else if("0".equals(bean.operation)) {
        // Sender "2" marks the message as the current user's, any other sender as received.
        if("2".equals(bean.sender)){
          chatBaseMessage.was_me = true;
        }else{
          chatBaseMessage.was_me = false;
        }
        chatContext.getMsgOperator().showDefaultMsg(chatBaseMessage, Integer.valueOf(bean.msgPosition));
      } else if("1".equals(bean.operation)) {
        if("2".equals(bean.sender)){
          chatBaseMessage.was_me = true;
        }else{
          chatBaseMessage.was_me = false;
        }
        chatContext.getMsgOperator().insertTextMsg(chatBaseMessage.planText, bean.sender);
      }
    }
  }

  /**
   * 处理默认通用卡片二
   * sendType=2时每次打开都发送一次
   * @param bean 实体类
   * @param chatBaseMessage 聊天消息
   * @param messageList 聊天列表
   * @param chatContext 聊天上下文
   */
  private static void sendUniversalCard2(IMDefaultMsgBean.DefaultMsg bean,
                                        ChatBaseMessage chatBaseMessage,
                                        List<ChatBaseMessage> messageList,
                                        IMChatContext chatContext) {
    if (!"2".equals(bean.operation)) {
      return;
    }
    IMSession imSession = chatContext.getIMSession();
    int imSize = messageList.size();
    // sendType "2" sends on every open, skipping both the message-count check and the duplicate
    // check below.
    if (TextUtils.equals("2", bean.sendType)) {
      sendAutoMsg(bean, chatBaseMessage, imSession);
    } else {
      // Otherwise it sends for an empty chat, a lone offline tip, or sendType "1" whatever the
      // message count, but returns if containsUniversalCard2ByInfoId reports a card already
      // present.
      if (imSize == 0 || (imSize == 1 && judgeTipsOnlineStatus(messageList)) || TextUtils
          .equals("1", bean.sendType)) {
        if (imSession.containsUniversalCard2ByInfoId()) {
          return;
        }
        sendAutoMsg(bean, chatBaseMessage, imSession);
      }
    }
  }

  /**
   * Sends nothing when contentType is empty or the sender is neither "1" nor "2". Sender "2" goes
   * from the current user to the partner with the session role; sender "1" goes from the partner
   * to the current user, so the ids swap and in scene "listing" with a non-empty role "2" becomes
   * "1" and any other role "2", otherwise role is an empty string.
   */
  private static void sendAutoMsg(IMDefaultMsgBean.DefaultMsg bean,
                                  ChatBaseMessage chatBaseMessage,
                                  IMSession imSession) {
    if (!TextUtils.isEmpty(chatBaseMessage.contentType)) {
      String role = "";
      if ("2".equals(bean.sender)) {
        sendAutoMsg(imSession.mInfoid, imSession.mRootCateId, imSession.mCateId,
            IMClient.getIMUserHandle().getCurUid(), imSession.mPatnerID, chatBaseMessage.showType, chatBaseMessage.contentType,
            chatBaseMessage.extraInfo,imSession.mScene,imSession.mRole, imSession.getTransferInfo());
      } else if ("1".equals(bean.sender)){

        if(!TextUtils.isEmpty(imSession.mRole) && TextUtils.equals("listing",imSession.mScene)){
          if("2".equals(imSession.mRole)){
            role = "1";
          }else{
            role = "2";
          }
        }
        sendAutoMsg(imSession.mInfoid, imSession.mRootCateId, imSession.mCateId,
            imSession.mPatnerID, IMClient.getIMUserHandle().getCurUid(), chatBaseMessage.showType, chatBaseMessage.contentType,
            chatBaseMessage.extraInfo,imSession.mScene,role, imSession.getTransferInfo());
      }
    }
  }

  /**
   * uid becomes fromId and partnerId becomes toId, so callers swap these two to reverse the
   * direction.
   */
  public static void sendAutoMsg(String infoId, String rootCateId, String cateId, String uid,
                                 String partnerId, String showType, String contentType,
                                 String scene,String role,String transferInfo) {
    LOGGER.d("im_new_wuba","sendAutoMsg");
    Walle.route(Request.obtain().setPath("im/sendHttpMsg")
        .addQuery("infoId", infoId)
        .addQuery("rootCateId", rootCateId)
        .addQuery("cateId", cateId)
        .addQuery("contentType", contentType)
        .addQuery("showType", showType)
        .addQuery("toId", partnerId)
        .addQuery("fromId", uid)
        .addQuery("scene",scene)
        .addQuery("role",role)
        .addQuery("transferInfo",transferInfo));
  }

  /**
   * Same route as the overload above, with an added extraInfo query.
   */
  public static void sendAutoMsg(String infoId, String rootCateId, String cateId, String uid,
                                 String partnerId, String showType, String contentType,
                                 String extraInfo,String scene,String role,String transferInfo) {
    LOGGER.d("im_new_wuba","sendAutoMsg");
    Walle.route(Request.obtain().setPath("im/sendHttpMsg")
            .addQuery("infoId", infoId)
            .addQuery("rootCateId", rootCateId)
            .addQuery("cateId", cateId)
            .addQuery("contentType", contentType)
            .addQuery("showType", showType)
            .addQuery("toId", partnerId)
            .addQuery("fromId", uid)
            .addQuery("extraInfo", extraInfo)
            .addQuery("scene",scene)
            .addQuery("role",role)
            .addQuery("transferInfo",transferInfo));
  }


  /**
   * 判断当前时用户消息是否为用户在线tip
   * @param chatBaseMessages 当前聊天列表
   * @return tip气泡为当前在线状态的标准：只有一条消息，并且为tips气泡，并且文本内容为用户不在线或建议打电话时才为true
   */
  private static boolean judgeTipsOnlineStatus(List<ChatBaseMessage> chatBaseMessages) {
    boolean result = false;
    // Any list that is not exactly one message yields false.
    if (chatBaseMessages == null || chatBaseMessages.isEmpty() || chatBaseMessages.size() > 1) {
      return result;
    }

    ChatBaseMessage chatBaseMessage = chatBaseMessages.get(0);
    if (chatBaseMessage == null) {
      return result;
    }

    // Only exact matches of the two fixed offline prompts count, so a tip with other wording
    // returns false.
    if ("tip".equals(chatBaseMessage.showType) && ("对方当前不在线，建议您直接拨打电话".equals(chatBaseMessage.planText) || "对方当前不在线，可以给他留言".equals(chatBaseMessage.planText))) {
      result = true;
    }

    return result;
  }

  /**
   * Allows the circle-1 tip while fewer than 3 have been shown; from then on only when at least
   * 7*24*60*60*1000 = 604,800,000 ms, which fits in an int, separate now from the saved time,
   * resetting the count to 0. Example: count 3, last shown 8 days ago gives true; 2 days ago gives
   * false.
   */
  private static boolean insertTips(int count) {

    if (count < 3) {
      return true;
    }
    //超过3次判断是否一周之内
    String time = PrivatePreferencesUtils.getString(PUB_TIPS_SHOW_TIME_KEY);
    long currentTime = System.currentTimeMillis();
    // Math.abs measures the gap either way, so a saved time in the future also counts by its
    // distance.
    long period = Math.abs(currentTime - Long.parseLong(time));
    if (period >= 7*24*60*60*1000) {
      PrivatePreferencesUtils.saveInt("publish_tips_show_times", 0);
      return true;
    }
    return false;
  }
}
