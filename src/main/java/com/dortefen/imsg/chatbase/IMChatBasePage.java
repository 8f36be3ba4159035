/*
 * Hosts a chat screen. onCreate inflates the layout from onLayout, then either shows a privacy
 * dialog to guest users or calls initChat. initChat builds the IMChatContext, reads the "protocol"
 * extra into its session through a chain of parsers, and then builds an IMChatBaseComponent, with
 * subclass hooks before and after its processing. Lifecycle, back-press, result and configuration
 * callbacks are passed to that component once it exists. The public setters forward to its title,
 * bottom, list and top sub-components. A Walle receiver stays registered from onCreate to
 * onDestroy and sends messages, given as a type plus JSON, into the current session.
 */
package com.dortefen.imsg.chatbase;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.message.Message;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.component.basecomponent.IMChatBaseComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.IIMBottom;
import com.dortefen.imsg.chatbase.component.bottomcomponent.IMBottomBaseComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.IMBottomSendMsgComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomFunctionItem;
import com.dortefen.imsg.chatbase.component.bottomcomponent.keyboards.IMKeyboardsAdapter;
import com.dortefen.imsg.chatbase.component.listcomponent.IMChatListComponent;
import com.dortefen.imsg.chatbase.component.listcomponent.IMChatListLongClickDelegate;
import com.dortefen.imsg.chatbase.component.listcomponent.IMChatListUserAvatarDelegate;
import com.dortefen.imsg.chatbase.component.listcomponent.IMChatListUserNicknameDelegate;
import com.dortefen.imsg.chatbase.component.listcomponent.OnChatListChangeListener;
import com.dortefen.imsg.chatbase.component.listcomponent.OnDefaultMsgListener;
import com.dortefen.imsg.chatbase.component.listcomponent.OnIMMsgListShowListener;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.OnHeaderClickListener;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrappersManager;
import com.dortefen.imsg.chatbase.component.titlecomponent.IMTitleComponent;
import com.dortefen.imsg.chatbase.component.titlecomponent.menus.IMMoreMenuItem;
import com.dortefen.imsg.chatbase.component.topcomponent.IMChatTopFuctionComponent;
import com.dortefen.imsg.chatbase.helper.IMCustomPropertiesDelegates;
import com.dortefen.imsg.chatbase.msg.IIMMsgTransformListener;
import com.dortefen.imsg.chatbase.params.IMDataParamsParser;
import com.dortefen.imsg.chatbase.params.OnIMDataParamsParser;
import com.dortefen.imsg.chatbase.view.SendMsgLayout;
import com.dortefen.imsg.core.Constant;
import com.dortefen.imsg.entity.IMBean;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;
import com.dortefen.imsg.monitor.IMPerformanceMonitor;
import com.dortefen.imsg.notification.IMMessageNotification;
import com.dortefen.imsg.utils.IMLogger;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.IMUtils;
import com.dortefen.sdk.privacy.IPrivacyAccessApi;
import com.dortefen.sdk.privacy.PrivacyAccessApi;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;
import com.dortefen.walle.components.Receiver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页基类，构造页面基本布局。
 * */

