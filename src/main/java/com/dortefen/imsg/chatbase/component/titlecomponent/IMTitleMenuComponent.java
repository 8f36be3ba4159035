/*
 * Wires the title bar's more button to the chat settings page. The button is looked up inside the
 * view of the title component passed in, so it is only found once that title has its view.
 * onProcess attaches the click listener and hides the button when there are no menu items. A click
 * hands a copy of the item list to IMTalkSettingManager and routes to the settings page. onDestroy
 * detaches the listener before the superclass teardown.
 */
package com.dortefen.imsg.chatbase.component.titlecomponent;

import android.view.View;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.titlecomponent.menus.IMMoreMenuItem;
import com.dortefen.imsg.chatbase.setting.IMTalkSettingManager;
import com.dortefen.wbrouter.core.WBRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏右侧的更多按钮：带着标题栏的菜单项打开会话设置页
 */
public class IMTitleMenuComponent extends IMUIComponent implements View.OnClickListener {

    private final IMUIComponent mTitle;
    private final List<IMMoreMenuItem> mMenuItems;

    public IMTitleMenuComponent(IMChatContext context, IMUIComponent title, List<IMMoreMenuItem> menuItems) {
        super(context);
        mTitle = title;
        mMenuItems = menuItems;
    }

    @Override
    public int onViewId() {
        return R.id.title_more_btn;
    }

    /**
     * 只取本标题栏中的更多按钮
     */
    @Override
    public View getView() {
        // Returns null while the title has no view yet, so every caller in this class checks for
        // null.
        View title = mTitle.getView();
        return title == null ? null : title.findViewById(onViewId());
    }

    @Override
    public void onProcess() {
        super.onProcess();
        View more = getView();
        if (more != null) {
            more.setOnClickListener(this);
            // An empty item list hides the button with GONE, so it takes no layout space; any
            // items at all show it.
            more.setVisibility(mMenuItems.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A new list is handed over, so adding or removing entries on the manager's side does not
        // change this component's own list.
        IMTalkSettingManager.setMenuItemList(new ArrayList<>(mMenuItems));
        WBRouter.navigation(getContext(), "/core/imTalkSetting");
    }

    @Override
    public void onDestroy() {
        View more = getView();
        if (more != null) {
            // Clearing the listener drops the view's reference to this component as the page is
            // torn down.
            more.setOnClickListener(null);
        }
        super.onDestroy();
    }
}
