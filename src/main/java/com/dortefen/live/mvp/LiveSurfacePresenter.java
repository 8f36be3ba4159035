/*
 * Drives the live room screen for both the anchor and a viewer, and picks the role by whether the
 * jump data is a LiveRecordBean. The owner calls onAttach, then onCreate with the fragment
 * arguments, then onCreateView, which joins the room and loads the detail. onCreate must come
 * before the others because it creates the request kit every later call uses. Blocking kit and
 * HTTP calls run on the io scheduler and deliver on the main thread. Their subscriptions are
 * collected in one CompositeSubscription that onDestroy clears.
 */
package com.dortefen.live.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.live.activity.IEndTimeListener;
import com.dortefen.live.activity.LiveRecordActivity;
import com.dortefen.live.fragment.LiveSurfaceFragment;
import com.dortefen.live.model.LiveDetailBean;
import com.dortefen.live.model.LiveExtJsonBean;
import com.dortefen.live.model.LiveFollowBean;
import com.dortefen.live.model.LiveMessage;
import com.dortefen.live.model.LivePlayerBean;
import com.dortefen.live.model.LivePraiseBean;
import com.dortefen.live.model.LiveRecordBean;
import com.dortefen.live.model.LiveRoomInfoBean;
import com.dortefen.live.model.LiveShareBean;
import com.dortefen.live.model.event.LiveEvent;
import com.dortefen.live.network.LiveHttpApi;
import com.dortefen.live.utils.LiveConstant;
import com.dortefen.live.utils.StatusBarUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;
import com.dortefen.walle.ext.share.ShareUtils;
import com.zenvelor.pushrequest.api.Message;
import com.zenvelor.pushrequest.api.RoomInfo;
import com.zenvelor.pushrequest.api.WLiveRequestKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Logic of the live room screen, for both the anchor (a LiveRecordBean in "jump_data") and the
 * audience (a LivePlayerBean): it joins the room's chat through WLiveRequestKit, shows comments,
 * watchers and likes, loads the room detail (share, ad, notice, switches) and handles the follow,
 * share, comment, like and close actions.
 */
public class LiveSurfacePresenter implements WLiveRequestKit.RoomListener {

    /**
     * Key of the serialized jump data in the fragment arguments.
     */
    private static final String JUMP_DATA = "jump_data";

    private final ILiveView mView;
    private Context mContext;
    private IEndTimeListener mEndTimeListener;
    private LiveSurfaceFragment.ILivePushListener mLivePushListener;
    /**
     * Never null after onCreate: missing or wrongly typed arguments are replaced by an empty
     * LivePlayerBean.
     */
    private LivePlayerBean mJumpData;
    /**
     * true only for a LiveRecordBean. It decides whose name goes with comments, whether likes and
     * follow are offered, how close messages are handled and whether destroy closes or leaves the
     * room.
     */
    private boolean mIsAnchor;
    private String mChannelId;
    private WLiveRequestKit mRequestKit;
    private LiveDetailBean mDetail;
    private String mCommentText = "";
    /**
     * Set only by joinRoom's result; sendComment refuses to send while it is false.
     */
    private boolean mJoined;
    /**
     * Holds the requests that end with the surface. closeLiveRoom's request is not added, so
     * onDestroy does not cancel it.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public LiveSurfacePresenter(ILiveView view) {
        mView = view;
    }

    public void onAttach(Context context) {
        mContext = context;
    }

    public void setEndTimeListener(IEndTimeListener listener) {
        mEndTimeListener = listener;
    }

    public void setLivePushListener(LiveSurfaceFragment.ILivePushListener listener) {
        mLivePushListener = listener;
    }

    /**
     * A LiveRecordBean passes this check too, since it extends LivePlayerBean. With no usable
     * argument, channel, appID and biz are null and reach the kit as null.
     */
    public void onCreate(Bundle arguments) {
        if (arguments != null && arguments.getSerializable(JUMP_DATA) instanceof LivePlayerBean) {
            mJumpData = (LivePlayerBean) arguments.getSerializable(JUMP_DATA);
        } else {
            mJumpData = new LivePlayerBean();
        }
        mIsAnchor = mJumpData instanceof LiveRecordBean;
        mChannelId = mJumpData.liveRoomInfo.channelID;
        mRequestKit = new WLiveRequestKit(mJumpData.liveRoomInfo.appID, mJumpData.liveRoomInfo.biz);
        // Registers this presenter so the kit's messages and room changes reach onReceiveMessages
        // and onRoomInfoChanged; onDestroy clears the registration.
        mRequestKit.setRoomListener(this);
    }

