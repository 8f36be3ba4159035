/*
 * Root component of a chat page: it builds and registers child components under fixed keys, a
 * fuller set for a chat page or only a title and list for a notification page, plus a debug child
 * in non-release builds. Page data is fetched through an IMChatBasePresenter that was created with
 * this component as its view. Fetching is driven by the event bus, since each
 * IMBottomQuickListEvent starts three requests that read ids from the session. The IIMChatBaseView
 * callbacks republish the returned beans with postEvent, so any component subscribed to those
 * types receives them. On destroy the presenter is released before the children and the
 * subscriptions.
 */
package com.dortefen.imsg.chatbase.component.basecomponent;

import android.text.TextUtils;

import com.common.gmacs.core.MediaToolManager;
import com.dortefen.im.R;
import com.dortefen.im.model.IMInformUrlBean;
import com.dortefen.imsg.chat.bean.HouseTipMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.IMUIComponentGroup;
import com.dortefen.imsg.chatbase.component.bottomcomponent.IMBottomBaseComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomQuickListEvent;
import com.dortefen.imsg.chatbase.component.debugcomponent.IMDebugComponent;
import com.dortefen.imsg.chatbase.component.deliverycomponent.IMDeliveryComponent;
import com.dortefen.imsg.chatbase.component.listcomponent.IMChatListComponent;
import com.dortefen.imsg.chatbase.component.telcomponent.IMTelComponent;
import com.dortefen.imsg.chatbase.component.titlecomponent.IMGroupTitleComponent;
import com.dortefen.imsg.chatbase.component.titlecomponent.IMTitleComponent;
import com.dortefen.imsg.chatbase.component.topcomponent.IMChatTopFuctionComponent;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.chatbase.video.utils.VideoTransCodingCompressUtil;
import com.dortefen.imsg.core.IMEnv;
import com.dortefen.imsg.msgprotocol.IMIndexInfoBean;
import com.dortefen.imsg.msgprotocol.IMInfoBean;
import com.dortefen.imsg.msgprotocol.IMSecondaryInfoBean;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.rx.utils.RxWubaSubsriber;

/**
 * 聊天消息页面功能模块初始化组件
 * 统一管理各个子模块的构建流程{@link IIMChatBaseView}
 */
public class IMChatBaseComponent extends IMUIComponentGroup implements IIMChatBaseView {
    /**
     * Assigned in the constructor body, after onObservable has already run from the base
     * constructor; the fetch helpers return early whenever it is unset.
     */
    private IMChatBasePresenter mPresenter;
    /**
     * Passed to getInformEntrance as it is; stays null until setInformBusinessInfo is called.
     */
    private String mBusinessInfo;
    /**
     * Session captured once when the field initializers run, which happens after the base
     * constructor; it is assigned before mPresenter, so whenever mPresenter is non-null this is
     * set too.
     */
    private IMSession mChatData = getIMSession();

    /**
     * 基础UI模块标识
     * 用于系统管理各个子模块
     */
    public final static String IM_BASE_TITLE = "IM_BASE_TITLE";                     //标题栏
    public final static String IM_BASE_TEL = "IM_BASE_TEL";                         //电话呼叫模块
    public final static String IM_BASE_LIST = "IM_BASE_LIST";                       //会话列表模块
    public final static String IM_BASE_BOTTOM = "IM_BASE_BOTTOM";                   //底部输入框模块
    public final static String IM_BASE_DELIVERY = "IM_BASE_DELIVERY";               //置顶模块(IMDeliveryComponent)
    public final static String IM_BASE_TOP = "IM_BASE_TOP";                         //置顶模块(IMChatTopFuctionComponent)
    public final static String IM_BASE_DEBUG = "IM_BASE_DEBUG";                     //调试模块
    public final static String IM_BASE_GROUP_TITLE = "IM_BASE_GROUP_TITLE"; //群标题栏

    public IMChatBaseComponent(IMChatContext context) {
        super(context);
        mPresenter = new IMChatBasePresenter(this, getIMChatContext());
        VideoTransCodingCompressUtil proxy = new VideoTransCodingCompressUtil(getIMChatContext().getContext());
        // Installs the video compression proxy through a static setter on MediaToolManager, once
        // for each component constructed.
        MediaToolManager.setVideoCompressProxy(proxy);
    }

    @Override
    public int onViewId() {
        return R.id.im_chat_base_layout;
    }

