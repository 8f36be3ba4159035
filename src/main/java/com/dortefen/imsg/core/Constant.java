/*
 * Collects the instant-messaging module's shared values (activity request codes, intent and
 * preference keys, message kinds and states, server result codes, tip texts, server base addresses
 * and page paths) in nested classes and interfaces read statically, with no methods. Most fields
 * are static final strings or ints set to constant expressions, which Java copies into each caller
 * at compile time, so changing one means recompiling the code that uses it.
 * TalkType.TALKTYPE_GROUP, the Permission deny tips, the non-final API addresses and
 * ShieldStatus.isInBlackList are instead read at run time. The deny tips need the app context in
 * AppEnv.mAppContext before Permission is first used.
 */
package com.dortefen.imsg.core;

import com.common.gmacs.core.Gmacs;
import com.dortefen.commons.AppEnv;
import com.dortefen.imsg.utils.AppUtil;

/**
 * Description:常量
 */

public class Constant {

    /**
     * The three request codes are distinct (290, 289, 303), so a result callback can tell which
     * launched screen answered; a new code must not reuse one of these within the same activity.
     */
    public static final int WISH_REQUEST_CODE = 290;
    public static final int EVALUATE_REQUEST_CODE = 289;
    public static final int REQUEST_LOCATION_CODE = 303;
    public static final int MAX_ALBUM_COUNT = 9;//最多可选择的图片数（相册）
    public static final int AV_FLOAT_WINDOW_SURFACE_DISMISSS_TIME= 3000;

    /**
     * The keys below are plain strings, so the compiler cannot catch a mismatch between a writer
     * and a reader that spell the literal differently; both sides should reference these fields.
     */
    public static final String IM_SEND_OBSERVE_ON = "im/sendObserveOn";
    public static final String NICK_NAME_KEY = "nickname";
    public static final String HEAD_IMG_KEY = "headimage";
    public static final String GENDER_KEY = "gender";
    public static final String CATEID_KEY = "cateId";
    public static final String INFOID_KEY = "infoId";
    public static final String ROOTCATEID_KEY = "rootCateId";
    public static final String USER_ID_KEY = "userId";
    public static final String PARTNER_HEAD_KEY = "headMessage";
    public static final String PAR_ID_KEY = "parId";
    public static final String IM_KEYBOARD_STATUS = "IMKeyboardStatusBean";
    public static final String IM_EVALUATE_STATUS = "IMEvaluateStatusBean";
    public static final String IM_IMAGE_STATUS = "IMImageStatusBean";
    public static final String IM_TIPS_CLICK_INFO = "im_tips_click_info";
    public static final String IM_PERFECT_INFO = "im_perfect_info";
    public static final String POSTS_EVA_INTENT_KEY = "IMPostsEvaluateBean";
    public static final String EVA_INTENT_KEY = "IMEvaluateBean";
    public static final String EVALUATE_TIPS_TIME_KEY = "evaluate_time";
    public static final String PUB_TIPS_SHOW_TIMES_KEY = "publish_tips_show_times";
    public static final String PUSH_VIBRATION_ENABLED = "pushVibrationEnabled";
    public static final String PUSH_SOUND_ENABLED = "pushSoundEnabled";
    public static final String CARD_FROM_SHARE = "share";
    public static final String VIDEO_DIRECT = "chat/video";
    public static final String AUDIO_DIRECT = "chat/audio";
    public static final String WISH_RECORD = "yiyuandan";
    public static final String DEFAULT_BTN_TEXT_WISH = "意愿单";
    public static final String ID_SAVE_BROWSE_DETAIL = "SaveBrowseDetail";
    public static final String KEY_IS_LOAD_SERVICE_SESSION = "key_is_load_service_session";



    public static final class IMWalleConstant{
        public static final String IM_WALLE_AUTO_MSG = "im/sendHttpMsg";
    }

    /**
     * Codes are strings, not ints, so they must be compared with equals rather than ==; "1001"
     * also appears in UpKeyboardType, so a bare value does not show which group it came from.
     */
    public static class IMRich {
        public static final String RICH_COMMON = "1001";//通用
        public static final String RICH_NO_UTL = "1002";//无效投递
        public static final String RICH_APPEAL = "1003";//渠道业务申诉
        public static final String RICH_COMPLAIN = "1004";//求职者投诉企业
        public static final String RICH_AUTH = "1005";//企业认证
        public static final String RICH_TELE = "1007";//罗盘页拨打电话
    }