    /**
     * Needs onAttach and onCreate first, because it reads mContext and mJumpData. It sets up the
     * view from displayInfo and only then starts the join and the detail load.
     */
    public void onCreateView() {
        LivePlayerBean.DisplayInfo display = mJumpData.displayInfo;
        mView.setGuidelineOffset(StatusBarUtils.getStatusBarHeight(mContext));
        mView.setNickName(display.nickname);
        mView.showLiveAvatar(display.thumbnailImgUrl);
        // Uses a built-in hint when the jump data gives none.
        mView.setCommentHint(TextUtils.isEmpty(display.inputDefaultText) ? "说点什么…" : display.inputDefaultText);
        mView.setAdapterConfig(display.commentBgColor, display.joinBgColor, display.systemBgColor);
        // Hidden for the anchor and for a viewer who is not logged in.
        mView.setFollowVisibility(mIsAnchor || !LoginPreferenceUtils.isLogin() ? View.GONE : View.VISIBLE);
        mView.setFollowBubbleVisibility(View.GONE);
        mView.setLiveCommentInputVisibility(View.GONE);
        mView.setAdVisibility(View.GONE);
        mView.startLikeAnim(!mIsAnchor);
        // Only the anchor's page can switch camera; when it cannot, the controls are refreshed for
        // a single camera.
        if (mIsAnchor && mContext instanceof LiveRecordActivity) {
            mView.refreshControlWidgetsVisibility(!((LiveRecordActivity) mContext).canSwitchCamera());
        }
        // The official message is shown as a local system message, stamped with the device's
        // current time.
        if (!TextUtils.isEmpty(display.officalMsg)) {
            List<LiveMessage> notice = new ArrayList<>();
            notice.add(new LiveMessage(new Message(Message.TYPE_SYSTEM, display.officalMsg, null, System.currentTimeMillis())));
            mView.refreshViewWithData(notice);
        }
        joinRoom();
        loadDetail();
    }

    private void joinRoom() {
        mView.setLoadingVisibility(View.VISIBLE);
        // The ext JSON is built on the calling thread before the join, so it carries the identity
        // at that moment.
        final String extJson = myExtJson();
        mSubscriptions.add(Observable.fromCallable(() -> mRequestKit.joinRoomSync(mChannelId, extJson, mIsAnchor))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<RoomInfo>() {
                    @Override
                    public void onNext(RoomInfo roomInfo) {
                        mView.setLoadingVisibility(View.GONE);
                        // Any code other than CODE_OK counts as not joined. A failed join and a
                        // closed room both post the end event and stop there, so start time,
                        // server time and watchers are set only for an open room.
                        mJoined = roomInfo.getCode() == WLiveRequestKit.CODE_OK;
                        if (!mJoined || WLiveRequestKit.STATUS_CLOSE.equals(roomInfo.getStatus())) {
                            sendLiveEndEvent();
                            return;
                        }
                        if (mEndTimeListener != null) {
                            mEndTimeListener.setStartTime(String.valueOf(roomInfo.getStartTime()));
                            mEndTimeListener.setServerTime(String.valueOf(roomInfo.getServerTime()));
                        }
                        onRoomInfoChanged(roomInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only hides the loading view; mJoined keeps whatever value it
                        // had before.
                        mView.setLoadingVisibility(View.GONE);
                    }
                }));
    }

    /**
     * Fills in share, ad and notice first and applies the control switches after them. So a share
     * switch of 0 hides the share button even when the detail has share data.
     */
    private void loadDetail() {
        mSubscriptions.add(LiveHttpApi.reqLiveDetail(LiveConstant.LIVE_DETAIL_URL, mChannelId, mIsAnchor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<LiveDetailBean>() {
                    @Override
                    public void onNext(LiveDetailBean detail) {
                        // A null detail keeps any earlier mDetail and changes nothing on screen.
                        if (detail == null) {
                            return;
                        }
                        mDetail = detail;
                        mView.setShareVisibility(detail.getShare() != null ? View.VISIBLE : View.GONE);
                        if (detail.getAdvert() != null) {
                            mView.setupLiveAd(detail.getAdvert());
                        }
                        if (detail.getAnnoucement() != null && !TextUtils.isEmpty(detail.getAnnoucement().getContent())) {
                            // A missing time is passed on as 0.
                            Integer time = detail.getAnnoucement().getTime();
                            mView.setAnnoumentView(time != null ? time : 0, detail.getAnnoucement().getContent());
                        }
                        if (detail.getControlSwitch() != null) {
                            applyCommentSwitch(detail.getControlSwitch().getComment());
                            // Only 0 hides share; any other value leaves the visibility the share
                            // data gave.
                            if (detail.getControlSwitch().getShare() == 0) {
                                mView.setShareVisibility(View.GONE);
                            }
                            // -1 leaves praise and gift as they are, 1 shows them, and any other
                            // value hides them.
                            if (detail.getControlSwitch().getPraise() != -1) {
                                mView.setPraiseVisibility(detail.getControlSwitch().getPraise() == 1 ? View.VISIBLE : View.GONE);
                            }
                            if (detail.getControlSwitch().getGift() != -1) {
                                mView.setGiftVisibility(detail.getControlSwitch().getGift() == 1 ? View.VISIBLE : View.GONE);
                            }
                        }
                    }
                }));
    }

