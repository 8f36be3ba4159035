/*
 * Binds one chat message to its row in the chat list and fills the parts every row shares: sent
 * time, avatar, medal, nickname and send status. Subclasses supply the message-specific views and
 * data through initView and bindCustomView. newView must run before bindView, because it stores
 * the adapter, finds the shared child views and wires long press, and bindView's time and platform
 * styling read that adapter. Long press builds a pop-up of actions, drops revoke when it is no
 * longer allowed, and sends the choice to delete or to a revoke confirmation. Avatar clicks go
 * through DefaultHeadImgOnClickListener, which reads the sender id from the view's tag.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.im.utils.IMLoaderItem;
import com.dortefen.im.views.WubaIMBottomDialog;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.IMChatListLongClickDelegate;
import com.dortefen.imsg.chatbase.component.listcomponent.IMChatListUserAvatarDelegate;
import com.dortefen.imsg.chatbase.component.listcomponent.IMChatListUserNicknameDelegate;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IMChatListAdapter;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IMItemViewDelegate;
import com.dortefen.imsg.logic.helper.IMRandomAvatarHelper;
import com.dortefen.imsg.logic.helper.IMTimeHelper;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;
import com.dortefen.imsg.spring.IIMChatPageUISpring;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.IMLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base for every message row type; T is the message class the subclass renders, and the instance
 * keeps the last bound message in t so later clicks act on it.
 */
public abstract class ChatBaseViewHolder<T extends ChatBaseMessage> implements IMItemViewDelegate, IMLoaderItem,LifecycleObserver {
    protected static final String MSG_ACTION_DELETE = "删除";
    protected static final String MSG_ACTION_REVOKE = "撤回";

    /**
     * Used both as the revoke window and as the gap between neighbouring messages that makes a
     * time label appear: 120 * 1000 = 120000 ms.
     */
    private static final long MSG_CAN_REVOKE_TIME = 120 * 1000; // 2 minute

    private static final String TAG = LogUtil.makeLogTag(ChatBaseViewHolder.class);

    /**
     * Set only by registerLifecycle, and only when the host activity is a FragmentActivity.
     */
    private Lifecycle lifecycle = null;
    // 聊天工具框架controller
    protected IIMChatListAdapterCtrl mIMChatController;
    // 消息发送中状态显示控件
    private ProgressBar mMsgSendingLoading = null;
    // 每条Item的消息时间显示控件
    private TextView mTimeTextView = null;
    // 消息状态显示控件
    protected ImageView mStatusImgView = null;
    // 头像显示控件
    private View mHeadImgView = null;
    // 上次显示的头像地址
    private String mAvater;
    // 昵称显示控件
    private View mNickNameView = null;
    // 勋章显示控件
    private View mMedalView = null;
    // 当前ViewHolder显示的消息体
    protected T t;
    // 消息方向判断，2-发送的
    protected int mDirect;

    /**
     * These three stay null when the direct-only constructor is used, so nickname, delete and
     * revoke quietly do nothing in that case.
     */
    private Context mContext;
    private IMChatContext mChatContext;
    private View mRootView;

    /**
     * Created lazily by copyMsg on first use and then reused.
     */
    private ClipboardManager mClipboardManager;
    private IMChatListUserNicknameDelegate mUserNicknameDelegate;
    private IMChatListUserAvatarDelegate mUserAvatarDelegate;
    /**
     * Shared by every bind of this holder; setHead re-attaches it after clearing the old listener
     * and tag.
     */
    public DefaultHeadImgOnClickListener mImgOnClickListener;
    private IMChatListLongClickDelegate mLongClickDelegate;

    /**
     * Leaves the context, chat context, controller and avatar click listener null; only the
     * direction is set.
     */
    public ChatBaseViewHolder(int direct) {
        this.mDirect = direct;

    }

    /**
     * The avatar click listener is built here from the controller, so it exists before any bind.
     */
    protected ChatBaseViewHolder(IMChatContext context, int direct,
                                 IIMChatListAdapterCtrl controller) {
        this.mChatContext = context;
        this.mContext = context.getContext();
        this.mDirect = direct;
        this.mIMChatController = controller;

        mImgOnClickListener = new DefaultHeadImgOnClickListener(mIMChatController);
    }