    /**
     * 获取当前会话的标题组件
     *
     * @return
     */
    public IMTitleComponent getIMTitleComponent() {
        // Null when the key is absent or holds a different type.
        IMUIComponent component = getChild(IM_BASE_TITLE);
        if (component instanceof IMTitleComponent) {
            return ((IMTitleComponent) component);
        }
        return null;
    }

    /**
     * 获取当前会话的群标题组件
     *
     * @return
     */
    public IMGroupTitleComponent getIMGroupTitleComponent() {
        IMUIComponent component = getChild(IM_BASE_GROUP_TITLE);
        if (component instanceof IMGroupTitleComponent) {
            return ((IMGroupTitleComponent) component);
        }
        return null;
    }

    /**
     * 获取IM聊天消息列表组件
     *
     * @return
     */
    public IMChatListComponent getIMChatListComponent() {
        IMUIComponent component = getChild(IM_BASE_LIST);
        if (component instanceof IMChatListComponent) {
            return ((IMChatListComponent) component);
        }
        return null;
    }

    /**
     * 获取IM聊天底部聊天内容输入框组件
     *
     * @return
     */
    public IMBottomBaseComponent getIMChatBottomComponent() {
        // For example, after buildNotificationComponent this returns null, because no
        // IM_BASE_BOTTOM child was added.
        IMUIComponent component = getChild(IM_BASE_BOTTOM);
        if (component instanceof IMBottomBaseComponent) {
            return ((IMBottomBaseComponent) component);
        }
        return null;
    }

    public IMChatTopFuctionComponent getIMChatTopFuctionComponent() {
        IMUIComponent component = getChild(IM_BASE_TOP);
        if (component instanceof IMChatTopFuctionComponent) {
            return ((IMChatTopFuctionComponent) component);
        }
        return null;
    }

    /**
     * 构建基础聊天页面的所有子模件
     */
    public void buidBaseComponent() {
        //构建标题栏组件
        IMTitleComponent moduleTile = new IMTitleComponent(getIMChatContext()).buidBaseTitleComponent();
        // Every key goes through addChild, so calling this twice, or after
        // buildNotificationComponent (which also uses IM_BASE_TITLE and IM_BASE_LIST), fails the
        // duplicate-key check.
        addChild(IM_BASE_TITLE, moduleTile);
        //构建电话呼叫组件
        IMTelComponent telComponent = new IMTelComponent(getIMChatContext());
        addChild(IM_BASE_TEL, telComponent);
        //构建置顶组件
        IMDeliveryComponent IMDeliveryComponent = new IMDeliveryComponent(getIMChatContext());
        addChild(IM_BASE_DELIVERY, IMDeliveryComponent);
        //构建置顶组件
        IMChatTopFuctionComponent topFuctionComponent = new IMChatTopFuctionComponent(getIMChatContext());
        addChild(IM_BASE_TOP, topFuctionComponent);
        //构建会话列表组件
        IMChatListComponent listComponent = new IMChatListComponent(getIMChatContext());
        listComponent.buidChatListComponent();
        addChild(IM_BASE_LIST, listComponent);
        //构建底部发送栏目组件
        IMBottomBaseComponent baseComponent = new IMBottomBaseComponent(getIMChatContext());
        baseComponent.buildBottomBaseComponent();
        addChild(IM_BASE_BOTTOM, baseComponent);
        //调试组件
        if (!IMEnv.IS_RELEASE_PACKAGE) {
            // Reached only in non-release builds, so getChild(IM_BASE_DEBUG) returns null in
            // release packages.
            IMDebugComponent debugComponent = new IMDebugComponent(getIMChatContext());
            addChild(IM_BASE_DEBUG, debugComponent);
        }
    }

