/*
 * Connects the chat screen's bottom input bar, a SendMsgLayout, to the rest of the chat. Bus
 * events flow in through onObservable and are applied to the layout. Clicks from the layout, the
 * keyboard adapter and the emoji grid flow back out to IMBottomFunctionManager, to login, to page
 * jumps or to a posted IMTelEvent. The constructor wires the layout and its helpers once;
 * onDestroy unregisters the login receiver and disposes the one bus subscription this class holds
 * itself. mSendCondition is shared between the voice and video click handlers and the phone-bind
 * receiver, which reads it and then resets it to 0.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.HideSendLayoutItemEvent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomConientVisibleEvent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomQuickAddEvent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomQuickListShowEvent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomQuickListUpdataEvent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomQuickReplyCloseEvent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomSendMsgEvent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.keyboards.IMKeyboardsAdapter;
import com.dortefen.imsg.chatbase.component.bottomcomponent.keyboards.OnIMKeyboardClickListener;
import com.dortefen.imsg.chatbase.component.bottomcomponent.keyboards.OnIMKeyboardFun;
import com.dortefen.imsg.chatbase.component.bottomcomponent.manager.IMBottomFunctionManager;
import com.dortefen.imsg.chatbase.component.listcomponent.IMChatListActionUpEvent;
import com.dortefen.imsg.chatbase.component.telcomponent.IMTelEvent;
import com.dortefen.imsg.chatbase.helper.IMBeforehandViewHelper;
import com.dortefen.imsg.chatbase.picture.IMPicSendManager;
import com.dortefen.imsg.chatbase.view.OnEmojiWBLayoutItemClick;
import com.dortefen.imsg.chatbase.view.SendMsgLayout;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.kickoff.KickOffManager;
import com.dortefen.imsg.kpswitch.util.KeyboardUtil;
import com.dortefen.imsg.msgprotocol.IMSecondaryInfoBean;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import rx.Subscription;

/**
 * Implements four callback interfaces so that this one object can be handed to SendMsgLayout, to
 * IMKeyboardsAdapter and to the emoji grid as their listener, keeping every bottom-bar action
 * routed through the same component.
 */
public class IMBottomSendMsgComponent extends IMUIComponent implements SendMsgLayout.OnStartLoginListener, OnIMKeyboardClickListener, OnEmojiWBLayoutItemClick, OnIMKeyboardFun {
    private static final String TAG = "IMBottomSendMsgComponent";

    /**
     * Passed to the bind receiver's constructor, while IM_CHAT_LOGIN is the code handed to
     * LoginPreferenceUtils.login in onStartLogin.
     */
    public final static int REQUEST_CODE_IM_LOGIN = 100;
    public final static int IM_CHAT_LOGIN = 101;

    /**
     * The component's own view, cast once in initBottomSend; nearly every UI change in this class
     * is forwarded to it.
     */
    private SendMsgLayout mSendMsgLayout;

    /**
     * Stays null when the context is not an Activity, in which case popMsgUpOfSendMsgLayout and
     * stopScroll do nothing.
     */
    private ListView mChatListView;

    private IMBottomFunctionManager mBottomFunctionManager;

    // 记录IM点击通话类型
    private int mSendCondition;

    /**
     * Built once by initLoginReceiver and unregistered both by itself after a bind result and
     * again in onDestroy.
     */
    private LoginPreferenceUtils.Receiver mReceiver;
    private IMBeforehandViewHelper mBeforehandViewHelper;

    /**
     * Subscribed straight on the RxDataManager bus rather than through observable(), so this class
     * must dispose it itself in onDestroy.
     */
    private Subscription mAddQuickSubscription;

    /**
     * When true, IMSecondaryInfoBean events are ignored and no items are added to the layout; set
     * through cancelDefaultKeyboard.
     */
    private boolean mIsCancelDefaultKeyboard;

    public IMBottomSendMsgComponent(IMChatContext chatContext) {
        super(chatContext);
        // Runs in the constructor so the layout, manager and helper exist before onObservable or
        // any public method touches them.
        initBottomSend();
    }