public abstract class IMChatBasePage extends BaseFragmentActivity
        implements IIMBaseChat, IMLifeCycleManager.IMessageToPush, IMMessageNotification.IMNewMessageNotification {

    /**
     * Root UI component. It stays null until initChat runs, which never happens while a guest has
     * not accepted the privacy dialog. That is why lifecycle forwarding checks
     * isBaseComponentNotNull first. onNewIntent replaces it.
     */
    private IMChatBaseComponent mIMUIBaseComponent;
    /**
     * Chat context holding the session and the message operator. It is built by buildChatContext
     * at the start of each initChat and is destroyed in onNewIntent and onDestroy.
     */
    private IMChatContext mIMChatContext;
    /**
     * Parser chain for the "protocol" extra. A new instance is created on every initChat, so
     * parsers registered for an earlier intent are dropped.
     */
    private IMDataParamsParser mDataParamsParser;
    private View mRootView;

    public View getRootView() {
        return mRootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills the global application context only when nothing has set it yet, and does so
        // before super.onCreate runs.
        if (AppEnv.mAppContext == null) {
            AppEnv.mAppContext = getApplicationContext();
        }
        super.onCreate(savedInstanceState);
        // The layout is inflated and shown before the privacy check, so the page has content
        // behind the dialog even when the chat is not set up.
        mRootView = LayoutInflater.from(this).inflate(onLayout(), null);
        setContentView(mRootView);
        // For a guest, initChat is skipped. Confirming recreates the activity, so onCreate runs
        // again from the start. Cancelling closes the page, leaving the context and component
        // null.
        if (PrivacyAccessApi.isGuest()) {
            PrivacyAccessApi.showPrivacyAccessDialog(this, "继续使用消息功能，请先阅读并授权隐私协议",
                    new IPrivacyAccessApi.PrivacyAccessDialogCallback() {
                        @Override
                        public void onConfirm() {
                            IMChatBasePage.this.recreate();
                        }

                        @Override
                        public void onCancel() {
                            IMChatBasePage.this.finish();
                        }
                    });
        } else {
            initChat();
        }
        // Registered on both branches. The receiver ignores events while no chat context exists,
        // which covers the guest case.
        Walle.register(Constant.IM_SEND_OBSERVE_ON, mTestMsgReceiver);
    }

    /**
     * A message of the test chat page (its show type and JSON) is sent in this chat.
     */
    private final Receiver mTestMsgReceiver = new Receiver() {
        @Override
        public void onReceive(Context context, Response response) {
            if (mIMChatContext == null) {
                return;
            }
            try {
                IMMessage msg = IMMsgWrappersManager.getInstance().parseImMessage(response.getString("type"));
                msg.decode(new JSONObject(response.getString("msg")));
                mIMChatContext.getMsgOperator().sendMsg(msg, mIMChatContext.getIMSession().getMsgRefer());
            } catch (Exception e) {
                IMLogs.logE("IMChatBasePage:sendObserveOn", e);
            }
        }
    };


    /**
     * setIntent has to come first because parseParams reads getIntent. The old component and
     * context are torn down before initChat builds fresh ones for the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (isBaseComponentNotNull()) {
            mIMUIBaseComponent.onDestroy();
        }
        if (mIMChatContext != null) {
            mIMChatContext.onDestroy();
        }
        initChat();
    }

    /**
     * Any exception thrown during touch dispatch is logged and swallowed. The method then returns
     * false, so the event counts as not consumed instead of crashing the page.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        }catch (Exception e){
            LOGGER.d("im_new_wuba", IMChatBasePage.class.getSimpleName() + e.getMessage());
        }
        return false;
    }

    /**
     * The order matters. onContextProcess sees the new context before any params are parsed.
     * parseParams fills the session, including mRootCateId, which the performance log reads. The
     * component is created, given the business info, and built before onBeforeProcess, so subclass
     * calls to the delegating methods only work from that hook onward.
     */
    private void initChat() {
        mIMChatContext = buildChatContext();
        onContextProcess();

        mDataParamsParser = new IMDataParamsParser();
        parseParams();
        IMPerformanceMonitor.getInstance().actionLogCreate(this, mIMChatContext.getIMSession().mRootCateId);

        mIMUIBaseComponent = new IMChatBaseComponent(mIMChatContext);
        mIMUIBaseComponent.setInformBusinessInfo(getInformBusinessInfo());
        mIMUIBaseComponent.buidBaseComponent();
        onBeforeProcess();
        mIMUIBaseComponent.onProcess();
        onAfterProcess();

        LOGGER.d("im_new_wuba", "IMChatBasePage");
    }

    /**
     * 解析业务入参。
     * */
    private void parseParams() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, or an empty "protocol" value, nothing is registered or parsed, and the
        // session's mParams keeps its previous value.
        if (bundle == null) {
            return;
        }

        final String params = bundle.getString("protocol");
        LOGGER.d("im_new_wuba", "params:" + params);

        if (TextUtils.isEmpty(params)) {
            return;
        }

        // The raw protocol string is kept on the session before any parser runs.
        mIMChatContext.getIMSession().mParams = params;

        // IM 业务参数相关
        mDataParamsParser.register(new OnIMDataParamsParser() {
            @Override
            public void onParse(String params) {
                // 解析IM支持的业务参数
                IMBean imBean = null;
                // imBean stays null when the JSON yields no bean, and in that case the session is
                // left unchanged.
                if (!TextUtils.isEmpty(params)) {
                    imBean = IMUtils.getDataFromJson(params);
                }

                if (imBean != null) {
                    IMUtils.setDataByArguments(mIMChatContext.getIMSession(), imBean);
                    // Called only after setDataByArguments has written the bean's fields into the
                    // session. The return value is not used here.
                    mIMChatContext.getIMSession().getPaterUserInfo();
                }
            }
        });

        // Other 业务参数相关
        mDataParamsParser.register(onRegisterIMDataParamsParser());

        // A single parse call hands the same protocol string to the registered parsers.
        mDataParamsParser.parseData(params);
    }

    /**
     * Runs right after the context is built, before params are parsed and before the UI component
     * exists.
     */
    protected abstract void onContextProcess();

    /**
     * Runs after buidBaseComponent and before the component's onProcess, so the sub-components can
     * already be reached through the delegating methods.
     */
    protected abstract void onBeforeProcess();

    /**
     * Runs after the component's onProcess, as the last step of initChat.
     */
    protected abstract void onAfterProcess();

    @Override
    public OnIMDataParamsParser onRegisterIMDataParamsParser() {
        return null;
    }

    /**
     * Subclasses may supply another layout. hideTopViewDivider looks up R.id.separator in whatever
     * layout is used.
     */
    protected int onLayout() {
        return R.layout.im_chat_base;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers this page as the push filter and starts the lifecycle manager with the
        // argument 5. onStop undoes both with the same value, in reverse order.
        IMLifeCycleManager.registerMessageToPush(this);
        IMLifeCycleManager.onStart(5);
        if (isBaseComponentNotNull()) {
            mIMUIBaseComponent.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isBaseComponentNotNull()) {
            mIMUIBaseComponent.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isBaseComponentNotNull()) {
            mIMUIBaseComponent.onResume();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isBaseComponentNotNull()) {
            mIMUIBaseComponent.notifyConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isBaseComponentNotNull()) {
            mIMUIBaseComponent.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // The component returns true when it has handled the back press itself, and then the
        // activity stays open. Without a component the default back behaviour runs.
        boolean isBackPressedCancel = false;
        if (isBaseComponentNotNull()) {
            isBackPressedCancel = mIMUIBaseComponent.onBackPress();
        }

        if (isBackPressedCancel) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // The component stops first, then the lifecycle manager is stopped and this page
        // unregistered, and super.onStop runs last. This mirrors onStart.
        if (isBaseComponentNotNull()) {
            mIMUIBaseComponent.onStop();
        }
        IMLifeCycleManager.onStop(5);
        IMLifeCycleManager.ungisterMessageToPush(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Runs super.onDestroy first, then unregisters the receiver and destroys the component and
        // the context. Any exception during teardown is logged and not rethrown. The fields are
        // not cleared afterward.
        try {
            super.onDestroy();
            Walle.unregister(Constant.IM_SEND_OBSERVE_ON, mTestMsgReceiver);
            if (isBaseComponentNotNull()) {
                mIMUIBaseComponent.onDestroy();
            }

            if (mIMChatContext != null) {
                mIMChatContext.onDestroy();
            }
        }catch (Exception e){
            IMLogs.logE("IMChatBasePage:onDestroy", e);
        }
    }

    @Override
    public void finish() {
        // The nickname, avatar and long-click delegates are held statically in
        // IMCustomPropertiesDelegates. Releasing them when the page finishes keeps them from
        // leaking into the next chat page.
        IMCustomPropertiesDelegates.release();
        super.finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The component saves its own state after the activity's state has been saved.
        if (isBaseComponentNotNull()) {
            mIMUIBaseComponent.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isBaseComponentNotNull()) {
            mIMUIBaseComponent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to PermissionsManager only, without calling super.
        PermissionsManager.getInstance().notifyPermissionsChange(this, permissions, grantResults);
    }

    protected boolean isBaseComponentNotNull() {
        return mIMUIBaseComponent != null;
    }

    public IMChatBaseComponent getBaseComponent() {
        return mIMUIBaseComponent;
    }

    protected IMChatContext getChatContext() {
        return mIMChatContext;
    }

    @Override
    public boolean isNeedToPush(Message message) {
        // Always returns false when this page is asked whether a message should be pushed.
        return false;
    }

    @Override
    public void addMenuItem(IMMoreMenuItem menuItem) {
        IMTitleComponent imTitleComponent = mIMUIBaseComponent.getIMTitleComponent();
        if (imTitleComponent != null) {
            imTitleComponent.addMenuItem(menuItem);
        }
    }

    @Override
    public void removeLastItem() {
        IMTitleComponent imTitleComponent = mIMUIBaseComponent.getIMTitleComponent();
        if (imTitleComponent != null) {
            imTitleComponent.removeLastItem();
        }
    }

    @Override
    public void removeItemByType(String type) {
        IMTitleComponent imTitleComponent = mIMUIBaseComponent.getIMTitleComponent();
        if (imTitleComponent != null) {
            imTitleComponent.removeItemByType(type);
        }
    }

    public void addTitleContainerView(View view) {
        IMTitleComponent imTitleComponent = mIMUIBaseComponent.getIMTitleComponent();
        if (imTitleComponent != null) {
            imTitleComponent.setCustomTitleContainerView(view);
        }
    }

    public void removeTitleContainerView() {
        IMTitleComponent imTitleComponent = mIMUIBaseComponent.getIMTitleComponent();
        if (imTitleComponent != null) {
            imTitleComponent.removeCustomTitleContainerView();
        }
    }

    public void forbidTitleUnReadNotification() {
        IMTitleComponent imTitleComponent = mIMUIBaseComponent.getIMTitleComponent();
        if (imTitleComponent != null) {
            imTitleComponent.forbidTitleUnReadNotification();
        }
    }

    public void showTitleUnReadNotification() {
        IMTitleComponent imTitleComponent = mIMUIBaseComponent.getIMTitleComponent();
        if (imTitleComponent != null) {
            imTitleComponent.showTitleUnReadNotification();
        }
    }

    public void setOriginTitleContainerVisibility(int visibility) {
        IMTitleComponent imTitleComponent = mIMUIBaseComponent.getIMTitleComponent();
        if (imTitleComponent != null) {
            imTitleComponent.setOriginTitleContainerViewVisibility(visibility);
        }
    }

    public void hideTopViewDivider(boolean hide) {
        // Needs a view with id separator in the layout from onLayout.
        View mTopShadowView = findViewById(R.id.separator);
        mTopShadowView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Walks from the bottom component to its send-message sub-component and quietly returns if
     * either one is missing.
     */
    public void setIMChatInputFloatView(View view) {
        IMBottomBaseComponent imChatBottomComponent = mIMUIBaseComponent.getIMChatBottomComponent();
        if (imChatBottomComponent == null) {
            return;
        }
        IMBottomSendMsgComponent imBottomSendMsgComponent = imChatBottomComponent.getIMBottomSendMsgComponent();
        if (imBottomSendMsgComponent == null) {
            return;
        }
        imBottomSendMsgComponent.addInputFloatView(view);
    }

    public void removeIMChatInputFloatView() {
        IMBottomBaseComponent imChatBottomComponent = mIMUIBaseComponent.getIMChatBottomComponent();
        if (imChatBottomComponent == null) {
            return;
        }
        IMBottomSendMsgComponent imBottomSendMsgComponent = imChatBottomComponent.getIMBottomSendMsgComponent();
        if (imBottomSendMsgComponent == null) {
            return;
        }
        imBottomSendMsgComponent.removeInputFloatView();
    }

    @Override
    public void setBottomQuickMsgStickyView(View view) {
        IMBottomBaseComponent imChatBottomComponent = mIMUIBaseComponent.getIMChatBottomComponent();
        if (imChatBottomComponent != null) {
            imChatBottomComponent.setBottomQuickMsgStickyView(view);
        }
    }

    @Override
    public void addBottomItem(IMBottomFunctionItem mFunction) {
        IMBottomBaseComponent imChatBottomComponent = mIMUIBaseComponent.getIMChatBottomComponent();
        if (imChatBottomComponent != null) {
            imChatBottomComponent.addBottomItem(mFunction);
        }
    }

    @Override
    public void addBottomItem(int index, IMBottomFunctionItem mFunction) {
        IMBottomBaseComponent imChatBottomComponent = mIMUIBaseComponent.getIMChatBottomComponent();
        if (imChatBottomComponent != null) {
            imChatBottomComponent.addBottomItem(index, mFunction);
        }
    }

    @Override
    public void setBottomListDataChangeListener(IIMBottom.OnBottomDataChangeListener onDataChangeListener) {
        IMBottomBaseComponent imChatBottomComponent = mIMUIBaseComponent.getIMChatBottomComponent();
        if (imChatBottomComponent != null) {
            imChatBottomComponent.setBottomListDataChangeListener(onDataChangeListener);
        }
    }

    @Override
    public void replaceBottomCommonParse(ArrayList<String> commonParseList) {
        IMBottomBaseComponent imChatBottomComponent = mIMUIBaseComponent.getIMChatBottomComponent();
        if (imChatBottomComponent != null) {
            imChatBottomComponent.replaceBottomCommonParse(commonParseList);
        }
    }

    @Override
    public void addSingleQuickMsg(String quickMsg) {
        IMBottomBaseComponent imChatBottomComponent = mIMUIBaseComponent.getIMChatBottomComponent();
        if (imChatBottomComponent != null) {
            imChatBottomComponent.addSingleQuickMsg(quickMsg);
        }
    }

    @Override
    public void onClickInputQuick(View view) {
        IMBottomBaseComponent imChatBottomComponent = mIMUIBaseComponent.getIMChatBottomComponent();
        if (imChatBottomComponent != null) {
            imChatBottomComponent.onClickInputQuick(view);
        }
    }

    @Override
    public void setQuickReplayRedVisibility(boolean hit) {
        IMBottomBaseComponent imChatBottomComponent = mIMUIBaseComponent.getIMChatBottomComponent();
        if (imChatBottomComponent != null) {
            imChatBottomComponent.setQuickReplayRedVisibility(hit);
        }
    }

    @Override
    public void setOnQuickMsgShowListener(SendMsgLayout.QuickMsgShowListener quickMsgShowListener) {
        IMBottomBaseComponent imChatBottomComponent = mIMUIBaseComponent.getIMChatBottomComponent();
        if (imChatBottomComponent != null) {
            imChatBottomComponent.setOnQuickMsgShowListener(quickMsgShowListener);
        }
    }

    @Override
    public IMBottomFunctionItem removeBottomItem(String type) {
        IMBottomBaseComponent imChatBottomComponent = mIMUIBaseComponent.getIMChatBottomComponent();
        if (imChatBottomComponent != null) {
            return imChatBottomComponent.removeBottomItem(type);
        }
        return null;
    }

    @Override
    public void cancelDefaultKeyboard(boolean cancel) {
        IMBottomBaseComponent imChatBottomComponent = mIMUIBaseComponent.getIMChatBottomComponent();
        if (imChatBottomComponent != null) {
            imChatBottomComponent.cancelDefaultKeyboard(cancel);
        }
    }

    @Override
    public void setIMKeyboardAdapter(IMKeyboardsAdapter imKeyboardAdapter) {
        IMBottomBaseComponent imChatBottomComponent = mIMUIBaseComponent.getIMChatBottomComponent();
        if (imChatBottomComponent != null) {
            imChatBottomComponent.setIMKeyboardAdapter(imKeyboardAdapter);
        }
    }

    @Override
    public void setHeaderClickListener(OnHeaderClickListener headerClickListener) {
        IMChatListComponent imChatListComponent = mIMUIBaseComponent.getIMChatListComponent();
        if (imChatListComponent != null) {
            imChatListComponent.setHeaderClickListener(headerClickListener);
        }
    }

    @Override
    public void setInterceptInvitationRequest(boolean intercept) {
        IMChatTopFuctionComponent imChatTopFuctionComponent = mIMUIBaseComponent.getIMChatTopFuctionComponent();
        if (imChatTopFuctionComponent != null) {
            imChatTopFuctionComponent.setInterceptInvitationRequest(intercept);
        }
    }

    @Override
    public void setTopView(View topView) {
        IMChatTopFuctionComponent imChatTopFuctionComponent = mIMUIBaseComponent.getIMChatTopFuctionComponent();
        if (imChatTopFuctionComponent != null) {
            imChatTopFuctionComponent.setTopView(topView);
        }
    }

    @Override
    public void setOnChatListChangeListener(OnChatListChangeListener onChatListChangeListener) {
        IMChatListComponent imChatListComponent = mIMUIBaseComponent.getIMChatListComponent();
        if (imChatListComponent != null) {
            imChatListComponent.setOnChatListChangeListener(onChatListChangeListener);
        }
    }

    @Override
    public void setOnDefaultMsgListener(OnDefaultMsgListener onDefaultMsgListener) {
        IMChatListComponent imChatListComponent = mIMUIBaseComponent.getIMChatListComponent();
        if (imChatListComponent != null) {
            imChatListComponent.setOnDefaultMsgListener(onDefaultMsgListener);
        }
    }

    @Override
    public void setOnIMMsgListShowListener(OnIMMsgListShowListener onIMMsgListShowListener) {
        IMChatListComponent imChatListComponent = mIMUIBaseComponent.getIMChatListComponent();
        if (imChatListComponent != null) {
            imChatListComponent.setOnIMMsgListShowListener(onIMMsgListShowListener);
        }
    }

    @Override
    public List<ChatBaseMessage> getMsgs() {
        IMChatListComponent imChatListComponent = mIMUIBaseComponent.getIMChatListComponent();
        if (imChatListComponent != null) {
            return imChatListComponent.getMsgs();
        }
        return null;
    }

    public void setIMMsgTransformListener(IIMMsgTransformListener msgTransformListener) {
        IMChatListComponent imChatListComponent = mIMUIBaseComponent.getIMChatListComponent();
        if (imChatListComponent != null) {
            imChatListComponent.setIMMsgTransformListener(msgTransformListener);
        }
    }

    @Override
    public void setIMChatListUserNicknameDelegate(IMChatListUserNicknameDelegate delegate) {
        IMCustomPropertiesDelegates.setUserNicknameDelegate(delegate);
    }

    public void setIMChatListUserAvatarDelegate(IMChatListUserAvatarDelegate delegate) {
        IMCustomPropertiesDelegates.setUserAvatarDelegate(delegate);
        // The log line records that the business side has set a custom avatar delegate.
        IMLogger.logDebugWLog("setIMChatListUserAvatarDelegate", "业务线设置自定义头像");
    }

    public void setIMChatListLongClickDelegate(IMChatListLongClickDelegate delegate) {
        IMCustomPropertiesDelegates.setLongClickDelegate(delegate);
    }

    @Override
    public boolean isNewMessageNotificationEnable(Message message) {
        if (message == null) {
            return false;
        }
        return !mIMChatContext.getIMSession().mPatnerID.equals(message.mSenderInfo.mUserId);
    }

    /**
     *
     * 创建 IM Context
     *
     * */

    protected IMChatContext buildChatContext() {
        return IMChatContext.newBuilder(this).build();
    }

    /**
     * 设置导航栏
     * */
    public void setCustomerNavigationBar(View view) {
        // Hands a custom navigation bar view to the title component when one exists.
        IMTitleComponent imTitleComponent = mIMUIBaseComponent.getIMTitleComponent();
        if (imTitleComponent != null) {
            imTitleComponent.setCustomerNavigationBar(view);
        }
    }

    @Override
    public void hideFastArea() {
        // Asks the bottom component to hide its fast area, and does nothing when there is no
        // bottom component.
        IMBottomBaseComponent imChatBottomComponent = mIMUIBaseComponent.getIMChatBottomComponent();
        if (imChatBottomComponent != null) {
            imChatBottomComponent.hideFastArea();
        }
    }

    /**
     * 业务线自己偶所需添加字段
     * */
    protected String getInformBusinessInfo() {
        return "";
    }

}
