package com.dortefen.imsg.chatbase.component.bottomcomponent;

import android.view.View;

import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomFunctionItem;
import com.dortefen.imsg.chatbase.component.bottomcomponent.keyboards.IMKeyboardsAdapter;
import com.dortefen.imsg.chatbase.view.SendMsgLayout;

import java.util.ArrayList;

/**
 * This is the contract for the bottom area of the chat page: the input box and its keyboards, the
 * function items, the common phrases and the quick messages. Implementations may ignore a call
 * when the part it targets is absent. For example, removeBottomItem may then return null instead
 * of the removed item.
 */
public interface IIMBottom {

    /**
     * 添加键盘adapter
     */
    void setIMKeyboardAdapter(IMKeyboardsAdapter adapter);

    /**
     * 设置自定义的bottom item
     *
     * @param bottomItem
     */
    void addBottomItem(IMBottomFunctionItem bottomItem);

    /**
     * 添加到指定位置
     * @param position
     * @param bottomItem
     */
    void addBottomItem(int position,IMBottomFunctionItem bottomItem);

    /**
     * set bottom container's did change listener
     *
     * @param listener
     */
    void setBottomListDataChangeListener(OnBottomDataChangeListener listener);

    /**
     * remove the item static key
     *
     * @param itemTitle
     */
    IMBottomFunctionItem removeBottomItem(String itemTitle);


    /**
     * need hide the fast msg
     * @param cancelDefaultKeyboard
     */
    void cancelDefaultKeyboard(boolean cancelDefaultKeyboard);

    /**
     * 收到消息后控制快速回复相关显示
     * @param isFirst
     */
    void setQuickReplayRedVisibility(boolean isFirst);


    /**
     * 替换常用短语
     * @param list
     */
    void replaceBottomCommonParse(ArrayList<String> list);

    /**
     * 设置吸底区域
     * @param view
     */
    void setBottomQuickMsgStickyView(View view);

    /**
     * 添加单条消息
     * @param msg
     */
    void addSingleQuickMsg(String msg);

    /**
     * 输入框点击事件
     */
    void onClickInputQuick(View view);

    /**
     * 设置快捷消息展示的监听
     */
    void setOnQuickMsgShowListener(SendMsgLayout.QuickMsgShowListener listener);

    /**
     * 隐藏快捷输入框
     */
    void hideFastArea();

    /**
     * 底部item 数据结构发送变化的接口callback
     */
    interface OnBottomDataChangeListener {

        /**
         * 数据结构发生变化的回调
         */
        void onDataChange();
    }

}
