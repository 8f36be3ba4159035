/*
 * Manages an IM user's login lifecycle on the WChat SDK. A named login trades a PPU for one IM
 * token per configured source, reusing per-source tokens cached in private preferences for up to
 * 15 days, and then logs every client in as one batch. An empty PPU takes the anonymous path,
 * which only fetches and stores a guest uid. Login state lives in instance fields (last uid and
 * PPU, a uid-plus-completed pair, a token flag) together with the client manager's kick-off
 * status, so repeat calls with unchanged credentials return early. Results go to an optional
 * ClientManager callback and to events on the Rx bus, while the query and remark methods go to the
 * SDK client picked by this handle's page source.
 */
package com.dortefen.imsg.logic.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.ContactsManager;
import com.common.gmacs.core.LoginUser;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Remark;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.contact.UserOnlineInfo;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.imsg.av.floatwindow.FloatWindowManager;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.chatbase.helper.IMSessionLiveStatusHelper;
import com.dortefen.imsg.chatbase.msg.IMCommunicateTalkManager;
import com.dortefen.imsg.core.IMEnv;
import com.dortefen.imsg.core.IMInitializer;
import com.dortefen.imsg.event.IMLoginEvent;
import com.dortefen.imsg.event.ModifyRemarkEvent;
import com.dortefen.imsg.event.UserInfoUpdateEvent;
import com.dortefen.imsg.event.UserLoginEvent;
import com.dortefen.imsg.event.UserLogoutEvent;
import com.dortefen.imsg.event.UserOnLineEvent;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.im.IMConfig;
import com.dortefen.imsg.kickoff.KickOffManager;
import com.dortefen.imsg.logic.convert.UserInfoConvert;
import com.dortefen.imsg.logic.convert.UserOnlineInfoConvert;
import com.dortefen.imsg.logic.weakable.WeakableCallback;
import com.dortefen.imsg.login.IMAnonymBean;
import com.dortefen.imsg.login.IMTokenBean;
import com.dortefen.imsg.msgcenter.bean.MessageBean;
import com.dortefen.imsg.utils.TimeElapsedUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * One instance holds the login state for one page source, so the recorded uid, PPU, pair and
 * subscriptions are not shared between instances.
 */
public class IMUserHandle {
    /** IMToken 在本地的缓存tag */
    private static final String IM_TOKEN_TAG = "im_token_tag";
    /** saving over time 15天token过期时间 */
    private static final int SAVE_TIME = 1296000000;
    /**
     * 缓存IMToken时ppu、token、时间戳之间的分隔符
     */
    private static final String SEPARATOR = ",";

    /**
     * 自动登录的时候是否可以重新登录；
     */
    private boolean mIsCanAutoLogin = false;

    /**
     * 判断当前是否是重新获取token重新登陆的标志
     */
    private volatile boolean mIsTokenInvalid = true;

    /**
     * 绑定推送标志位
     */
    private boolean bindPush = true;

    private CompositeSubscription mSubscriptions;
    /**
     * In-flight PPU-to-token exchange; ppuToToken cancels it before starting another, so results
     * from an older exchange cannot be combined with a newer one.
     */
    private Subscription mIMTokenBeanSub;
    /**
     * Guest-id request; anonymLogin starts a new one only when this is null or already finished,
     * so at most one request runs at a time.
     */
    private Subscription mAnonymSub;

    /**
     * 记录登陆SDK的uid；
     * first:uid second:登录流程是否完成
     */
    private Pair<String, Boolean> mPair;
    /**
     * 记录上一次的PPU，如果两次的值不一样，才重新登陆
     */
    private String mRecondLoginPPU;

    /**
     * 记录上一次的USERID，如果两次的值不一样，才重新登陆
     */
    private String mRecondLoginUid;

    /**
     * 当前绑定推送的uid值
     */
    private String mCurBindUid;
    /**
     * Set only by the callback overload of login and kept for later logins; when it is null,
     * outcomes are recorded only in the action log.
     */
    private ClientManager.CallBack mIMLoginCallBack;

    /**
     * Compared with each IMConfig source in getSource to choose which SDK client the query and
     * remark methods use.
     */
    private String mCurrentPageSource;

    public IMUserHandle(String source) {
        mCurrentPageSource = source;
    }

    /**
     * 以空参数登录IM，即走匿名登录
     * @param mContext
     */
    public void login(Context mContext) {
        login(mContext, "", "", "", "");
    }

