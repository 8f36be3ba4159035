/*
 * Adapter that keeps the chat message list (the inherited mData) and turns it into rows for a list
 * view. Incoming calls from the IIMChatAdapterAction interface insert, replace or remove messages
 * and then call notifyDataSetChanged; getSubView then resolves an item view delegate for each
 * message, creates or reuses its view holder, binds it and syncs send state and voice playback
 * visuals. Voice playback runs as a loop: a click calls mLoader.download, its DownloadSuccess
 * callback stops the previous clip and calls startPlay, and the finish broadcast calls stopPlay.
 * The playback fields (mIsPlaying, mAutioMsg and the mLast* views) are shared by these paths and
 * by getSubView. The constructor registers a local broadcast receiver, and destroy() must be
 * called to unregister it and stop the play service.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.im.utils.IMLoader;
import com.dortefen.im.utils.IMLoaderItem;
import com.dortefen.imsg.chat.bean.AudioMessage;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.ImageMessage;
import com.dortefen.imsg.chat.bean.TipMessage;
import com.dortefen.imsg.chat.bean.TipsClickMessage;
import com.dortefen.imsg.chat.bean.VideoMessage;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.IMChatListUserNicknameDelegate;
import com.dortefen.imsg.chatbase.component.listcomponent.OnIMMsgListShowListener;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrappersManager;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ChatBaseViewHolder;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.TipsHolder;
import com.dortefen.imsg.chatbase.helper.IMCustomPropertiesDelegates;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.logic.helper.IMTimeHelper;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;
import com.dortefen.imsg.spring.IIMChatPageUISpring;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.IMUtils;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.imsg.utils.WRTCNetworkUtil;
import com.dortefen.service.RecordPlayService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class IMChatListAdapter extends IMMultiItemTypeAdapter<ChatBaseMessage> implements IIMChatAdapterAction {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private IMLoader mLoader;

    private IIMChatPageUISpring mIMChatPageUISpring;

    private IMAdapterDataHelper mIMAdapterDataHelper;

    private IIMChatListAdapterCtrl mImChatController;

    private IMChatContext mChatContext;

    private IMMsgOptPopWin mOptPopWins;

    /**
     * Public counter incremented whenever a message is appended at the end: by the size of the
     * non-duplicate batch in onShowMsgsAtEnd, by one in onShowMsgAtEnd when isNeedShow is set, in
     * onShowBottomTips, and in onShowDefaultMsg with position -2. This class never decrements or
     * resets it.
     */
    public int mTemps;

    /**
     * mIsPlaying is set true by startPlayView and false by stopPlay and stopPlayView. mLastView
     * and mLastDrawable track the text-bubble style of voice row, while mLastPlayView and
     * mLastPlayViewCover track the drawee style, so stopPlayView can reset whichever one was
     * animated last.
     */
    private boolean mIsPlaying = false;
    private TextView mLastView;
    private WubaDraweeView mLastPlayView;
    private ImageView mLastPlayViewCover;
    private AnimationDrawable mLastDrawable;
    /**
     * Message last handed to playVoice; it identifies the clip that is playing, both for toggling
     * on click and for restoring the animation on rebinding.
     */
    private AudioMessage mAutioMsg;
    private OnIMMsgListShowListener mMsgListShowListener;
    private IMChatListUserNicknameDelegate mUserNicknameDelegate;

    /**
     * Stops playback when the play service reports the end of a clip. It acts only once a message
     * has been played, that is, when mAutioMsg is non-null.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dortefen.action.AUDIO_PLAY_FINISHED".equals(intent.getAction()) && mAutioMsg != null) {
                LOGGER.d("im_new_wuba", "mltest, finish--last:" + mAutioMsg.audioUrl);
                stopPlay(mAutioMsg);
            }
        }
    };

    public IMChatListAdapter(IMChatContext chatContext) {
        // Passes a null message list to the base constructor; everything else is set up by the
        // two-argument constructor.
        this(null, chatContext);
    }

    public void setIMChatPageUISpring(IIMChatPageUISpring pageUISpring) {
        this.mIMChatPageUISpring = pageUISpring;
    }

    public IIMChatPageUISpring getIMChatPageUISpring() {
        return this.mIMChatPageUISpring;
    }

    private void initDelegate() {
        addItemViewDelegates(IMMsgWrappersManager.getInstance().getItemViewDelegates());
    }

    /**
     * chatContext must be non-null because getContext() is called on it immediately. The receiver
     * registered here stays registered until destroy() runs.
     */
    public IMChatListAdapter(List<ChatBaseMessage> msgs, IMChatContext chatContext) {
        super(msgs);
        mChatContext = chatContext;
        mContext = mChatContext.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver,
                new IntentFilter("com.dortefen.action.AUDIO_PLAY_FINISHED"));
        // Loader subclass whose handleCallback reports the download status of a voice message and,
        // on success, starts playback.
        mLoader = new IMLoader(mContext) {
            @Override
            public void handleCallback(IMLoaderItem item, AudioMessage msg, IMMessageState status) {
                LOGGER.d("im_new_wuba", "im_debug,voice msg send statu callback:status:" + status.name());
                switch (status) {
                    case DownloadSuccess:
                        // Covers received messages and own messages whose state is not 0. For
                        // these it marks the row as successful, records the clip as played and
                        // sets state 1. Example: an incoming voice message in state 5 (shown as
                        // unread) moves to state 1, so the next bind calls statusToSuccess instead
                        // of statusToUnRead.
                        if (!msg.was_me || msg.state != 0) {
                            item.statusToSuccess();
                            //更新语音消息已读状态
                            updateMsgPlayStateToPlayed(msg);
                            msg.state = 1;
                        }
                        // Only one clip plays at a time; stopPlay is given the previous mAutioMsg
                        // so that the previous bubble gets its idle icon back before the new one
                        // starts.
                        if (mIsPlaying) {
                            LOGGER.d("im_new_wuba", "mltest, last:" + msg.audioUrl);
                            stopPlay(mAutioMsg);
                        }
                        // Runs even for an own message in state 0; the check above only controls
                        // the status update.
                        startPlay(item, msg);
                        break;
                    case DownloadFailed:
                        item.statusToFailed();
                        msg.state = 4;
                        break;
                    case Loading:
                        item.statusToLoading();
                        msg.state = 2;
                        break;
                }
            }

            // Makes the 0 to 1 playState change only once per message, and stores it through
            // IMClient using the partner's userid and userSource plus msg_id. Messages without
            // parterInfo are skipped.
            public void updateMsgPlayStateToPlayed(ChatBaseMessage msg) {
                if (msg != null && msg.parterInfo != null) {
                    if (msg.playState == 0) {
                        msg.playState = 1;
                        IMClient.getIMMessageHandle()
                                .updateRadioPlayedState(msg.parterInfo.userid,
                                        msg.parterInfo.userSource, msg.msg_id, 1);
                    }
                }
            }
        };

        // Registers every item view delegate from the shared IMMsgWrappersManager; getSubView
        // depends on these to find a row type for each message.
        initDelegate();
    }

    public void setChatDataHelper(IMAdapterDataHelper helper) {
        this.mIMAdapterDataHelper = helper;
    }

    public void setIIMChatListAdapterCtrl(IIMChatListAdapterCtrl iimChatListAdapterCtrl) {
        this.mImChatController = iimChatListAdapterCtrl;
    }

    public void setOnIMMsgListShowListener(OnIMMsgListShowListener listener) {
        this.mMsgListShowListener = listener;
    }

    /**
     * @param userNicknameDelegate 设置自定义昵称展示回调
     */
    public void setUserNicknameDelegate(IMChatListUserNicknameDelegate userNicknameDelegate) {
        this.mUserNicknameDelegate = userNicknameDelegate;
    }

    @Override
    public void onRemoveMsgWithId(long msgId) {
        boolean hasRemove = false;
        Iterator<ChatBaseMessage> itr = mData.iterator();
        while (itr.hasNext()) {
            ChatBaseMessage item = itr.next();
            if (msgId == item.msg_id) {
                hasRemove = true;
                itr.remove();
                break;
            }
        }

        if (hasRemove) {
            IMTimeHelper.dealTimeAndBussiness(mData);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onShowMsgAtBegin(ChatBaseMessage msg) {
        if (msg == null) {
            return;
        }
        mData.add(0, msg);
        if (mMsgListShowListener == null || !mMsgListShowListener.onMsgAtBeginShow(msg)) {
            if (mIMAdapterDataHelper != null) {
                mIMAdapterDataHelper.dealAdapterData(msg);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onShowMsgsAtBegin(ArrayList<ChatBaseMessage> msgs) {
        if (msgs == null || msgs.size() == 0) {
            return;
        }
        mData.addAll(0, msgs);

        if (mMsgListShowListener == null || !mMsgListShowListener.onMsgsAtBeginShow(msgs)) {
            if (mIMAdapterDataHelper != null) {
                mIMAdapterDataHelper.dealAdapterData(msgs);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onShowMsgsAtEnd(ArrayList<ChatBaseMessage> msgs) {
        // checkDuplicateMsg handles null itself and removes from msgs every message already on
        // screen. As a result, the append below only ever adds new ids.
        if (checkDuplicateMsg(msgs)) {//msgs中的重复消息被过滤掉之后，通知列表更新
            notifyDataSetChanged();
        }

        // Also reached when every incoming message was a duplicate, since msgs is then empty after
        // the check above and the earlier notify has already refreshed the list.
        if (msgs == null || msgs.size() == 0) {
            return;
        }

        // Only the messages that survived the duplicate filter are counted and appended.
        mTemps += msgs.size();
        mData.addAll(msgs);
        if (mMsgListShowListener == null || !mMsgListShowListener.onMsgsAtEndShow(msgs)) {
            if (mIMAdapterDataHelper != null) {
                mIMAdapterDataHelper.dealAdapterData(msgs);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * For each incoming message, every entry in mData with the same msg_id is replaced in place by
     * the incoming object, and the incoming message is then dropped from msgs through the
     * iterator. Example: mData ids [1, 2, 3] and msgs [3, 4] give mData [1, 2, 3'] and msgs [4],
     * and the method returns true. The cost is one scan of mData per incoming message.
     */
    private boolean checkDuplicateMsg(ArrayList<ChatBaseMessage> msgs) {
        if (msgs == null || msgs.size() == 0) {
            return false;
        }
        boolean needFresh = false;
        for (Iterator<ChatBaseMessage> it = msgs.iterator(); it.hasNext(); ) {
            ChatBaseMessage msg = it.next();
            boolean needRemove = false;
            for (int i = mData.size() - 1; i >= 0; i--) {
                if (msg.msg_id == mData.get(i).msg_id) {
                    needFresh = true;
                    needRemove = true;

                    // Removing and adding at the same index keeps the list size and the row
                    // position unchanged, so the index loop stays valid.
                    mData.remove(i);
                    mData.add(i, msg);
                }
            }

            if (needRemove) {
                //msgs中的重复消息被过滤掉
                it.remove();
            }
        }
        return needFresh;
    }

    @Override
    public void onShowMsgAtEnd(ChatBaseMessage msg, boolean isNeedShow) {
        if (msg == null) {
            return;
        }

        // isNeedShow only affects the counter and what the listener receives; the message is
        // appended in both cases.
        if (isNeedShow) {
            mTemps++;
        }

        mData.add(msg);
        if (mMsgListShowListener == null || !mMsgListShowListener.onMsgAtEndShow(msg, isNeedShow)) {
            if (mIMAdapterDataHelper != null) {
                mIMAdapterDataHelper.dealAdapterData(msg);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onShowLatestMsgs(ArrayList<ChatBaseMessage> msgs) {
        if (msgs == null || msgs.size() == 0) {
            return;
        }
        mData.clear();
        mData.addAll(msgs);
        if (mMsgListShowListener == null || !mMsgListShowListener.onLatestMsgsShow(msgs)) {
            if (mIMAdapterDataHelper != null) {
                mIMAdapterDataHelper.dealAdapterData(msgs);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onShowBottomTips(String tips) {
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        ChatBaseMessage tipsMsg = new TipMessage();
        tipsMsg.planText = tips;
        mTemps++;
        mData.add(tipsMsg);
        notifyDataSetChanged();
    }

    @Override
    public void onShowTopTips(String tips) {
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        ChatBaseMessage tipsMsg = new TipMessage();
        tipsMsg.planText = tips;
        mData.add(0, tipsMsg);
        notifyDataSetChanged();
    }

    @Override
    public void onMessageResultReceive(List<ChatBaseMessage> msgs) {
        if (msgs == null) {
            return;
        }
        for (ChatBaseMessage msg : msgs) {
            for (ChatBaseMessage item : mData) {
                if (item.msg_id == msg.msg_id) {
                    item.state = msg.state;
                    // Progress is copied only when both objects are the same subtype; other
                    // message types get only the new state.
                    if ((msg instanceof ImageMessage) && (item instanceof ImageMessage)) {
                        //要做上传进度展示的消息体type，进度重新赋值
                        ((ImageMessage) item).progress = ((ImageMessage) msg).progress;
                    } else if (msg instanceof VideoMessage && item instanceof VideoMessage) {
                        ((VideoMessage) item).sendProgress = ((VideoMessage) msg).sendProgress;
                    }
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onMessageResultReceive(ChatBaseMessage msg) {
        if (msg == null) {
            return;
        }

        for (ChatBaseMessage item : mData) {
            if (item.msg_id == msg.msg_id) {
                item.state = msg.state;
                if ((msg instanceof ImageMessage) && (item instanceof ImageMessage)) {
                    ((ImageMessage) item).progress = ((ImageMessage) msg).progress;
                } else if (msg instanceof VideoMessage && item instanceof VideoMessage) {
                    ((VideoMessage) item).sendProgress = ((VideoMessage) msg).sendProgress;
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onViewReset() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public List<ChatBaseMessage> getMsgsData() {
        return mData;
    }

    @Override
    public void onShowDefaultMsg(ChatBaseMessage msg, int position) {
        if (msg == null) {
            return;
        }

        // -2：追加到末尾，-1：插入到开头，其余为插入位置
        if (position == -2) {
            mData.add(msg);
            mTemps++;
        } else if (position == -1) {
            mData.add(0, msg);
        } else {
            mData.add(position, msg);
        }
        notifyDataSetChanged();
    }

    @Override
    public void deleteTempTipsMsg() {
        if (mData == null) {
            return;
        }
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i) instanceof TipsClickMessage) {
                TipsClickMessage msg = (TipsClickMessage) mData.get(i);
                if (TextUtils.equals(msg.clickText, "点此为Ta评分！") || TextUtils.equals(msg.clickText,
                        "发布求搭伙")) {
                    mData.remove(i);
                    notifyDataSetChanged();
                    return;
                }
            }

        }
    }

    public List<ChatBaseMessage> getData() {
        return mData;
    }

    /**
     * Captures the row position at bind time; onContentClick checks it against the current size
     * because the list can change before the tap happens.
     */
    public static class ContentOnClickListener implements View.OnClickListener {

        private int position;
        private ChatBaseViewHolder holder;
        private IMChatListAdapter mAdapter;

        public ContentOnClickListener(IMChatListAdapter adapter, ChatBaseViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
            mAdapter = adapter;
        }

        @Override
        public void onClick(View view) {
            if (mAdapter != null) {
                mAdapter.onContentClick(view, holder, position);
            }
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public View getSubView(final int position, View result, final ViewGroup parent) {
        final ChatBaseMessage baseMessage = mData.get(position);
        IMItemViewDelegate delegate = mItemViewDelegateManager.getItemViewDelegate(baseMessage, position);
        ChatBaseMessage temp = baseMessage;
        if (delegate == null) {
            temp = new TipMessage();
            temp.planText = "当前版本暂不支持查看此消息";
            delegate = mItemViewDelegateManager.getItemViewDelegate(temp, position);
            if (delegate == null) {
                delegate = new TipsHolder(2);
            }
        }

        try {
            ChatBaseViewHolder holder;

            // With no view to recycle, a new layout and holder are created. The custom nickname,
            // avatar and long-click delegates are applied only here, so recycled rows keep
            // whatever delegates they received when they were created.
            if (result == null) {
                int layoutId = delegate.getRootLayout(temp);
                View view = mLayoutInflater.inflate(layoutId, parent, false);
                holder = delegate.newViewHolder(mChatContext, mImChatController);
                result = holder.newView(temp, view, this);
                onViewHolderCreated(holder, result);
                if (IMCustomPropertiesDelegates.getUserNicknameDelegate() != null) {
                    holder.setUserNicknameDelegate(IMCustomPropertiesDelegates.getUserNicknameDelegate());
                }

                if (IMCustomPropertiesDelegates.getUserAvatarDelegate() != null) {
                    holder.setUserAvatarDelegate(IMCustomPropertiesDelegates.getUserAvatarDelegate());
                }

                if (IMCustomPropertiesDelegates.getLongClickDelegate() != null) {
                    holder.setLongClickDelegate(IMCustomPropertiesDelegates.getLongClickDelegate());
                }
            } else {
                holder = (ChatBaseViewHolder) result.getTag();
            }
            // A fresh click listener is made on every bind so that it carries the row's current
            // position.
            holder.bindView(temp, position, whichHeadImg(temp), new ContentOnClickListener(this, holder, position));

            // Recycled rows may still show another clip's animation, so only the row of the
            // message now playing is animated; every other voice row gets the idle icon.
            if (temp instanceof AudioMessage) {
                if (mIsPlaying && mAutioMsg != null && mAutioMsg.msg_id == temp.msg_id) {
                    startPlayView(holder, (AudioMessage) temp);
                } else {
                    initPlayView(holder.getContentView(), temp);
                }
            }

            handleMsgSendState(holder, temp);

            // Any open options pop-up is dismissed on every row bind, so scrolling or refreshing
            // the list closes it.
            removeOptPopWin();

        } catch (Exception e) {
            IMLogs.logE("getSubView", e);
        }

        // When no view could be produced, the message type, the activity class name and the
        // message content are logged to action logs, and a tip row with the unsupported-message
        // text is returned instead.
        if (result == null) {
            String imType = temp != null ? temp.showType : "msg is null ";
            String impage = (mChatContext != null && mChatContext.getActivity() != null) ? mChatContext.getActivity()
                    .getClass().getSimpleName() : "unknown";
            String content = temp != null && temp.message != null ? temp.message.toString() :
                    "empty";
            ActionLogs.recordService("imerror", "pageadapter",
                    Arrays.asList("imtype", "impage", "content"),
                    Arrays.asList(imType, impage, content));

            final ChatBaseMessage tipsMessage = new TipMessage();
            tipsMessage.planText = "当前版本暂不支持查看此消息";
            final IMItemViewDelegate tipsdelegate = mItemViewDelegateManager.getItemViewDelegate(tipsMessage, position);
            final View tipsview = mLayoutInflater.inflate(tipsdelegate.getRootLayout(tipsMessage), parent, false);
            final ChatBaseViewHolder tipsholder = tipsdelegate.newViewHolder(mChatContext, mImChatController);
            tipsholder.newView(tipsMessage, tipsview, this);
            onViewHolderCreated(tipsholder, tipsview);

            result = tipsview;
        }
        return result;
    }

    /**
     * Own messages use the session's mInfo. In group talk, incoming messages use their senderInfo;
     * otherwise they use mPartnerInfo. The result is null without a session.
     */
    private IMUserInfo whichHeadImg(ChatBaseMessage baseMessage) {
        if (baseMessage == null || getIMSession() == null) {
            return null;
        }

        return baseMessage.was_me ? getIMSession().mInfo :
                getIMSession().isGroupTalk ? baseMessage.senderInfo : getIMSession().mPartnerInfo;
    }

    private IMSession getIMSession() {
        if (mChatContext == null) {
            return null;
        }
        return mChatContext.getIMSession();
    }

    /**
     * Maps the message state onto the holder: 1 is success, 2 is loading, 5 is unread, and 0, 3
     * and 4 are failed. State 6 is rewritten to 2 on the message itself, so it is treated as
     * loading from then on, including in onContentClick. Other values leave the holder unchanged.
     */
    private void handleMsgSendState(ChatBaseViewHolder holder, ChatBaseMessage cbm) {
        switch (cbm.state) {
            case 1:
                holder.statusToSuccess();
                break;
            case 2:
                holder.statusToLoading();
                break;
            case 5:
                holder.statusToUnRead();
                break;
            case 0:
            case 3:
            case 4:
                holder.statusToFailed();
                break;
            case 6:
                cbm.state = 2;
                holder.statusToLoading();
                break;
            default:
        }
    }

    private void startPlay(IMLoaderItem holder, AudioMessage msg) {
        // Logs the action and sends AV status 1 before the view and audio start. Exceptions from
        // either step are logged and not rethrown.
        ActionLogUtils.writeActionLogNC(mContext, "im", "broadcast");
        IMUtils.notifyImAvStatusChanged(mContext, 1);//1为播放
        try {
            startPlayView(holder, msg);
            playVoice(msg);
        } catch (Exception e) {
            IMLogs.logE("startPlay", e);
        }
    }

    /**
     * Handles two row styles. A drawee row hides its cover and starts its animatable. A text row
     * gets an animated compound drawable: on the right for own messages (index 2 of
     * getCompoundDrawables) and on the left for received ones (index 0). The cast requires that
     * drawable resource to be an AnimationDrawable.
     */
    private void startPlayView(IMLoaderItem holder, AudioMessage msg) {
        mIsPlaying = true;
        // 从自己声音view开始播放动画
        if (holder.getVoicePlayView() != null) {
            // 播放开始，动画停用视图覆盖
            mLastPlayView = holder.getVoicePlayView();
            mLastPlayViewCover = holder.getVoiceCoverView();
            mLastPlayViewCover.setVisibility(View.GONE);

            Animatable animatable = holder.getVoicePlayView().getController().getAnimatable();
            if (null != animatable) {
                if (!animatable.isRunning()) {
                    animatable.start();
                }
            }
        } else if (holder.getContentView() != null) {
            mLastView = holder.getContentView();
            if (msg.was_me) {
                mLastView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.im_play_voice_to, 0);
                mLastDrawable = (AnimationDrawable) mLastView.getCompoundDrawables()[2];
            } else {
                mLastView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.im_play_voice_from, 0, 0, 0);
                mLastDrawable = (AnimationDrawable) mLastView.getCompoundDrawables()[0];
            }
            mLastDrawable.start();
        }
    }

    /**
     * mAutioMsg is assigned before the null check, so a null message clears it. The local path is
     * resolved from audioUrl through the loader's download utils and then handed to
     * RecordPlayService.
     */
    private void playVoice(AudioMessage msg) {
        mAutioMsg = msg;
        if (msg == null) {
            return;
        }
        try {
            String voicePath = mLoader.getDownloadUtils().getRealPath(Uri.parse(msg.audioUrl));
            RecordPlayService.startRecordPlayService(mContext, voicePath);
        } catch (Exception e) {
            IMLogs.logE("", e);
        }
    }

    /**
     * mIsPlaying is cleared even for a null message; the views and the service are reset only when
     * a message is given.
     */
    private void stopPlay(AudioMessage msg) {
        try {
            mIsPlaying = false;
            if (msg != null) {
                stopPlayView(msg);
                stopVoice();
            }
        } catch (Exception e) {
            IMLogs.logE("IMChatAdapter:stopPlay", e);
        }
    }

    /**
     * Resets whichever row style was last animated. msg decides which side the idle icon goes on
     * for the text-bubble style.
     */
    private void stopPlayView(AudioMessage msg) {
        mIsPlaying = false;
        if (mLastDrawable != null) {
            mLastDrawable.stop();
        }

        if (mLastView != null) {
            initPlayView(mLastView, msg);
        }

        if (mLastPlayView != null) {

            Animatable animatable = mLastPlayView.getController().getAnimatable();
            if (animatable != null && animatable.isRunning()) {
                animatable.stop();
            }
            mLastPlayViewCover.setVisibility(View.VISIBLE);
        }
    }

    private void stopVoice() {
        RecordPlayService.stopRecordPlayService(mContext);
    }

    /**
     * Places the static idle icon on the same side that startPlayView uses for the animation:
     * right for own messages, left for received ones.
     */
    private void initPlayView(TextView view, ChatBaseMessage baseMessage) {
        if (view == null) {
            return;
        }
        if (baseMessage.was_me) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.im_voice_chatto_playing_f3, 0);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.im_voice_chatfrom_playing_f3, 0, 0, 0);
        }
    }

    /**
     * Lets callers stop playback from outside; it does nothing unless a clip is playing.
     */
    public void stopCurrentPlay() {
        if (mIsPlaying) {
            stopPlay(mAutioMsg);
        }
    }

    /**
     * Dispatches on the message's state. In state 1, a voice tap toggles playback. In state 0, a
     * tap on the voice container toggles playback, and a tap on the status image resends the
     * message if the network is up. States 4 and 5 treat the message as audio and download it
     * again. In state 2, video sending is stopped.
     */
    public void onContentClick(View contentView, final ChatBaseViewHolder holder, final int position) {
        final int size = mData.size();
        // 安全检查
        if (position < 0 || position >= size) {
            return;
        }

        final ChatBaseMessage baseMessage = mData.get(position);
        int sendState = baseMessage.state;
        LOGGER.d("im_new_wuba", "click sendstate:" + sendState);
        switch (sendState) {
            case 1:
                if (TextUtils.equals(baseMessage.showType, "audio")) {
                    // Tapping the message that is playing stops it; tapping any other voice
                    // message downloads it, and the loader callback then starts it.
                    if (mIsPlaying && mAutioMsg != null && mAutioMsg.msg_id == baseMessage.msg_id) {
                        stopPlay(mAutioMsg);
                    } else {
                        mLoader.download(holder, (AudioMessage) baseMessage);
                    }
                }
                break;

            case 0:
                ActionLogUtils.writeActionLogNC(mContext, "im", "resendclick");
                if (contentView.getId() == R.id.ll_voice_container) {
                    if (TextUtils.equals(baseMessage.showType, "audio")) {
                        if (mIsPlaying && mAutioMsg != null && mAutioMsg.msg_id == baseMessage.msg_id) {
                            stopPlay(mAutioMsg);
                        } else {
                            mLoader.download(holder, (AudioMessage) baseMessage);
                        }
                    }
                } else if (contentView.getId() == R.id.status_img) {
                    if (WRTCNetworkUtil.isNetworkAvailable()) {
                        if (mChatContext == null) {
                            break;
                        }

                        LOGGER.d("im_new_wuba", "retrySendMsg");
                        // The status icon is hidden and the state is set to 2 before resending, so
                        // the row shows as loading. Video resumes its send; every other type is
                        // resent by msg_id.
                        contentView.setVisibility(View.GONE);
                        baseMessage.state = 2;
                        if (TextUtils.equals(baseMessage.showType, "video")) {
                            mChatContext.getMsgOperator().resumeSendMsg(baseMessage, true);
                        } else {
                            mChatContext.getMsgOperator().retrySendMsg(baseMessage.msg_id, false);
                        }
                    } else {
                        ToastUtils.toastShort("当前网络不可用，请进行网络设置");
                    }
                }
                break;

            case 4:
            case 5:
                mLoader.download(holder, (AudioMessage) baseMessage);
                break;

            case 2:
                if (mChatContext != null && TextUtils.equals(baseMessage.showType, "video")) {
                    mChatContext.getMsgOperator().stopSendMsg(baseMessage, true);
                }
                break;
            default:

        }
    }

    /**
     * 停止发送当前页的视频类消息
     */
    public void stopSendVideo() {
        if (mData == null || mData.size() == 0) {
            return;
        }
        for (ChatBaseMessage baseMessage : mData) {
            if (mChatContext != null) {
                if (TextUtils.equals(baseMessage.showType, "video")) {
                    mChatContext.getMsgOperator().stopSendMsg(baseMessage, true);
                }
            }
        }
    }

    /**
     * Clears the data without notifying the list, drops the loader cache, stops the play service
     * and unregisters the finish receiver; it is the counterpart of the constructor's
     * registration.
     */
    public void destroy() {
        mData.clear();
        LOGGER.d("im_new_wuba", "IMChatListAdapter destroy");
        mLoader.clearCache();
        stopVoice();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }

    public void setOptPopWins(IMMsgOptPopWin optPopWins) {
        this.mOptPopWins = optPopWins;
    }

    public IMMsgOptPopWin getOptPopWins() {
        return mOptPopWins;
    }

    /**
     * Dismisses the options pop-up only when one is set and currently showing.
     */
    private void removeOptPopWin() {
        if (mOptPopWins == null) {
            return;
        }

        if (!mOptPopWins.isShowing()) {
            return;
        }

        mOptPopWins.dismiss();
    }

}
