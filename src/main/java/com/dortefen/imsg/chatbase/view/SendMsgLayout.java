/*
 * Bottom input bar of a chat screen: a LinearLayout that, once inflated, wires a text box, a send
 * button, a voice/record toggle and three sub-panels (more items, quick replies, emoji) inside one
 * panel root. Panel and soft keyboard switching is delegated to KPSwitchConflictUtil and
 * KeyboardUtil, whose callbacks come back through handleSwitch and the keyboard-showing listener
 * to set focus, visibility, logging and posted UI events. Typed text flows through this view's own
 * TextWatcher callbacks, which swap the send and more buttons, post link-word events and forward
 * to an optional InputEditListener; sending is handed to the chat component's message operator.
 * The inner QuickMsgAdapter holds the quick-reply list, saves it under the current user id on
 * every add or delete, and custom entries are capped at 15. setChatComponent should be called
 * right after inflation, because many paths (event posting, logging, switchSendMore,
 * getActionParams) use mUIComponent directly.
 */
package com.dortefen.imsg.chatbase.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PermissionUtils;
import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.im.R;
import com.dortefen.im.views.views.RecordButton;
import com.dortefen.imsg.chat.IMQuickReplayHelper;
import com.dortefen.imsg.chat.adapter.WubaDialogStyleSingleTextAdapter;
import com.dortefen.imsg.chat.emoji.FaceConversionUtil;
import com.dortefen.imsg.chat.quickreply.IMQuickReplyBean;
import com.dortefen.imsg.chatbase.component.IMListenerManager;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.IMBottomSendMsgComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomLinkwordChangedEvent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.keyboards.ConvenientReplyLayout;
import com.dortefen.imsg.chatbase.component.bottomcomponent.keyboards.IMKeyboardsAdapter;
import com.dortefen.imsg.chatbase.component.bottomcomponent.keyboards.OnIMKeyboardClickListener;
import com.dortefen.imsg.chatbase.component.listcomponent.events.IMChatBottomViewClickEvent;
import com.dortefen.imsg.chatbase.component.listcomponent.events.IMListScrollToBottomEvent;
import com.dortefen.imsg.chatbase.helper.IMBeforehandViewHelper;
import com.dortefen.imsg.chatbase.quickreply.AddQuickActivity;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.core.Constant;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.kpswitch.util.KPSwitchConflictUtil;
import com.dortefen.imsg.kpswitch.util.KeyboardUtil;
import com.dortefen.imsg.kpswitch.util.PanelStatus;
import com.dortefen.imsg.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.dortefen.imsg.msgprotocol.IMSecondaryInfoBean;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.views.WubaDialog;
import com.dortefen.walle.Request;
import com.dortefen.walle.Walle;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * The same instance serves as click listener for the edit text, voice and send buttons and as
 * TextWatcher on the edit text, so onClick and the three text callbacks are shared entry points.
 */
public class SendMsgLayout extends LinearLayout implements View.OnClickListener, TextWatcher {

    private static final String TAG = "SendMsgLayout";
    private FrameLayout mSendMsgTextLayout;
    public SendMoreLayout mSendMoreLayout;
    private EditText sendMessageEditText;
    private ImageView sendTextButton;
    private ImageView mSendVoice;
    private ImageView mSendMoreButton, mSendMoreRed;
    private FrameLayout mAddQuickMsgLayout;
    private RecordButton mRecordButton;
    private ImageView mSendEmojiButton;
    private FaceLayout mEmojiLayout;
    private InputEditListener mInputEditListener;
    /**
     * Set once by hideMoreButton(); afterTextChanged and the voice-permission grant check it so
     * the more button is never shown again after that.
     */
    private boolean hideMoreButton;
    private ConvenientReplyLayout mConvenientReplyLayout;
    private KPSwitchPanelLinearLayout mPanelRoot;
    /**
     * Last status handled by handleSwitch, kept so resetKeyboardPanel can replay the same panel
     * switch after its delayed keyboard hide.
     */
    private PanelStatus mPanelStatus;
    /**
     * Set by showQuickList so the programmatic click on the common phrase view is not reported as
     * a user quick_replay event; checkViewToPostEvent clears it on its next pass for that view.
     */
    private boolean ignoreClick;
    private FrameLayout bizCustomLayout;
    private ListView mQuickMsgListView;
    private View mQuickMsgLayout;
    protected QuickMsgAdapter mQuickMsgAdapter;

    private IMUIComponent mUIComponent;