    /**
     * headIconUrl and userName are only logged. A non-empty PPU with the same uid and PPU as the
     * last accepted call, and no kicked-off client, reports code 0 and posts UserLoginEvent
     * without any server call.
     */
    public void login(Context mContext, final String userId, final String ppu,
                      final String headIconUrl, final String userName) {

        LOGGER.d("im_wuba", "userId=" + userId
                + ",avatar=" + headIconUrl + ",userName=" + userName);

        LOGGER.d("im_new_wuba", "userId=" + userId
                + ",avatar=" + headIconUrl + ",userName=" + userName);

        //开始登陆，重新设置被踢标志
        KickOffManager.resetStatus();

        //不传ppu走匿名登录
        if (TextUtils.isEmpty(ppu)) {
            anonymLogin(mContext);
        } else {
            //userId、ppu相同且现在不被踢，不用重新登录
            if (TextUtils.equals(mRecondLoginUid, userId) && TextUtils.equals(mRecondLoginPPU, ppu)
                    && !isCurKickOff()) {
                LOGGER.d("im_new_wuba", "登录uid、ppu相同，非被踢出，不用重新登录！");
                loginIMResult(0, "不用重新登录！");
                RxDataManager.getBus().post(new UserLoginEvent());
                return;
            }

            // These stay recorded whatever userLogin later decides; only cleanRecodePPU clears the
            // PPU, and the uid is never cleared.
            mRecondLoginUid = userId;
            mRecondLoginPPU = ppu;
            userLogin(mContext, userId, ppu);
        }
    }

    /**
     * Unlike the other overload, this one does not reset kick-off status and has no anonymous
     * path. It sets bindPush to false for the life of this instance, so later userLogin and
     * unbindPush calls skip push binding.
     */
    public void login(Context mContext, final String userId, final String ppu, ClientManager.CallBack callBack) {
        LOGGER.d("im_new_wuba", "userId=" + userId);

        if (callBack != null) {
            mIMLoginCallBack = callBack;
        }

        if (TextUtils.equals(mRecondLoginUid, userId) && TextUtils.equals(mRecondLoginPPU, ppu)
                && !isCurKickOff()) {
            LOGGER.d("im_new_wuba", "登录uid、ppu相同，非被踢出，不用重新登录！");
            loginIMResult(0, "不用重新登录！");
            RxDataManager.getBus().post(new UserLoginEvent());
            return;
        }

        mRecondLoginUid = userId;
        mRecondLoginPPU = ppu;
        bindPush = false;
        userLogin(mContext, userId, ppu);
    }

