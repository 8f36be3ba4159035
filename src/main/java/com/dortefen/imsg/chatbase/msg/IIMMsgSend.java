package com.dortefen.imsg.chatbase.msg;

import com.common.gmacs.msg.IMMessage;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.msgprotocol.WubaIMTipsClickMsg;

import org.json.JSONException;

/**
 * 原子化消息发送
 * msg = text + image + other + ...
 */
public interface IIMMsgSend {

    /**
     * Listeners go to whichever send implementation is in use. Pair each call with
     * unregisterSendListener, passing the same instance.
     */
    void registerSendListener(IIMMsgSendListener iimMsgSendListener);

    /**
     * Removes a listener added with registerSendListener. Pass the same instance that was
     * registered.
     */
    void unregisterSendListener(IIMMsgSendListener iimMsgSendListener);

    /**
     * 发送纯文本
     * @param text: 纯文本数据
     * @return:    true 发送成功，false 发送失败
     */
    boolean sendTextMsg(String text);

    /**
     * 发送纯文本
     * @param text: 纯文本数据
     * @param configStr: 发送的配置描述
     * @return
     */
    boolean sendTextMsg(String text,String configStr);

    /**
     * 发送message消息
     * @param imMessage
     * @param fromWhere
     * @return
     */
    boolean sendMsg(IMMessage imMessage, String fromWhere);

    /**
     * 发送房源卡片
     * @param recomMsg: 房源数据
     * @return
     */
    boolean sendHouseCardMsg(String recomMsg) throws JSONException;

    /**
     * 发送语音消息
     * @param localPath          本地路径
     * @param duration           时长
     * @param configStr          添加configStr字段
     * @param TransformErrorCode 转换状态码
     * @param content
     * @param IMSubstitudeType
     * @return
     */
    boolean sendVoiceMsg(String localPath, int duration, String configStr,
                         int TransformErrorCode, String content,
                         String IMSubstitudeType);

    /**
     * 发送位置信息
     * @param latitude:       纬度
     * @param longitude:      经度
     * @param locDesc:        位置描述
     * @param locUrl:         位置地址
     * @param TransformState: 转换状态码
     * @param content
     * @param IMSubstitudeType
     * @return
     */
    boolean sendLocationMsg(double latitude, double longitude, String locDesc,
                            String locUrl, int TransformState, String content,
                            String IMSubstitudeType);
    /**
     * 发送本地相册图片或拍照图片
     * @param localPath:  本地路径
     * @param configStr:  发送的配置描述
     * @param groupType: 群组类型
     * @param forceB4Start : 是否开始后强制换源 (true 强制)
     * @return
     */
    boolean sendImageMsg(String localPath, String configStr, int groupType,
                         boolean forceB4Start);

    /**
     * imcamera小视频拍摄发送
     * @param localPath 本地路径
     * @param width 宽
     * @param height 高
     * @param size 大小
     * @return
     */
    boolean sendVideoMsg(String localPath, int width, int height, long size);

    /**
     * 发送图片消息
     *
     * @param url
     * @param force       是否强制发送而不需要检查图片大小和限制
     * @return
     */
    boolean sendImageMsg(String url, boolean force);
    /**
     * 重新发送消息的时候调用
     * @param msgId
     * @param force : 通知发送失败不需要换源
     * @return
     */
    boolean retrySendMsg(long msgId, boolean force);

    /**
     * IMMsgOperator forwards the two strings in this order under the names context and source, so
     * keep the order the same in both places.
     */
    boolean sendKeyboardTextMsg(String addition, String contentType);

    /**
     * This goes out through the send path. IMMsgOperator also offers insertLocalTipsClick for the
     * same message type, which goes through the local insert path instead.
     */
    boolean sendTipsClickMsg(WubaIMTipsClickMsg msg);

    /**
     * 继续发送消息
     * @param actionMsg
     * @param forceB4Start：是否开始后强制换源
     */
    void resumeSendMsg(ChatBaseMessage actionMsg, boolean forceB4Start);

    /**
     * 停止发送消息
     * @param actionMsg : 消息实体，停止它表示的动作
     * @param needConfirm ,是否需要弹出确认框 ,true 需要弹出框，false 直接停止消息，不需要弹出确认框
     *
     */
    void stopSendMsg(ChatBaseMessage actionMsg, boolean needConfirm);

    /**
     * 删除消息
     * @param msg : 消息实体
     *
     */
    void deleteMsg(ChatBaseMessage msg);
    /**
     * 撤回消息
     * @param actionMsg : 消息实体，撤回它表示的动作
     *
     */
    void revokeMsg(ChatBaseMessage actionMsg);

    /**
     * 注册消息拦截器
     */
    void registerMsgInterceptorListener(IIMMsgInterceptorListener listener);
    /**
     * Removes an interceptor added with registerMsgInterceptorListener, so pass the same instance
     * that was registered.
     */
    void unregisterMsgInterceptorListener(IIMMsgInterceptorListener listener);
    /**
     * 外界销毁此类时，通知此类调用释放相关资源
     */
    void onDestroy();

    /**
     * 发送页面切换后 , 切换过后的新页面, 为发送的消息携带上source标识
     * @param source
     */
    void setCurrentPageSource(String source);

}
