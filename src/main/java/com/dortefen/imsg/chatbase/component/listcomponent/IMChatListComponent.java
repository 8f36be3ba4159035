/*
 * Drives the message list of one chat page: it binds an IMChatListView to an IMChatListAdapter and
 * an IMChatListPresenter, shows the newest page when the page is processed, and fetches older
 * pages when the user pulls or comes to rest at the top. Received, sent and locally inserted
 * messages are appended and the list is kept at its end. Each loaded page is scanned to rebuild
 * the session's refer data, to mark the latest wuba_card1 card and to count partner messages, and
 * that count decides when an evaluation tip is inserted. Bus events bring index info, tips,
 * evaluation requests, unread requests, scroll requests, and either group kick-outs or
 * long-screenshot commands. onDestroy releases the login receiver, call listener, subscriptions
 * and network callback that were set up at construction.
 */
package com.dortefen.imsg.chatbase.component.listcomponent;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.common.gmacs.msg.data.IMTipMsg;
import com.common.gmacs.parse.command.KickedOutOfGroupCommand;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.im.views.IMChatListView;
import com.dortefen.imsg.av.controller.OnCallMessageListener;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.HouseTipMessage;
import com.dortefen.imsg.chat.bean.TipsClickMessage;
import com.dortefen.imsg.chat.bean.WubaCard1Message;
import com.dortefen.imsg.chatbase.IMChatBasePage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.IMDefaultHelper;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.IMUIComponentGroup;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IMAdapterDataHelper;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IMChatListAdapter;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.OnHeaderClickListener;
import com.dortefen.imsg.chatbase.component.listcomponent.events.IMEvaluateEvent;
import com.dortefen.imsg.chatbase.component.listcomponent.events.IMEvaluateResultEvent;
import com.dortefen.imsg.chatbase.component.listcomponent.events.IMListScrollToBottomEvent;
import com.dortefen.imsg.chatbase.component.listcomponent.events.IMMsgEvent;
import com.dortefen.imsg.chatbase.component.listcomponent.events.IMMsgUnreadEvent;
import com.dortefen.imsg.chatbase.component.listcomponent.screenshot.IMCaptureShareActivity;
import com.dortefen.imsg.chatbase.component.titlecomponent.IMTitleComponent;
import com.dortefen.imsg.chatbase.component.titlecomponent.events.IMChatListCaptureEvent;
import com.dortefen.imsg.chatbase.component.topcomponent.IMInvitationEvent;
import com.dortefen.imsg.chatbase.helper.IMCateIdHelper;
import com.dortefen.imsg.chatbase.msg.IIMMsgTransformListener;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.chatbase.session.OnIMSessionUpdateListener;
import com.dortefen.imsg.chatbase.video.model.VideoItem;
import com.dortefen.imsg.event.AVChatingDialogEvent;
import com.dortefen.imsg.event.IMGroupKickOffEvent;
import com.dortefen.imsg.group.IMGroupManger;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.logic.convert.RespRateConvert;
import com.dortefen.imsg.logic.group.GroupInfo;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;
import com.dortefen.imsg.monitor.IMPerformanceMonitor;
import com.dortefen.imsg.msgprotocol.IMIndexInfoBean;
import com.dortefen.imsg.msgprotocol.IMInfoBean;
import com.dortefen.imsg.msgprotocol.IMReferInfo;
import com.dortefen.imsg.msgprotocol.IMRespRateBean;
import com.dortefen.imsg.msgprotocol.IMUserActionBean;
import com.dortefen.imsg.utils.BitmapUtil;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.NetWorkManagerState;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.imsg.utils.ThreadUtils;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.views.WubaDialog;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Serves as the view the presenter calls back into (IIMChatListView), listens for session updates,
 * call messages and network changes, and exposes list controls to the page through IIMChatList.
 */