    /**
     * SENDER_ME and IMRole.BROWSER are both "2", and SENDER_PATNER and IMRole.PUBLISHER are both
     * "1", so a value must be checked against the group its field belongs to.
     */
    public static class Sender {
        public static final String SENDER_ME = "2";
        public static final String SENDER_PATNER = "1";
    }

    public static class IMScene {
        public static final String IM_SCENE_SUBSCRIBE = "subscribe";
        public static final String IM_SCENE_CIRCLE_NEARBY = "circle_nearby";
        public static final String IM_SCENE_CIRCLE_PARTNER = "circle_partner";
        public static final String IM_SCENE_PUBLISHER = "publisher";
        public static final String IM_SCENE_LISTING = "listing";
        public static final String IM_SCENE_SOCIAL = "social";
    }

    public static class IMRole {
        public static final String BROWSER = "2";
        public static final String PUBLISHER = "1";
    }

    public static class VideoCertify {
        public static final int ERROR_VIDEO_EXPIRE = 7;//影像证到期
    }

    public static class PPUToIMTokenErrorCode {
        public static final int TOKEN_INVALID = 3;
    }

    public static class TipOnlineState {
        public static final String NOT_ON_LINE_FROM_DETAIL = "对方当前不在线，建议您直接拨打电话";
        public static final String NOT_ON_LINE_FROM_TALK = "对方当前不在线，可以给他留言";
    }

    public static class DefaultSendType {
        public static final String NO_REPEAT = "1";
        public static final String EACH = "2";
    }

    public static class TalkType {
        public static final int TALKTYPE_SERVICE = 19;// 超级通知
        public static final int TALKTYPE_NOTIFICATION = 18;//通知会话
        public static final int TALKTYPE_JIAOYOU = 21;// 交友
        /**
         * Unlike the three literal codes above, this value comes from calling getValue() on the
         * library enum, so it is not a compile-time constant: it cannot serve as a switch case
         * label and must be tested with an if, and it is resolved only when TalkType is first
         * initialized.
         */
        public static final int TALKTYPE_GROUP = Gmacs.TalkType.TALKTYPE_GROUP.getValue();//群聊
    }

    /**
     * The operation types are strings "0" to "2" and are compared as text, so the int 0 or the
     * string "00" does not match TEMPARARY.
     */
    public static class MessageOperType {
        public static final String DATABASE = "1";
        public static final String SERVER = "2";
        public static final String TEMPARARY = "0";
    }

    public static class IMmsgContentType {
        public final static String PUBLISH = "circle-1";
    }

    public static class MessageSendType {
        public static final int NORMAL_SEND = 1;
        public static final int RETRY_SEND = 2;
    }

    /**
     * There are seven distinct states, numbered 0 to 6. SOCKET_FAILED is 0, which is also the
     * default of an int field, so a status that was never assigned reads as a socket failure.
     */
    public static class MessageSendStatus {
        public static final int SOCKET_FAILED = 0;
        public static final int SEND_SUCCESS = 1;
        public static final int SENDING = 2;
        public static final int AUDIO_UP_FAILED = 3;
        public static final int AUDIO_DOWN_FAILED = 4;
        public static final int AUDIO_UNREAD = 5;
        public static final int SEND_PREPARE = 6;
    }