    private Dialog addQuickFailDialog;
    private IMBeforehandViewHelper imBeforehandViewHelper;
    /**
     * Accumulates across checks; it only returns to 0 after reaching 2 and triggering a panel
     * reset.
     */
    private int checkSwitchPanelCount = 0;// 面板高度为0的检测次数
    /**
     * Guards handleSwitch and the long-click dialog so nothing is shown or dismissed while the
     * view is off the window.
     */
    private boolean mIsDetached;
    /**
     * When non-null, dispatchTouchEvent may swallow a touch-down and call this listener instead.
     */
    private OnStartLoginListener mOnStartLogin;
    private QuickMsgShowListener mQuickMsgShowListener;
    private IMListenerManager mListenerManager;
    /**
     * Kept from KeyboardUtil.attach so onDetachedFromWindow can detach it and
     * notifyConfigurationChanged can reset its height.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    public SendMsgLayout(Context context) {
        super(context);
    }

    public SendMsgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendMsgLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnStartLoginListener {
        void onStartLogin();
    }

    /**
     * Looks up every child by id, so the inflated layout must contain all of them; then registers
     * listeners, adds the sticky quick-reply row, sets text mode and attaches the keyboard/panel
     * machinery.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mConvenientReplyLayout = findViewById(R.id.convenientReplyView);
        sendMessageEditText = findViewById(R.id.send_msg_edittext);
        mPanelRoot = findViewById(R.id.panel_root);
        // Starts without focus so the box does not grab the keyboard on first display.
        sendMessageEditText.clearFocus();
        sendTextButton = findViewById(R.id.send_text);
        mSendVoice = (ImageView) findViewById(R.id.send_voice_button);
        mSendMoreButton = (ImageView) findViewById(R.id.send_more_button);
        mSendMoreRed = findViewById(R.id.send_more_new_hint);
        mRecordButton = (RecordButton) findViewById(R.id.record_voice);
        mSendMoreLayout = findViewById(R.id.send_more_layout);
        mEmojiLayout = findViewById(R.id.FaceRelativeLayout);
        mSendMsgTextLayout = findViewById(R.id.send_msg_text_layout);
        mQuickMsgListView = findViewById(R.id.quick_msg);
        mAddQuickMsgLayout = findViewById(R.id.add_quick_msg_layout);
        mQuickMsgLayout = findViewById(R.id.send_quick_msg_layout);
        // Hands the edit text to the emoji panel before any emoji interaction can occur.
        mEmojiLayout.setMessageEditView(sendMessageEditText);
        mSendEmojiButton = (ImageView) findViewById(R.id.send_emoji_button);
        bizCustomLayout = findViewById(R.id.ff_biz_custom_layout);

        // appendText2EditText removes and re-adds this same watcher, so the watcher must be this
        // instance.
        sendMessageEditText.addTextChangedListener(this);

        // Emoji and more buttons are not given this listener; their taps reach onClick only
        // through handleSwitch, which replays the trigger view.
        sendMessageEditText.setOnClickListener(this);
        sendMessageEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (null != mInputEditListener) {
                    mInputEditListener.onFocusChange(v, hasFocus);
                }
                if (hasFocus) {
                    sendActionLog("im", "box");
                }
            }

        });
        // Voice and send taps are routed to onClick, which dispatches on view identity.
        mSendVoice.setOnClickListener(this);
        sendTextButton.setOnClickListener(this);

        //添加默认快捷语占位条
        addDefaultQuickMsgView();

        // Created after the sticky row is added; the list starts empty until upDateQuickMsgView or
        // addQuick fills it.
        mQuickMsgAdapter = new QuickMsgAdapter();
        mQuickMsgListView.setAdapter(mQuickMsgAdapter);
        mQuickMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItem indexes the backing list directly, so the position must be inside the
                // current list.
                IMQuickReplyBean item = (IMQuickReplyBean) mQuickMsgAdapter.getItem(i);

                if (item == null) {
                    return;
                }

                try {
                    String scene, cateid;
                    // Logging needs mUIComponent and its session; any failure here, including a
                    // missing component or an encoding error, is only logged and the item is still
                    // inserted below.
                    scene = TextUtils.isEmpty(mUIComponent.getIMSession().mScene) ? "listing" : mUIComponent.getIMSession().mScene;
                    cateid = TextUtils.isEmpty(mUIComponent.getIMSession().mRootCateId) ? "0" : mUIComponent.getIMSession().mRootCateId;
                    // Custom entries log "add", built-in ones log "set"; the content is
                    // URL-encoded as UTF-8 before logging.
                    String userAction = item.isCustom() ? "add" : "set";
                    ActionLogUtils.writeActionLogNC(getContext(), "im", "choice", scene, cateid, URLEncoder.encode(item.getContent(), "UTF-8"), userAction);
                } catch (Exception e) {
                    IMLogs.logE("SendMsgLayout:onItemClick", e);
                }

                // Switches to text mode and shows the keyboard first, so the chosen text lands in
                // a visible, focused box.
                switchSendText(true);
                sendMessageEditText.setText(item.getContent());
                // Puts the caret after the inserted text, e.g. content "ok" places it at index 2.
                sendMessageEditText.setSelection(item.getContent().length());

            }
        });

        // Always returns true to consume the long press, including when the item is missing or
        // built-in.
        mQuickMsgListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                IMQuickReplyBean itemData = (IMQuickReplyBean) mQuickMsgAdapter.getItem(position);
                if (itemData == null) {
                    return true;
                }
                // Only custom entries can be deleted; the position is passed so the adapter can
                // verify it later.
                if (itemData.isCustom()) {
                    showIMMessageItemLongClick(itemData.getContent(), position, view.getContext());
                }
                return true;
            }
        });

        // Starts in text mode without raising the keyboard.
        switchSendText(false);// 键盘

        //键盘控制事件
        KPSwitchConflictUtil.attach(mPanelRoot, sendMessageEditText, new KPSwitchConflictUtil.SwitchClickListener() {
            // Each trigger tap is resolved into a PanelStatus and lands here; three sub-panels are
            // registered: the more layout via the more button, the quick-message layout via the
            // common phrase view, and the emoji layout via the emoji button.
            @Override
            public void onClickSwitch(PanelStatus desController) {
                handleSwitch(desController);
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(mSendMoreLayout, mSendMoreButton, false),
                new KPSwitchConflictUtil.SubPanelAndTrigger(mQuickMsgLayout, mConvenientReplyLayout.getCommonParaseView(), false),
                new KPSwitchConflictUtil.SubPanelAndTrigger(mEmojiLayout, mSendEmojiButton, false));

        // The cast requires this view to be inflated with an Activity context, otherwise it throws
        // ClassCastException here.
        mGlobalLayoutListener = KeyboardUtil.attach((Activity) getContext(), mPanelRoot,
                new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        // When the keyboard appears the panel root is hidden so the two never
                        // share the screen, an input_edit_text event is posted and the list jumps
                        // to the bottom without animation.
                        if (isShowing) {
                            if (mPanelRoot != null) {
                                mPanelRoot.setVisibility(View.GONE);
                            }
                            checkViewToPostEvent(sendMessageEditText);
                            IMListScrollToBottomEvent listScrollToBottomEvent = new IMListScrollToBottomEvent();
                            listScrollToBottomEvent.setSmooth(false);
                            mUIComponent.postEvent(listScrollToBottomEvent);
                        }

                        // Both show and hide are forwarded to listeners added through
                        // addKeyboardShowingListener.
                        if (mListenerManager != null) {
                            mListenerManager.handleKeyboardShowingListener(isShowing);
                        }
                        LOGGER.d("im_wuba", "keyboard is showing " + isShowing);
                    }
                });
    }

    /**
     * Holds a single listener; setting a new one replaces the old.
     */
    public void setInputEditListener(InputEditListener inputEditListener) {
        this.mInputEditListener = inputEditListener;
    }