    /**
     * The view is passed in already created, so this only looks up children; t is used only to ask
     * for its layout id.
     */
    public final View newView(T t, View view, IMChatListAdapter adapter) {
        mImChatAdapter = adapter;
        // A zero layout id is treated as a subclass error and stops setup with
        // IllegalArgumentException.
        int layoutId = getRootLayout(t);
        if (layoutId == 0) {
            throw new IllegalArgumentException(TAG + " no viewholder root view layout resource id provided!");
        }

        // Each init*View hook returns null when the layout lacks that id, and every later use of
        // these fields checks for null first.
        mRootView = view;
        mMsgSendingLoading = initMsgSendingLoadingView(mRootView);
        mTimeTextView = initTimeTextView(mRootView);
        mStatusImgView = initStatsImgView(mRootView);
        mHeadImgView = initHeadImgView(mRootView);
        mNickNameView = initNicknameView(mRootView);
        mMedalView = initMedalView(mRootView);

        // Subclass lookups run after the shared ones, so they can use the stored root and fields.
        initView(mRootView);

        // Runs last because it asks the subclass for its long-press target, which initView has
        // just found.
        initLongClickView();

        return mRootView;
    }

    //初始化View，该方法在子类中实现，主要是是把所有控件初始化好，这里主要是初始化view
    protected abstract void initView(View view);

    /**
     * A null message returns at once and leaves the row showing whatever it held before.
     */
    public final void bindView(T t, int position, IMUserInfo info, final View.OnClickListener otherClickListener) {
        if (t == null) {
            return;
        }

        // Stored before the helpers run, because setHead logs this.t and bindViewForPlatform reads
        // t.was_me.
        this.t = t;

        // Time is set before the subclass binder and platform styling, which checks whether the
        // time view is visible.
        setHead(info,t);
        setNickname(info);
        setTime(position, t);

        //调用子类的bindCustomView方法，写入界面数据
        bindCustomView(t, position, otherClickListener);

        // Platform styling runs last so it can override margins and backgrounds set by the
        // subclass.
        bindViewForPlatform();
    }

    //该方法在子类中实现，主要是写入界面数据
    protected abstract void bindCustomView(T t, int position, final View.OnClickListener otherClickListener);