    /**
     * All values are distinct, so each names one message kind. String matching is case-sensitive,
     * so UNSUPPORT_MSG, the only all-upper-case value, and the mixed-case SERVICE_COMMON_CARD_MSG
     * must be written exactly as shown.
     */
    public static class MessageShowType {
        public static final String TEXT = "text";
        public static final String BANGBANG_TEXT = "bangbang_text";
        public static final String IMAGE = "image";
        public static final String TEXT_CARD = "text_card";
        public static final String VIDEO = "video";
        public static final String AUDIO = "audio";
        public static final String MODIFY_MSG = "modify_msg";
        public static final String LOCATION = "location";
        public static final String CALL = "call";
        public static final String EVALUATE_CARD = "evaluate_card";
        public static final String SHOP_COMMON_CARD = "shop_common_card";
        public static final String SHOP_SELECT_CARD = "shop_select_options_card";
        public static final String SERVICE_VIDEO_CARD_MSG = "service_video_card";
        public static final String SPANNABLE_TIP_CLICK = "spannable_tips_click";
        public static final String TIP = "tip";
        public static final String TIP_CLICK = "tips_click";
        public static final String GROUP_TIP = "operation_tip";
        public static final String SERVICE_RICH_TEXT_MSG = "service_rich_text";
        public static final String UNIVERSAL_CARD1 = "universal_card1";
        public static final String WUBA_CARD1 = "wuba_card1";
        public static final String UNIVERSAL_CARD2 = "universal_card2";
        public static final String UNIVERSAL_CARD3 = "universal_card3";
        public static final String LIVE_BROADCAST_CARD = "zufanglivecard";
        public static final String UNIVERSAL_CARD4 = "universal_card4";
        public static final String UNIVERSAL_CARD5 = "universal_card5";
        public static final String UNIVERSAL_CARD6 = "universal_card6";

        public static final String SERVICE_COMMON_CARD_MSG = "ServiceTemplate_card1";
        public static final String ANJUKE_FANGYUAN = "anjuke_fangyuan";
        public static final String GIF = "gif";
        public static final String UNSUPPORT_MSG = "UNSUPPORT_MSG";
    }

    public static class ChatPagaFrom {
        public static final String FROM_TALK = "talk";
    }

    public static class RootCateID {
        public static final String ROOT_CATE_ID_JOB = "574"; //职场主页
        public static final String ROOT_CATE_ID_JOB_NEW = "674"; //妙招版主页
        public static final String ROOT_CATE_ID_HOUSE = "1"; //房产主页
    }

    public static class House {
        public static final String HOUSE_CATEID8 = "8";// 房产出售,房产
        public static final String HOUSE_CATEID10 = "10";//个人房源,房产
        public static final String HOUSE_RESPOSE_STATUS_SUCCESS = "0";
        public static final String HOUSE_CATE_ID_FIND_ROOMMATE = "12537";
    }

    /**
     * Interface fields are implicitly public, static and final, so these texts behave like the
     * class constants above. DEFAULT_RECEIVE_MSG_TEXT and DEFAULT_RECEIVE_MSG_TEXT_ON_TALK hold
     * identical text, as do SEND_VOICE_TEXT and PLAIN_VOICE_TEXT; editing one of a pair leaves the
     * other unchanged.
     */
    public interface IMTips {
        String TIP_IS_ANOMY = "登录后聊天更顺畅，点击登录";
        String TEXT_INFO_COLLECT = "您好，在吗？我对您的帖子非常感兴趣哦，有时间就跟我联系吧";
        String TIP_INFO_COLLECT = "帖子已被收藏";
        String TIP_SHEILD_FRIEND = "该用户已被屏蔽，无法接收消息";
        String TIP_SHEILD_BY_FRIEND = "您已被屏蔽，无法发送消息";
        String TIP_NOT_SUPPORT = "当前版本暂不支持查看此消息";
        String RECEIVE_VOICE_TEXT = "您收到了一条语音消息";
        String RECEIVE_VIDEO_TEXT = "您收到了一条视频消息";
        String SEND_VOICE_TEXT = "[语音]";
        String SEND_VIDEO_TEXT = "您发送了一条视频消息";
        String DEFAULT_RECEIVE_MSG_TEXT = "您收到了一条消息";
        String DEFAULT_RECEIVE_MSG_TEXT_ON_TALK = "您收到了一条消息";
        String DEFAULT_SEND_MSG_TEXT = "您发送了一条消息";
        String NOTITY_CONTENT_AUDIO = "邀请您进行语音聊天";
        String NOTITY_CONTENT_VIDEO = "邀请您进行视频聊天";
        String NOTITY_CONTENT_VOICE = "向您发送一段语音";
        String NOTITY_CONTENT_LOCATION = "向您发送一个位置";
        String NOTITY_CONTENT_PICTURE = "向您发送一个图片";
        String PLAIN_VOICE_TEXT = "[语音]";
        String PLAIN_VIDEO_TEXT = "[视频]";
        String PLAIN_IMAGE_TEXT = "[图片]";
        String CALL_AUDIO_TEXT = "[语音通话]";
        String CALL_VIDEO_TEXT = "[视频通话]";
        /**
         * Holds one %s slot for the time of the other login, to be filled with String.format;
         * formatting it with no argument throws MissingFormatArgumentException, and showing it
         * unformatted displays the raw %s.
         */
        String TIP_ACCOUNT_KICK_OFF = "您的账号于%s在其他端登录，请您重新登录";
        String IM_MSG_DISCONNECT_DIALOG_TIPS = "您的消息已断开，请重新连接！";
        String IM_MSG_DISCONNECT_CLICK_CONNECT = "您的消息已断开，点击重新连接";
        String IM_MSG_KICKOFF_DIALOG_TIPS = "您的消息在别处连接，请重新连接！";
        String IM_MSG_KICKOFF_CLICK_CONNECT = "您的消息在别处连接，点击重新连接";
        String IM_MSG_CONNECTING = "正在连接中";
        String PUBLISH_TIP_CLICK = "发布求搭伙";
        String EVALUATE_TIP_CLICK = "点此为Ta评分！";
        String NET_IS_NOT_ABAILABLE = "当前网络不可用，请进行网络设置";
    }