    /**
     * Cached tokens are checked first for every configured source. If any one is missing, tokens
     * for all sources are requested again in parallel on the io scheduler, and the results are
     * handled on the main thread.
     */
    private void ppuToToken(Context mContext, final String userId,
                                  final String ppu) {

        final String deviceId = DeviceInfoUtils.getImei(mContext);

        final List<String> tokens = new ArrayList<>();
        final List<IMConfig> imConfigList =
                IMInitializer.getInstance().getConfigList();
        final List<String> sources = new ArrayList<>();
        for (IMConfig config: imConfigList) {
            String source = config.getSource();
            sources.add(source);
            String token = getValidIMToken(ppu, source);
            if (!TextUtils.isEmpty(token)) {
                tokens.add(token);
            }
        }

        // All or nothing: with two configs and only one valid cached token, 1 != 2, so both tokens
        // are fetched from the network.
        if (tokens.size() == imConfigList.size()) {
            startLogin(userId, deviceId, tokens, sources);
            return;
        }

        // Cancels an unfinished earlier exchange so its beans cannot be counted toward this one.
        if (mIMTokenBeanSub != null && !mIMTokenBeanSub.isUnsubscribed()) {
            mIMTokenBeanSub.unsubscribe();
        }

        if (mIMTokenBeanSub == null || mIMTokenBeanSub.isUnsubscribed()) {
            final long startTime = System.currentTimeMillis();

            // flatMap emits beans in completion order, not config order, so each token is paired
            // with the source carried in its own bean.
            final List<IMTokenBean> tokenBeans = new ArrayList<>();
            mIMTokenBeanSub =
                    Observable.from(imConfigList).flatMap(new Func1<IMConfig,
                            Observable<IMTokenBean>>() {
                @Override
                public Observable<IMTokenBean> call(IMConfig config) {
                    return IMApiHandle.getIMTokenByPPU(userId, ppu,
                            config.getAppId(), config.getClientType(), config.getSource());
                }
            })
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<IMTokenBean>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LOGGER.e("im_wuba", "IMUserHandle:getPpuToToken==", e);
                                    LOGGER.d("im_new_wuba", "获取token发生错误，-->", Log.getStackTraceString(e));
                                    // On a network error the code falls back to the cache. A
                                    // single source without a valid cached token ends the attempt
                                    // with code -2. Otherwise tokens are built in config order,
                                    // matching the outer sources list.
                                    List<IMConfig> imConfigList =
                                            IMInitializer.getInstance().getConfigList();
                                    List<String> tokens = new ArrayList<>();
                                    for (IMConfig config: imConfigList) {
                                        String source = config.getSource();
                                        String token = getValidIMToken(ppu, source);
                                        if (TextUtils.isEmpty(token)) {
                                            loginIMResult(-2, "缓存IMToken为空，登录失败");
                                            return;
                                        }
                                        tokens.add(token);
                                    }
                                    startLogin(userId, deviceId, tokens, sources);
                                }

                                @Override
                                public void onNext(IMTokenBean imTokenBean) {
                                    LOGGER.d("im_new_wuba", "获取【tribe】token成功");
                                    LOGGER.d("im_new_wuba", "校验token");
                                    /**
                                     *  检测token是否存在，不存在则退出
                                     */
                                    if (null == imTokenBean || TextUtils.isEmpty(imTokenBean.token)) {
                                        LOGGER.d("im_new_wuba", "校验token为null，退出");
                                        loginIMResult(-3, "获取token返回为空，请尝试重新登录");
                                        // Unsubscribing stops the remaining per-source requests,
                                        // so startLogin is not reached for this attempt.
                                        mIMTokenBeanSub.unsubscribe();
                                        return;
                                    }

                                    tokenBeans.add(imTokenBean);
                                    // Waits until one bean has arrived per config entry before
                                    // building the login lists.
                                    if (tokenBeans.size() == imConfigList.size()) {
                                        List<String> tokens = new ArrayList<>();
                                        List<String> tokenSources = new ArrayList<>();
                                        for (IMTokenBean tokenBean: tokenBeans) {
                                            // Error code 3 stops the whole batch. It posts
                                            // IMLoginEvent code 1, logs the app user out and
                                            // reports 3, and tokens already cached earlier in this
                                            // loop stay cached.
                                            if (tokenBean.errorCode == 3) {
                                                LOGGER.d("im_new_wuba", "校验token的errorCode为invalid（3），发送ppu失效通知，退出");
                                                IMLoginEvent event = new IMLoginEvent();
                                                event.code = 1;
                                                RxDataManager.getBus().post(event);
                                                LoginPreferenceUtils.logout();
                                                loginIMResult(tokenBean.errorCode, "ppu失效已失效，请重新登录");
                                                return;
                                            }
                                            String TOKEN_URL;
                                            // The host chosen here serves only as the label for
                                            // the elapsed-time record below.
                                            switch (IMEnv.IM_ENVIRONMENT) {
                                                case 1:
                                                    TOKEN_URL = "https://tokenswap-integrated.example";
                                                    break;
                                                case 2:
                                                    TOKEN_URL = "http://tokenswap-test.example";
                                                    break;
                                                default:
                                                    TOKEN_URL = "https://tokenswap.example";
                                                    break;
                                            }
                                            // Time is measured from the start of the whole
                                            // exchange and recorded once per bean.
                                            TimeElapsedUtils.timeElapsed(startTime, TOKEN_URL + "/swap/im");
                                            LOGGER.d("im_wuba",
                                                    "IMUserHandleImpl:getPpuToToken==" + tokenBean.source);
                                            LOGGER.d("im_new_wuba", "缓存ppu，token");

                                            //记录ppu和token
                                            saveValidIMToken(ppu, tokenBean.token, tokenBean.source);

                                            tokens.add(tokenBean.token);
                                            tokenSources.add(tokenBean.source);
                                        }

                                        startLogin(userId, deviceId, tokens, tokenSources);
                                    }
                                }
                            });
        }
    }

    /**
     * tokens and sources must be parallel lists of the same length, and each source must parse as
     * an int, or Integer.parseInt throws NumberFormatException.
     */
    private void startLogin(String userId, String deviceId, List<String> tokens,
                            List<String> sources) {
        LOGGER.d("im_new_wuba", "开始登录微聊，传入参数", "startLogin-->userId=" + userId + ",deviceId=" + deviceId);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(deviceId)) {
            LOGGER.d("im_wuba", "startLogin-->userId=" + userId + ",deviceId=" + deviceId);
            loginIMResult(-1, "userId或deviceId等于空，请重新登录");
            return;
        }

        //登陆IM，设置IM登陆状态监听
        Map<WChatClient, LoginUser> loginUserMap = new HashMap<>();
        for (int i = 0; i < tokens.size(); i++) {
            // A HashMap keyed by client keeps only the last LoginUser if two sources resolve to
            // the same WChatClient.
            loginUserMap.put(IMClientManager.getInstance().getClient(sources.get(i))
                            .getWClient(), new LoginUser(userId, Integer.parseInt(sources.get(i)), 
                            tokens.get(i), deviceId));
        }

        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im", "startloginrecord");
        // Each result posts UserLoginEvent with the SDK code and message, then records mPair,
        // which judgeUidLoginSuccess reads later.
        WChatClient.loginBatch(loginUserMap, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errorMsg) {

                if (errorCode != 0) {
                    LOGGER.e("im_wuba",
                            "IM登录失败，错误码：" + errorCode + "；错误信息：" + errorMsg);
                    LOGGER.d("im_new_wuba",
                            "IM登录失败，错误码：" + errorCode, "；错误信息：" + errorMsg);
                } else {
                    LOGGER.d("im_wuba", "IM登录成功");
                    LOGGER.d("im_new_wuba", "IM登录成功");

                    IMCommunicateTalkManager.getInstance().getCommunicateStateFromLocal();
                }

                UserLoginEvent userLoginEvent = new UserLoginEvent();
                userLoginEvent.errorCode = errorCode;
                userLoginEvent.errorMessage = errorMsg;
                RxDataManager.getBus().post(userLoginEvent);
                LOGGER.d("im_new_wuba", "发送IM登录成功Event");
                mPair = new Pair<>(userId, true);

                loginIMResult(errorCode, errorMsg);
            }
        });

        // Runs as soon as loginBatch is issued, without waiting for its callback, and uses only
        // the first source's token.
        IMClient.startIM(tokens.get(0), userId, deviceId, sources.get(0));
    }

    /**
     * 登陆IM结果录到客户端
     */
    private void loginIMResult(int errCode, String message) {
        //记录登录状态到客户端;
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im", "loginresultrecord",
                "errCode:" + errCode, message);
        // Every login outcome reaches this method, including early returns, so the callback sees
        // codes -1, -2, -3, 3, 0 and SDK codes.
        if (mIMLoginCallBack != null) {
            mIMLoginCallBack.done(errCode, message);
        }
    }

    /**
     * Token exchange is asynchronous, so push binding and mIsCanAutoLogin happen before the IM
     * login result is known.
     */
    private void userLogin(Context mContext, String userId, String ppu) {

        //ppu、userid一个为空，直接退出；
        if (TextUtils.isEmpty(ppu) || TextUtils.isEmpty(userId)) {
            LOGGER.d("im_new_wuba", "校验登录参数出错,ppu为空:", String.valueOf(TextUtils.isEmpty(ppu)),
                    " userId:", userId);
            loginIMResult(-1, "校验登录参数出错，请重新登录!");
            return;
        }

        //如果现在登录的就是登陆成功的这个帐号、并且没被踢出直接return，不用重新登陆；
        if (judgeUidLoginSuccess(userId)) {
            // The current uid is already logged in, so the exchange, the anonymous flag and push
            // binding are all skipped.
            loginIMResult(0, "当前账号正处于登陆成功状态，不用重新登录!");
            return;
        }

        //记录当前不是匿名登录
        setIMAnomyLoginFlog(false);

        //用ppu换取token，登录IM
        ppuToToken(mContext, userId, ppu);

        //绑定推送,userid就是登陆的userid
        if (bindPush) {
            bindOrUnbindPush(userId, true);
        }

        // From here on, login(Context, false) gives up when a client has been kicked off.
        mIsCanAutoLogin = true;
    }

    /**
     * The result callback does nothing, so a caller learns nothing from this call.
     */
    public void getLatestUserInfoBatchAsync(String uid, int source) {
        Set<com.common.gmacs.parse.pair.Pair> pairSet
                = new HashSet<com.common.gmacs.parse.pair.Pair>();
        com.common.gmacs.parse.pair.Pair pair
                = new com.common.gmacs.parse.pair.Pair(uid, source);
        pairSet.add(pair);
        WChatClient.at(getSource()).getContactsManager().getLatestUserInfoBatchAsync(pairSet,
                new ContactsManager.UserInfoBatchCb() {
                    @Override
                    public void onGetUserInfoBatch(int ec, String em, List<UserInfo> lu) {
                    }
                });
    }

    /**
     * A null or empty map returns without calling the callback. The event carries only the error
     * code and message, not the user list.
     */
    public void userInfoBatchAsync(final HashMap<String, Integer> keys, final ICallback callback) {
        if (keys == null || keys.isEmpty()) {
            return;
        }

        final WeakableCallback weakableCallBack =
                new WeakableCallback<UserInfoUpdateEvent>(callback);
        Set<com.common.gmacs.parse.pair.Pair> pairSet
                = new HashSet<com.common.gmacs.parse.pair.Pair>();
        for (Map.Entry<String, Integer> entry : keys.entrySet()) {
            com.common.gmacs.parse.pair.Pair pair
                    = new com.common.gmacs.parse.pair.Pair(entry.getKey(), entry.getValue());
            pairSet.add(pair);
        }
        WChatClient.at(getSource()).getContactsManager()
                .getLatestUserInfoBatchAsync(pairSet, new ContactsManager.UserInfoBatchCb() {
            @Override
            public void onGetUserInfoBatch(int ec, String em, List<UserInfo> lu) {
                UserInfoUpdateEvent event = new UserInfoUpdateEvent();
                event.errorCode = ec;
                event.errorMessage = em;
                weakableCallBack.callback(event);
            }
        });
    }

    /**
     * A null uid, an SDK error or a null info all return without calling the callback, so a caller
     * may never hear back.
     */
    public void getUserOnlineInfo(String uid, int source, final ICallback callback) {
        if (uid == null) {
            return;
        }

        final WeakableCallback weakableCallback = new WeakableCallback<>(callback);
        WChatClient.at(getSource()).getClientManager().getUserOnlineInfo(uid, source,
                new ClientManager.GetUserOnlineInfoCb() {
            @Override
            public void onGetUserOnlineInfo(int ec, String em, UserOnlineInfo info) {
                LOGGER.d("im_wuba", "getUserOnlineInfo -------");
                if (ec != 0 || info == null) {
                    LOGGER.e("im_wuba", "errorcode = " + ec + " errorMessage " + em);
                    return;
                }

                weakableCallback.callback(new UserOnLineEvent(
                        UserOnlineInfoConvert.convert(info)));
            }
        });
    }

    /**
     * Anything other than a Contact, and any error, is dropped without calling the callback.
     */
    public void getUserInfo(String uid, int source, final ICallback callback) {
        final WeakableCallback weakableCallback = new WeakableCallback<>(callback);
        WChatClient.at(getSource()).getContactsManager().getUserInfoAsync(uid, source,
                new ContactsManager.GetUserInfoCb() {
            @Override
            public void done(int ec, String em, UserInfo info) {
                if (ec != 0 || null == info || !(info instanceof Contact)) {
                    return;
                }

                weakableCallback.callback(UserInfoConvert.convert(info));
            }
        });
    }

    /**
     * 批量获取用户信息
     * @param keys       用户id
     * @param callback   返回数据
     */
    public void getBatchUserInfo(Map<String, Integer> keys, final ICallback callback) {
        // keys must not be null, because keys.size() is read at once. Results are converted in the
        // order the SDK returns them.
        final WeakableCallback weakableCallback =
                new WeakableCallback<>(callback);

        Set<com.common.gmacs.parse.pair.Pair> pairs
                = new HashSet<com.common.gmacs.parse.pair.Pair>(keys.size());

        Iterator<Map.Entry<String, Integer>> iterator = keys.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            com.common.gmacs.parse.pair.Pair pair
                    = new com.common.gmacs.parse.pair.Pair(entry.getKey(), entry.getValue());
            pairs.add(pair);
        }

        WChatClient.at(getSource()).getContactsManager().getUserInfoBatchAsync(
                pairs, new ContactsManager.UserInfoBatchCb() {
            @Override
            public void onGetUserInfoBatch(int errorCode, String errorMsg, List<UserInfo> users) {
                LOGGER.d("im_new_wuba",
                        "errorCode-->" + errorCode + " ," + " errorMsg-->" + errorMsg);
                if (errorCode != 0 || null == users) {
                    return;
                }

                List converts = new ArrayList<>(users.size());
                for (UserInfo user: users) {
                    converts.add(UserInfoConvert.convert(user));
                }
                weakableCallback.callback(converts);
            }
        });
    }

    /**
     * 修改备注，成功后回调 {@link ModifyRemarkEvent}
     *
     * @param infoId    信息id
     * @param uid        好友 uid
     * @param source    好友 source
     * @param remarkName  备注名
     * @param remark    备注实体
     * @param callback    回调
     */
    public void remarkUserName(
            final String infoId, final String uid,
            final int source,
            String remarkName,
            final Remark remark,
            final ICallback callback) {
        // remark must not be null, because remark.remark_name is read in the result log.
        // ModifyRemarkEvent is sent only when the error code is 0.
        final WeakableCallback weakableCallback =
                new WeakableCallback<ModifyRemarkEvent>(callback);
        WChatClient.at(getSource()).getContactsManager()
                .remarkAsync(uid, source, remarkName, remark, new ClientManager.CallBack() {
                    @Override
                    public void done(int ec, String em) {
                        LOGGER.d("IMUserHandle", "errorCode = " + ec + ",errorMessage = " + em +
                                ",userId = " + uid + ",userSource = " + source + ",remarkName = "
                                + remark.remark_name);
                        if (ec != 0) {
                            return;
                        }

                        ModifyRemarkEvent event = new ModifyRemarkEvent();
                        event.infoId = infoId;
                        event.userId = uid;
                        event.source = source;
                        weakableCallback.callback(event);
                    }
                });
    }

    /**
     * Uses the message's friendId and mTalkOtherUserSource as the target. On success it hands back
     * the same message object, not a new event.
     */
    public void remarkUserName(final MessageBean.Message message, String remarkName,
                                final Remark remark, final ICallback callback) {
        if (null == message) {
            return;
        }

        final WeakableCallback weakableCallback =
                new WeakableCallback<MessageBean.Message>(callback);
        WChatClient.at(getSource()).getContactsManager()
                .remarkAsync(message.friendId, message.mTalkOtherUserSource,
                        remarkName, remark, new ClientManager.CallBack() {
            @Override
            public void done(int ec, String em) {
                LOGGER.d("IMUserHandle", "errorCode = " + ec + ",errorMessage = "
                        + em + "userId = " + message.friendId + ",userSource = "
                        + message.mTalkOtherUserSource
                        + ",remarkName = " + remark.remark_name);
                if (ec != 0) {
                    return;
                }
                weakableCallback.callback(message);
            }
        });
    }

    /**
     * Sets the anonymous flag before anything else, then returns early when a stored anonymous uid
     * already exists. It never logs into IM and never calls loginIMResult.
     */
    private void anonymLogin(final Context mContext) {

        setIMAnomyLoginFlog(true);

        if (!TextUtils.isEmpty(getAnomyUid())) {
            LOGGER.d("im_new_wuba", "开始匿名登录，但获取的匿名id为null，直接退出");
            return;
        }

        // Only one guest-id request is allowed at a time; a call made while one is pending does
        // nothing.
        if (mAnonymSub == null || mAnonymSub.isUnsubscribed()) {
            final long startTime = System.currentTimeMillis();
            mAnonymSub = IMApiHandle.getIMAnony(mContext)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<IMAnonymBean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LOGGER.e("im_wuba", "anonymLogin:getIMAnony==", e);
                    LOGGER.d("im_new_wuba", "匿名登录错误-->", Log.getStackTraceString(e));
                }

                @Override
                public void onNext(IMAnonymBean anonymBean) {
                    if (anonymBean == null || TextUtils.isEmpty(anonymBean.anonymId)) {
                        LOGGER.d("im_new_wuba", "匿名登录返回结果为null，登录失败");
                        return;
                    }
                    // The host is chosen by SERVER_ENVIRONMENT and serves only as the timing
                    // label.
                    String SOURCE;
                    if ("off".equals(IMEnv.SERVER_ENVIRONMENT)) {
                        SOURCE = "https://im.example";
                    } else {
                        SOURCE = "https://im-integrated.example";
                    }
                    TimeElapsedUtils.timeElapsed(startTime, SOURCE + "/common/create_guest_user/");
                    LOGGER.d("im_wuba", "anonymLogin:getIMAnony=id=" + anonymBean.anonymId);
                    LOGGER.d("im_new_wuba", "匿名登录返回结果为：", anonymBean.anonymId);
                    // Only persists the guest id; getCurUid returns it while the app user is
                    // logged out.
                    saveAnomyUid(anonymBean.anonymId);
                }
            });
        }
    }

    /**
     * Reflection lets this class run without the push module present; any exception (missing class
     * or method, failed invoke) is logged and swallowed.
     */
    private void bindOrUnbindPush(String uid, boolean isBind) {
        try {
            LOGGER.d("im_wuba", "IMUserHandle-bindOrUnbindPush uid:" + uid + " isBind:" + isBind);

            final Class<?> pushClass = Class.forName("com.dortefen.push.PushHelper");
            final Method getInstance = pushClass.getMethod("getInstance");
            // getInstance is static, so the receiver object passed here is ignored.
            Object instance = getInstance.invoke(pushClass);
            if (isBind) {
                // getDeclaredMethod finds bindUserId even when it is not public, whereas
                // unbindUserId below uses getMethod and must be public.
                final Method bindUserId = pushClass.getDeclaredMethod("bindUserId", String.class);
                bindUserId.setAccessible(true);
                bindUserId.invoke(instance, uid);
            } else {
                final Method unbindUserId = pushClass.getMethod("unbindUserId");
                unbindUserId.setAccessible(true);
                unbindUserId.invoke(instance);
            }
        } catch (Exception e) {
            LOGGER.e("IMUserHandle",
                    "class com.dortefen.push.PushHelper reflection happens exception", e);
        }
    }

    /**
     * 退出登录；匿名登录时不做退出处理
     */
    public void Logout(Context mContext) {
        // Cleared before the anonymous check, so judgeUidLoginSuccess returns false afterwards
        // even for anonymous sessions.
        mPair = null;

        //退出登录
        if (!isIMAnomyLogin()) {
            unbindPush();

            //退出IM
            IMClient.stopIM();
            List<IMConfig> imConfigList =
                    IMInitializer.getInstance().getConfigList();
            // Passing an empty PPU and token writes an empty string for each source, so every
            // cached token is discarded.
            for (IMConfig config: imConfigList) {
                saveValidIMToken("", "", config.getSource());
            }
            // Only the PPU is cleared, but that is enough to stop the unchanged-credentials
            // shortcut in login, which needs both values to match.
            cleanRecodePPU();

            PublicPreferencesUtils.setIMUnreadCount(0);

            FloatWindowManager.dismiss();

            RxDataManager.getBus().post(new UserLogoutEvent());

            IMSessionLiveStatusHelper.reset();
        }
    }

    /**
     * 解绑推送
     */
    public void unbindPush() {
        // Uses the uid from geCurBindUid and does nothing once the callback overload of login has
        // set bindPush to false.
        if (bindPush) {
            bindOrUnbindPush(geCurBindUid(), false);
        }
    }

    /**
     * True when any client is kicked off, whereas isCurrentKickOff checks only this handle's
     * client.
     */
    public boolean isCurKickOff() {
        //判断是否有client被踢出
        return IMClientManager.getInstance().hasClientKickOff();
    }

    /**
     * Checks only the client at getSource's index.
     */
    public boolean isCurrentKickOff() {
        //连接状态4表示被踢出
        return WChatClient.at(getSource()).getClientManager().getConnectionStatus()
                == 4;
    }

    public String getCurUid() {
        //未登录时返回匿名uid
        if (!LoginPreferenceUtils.isLogin()) {
            return getAnomyUid();
        } else {
            return LoginPreferenceUtils.getUserId();
        }
    }

    public String getIMToken(String ppu, final String source) {
        return getValidIMToken(ppu, source);
    }

    /**
     * Passing false also deletes each source's cached token for the current PPU (an empty token
     * writes ""). With mIsTokenInvalid false, judgeUidLoginSuccess returns false until this is set
     * true again.
     */
    public void setTokenInvalid(boolean isInvalid) {
        mIsTokenInvalid = isInvalid;
        if (!isInvalid) {
            List<IMConfig> imConfigList =
                    IMInitializer.getInstance().getConfigList();
            for (IMConfig config: imConfigList) {
                saveValidIMToken(LoginPreferenceUtils.getPPU(), "", config.getSource());
            }
        }
    }

    /**
     * Forces a complete re-login: cached tokens discarded, recorded PPU cleared, then login with
     * force true.
     */
    public void covertInvalidToken() {
        setTokenInvalid(false);
        cleanRecodePPU();
        login(AppEnv.mAppContext, true);
    }

    public String getAnomyUid() {
        return PublicPreferencesUtils.getAnonymousUid();
    }

    public void saveAnomyUid(String uniqueId) {
        PublicPreferencesUtils.saveAnonymousUid(uniqueId);
    }

    public void setIMAnomyLoginFlog(boolean isAnony) {
        // Stored as the string "1" or "0"; isIMAnomyLogin is true only for "1".
        PublicPreferencesUtils.setIMAnomyLoginFlag(isAnony ? "1" : "0");
    }

    public boolean isIMAnomyLogin() {
        return "1".equals(PublicPreferencesUtils.getIMAnomyLoginFlag());
    }

    /**
     * Without force, it gives up if a client is kicked off after a named login has run. It also
     * gives up if the current uid is already logged in. Otherwise it reads the stored credentials,
     * which stay empty when logged out and so lead to anonymous login, then runs Logout before
     * logging in again.
     */
    public void login(Context mContext, boolean force) {
        LOGGER.d("im_wuba", "reTryLogin");
        if (!force && isCurKickOff() && mIsCanAutoLogin) {
            return;
        }
        if (judgeUidLoginSuccess(getCurUid())) {
            return;
        }

        String ppu = "", uid = "", headIcon = "", nick = "";
        if (LoginPreferenceUtils.isLogin()) {
            ppu = LoginPreferenceUtils.getPPU();
            uid = LoginPreferenceUtils.getUserId();
            headIcon = LoginPreferenceUtils.getUserHead();
            nick = LoginPreferenceUtils.getUserName();
        }
        Logout(mContext);

        login(mContext, uid, ppu, headIcon, nick);
    }

    /**
     * 记录当前绑定推送的uid
     * @param uid 用户id
     */
    private void setCurBindUid(String uid) {
        mCurBindUid = uid;
    }

    /**
     * 获取当前绑定推送的uid
     */
    private String geCurBindUid() {
        return mCurBindUid;
    }

    /**
     * All must hold: mPair holds this uid, the login flow has completed, mIsTokenInvalid is still
     * true, and no client is kicked off.
     */
    private boolean judgeUidLoginSuccess(String uid) {
        //如果现在登录的就是登陆成功的这个帐号、并且没被踢出直接return，不用重新登陆；
        if (null != this.mPair && !TextUtils.isEmpty(this.mPair.first)
                && this.mPair.first.equals(uid) && null != this.mPair.second
                && this.mPair.second && mIsTokenInvalid && !isCurKickOff()) {
            LOGGER.d("im_new_wuba",
                    "当前账号真正处于登陆成功状态,排除要登陆的帐号不是当前登录"
                            + "成功的帐号、被踢、imtoken过期");
            return true;
        }

        return false;
    }

    /**
     * Uses getCurUid, so while logged out it compares against the anonymous uid.
     */
    public boolean isLogin() {
        //当前帐号登录成功且没被踢出
        return !isCurKickOff() && judgeUidLoginSuccess(getCurUid());
    }

    /**
     * 缓存IMToken，格式为 ppu,token,时间戳；ppu或token为空时清空缓存
     * @param ppu     ppu
     * @param token   token
     * @param source  source
     */
    private void saveValidIMToken(String ppu, String token, String source) {
        // Key is "im_token_tag_" plus source, and the value is "ppu,token,millis". For example,
        // PPU "p1" and token "t1" saved at 1000 give "p1,t1,1000". An empty PPU or token clears
        // the key.
        if (!TextUtils.isEmpty(ppu) && !TextUtils.isEmpty(token)) {
            StringBuilder builder = new StringBuilder();
            builder.append(ppu);
            builder.append(SEPARATOR);
            builder.append(token);
            builder.append(SEPARATOR);
            builder.append(System.currentTimeMillis());
            //自己的token缓存
            PrivatePreferencesUtils.saveString(IM_TOKEN_TAG + "_" + source, builder.toString());
            LOGGER.d("im_new_wuba", "缓存【", IM_TOKEN_TAG + "_" + source, "】的IMToken");
        } else {
            PrivatePreferencesUtils.saveString(IM_TOKEN_TAG + "_" + source, "");
        }
    }

    /**
     * 获取本地的IMToken，ppu不一致或已过期时返回空串
     */
    private String getValidIMToken(final String ppu, final String source) {
        //自己的token缓存
        String value = PrivatePreferencesUtils.getString(IM_TOKEN_TAG + "_" + source);
        LOGGER.d("im_new_wuba", "获取缓存【", IM_TOKEN_TAG + "_" + source, "】的IMToken");
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        try {
            // Needs exactly three parts, so a PPU or token containing a comma makes this return
            // "". A bad timestamp throws and is caught, which also returns "".
            String[] cacheStr = value.split(SEPARATOR);
            if (cacheStr != null && cacheStr.length == 3) {
                if (!TextUtils.isEmpty(cacheStr[0]) && (cacheStr[0].equals(ppu)) &&
                        !TextUtils.isEmpty(cacheStr[2])) {
                    /**
                     * 判断本地token是否过期
                     */
                    long saveTime = Long.parseLong(cacheStr[2]);
                    // SAVE_TIME is 1,296,000,000 ms (15 days). A token saved at T is returned
                    // until the current time exceeds T + 1,296,000,000.
                    if (!isDue(saveTime, SAVE_TIME)) {
                        return cacheStr[1];
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.e("im_wuba", "IMCacheUtils:getIMToken", e);
        }
        return "";
    }

    private boolean isDue(long saveTime, int dueTime) {
        // The int is widened to long before adding, so the sum cannot overflow. Being exactly at
        // the limit still counts as valid.
        return (System.currentTimeMillis() > saveTime + dueTime);
    }

    /**
     * 保存当前用户信息完善的时间戳与类型
     * @param timestamp   时间戳
     * @param followType  类型
     */
    public void setInfoPerfect(long timestamp, int followType) {
        // Key is "im_perfect_info" plus the current uid, or the anonymous uid when logged out. For
        // example, timestamp 123 and followType 2 are stored as "123&2".
        setInfoForKey("im_perfect_info" + getCurUid(), timestamp, followType);
    }

    /**
     * 获得当前用户信息完善的时间戳与类型
     */
    public String getInfoPerfect() {
        return getInfoForKey("im_perfect_info" + getCurUid());
    }

    public void setInfoForKey(String key, long timestamp, int followType) {
        PrivatePreferencesUtils.saveString(key, timestamp + "&" + followType);
    }

    public String getInfoForKey(String key) {
        return PrivatePreferencesUtils.getString(key);
    }

    /**
     * Leaves mRecondLoginUid as it is; clearing the PPU alone is enough to force the next login
     * through.
     */
    public void cleanRecodePPU() {
        mRecondLoginPPU = null;
    }

    /**
     * Returns an index into the config list, not the source string, and falls back to 0 when
     * nothing matches. WChatClient.at takes this index.
     */
    private int getSource() {
        List<IMConfig> imConfigList =
                IMInitializer.getInstance().getConfigList();
        for (int i = 0; i < imConfigList.size(); i++) {
            if (TextUtils.equals(imConfigList.get(i).getSource(), mCurrentPageSource)) {
                return i;
            }
        }
        return 0;
    }
}
