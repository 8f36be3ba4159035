/*
 * Manages a ListView of suggested text items shown above the keyboard. Clicking an item sends its
 * text as a keyboard text message tagged with the action-log JSON {"smart":"input"}, collapses the
 * list, logs the click and posts an empty IMBottomSendMsgEvent. showKeyboardList trims incoming
 * data to mKeyboardListMaxSize and posts a bottom-content visibility event, so
 * setKeyboardListMaxSize must run first. A per-root-category keyboard show status is read from the
 * session, edited through SwitchKeyboardStatusActivity via startActivity and onActivityResult, and
 * saved to private preferences.
 */
package com.dortefen.imsg.chatbase.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.im.adapter.IMKeyboardListAdapter;
import com.dortefen.im.model.IMKeyboardListBean;
import com.dortefen.im.model.IMKeyboardStatusBean;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomConientVisibleEvent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomSendMsgEvent;
import com.dortefen.imsg.keyboard.SwitchKeyboardStatusActivity;
import com.dortefen.imsg.kpswitch.util.KeyboardUtil;
import com.dortefen.imsg.utils.ScreenUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 键盘列表辅助类
 */
public class IMKeyboardListHelper {

    /**
     * Request code passed with startActivityForResult so the status screen's result can be told
     * apart.
     */
    private static final int REQUEST_SWITCH_KEYBOARD = 201;
    private IMKeyboardListAdapter mKeyboardAdapter;
    private ListView mKeyboardListView;
    private Context mContext;
    /**
     * Stays 0 until setKeyboardListMaxSize runs; with 0, showKeyboardList takes subList(0, 0) and
     * shows nothing.
     */
    private int mKeyboardListMaxSize = 0;
    private IMUIComponent mComponent;

    public IMKeyboardListHelper(Context context, ListView keyboardListView, IMUIComponent component) {
        mKeyboardListView = keyboardListView;
        mContext = context;
        mComponent = component;

        init();
    }