    public static class BusinessType {
        public static final int BusinessType1 = 1;
        public static final int BusinessType2 = 2;
        public static final int BusinessType3 = 3;
        public static final int BusinessType4 = 4;
        public static final int BusinessType10 = 10;
        public static final int BusinessType11 = 11;
        public static final int BusinessType101 = 101;
    }

    /**
     * The codes fall into two ranges, 30001–33001 and 40013–42009, with
     * SendState.IM_SDK_ERROR_MAX_CODE (40000) between them; there are no duplicates, so each code
     * identifies one failure.
     */
    public static class SendResultCode {
        public static final int ERROR_IM_TOKEN_FAILURE = 40013;//token失效
        public final static int ERROR_MESSAGE_CONTENT_OVERFLOW = 30001;
        public final static int ERROR_INVALID_PARAM = 30002; // 不合法的参数
        public final static int ERROR_INVALID_FILE = 30005;
        public final static int ERROR_INVALID_LOCAL_PATH = 30004;//不合法的文件路径
        public final static int ERROR_JSON_PARSE = 32002;
        public final static int ERROR_PARAMS_OUT_OF_RANGE = 31009; // 参数越界
        public final static int ERROR_TELPHONE_NOT_BIND = 42009; // 手机号未绑定
        public final static int ERROR_SENSIVE = 42001;//信息包含敏感词
        public final static int ERROR_SHEILD_BY_FRIEND = 41102;//被对方屏蔽
        public final static int ERROR_SHEILD_FRIEND = 41103;//屏蔽对方
        public final static int ERROR_SPAM = 40021;//发送消息为系统屏蔽,被列入灰名单
        public final static int ERROR_VIDEO_TRANSFORM_FAILED = 31004; // 视频分辨率转换失败
        public final static int ERROR_VIDEO_SIZE_INVALID = 33001; // 视频大小不合法
        public final static int ERROR_VIDEO_OVERTIME = 31002; // 视频时长超限
        public final static int ERROR_VIDEO_NOT_EXIST = 31003; // 视频不存在
    }

    public static class ConnectStatus {
        public static final int KICKOFF = 4;
    }

    /**
     * Unplayed is 0, the int default, so a play-state field that was never set counts as unplayed.
     */
    public static class RadioPlayState {
        public static final int RADIO_UN_PLAYED = 0;
        public static final int RADIO_PLAYED = 1;
    }

    public static class Message {
        public static final long INVALID_ID = -1;
        public static final int LEAST_HISTROY_ID = -3;
        public static final int CHAT_ADAPTER_PAGE_SIZE = 15;
    }

    public static class SendState{
        public static final int SEND_SUCESS = 0;
        /**
         * 40000 lies above every 3xxxx code in SendResultCode and below every 4xxxx one, so a
         * comparison against it splits those two ranges. For example, 33001 < 40000 while 40013 >
         * 40000.
         */
        public static final int IM_SDK_ERROR_MAX_CODE = 40000;
    }