    /** A comment switch of 0 hides commenting, 1 shows it, -1 leaves it as it is. */
    private void applyCommentSwitch(int comment) {
        if (comment == -1) {
            return;
        }
        int visibility = comment == 1 ? View.VISIBLE : View.GONE;
        mView.setCommentVisibility(visibility);
        mView.setCommentListVisibility(visibility);
    }

    @Override
    public void onReceiveMessages(List<Message> messages) {
        List<LiveMessage> shown = new ArrayList<>();
        for (Message message : messages) {
            if (message.messageType == Message.TYPE_CLOSE) {
                if (!mIsAnchor) {
                    sendLiveEndEvent();
                }
                continue;
            }
            shown.add(new LiveMessage(message));
        }
        if (!shown.isEmpty()) {
            mView.refreshViewWithData(shown);
            mView.scrollToTargetPosition();
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // Null info or a non-OK code leaves the view as it is.
        if (roomInfo == null || roomInfo.getCode() != WLiveRequestKit.CODE_OK) {
            return;
        }
        int count = roomInfo.getOnlineCount();
        // For example, 12 online users give "12" followed by the fixed suffix.
        mView.setWatcherNum(count + "人观看");
        if (mEndTimeListener != null) {
            mEndTimeListener.setWatcherNum(count);
        }
        ArrayList<LiveRoomInfoBean> watchers = new ArrayList<>();
        // Each online user entry is parsed as ext JSON. A malformed entry still becomes a watcher,
        // with empty name and avatar, instead of being dropped.
        for (String user : roomInfo.getOnlineUsers()) {
            watchers.add(new LiveRoomInfoBean(LiveExtJsonBean.parse(user)));
        }
        mView.showOnLineUserAvatar(watchers);
    }

    /**
     * Clears the shown data and joins again. The detail is not reloaded, so the earlier share, ad
     * and switches stay.
     */
    public void restartLive() {
        mView.refreshEmptyDataView();
        joinRoom();
    }

    /**
     * Unlike joinRoom, this neither checks for a closed room nor posts the end event; it only
     * refreshes the watcher count and avatars.
     */
    public void refreshLiveRoomInfo() {
        mSubscriptions.add(Observable.fromCallable(() -> mRequestKit.getRoomStatusSync(mChannelId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<RoomInfo>() {
                    @Override
                    public void onNext(RoomInfo roomInfo) {
                        onRoomInfoChanged(roomInfo);
                    }
                }));
    }

    /** The room's state, asked on the calling thread. */
    public RoomInfo getRoomStatusSync() {
        // Returns null before onCreate has created the kit.
        return mRequestKit != null ? mRequestKit.getRoomStatusSync(mChannelId) : null;
    }

    public WLiveRequestKit getWLiveRequestKit() {
        return mRequestKit;
    }

    public void onCommentInputTextChanged(String text) {
        mCommentText = text;
    }

    /**
     * Swaps the tool row for the comment input row and opens the input.
     */
    public void addLiveComment() {
        mView.setLiveToolVisibility(View.GONE);
        mView.setLiveCommentInputVisibility(View.VISIBLE);
        mView.setCommentInputState(true);
    }

    /** With the keyboard gone, the input row gives way to the tool row again. */
    public void onViewChangeAboveFixedHeight(boolean keyboardShown) {
        if (!keyboardShown) {
            mView.setLiveCommentInputVisibility(View.GONE);
            mView.setLiveToolVisibility(View.VISIBLE);
            mView.setCommentFocusState(false);
        }
    }

    public void sendComment(String text) {
        // Trimmed first, so text that is only whitespace counts as empty. The empty check comes
        // before the joined check, so empty text gets its own message even when not joined.
        final String content = text != null ? text.trim() : "";
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(mContext, "评论内容不能为空");
            return;
        }
        if (!mJoined) {
            ToastUtils.showToast(mContext, "当前网络不给力");
            return;
        }
        final String extJson = myExtJson();
        mSubscriptions.add(Observable.fromCallable(() -> mRequestKit.sendMessageSync(mChannelId, content, extJson))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<Boolean>() {
                    @Override
                    public void onNext(Boolean sent) {
                        // Only a true result clears and closes the input; on false the typed text
                        // stays for another try.
                        if (sent) {
                            mView.setCommentInputText("");
                            mView.setCommentInputState(false);
                            // Reuses the keyboard-gone path to bring the tool row back.
                            onViewChangeAboveFixedHeight(false);
                        } else {
                            ToastUtils.showToast(mContext, "评论发送失败");
                        }
                    }
                }));
    }