    private void init() {
        mKeyboardAdapter = new IMKeyboardListAdapter(mContext);
        mKeyboardListView.setAdapter(mKeyboardAdapter);
        mKeyboardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                IMKeyboardListBean.IMKeyboardListItem item = mKeyboardAdapter.getItem(i);
                // Only an item with non-empty text is sent; an item with only an id still gets the
                // click logged below.
                if (null != item && !TextUtils.isEmpty(item.text) && mComponent != null) {
                    JSONObject actionLog = new JSONObject();
                    String strActionLog = "";
                    // If put fails, the message is still sent, with an empty action-log string.
                    try {
                        actionLog.put("smart", "input");
                        strActionLog = actionLog.toString();
                    } catch (Exception e) {
                    }
                    mComponent.getIMChatContext().getMsgOperator().sendKeyboardTextMsg(item.text, strActionLog);

                    //点击消息列表Item后收起消息列表
                    showKeyboardList(null);
                }
                if (null != item && !TextUtils.isEmpty(item.id)) {
                    if (mComponent.getIMSession() != null && !TextUtils.isEmpty(mComponent.getIMSession().mCateId)) {
                        ActionLogUtils.writeActionLogNC(mContext, "smartinput", "textclick", mComponent.getIMSession().mCateId, item.id);
                    }
                }
                if (mComponent != null) {
                    //清空消息输入框
                    mComponent.postEvent(new IMBottomSendMsgEvent(""));
                }
            }
        });
    }

    /**
     * 设置键盘列表的最大个数,根据屏幕高度
     */
    public void setKeyboardListMaxSize() {
        // Rows fit in the screen height left after the status bar, keyboard and 45, 25 and 55dp of
        // other space, divided by a 35dp row. At 3px per dp: (2000 - 60 - 800 - 135 - 75 - 165) /
        // 105 = 765 / 105, truncated to 7 and then capped to 3.
        mKeyboardListMaxSize = (ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusBarHeight(mContext) - KeyboardUtil.getKeyboardHeight(mContext) - ScreenUtils.dip2px(mContext, 45) - ScreenUtils.dip2px(mContext, 25)
                - ScreenUtils.dip2px(mContext, 55)) / ScreenUtils.dip2px(mContext, 35);
        if (mKeyboardListMaxSize > 3) {
            mKeyboardListMaxSize = 3;
        }
        // A tall keyboard can make the remaining height negative; the count is clamped to 0 rather
        // than passed to subList.
        if (mKeyboardListMaxSize < 0) {
            mKeyboardListMaxSize = 0;
        }
    }

    public int getItemSize() {
        return mKeyboardAdapter == null ? 0 : mKeyboardAdapter.getCount();
    }

    /**
     * 展示键盘列表
     */
    public void showKeyboardList(IMKeyboardListBean data) {
        if (mKeyboardAdapter == null) {
            return;
        }
        ArrayList<IMKeyboardListBean.IMKeyboardListItem> listItems = new ArrayList<>();
        if (null != data && data.data != null) {
            // A list shorter than the cap is taken whole; otherwise only the first entries are
            // kept. With a cap of 3, five items keep three and two items keep two.
            if (data.data.size() < mKeyboardListMaxSize) {
                listItems.clear();
                listItems.addAll(data.data);
            } else {
                listItems.clear();
                listItems.addAll(data.data.subList(0, mKeyboardListMaxSize));
            }
            // A show is logged and a false visibility event posted only when the session has a
            // category id and the ListView is visible; every other case, including null data,
            // posts true.
            if (mComponent.getIMSession() != null && !TextUtils.isEmpty(mComponent.getIMSession().mCateId) && mKeyboardListView != null && mKeyboardListView.getVisibility() == View.VISIBLE) {
                ActionLogUtils.writeActionLogNC(mContext, "smartinput", "textshow", mComponent.getIMSession().mCateId);
                if (null != mComponent) {
                    mComponent.postEvent(new IMBottomConientVisibleEvent(false));
                }
            } else {
                if (null != mComponent) {
                    mComponent.postEvent(new IMBottomConientVisibleEvent(true));
                }
            }
        } else {
            if (null != mComponent) {
                mComponent.postEvent(new IMBottomConientVisibleEvent(true));
            }
        }
        // The adapter is always replaced, with an empty list when data or its items are null.
        mKeyboardAdapter.setmData(listItems);
    }

    /**
     * Looks up the status entry for the session's root category id and returns null as soon as the
     * session, id, bean, map or entry is missing.
     */
    public IMKeyboardStatusBean.IMKeyboardStatusItem getIMKeyboardStatusItem() {
        if (mComponent.getIMSession() != null) {
            if (!TextUtils.isEmpty(mComponent.getIMSession().mRootCateId)) {
                if (mComponent.getIMSession().mKeyboardStatusBean != null) {
                    if (mComponent.getIMSession().mKeyboardStatusBean.keyboardStatusMap != null
                            && mComponent.getIMSession().mKeyboardStatusBean.keyboardStatusMap
                                    .get(mComponent.getIMSession().mRootCateId) != null) {
                        return mComponent.getIMSession().mKeyboardStatusBean.keyboardStatusMap
                                .get(mComponent.getIMSession().mRootCateId);
                    }
                }

            }
        }

        return null;
    }
    public void startActivity(Activity ctx) {
        if (getIMKeyboardStatusItem() == null) {
            return;
        }
        if (ctx != null) {
            Intent startIntent = new Intent();
            startIntent.setClass(mContext, SwitchKeyboardStatusActivity.class);
            // The current show status is sent as the "status" extra so the activity opens with it.
            startIntent.putExtra("status", mComponent.getIMSession().mKeyboardStatusBean.keyboardStatusMap
                    .get(mComponent.getIMSession().mRootCateId).iMKeyboardShowStatus);
            ctx.startActivityForResult(startIntent, REQUEST_SWITCH_KEYBOARD);
        }
    }

    public void onActivityResult(Intent data) {
        if (data != null) {
            // If the result has no "status" extra, it is read as true.
            boolean status = data.getBooleanExtra("status", true);
            if (getIMKeyboardStatusItem() != null && getIMKeyboardStatusItem().iMKeyboardShowStatus != status) {
                // The entry is changed in place, put back under the same root category key, and
                // the whole bean is saved under "IMKeyboardStatusBean". Nothing is written when
                // the status is unchanged.
                getIMKeyboardStatusItem().iMKeyboardShowStatus = status;
                IMKeyboardStatusBean.IMKeyboardStatusItem item = getIMKeyboardStatusItem();
                mComponent.getIMSession().mKeyboardStatusBean.keyboardStatusMap.put(mComponent.getIMSession().mRootCateId,
                        item);
                PrivatePreferencesUtils.saveBean(AppEnv.mAppContext, "IMKeyboardStatusBean",
                        mComponent.getIMSession().mKeyboardStatusBean);
            }
        }
    }
}