    public static class BindPhoneCondition {
        public static final int INIT_STATUS = 0;
        public static final int NORMAL_MESSAGE = 1;
        public static final int RESUME_MESSAGE = 2;
        public static final int AVAUDIO_MESSAGE = 3;
    }

    public static class ShieldStatus {
        /**
         * This is the only mutable field in the file. It is not final, so any code can assign it
         * and every reader sees the one value shared across the process; it starts false, the
         * default for boolean fields.
         */
        public static boolean isInBlackList;
    }

    /**
     * UNREAD is 0, the int default, so a read flag that was never assigned counts as unread.
     */
    public static class ReadStatus {
        public static final int UNREAD = 0;
        public static final int READED = 1;
    }

    public static class ClientType {
        public static final String APP = "app";
        public static final String PC = "pcweb";
    }

    //应聘申请错误码
    public static class SendResumeCode {
        public static final int HAVE_NO_RESUME = 12000003;//没有简历
        public static final int HAVE_PART_TIME_RESUME = 12000004;//兼职简历
        public static final int RESUME_SENSITIVE = 12000007;//简历敏感信息被拦截
        public static final int SERVER_ERROR_NOTJOB = 12000020;  //职位不存在
        public static final int JOB_DELETED = 12000008;  //职位下架
        public static final int MOBILE_OVER_DUE = 12000005;//手机号过期
        public static final int APPLY_OVER_TIMES = 12000009;//申请次数超过上限
        public static final int APPLY_REPEATS = 12000010;//重复申请同一个职位
        public static final int RESUME_REPORTED = 12000006;  //简历被举报
        public static final int SERVER_SUCCESS = 0;
        public static final int SERVER_ERROR = -1;
        /**
         * Apart from SERVER_SUCCESS (0) and SERVER_ERROR (-1), the codes lie between 12000000 and
         * 12000020. RESUME_ONLY_ONE and RESUME_MORE_ONE are marked as outcomes that decide whether
         * a résumé must be chosen, not as failures, so a non-zero code alone does not mean the
         * request failed.
         */
        public static final int RESUME_ONLY_ONE = 12000000;  // 只有一份简历，无需选择
        public static final int RESUME_MORE_ONE = 12000001;  // 有多份简历，需要选择
    }
    public static class TitleMoreItemFlag{
        public static final String FLAG_TOP = "top";
        public static final String FLAG_SHIELD = "shield";
        public static final String FLAG_CANCEL_SHIELD = "cancel_shield";
        public static final String FLAG_INFORM = "inform";
        public static final String FLAG_SET_GREETING = "set_greeting";
        public static final String FLAG_MODIFY_REMARKS = "modify_remarks";
        public static final String FLAG_TO_TALK = "talk";
    }

    public interface UserSource{
        int NORMAL_SOURCE = 2;//im基本默认
        int SHOP_SOURCE = 9999;//自定义
    }

    public static class IntentFlag{
        public static final String FLAG_PIC_SEND = "picsend";//从相册-相机返回时的标志
        public static final String FLAG_IMAGE_FOLDER = "imagefolder";//相册选图图片集合
        public static final String FLAG_ORIGIN_PIC = "originpic";//看大图标志
    }
    public static class Inform{
        public static final String INFORM_TEMPLATE_ID = "2020032011292945916";
    }
    /**
     * The final addresses here are compile-time constants copied into callers. IM_HOUSE_INFORM
     * ends in "infoId=", so an info id is appended directly to form the full address.
     */
    public static class API {

        public final static String IM_AUTO_MSG = "https://imapp.example";//调发招呼语接口