    /** The close button: the anchor is asked to confirm by the page, a viewer leaves. */
    public void closeLive() {
        // Goes through the activity's back handling. Nothing happens when the context is not an
        // Activity.
        if (mContext instanceof Activity) {
            ((Activity) mContext).onBackPressed();
        }
    }

    /**
     * Closes the anchor's room and tells the page how it went. The request is not tied to this
     * surface: it also runs when the surface is gone (the page retries a failed close on back).
     */
    public void closeLiveRoom() {
        // Viewers never close the room.
        if (!mIsAnchor) {
            return;
        }
        if (mLivePushListener != null) {
            // CLOSING is reported before the request starts, so the page learns of the attempt
            // even when it fails.
            mLivePushListener.onLiveRoomClosed(LiveSurfaceFragment.ILivePushListener.STATUS_CLOSING);
        }
        Observable.fromCallable(() -> {
                    try {
                        // The exit report runs first. Any throwable from it is wrapped, reaches
                        // onError as CLOSE_FAILED, and then closeRoomSync is not called.
                        LiveHttpApi.postExitLiveInfo(LoginPreferenceUtils.getUserId(), mChannelId, "1", mChannelId, LiveConstant.EXIT_ROOM_URL).exec();
                    } catch (Throwable t) {
                        throw new Exception(t);
                    }
                    // The kit's boolean alone decides between SUCCEED and FAILED.
                    return mRequestKit.closeRoomSync(mChannelId);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<Boolean>() {
                    @Override
                    public void onNext(Boolean closed) {
                        if (mLivePushListener != null) {
                            mLivePushListener.onLiveRoomClosed(closed
                                    ? LiveSurfaceFragment.ILivePushListener.STATUS_CLOSE_SUCCEED
                                    : LiveSurfaceFragment.ILivePushListener.STATUS_CLOSE_FAILED);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mLivePushListener != null) {
                            mLivePushListener.onLiveRoomClosed(LiveSurfaceFragment.ILivePushListener.STATUS_CLOSE_FAILED);
                        }
                    }
                });
    }

    public void onCameraClick() {
        if (mContext instanceof LiveRecordActivity) {
            ((LiveRecordActivity) mContext).switchCamera();
        }
    }

    public void onBeautifyClickToLogAction() {
        // fullPath is "" when the parsed JSON lacks it and null for the default empty bean.
        ActionLogUtils.writeActionLog(mContext, "liveroom", "beautify", mJumpData.fullPath);
    }

    public void onJumpVideoAvatar() {
        if (!TextUtils.isEmpty(mJumpData.displayInfo.anchorAction)) {
            PageTransferManager.jump(mContext, mJumpData.displayInfo.anchorAction);
        }
    }

    /**
     * A logged-out user is sent to login and nothing is followed; this method does not follow
     * after the login.
     */
    public void sendFollowUser() {
        if (!LoginPreferenceUtils.isLogin()) {
            LoginPreferenceUtils.login(0);
            return;
        }
        mSubscriptions.add(LiveHttpApi.reqFollowUser(mContext, mJumpData.liveRoomInfo.anchorUid, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<LiveFollowBean>() {
                    @Override
                    public void onNext(LiveFollowBean bean) {
                        // Only status 0 counts as success. A null answer or a missing status,
                        // which stays at -1, shows the failure message.
                        if (bean != null && bean.getStatus() == 0) {
                            mView.setFollowVisibility(View.GONE);
                            mView.setFollowBubbleVisibility(View.GONE);
                            ToastUtils.showToast(mContext, "关注成功");
                        } else {
                            ToastUtils.showToast(mContext, "关注失败");
                        }
                    }
                }));
    }

    public void removeFollowPopup() {
        mView.setFollowBubbleVisibility(View.GONE);
    }

    /**
     * Does nothing until loadDetail has stored a detail with share data. Keys are copied one to
     * one, except that shareto goes under extshareto. The log entry is written after
     * ShareUtils.share returns, whatever the share's outcome.
     */
    public void shareLive() {
        LiveShareBean share = mDetail != null ? mDetail.getShare() : null;
        if (share == null) {
            return;
        }
        Map<String, String> shareInfo = new HashMap<>();
        shareInfo.put("title", share.getTitle());
        shareInfo.put("content", share.getContent());
        shareInfo.put("url", share.getUrl());
        shareInfo.put("picUrl", share.getPicUrl());
        shareInfo.put("placeholder", share.getPlaceholder());
        shareInfo.put("extshareto", share.getShareto());
        ShareUtils.share(mContext, shareInfo);
        ActionLogUtils.writeActionLog(mContext, "liveroom", "share", mJumpData.fullPath);
    }

    public void onJumpAdvert() {
        if (mDetail != null && mDetail.getAdvert() != null && !TextUtils.isEmpty(mDetail.getAdvert().getAction())) {
            PageTransferManager.jump(mContext, mDetail.getAdvert().getAction());
        }
    }

    /** The anchor cannot like the own room: the touch is consumed. */
    public boolean onTouchLike() {
        return mIsAnchor;
    }

    public void onLikeClick(int likeCount, int likeState) {
        // Shows the locally counted likes at once, before any server answer.
        mView.setupLikeNum(likeCount);
    }

    /** Sends the likes made since the last send; the answer carries the room's total. */
    public void onSendLike(int likeCount) {
        // A count of zero or less sends nothing.
        if (likeCount <= 0) {
            return;
        }
        mSubscriptions.add(LiveHttpApi.reqPraiseLive(LiveConstant.PRAISE_URL, mChannelId, LoginPreferenceUtils.getPPU(), String.valueOf(likeCount))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<LivePraiseBean>() {
                    @Override
                    public void onNext(LivePraiseBean bean) {
                        // Only a positive total from a successful answer replaces the shown
                        // number; a total of 0 keeps the local count.
                        if (bean != null && bean.getStatus() == 0 && bean.getTotal() > 0) {
                            mView.setupLikeNum(bean.getTotal());
                        }
                    }
                }));
    }