    //Lifecycle生命周期，需要手动调用
    protected void registerLifecycle() {
        // Only a FragmentActivity exposes a Lifecycle here; for other activities no observer is
        // added.
        Activity activity = getChatContext().getActivity();
        if (activity instanceof FragmentActivity) {
            this.lifecycle =  ((FragmentActivity) activity).getLifecycle();
        }

        // Once added, the observer is removed again in onDestroy when the lifecycle reaches
        // ON_DESTROY.
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }

    }

    //Lifecycle生命周期，需要手动调用
    protected void unregisterLifecycle() {
        // Looks the lifecycle up again from the activity instead of using the stored field.
        Activity activity = getChatContext().getActivity();
        if (activity instanceof FragmentActivity) {
            Lifecycle lifecycle = ((FragmentActivity) activity).getLifecycle();
            lifecycle.removeObserver(this);
        }

    }

    /**
     * Set in newView; setTime, long press and getIMChatPageUISpring all depend on it.
     */
    private IMChatListAdapter mImChatAdapter;

    //是否有时间View，如果有就初始化之，该方法在子类中实现
    protected abstract boolean hasTimeView();

    //设置时间
    private void setTime(int position, T t) {

            // Rows whose layout has no time view skip this.
            if (mTimeTextView == null) {
                return;
            }

            // The first row (position 0) has no previous message, so its time is always considered
            // for display.
            ChatBaseMessage preMsg = null;
            if (position - 1 >= 0) {
                preMsg = mImChatAdapter.getItem(position - 1);
            }

            // The result is cached on the message in showSendTime, so each message decides its
            // label once and keeps it on later binds.
            String msgTimeFormat = messageTimeFormat((ChatBaseMessage)t, preMsg);

            // Both null and empty hide the label; null comes back when the gap to the previous
            // message was too small.
            if (TextUtils.isEmpty(msgTimeFormat)) {
                mTimeTextView.setVisibility(View.GONE);
            } else {
                mTimeTextView.setText(msgTimeFormat);
                mTimeTextView.setVisibility(View.VISIBLE);
            }

    }

    /**
     * 相邻两条消息超过两分钟需显示时间
     * @param currentMsg
     * @param previousMsg
     * @return
     */
    private String messageTimeFormat(ChatBaseMessage currentMsg, ChatBaseMessage previousMsg) {
            // A message already holding a string, even an empty one, is never recalculated here.
            if (currentMsg.showSendTime == null) {
                // State 0 on the current message caches an empty string, so it never shows a time.
                if(currentMsg.state == 0){
                    currentMsg.showSendTime = "";
                }else if (previousMsg != null) {

                    // A previous message in state 0 also gives the current one an empty, permanent
                    // label.
                    if(previousMsg.state == 0){
                        currentMsg.showSendTime = "";
                    }else{
                        // For example, prev 1000000 and current 1150000 differ by 150000 > 120000,
                        // so a time is shown; at 1100000 the gap is 100000 and nothing is cached.
                        long prevTime = previousMsg.sendtime;
                        long currentTime = currentMsg.sendtime;
                        // abs makes the order of the two times irrelevant; only the size of the
                        // gap counts.
                        if (Math.abs(currentTime - prevTime) > MSG_CAN_REVOKE_TIME) {
                            currentMsg.showSendTime = IMTimeHelper.toAbstractTime(currentTime);
                        }
                    }
                } else {
                    // No previous message and a nonzero state: the first row always gets a
                    // formatted time.
                    currentMsg.showSendTime = IMTimeHelper.toAbstractTime(currentMsg.sendtime);
                }
            }
        // May be null when the gap test failed, which setTime treats like empty.
        return currentMsg.showSendTime;
    }

    /**
     * Delegates set here replace the default nickname, avatar or long-press behaviour; null keeps
     * the defaults.
     */
    public void setUserNicknameDelegate(IMChatListUserNicknameDelegate delegate) {
        mUserNicknameDelegate = delegate;
    }

    public void setUserAvatarDelegate(IMChatListUserAvatarDelegate delegate) {
        mUserAvatarDelegate = delegate;
    }

    public void setLongClickDelegate(IMChatListLongClickDelegate delegate) {
        this.mLongClickDelegate = delegate;
    }

    //设置昵称
    private void setNickname(IMUserInfo info) {
        // The nickname view is optional in a layout; without it nothing is shown or hidden.
        if (mNickNameView == null) {
            return;
        }
        // By default only group sessions show nicknames; subclasses may override isShowNickname.
        if (isShowNickname()) {
            mNickNameView.setVisibility(View.VISIBLE);
            // A delegate binds from the message t; otherwise the default uses the user info,
            // preferring remark over nickname.
            if (null != mUserNicknameDelegate) {
                mUserNicknameDelegate.bindUserNickname(mContext, (TextView) mNickNameView, t);
            } else {
                showNickName(info);
            }
        } else {
            mNickNameView.setVisibility(View.GONE);
        }
    }

    //返回发送中loading控件，初始化之
    protected ProgressBar initMsgSendingLoadingView(final View root) {
        return  (ProgressBar) root.findViewById(R.id.msg_sending_loading_bar);
    }

    //返回time控件，初始化之
    protected TextView initTimeTextView(final View root) {
        return (TextView) root.findViewById(R.id.time_text);
    }

    //返回status控件，初始化之
    protected ImageView initStatsImgView(final View root) {
        return (ImageView) root.findViewById(R.id.status_img);
    }

    //返回头像控件，初始化之
    protected View initHeadImgView(final View root) {
        return (View) root.findViewById(R.id.head_img);
    }

    //返回勋章控件，初始化之
    protected View initMedalView(final View root) {
        return (View) root.findViewById(R.id.medal_img);
    }

    //获取背景view
    protected View initMsgContentViewForBackground(){
        // Returns null by default, so bindViewForPlatform sets no background unless a subclass
        // returns its content view.
        return null;
    }

    //返回nickname控件，初始化之
    protected View initNicknameView(final View root) {
        return root.findViewById(R.id.im_nickname_tv);
    }

    //返回头像View
    protected View getmHeadImgView() {
        // Returns the view found in newView, which may be null for layouts without a head image.
        return mHeadImgView;
    }

    //返回昵称View
    protected View getNicknameView() {
        return mNickNameView;
    }

    protected View getRootView(){
        return  mRootView;
    }


    /**
     * 是否需要显示昵称
     * @return
     */
    protected boolean isShowNickname() {
        // Without a chat context (direct-only constructor) nicknames are never shown.
        if (mChatContext != null) {
            //group messages should show nicknames
            return mChatContext.getIMSession().isGroupTalk;
        } else {
            return false;
        }
    }
        /**
         * 是否显示头像
         * @param t 当前显示的消息体
         * @return
         */
    protected abstract boolean isShowHeadImg(T t);

    /**
     * Loads the avatar (through the delegate or from info), then the medal, then the click target,
     * all gated by isShowHeadImg except the click setup.
     */
    private void setHead(IMUserInfo info,final T t){

        // Rows that hide the avatar skip loading but still get the click listener below.
        if (isShowHeadImg(t)) {
            // The delegate is expected to take the head view as the drawee view; any exception
            // falls back to the default avatar when info exists.
            if(null != mUserAvatarDelegate){
                try {
                    mUserAvatarDelegate.bindUserAvatar(mContext,((WubaDraweeView)mHeadImgView),t);
                    IMLogger.logDebugWLog("setHead","使用业务线自定义的头像  自己:"+this.t.was_me);
                } catch (Exception e) {
                    IMLogger.logDebugWLog("setHead",e.toString());
                    if(null != info){
                        showHeadImg(info);
                    }

                }
            }else{
                    /**
                     * 头像地址没有变化时不再重新加载
                     */
                if(null != info){
                    // Caches the last avatar URL so a rebind with the same URL does not reload; an
                    // empty cache always reloads.
                    if(TextUtils.isEmpty(mAvater) ||  !TextUtils.equals(mAvater,info.avatar)){
                        mAvater = info.avatar;
                        showHeadImg(info);
                    }
                }
            }
        }

        // The medal is shown only together with the avatar and only when user info is available.
        if(isShowHeadImg(t) && info != null){
            showMedalImg(info);
        }

        // The tag and listener are cleared first so a reused row never keeps the previous sender's
        // id.
        if(null != mHeadImgView){
            mHeadImgView.setOnClickListener(null);
            mHeadImgView.setTag(null);
            // Without senderInfo the tag stays null and the click listener returns without acting.
            if(t.senderInfo != null){
                mHeadImgView.setTag(t.senderInfo.userid);
            }
            mHeadImgView.setOnClickListener(mImgOnClickListener);
        }
    }

    /**
     * 显示聊天头像
     * @param info   当前用户的信息
     */
    protected void showHeadImg(IMUserInfo info) {
        // Reads this.t, so it must be called after bindView has stored the message.
        if(null != mHeadImgView){
            IMLogger.logDebugWLog("showHeadImg","使用默认头像 自己:"+this.t.was_me);
            // The fallback picture is chosen from the user id and gender, and is used both as the
            // placeholder for a URL and as the picture when the URL is empty.
            int randomAvatarRes = IMRandomAvatarHelper.loadRandomAvatarByUserId(mContext.getApplicationContext(),info.userid,info.gender);

            // 头像url不为空时加载并显示，为空时加载随机头像并显示
            if(!TextUtils.isEmpty(info.avatar)){
                ((WubaDraweeView)mHeadImgView).setImageWithDefaultId(UriUtil.parseUri(info.avatar),
                        randomAvatarRes,1);
            }else{
                ((WubaDraweeView)mHeadImgView).setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(randomAvatarRes),
                        1);
            }

        }

    }

    protected void showMedalImg(IMUserInfo info) {
        // Nothing happens when the medal view, the info or its medal URL is missing; an old medal
        // stays as it was.
        if(null != mMedalView  && info != null && !TextUtils.isEmpty(info.medalImg)){
            ((WubaDraweeView)mMedalView).setResizeOptionsTypeImageURI(UriUtil.parseUri(info.medalImg),
                    1);
        }
    }

    /**
     * 显示聊天昵称
     * @param info 当前用户的信息
     */
    protected void showNickName(IMUserInfo info) {
        // Remark wins when non-empty; otherwise the nickname is shown.
        if (mNickNameView != null && info != null) {
            ((TextView)mNickNameView).setText((TextUtils.isEmpty(info.remark) ? info.nickname : info.remark));
        }
    }


    /**
     * 显示聊天时间
     * @param time
     */
    protected void showTimeText(String time) {
        // An empty time leaves the view as it is instead of hiding it, unlike setTime.
        if (mTimeTextView == null || TextUtils.isEmpty(time)) {
            return;
        }
        mTimeTextView.setVisibility(View.VISIBLE);
        mTimeTextView.setText(time);
    }


    //返回Context
    public Context getContext() {
        return mContext;
    }

    public IMChatContext getChatContext() {
        return mChatContext;
    }


    /*********************************************
     * 配置android 底层三种状态展示
     *******************************************/
    @Override
    public void statusToSuccess() {
        // Success hides both the spinner and the status icon.
        if (mMsgSendingLoading != null) {
            mMsgSendingLoading.setVisibility(View.GONE);
        }
        if (mStatusImgView != null) {
            mStatusImgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void statusToFailed() {
        // Failure hides the spinner and shows the failed icon in the status view.
        if (mMsgSendingLoading != null) {
            mMsgSendingLoading.setVisibility(View.GONE);
        }
        if (mStatusImgView != null) {
            mStatusImgView.setImageResource(R.drawable.im_chatroom_msg_failed);
            mStatusImgView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void statusToLoading() {
        // Loading shows only the spinner.
        if (mMsgSendingLoading != null) {
            mMsgSendingLoading.setVisibility(View.VISIBLE);
        }
        if (mStatusImgView != null) {
            mStatusImgView.setVisibility(View.GONE);
        }
    }

    public void statusToUnRead() {
        // Unread reuses the status view with a different icon and hides the spinner.
        if (mMsgSendingLoading != null) {
            mMsgSendingLoading.setVisibility(View.GONE);
        }
        if (mStatusImgView != null) {
            mStatusImgView.setImageResource(R.drawable.im_chatroom_msg_unread);
            mStatusImgView.setVisibility(View.VISIBLE);
        }
    }


    /*********************************************
     * 配置平台自定义的展示
     *******************************************/

    protected View initMsgContentViewForMarginHead() {
        return null;
    }

    /**
     * Applies page-level styling from the UI spring after the subclass has bound its data; with no
     * spring nothing changes.
     */
    protected void bindViewForPlatform() {
        // getIMChatPageUISpring reads the adapter, so this needs newView to have run.
        if (getIMChatPageUISpring() == null){
            return;
        }

        // view背景自定义
        View viewContent = initMsgContentViewForBackground();
        // The background depends on whether the message was sent by this user.
        if (viewContent != null){
            //设置message的background
            viewContent.setBackground(getIMChatPageUISpring().messageBackgroundDrawable(t.was_me));
        }

        // 设置time的bottomMargin
        if (hasTimeView() && mTimeTextView!=null && mTimeTextView.getVisibility() == View.VISIBLE && getIMChatPageUISpring().messageMarginTopToTimeText() > 0){
            ((ViewGroup.MarginLayoutParams) mTimeTextView.getLayoutParams()).bottomMargin = getIMChatPageUISpring().messageMarginTopToTimeText();
        }

        // 设置message到头像的MarginHorizontal
        int MarginHorizontalToHead = getIMChatPageUISpring().messageMarginHorizontalToHead();
        // The margin is applied only when the avatar is visible and the spring asks for a positive
        // value.
        if (mHeadImgView!=null && mHeadImgView.getVisibility() == View.VISIBLE && MarginHorizontalToHead > 0){
            View contentForMarginHead = initMsgContentViewForMarginHead();
            if (contentForMarginHead!=null){
                ViewGroup.MarginLayoutParams l = (ViewGroup.MarginLayoutParams) contentForMarginHead.getLayoutParams();
                // Own messages sit to the left of the avatar and get a right margin; others get a
                // left margin.
                if(t.was_me){
                    l.rightMargin = MarginHorizontalToHead;
                }else{
                    l.leftMargin = MarginHorizontalToHead;
                }
            }
        }

        // The spring's custom hook always runs last, so it can override anything set above.
        getIMChatPageUISpring().customMsgStyle(mRootView ,t);
    }

    /**
     * Throws NullPointerException if called before newView has set the adapter.
     */
    public final IIMChatPageUISpring getIMChatPageUISpring() {
        return mImChatAdapter.getIMChatPageUISpring();
    }

    /**
     * Null by default, meaning the row gets no long-press menu unless a subclass returns a target.
     */
    protected View getLongClickTargetView(){
        return null;
    }
    /**
     * Wires one long-press listener that rebuilds the action list on every press, so the revoke
     * check uses the current time.
     */
    private void initLongClickView() {
        View longClickView = getLongClickTargetView();
        if (longClickView == null) {
            return;
        }
        longClickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without an adapter there is nowhere to hold the pop-up, so the press is not
                // consumed.
                if (mImChatAdapter == null) {
                    return false;
                }

                // The delegate is consulted only for messages whose showType is text; the default
                // list comes from Arrays.asList and is fixed-size, so the delegate gets a mutable
                // copy.
                List<String> actionList = getLongClickActions();

                if(null != mLongClickDelegate && TextUtils.equals(t.showType,"text")){
                    actionList = mLongClickDelegate.getLongClickActions(t.showType,new ArrayList<>(actionList));
                }

                // The list is turned into an array so it can be filtered by checkActionItems.
                String[] actions = new String[actionList.size()];
                actionList.toArray(actions);
                // The filtered array is both the pop-up's data and the lookup table in
                // onItemClick, so pos always matches what was displayed.
                String[] actionArray = checkActionItems(actions);

                //point:初始化长按对话框
               mImChatAdapter.setOptPopWins(new IMMsgOptPopWin.Builder(mContext)
                        .setData(actionArray)
                        .setOnItemClickListener(new IMMsgOptPopWin.OnItemClickListener() {
                            @Override
                            public void onItemClick(View adapterView, View view, int pos) {
                                // For text messages the delegate may claim an action by returning
                                // true; otherwise the default handler runs.
                                String action = actionArray[pos];

                                if(null != mLongClickDelegate && TextUtils.equals(t.showType,"text")){
                                    if(mLongClickDelegate.handleLongClickAction(t.showType,action)){
                                        return;
                                    }
                                }

                                handleLongClickActions(action);
                            }
                        }).setTargetView(longClickView)
                        .setSelfSending(isSelfSending())
                        .build());
                // The pop-up is stored on the adapter and then shown through it.
                mImChatAdapter.getOptPopWins().show();
                return true;
            }
        });
    }

    /**
     * Default actions are delete then revoke; revoke is removed at display time when
     * checkMsgCanRevoke fails.
     */
    protected List<String> getLongClickActions() {
        return Arrays.asList(MSG_ACTION_DELETE, MSG_ACTION_REVOKE);
    }

    /**
     * Matches on the exact label strings; labels that match neither constant are ignored.
     */
    protected void handleLongClickActions(String action) {

        switch (action) {

            case MSG_ACTION_DELETE:
                delMsg(t);
                break;

            case MSG_ACTION_REVOKE:
                revokeMsg();
                break;
        }
    }

    /**
     * 显示聊天消息弹框
     * @param v
     * @param onItemClickListener
     * @param items               支持多项点击
     */
    @Deprecated
    protected void showLongClickPopView(View v, IMMsgOptPopWin.OnItemClickListener onItemClickListener, String... items) {

        // Same pop-up construction as the long-press path, but with caller-supplied items and
        // listener.
        if (mImChatAdapter == null) {
            return;
        }

        mImChatAdapter.setOptPopWins(new IMMsgOptPopWin.Builder(mContext)
                .setData(checkActionItems(items))
                .setOnItemClickListener(onItemClickListener)
                .setTargetView(v)
                .setSelfSending(isSelfSending())
                .build());
        mImChatAdapter.getOptPopWins().show();
    }

    /**
     * 处理消息弹出框数据
     * @param items
     * @return
     */
    private String[] checkActionItems(String... items) {
        // Set only when revoke was dropped, so the original array is returned untouched in the
        // common case.
        boolean isNeedCheck = false;

        List<String> finalList = new ArrayList<>(items.length);
        for (int i = 0; i < items.length; i++) {
            // For example, items {delete, revoke} on a message sent three minutes ago give
            // {delete}.
            if (MSG_ACTION_REVOKE.equals(items[i]) && !checkMsgCanRevoke()) {
                isNeedCheck = true;
                continue;
            }

            finalList.add(items[i]);
        }

        // A duplicated revoke label is removed every time it appears, since each entry is checked.
        return isNeedCheck ? finalList.toArray(new String[finalList.size()]) : items;
    }

    /**
     * Removing itself on destroy keeps the activity's lifecycle from holding this holder after the
     * page ends.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy(LifecycleOwner owner){
        owner.getLifecycle().removeObserver(this);
    }

    /**
     * Direction 2 means the message was sent by this user; the pop-up uses it for its layout.
     */
    protected boolean isSelfSending() {
        return mDirect == 2;
    }

    /**
     * 删除消息
     * @param msg
     */
    protected void delMsg(ChatBaseMessage msg) {
        // Deletion goes through the chat context's message operator; with no chat context it does
        // nothing.
        if (mChatContext != null) {
            mChatContext.getMsgOperator().deleteMsg(msg);
        }
    }

    /**
     * 复制消息
     * @param msg
     */
    protected void copyMsg(String msg) {
        try {
            // Fetched lazily from the system service and reused; any failure is logged and the
            // copy is skipped.
            if (mClipboardManager == null) {
                mClipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            }
            // The label is null, so only the plain text reaches the clipboard.
            mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, msg));
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    /**
     * 撤回消息
     */
    protected void revokeMsg() {
        // A message id of 0 blocks revoking, as do a missing message, chat context or context.
        if (t != null && t.msg_id != 0 && mChatContext != null && mContext != null) {

            // The revoke only happens after the user confirms in this bottom dialog.
            WubaIMBottomDialog wubaIMBottomDialog = new WubaIMBottomDialog(mContext);
            wubaIMBottomDialog.setMessage("是否撤回该条消息？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActionLogs.actionLog("imrevoke", "popsure");
                            // Revokes the message held in t when the button is pressed.
                            mChatContext.getMsgOperator().revokeMsg(t);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActionLogs.actionLog("imrevoke", "popclose");
                    dialog.dismiss();
                }
            }).show();
            // The click is logged once the dialog is shown, whatever the user then picks.
            ActionLogs.actionLog("im", "revokeclick");
        }
    }

    /**
     * 检查消息是否可以撤回，两分钟内
     * @return
     */
    protected boolean checkMsgCanRevoke(){
        // Only own messages in state 1 can be revoked, and only within 120000 ms of sendtime.
        boolean canRevoke = false;
        if(null != t && t.was_me){
            if(t.state == 1){
                // For example, sent 90000 ms ago gives 90000 < 120000, so revoke stays in the
                // menu; at 130000 ms it is dropped.
                canRevoke = System.currentTimeMillis() - t.sendtime < MSG_CAN_REVOKE_TIME;
            }
        }

        return canRevoke;
    }

    public IMChatListAdapter getAdapter() {
        return mImChatAdapter;
    }

    @Override
    public ImageView getVoiceCoverView() {
        return null;
    }

    @Override
    public WubaDraweeView getVoicePlayView() {
        return null;
    }

    @Override
    public TextView getContentView() {
        return null;
    }

    /**
     * Static, so the listener holds only the controller and gets the user id from the clicked view
     * instead of from the holder.
     */
    public static class DefaultHeadImgOnClickListener implements View.OnClickListener {
        private IIMChatListAdapterCtrl mChatController;
        public DefaultHeadImgOnClickListener(IIMChatListAdapterCtrl controller) {
            mChatController = controller;
        }

        @Override
        public void onClick(View view) {
            // The tag is the sender's user id set in setHead; a null tag means there is no sender
            // to open.
            String uid = (String)view.getTag();
            if (TextUtils.isEmpty(uid)){
                return;
            }
            // Refreshes header and nickname data before opening that user's personal center;
            // without a controller the click does nothing.
            if(null != mChatController){
                mChatController.updateIMChatUserHeaderAndNickname();
                mChatController.jumpPersonlCenter(view.getContext(),uid);
            }
        }
    }
}