        public final static String IM_CAR_PIC = "https://cheapi.imapp.example";//放置调取车图的接口
        public final static String IM_HUANGYE_AUTHORITY = "https://link.imapp.example";//黄页手机通
        public final static String IM_HUANGYE_INVATE_AUTHORITY = "https://huangyeapi.imapp.example/huangye";//黄页评价inviteToken
        public final static String IM_PHONE = "https://phone.imapp.example";
        public final static String IM_ZPBB_AUTHORITY = "https://zpbb.imapp.example";//职聘主站邀约发送接口环境域名
        public static final String IM_HOUSE_INFORM = "https://about.imapp.example/vote/app?infoId=";
        /** 传真号的AUTHORITY*/
        public static String IM_JOB_AUTHORITY = "https://zpservice.imapp.example";
        /** 发送简历的AUTHORITY*/
        public static String IM_JL_AUTHORITY = "https://jlwebapp.imapp.example";
        /**
         * This field and the two just above it (IM_JOB_AUTHORITY and IM_JL_AUTHORITY) are not
         * final. Any code can reassign them, and readers get the value current at run time rather
         * than a copy fixed at compile time.
         */
        public static String IM_JOB_AUTHORITY_MOBILE = "https://jianli.imapp.example";  //简历手机端
        //线上ppu域名
        public final static String IM_PPU_SWAP_AUTHORITY = "https://ppuswapapi.imapp.example";
        //手机通
        public final static String IM_AUTHORITY = "https://im.imapp.example";
        //多integration环境
        public final static String IM_AUTHORITY_INTEGRATE = "https://integrateim.imapp.example";
        //PPU多integration环境
        public final static String IM_PPU_SWAP_AUTHORITY_INTEGRATE = "https://ppuswapapiintegrated.imapp.example";
        public final static String IM_PPU_SWAP_AUTHORITY_QATEST = "http://ppuswapapi.imapp-qa.example";
        //预发布环境
        public static final String IM_APP_TEST_AUTHORITY = "https://apptest.imapp.example";
        public final static String IM_APP_AUTHORITY = "https://app.imapp.example";
        public static final String HOUSE_IM_REQUEST_TO_SEND_CARD = "https://rentercenter.imapp.example";
        public static final String HOUSE_IM_REQUEST_TO_SEND_CARD_TEST = "http://rentercenter.imapp.example:8001";
        public static final String HOUSE_IM_REQUEST_TIP = "https://socialhouse.imapp.example";
        //请求用户lable接口地址
        public static final String IM_AVATAR_NICKNAME_AUTHORITY = "https://user.imapp.example";
        public static final String IM_AVATAR_NICKNAME_AUTHORITY_INTEGRATE = "http://10.9.193.66:8099";
        //请求模板卡片的接口
        public final static String IM_API_AUTHORITY = "https://api.imapp.example";
        //请求消息中心标签接口
        public static final String MESSAGE_CENTER_AUTHORITY = "https://messcenter.imapp.example";
    }

    /**
     * Source ids are strings, so "2" and the int 2 do not compare equal.
     */
    public static class MultiSource{
        public static final String WUBA_SOURCE = "2";
        public static final String TRIBE_SOURCE = "26";
    }

    public static class System{
        public static final String IS_SCREENON = "IS_APP_SCREEN_ON";
        public static final String IS_VIDEO_AVA = "IS_VIDEO_AVA";
    }
    /**
     * Keyboard entry codes 1001–1006 are consecutive and JUMP is 1100. The strings overlap with
     * the IMRich codes, so the field used to compare a value decides its meaning.
     */
    public static class UpKeyboardType{
        public static final String IM_KEYBOARD_PHRASE     = "1001";   //常用语
        public static final String IM_KEYBOARD_PROFILE    = "1002";   //分享简历
        public static final String IM_KEYBOARD_VOICE      = "1003";   //语音沟通
        public static final String IM_KEYBOARD_PHONECALL  = "1004";   //手机通
        public static final String IM_KEYBOARD_LOCATION   = "1005";   //发送位置
        public static final String IM_KEYBOARD_VIDEO      = "1006";   //视频录制
        public static final String IM_KEYBOARD_JUMP       = "1100";   //跳转
    }

    /**
     * Pairs an action name and an extra key with six distinct int statuses, numbered 0 to 5.
     */
    public interface ImAudioVideoStatus {
        String ACTION_IM_AUDIO_VIDEO_STATUS_CHANGE = "action.im_audio_video_status_change";
        String KEY_EXTRA_STATUS = "status";
        int STATUS_SENDING_AUDIO_MSG = 0;//正在发送语音
        int STATUS_OPEN_AUDIO_MSG = 1;//开启语音
        int STATUS_SENDING_AUDIO_CHAT = 2;//正在发送语音聊天
        int STATUS_RECEIVING_AUDIO_CHAT = 3;//正在接受语音聊天
        int STATUS_SENDING_VIDEO_CHAT = 4;//正在发送视频聊天
        int STATUS_RECEIVING_VIDEO_CHAT = 5;//正在接受视频聊天
    }