public class IMChatListComponent extends IMUIComponentGroup implements IIMChatListView,
        OnIMSessionUpdateListener, OnCallMessageListener, IIMChatList, NetWorkManagerState.INetworkStateChangeCB {
    /**
     * Key under which buidChatListComponent registers the unread child, and under which
     * getIMUnreadComponent looks it up again.
     */
    public static final String IM_BASE_LIST_UNREAED = "IM_BASE_LIST_UNREAED";
    /**
     * Recomputed on every scroll-state change: true when the bottom of the last attached child
     * lies within the list's height, that is, when the list's end is on screen.
     */
    public boolean isScrollEnd = true;
    private IMChatListView mChatListView;
    private IMChatListAdapter mAdapter;
    private IMChatListPresenter mPresenter;
    // 主动下拉还是被动加载
    private boolean isAutoPull;
    /**
     * Guards onLoadMore so that a second older-page request is not started while one is pending;
     * prepareRefresh sets it and onShowPrePage clears it on both the empty and non-empty paths.
     */
    private boolean isRequestLoading;
    private LoginPreferenceUtils.Receiver mReceiver;

    private WubaDialog mExitDialog;
    // 若此值为1，重试
    private int mSendCondition;
    // 需要重试消息的id
    private long mRetryMsgId;
    /**
     * Set by onSaveInstanceState and cleared by onPause; onDestroy dismisses the verification
     * dialog only while this is false.
     */
    private boolean mSavedState;

    /**
     * Holds evaluation state for the session; it is shared with the adapter in init and queried
     * again by the index-info subscriber and setEvaluateStatus.
     */
    private IMAdapterDataHelper mAdapterHelper;

    private VerificationDialogManager mVerifiManager;
    private OnDefaultMsgListener mDefaultMsgListener;
    /**
     * Set in onLoadMore to the first non-zero msg_id in the adapter data, and stays -1 until then,
     * so the first page of latest or older messages always counts as having more history.
     */
    private long beginMsgId = -1;
    /**
     * Only while this is true does coming to rest with row 0 at the top start another load; it is
     * recomputed from each page that arrives.
     */
    private boolean hasMore = true;
    // 未读消息数
    private int mUnreadMsgCount = 0;
    // 分页展示的消息
    private ArrayList<ChatBaseMessage> mMessageList;
    /**
     * Filled only by buidChatListComponent; while it is null the unread button is neither updated
     * nor hidden.
     */
    private IMUnreadComponent mUnreadComponent;

    private OnChatListChangeListener mChatListChangeListener;
    private CompositeSubscription mCompositeSubscription;
    /**
     * True when partner id and own uid are equal; onProcess then shows the exit dialog instead of
     * loading messages.
     */
    private boolean mParterIsMyself = false;
    private boolean mLoadHistoryEnable = true;
    /**
     * Makes onShowRespRate append the response-rate card at most once for this component.
     */
    private boolean mIsShowRespRate;
    private Subscription mSubscription;
    /**
     * Limits the group status check in onIMSessionUpdate to the first GroupInfo delivered.
     */
    private boolean mCheckedGroup;
    /**
     * Running count of partner messages used for the evaluation tip. It builds up across pages and
     * new messages, and is reset to 0 only when an IMIndexInfoBean arrives.
     */
    private int mMessageCount;
    /**
     * The one card currently flagged with isBlack; when a newer card is received the flag moves to
     * it, so at most one tracked card carries the flag.
     */
    private WubaCard1Message wubaCard1Message;
    /**
     * Latest index info from the bus; insertEvaluateTips reads its evaluate, postsEvaluate and
     * userAction parts.
     */
    private IMIndexInfoBean imIndexInfoBean;
    //开始截长屏的位置
    private int captureStartPos = 0;
    /**
     * Last visible position when capture stops; together with captureStartPos it bounds the rows
     * drawn into the screenshot.
     */
    private int captureEndPos = 0;
    /**
     * True while the auto-scroll task runs; clearing it makes the next run of mCaptureListTask
     * finish by calling stopCapture.
     */
    private boolean capturing = false;
    /**
     * Height covered so far by the capture, in pixels; it starts at one screen minus 54dp and each
     * scroll step adds PER_STEP_HEIGHT.
     */
    private int currentCaptureHeight = 0;
    /**
     * Used both as the pixels scrolled per step and as the number of screen heights in MAX_HEIGHT;
     * canScrollList reads only its sign, where a positive value checks downward scrolling.
     */
    private final int PER_STEP_HEIGHT = 5;
    /**
     * Cap on the captured height, five screen heights; a 1920-pixel screen gives 9600 pixels.
     */
    private final int MAX_HEIGHT = ScreenUtils.getScreenHeight(getContext()) * PER_STEP_HEIGHT;
    /**
     * Set before the share activity opens, so the onPause it causes does not cancel the capture;
     * onPause clears it again afterwards.
     */
    private boolean showingShareActivity = false;

    /**
     * The login receiver and call listener are registered first, then init wires up the list, and
     * the network callback is registered last.
     */
    public IMChatListComponent(IMChatContext ctx) {
        super(ctx);
        initLoginReceiver();
        init();
        initNetWork();
    }

    /**
     * 是否加载列表历史消息
     *
     * @param enable 为false时不加载
     */
    public void setLoadHistoryEnable(boolean enable) {
        // Read in onProcess and in every onLoadMore, so setting false before onProcess also skips
        // loading the latest messages.
        this.mLoadHistoryEnable = enable;
    }

    /**
     * The matching unregister call is in onDestroy.
     */
    private void initNetWork() {
        NetWorkManagerState.getInstance(getContext()).registerNetworkStateChangeCB(this);
    }

    /**
     * Must be called for the unread button to work: it adds the child and caches it in
     * mUnreadComponent, which isIMUnreadComponentExisted checks.
     */
    public IMChatListComponent buidChatListComponent() {
        addChild(IM_BASE_LIST_UNREAED, new IMUnreadComponent(getIMChatContext()));
        mUnreadComponent = getIMUnreadComponent();
        return this;
    }

    /**
     * Returns null when buidChatListComponent has not added the child.
     */
    public IMUnreadComponent getIMUnreadComponent() {
        IMUIComponent child = getChild(IM_BASE_LIST_UNREAED);
        if (child != null) {
            return (IMUnreadComponent) child;
        }
        return null;
    }

    /**
     * showingShareActivity is set before the share activity opens, so the resulting onPause keeps
     * capturing alive. The share activity opens with mode 2 and no bitmap; then the first visible
     * row is recorded and the scroll task is posted.
     */
    public void startCapture() {
        showingShareActivity = true;
        IMCaptureShareActivity.openCaptureShareActivity(getIMChatContext().getActivity(), 2, null, null);

        capturing = true;
        captureStartPos = mChatListView.getFirstVisiblePosition();
        // Example: a 1920-pixel screen at density 3 gives 1920 - 162 = 1758 pixels already
        // covered.
        currentCaptureHeight = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.dip2px(getContext(), 54);
        mChatListView.post(mCaptureListTask);
    }

    /**
     * Each run scrolls the list down by 5 pixels and reposts itself after 20 ms. It stops once
     * capturing is cleared, the list cannot scroll further or the height cap is hit. From 1758
     * toward a cap of 9600 that is about 1568 steps.
     */
    private Runnable mCaptureListTask = new Runnable() {
        @Override
        public void run() {
            // Because of short-circuit evaluation, checkCaptureHeight, which increments the
            // height, runs only while capturing and while the list can still scroll down.
            if (capturing && mChatListView.canScrollList(PER_STEP_HEIGHT) && !checkCaptureHeight()) {
                mChatListView.scrollListBy(PER_STEP_HEIGHT);
                mChatListView.postDelayed(this, 20);
            } else {
                stopCapture();
            }
        }
    };

    /**
     * Adds one step before comparing, so the call that reaches or passes MAX_HEIGHT already
     * returns true.
     */
    private boolean checkCaptureHeight() {
        currentCaptureHeight = currentCaptureHeight + PER_STEP_HEIGHT;
        return currentCaptureHeight >= MAX_HEIGHT;
    }

    /**
     * Requires the activity to be an IMChatBasePage. It draws the title view, if any, draws the
     * list rows from the start to the end position, stacks the title above the list and reopens
     * the share activity in mode 1 with the result.
     */
    public void stopCapture() {
        IMTitleComponent imTitleComponent = ((IMChatBasePage) getIMChatContext().getActivity()).getBaseComponent()
                .getIMTitleComponent();
        Bitmap titleViewBitMap = null;
        if (imTitleComponent != null) {
            titleViewBitMap = BitmapUtil.captureView(imTitleComponent.getView());
        }

        // Read before capturing is cleared, so it reflects the scroll position the task reached.
        captureEndPos = mChatListView.getLastVisiblePosition();
        LOGGER.e("get index，start：" + captureStartPos + " ,end:" + captureEndPos);
        capturing = false;
        // 结束截图
        try {
            Bitmap list = BitmapUtil.captureListView(mChatListView, captureStartPos, captureEndPos);
            Bitmap result = list;
            if (titleViewBitMap != null) {
                result = BitmapUtil.combineVerticalScreenShot(titleViewBitMap, list);
            }
            IMCaptureShareActivity.openCaptureShareActivity(getIMChatContext().getActivity(), 1,
                    null, result);
        } catch (Exception e) {
            // Any exception from drawing or combining the bitmaps ends here with a toast, and the
            // share activity is not given a bitmap.
            ToastUtils.toastShort("截长屏失败，请重试");
            LOGGER.d("im_new_wuba", "error:" + e.getMessage());
        }
    }

    public boolean isIMUnreadComponentExisted() {
        return mUnreadComponent != null;
    }

    /**
     * Order matters: the adapter receives its data helper before it is attached to the list, and
     * the presenter is built with the adapter and then set as the adapter's controller.
     */
    private void init() {
        mChatListView = (IMChatListView) getView();
        mAdapter = new IMChatListAdapter(getIMChatContext());
        mAdapterHelper = new IMAdapterDataHelper(getIMSession());
        mAdapter.setChatDataHelper(mAdapterHelper);
        mChatListView.setAdapter(mAdapter);
        mPresenter = new IMChatListPresenter(getIMChatContext(), this, mAdapter);
        mAdapter.setIIMChatListAdapterCtrl(mPresenter);
        // Any talk change redraws all rows.
        mPresenter.setOnTalkChangeListener(new IMChatListPresenter.OnTalkChange() {
            @Override
            public void onTalkChange() {
                mAdapter.notifyDataSetChanged();
            }
        });
        mChatListView.setPullRefreshEnable(true);
        // Returns false so the list still gets the touch and scrolls; only finger-up is forwarded
        // as an IMChatListActionUpEvent.
        mChatListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    postEvent(new IMChatListActionUpEvent());
                }

                return false;
            }
        });
        // Runs on pull or on startLoadMore. It is ignored while a request is pending, stops when
        // no loaded message has a non-zero id or when history loading is off, and otherwise asks
        // for the page before that id.
        mChatListView.setIMListViewListener(new IMChatListView.IMListViewListener() {
            @Override
            public void onLoadMore() {
                if (isRequestLoading) {
                    return;
                }
                // The adapter data is ordered oldest first, so this is the oldest real id; for ids
                // [0, 0, 7341, 7350] it is 7341.
                long msgId = getValidMsgId(mAdapter.getData());
                beginMsgId = msgId;

                if (beginMsgId == -1) {
                    mChatListView.stopLoadMore();
                    return;
                }

                if (!mLoadHistoryEnable) {
                    mChatListView.stopLoadMore();
                    return;
                }

                isRequestLoading = true;
                mPresenter.showPrePage(getIMSession().mPatnerID, getIMSession().mPatnerSource, msgId);

            }
        });
        mChatListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // An empty list has no last child, so both isScrollEnd and the idle handling are
                // skipped.
                int messageSize = view.getChildCount();
                View lastChild = view.getChildAt(messageSize - 1);
                if (lastChild == null) {
                    return;
                }
                isScrollEnd = lastChild.getBottom() > view.getHeight() ? false : true;
                switch (scrollState) {
                    // 当屏幕停止滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        int first = view.getFirstVisiblePosition();
                        int total = view.getCount();
                        // Resting with row 0 at the top starts the next older-page load, which
                        // comes back through onLoadMore.
                        if (hasMore) {
                            if (first == 0) {
                                mChatListView.startLoadMore();
                            }
                        }
                        // Hides the unread button once the rows from the first visible one to the
                        // end cover the unread count plus mTemps; with 40 rows, first 25, unread
                        // 10 and mTemps 2, 15 >= 12 hides it.
                        if (isIMUnreadComponentExisted() && mUnreadComponent.isVisible() &&
                                total - first >= (mUnreadMsgCount + mAdapter.mTemps)) {
                            mUnreadComponent.hideUnReadBtn();
                        }

                        break;
                    // 当屏幕捕拿滚动且用户仍在触碰或手指还在屏幕上时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    // 由于用户的操作，屏幕产生惯性滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });
        // Computed once from the session at init; onProcess uses it.
        mParterIsMyself = TextUtils.equals(getIMSession().mPatnerID, getIMSession().mUid);
    }

    @Override
    public void onProcess() {
        super.onProcess();
        if (mParterIsMyself) {
            handleTalkToMyself();
        } else if (mLoadHistoryEnable) {
            mPresenter.showLatestMsgs();
        }
        setOnIMSessionUpdateListener(this);
    }

    /**
     * 是否需要发送评价请求以及评价完成之后变更评价状态
     */
    public void setEvaluateStatus() {
        // Also removes temporary tip rows from the adapter once the evaluation state changes.
        mAdapterHelper.setEvaluateStatus();
        mAdapter.deleteTempTipsMsg();
    }

    /**
     * The dialog is built once and cannot be cancelled; its only button closes the page when the
     * context is an Activity.
     */
    private void handleTalkToMyself() {
        if (mExitDialog == null) {
            mExitDialog = new WubaDialog.Builder(getContext()).setTitle("提示")
                    .setMessage("不能给自己发消息")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (getContext() instanceof Activity) {
                                ((Activity) getContext()).finish();
                            }
                        }
                    }).create();
            mExitDialog.setCancelable(false);
        }
        // Prevents a second show when onProcess runs again while the dialog is up.
        if (!mExitDialog.isShowing()) {
            mExitDialog.show();
        }
    }

    @Override
    public int onViewId() {
        return R.id.im_chat_base_msg_list;
    }

    @Override
    public void onGetUnreadMsgCount(int count) {
        if (count <= 0) {
            return;
        }
        mUnreadMsgCount = count;
        if (isIMUnreadComponentExisted()) {
            getIMUnreadComponent().setUnreadBtn(mUnreadMsgCount);
        }
        mPresenter.updateAllMsgsToRead();
    }

    /**
     * Returns true when no card is tracked or the tracked card is not flagged, and false only when
     * the tracked card still carries isBlack.
     */
    private boolean judgeWubaCard(WubaCard1Message wubaCard1Message) {
        if (wubaCard1Message == null) {
            return true;
        }
        if (wubaCard1Message.isBlack) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onShowPrePage(ArrayList<ChatBaseMessage> data, boolean hasPrePage) {
        if (data == null || data.size() == 0) {
            hasMore = false;
            mChatListView.stopLoadMore();
            isAutoPull = false;
            isRequestLoading = false;
            return;
        }
        int count = data.size();
        if (mChatListView.getTranscriptMode() == AbsListView.TRANSCRIPT_MODE_DISABLED
                && !isAutoPull) {
            // Keeps the previously top message in view after a manual pull: with 20 new messages
            // and one header, position 21 is placed just below the header's height.
            mChatListView.setSelectionFromTop(data.size() + mChatListView.getHeaderViewsCount(),
                    mChatListView.mHeaderView.getHeight());
        } else {
            mChatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }

        // A first message with linkedMsgId -3 ends history. Otherwise there is more when this is
        // the first page, the page holds at least 15 messages or the presenter reports a previous
        // page; a 12-message page with no previous page after id 5001 gives false.
        if (data.get(0).linkedMsgId == -3) {
            hasMore = false;
        } else {
            hasMore = beginMsgId == -1 || count >= 15 || hasPrePage;
        }
        mChatListView.stopLoadMore();
        isAutoPull = false;
        // mMessageList is the list object from onShowLatestMsgs, so it stays null until that call.
        if (mMessageList != null) {
            mMessageList.addAll(data);
        }
        isRequestLoading = false;
        setDataByRefer(data);
        if (mChatListChangeListener != null) {
            mChatListChangeListener.onShowPrePage(data);
        }
        if (judgeShowEvaluateTips(data)) {
            insertEvaluateTips(imIndexInfoBean);
        }
    }

    /**
     * Rebuilds refer data from the page and pushes it to the session; it runs for every non-empty
     * latest or older page.
     */
    private void setDataByRefer(ArrayList<ChatBaseMessage> data) {

        IMReferInfo referInfo = getReferFromHistory(data);
        //更新请求接口的数据
        getIMSession().changeReferData(referInfo);
    }

    /**
     * Needs index info with evaluate, postsEvaluate and userAction parts and showIcon set. The
     * last show time is stored per partner id, source and own uid. The tip is shown when nothing
     * is stored or more than 15 whole days have passed, never for session role "1", and the show
     * time is saved afterwards.
     */
    private void insertEvaluateTips(IMIndexInfoBean indexIMInfo) {
        if (indexIMInfo == null || indexIMInfo.postsEvaluate == null ||
                indexIMInfo.evaluate == null || indexIMInfo.userAction == null || !indexIMInfo.userAction.showIcon)
            return;
        long last_time = System.currentTimeMillis();
        long mEvaluateTime = 0;
        String time = PrivatePreferencesUtils.getString("evaluate_time" + getIMSession().mPatnerID + getIMSession().mPatnerSource + getIMSession().mUid);
        int day = 0;
        if (!TextUtils.isEmpty(time)) {
            mEvaluateTime = Long.parseLong(time);
            // Integer division by 86,400,000 ms truncates: 15.9 days yields 15 and no tip, 16.2
            // days yields 16 and a tip; Math.abs also covers a stored time later than now.
            day = (int) ((last_time - mEvaluateTime) / (60 * 60 * 1000 * 24));
        }

        if (mEvaluateTime == 0 || Math.abs(day) > 15) {
            if (mAdapter == null || getIMSession() == null || TextUtils.equals(getIMSession().mRole, "1")) {
                return;
            }
            // The tip's action is a jump URI for page type imEvaluate, with the JSON from
            // createEvaluateJumpParams as its parameters.
            TipsClickMessage message = IMTipHelper.makeEvaluateTips();
            JumpEntity jumpEntity = new JumpEntity().setTradeline("core")
                    .setPagetype("imEvaluate")
                    .setParams(createEvaluateJumpParams());
            message.action = jumpEntity.toJumpUri().toString();
            mAdapter.onShowDefaultMsg(message, -2);
            PrivatePreferencesUtils.saveString("evaluate_time" + getIMSession().mPatnerID + getIMSession().mPatnerSource + getIMSession().mUid, String.valueOf(last_time));
        }
    }

    /**
     * Combines the cached evaluation beans, the session ids and a headMessage object holding
     * partner avatar, gender, id and display name. Empty strings or 0 are used when partner info
     * is missing; a JSON error is logged and whatever was put so far is returned.
     */
    private String createEvaluateJumpParams() {
        String IMEvaluateBean = PrivatePreferencesUtils.getString("IMEvaluateBean");
        String IMPostsEvaluateBean = PrivatePreferencesUtils.getString("IMPostsEvaluateBean");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("commentInfo", IMEvaluateBean);
            jsonObject.put("postCommentInfo", IMPostsEvaluateBean);
            jsonObject.put("parId", getIMSession().mPatnerID);
            jsonObject.put("userId", getIMSession().mUid);
            jsonObject.put("infoId", getIMSession().mInfoid);
            jsonObject.put("rootCateId", getIMSession().mRootCateId);
            jsonObject.put("cateId", getIMSession().mCateId);
            JSONObject headJSON = new JSONObject();
            headJSON.put("headimage", getIMSession().mPartnerInfo != null ? getIMSession().mPartnerInfo.avatar : "");
            headJSON.put("gender", getIMSession().mPartnerInfo != null ? getIMSession().mPartnerInfo.gender : 0);
            headJSON.put("parId", getIMSession().mPartnerInfo != null ? getIMSession().mPartnerInfo.userid : "");
            headJSON.put("nickname", getIMSession().mPartnerInfo != null ? getIMSession().mPartnerInfo.getShowName() : "");
            jsonObject.put("headMessage", headJSON);
        } catch (JSONException e) {
            IMLogs.logE("createEvaluateJumpParams", e);
        }
        return jsonObject.toString();
    }

    /**
     * 是否需要显示评价气泡
     *
     * @return true为显示气泡
     */
    private boolean judgeShowEvaluateTips(ArrayList<ChatBaseMessage> data) {
        if (data == null || data.size() == 0) {
            return false;
        }
        boolean isShowTips = false;
        int size = data.size();
        ChatBaseMessage chatBaseMessage;
        for (int i = size - 1; i >= 0; i--) {
            chatBaseMessage = data.get(i);
            if (!chatBaseMessage.was_me && !TextUtils.equals(chatBaseMessage.showType, "tip")) {
                if (TextUtils.equals(chatBaseMessage.showType, "tips_click") || TextUtils.equals(chatBaseMessage.showType, "spannable_tips_click"))
                    continue;
                mMessageCount++;
                if (mMessageCount > 2) {
                    break;
                }
            }
        }
        if (mMessageCount == 3) {
            isShowTips = true;
        }
        return isShowTips;
    }

    @Override
    public void prepareRefresh() {
        isAutoPull = true;
        isRequestLoading = true;
        mChatListView.startLoadMore();
    }

    @Override
    public void onRequestingUnreadMsgs() {
        mChatListView.smoothScrollToPosition(0);
        mChatListView.startLoadMore();
    }

    @Override
    public void onShowUnreadMsgs(int count) {
        mChatListView.stopLoadMore();
        mChatListView.smoothScrollToPosition(0);
    }

    @Override
    public void onShowLatestMsgs(ArrayList<ChatBaseMessage> data, boolean hasPrePage) {
        LOGGER.d("im_new_wuba", "onShowLatestMsgs");
        if (data == null) {
            Toast.makeText(getContext(), "读取数据失败，请退出后重新进入", Toast.LENGTH_SHORT).show();
            return;
        }
        mMessageList = data;
        final int size = data.size();
        final IMSession session = getIMSession();
        if (size == 0) {
            hasMore = false;
            if (session.mIMActionBean == null || session.mIMActionBean.getInvitationBean() == null) {
                postEvent(new IMInvitationEvent(session.mInfoid, session.mUid, session.mRootCateId));
            }
            session.mIsFirstChat = true;
        } else {
            if (data.get(0).linkedMsgId == -3) {
                hasMore = false;
            } else {
                // Same hasMore rule as in onShowPrePage; here beginMsgId is still -1 unless a
                // load-more already ran, so the first page normally reports more history.
                hasMore = beginMsgId == -1 || size >= 15 || hasPrePage;
            }
            setDataByRefer(data);
            session.mIsFirstChat = false;
        }

        if (!TextUtils.isEmpty(session.mShareContent)) {
            try {
                // A pending shared-content string from the session is sent as a house card as soon
                // as the latest page is shown.
                mPresenter.sendHouseCardMsg(session.mShareContent);
            } catch (JSONException e) {
                IMLogs.logE("onShowLatestMsgs", e);
            }
        }

        if (mDefaultMsgListener == null || !mDefaultMsgListener.onShowDefaultMsg(data)) {
            IMDefaultHelper.handDefaultMsgs(session.mDefaultMsg, data, getIMChatContext());
        }

        // Setting the adapter again rebuilds the rows, and selecting Integer.MAX_VALUE then moves
        // the list to its last row.
        mChatListView.setAdapter(mAdapter);
        setSelection(Integer.MAX_VALUE);
        if (mChatListChangeListener != null) {
            mChatListChangeListener.onShowLatestMsgs(data);
        }
        postEvent(new IMOnShowLatestMsgsEvent(data.size()));
        // 控制之前跳转来源为detail的
        if (TextUtils.equals(session.mPageFrom, "detail")) {
            ActionLogUtils.writeActionLogNC(getContext(), "im", "chatyewushow", "detail", session.mRootCateId, session.mCateId);
        } else if (TextUtils.equals(session.mPageFrom, "talk")) {
            ActionLogUtils.writeActionLogNC(getContext(), "im", "chatyewushow", "messagecenter", session.mRootCateId, session.mCateId);

        }
        // One-shot listener: it removes itself on the first layout pass, so the performance show
        // log is written only once per load.
        mChatListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mChatListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                IMPerformanceMonitor.getInstance().actionLogShow(getContext(), session.mRootCateId);
            }
        });
    }

    /**
     * The user info is not read; the whole list redraws, so names and avatars come from current
     * data.
     */
    public void onUpdateUserInfo(IMUserInfo userInfo) {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * @param chatText 新收到/发送的消息
     */
    @Override
    public void onShowNewReveivedMsg(final ChatBaseMessage chatText) {
        // A newer card takes the isBlack flag from the tracked one, so only the most recent card
        // is flagged; the list redraws to show the change.
        if (TextUtils.equals(chatText.showType, "wuba_card1")) {
            if (wubaCard1Message == null) {
                wubaCard1Message = (WubaCard1Message) chatText;
                wubaCard1Message.isBlack = true;
            } else {
                wubaCard1Message.isBlack = false;
                wubaCard1Message = (WubaCard1Message) chatText;
                wubaCard1Message.isBlack = true;
            }
            mAdapter.notifyDataSetChanged();
        }

        setSelection(Integer.MAX_VALUE);
        if (mChatListChangeListener != null) {
            mChatListChangeListener.onShowNewReveivedMsg(chatText);
        }
        // Messages without an info id only scroll and notify; they neither count toward the
        // evaluation tip nor change session data.
        if (TextUtils.isEmpty(chatText.getInfoId())) {
            return;
        }
        // Counts every message with an info id, sent or received, until the count reaches 3; the
        // evaluation tip is tried exactly on the step that reaches 3.
        if (mMessageCount != 3) {
            mMessageCount++;
            if (mMessageCount == 3) {
                insertEvaluateTips(imIndexInfoBean);
            }
        }
        getIMSession().changeDataForMsg(chatText);
    }

    @Override
    public void onShowNewReveivedMsgs(List<ChatBaseMessage> messagesList) {
        for (int i = 0, size = messagesList.size(); i <= size - 1; i++) {
            onShowNewReveivedMsg(messagesList.get(i));
        }
    }

    @Override
    public void onShowNewSendMsg(ChatBaseMessage msg) {

        if (getIMSession().detail != null && msg.was_me && !getIMSession().mIsHasMyMsg && TextUtils.equals(msg.showType, "text")) {
            getIMSession().mIsHasMyMsg = true;
            IMTipHelper.onHandleTips(mChatListView, getIMSession().detail, "im_tips_click_info" + IMClient.getIMUserHandle().getCurUid() + getIMSession().detail.contentType, mAdapter, 2, 1);
        }
        setSelection(Integer.MAX_VALUE);
    }

    @Override
    public void onShowBottomTips() {
        mChatListView.setSelection(Integer.MAX_VALUE);
    }

    @Override
    public void onShowTopTips() {
        mChatListView.setSelection(0);
    }

    /**
     * Returns the first non-zero msg_id in list order, or -1 for null, empty or all-zero data.
     */
    private long getValidMsgId(List<ChatBaseMessage> data) {
        if (data == null || data.size() == 0) {
            return -1;
        }
        long msgId = -1;
        int size = data.size();
        for (int i = 0; i < size; i++) {
            if (data.get(i).msg_id != 0) {
                try {
                    msgId = data.get(i).msg_id;
                    break;
                } catch (Exception e) {
                    IMLogs.logE("", e);
                }
            }
        }

        return msgId;
    }

    /**
     * 根据已加载的历史消息获取refer信息
     *
     * @param data 已加载的历史消息
     */
    private IMReferInfo getReferFromHistory(ArrayList<ChatBaseMessage> data) {
        if (data == null) {
            return null;
        }
        int size = data.size();
        IMReferInfo referInfo = new IMReferInfo();
        IMReferInfo.Invitation invitation = new IMReferInfo.Invitation();
        // Messages are visited newest first, so each refer field takes the newest non-empty value.
        // invitationStr is read only from the newest message. Recomlog and transfer info are taken
        // only when the session has none, and cate_extra goes to the session only when the session
        // lacks it and its info id equals the invitation id.
        for (int i = 0; i < size; i++) {
            ChatBaseMessage message = data.get(size - 1 - i);
            if (TextUtils.equals(message.showType, "wuba_card1")) {
                // Flags the newest card only when no card is tracked yet; when a card is already
                // tracked and unflagged, the list redraws without changing it.
                if (judgeWubaCard(wubaCard1Message)) {
                    if (wubaCard1Message == null) {
                        wubaCard1Message = (WubaCard1Message) message;
                        wubaCard1Message.isBlack = true;
                    }
                    mAdapter.notifyDataSetChanged();
                }
            } else if (TextUtils.equals(message.showType, "universal_card2")) {
                getIMSession().mUniversalCard2InfoIds.add(message.getInfoId());
            }
            // Any own message in the page marks the session as already having one, which stops
            // onShowNewSendMsg from showing its tip.
            if (message.was_me && !getIMSession().mIsHasMyMsg) {
                getIMSession().mIsHasMyMsg = true;
            }
            if (i == 0 && TextUtils.isEmpty(referInfo.invitationStr)) {
                if (message.getImReferInfo() != null) {
                    referInfo.invitationStr = message.getImReferInfo().invitationStr;
                }
            }
            // 历史消息中的最新的消息为invitation
            String infoId = message.getInfoId();
            if (!TextUtils.isEmpty(infoId)) {
                if (TextUtils.isEmpty(invitation.id)) {
                    invitation.id = infoId;
                    invitation.cateid = message.getCateId();
                    invitation.rootcateid = message.getRootCateId();
                }
            }
            if (TextUtils.isEmpty(invitation.scene) && !TextUtils.isEmpty(message.getScene())) {
                invitation.scene = message.getScene();
            }
            if (TextUtils.isEmpty(invitation.role) && !TextUtils.isEmpty(message.getRole())) {
                // Converts the message's role to the current user's view: "1" on an own message
                // stays "1", and "1" on a partner message becomes "2"; any other value maps the
                // other way round.
                invitation.role = message.was_me ? ("1".equals(message.getRole()) ? "1" : "2")
                        : ("1".equals(message.getRole()) ? "2" : "1");
            }
            if (TextUtils.isEmpty(getIMSession().mRecomlog)
                   && TextUtils.isEmpty(referInfo.recomlog) && !TextUtils.isEmpty(message.getRecomlog())) {
                referInfo.recomlog = message.getRecomlog();
            }
            if (TextUtils.isEmpty(getIMSession().getTransferInfo())
                 && TextUtils.isEmpty(referInfo.transfer_info) && !TextUtils.isEmpty(message.getTransferInfo())) {
                referInfo.transfer_info = message.getTransferInfo();
            }
            if (TextUtils.isEmpty(getIMSession().mCateExtra)) {
                if (message.getImReferInfo() != null && !TextUtils.isEmpty(message.getImReferInfo().cate_extra)) {
                    if (TextUtils.equals(getIMSession().mInfoid, invitation.id)) {
                        getIMSession().mCateExtra = message.getImReferInfo().cate_extra;
                    }
                }
            }

        }
        referInfo.invitation = invitation;
        return referInfo;
    }

    @Override
    public void onObservable() {
        super.onObservable();

        observable(IMIndexInfoBean.class,
                new RxWubaSubsriber<IMIndexInfoBean>() {
                    @Override
                    public void onNext(IMIndexInfoBean indexIMBean) {
                        // New index info resets the partner counter and the evaluation state. When
                        // a request is needed, missing evaluation parts or a hidden icon mark the
                        // evaluation as done before the card is requested. Then the user action
                        // and response rate are applied and the tip check is rerun on the loaded
                        // messages.
                        imIndexInfoBean = indexIMBean;
                        mMessageCount = 0;
                        mAdapterHelper.initEvaluateStatus();
                        IMUserActionBean userActionBean = imIndexInfoBean.userAction;
                        if (mAdapterHelper.isNeedSendEvaluateRequest()) {
                            if (imIndexInfoBean.postsEvaluate == null ||
                                    imIndexInfoBean.evaluate == null || userActionBean == null || !userActionBean.showIcon) {
                                mAdapterHelper.setEvaluateStatus();
                            }
                            if (mAdapterHelper != null) {
                                mAdapterHelper.requestEvaluateCard();
                            }
                        }
                        mPresenter.setIMUserActionBean(indexIMBean.userAction);
                        onShowRespRate(indexIMBean.respRate);
                        if (judgeShowEvaluateTips(mMessageList)) {
                            insertEvaluateTips(imIndexInfoBean);
                        }
                    }
                }
        );

        observable(IMMsgEvent.class,
                new RxWubaSubsriber<IMMsgEvent>() {

                    @Override
                    public void onNext(IMMsgEvent event) {
                        if (event == null) {
                            return;
                        }
                        // Type 1 carries an IMTipMsg whose plain text becomes a spam tip; type 2
                        // carries a ChatBaseMessage that is added as a default message before the
                        // list moves to its end.
                        if (event.type == 1) {
                            if (event.t instanceof IMTipMsg) {
                                IMTipMsg msg = (IMTipMsg) event.t;
                                mPresenter.showSpamTip(msg.getPlainText());
                            }
                        } else if (event.type == 2 && event.t instanceof ChatBaseMessage) {
                            mAdapter.onShowDefaultMsg((ChatBaseMessage) event.t, -2);
                            onShowBottomTips();
                        }
                    }
                }
        );

        observable(IMMsgUnreadEvent.class,
                new RxWubaSubsriber<IMMsgUnreadEvent>() {

                    @Override
                    public void onNext(IMMsgUnreadEvent unreadInfo) {
                        // Compares the loaded rows with unread plus mTemps; with 30 unread, 2
                        // temps and 20 rows, 12 older messages before the oldest id are requested,
                        // and otherwise the list just moves to the first row.
                        if (mAdapter.getData().size() != 0 && unreadInfo != null) {
                            long unreadMinId = getValidMsgId(mAdapter.getData());
                            if (unreadMinId == -1)
                                return;
                            int currentSize = mAdapter.getData().size();
                            // 提示消息等不算数
                            int countMsg = mUnreadMsgCount + mAdapter.mTemps;
                            if (currentSize < countMsg) {
                                int count = countMsg - currentSize;
                                mPresenter.showUnReadMsgs(count, unreadMinId);
                            } else {
                                onShowUnreadMsgs(0);
                            }
                        }
                    }
                }
        );

        observable(IMInfoBean.class,
                new RxWubaSubsriber<IMInfoBean>() {

                    @Override
                    public void onNext(IMInfoBean infoBean) {
                        // The perfect-info tip is skipped when the session already has a default
                        // tip; its key includes the current uid.
                        if (infoBean.showTip && !getIMSession().mHasDefaultTip) {
                            IMTipHelper.onHandleTips(mChatListView, IMTipHelper.makePerfectInfoTips(), "im_perfect_info" + IMClient.getIMUserHandle().getCurUid(), mAdapter, 3, 15);
                        }
                    }
                }
        );

        observable(IMEvaluateEvent.class,
                new RxWubaSubsriber<IMEvaluateEvent>() {
                    @Override
                    public void onNext(IMEvaluateEvent event) {
                        // Forwards the star, tag and comment fields of the event to evaluateCard.
                        evaluateCard(event.starId, event.tags, event.postsStarId, event.postsTagsId, event.comments);
                    }
                }
        );

        observable(HouseTipMessage.class,
                new RxWubaSubsriber<HouseTipMessage>() {
                    @Override
                    public void onNext(HouseTipMessage houseTipMessage) {
                        // Null tips and tips with showTip false are ignored; the rest are turned
                        // into a click tip under the same perfect-info key as IMInfoBean tips.
                        if(houseTipMessage == null || !houseTipMessage.showTip) {
                            return;
                        }
                        IMTipHelper.onHandleTips(mChatListView, IMTipHelper.makePerfectInfoTips(convertToCommonClickMessage(houseTipMessage)),
                                "im_perfect_info" + IMClient.getIMUserHandle().getCurUid(), mAdapter, 3, 15);
                    }
                }
        );

        observable(IMListScrollToBottomEvent.class,
                new RxWubaSubsriber<IMListScrollToBottomEvent>() {
                    @Override
                    public void onNext(IMListScrollToBottomEvent event) {
                        scrollToBottom(event.isSmooth());
                    }
                }
        );

        mCompositeSubscription = new CompositeSubscription();
        // Group chats listen for kick-out commands; one-to-one chats listen for long-screenshot
        // commands instead.
        if (getIMSession().isGroupTalk) {
            Subscription subscribe = RxDataManager.getBus()
                    .observeEvents(IMGroupKickOffEvent.class)
                    .map(new Func1<IMGroupKickOffEvent, KickedOutOfGroupCommand>() {
                        @Override
                        public KickedOutOfGroupCommand call(IMGroupKickOffEvent event) {
                            return event.getCommand();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxWubaSubsriber<KickedOutOfGroupCommand>() {
                        @Override
                        public void onNext(KickedOutOfGroupCommand command) {
                            // The command is applied only when group info exists, the session is a
                            // group talk, the group id and source match and the user did not leave
                            // by themselves.
                            GroupInfo groupInfo = IMGroupManger.INSTANCE.getGroupInfo();
                            if (groupInfo == null) {
                                return;
                            }
                            if (!getIMSession().isGroupTalk) {
                                return;
                            }
                            if (!TextUtils.equals(command.getOperatedGroupId(), groupInfo.getId()) ||
                                    command.getOperatedGroupSource() != groupInfo.getSource()) {
                                return;
                            }
                            if (command.isQuitBySelf()) {
                                return;
                            }
                            //更新群信息
                            if (groupInfo.getSelfInfo() != null && groupInfo.getMembers() != null) {
                                // Sets the own authority to 4 and empties the member list, then
                                // republishes the group info through its LiveData before the
                                // bottom tip is shown.
                                groupInfo.getSelfInfo().setAuthority(4);
                                groupInfo.getMembers().clear(); //清空群成员
                            }
                            IMGroupManger.INSTANCE.getGroupInfoLiveData().postValue(groupInfo);
                            String groupDissolve = command.isGroupDissolved() ? "此群已解散，" : "";
                            String tips = String.format("%s您已被移除群聊", groupDissolve);
                            showBottomTip(tips);
                        }
                    });
            mCompositeSubscription.add(subscribe);
        } else {
            Subscription subscription = RxDataManager.getBus().observeEvents(IMChatListCaptureEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxWubaSubsriber<IMChatListCaptureEvent>() {

                        @Override
                        public void onNext(IMChatListCaptureEvent event) {
                            LOGGER.d("im_new_wuba", "接收到截图event：status -->" + event.getStatus());
                            // Status 1 starts capture. Status 0 removes the pending scroll step
                            // and then stops and shares at once; any other status only removes the
                            // pending step and leaves capturing set.
                            if (event.getStatus() == 0) {
                                mChatListView.removeCallbacks(mCaptureListTask);
                                stopCapture();
                            } else if (event.getStatus() == 1) {
                                startCapture();
                            } else {
                                mChatListView.removeCallbacks(mCaptureListTask);
                            }
                        }
                    });
            mCompositeSubscription.add(subscription);
        }

    }

    /**
     * Maps the house tip's action, action text and raw text onto a TipsClickMessage for the shared
     * tip helper.
     */
    private TipsClickMessage convertToCommonClickMessage(HouseTipMessage houseTipMessage) {
        TipsClickMessage message = new TipsClickMessage();
        message.action = houseTipMessage.action;
        message.clickText = houseTipMessage.actionText;
        message.hintText = houseTipMessage.rawTxt;
        return message;
    }

    /**
     * Skipped for null data and for house categories other than renting. Otherwise the card is
     * appended once at the end, the list moves to it and a show log is written.
     */
    public void onShowRespRate(IMRespRateBean respRateBean) {
        if (respRateBean == null) {
            return;
        }
        if (IMCateIdHelper.isHouse(getIMSession().mRootCateId) &&
                !IMCateIdHelper.isRentingHouse(getIMSession().mRootCateId, getIMSession().mCateId)) {
            return;
        }
        if (mAdapter == null) {
            return;
        }

        if (!mIsShowRespRate) {
            mIsShowRespRate = true;
            mAdapter.onShowMsgAtEnd(RespRateConvert.convert(respRateBean), true);
            setSelection(Integer.MAX_VALUE);
            ActionLogUtils.writeActionLogNC(getContext(), "card", "anjukeshow");
        }
    }

    @Override
    public void bindPhone(long id) {
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "imbind", "bindshow");
        LoginPreferenceUtils.registerReceiver(mReceiver);
        LoginPreferenceUtils.bindPhone();
        mSendCondition = 1;
        mRetryMsgId = id;
    }

    @Override
    public void evaluateCard(int starId, String tags, int postsStarId, String postsTagsId, String comments) {
        mAdapterHelper.evaluateCard(getIMSession().mPatnerID, getIMSession().mUid,
                getIMSession().mInfoid, getIMSession().mCateId, getIMSession().mRootCateId,
                starId, tags, postsStarId, postsTagsId, comments, new IMEvaluate.OnEvaluate() {
                    @Override
                    public void onEvaluateSuccess() {
                        showBottomTip("感谢您的评价~");
                        IMEvaluateResultEvent event = new IMEvaluateResultEvent();
                        postEvent(event);
                    }
                });
    }

    /**
     * Adds the text as a bottom tip and then scrolls smoothly to the end.
     */
    private void showBottomTip(String message) {
        if (mAdapter != null) {
            mAdapter.onShowBottomTips(message);
            onShowBottomTips();
            scrollToBottom(true);
        }
    }

    /**
     * Moves to the adapter's last position, nudges 50 more pixels so the newly added row is fully
     * visible, and switches the transcript mode so later additions keep scrolling.
     */
    private void scrollToBottom(boolean isSmooth) {
        if (mChatListView != null && mAdapter != null) {
            if (isSmooth) {
                mChatListView.smoothScrollToPosition(mAdapter.getCount());
            } else {
                mChatListView.setSelection(mAdapter.getCount());
            }
            mChatListView.scrollListBy(50);
            mChatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    }

    /**
     * The receiver is created once. On a bind result it retries the stored message only after a
     * successful bind while mSendCondition is 1; the finally block resets the condition and
     * unregisters the receiver whatever happened. The call listener, bind listener and dialog
     * monitor are also set up here.
     */
    private void initLoginReceiver() {
        if (mReceiver == null) {
            mReceiver = new LoginPreferenceUtils.Receiver() {
                @Override
                public void onPhoneBindFinishReceived(boolean success, Intent intent) {
                    super.onPhoneBindFinishReceived(success, intent);
                    try {
                        if (success) {
                            if (mSendCondition == 1) {
                                mPresenter.retrySendMsg(mRetryMsgId, true);
                                ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "imbind", "bindsuccess");
                            }
                        } else {
                            ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "imbind", "bindfail");
                        }
                    } catch (Exception e) {
                        IMLogs.logE("onPhoneBindFinishReceived", e);
                    } finally {
                        mSendCondition = 0;
                        LoginPreferenceUtils.unregisterReceiver(mReceiver);
                    }

                }

                @Override
                public void onLoginSuccess(int i, Intent intent) {
                }
            };
        }
        WRTCManager.getInstance().bindOnCallMessageListener(this);
        WRTCManager.getInstance().registerBindListener(mReceiver);
        monitorDialogOfAVChat();
    }

    /**
     * Each AVChatingDialogEvent shows its own dialog with one confirm button; the subscription is
     * kept so that onDestroy can release it.
     */
    private void monitorDialogOfAVChat() {
        mSubscription = RxDataManager.getBus().observeEvents(AVChatingDialogEvent.class)
                .subscribe(new RxWubaSubsriber<AVChatingDialogEvent>() {
                    @Override
                    public void onNext(AVChatingDialogEvent event) {
                        new WubaDialog.Builder(getContext()).setMessage(event.message)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.getUnReadMsgsCount();
        mPresenter.getCurrentTalk();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
        if (getIMSession().isRefreshUserInfo()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mSavedState = false;
        mPresenter.onPause();
        if (getIMSession() != null) {
            getIMSession().resetFetchedUserInfo();
        }

        // Any pause not caused by opening the share activity cancels a running capture;
        // showingShareActivity covers only the next pause.
        if (capturing && !showingShareActivity) {
            capturing = false;
        }
        showingShareActivity = false;
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            LoginPreferenceUtils.unregisterReceiver(mReceiver);
        }
        if (mVerifiManager != null && !mSavedState) {
            mVerifiManager.dismiss();
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mAdapter != null) {
            mAdapter.destroy();
        }
        WRTCManager.getInstance().unbindOnCallMessageListener(this);
        WRTCManager.getInstance().unRegisterBindListener(mReceiver);
        RxUtils.unsubscribeIfNotNull(mSubscription);
        mCompositeSubscription.unsubscribe();
        NetWorkManagerState.getInstance(getContext()).unRegisterNetworkStateChangeCB(this);
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 289 marks evaluation done when the result extra is 1; request 1 with a
        // VIDEO_PLAY item sends that video at full screen width and height.
        if (requestCode == 289) {
            if (data != null && data.getExtras() != null) {
                Bundle message = data.getExtras();
                if (message.getInt("result") == 1) {
                    setEvaluateStatus();
                }
            }
        } else if (requestCode == 1 && data != null && data.getSerializableExtra("VIDEO_PLAY") != null) {
            VideoItem mVideoItem = (VideoItem) data.getSerializableExtra("VIDEO_PLAY");
            getIMChatContext().getMsgOperator().sendVideoMsg(mVideoItem.videoPath, ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()), mVideoItem.duration);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stops onDestroy from dismissing the verification dialog while state is being saved.
        mSavedState = true;
    }


    @Override
    public void onIMSessionUpdate(Object t) {
        if (t == null) {
            return;
        }
        if (t instanceof IMUserInfo) {
            IMUserInfo userinfo = (IMUserInfo) t;
            onUpdateUserInfo(userinfo);
        } else if (t instanceof GroupInfo) {
            GroupInfo groupInfo = (GroupInfo) t;
            if (getIMSession().isGroupTalk && !mCheckedGroup) {
                String message = groupInfo.checkGroupStatus();
                if (!TextUtils.isEmpty(message)) {
                    showBottomTip(message);
                }
                mCheckedGroup = true;
            }
        }
    }

    @Override
    public void onShowVerificationDialog() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        if (context instanceof FragmentActivity) {
            if (mVerifiManager == null) {
                mVerifiManager = new VerificationDialogManager(((FragmentActivity) context).getSupportFragmentManager(),
                        mPresenter);
            }
            mVerifiManager.show();
        }
    }

    @Override
    public void setSelection(int position) {
        if (mChatListView != null) {
            mChatListView.setSelection(position);
        }
    }

    @Override
    public List<ChatBaseMessage> getMsgs() {
        if (mAdapter != null) {
            return mAdapter.getMsgsData();
        }
        return null;
    }

    @Override
    public void setIMChatListUserNicknameDelegate(final IMChatListUserNicknameDelegate userNicknameDelegate) {
        if (mAdapter != null) {
            mAdapter.setUserNicknameDelegate(userNicknameDelegate);
        }
    }

    @Override
    public void onInsertLocalSuccess(final ChatBaseMessage message) {
        if (mAdapter == null) {
            return;
        }
        final IMUserInfo senderUserInfo = message.senderInfo;
        final IMUserInfo receiverUserInfo = message.receiverInfo;
        if (senderUserInfo == null || receiverUserInfo == null) {
            return;
        }
        if ((TextUtils.equals(senderUserInfo.userid, getIMSession().mUid)
                && TextUtils.equals(receiverUserInfo.userid, getIMSession().mPatnerID)) ||
                (TextUtils.equals(senderUserInfo.userid, getIMSession().mPatnerID)
                        && TextUtils.equals(receiverUserInfo.userid, getIMSession().mUid))) {

            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<ChatBaseMessage> list = new ArrayList<>();
                    list.add(message);
                    getIMSession().changeDataForMsg(message);
                    mAdapter.onShowMsgsAtEnd(list);
                    setSelection(Integer.MAX_VALUE);

                }
            });

        }
    }

    @Override
    public void setHeaderClickListener(OnHeaderClickListener listener) {
        if (mPresenter != null) {
            mPresenter.setHeaderClickListener(listener);
        }
        if (getIMSession().isGroupTalk) {
            IMGroupManger.INSTANCE.setHeaderClickListener(listener);
        }
    }

    @Override
    public void setOnChatListChangeListener(OnChatListChangeListener listener) {
        this.mChatListChangeListener = listener;
    }

    @Override
    public void setOnDefaultMsgListener(OnDefaultMsgListener listener) {
        this.mDefaultMsgListener = listener;
    }

    @Override
    public void setOnIMMsgListShowListener(OnIMMsgListShowListener listener) {
        mAdapter.setOnIMMsgListShowListener(listener);
    }

    @Override
    public void onNetworkStateChange(NetWorkManagerState.NetInfo netInfo) {
        if (!NetWorkManagerState.getInstance(getContext()).getNetWorkAvaiable()) {
            ToastUtils.toastShort("当前网络不可用，请进行网络设置");
            mAdapter.stopSendVideo();
        }
    }

    public void setIMMsgTransformListener(IIMMsgTransformListener IIMMsgTransformListener) {
        // Ignored until the presenter exists; since init creates it in the constructor, it is
        // normally set.
        if (mPresenter != null) {
            mPresenter.bindTransformListener(IIMMsgTransformListener);
        }
    }
}