    /**
     * before/onTextChanged are optional no-ops, while focus changes and afterTextChanged must be
     * handled by subclasses.
     */
    public abstract static class InputEditListener {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public abstract void onFocusChange(View v, boolean hasFocus);

        public abstract void afterTextChanged(Editable s);
    }

    /**
     * The manager is created lazily, so keyboard notifications are forwarded only after a first
     * listener is added.
     */
    public void addKeyboardShowingListener(KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener) {
        if (mListenerManager == null) {
            mListenerManager = new IMListenerManager();
        }
        mListenerManager.addKeyboardShowingListener(keyboardShowingListener);
    }

    public void removeKeyboardShowingListener(KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener) {
        if (mListenerManager != null) {
            mListenerManager.removeKeyboardShowingListener(keyboardShowingListener);
        }
    }

    /**
     * Backs the quick-reply ListView; addQuick and deleteQuick persist the list under the current
     * user id, update only replaces what is displayed.
     */
    protected class QuickMsgAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * The reference is volatile but the list itself is mutated in place by update, addQuick
         * and deleteQuick.
         */
        public volatile ArrayList<IMQuickReplyBean> quickMsgContents = new ArrayList<>();

        @Override
        public int getCount() {
            if (quickMsgContents != null) {
                return quickMsgContents.size();
            }
            return 0;
        }

        /**
         * Clears then refills from the given list and refreshes the view; nothing is saved here.
         */
        public void update(List<IMQuickReplyBean> lstMsg) {
            quickMsgContents.clear();
            quickMsgContents.addAll(lstMsg);
            notifyDataSetChanged();
        }

        /**
         * Rejects out-of-range positions and positions whose content no longer matches, e.g. a
         * long press on "hi" at 2 followed by an insert at 0 moves "hi" to 3, so the stored
         * position 2 deletes nothing.
         */
        public void deleteQuick(String content, int position) {
            int len = this.getCount();
            if (position < 0 || position >= len) {
                return;
            }
            // TextUtils.equals also treats two null contents as a match.
            if (!TextUtils.equals(content, quickMsgContents.get(position).getContent())) {
                return;
            }
            quickMsgContents.remove(position);
            notifyDataSetChanged();
            IMQuickReplayHelper.saveIMQuickReplyWithUserId(IMClient.getIMUserHandle().getCurUid(), quickMsgContents);
        }

        /**
         * Counts only custom entries, e.g. 3 built-in plus 15 custom gives 15, which hits the
         * limit in addQuick and showInputQuickDailog.
         */
        public int getAddQuicksSize() {
            int size = quickMsgContents.size();
            int sum = 0;
            for (int i = 0; i < size; i++) {
                if (quickMsgContents.get(i).isCustom()) {
                    sum++;
                }
            }
            return sum;
        }


        /**
         * New custom entries are inserted at index 0 so the newest appears first, and the list is
         * saved immediately.
         */
        public void addQuick(String content) {
            IMQuickReplyBean imQuickReplyBean = new IMQuickReplyBean();
            imQuickReplyBean.setContent(content);
            imQuickReplyBean.setCustom(true);
            imQuickReplyBean.setAddButton(false);
            imQuickReplyBean.isShowAll = true;// 为了不显示展开箭头
            // Inserting at the head shifts every later position by one, which is why deleteQuick
            // re-checks content against the position.
            quickMsgContents.add(0, imQuickReplyBean);
            notifyDataSetChanged();
            IMQuickReplayHelper.saveIMQuickReplyWithUserId(IMClient.getIMUserHandle().getCurUid(), quickMsgContents);

        }

