package com.dortefen.imsg.logic.internal;

import android.text.TextUtils;

import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.RecentTalkManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.callback.ICallbackTwo;
import com.dortefen.imsg.core.Constant;
import com.dortefen.imsg.core.IMInitializer;
import com.dortefen.imsg.im.IMConfig;
import com.dortefen.imsg.logic.convert.TalkConvert;
import com.dortefen.wchat.logic.talk.vm.TalkVM;
import com.dortefen.wchat.logic.talk.vm.TalkWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Talk operations of the client chosen by the page source: read marks, top and do-not-disturb
 * flags, the unread total, and a stream of talk changes for an open chat page.
 */
public class IMTalkHandle {

    /**
     * Talk types shown in the talk list: one-to-one, group, notification and service talks.
     */
    public static final int[] MSG_TALK_TYPE_LIST = new int[]{
            Gmacs.TalkType.TALKTYPE_NORMAL.getValue(),
            Gmacs.TalkType.TALKTYPE_GROUP.getValue(),
            Constant.TalkType.TALKTYPE_NOTIFICATION,
            Constant.TalkType.TALKTYPE_SERVICE};

    /**
     * Wraps each listed talk into the app's converter.
     */
    public static final TalkVM.TalkExtendStrategy sTalkExtendStrategy = new TalkVM.TalkExtendStrategy() {
        @Override
        public TalkWrapper extend(Talk talk) {
            return new TalkConvert();
        }
    };

    private final String mCurrentPageSource;
    private final Map<ICallback<Observable<Talk>>, RecentTalkManager.TalkChangeListener> mTalkCallbacks = new HashMap<>();

    public IMTalkHandle(String pageSource) {
        mCurrentPageSource = pageSource;
    }

    /**
     * Hands the callback a stream of every later change of this client's talks.
     */
    public void registerSingleMessageCallback(ICallback<Observable<Talk>> callback) {
        if (callback == null) {
            return;
        }
        final PublishSubject<Talk> subject = PublishSubject.create();
        RecentTalkManager.TalkChangeListener listener = new RecentTalkManager.TalkChangeListener() {
            @Override
            public void onTalkChanged(Talk talk) {
                subject.onNext(talk);
            }
        };
        synchronized (mTalkCallbacks) {
            mTalkCallbacks.put(callback, listener);
        }
        client().getRecentTalkManager().registerTalkChangeListener(listener);
        callback.callback(subject.asObservable());
    }

    public void unregisterSingleTalkCallback(ICallback<Observable<Talk>> callback) {
        RecentTalkManager.TalkChangeListener listener;
        synchronized (mTalkCallbacks) {
            listener = mTalkCallbacks.remove(callback);
        }
        if (listener != null) {
            client().getRecentTalkManager().unregisterTalkChangeListener(listener);
        }
    }

    /**
     * Marks the talk read up to its last message.
     */
    public void updateReadStatus(String otherId, int otherSource) {
        client().getRecentTalkManager().ackTalkShow(otherId, otherSource);
    }

    public void setTop(String otherId, int otherSource, boolean top, final ICallbackTwo<Integer, String> callback) {
        client().getRecentTalkManager().setTalkTopAsync(otherId, otherSource, top, toCallBack(callback));
    }

    public void setTalkSilence(String otherId, int otherSource, boolean silent, final ICallbackTwo<Integer, String> callback) {
        client().getRecentTalkManager().setTalkSilenceAsync(otherId, otherSource, silent, toCallBack(callback));
    }

    private static ClientManager.CallBack toCallBack(final ICallbackTwo<Integer, String> callback) {
        return new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.callback(errorCode, errorMessage);
                }
            }
        };
    }

    /**
     * Removes the talk and its messages; the talk list is built again once it is gone.
     */
    public void deleteTalk(String otherId, int otherSource) {
        client().getRecentTalkManager().deleteTalkByIdAsync(otherId, otherSource, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errorMessage) {
                notifyTalkSessionChange();
            }
        });
    }

    /**
     * Unread messages of all listed talks, silent talks not counted.
     */
    public void getUnreadTotalCountAsync(final ICallback<Integer> callback) {
        client().getRecentTalkManager().getTalkByMsgTypeAndCountAsync(MSG_TALK_TYPE_LIST, 0, Integer.MAX_VALUE,
                new RecentTalkManager.GetTalkByMsgTypeCb() {
                    @Override
                    public void done(int errorCode, String errorMessage, List<Talk> talks, int unreadCount) {
                        if (callback != null) {
                            callback.callback(errorCode == 0 ? unreadCount : 0);
                        }
                    }
                });
    }

    /**
     * Something shown in the talk list changed outside the talks (e.g. a partner's live state):
     * the list is built again.
     */
    public void notifyTalkSessionChange() {
        TalkVM.getTalkVM(client(), MSG_TALK_TYPE_LIST).refresh();
    }

    /**
     * Text a business line shows for a talk's last message instead of the generic preview; no
     * business line of this app supplies one.
     */
    public String getMsgText(String businessLine, Message message) {
        return null;
    }

    /**
     * Tag a business line shows above a text message; no business line of this app supplies one.
     */
    public String getTextMsgTopTag(String businessLine, Message message) {
        return null;
    }

    /**
     * Whether a business line keeps the talk in the list (and its notification); no business line
     * of this app hides talks.
     */
    public boolean isShowTalk(String businessLine, Message message, boolean inTalkList) {
        return true;
    }

    public void destory() {
        synchronized (mTalkCallbacks) {
            for (RecentTalkManager.TalkChangeListener listener : mTalkCallbacks.values()) {
                client().getRecentTalkManager().unregisterTalkChangeListener(listener);
            }
            mTalkCallbacks.clear();
        }
    }

    private WChatClient client() {
        List<IMConfig> configs = IMInitializer.getInstance().getConfigList();
        for (int i = 0; i < configs.size(); i++) {
            if (TextUtils.equals(configs.get(i).getSource(), mCurrentPageSource)) {
                return WChatClient.at(i);
            }
        }
        return WChatClient.at(0);
    }
}
