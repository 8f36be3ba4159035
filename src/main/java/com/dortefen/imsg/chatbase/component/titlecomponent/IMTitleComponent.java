/*
 * Title bar for a one-to-one or notification session. The constructor adds a menu child that
 * receives mMenuItems, and the build methods fill that list before use. onProcess binds the back
 * button, title and online request once the view exists. onResume and showTitleUnReadNotification
 * query the unread total, and each IMUserOnlineEvent re-queries online state. Both async results
 * arrive in callbacks that the component keeps as fields and that write straight to the title
 * views.
 */
package com.dortefen.imsg.chatbase.component.titlecomponent;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.IMUIComponentGroup;
import com.dortefen.imsg.chatbase.component.titlecomponent.events.IMUserOnlineEvent;
import com.dortefen.imsg.chatbase.component.titlecomponent.menus.IMMoreMenuCapture;
import com.dortefen.imsg.chatbase.component.titlecomponent.menus.IMMoreMenuItem;
import com.dortefen.imsg.chatbase.component.titlecomponent.menus.TitleMoreHelper;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.chatbase.session.OnIMSessionUpdateListener;
import com.dortefen.imsg.event.UserOnLineEvent;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 会话页标题栏：返回、对方名称与在线状态、其他会话的未读数；打开会话设置的更多按钮是子组件 IM_BASE_TITLE_MENU
 */
public class IMTitleComponent extends IMUIComponentGroup implements OnIMSessionUpdateListener, View.OnClickListener {

    /**
     * This list object is handed to the menu child in the constructor. The build, add and remove
     * methods all change this one final object in place and never replace it.
     */
    private final List<IMMoreMenuItem> mMenuItems = new ArrayList<>();
    /**
     * Gates the unread badge. forbidTitleUnReadNotification clears it and
     * showTitleUnReadNotification sets it again, so an unread result arriving while it is false
     * keeps the badge hidden.
     */
    private boolean mShowUnread = true;
    /**
     * Set once bindView has run, so repeated onProcess calls don't rebind listeners or re-request
     * online info.
     */
    private boolean mBound;

    /**
     * 回调被弱引用持有，需由本组件保持
     */
    private final ICallback<UserOnLineEvent> mOnlineCallback = new ICallback<UserOnLineEvent>() {
        @Override
        public void callback(UserOnLineEvent event) {
            // A missing info object counts as offline. The value is stored on the session before
            // the label is updated, so it is kept even when the label view is absent.
            getIMSession().mIsOnline = event.info != null && event.info.isOnline;
            TextView online = findView(R.id.title_online_tv);
            if (online != null) {
                online.setVisibility(View.VISIBLE);
                online.setText(getIMSession().mIsOnline ? "在线" : "离线");
            }
        }
    };

    private final ICallback<Integer> mUnreadCallback = new ICallback<Integer>() {
        @Override
        public void callback(Integer count) {
            TextView unread = findView(R.id.title_unread_tv);
            if (unread == null) {
                return;
            }
            // A null or non-positive count hides the badge. Counts above 99 are capped in the
            // text: 7 shows "7", and 150 shows "99+".
            if (mShowUnread && count != null && count > 0) {
                unread.setVisibility(View.VISIBLE);
                unread.setText(count > 99 ? "99+" : String.valueOf(count));
            } else {
                unread.setVisibility(View.GONE);
            }
        }
    };

    public IMTitleComponent(IMChatContext context) {
        super(context);
        setOnIMSessionUpdateListener(this);
        // The key used here is the one getIMMenuComponent looks up, so both must stay equal.
        addChild("IM_BASE_TITLE_MENU", new IMTitleMenuComponent(context, this, mMenuItems));
    }

    /**
     * 更多按钮组件，已被移除时为 null
     */
    public IMUIComponent getIMMenuComponent() {
        return getChild("IM_BASE_TITLE_MENU");
    }

    @Override
    public int onViewId() {
        return R.id.im_chat_base_title;
    }

    /**
     * 普通会话：置顶、免打扰、黑名单、备注、投诉等设置项与截长屏
     */
    public IMTitleComponent buidBaseTitleComponent() {
        // Appends to the list, so calling a build method twice duplicates items. The capture item
        // is added last, which means removeLastItem right after this call drops it.
        mMenuItems.addAll(TitleMoreHelper.getTitleMoreData(getIMChatContext()));
        mMenuItems.add(new IMMoreMenuCapture(getIMChatContext()));
        return this;
    }

    /**
     * 通知类会话：只有置顶与免打扰
     */
    public IMTitleComponent buildNotificationTitleComponent() {
        // Passes true to the helper; the items come from
        // TitleMoreHelper.getServiceNotificationMoreData.
        mMenuItems.addAll(TitleMoreHelper.getServiceNotificationMoreData(getIMChatContext(), true));
        return this;
    }

    @Override
    public void onProcess() {
        // The parent runs first, then the one-time binding.
        super.onProcess();
        bindView();
    }

