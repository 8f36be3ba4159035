/*
 * Tribe chat page built on the base chat page. It registers a tribe text wrapper before the base
 * setup and unregisters it in onDestroy. It reads a float-window flag from the "protocol" extra
 * that drives show and dismiss in onResume and onPause. After setup it trims title and bottom
 * items and fetches tribe info by partner id. The result replaces the quick messages and routes
 * avatar taps to jump actions.
 */
package com.dortefen.imsg.common;

import android.os.Bundle;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.thread.WBSchedulers;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.im.network.IMApi;
import com.dortefen.imsg.chat.bean.TribeCommonInfoBean;
import com.dortefen.imsg.chatbase.IMChatBasePage;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.OnHeaderClickListener;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrapper;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrappersManager;
import com.dortefen.imsg.chatbase.session.OnIMSessionUpdateListener;
import com.dortefen.imsg.tribe.TribeFloatWindowUtils;
import com.dortefen.imsg.tribe.component.list.msgs.TribeTextWrapper;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class IMChatTribeActivity extends IMChatBasePage {


    /**
     * Set once in onCreate and never changed, so onResume and onPause show and dismiss the window
     * in step.
     */
    private boolean mNeedShowTribeWindow = false;
    private TribeTextWrapper mTribeTextWrapper;
    private Subscription mTribeInfoSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the wrapper is already known to the shared manager
        // while the base page sets itself up.
        registerTribeWrapper();
        super.onCreate(savedInstanceState);
        mNeedShowTribeWindow = initNeedShowFloatWindow();
    }

    private boolean initNeedShowFloatWindow() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            // Without extras the window is never shown.
            return false;
        }
        String protocol = bundle.getString("protocol");
        boolean needShowWindow = TribeFloatWindowUtils.needShowFloatWindow(protocol);
        LOGGER.i("TribeFloatWindowUtils", "ClassName:" + getClass().getName() + ", needShow:" + needShowWindow + ", protocol:" + protocol);
        return needShowWindow;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNeedShowTribeWindow) {
            TribeFloatWindowUtils.showWindow(IMChatTribeActivity.this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNeedShowTribeWindow) {
            TribeFloatWindowUtils.dismissWindow(IMChatTribeActivity.this);
        }
    }

    private void registerTribeWrapper() {
        mTribeTextWrapper = new TribeTextWrapper();
        IMMsgWrappersManager.getInstance().registerMsgWrapper(mTribeTextWrapper);
    }

    @Override
    protected void onContextProcess() {
        // Tags the chat context with this page's source value.
        getChatContext().setCurrentPageSource("26");
    }

    @Override
    protected void onBeforeProcess() {
        // Both components may be absent, so the title change is skipped rather than dereferencing
        // null.
        if (getBaseComponent() == null) {
            return;
        }
        if (getBaseComponent().getIMTitleComponent() == null) {
            return;
        }

        getBaseComponent().getIMTitleComponent().removeChild("IM_BASE_TITLE_RIGHT_FUNCTION");
    }

    @Override
    protected void onAfterProcess() {
        // Once the session update carries a non-empty infoid, the top view is cleared.
        getChatContext().getIMSession().setOnIMSessionUpdateListener(new OnIMSessionUpdateListener() {
            @Override
            public void onIMSessionUpdate(Object obj) {
                LOGGER.d("onIMSessionUpdate infoid = " + getChatContext().getIMSession().mInfoid);
                if (!StringUtils.isEmpty(getChatContext().getIMSession().mInfoid)) {
                    setTopView(null);
                }
            }
        });

        if (getBaseComponent() != null && getBaseComponent().getIMChatBottomComponent() != null) {
            // Drops the audio, video, keyboard and wish entries from the bottom panel when that
            // component exists.
            getBaseComponent().getIMChatBottomComponent().removeBottomItem("TYPE_AUDIO");
            getBaseComponent().getIMChatBottomComponent().removeBottomItem("TYPE_VIDEO");
            getBaseComponent().getIMChatBottomComponent().removeBottomItem("TYPE_KEYBOARD");
            getBaseComponent().getIMChatBottomComponent().removeBottomItem("TYPE_WISH");
        }

        if (getChatContext() != null && getChatContext().getIMSession() != null) {
            getTribeInfo(getChatContext().getIMSession().mPatnerID);
        }
    }

    private void getTribeInfo(String partnerId) {
        // Cancels any earlier request still running, so only the latest result updates the page.
        if (mTribeInfoSubscription != null && !mTribeInfoSubscription.isUnsubscribed()) {
            mTribeInfoSubscription.unsubscribe();
        }
        // The request runs on a background scheduler and its result is delivered on the main
        // thread, where the views are touched.
        mTribeInfoSubscription = IMApi.requestTribeCommonInfo(partnerId)
                .subscribeOn(WBSchedulers.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<TribeCommonInfoBean>() {
                    @Override
                    public void onNext(final TribeCommonInfoBean commonInfoBean) {
                        // Quick messages are replaced first, then the avatar click handler is
                        // installed from the same bean.
                        setCommonParse(commonInfoBean);
                        setAvator(commonInfoBean);
                    }
                });
    }

    private void setAvator(final TribeCommonInfoBean commonInfoBean) {
        if(commonInfoBean == null){
            return;
        }
        // Tapping the own avatar jumps to myAvartAction and tapping the partner's jumps to
        // otherAvartAction. It returns true even when the session is null and nothing happens.
        setHeaderClickListener(new OnHeaderClickListener() {
            @Override
            public boolean onHeaderClick(String headerUrl, boolean isSelf) {
                if(getChatContext().getIMSession() != null){
                    if (isSelf) {
                        PageTransferManager.jump(IMChatTribeActivity.this, commonInfoBean.myAvartAction);
                    } else {
                        PageTransferManager.jump(IMChatTribeActivity.this, commonInfoBean.otherAvartAction);
                    }

                }
                return true;
            }
        });
    }

    private void setCommonParse(TribeCommonInfoBean commonInfoBean) {
        replaceBottomCommonParse(commonInfoBean.quickMsgList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late result from touching the destroyed page; the wrapper
        // registered in onCreate is then removed from the shared manager.
        if (mTribeInfoSubscription != null && !mTribeInfoSubscription.isUnsubscribed()) {
            mTribeInfoSubscription.unsubscribe();
        }
        ArrayList<IMMsgWrapper> wrappers = new ArrayList<>();
        wrappers.add(mTribeTextWrapper);
        IMMsgWrappersManager.getInstance().unregisterMsgWrapper(wrappers);
    }
}