    private void initBottomSend() {
        // findViewById is only reachable through an Activity; with any other context the list view
        // stays null.
        if (getContext() instanceof Activity) {
            //初始化列表滑动控件
            mChatListView = (ListView) ((Activity) getContext()).findViewById(R.id.im_chat_base_msg_list);
        }
        // The cast assumes the component view is a SendMsgLayout; any other view type throws
        // ClassCastException here.
        mSendMsgLayout = (SendMsgLayout) getView();

        mSendMsgLayout.setOnStartLoginListener(this);
        // The manager and the helper both receive this component, so they share its context and
        // layout rather than keeping their own.
        mBottomFunctionManager = new IMBottomFunctionManager(this);
        mBeforehandViewHelper = new IMBeforehandViewHelper(this);
        mSendMsgLayout.setChatComponent(this);
        mSendMsgLayout.setIMBeforehandViewHelper(mBeforehandViewHelper);
        initLoginReceiver();
    }

    private void initLoginReceiver() {
        // Keeps a single receiver instance even if this method is called again.
        if (mReceiver == null) {
            mReceiver = new LoginPreferenceUtils.Receiver(REQUEST_CODE_IM_LOGIN) {
                @Override
                public void onPhoneBindFinishReceived(boolean result, Intent intent) {
                    super.onPhoneBindFinishReceived(result, intent);
                    try {
                        // A successful bind is logged only when mSendCondition is 3, the value set
                        // by onVoiceClick and onVideoClick. A failed bind is logged whatever the
                        // condition.
                        if (result) {
                            if (mSendCondition == 3) {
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
            };
        }
    }

    @Override
    public void onStartLogin() {
        // A client that was kicked off is sent to the kick-off handling and is not sent to login.
        if (IMClientManager.getInstance().hasClientKickOff()) {
            ActionLogUtils.writeActionLogNC(getContext(), "im", "detailKickoffRecord");
            KickOffManager.dealKickOff();
        } else {
            LoginPreferenceUtils.login(IM_CHAT_LOGIN);
        }
    }

    @Override
    public int onViewId() {
        return R.id.im_chat_base_bottom_layout;
    }

    @Override
    public void onObservable() {
        super.onObservable();
        observable(IMSecondaryInfoBean.class, new RxWubaSubsriber<IMSecondaryInfoBean>() {
            @Override
            public void onNext(IMSecondaryInfoBean imSecondaryInfoBean) {
                // Items that were already added stay in place; the flag only blocks later events.
                if (!mIsCancelDefaultKeyboard) {
                    mSendMsgLayout.addItems(imSecondaryInfoBean);
                }
            }
        });
        observable(IMChatListActionUpEvent.class, new RxWubaSubsriber<IMChatListActionUpEvent>() {
            @Override
            public void onNext(IMChatListActionUpEvent event) {
                mSendMsgLayout.hideEmojiLayout();
            }
        });
        observable(IMBottomConientVisibleEvent.class, new RxWubaSubsriber<IMBottomConientVisibleEvent>() {
            @Override
            public void onNext(IMBottomConientVisibleEvent event) {
                // GONE, unlike INVISIBLE, also frees the space the convenient-reply row takes in
                // the layout.
                mSendMsgLayout.getmConvenientReplyParentLayout().setVisibility(event.isVisible ? View.VISIBLE : View.GONE);
            }
        });
        observable(IMBottomSendMsgEvent.class, new RxWubaSubsriber<IMBottomSendMsgEvent>() {
            @Override
            public void onNext(IMBottomSendMsgEvent event) {
                // append adds the text to what is already typed, otherwise the input is replaced.
                // showInputPanel then switches the bar into text-input mode.
                if (event.append) {
                    mSendMsgLayout.appendText2EditText(event.msg);
                } else {
                    mSendMsgLayout.setEditTextMsg(event.msg);
                }
                if (event.showInputPanel) {
                    mSendMsgLayout.switchSendText();
                }
            }
        });
        observable(IMBottomQuickListShowEvent.class, new RxWubaSubsriber<IMBottomQuickListShowEvent>() {
            @Override
            public void onNext(IMBottomQuickListShowEvent event) {
                // Only a true event acts; an event with isVisible false does not hide the quick
                // list.
                if (event.isVisible) {
                    mSendMsgLayout.showQuickList();
                }
            }
        });
        observable(IMBottomQuickReplyCloseEvent.class, new RxWubaSubsriber<IMBottomQuickReplyCloseEvent>() {
            @Override
            public void onNext(IMBottomQuickReplyCloseEvent event) {
                // Because of the guard, setQuickReplyClose is only ever called here with true.
                if (event.isClose) {
                    mSendMsgLayout.setQuickReplyClose(event.isClose);
                }
            }
        });
        observable(IMBottomQuickListUpdataEvent.class, new RxWubaSubsriber<IMBottomQuickListUpdataEvent>() {
            @Override
            public void onNext(IMBottomQuickListUpdataEvent event) {
                // Null lists are dropped so the layout is never asked to render null.
                if (event.quickMsgs != null) {
                    mSendMsgLayout.upDateQuickMsgView(event.quickMsgs);
                }
            }
        });
        observable(IMBottomQuickAddEvent.class, new RxWubaSubsriber<IMBottomQuickAddEvent>() {
            @Override
            public void onNext(IMBottomQuickAddEvent event) {
                if (event.quickMsg != null) {
                    mSendMsgLayout.addQuick(event.quickMsg);
                }
            }
        });

        observable(HideSendLayoutItemEvent.class, new RxWubaSubsriber<HideSendLayoutItemEvent>() {
            @Override
            public void onNext(HideSendLayoutItemEvent hideSendLayoutItemEvent) {
                // TextUtils.equals handles a null tag, and tags other than the three listed are
                // ignored.
                if (TextUtils.equals(hideSendLayoutItemEvent.mTag, "voice_button")) {
                    mSendMsgLayout.hideVoiceButton();
                } else if (TextUtils.equals(hideSendLayoutItemEvent.mTag, "emoji_button")) {
                    mSendMsgLayout.hideEmojiButton();
                } else if (TextUtils.equals(hideSendLayoutItemEvent.mTag, "more_button")) {
                    mSendMsgLayout.hideMoreButton();
                }
            }
        });


        // Held in a field, apart from the observable() subscriptions, so that onDestroy can
        // unsubscribe it.
        mAddQuickSubscription = RxDataManager.getBus().observeEvents(IMBottomQuickAddEvent.class).subscribe(new RxWubaSubsriber<IMBottomQuickAddEvent>() {
            @Override
            public void onNext(IMBottomQuickAddEvent event) {
                mSendMsgLayout.addQuick(event.quickMsg);
            }
        });
    }

    //------------------------------ ActivityResult

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request codes 2457 and 4097 are forwarded to the picture sender; all
        // other codes stop after the superclass call.
        if ((requestCode == 2457 || requestCode == 4097)) {
            // If the layout or its more-panel is missing, the result is logged and dropped instead
            // of throwing a NullPointerException.
            if (mSendMsgLayout == null) {
                LOGGER.d("im_new_wuba", "onActivityResultmSendMsgLayout == null ? " + (mSendMsgLayout == null));
                return;
            }
            if (mSendMsgLayout.mSendMoreLayout == null) {
                LOGGER.d("im_new_wuba", "onActivityResultmSendMsgLayout.mSendMoreLayout == null ? " + (mSendMsgLayout.mSendMoreLayout == null));
                return;
            }
            IMPicSendManager picSendManager = mSendMsgLayout.mSendMoreLayout.getPicSendManager();
            if (picSendManager != null) {
                picSendManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onKeyboardClick(String actionType, String actionTarget) {
        if (!TextUtils.isEmpty(actionTarget)) {
            PageTransferManager.jump(getContext(), Uri.parse(actionTarget));
            return true;
        }

        if (TextUtils.isEmpty(actionType)) {
            return true;
        }

        // Maps the action codes to handlers: 1001 common phrases, 1002 resume, 1003 voice, 1004
        // phone, 1005 location, 1006 video. Unknown codes do nothing.
        if ("1002".equals(actionType)) {
            onSendResumeClick();
        } else if ("1003".equals(actionType)) {
            onVoiceClick();
        } else if ("1004".equals(actionType)) {
            onPhoneClick();
        } else if ("1005".equals(actionType)) {
            onSendLocationClick();
        } else if ("1006".equals(actionType)) {
            onVideoClick();
        } else if ("1001".equals(actionType)) {
            onCommonPhraseClick();
        }
        return true;
    }

    @Override
    public void onVideoClick() {
        mBottomFunctionManager.videoChat();
        // Set after the call starts, so the bind receiver can tell that a video or voice click
        // came first.
        mSendCondition = 3;
    }

    @Override
    public View newConvientItemView(String id) {
        // Returns null when the layout is absent, so callers must handle a missing view.
        if (mSendMsgLayout != null) {
            return mSendMsgLayout.newConvientItemView(id);
        }
        return null;
    }

    @Override
    public void notifyKeyboardDataSetInvalidated() {
        if (mSendMsgLayout != null) {
            mSendMsgLayout.notifyKeyboardDataSetInvalidated();
        }
    }

    @Override
    public void onVoiceClick() {
        mBottomFunctionManager.voiceChat();
        mSendCondition = 3;
    }

    @Override
    public void onSendLocationClick() {
        mBottomFunctionManager.sendLocation();
    }

    @Override
    public void onSendResumeClick() {
        ActionLogUtils.writeActionLog(getContext(), "keysend", "sendresume", "");
        mBottomFunctionManager.sendResume();
    }

    @Override
    public void onPhoneClick() {
        // Logs the session's category id, or "0" when there is no session.
        ActionLogUtils.writeActionLog(getContext(), "keysend", "calllog", getIMChatContext().getIMSession() != null ? getIMChatContext().getIMSession().mCateId : "0");
        callPhoneDialog();
    }

    private void callPhoneDialog() {
        IMTelEvent imTelEvent = new IMTelEvent();
        // The call is not placed here; an IMTelEvent of type 2 is posted and handled by whichever
        // component subscribes to it.
        imTelEvent.type = 2;
        postEvent(imTelEvent);
    }

    /**
     * 常用语按钮点击
     */
    public void onCommonPhraseClick() {
        // Same effect as tapping the quick-list icon in the layout.
        mSendMsgLayout.onQuickListIconClick();
    }

    /**
     * 调整list的transcriptMode属性
     */
    public void popMsgUpOfSendMsgLayout(int mode) {
        if (mChatListView != null) {
            // mode is passed straight to ListView.setTranscriptMode, so it must be one of the
            // ListView TRANSCRIPT_MODE constants.
            mChatListView.setTranscriptMode(mode);
        }
    }

    public void stopScroll() {
        if (mChatListView != null) {
            // A zero-distance smooth scroll replaces any fling in progress, which stops the list
            // where it is.
            mChatListView.smoothScrollBy(0, 0);
        }
    }

    //------------------------------ public getter

    public SendMsgLayout getSendMsgLayout() {
        return mSendMsgLayout;
    }

    /**
     * 业务方定制的 IM 输入框悬浮层
     */
    public void addInputFloatView(View view) {
        if (mSendMsgLayout != null) {
            mSendMsgLayout.addView2BizCustomLayout(view);
        }
    }

    /**
     * 去除业务方定制的 IM 输入框悬浮层
     */
    public void removeInputFloatView() {
        if (mSendMsgLayout != null) {
            mSendMsgLayout.removeBizCustomView();
        }
    }

    /**
     * 添加快捷语回复会话置顶布局
     */
    public void addQuickMsgStickLayout(View view) {
        if (mSendMsgLayout != null) {
            mSendMsgLayout.addQuickMsgStickyLayout(view);
        }
    }

    public void onClickInputQuick(View view) {
        if (mSendMsgLayout != null) {
            // The dialog uses the tapped view's context rather than the component's.
            mSendMsgLayout.showInputQuickDailog(view.getContext());
        }
    }

    /**
     * 改变快捷回复右下角的红点显示
     */
    public void changeQuickReplayRedVisibility(boolean isVisible) {
        if (mSendMsgLayout != null) {
            mSendMsgLayout.changeQuickReplayRed(isVisible);
        }
    }

    /**
     * 设置快捷回复显示监听器
     */
    public void setOnQuickMsgShowListener(SendMsgLayout.QuickMsgShowListener onQuickMsgShowListener) {
        if (mSendMsgLayout != null) {
            mSendMsgLayout.setQuickMsgShowListener(onQuickMsgShowListener);
        }
    }

    /**
     * 清理输入框内容
     */
    public void clearEditTextContent() {
        if (mSendMsgLayout != null) {
            mSendMsgLayout.clearEditTextContent();
        }
    }

    /**
     * 设置编辑框监听器
     * 非必须
     */
    public void setInputEditListener(SendMsgLayout.InputEditListener listener) {
        if (mSendMsgLayout != null) {
            mSendMsgLayout.setInputEditListener(listener);
        }
    }

    //------------------------------ Life Cycle

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSendMsgLayout != null) {
            // Lets the layout refresh its own state each time the screen comes back.
            mSendMsgLayout.notifyOnResume();
        }
    }

    @Override
    public void notifyConfigurationChanged(Configuration newConfig) {
        if (mSendMsgLayout != null) {
            // Rotation and other configuration changes are passed on only while the layout exists.
            mSendMsgLayout.notifyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters even if the receiver already unregistered itself after a bind result.
        LoginPreferenceUtils.unregisterReceiver(mReceiver);
        // Checks isUnsubscribed first so a subscription that was already disposed is not
        // unsubscribed twice.
        if (mAddQuickSubscription != null && !mAddQuickSubscription.isUnsubscribed()) {
            mAddQuickSubscription.unsubscribe();
        }
    }

    public boolean isAllowBackPress() {
        // Unlike the other forwarders this one has no null check; it relies on the constructor
        // having set the layout.
        return mSendMsgLayout.onBackPress();
    }

    @Override
    public void onItemClick(String imgPath) {
        // An image picked in the emoji grid is sent at once as an image message through the shared
        // message operator.
        getMsgOperator().sendImageMsg(imgPath, true);
    }

    public void setIMKeyboardAdapter(IMKeyboardsAdapter adapter) {
        // The adapter gets this component as its IMKeyboardFun so its actions call back into the
        // click handlers here. A null adapter or a missing layout leaves the current adapter in
        // place.
        if (mSendMsgLayout != null && adapter != null) {
            adapter.setIMKeyboardFun(this);
            mSendMsgLayout.setIMKeyboardAdapter(adapter);
        }
    }

    /**
     * 是否取消键盘的初始化逻辑
     */
    public void cancelDefaultKeyboard(boolean isCancel) {
        // Must be set before IMSecondaryInfoBean events arrive to stop their items from being
        // added.
        this.mIsCancelDefaultKeyboard = isCancel;
    }

    public void addKeyboardShowingListener(KeyboardUtil.OnKeyboardShowingListener listener) {
        if (mSendMsgLayout != null) {
            mSendMsgLayout.addKeyboardShowingListener(listener);
        }
    }

    public void removeKeyboardShowingListener(KeyboardUtil.OnKeyboardShowingListener listener) {
        if (mSendMsgLayout != null) {
            mSendMsgLayout.removeKeyboardShowingListener(listener);
        }
    }

    public void hideFastArea() {
        if (getView() != null) {
            // The fast area is looked up each time and hidden only if the view contains it;
            // otherwise nothing happens.
            View hs = getView().findViewById(R.id.hs_fast_area);
            if (hs != null) {
                hs.setVisibility(View.GONE);
            }
        }
    }
}