    /**
     * 构建IM通知页面的所有子模件
     */
    public void buildNotificationComponent() {
        //构建通知栏组件
        IMTitleComponent titleComponent = new IMTitleComponent(getIMChatContext()).buildNotificationTitleComponent();
        // A notification page gets only a title, a list and the optional debug child, so
        // getIMChatBottomComponent and getIMChatTopFuctionComponent return null for it.
        addChild(IM_BASE_TITLE, titleComponent);
        //构建会话列表组件
        IMChatListComponent listComponent = new IMChatListComponent(getIMChatContext());
        listComponent.buidChatListComponent();
        addChild(IM_BASE_LIST, listComponent);
        //调试组件
        if (!IMEnv.IS_RELEASE_PACKAGE) {
            IMDebugComponent debugComponent = new IMDebugComponent(getIMChatContext());
            addChild(IM_BASE_DEBUG, debugComponent);
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            // The presenter is released first; the group then destroys the children and cancels
            // this component's subscriptions.
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 获取聊天顶部信息条数据
     *
     */
    private void getInfoShow() {
        if (mPresenter == null) {
            return;
        }

        // When mRootCateId is "1" and mCateId is "12537", the tip-message request is made instead
        // of the info request; any other pair, for example "1" with "5", calls getInfo.
        if (TextUtils.equals("1", getIMSession().mRootCateId) && TextUtils.equals("12537", getIMSession().mCateId)) {
            mPresenter.getCurrentTipMsg();
        } else {
            mPresenter.getInfo();
        }
    }

    /**
     * 获取功能区入口及Ta发布信息数据
     *
     */
    private void getIndexInfoShow(String mQuickListVersion) {
        if (mPresenter == null) {
            return;
        }
        // Both requests receive the same session ids and the quick-list version carried by the
        // triggering event.
        mPresenter.getIndexInfoEntrance(mChatData.mPatnerID, mChatData.mUid, mChatData.mInfoid, mChatData.mCateId, mChatData.mRootCateId, mChatData.mScene, mChatData.mRole, mChatData.mPatnerSource, mQuickListVersion);
        mPresenter.getSecondaryInfoEntrance(mChatData.mPatnerID, mChatData.mUid, mChatData.mInfoid, mChatData.mCateId, mChatData.mRootCateId, mChatData.mScene, mChatData.mRole, mChatData.mPatnerSource, mQuickListVersion);
    }

    /**
     * 获取聊天顶部入口区域数据
     *
     */
    private void getInformEntrance() {
        if (mPresenter == null) {
            return;
        }

        // mBusinessInfo is still null here if setInformBusinessInfo was not called before the
        // event.
        mPresenter.getInformEntranceUrl(mChatData.mPatnerID, mChatData.mRootCateId, mChatData.mCateId, mChatData.mInfoid, mBusinessInfo);
    }

    public void setInformBusinessInfo(String businessInfo) {
        this.mBusinessInfo = businessInfo;
    }

    /**
     * 显示功能区入口内容
     *
     * @param bean
     */
    @Override
    public void onShowIndexInfoEntrance(IMIndexInfoBean bean) {
        // Forwarded without a null check, unlike onShowInformEntrance and onShowHouseTipInfo.
        postEvent(bean);
    }

    /**
     * 显示通知类入口内容
     *
     * @param bean
     */
    @Override
    public void onShowInformEntrance(IMInformUrlBean bean) {
        if (bean != null) {
            postEvent(bean);
        }
    }

    /**
     * 显示聊天顶部内容
     *
     * @param bean
     */
    @Override
    public void onShowInfo(IMInfoBean bean) {
        try {
            postEvent(bean);
            // The bean is posted first; its detail is copied into the session only when present
            // and mChatData.mIsHasMyMsg is false. Any exception here, for example from a null
            // bean, is logged rather than thrown.
            if (bean.detail != null && !mChatData.mIsHasMyMsg) {
                mChatData.detail = bean.detail;
            }
        } catch (Exception e) {
            IMLogs.logE("onShowInfo", e);
        }
    }

    /**
     * 显示Ta发布信息
     *
     * @param bean
     */
    @Override
    public void onShowIMSecondaryInfo(IMSecondaryInfoBean bean) {
        postEvent(bean);
    }

    /**
     * 根据HouseTipMessage刷新UI
     *
     * @param bean
     */
    @Override
    public void onShowHouseTipInfo(HouseTipMessage bean) {
        if (bean != null) {
            postEvent(bean);
        }
    }

    /**
     * 事件监听
     */
    @Override
    public void onObservable() {
        super.onObservable();
        // Registered from the base constructor through initData, before this class's fields are
        // initialized; observable() stores the subscription so onDestroy cancels it.
        observable(IMBottomQuickListEvent.class, new RxWubaSubsriber<IMBottomQuickListEvent>() {
            @Override
            public void onNext(IMBottomQuickListEvent event) {
                // Each event runs all three fetches in this order; each helper returns early while
                // mPresenter is null.
                getIndexInfoShow(event.quickListVersion);
                getInfoShow();
                getInformEntrance();
            }
        });
    }

}