    /**
     * The TYPE_ values name card element kinds and the ACTION_ values name button actions.
     * TYPE_TEXT is "text", the same string as MessageShowType.TEXT, so only context tells which
     * one a value means.
     */
    public static class ShopCommonCardMessage {

        public static final String TYPE_BUTTONS = "buttons";

        public static final String TYPE_BUTTON = "button";

        public static final String TYPE_TEXT = "text";

        public static final String TYPE_GROUP = "group";

        public static final String TYPE_SUBMITS = "submits";

        public static final String ACTION_LOCATION = "sendLocation";

        public static final String ACTION_SEND_MSG = "sendMsg";

        public static final String ACTION_OPEN_URL = "openURL";

        public static final String ACTION_AJAX = "ajax";

        /**
         * button中的action为空，或者没有action
         */
        public static final String ACTION_EMPTY = "";
    }

    public interface MapLocationParam {
        String ADDRESS = "address";
        String EXTRA = "extra_value";
        String IMAGE = "image";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String NAME = "name";
    }

    /**
     * Except SHOW_TITLE, these fields are not compile-time constants: each one concatenates the
     * result of AppUtil.getAppName(AppEnv.mAppContext). That result is computed once, when
     * Permission is first initialized, and reading SHOW_TITLE alone does not trigger it because
     * its literal is copied into callers. AppEnv.mAppContext must therefore be set before any deny
     * tip is read, and a later change of the app name does not reach these texts.
     */
    public interface Permission {

        String SHOW_TITLE = "权限申请";

        String CameraDenyTip = "请在-设置-应用-" + AppUtil.getAppName(AppEnv.mAppContext) + "-权限管理中开启相机和存储权限，开启后您可以使用相机拍照功能";

        String VoiceMsgDenyTip = "请在-设置-应用-" + AppUtil.getAppName(AppEnv.mAppContext) + "-权限管理中开启麦克风权限，开启后您可以使用发送语音消息功能";

        String StorageDenyTip = "请在-设置-应用-" + AppUtil.getAppName(AppEnv.mAppContext) + "-权限管理中开启存储权限，开启后您可以使用相册功能";

        String AudioChatDenyTip = "请在-设置-应用-" + AppUtil.getAppName(AppEnv.mAppContext) + "-权限管理中开启麦克风权限，开启后您可以使用语音聊天功能";

        String VideoChatDenyTip = "请在-设置-应用-" + AppUtil.getAppName(AppEnv.mAppContext) + "-权限管理中开启相机和麦克风权限，开启后您可以使用视频聊天功能";

        //分享位置权限
        String LocationDenyTip = "请在-设置-应用-" + AppUtil.getAppName(AppEnv.mAppContext) + "-权限管理中开启定位权限，开启后您可以使用发送位置功能";
    }

    /**
     * Six page paths, all under "/core/", for the group chat screens; the values are distinct, so
     * each names one page.
     */
    public interface GroupPage {
        String CHAT = "/core/chatGroupDetail";
        String NOTICE = "/core/imGroupNotice";
        String MEMBERS = "/core/imGroupMembers";
        String RENAME = "/core/imGroupRename";
        String SETTING = "/core/imGroupSetting";
        String REMOVE_MEMBER = "/core/imGroupRemoveUser";
    }

    /**
     * The three action ints are written in hex but equal 2, 3 and 4. No value 0 or 1 is defined,
     * so an int that was never set (0) matches none of them.
     */
    public interface SaveBrowseService {
        String INFODATA = "infodata";
        String ACTION_TYPE = "action_type";
        //用户刷新，时间转发，信息更新
        int ACTION_REFRESH = 0x02;
        //更新电话号码
        int UPDATE_PHONE = 0x03;
        int SAVE_SCANER = 0x04;

    }

    /**
     * LEFT is 1 and RIGHT is 2, so the int default 0 is neither, and an unassigned direction
     * matches no branch that tests these constants.
     */
    public static class Direction {
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }
}
