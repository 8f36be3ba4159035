/*
 * Turns the shared chat page into a group chat page: before processing it flags the session as a
 * group talk, starts the IMGroupManger singleton for the partner, replaces the standard title with
 * the group title and adds a top notice. The title's right icon opens group settings, a true
 * finish signal from the manager closes the page, and the manager is released on destroy before
 * the base teardown. The more-menu overrides are empty, so groups show no more menu.
 */
package com.dortefen.imsg.chatbase;

import android.view.View;

import androidx.lifecycle.Observer;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.component.titlecomponent.IMGroupTitleComponent;
import com.dortefen.imsg.chatbase.component.titlecomponent.menus.IMMoreMenuItem;
import com.dortefen.imsg.chatbase.component.topcomponent.IMGroupTopNoticeComponent;
import com.dortefen.imsg.group.IMGroupManger;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.wbrouter.core.WBRouter;

import java.util.Arrays;
import java.util.Collections;

public abstract class IMGroupChatBasePage extends IMChatBasePage {

    @Override
    protected void onBeforeProcess() {
        getChatContext().getIMSession().isGroupTalk = true;

        IMGroupManger.INSTANCE.init(getChatContext().getIMSession().mPatnerID, getChatContext().getIMSession().mPatnerSource);

        getBaseComponent().removeChild("IM_BASE_TITLE");
        getBaseComponent().addChild("IM_BASE_GROUP_TITLE", new IMGroupTitleComponent(getChatContext()));
        getBaseComponent().addChild("GROUP_TOP_NOTICE", new IMGroupTopNoticeComponent(getChatContext()));

        // Wired after the group title is added, since the setter does nothing when
        // getIMGroupTitleComponent returns null; settings open only when checkCurrentStatus
        // passes, with isHideManagerDeleteAbility handed to the manager first.
        setRightIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(IMGroupManger.INSTANCE.checkCurrentStatus()) {
                    ActionLogs.recordService("imdetail", "manageclick",
                            Collections.singletonList("imtype"),
                            Collections.singletonList("1"));

                    IMGroupManger.INSTANCE.setHideDeleteUser(isHideManagerDeleteAbility());
                    WBRouter.navigation(view.getContext(), "/core/imGroupSetting");
                }
            }
        });

        // Observing with this page as lifecycle owner ties delivery to the page's lifecycle; a
        // true value finishes the page.
        IMGroupManger.INSTANCE.getGroupFinishLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean finish) {
                if(finish) {
                    finish();
                }
            }
        });

        ActionLogs.recordService("imdetail", "pageshow",
                Arrays.asList("imtype", "typeid"),
                Arrays.asList("1", getChatContext().getIMSession().mPatnerID));
    }

    protected void setRightIconVisibility (int visibility) {
        IMGroupTitleComponent groupTitleComponent = getBaseComponent().getIMGroupTitleComponent();
        if(groupTitleComponent != null) {
            groupTitleComponent.setMoreViewVisibility(visibility);
        }
    }

    protected void setRightIconOnClickListener (View.OnClickListener onClickListener) {
        IMGroupTitleComponent groupTitleComponent = getBaseComponent().getIMGroupTitleComponent();
        if(groupTitleComponent != null) {
            groupTitleComponent.setMoreViewClickListener(onClickListener);
        }
    }

    /**
     * Subclass hook; the default false is what onClick passes to setHideDeleteUser.
     */
    protected boolean isHideManagerDeleteAbility() {
        return false;
    }

    /**
     * group不显示更多
     */
    @Override
    public void addMenuItem(IMMoreMenuItem menuItem) {

    }

    @Override
    public void removeItemByType(String module) {

    }

    @Override
    public void removeLastItem() {

    }

    @Override
    protected int onLayout() {
        ScreenUtils.setStatusBarLight(this);
        return R.layout.im_group_chat_base;
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy runs the base page's own teardown.
        IMGroupManger.INSTANCE.release();

        super.onDestroy();
    }
}