    private void bindView() {
        // When the view is still null, mBound stays false, so a later onProcess call retries the
        // binding.
        if (mBound || getView() == null) {
            return;
        }
        mBound = true;
        View back = findView(R.id.title_back_btn);
        if (back != null) {
            back.setOnClickListener(this);
        }
        showTitle();
        // Online info is requested only once the view exists, so the callback can find the label.
        requestOnlineInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread total is re-queried on every resume. The result goes through mUnreadCallback,
        // which respects mShowUnread.
        IMClient.getIMTalkHandle(getIMChatContext().getCurrentPageSouce()).getUnreadTotalCountAsync(mUnreadCallback);
    }

    @Override
    public void onObservable() {
        super.onObservable();
        // Each IMUserOnlineEvent triggers a fresh online query rather than carrying the state
        // itself.
        observable(IMUserOnlineEvent.class, new RxWubaSubsriber<IMUserOnlineEvent>() {
            @Override
            public void onNext(IMUserOnlineEvent event) {
                requestOnlineInfo();
            }
        });
    }

    private void requestOnlineInfo() {
        IMSession session = getIMSession();
        // Group sessions and sessions without a partner id make no request, so the online label
        // keeps its layout state.
        if (session.isGroupTalk || TextUtils.isEmpty(session.mPatnerID)) {
            return;
        }
        IMClient.getIMUserHandle(getIMChatContext().getCurrentPageSouce())
                .getUserOnlineInfo(session.mPatnerID, session.mPatnerSource, mOnlineCallback);
    }

    private void showTitle() {
        TextView name = findView(R.id.title_name_tv);
        if (name == null) {
            return;
        }
        IMSession session = getIMSession();
        // The fallback order is mShowedName, then mPatnerName, then mPatnerNickName. The last one
        // is used even when empty.
        name.setText(!TextUtils.isEmpty(session.mShowedName) ? session.mShowedName
                : !TextUtils.isEmpty(session.mPatnerName) ? session.mPatnerName : session.mPatnerNickName);
    }

    @Override
    public void onIMSessionUpdate(Object t) {
        // Any update object re-reads the names from the session; the argument itself is not
        // inspected.
        showTitle();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it is the only view this listener is set on.
        if (v.getId() == R.id.title_back_btn) {
            getIMChatContext().dealBackAction();
        }
    }

    public void addMenuItem(IMMoreMenuItem item) {
        if (item != null) {
            mMenuItems.add(item);
        }
    }

    /**
     * Does nothing on an empty list; otherwise it drops the most recently added item.
     */
    public void removeLastItem() {
        if (!mMenuItems.isEmpty()) {
            mMenuItems.remove(mMenuItems.size() - 1);
        }
    }

    public void removeItemByType(String type) {
        // Removing through the iterator lets every item with a matching type be removed in one
        // pass without a ConcurrentModificationException. TextUtils.equals also handles a null
        // type.
        for (Iterator<IMMoreMenuItem> it = mMenuItems.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().getType(), type)) {
                it.remove();
            }
        }
    }

    public List<IMMoreMenuItem> getMenuItems() {
        // This returns the live list, so a caller changing it changes the menu items directly.
        return mMenuItems;
    }

    /**
     * 在标题栏中间放入业务线自己的 View
     */
    public void setCustomTitleContainerView(View view) {
        ViewGroup container = findView(R.id.title_custom_container);
        if (container == null || view == null) {
            return;
        }
        // Any earlier custom view is removed first, so the container holds at most one view set by
        // this method.
        container.removeAllViews();
        container.addView(view);
        container.setVisibility(View.VISIBLE);
    }

    public void removeCustomTitleContainerView() {
        ViewGroup container = findView(R.id.title_custom_container);
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    public void forbidTitleUnReadNotification() {
        // The badge is hidden now, and the flag keeps later unread results from showing it again.
        mShowUnread = false;
        View unread = findView(R.id.title_unread_tv);
        if (unread != null) {
            unread.setVisibility(View.GONE);
        }
    }

    public void showTitleUnReadNotification() {
        mShowUnread = true;
        // Re-queries right away so the badge can appear without waiting for the next resume.
        IMClient.getIMTalkHandle(getIMChatContext().getCurrentPageSouce()).getUnreadTotalCountAsync(mUnreadCallback);
    }

    public void setOriginTitleContainerViewVisibility(int visibility) {
        View origin = findView(R.id.title_origin_container);
        if (origin != null) {
            origin.setVisibility(visibility);
        }
    }

    /**
     * 用业务线自己的导航栏替换整个标题栏的内容
     */
    public void setCustomerNavigationBar(View view) {
        View root = getView();
        // The root must be a ViewGroup. After this call the original title views are gone, so
        // later lookups of their ids return null unless the new bar holds the same ids, and the
        // guarded methods then do nothing.
        if (!(root instanceof ViewGroup) || view == null) {
            return;
        }
        ViewGroup group = (ViewGroup) root;
        group.removeAllViews();
        group.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onDestroy() {
        // Each menu item is destroyed before the parent's teardown runs.
        for (IMMoreMenuItem item : mMenuItems) {
            item.onDestroy();
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int id) {
        View root = getView();
        return root == null ? null : (T) root.findViewById(id);
    }
}