    public void notifyNetworkChanged(boolean isConnected) {
        // Only a reconnect refreshes the room; losing the network changes nothing here.
        if (isConnected) {
            refreshLiveRoomInfo();
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
        // Closes the comment input whenever the page pauses.
        mView.setCommentInputState(false);
    }

    public void onStop() {
    }

    /** The surface ends: the anchor's room closes with it, a viewer leaves the room. */
    public void onDestroy() {
        // Unsubscribing first stops pending results from reaching the view. Then the listener is
        // detached so kit callbacks stop too. Kit and channel are captured in locals for the
        // background exit.
        RxUtils.unsubscribeIfNotNull(mSubscriptions);
        if (mRequestKit != null) {
            final WLiveRequestKit kit = mRequestKit;
            final String channel = mChannelId;
            kit.setRoomListener(null);
            if (mIsAnchor) {
                // The anchor's close is not part of the cleared subscriptions, so it still runs
                // after this.
                closeLiveRoom();
            } else {
                // The viewer's exit runs on an io worker instead of the calling thread.
                Schedulers.io().createWorker().schedule(() -> kit.exitRoom(channel));
            }
        }
    }

    /**
     * Posts a LiveEvent in STATE_END on the bus from RxDataManager.
     */
    private void sendLiveEndEvent() {
        LiveEvent event = new LiveEvent();
        event.end();
        RxDataManager.getBus().post(event);
    }

    /**
     * The anchor appears under the jump data's name and avatar, and a viewer under the logged-in
     * account's. Null values are sent as empty strings by toJson.
     */
    private String myExtJson() {
        LiveExtJsonBean me = new LiveExtJsonBean();
        if (mIsAnchor) {
            me.userName = mJumpData.displayInfo.nickname;
            me.avatarUrl = mJumpData.displayInfo.thumbnailImgUrl;
        } else {
            me.userName = LoginPreferenceUtils.getNickName();
            me.avatarUrl = LoginPreferenceUtils.getUserHead();
        }
        return me.toJson();
    }
}
