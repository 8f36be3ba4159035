/*
 * Assembles the chat page's bottom area from three child components (the message input with its
 * keyboards, the linked words and the function area), each registered under a fixed key in the
 * IMUIComponentGroup. It serves IIMBottom by forwarding each call to the matching child. The
 * constructor adds no children, so buildBottomBaseComponent must run first. The interface methods
 * look their child up by key on every call and do nothing, or return null, when the child is
 * missing. The panel and keyboard listener methods and onBackPress instead use child references
 * cached during the build. Lifecycle callbacks pass to the group base class unchanged.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMListenerInfo;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.IMUIComponentGroup;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomFunctionItem;
import com.dortefen.imsg.chatbase.component.bottomcomponent.keyboards.IMKeyboardsAdapter;
import com.dortefen.imsg.chatbase.component.listcomponent.IMChatListActionUpEvent;
import com.dortefen.imsg.chatbase.msg.IMMsgOperator;
import com.dortefen.imsg.chatbase.view.SendMsgLayout;
import com.dortefen.imsg.kpswitch.util.KeyboardUtil;

import java.util.ArrayList;

public class IMBottomBaseComponent extends IMUIComponentGroup implements IIMBottom {

    private static final String TAG = "IMBottomBaseComponent";

    private IMMsgOperator mMsgOperator;
    private Activity mActivity;

    /*底部输入框以及键盘容器的组件*/
    private IMBottomSendMsgComponent mBottomSendMsgComponent;
    /*底部联想词*/
    private IMBottomLinkedWordComponent mBottomLinkedWordComponent;
    /*底部功能区域的组件*/
    private IMBottomFunctionComponent mBottomFunctionComponent;

    public IMBottomBaseComponent(IMChatContext context) {
        super(context);
        // No child is created here, so right after construction every forwarding method does
        // nothing until buildBottomBaseComponent runs.
        init();
    }

    private void init() {
        mMsgOperator = getIMChatContext().getMsgOperator();
        mActivity = getIMChatContext().getActivity();
    }

    /**
     * 构造封装一系列的底部组件
     * 内容包含以下：
     * 1、底部输入框布局
     * 2、底部联想词布局
     * 3、底部功能区域显示布局
     *
     * @return
     */
    public IMBottomBaseComponent buildBottomBaseComponent() {
        // Each child is added under its key and then read back through its typed getter, which
        // fills the cached field. The field ends up null if the group returns a component of
        // another type for that key.
        addChild("IM_BASE_BOTTOM_SENDMSG", new IMBottomSendMsgComponent(getIMChatContext()));
        mBottomSendMsgComponent = getIMBottomSendMsgComponent();
        addChild("IM_BASE_BOTTOM_LINKEDWORD", new IMBottomLinkedWordComponent(getIMChatContext()));
        mBottomLinkedWordComponent = getIMBottomLinkedWordComponent();
        addChild("IM_BASE_BOTTOM_FUNCTION", new IMBottomFunctionComponent(getIMChatContext()));
        mBottomFunctionComponent = getIMBottomFunctionComponent();
        // Returning this lets the build be chained directly onto the constructor, e.g. new
        // IMBottomBaseComponent(ctx).buildBottomBaseComponent().
        return this;
    }

    /**
     * 获取联想词部分的
     *
     * @return
     */
    public IMBottomLinkedWordComponent getIMBottomLinkedWordComponent() {
        // The instanceof check is false both for null and for a component of another type, so both
        // cases give null and callers must check the result.
        IMUIComponent component = getChild("IM_BASE_BOTTOM_LINKEDWORD");
        if (component instanceof IMBottomLinkedWordComponent) {
            return (IMBottomLinkedWordComponent) component;
        }
        return null;
    }

    /**
     * 获取底部输入框组件
     *
     * @return
     */
    public IMBottomSendMsgComponent getIMBottomSendMsgComponent() {
        IMUIComponent component = getChild("IM_BASE_BOTTOM_SENDMSG");
        if (component instanceof IMBottomSendMsgComponent) {
            return (IMBottomSendMsgComponent) component;
        }
        return null;
    }

    /**
     * 获取底部功能容器的component
     *
     * @return
     */
    public IMBottomFunctionComponent getIMBottomFunctionComponent() {
        IMUIComponent component = getChild("IM_BASE_BOTTOM_FUNCTION");
        if (component instanceof IMBottomFunctionComponent) {
            return (IMBottomFunctionComponent) component;
        }
        return null;
    }


    /**
     * 底部联想词模块是否存在
     *
     * @return
     */
    private boolean isIMBottomLinkedWordComponentExisted() {
        return mBottomLinkedWordComponent != null;
    }

    /**
     * 底部输入框模块是否存在
     *
     * @return
     */
    private boolean isIMBottomSendMsgComponentExisted() {
        return mBottomSendMsgComponent != null;
    }

    /**
     * 是否有功能模块的存在
     *
     * @return
     */
    private boolean isIMBottomFunctionComponentExisted() {
        return mBottomFunctionComponent != null;
    }


    @Override
    public int onViewId() {
        return R.id.im_chat_base_bottom_layout;
    }

    @Override
    public void onObservable() {
        super.onObservable();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPress() {
        // If the input component allows the back press, the event counts as handled here and the
        // group's own handling in super is skipped. Otherwise, or when there is no input
        // component, the group decides.
        if (mBottomSendMsgComponent != null && mBottomSendMsgComponent.isAllowBackPress()) {
            return true;
        }
        return super.onBackPress();
    }

    @Override
    public void addBottomItem(IMBottomFunctionItem bottomItem) {
        // The child is looked up on each call rather than read from the cached field, so the item
        // is silently ignored if the call comes before buildBottomBaseComponent.
        IMBottomFunctionComponent bottomFunctionComponent = getIMBottomFunctionComponent();
        if (bottomFunctionComponent != null) {
            bottomFunctionComponent.addBottomItem(bottomItem);
        }
    }

    @Override
    public void addBottomItem(int position, IMBottomFunctionItem bottomItem) {
        IMBottomFunctionComponent bottomFunctionComponent = getIMBottomFunctionComponent();
        if (bottomFunctionComponent != null) {
            // The position is passed through unchecked; this class does no range handling of its
            // own.
            bottomFunctionComponent.addBottomItem(position, bottomItem);
        }
    }

    @Override
    public void setBottomListDataChangeListener(OnBottomDataChangeListener listener) {
        IMBottomFunctionComponent bottomFunctionComponent = getIMBottomFunctionComponent();
        if (bottomFunctionComponent != null) {
            bottomFunctionComponent.setBottomListDataChangeListener(listener);
        }
    }

    @Override
    public IMBottomFunctionItem removeBottomItem(String itemTitle) {
        IMBottomFunctionComponent bottomFunctionComponent = getIMBottomFunctionComponent();
        if (bottomFunctionComponent != null) {
            return bottomFunctionComponent.removeBottomItem(itemTitle);
        }
        // Null is also returned when the function component is absent, so a null result does not
        // by itself mean the title was not found.
        return null;
    }

    @Override
    public void setIMKeyboardAdapter(IMKeyboardsAdapter adapter) {
        // Keyboard adapters go to the input component, while bottom items and common phrases go to
        // the function component.
        IMBottomSendMsgComponent bottomSendMsgComponent = getIMBottomSendMsgComponent();
        if (bottomSendMsgComponent != null) {
            bottomSendMsgComponent.setIMKeyboardAdapter(adapter);
        }
    }


    @Override
    public void cancelDefaultKeyboard(boolean cancelDefaultKeyboard) {
        IMBottomSendMsgComponent bottomSendMsgComponent = getIMBottomSendMsgComponent();
        if (bottomSendMsgComponent != null) {
            bottomSendMsgComponent.cancelDefaultKeyboard(cancelDefaultKeyboard);
        }
    }

    @Override
    public void replaceBottomCommonParse(ArrayList<String> commonParse) {
        IMBottomFunctionComponent bottomFunctionComponent = getIMBottomFunctionComponent();
        if (bottomFunctionComponent != null) {
            // Common phrases are replaced in the function component, not in the input component.
            bottomFunctionComponent.replaceBottomCommonParse(commonParse);
        }
    }

    @Override
    public void setBottomQuickMsgStickyView(View view) {
        IMBottomSendMsgComponent bottomSendMsgComponent = getIMBottomSendMsgComponent();
        if (bottomSendMsgComponent != null) {
            // The sticky view is handed to the input component through addQuickMsgStickLayout.
            bottomSendMsgComponent.addQuickMsgStickLayout(view);
        }
    }

    @Override
    public void addSingleQuickMsg(String msg) {
        IMBottomFunctionComponent bottomFunctionComponent = getIMBottomFunctionComponent();
        if (bottomFunctionComponent != null) {
            // A single quick message is added to the function component, even though the sticky
            // area and the quick-message show listener belong to the input component.
            bottomFunctionComponent.addBottomQuickMsg(msg);
        }
    }

    @Override
    public void onClickInputQuick(View sendBtn) {
        IMBottomSendMsgComponent bottomSendMsgComponent = getIMBottomSendMsgComponent();
        if (bottomSendMsgComponent != null) {
            bottomSendMsgComponent.onClickInputQuick(sendBtn);
        }

    }

    @Override
    public void setQuickReplayRedVisibility(boolean isFirst) {
        IMBottomSendMsgComponent sendMsgComponent = getIMBottomSendMsgComponent();
        if (sendMsgComponent != null) {
            // isFirst is forwarded unchanged to changeQuickReplayRedVisibility; this class adds no
            // logic of its own.
            sendMsgComponent.changeQuickReplayRedVisibility(isFirst);
        }
    }

    @Override
    public void setOnQuickMsgShowListener(SendMsgLayout.QuickMsgShowListener listener) {
        IMBottomSendMsgComponent sendMsgComponent = getIMBottomSendMsgComponent();
        if (sendMsgComponent != null) {
            sendMsgComponent.setOnQuickMsgShowListener(listener);
        }
    }

    /**
     * 功能区域界面模块展示内容的变化监听
     *
     * @param listener
     */
    public void addPanelLayoutVisibilityListener(IMListenerInfo.PanelLayoutVisibilityListener listener) {
        // This uses the field cached by buildBottomBaseComponent rather than a fresh lookup, so a
        // listener added before the build is dropped, not queued.
        if (mBottomFunctionComponent != null) {
            mBottomFunctionComponent.addPanelVisibilityListener(listener);
        }
    }

    public void removePanelLayoutVisibilityListener(IMListenerInfo.PanelLayoutVisibilityListener listener) {
        // Like adding, removing does nothing before the build has cached the function component.
        if (mBottomFunctionComponent != null) {
            mBottomFunctionComponent.removePanelVisibilityListener(listener);
        }
    }

    /**
     * 键盘监听Listener
     *
     * @param listener
     */
    public void addKeyboardShowListener(KeyboardUtil.OnKeyboardShowingListener listener) {
        // Keyboard showing listeners go to the input component, and again only once the build has
        // cached it.
        if (mBottomSendMsgComponent != null) {
            mBottomSendMsgComponent.addKeyboardShowingListener(listener);
        }
    }

    public void removeKeyboardShowListener(KeyboardUtil.OnKeyboardShowingListener listener) {
        if (mBottomSendMsgComponent != null) {
            mBottomSendMsgComponent.removeKeyboardShowingListener(listener);
        }
    }

    /**
     * 隐藏底部功能区域内容，使用了chatlist的event
     */
    public void hideBottomFunction() {
        // No child is called directly here; the effect depends on whichever components handle
        // IMChatListActionUpEvent through the group's event posting.
        postEvent(new IMChatListActionUpEvent());
    }

    @Override
    public void hideFastArea() {
        // This forwards to the input component's hideFastArea and does nothing when the input
        // component is absent.
        IMBottomSendMsgComponent sendMsgComponent = getIMBottomSendMsgComponent();
        if (sendMsgComponent != null) {
            sendMsgComponent.hideFastArea();
        }
    }

}