        @Override
        public Object getItem(int i) {
            // An out-of-range index throws from ArrayList.get rather than returning null.
            return quickMsgContents == null ? null : quickMsgContents.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses rows through a ViewHold tag; every field of a recycled row is reset so state from
         * a previous item does not leak.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            if (view == null) {
                view = View.inflate(getContext(), R.layout.gmacs_item_quick_msg, null);
                ViewHold holder = new ViewHold();
                holder.quickMsgTV = view.findViewById(R.id.quick_content_tv);
                holder.tvShowAll = view.findViewById(R.id.tv_show_all);
                view.setTag(holder);
            }

            final ViewHold holder = (ViewHold) view.getTag();

            //默认隐藏展开箭头
            holder.tvShowAll.setVisibility(View.GONE);

            // Binding the item lets the expand arrow's onClick mark this exact entry as fully
            // shown.
            holder.itemData = quickMsgContents.get(position);
            holder.quickMsgTV.setTextColor(Color.parseColor("#333333"));
            holder.quickMsgTV.setCompoundDrawables(null, null, null, null);
            // Reset to one line because a recycled row may still have the expanded eight-line
            // limit.
            holder.quickMsgTV.setMaxLines(1);

            String content = quickMsgContents.get(position).getContent();
            SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(content, 20);
            holder.quickMsgTV.setText(spannableString);
            //文字超过一行显示更多，点击展开
            if (quickMsgContents.get(position).isShowAll) {
                holder.quickMsgTV.setMaxLines(8);
            } else {
                // Posted so the check runs after the TextView is laid out; before that getLayout
                // can be null, which the catch absorbs.
                holder.quickMsgTV.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Layout layout = holder.quickMsgTV.getLayout();
                            int ellipsisCount = layout.getEllipsisCount(layout.getLineCount() - 1);
                            if (ellipsisCount > 0) {
                                holder.tvShowAll.setVisibility(View.VISIBLE);
                                holder.tvShowAll.setTag(holder);
                                holder.tvShowAll.setOnClickListener(QuickMsgAdapter.this);
                            } else {
                                holder.tvShowAll.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            LOGGER.e(e);
                        }
                    }
                });
            }
            return view;
        }

        /**
         * Handles only the expand arrow; the holder is read from the arrow's tag set in getView.
         */
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_show_all) {
                ViewHold holder = (ViewHold) view.getTag();
                // Setting isShowAll makes later getView calls for this entry use eight lines
                // without re-measuring.
                holder.itemData.isShowAll = true;
                holder.quickMsgTV.setMaxLines(8);
                view.setVisibility(View.GONE);
            }
        }

        private class ViewHold {
            TextView quickMsgTV;
            TextView tvShowAll;
            IMQuickReplyBean itemData;
        }

    }

    /**
     * On touch-down, if a login listener is set, the user is not logged in and the routed
     * im/getAnomyFlag request reports im_can_anomy as false, the login listener runs and false is
     * returned so no child gets the gesture; the route is queried only when the earlier checks
     * pass.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 未登录且不允许匿名时，拦截按下事件并触发登录
        if (mOnStartLogin != null && ev.getAction() == MotionEvent.ACTION_DOWN
                && !IMClientManager.getInstance().isLoggedIn()
                && !Walle.route(Request.obtain().setPath("im/getAnomyFlag")).getBoolean("im_can_anomy")) {
            mOnStartLogin.onStartLogin();
            // Returning false on ACTION_DOWN also means this view receives no further events of
            // that gesture.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnStartLoginListener(OnStartLoginListener onStartLogin) {
        mOnStartLogin = onStartLogin;
    }

    /**
     * Does nothing if the reply layout or the bean is missing.
     */
    public void addItems(IMSecondaryInfoBean imSecondaryInfoBean) {
        if (mConvenientReplyLayout != null && imSecondaryInfoBean != null) {
            mConvenientReplyLayout.addItems(imSecondaryInfoBean.imKeyboardUpBeanList);
        }
    }

    public void hideVoiceButton() {
        if (mSendVoice != null) {
            mSendVoice.setVisibility(GONE);
        }
    }

    public void hideEmojiButton() {
        if (mSendEmojiButton != null) {
            mSendEmojiButton.setVisibility(GONE);
        }
    }

    /**
     * Unlike the other hide methods this assumes the button exists; the flag keeps it hidden
     * across text changes.
     */
    public void hideMoreButton() {
        mSendMoreButton.setVisibility(GONE);
        hideMoreButton = true;
    }

    public void setIMBeforehandViewHelper(IMBeforehandViewHelper imbeforehandViewHelper) {
        imBeforehandViewHelper = imbeforehandViewHelper;
    }

    /**
     * Shows the voice button and the convenient reply row, binds the component as keyboard and
     * emoji click listener when it implements those interfaces, and logs show events for whichever
     * of the emoji button and more layout are visible.
     */
    public void setChatComponent(IMUIComponent chatComponent) {
        mUIComponent = chatComponent;
        mSendVoice.setVisibility(VISIBLE);
        mConvenientReplyLayout.setVisibility(View.VISIBLE);
        if (mUIComponent instanceof OnIMKeyboardClickListener) {
            mConvenientReplyLayout.setOnIMKeyboardClickListener((OnIMKeyboardClickListener) mUIComponent);
        }
        if (mUIComponent instanceof OnEmojiWBLayoutItemClick) {
            mEmojiLayout.setOnEmojiWBLayoutItemClick((OnEmojiWBLayoutItemClick) mUIComponent);
        }

        // The logs use the component just set, so they cannot be written before this call.
        if (mSendEmojiButton != null && mSendEmojiButton.getVisibility() == VISIBLE) {
            sendActionLog("im", "motionshow");// 面板表情
        }
        if (mSendMoreLayout != null && mSendMoreLayout.getVisibility() == VISIBLE) {
            sendActionLog("im", "plusshow");//面板+号
        }
    }

    public void setIMKeyboardAdapter(IMKeyboardsAdapter adapter) {
        if (mConvenientReplyLayout != null) {
            mConvenientReplyLayout.setAdapter(adapter);
        }
    }

    /**
     * 更新快捷回复语
     */
    public void upDateQuickMsgView(List<IMQuickReplyBean> quickReplyBeans) {
        // Replaces the displayed list without saving it.
        mQuickMsgAdapter.update(quickReplyBeans);
    }


    /**
     * Also invoked by handleSwitch with the panel trigger view; the more button and the common
     * phrase view match no branch here, so for them only checkViewToPostEvent reacts.
     */
    public void onClick(View v) {

        if (v == sendMessageEditText) {
            sendActionLog("im", "box");//键盘打字气泡
            checkViewToPostEvent(v);
        } else if (v == mSendEmojiButton) { // 表情
            if (mEmojiLayout != null) {
                mEmojiLayout.notifyEmojiButtonClicked();
            }
            sendActionLog("im", "motionclick");
        } else if (v == mSendVoice) { // 录音
            // Toggles voice/text mode first, then reports the audio tap.
            switchSendVoice();
            checkViewToPostEvent(v);
        } else if (v == sendTextButton) { // 发送
            sendTextMsg();
        }
    }

    /**
     * Maps the tapped view to an event tag; views with no mapping post nothing, and posting needs
     * mUIComponent to be set.
     */
    private void checkViewToPostEvent(View v) {
        String btn = null;
        if (v == sendMessageEditText) {
            btn = "input_edit_text";
        } else if (v == mSendEmojiButton) {
            btn = "emoji";
        } else if (v == mSendVoice) {
            btn = "audio";
        } else if (v == mSendMoreButton) {
            btn = "more_view";
        } else if (v == mConvenientReplyLayout.getCommonParaseView()) {
            // 区分通过点击和代码触发的点击
            if (!ignoreClick) {
                btn = "quick_replay";
            } else {
                btn = null;
            }
            // Clearing here means only the first pass after showQuickList is silenced; later real
            // taps post quick_replay again.
            ignoreClick = false;
        }
        if (btn != null) {
            mUIComponent.postEvent(new IMChatBottomViewClickEvent(v, btn));
        }
    }

    /**
     * Any exception, including a missing component, is only logged and the text stays in the box.
     */
    private void sendTextMsg() {
        try {
            String text = sendMessageEditText.getText().toString();
            // The operator returns whether it intercepted the text; the box is cleared only when
            // it did not, so intercepted text remains editable.
            boolean intercepted = mUIComponent.getMsgOperator().sendTextMsg(text);
            if (!intercepted) {
                this.sendMessageEditText.setText("");
            }
        } catch (Exception e) {
            IMLogs.logE("SendMsgLayout：sendTextMsg", e);
        }
    }

    /**
     * Only forwards to the optional listener.
     */
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        if (null != mInputEditListener) {
            mInputEditListener.beforeTextChanged(s, start, count, after);
        }
    }

    /**
     * The whole editable is passed to FaceConversionUtil.replaceAllEmojis on every change, before
     * the listener is told.
     */
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        FaceConversionUtil.getInstace().replaceAllEmojis(
                AppEnv.mAppContext, sendMessageEditText.getText());
        if (null != mInputEditListener) {
            mInputEditListener.onTextChanged(s, start, before, count);
        }
    }

    /**
     * Swaps buttons only on transitions: typing "a" into an empty box shows send and hides more;
     * deleting back to empty hides send and shows more unless hideMoreButton was called.
     */
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s) && sendTextButton.getVisibility() == View.GONE) {
            sendTextButton.setVisibility(VISIBLE);
            mSendMoreButton.setVisibility(GONE);
        } else if (TextUtils.isEmpty(s) && sendTextButton.getVisibility() == View.VISIBLE) {
            sendTextButton.setVisibility(View.GONE);
            if (!hideMoreButton) {
                mSendMoreButton.setVisibility(VISIBLE);
            }
        }

        // Every change posts the full current text to the component, empty text included.
        if (mUIComponent != null && s != null) {
            mUIComponent.postEvent(new IMBottomLinkwordChangedEvent(s.toString()));
        }

        if (null != mInputEditListener) {
            mInputEditListener.afterTextChanged(s);
        }
    }

    public void clearEditTextContent() {
        if (sendMessageEditText != null) {
            sendMessageEditText.setText("");
        }
    }

    /**
     * 响应物理键back。返回值表明返回键是否已被处理。
     */
    public boolean onBackPress() {
        // Consumes back only while the panel root is visible, hiding panel and keyboard together;
        // otherwise the caller handles back.
        if (mPanelRoot.getVisibility() == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
            return true;
        }
        return false;
    }

    /*
     * 软键盘弹出时切换到文本输入
     */
    public void onSoftShow() {
        // Restores text mode without asking for the keyboard again since it is already up.
        switchSendText(false);
    }

    /**
     * 切换成发送文本控件
     */
    public void switchSendText() {
        // Same as switchSendText(true): text mode plus keyboard.
        switchSendText(true);
    }

    /**
     * Logs keyboardclick, restores text-mode buttons, then optionally raises the keyboard through
     * KPSwitchConflictUtil so the panel is hidden in step.
     */
    public void switchSendText(boolean isShowSoftMethod) {
        sendActionLog("im", "keyboardclick");
        switchSendTextBtn();
        // Focus is requested only when the box already holds text.
        if ((!"".equals(sendMessageEditText.getText().toString()))) {
            sendMessageEditText.requestFocus();
        }
        if (isShowSoftMethod) {
            KPSwitchConflictUtil.showKeyboard(mPanelRoot, sendMessageEditText);
        }
    }

    /**
     * 切换成语音
     */
    public void switchSendVoice() {
        // If the record button is on screen the voice toggle acts as a switch back to text mode
        // with the keyboard.
        if (mRecordButton.isShown()) {
            switchSendText();
        } else {

            sendActionLog("im", "keyboardshow");
            sendActionLog("im", "voiceclick");
            // The keyboard is hidden before the permission request, and without a chat component
            // nothing else happens.
            KeyboardUtil.hideKeyboard(sendMessageEditText);
            if (mUIComponent != null) {
                // Voice mode is entered only inside the granted callback; if the microphone
                // permission is refused the bar stays in text mode with the keyboard hidden.
                DynamicPermissionManager.Companion.from(mUIComponent.getIMChatContext().getActivity())
                        .request(Permission.MICAROPHONE.INSTANCE)
                        .showPermissionMessageRationaleView("权限申请", PermissionUtils.convertPermissionStrings2Tips(Permission.MICAROPHONE.INSTANCE.getPermissions()))
                        .showDefaultDeniedView("提示", Constant.Permission.VoiceMsgDenyTip)
                        .granted(new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean aBoolean) {
                                LOGGER.d("im_new_wuba", "onGranted");
                                // The voice button now shows the keyboard icon so the next tap
                                // returns to text, and the text box and send button are hidden in
                                // favour of the record button.
                                mSendVoice.setImageResource(R.drawable.gmacs_ic_keyboard);
                                mRecordButton.setVisibility(VISIBLE);
                                mSendVoice.setVisibility(VISIBLE);
                                if (!hideMoreButton) {
                                    mSendMoreButton.setVisibility(VISIBLE);
                                }
                                mSendMsgTextLayout.setVisibility(View.GONE);
                                sendTextButton.setVisibility(View.GONE);
                                KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
                                return null;
                            }
                        })
                        .checkPermission();


            }

        }
    }

    /**
     * Only restores text-mode buttons; the emoji panel's own visibility is not changed here.
     */
    private void showEmojiLayout() {
        switchSendTextBtn();
    }

    public void hideEmojiLayout() {
    }

    /**
     * 切换表情布局
     */
    public void switchSendEmoji() {
        showEmojiLayout();
    }

    /**
     * 切换+号布局
     */
    public void switchSendMore() {
        // Logging reads mUIComponent.getIMSession(), so this needs the chat component set.
        mSendMoreLayout.switchToMoreItem();
        //埋点
        ActionLogs.recordCateIdAndType("im", "jggshow", mUIComponent.getIMSession());

        switchSendTextBtn();
        // Posted so the helper adds its view after the current pass, once the more panel has been
        // switched.
        if (imBeforehandViewHelper != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    imBeforehandViewHelper.showView(AppEnv.mAppContext, SendMsgLayout.this);
                }
            });
        }
    }

    /**
     * Puts the bar into text mode; the send button is shown only for non-empty text and is never
     * hidden here, leaving that to afterTextChanged.
     */
    private void switchSendTextBtn() {
        mSendVoice.setImageResource(R.drawable.gmacs_ic_voice);
        mRecordButton.setVisibility(View.GONE);
        mSendMsgTextLayout.setVisibility(View.VISIBLE);
        // With text present, send replaces more, matching what afterTextChanged would do.
        if ((!"".equals(sendMessageEditText.getText().toString()))) {
            sendTextButton.setVisibility(View.VISIBLE);
            mSendMoreButton.setVisibility(View.GONE);
        }
        if (sendMessageEditText != null && sendMessageEditText.getVisibility() == VISIBLE) {
            //键盘打字框
            this.sendActionLog("im", "boxshow");
        }
        if (mSendVoice != null && mSendVoice.getVisibility() == VISIBLE) {
            sendActionLog("im", "voiceshow");//语音按钮
        }
    }

    /**
     * 模拟点击快捷回复按钮，用于自动弹出快捷语列表
     */
    public void showQuickList() {
        // The flag must be set before the simulated click so the resulting event pass skips the
        // quick_replay report.
        ignoreClick = true;
        mConvenientReplyLayout.getCommonParaseView().callOnClick();
    }

    public HorizontalScrollView getmConvenientReplyParentLayout() {
        // Assumes the reply layout's parent is a HorizontalScrollView; any other parent makes the
        // cast throw.
        return ((HorizontalScrollView) mConvenientReplyLayout.getParent());
    }

    /**
     * 切换快捷回复显示/隐藏
     */
    private void switchQuickList() {
        switchSendTextBtn();
    }

    public void closeQuickList() {
        // Hides the whole panel root and the keyboard, whichever sub-panel was open.
        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
    }

    /**
     * 关闭快捷回复：快捷语面板正在显示时收起
     */
    public void setQuickReplyClose(boolean close) {
        // Closes only when the panel root and the quick-message layout are both visible, so
        // another open panel is left alone.
        if (close && mPanelRoot.getVisibility() == View.VISIBLE && mQuickMsgLayout.getVisibility() == View.VISIBLE) {
            closeQuickList();
        }
    }

    public void onQuickListIconClick() {
        // Only writes the expand/collapse log based on whether the panel root is visible.
        onQuickReplayButtonClick(mPanelRoot.getVisibility() == View.VISIBLE);
    }

    /**
     * 快捷回复输入框关闭之后，重新显示快捷列表
     * 覆盖keyboardUtil隐藏键盘的操作 重新显示面板
     */
    public void onInputDialogDismiss() {
        // Shows the panel first so the visibility check in the log call sees it open and logs
        // "zhan".
        KPSwitchConflictUtil.showPanel(mPanelRoot);
        switchQuickList();
        onQuickReplayButtonClick(mPanelRoot.getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // 销毁工作
        super.onDetachedFromWindow();
        // Marks detachment first so dialog and switch handling stop right away.
        mIsDetached = true;

        if (mImMessageItemLongClickDialog != null) {
            if (mImMessageItemLongClickDialog.isShowing()) {
                mImMessageItemLongClickDialog.dismiss();
            }
            // Dropping the dialog makes the next long press build a fresh one with the current
            // context.
            mImMessageItemLongClickDialog = null;
        }
        if (mGlobalLayoutListener != null) {
            try {
                // A failing detach is only logged.
                KeyboardUtil.detach((Activity) getContext(), mGlobalLayoutListener);
            } catch (Exception e) {
                LOGGER.e(e.getMessage());
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsDetached = false;
    }

    public interface QuickMsgShowListener {
        void onQuickMsgShow();
    }

    public void setQuickMsgShowListener(QuickMsgShowListener quickMsgShowListener) {
        mQuickMsgShowListener = quickMsgShowListener;
    }

    /**
     * @param quickListShowing 快捷语列表是否显示，用于埋点区分展开和收起
     */
    public void onQuickReplayButtonClick(boolean quickListShowing) {
        // Without a component or session nothing is logged.
        if (mUIComponent == null) {
            return;
        }
        IMSession session = mUIComponent.getIMSession();
        if (session == null) {
            return;
        }
        String scene, cateid, type;
        scene = TextUtils.isEmpty(session.mScene) ? "listing" : session.mScene;
        cateid = TextUtils.isEmpty(session.mRootCateId) ? "0" : session.mRootCateId;
        // "zhan" when the list is showing, "shou" otherwise; the category id is passed twice to
        // the log.
        type = quickListShowing ? "zhan" : "shou";
        ActionLogs.writeActionLog(getContext(), "im", "quickinput", cateid, null, scene, cateid, type);
    }

    /***
     *
     * 添加默认 quick 条
     */
    private void addDefaultQuickMsgView() {
        // Inflates the sticky row above the list; tapping it opens the add-quick flow, and
        // addQuickMsgStickyLayout replaces any row already there.
        View quickMsgView = View.inflate(getContext(), R.layout.gmacs_bottom_sticky_quickmsg, null);
        quickMsgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputQuickDailog(getContext());
            }
        });
        addQuickMsgStickyLayout((quickMsgView));
    }

    /**
     * 长按快捷回复item
     */

    private WubaDialog mImMessageItemLongClickDialog;

    /**
     * Target of the pending delete, written on each long press and read when the user chooses
     * delete in the reused dialog.
     */
    private String mDeteleQuickContent;
    private int mDeteleQuickPos;

    /**
     * Stores the target before showing so the single reused dialog always acts on the latest
     * long-pressed entry; returns at once for a null context.
     */
    private void showIMMessageItemLongClick(String content, int position, Context context) {
        if (context == null) {
            return;
        }
        mDeteleQuickContent = content;
        mDeteleQuickPos = position;

        // Built once with two options: index 0 deletes, anything else (cancel) only closes.
        if (mImMessageItemLongClickDialog == null) {
            List<String> list = new ArrayList<>();
            list.add("删除");
            list.add("取消");
            WubaDialogStyleSingleTextAdapter adapter = new WubaDialogStyleSingleTextAdapter(context, list);
            int cancelBtnHeight = (int) context.getResources().getDimension(R.dimen.px100);
            mImMessageItemLongClickDialog = new WubaDialog.Builder(context).setListAdapter(adapter, cancelBtnHeight, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    LOGGER.d("im_new_wuba", "delete im message: position = " + pos);
                    // The dialog is dismissed only while attached; the chosen action still runs
                    // either way.
                    if (!mIsDetached) {
                        mImMessageItemLongClickDialog.dismiss();
                    }
                    switch (pos) {
                        case 0:
                            ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "quickinput", "deleteclick", getActionParams());
                            deleteQuick(mDeteleQuickContent, mDeteleQuickPos);
                            break;
                        default:
                            break;
                    }
                }
            }).setCloseOnTouchOutside(true).create();
        }

        // Skips showing when detached, but the target fields have already been updated.
        if (!mIsDetached) {
            mImMessageItemLongClickDialog.show();
        }
    }

    private String[] getActionParams() {
        // Returns scene (default "listing") then root category id (default "0"); needs the
        // component and its session to be set.
        String action = TextUtils.isEmpty(mUIComponent.getIMSession().mScene) ? "listing" : mUIComponent.getIMSession().mScene;
        String scence = TextUtils.isEmpty(mUIComponent.getIMSession().mRootCateId) ? "0" : mUIComponent.getIMSession().mRootCateId;
        return new String[]{action, scence};
    }

    /**
     * 删除指定位置的自定义快捷语
     */
    private void deleteQuick(String content, int position) {
        mQuickMsgAdapter.deleteQuick(content, position);
    }

    public void addQuick(String content) {
        // Checks run in order: limit, empty, length; with 15 custom entries the limit dialog
        // appears even for empty input.
        if (mQuickMsgAdapter != null && mQuickMsgAdapter.getAddQuicksSize() >= 15) {
            showAddQuickFailDialog(getContext());
            return;
        }

        if (TextUtils.isEmpty(content)) {
            ToastUtils.toastShort(R.string.im_Dialog_input_null_remind);
            return;
        }

        // Over 150 characters is rejected with a toast; exactly 150 is accepted.
        if (content.length() > 150) {
            ToastUtils.toastShort(R.string.im_Dialog_input_length_remind);
            return;
        }
        ToastUtils.toastShort("保存成功");
        mQuickMsgAdapter.addQuick(content);
        // Scrolls to the top, where the new entry was inserted.
        mQuickMsgListView.setSelection(0);
    }

    public void showInputQuickDailog(final Context context) {
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "quickinput", "addclick", getActionParams());
        // Same 15-entry limit as addQuick, checked before launching so a full list shows the limit
        // dialog instead.
        if (mQuickMsgAdapter != null && mQuickMsgAdapter.getAddQuicksSize() >= 15) {
            showAddQuickFailDialog(context);
            return;
        }
        // Starts the activity with the given context.
        context.startActivity(new Intent(context, AddQuickActivity.class));
    }

    private void showAddQuickFailDialog(final Context context) {
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "quickinput", "alertshow");
        // Built once with the first context passed and reused afterwards.
        if (addQuickFailDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_quick_fail, null);
            addQuickFailDialog = new Dialog(context, R.style.AddQuickFailDialog);
            addQuickFailDialog.setContentView(view);
            Window dialogWindow = addQuickFailDialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // The width is written into the window attributes object returned by
                // getAttributes.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
            }
            TextView tvContentMessage = view.findViewById(R.id.tv_content_message);
            tvContentMessage.setText(Html.fromHtml("最多仅支持添加15条自定义常用语。将不常用的<b>\"<font color='#FF552E'>长按删除</font>\"</b>后再试试吧。"));

            // The OK button logs sureclick and closes the dialog.
            view.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "quickinput", "sureclick");
                    addQuickFailDialog.dismiss();
                }
            });
        }
        addQuickFailDialog.show();
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts; it only uses touch-down to stop list scrolling and pop messages above
        // this bar.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            refreshListToBottom();
        }
        return false;
    }

    public void setEditTextMsg(String msg) {
        sendMessageEditText.setText(msg);
    }

    public void appendText2EditText(String appendText) {
        // Concatenates current and appended text into one string before replacing the box
        // contents.
        String fullText = String.format("%s%s", sendMessageEditText.getText(), appendText);

        // Removing the watcher means this setText triggers no button swap, link-word event or
        // listener callback.
        sendMessageEditText.removeTextChangedListener(this);
        setEditTextMsg(fullText);

        // Done by hand because onTextChanged, which normally converts emojis, is not called while
        // the watcher is off.
        FaceConversionUtil.getInstace().replaceAllEmojis(AppEnv.mAppContext, sendMessageEditText.getText());

        // The caret limit is the first LengthFilter's max, or 200 if the box has none.
        int len = 200;
        InputFilter[] filter = sendMessageEditText.getFilters();
        for (InputFilter inputFilter : filter) {
            if (inputFilter instanceof InputFilter.LengthFilter) {
                len = ((InputFilter.LengthFilter) inputFilter).getMax();
                break;
            }
        }
        // The filter may have cut the text, and a selection past its end throws, e.g. max 100 with
        // 120 characters puts the caret at 100.
        sendMessageEditText.setSelection(Math.min(fullText.length(), len));
        sendMessageEditText.addTextChangedListener(this);

        refreshListToBottom();
    }

    private void refreshListToBottom() {
        // Only a component of type IMBottomSendMsgComponent can stop scrolling and pop messages.
        if (mUIComponent instanceof IMBottomSendMsgComponent) {
            ((IMBottomSendMsgComponent) mUIComponent).stopScroll();
            ((IMBottomSendMsgComponent) mUIComponent).popMsgUpOfSendMsgLayout(2);
        }
    }

    public View newConvientItemView(String txt) {
        // Returns null when the reply layout is missing.
        if (mConvenientReplyLayout != null) {
            return mConvenientReplyLayout.newConvientItemView(txt);
        }
        return null;
    }

    public void addView2BizCustomLayout(View v) {
        if (bizCustomLayout != null) {
            // Holds at most one custom view: previous ones are removed before adding.
            removeBizCustomView();
            bizCustomLayout.addView(v);
        }
    }

    public void removeBizCustomView() {
        if (bizCustomLayout != null) {
            bizCustomLayout.removeAllViews();
        }
    }

    /***
     * 添加固定的快捷语条 （会清空之前添加的Layout）
     */
    public void addQuickMsgStickyLayout(View v) {
        // Existing children are removed, so only the last view passed stays.
        if (mAddQuickMsgLayout != null) {
            mAddQuickMsgLayout.removeAllViews();
            mAddQuickMsgLayout.addView(v);
        }

    }

    public void changeQuickReplayRed(boolean changeRed) {
        if (mConvenientReplyLayout != null) {
            mConvenientReplyLayout.setCommonParaseRedVisible(changeRed);
        }
    }

    public void notifyKeyboardDataSetInvalidated() {
        if (mConvenientReplyLayout != null) {
            mConvenientReplyLayout.notifyKeyboardDataSetInvalidated();
        }
    }

    public void notifyConfigurationChanged(Configuration newConfig) {
        if (mEmojiLayout != null) {
            mEmojiLayout.notifyConfigurationChanged();
        }
        // Only a KeyboardStatusListener can reset its stored height; other listener types are left
        // as they are.
        if (mGlobalLayoutListener != null && mGlobalLayoutListener instanceof KeyboardUtil.KeyboardStatusListener) {
            ((KeyboardUtil.KeyboardStatusListener) mGlobalLayoutListener).resetHeight();
        }

    }

    /**
     * 检查键盘切换
     */
    private void handleSwitch(PanelStatus status) {
        // Switch callbacks after detach or with no status are ignored.
        if (mIsDetached) {
            return;
        }

        if (status == null) {
            return;
        }
        LOGGER.d("im_new_wuba", "panel【" + status.selectedPanel + "】 is showing: " + status.status);
        // Stored before acting so resetKeyboardPanel can replay exactly this switch.
        mPanelStatus = status;
        switch (status.status) {
            case 1: // 面板显示
                // Status 1 shows a panel: focus is dropped, the root is made visible, the chosen
                // panel is switched to and the trigger view's click handling runs, so an emoji
                // trigger still logs motionclick.
                sendMessageEditText.clearFocus();
                mPanelRoot.setVisibility(View.VISIBLE);
                switchPanel(status.selectedPanel);
                onClick(status.triggerView);
                break;
            case 2: // 键盘显示
                sendMessageEditText.requestFocus();
                break;
            case 3: // 面板和键盘都隐藏
                KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
                break;
            default:
                break;
        }
        // The quick-message show listener fires only when the quick-reply trigger opened a panel.
        if (status.status == 1 && status.triggerView == mConvenientReplyLayout.getCommonParaseView()) {
            if (mQuickMsgShowListener != null) {
                mQuickMsgShowListener.onQuickMsgShow();
            }
        }
        // Every handled switch posts the trigger's click event, subject to the ignoreClick rule.
        checkViewToPostEvent(status.triggerView);

        // Read after the switch, so a hide (status 3) logs "shou" and a panel show logs "zhan".
        boolean quickListShowing = mPanelRoot.getVisibility() == View.VISIBLE;
        onQuickReplayButtonClick(quickListShowing);
    }

    private void switchPanel(View selectedPanel) {
        // Each panel gets its own setup; then its height is checked.
        if (selectedPanel == mSendMoreLayout) {
            switchSendMore();
            String cateId = (mUIComponent.getIMSession() != null && mUIComponent.getIMSession().mRootCateId != null) ? mUIComponent.getIMSession().mRootCateId : "";
            try {
                // Group chats log moreclick with imtype 1 in a JSON object, others log plusclick;
                // JSON or session failures are only logged.
                if (mUIComponent.getIMSession().isGroupTalk) {
                    JSONObject jObj = new JSONObject();
                    jObj.put("imtype", "1");
                    ActionLogs.writeActionLog(getContext(), "imdetail", "moreclick", cateId, jObj);
                } else {
                    sendActionLog("im", "plusclick");// 更多 打开
                }
            } catch (Exception e) {
                LOGGER.e(e);
            }
        } else if (selectedPanel == mQuickMsgLayout) {
            switchQuickList();
        } else if (selectedPanel == mEmojiLayout) {
            switchSendEmoji();
        }
        // Runs right after the visibility change, before the next layout pass has given the panel
        // its size.
        checkPanelLayout(selectedPanel);
    }

    private void checkPanelLayout(View selectedPanel) {
        // Counts switches where the root and the chosen panel are both visible yet both have zero
        // height.
        if (mPanelRoot.getHeight() == 0 && mPanelRoot.getVisibility() == View.VISIBLE && selectedPanel.getHeight() == 0 && selectedPanel.getVisibility() == View.VISIBLE) {
            checkSwitchPanelCount++;
            // A panel reset happens on the second zero-height check, e.g. first hit sets 1 and
            // does nothing, second sets 2, resets and returns to 0.
            if (checkSwitchPanelCount >= 2) {
                LOGGER.d("lllll", "join here, panel height is 0");
                resetKeyboardPanel();
                checkSwitchPanelCount = 0;
            }
        }
    }

    /**
     * Shows the keyboard, then after 50 ms hides it and replays the stored status through
     * handleSwitch, which reopens the same panel and checks its height again.
     */
    private void resetKeyboardPanel() {
        LOGGER.d("lllll", "check height " + checkSwitchPanelCount + " times. call this method to reset");
        sendMessageEditText.requestFocus();
        KPSwitchConflictUtil.showKeyboard(mPanelRoot, sendMessageEditText);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                LOGGER.d("lllll", "hide keyboard show panel");
                KeyboardUtil.hideKeyboard(sendMessageEditText);
                handleSwitch(mPanelStatus);
            }
        }, 50);
    }

    public void notifyOnResume() {
        if (mEmojiLayout != null) {
            mEmojiLayout.notifyOnResume();
        }
    }

    private void sendActionLog(String type, String key) {
        // Skips logging without a component or session; scene defaults to "listing", category to
        // "0", and the category id is passed twice.
        if (mUIComponent == null) {
            return;
        }
        IMSession session = mUIComponent.getIMSession();
        if (session == null) {
            return;
        }
        String scene, cateid;
        scene = TextUtils.isEmpty(session.mScene) ? "listing" : session.mScene;
        cateid = TextUtils.isEmpty(session.mRootCateId) ? "0" : session.mRootCateId;
        ActionLogs.writeActionLog(getContext(), type, key, cateid, null, scene, cateid);
    }
}
