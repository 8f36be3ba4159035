/*
 * Builds and drives the bottom area of a chat screen: the expandable "more" panel of function
 * items, the voice record button, the panel that switches with the keyboard, and the quick-reply
 * list. The constructor binds the views and loads the quick-reply list right away if the session
 * already has a scene and category ids. onProcess builds the function items, and onObservable
 * subscribes to bus events that rebuild items, reload quick replies, hide the panel, or ask for
 * storage permission. Quick-reply data always goes the same way: onShowQuickReply loads an
 * IMQuickList, then changQuickReplyData merges it with the user's own replies off the main thread
 * and posts the result as an event. Every add or remove of a function item pushes at most eight
 * items to the SendMoreLayout.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PermissionUtils;
import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.im.R;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.im.utils.utils.RecordBtnManager;
import com.dortefen.imsg.chat.IMQuickReplayHelper;
import com.dortefen.imsg.chat.funcareas.funcareas.OnRecordViewListener;
import com.dortefen.imsg.chat.quickreply.IMQuickReply;
import com.dortefen.imsg.chat.quickreply.IMQuickReplyBean;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMListenerInfo;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomFunctionItem;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomItemHelper;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomMoreRedVisibleEvent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomQuickAddEvent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomQuickListEvent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomQuickListShowEvent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomQuickListUpdataEvent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomQuickReplyCloseEvent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomSendMorePicEvent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.intercept.ItemClickInterceptor;
import com.dortefen.imsg.chatbase.component.bottomcomponent.manager.IMBottomFunctionManager;
import com.dortefen.imsg.chatbase.component.listcomponent.IMChatListActionUpEvent;
import com.dortefen.imsg.chatbase.component.listcomponent.IMOnShowLatestMsgsEvent;
import com.dortefen.imsg.chatbase.component.listcomponent.events.IMChatSendLocationEvent;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.chatbase.session.OnIMSessionUpdateListener;
import com.dortefen.imsg.chatbase.view.SendMoreLayout;
import com.dortefen.imsg.core.Constant;
import com.dortefen.imsg.database.quick.IMQuickList;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.kpswitch.util.KPSwitchConflictUtil;
import com.dortefen.imsg.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.dortefen.imsg.msgprotocol.IMIndexInfoBean;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IMBottomFunctionComponent extends IMUIComponent implements View.OnClickListener, OnIMSessionUpdateListener {
    private final static String TAG = "IMBottomFunctionComponent";
    /**
     * Created for the "chat/audio" path in initBottomFunction and reset in onPause, so a recording
     * in progress does not outlive the paused screen.
     */
    private RecordBtnManager mRecordManager;
    private KPSwitchPanelLinearLayout mPanelRoot;
    private ImageView mSendMoreButton;
    public SendMoreLayout mSendMoreLayout;
    private ImageView mSendMoreRed;
    /**
     * Holds custom quick replies set through replaceBottomCommonParse; onShowQuickReply copies its
     * list into each newly loaded IMQuickList, so the custom entries survive reloads.
     */
    public SelfDefQuickList mSelfDefQuickItem = new SelfDefQuickList();
    /**
     * Stays null until onShowQuickReply runs; the null check keeps the constructor and
     * onShowLatestMsgsEnd from loading it twice. It stays set even when the loaded list is closed.
     */
    private IMQuickList mQuickList;
    /**
     * The full item list, which can hold more than eight items; only the first eight are shown,
     * but onActivityResult reaches all of them.
     */
    private ArrayList<IMBottomFunctionItem> mBottomFunctionItems;
    private IIMBottom.OnBottomDataChangeListener mDataChangeListener;

    public class SelfDefQuickList {
        public String rootcateID;
        public String cateID;
        public ArrayList<String> quickList;
    }

    public static final int REQUEST_SWITCH_KEYBOARD = 201;

    /**
     * Smallest custom quick-reply list that replaceBottomCommonParse accepts; shorter lists are
     * ignored.
     */
    private static final int COMMON_PARSE_NUM = 4;
    private IMBottomFunctionManager mBottomFunctionManager;

    /**
     * initBottomFunction looks up views through getView(), so the view must already resolve once
     * the super constructor has run.
     */
    public IMBottomFunctionComponent(IMChatContext imChatContext) {
        super(imChatContext);
        initBottomFunction();
    }

    public void addPanelVisibilityListener(IMListenerInfo.PanelLayoutVisibilityListener listener) {
        if (mPanelRoot != null) {
            mPanelRoot.addPanelVisibilityListener(listener);
        }
    }

    public void removePanelVisibilityListener(IMListenerInfo.PanelLayoutVisibilityListener listener) {
        if (mPanelRoot != null) {
            mPanelRoot.removePanelVisibilityListener(listener);
        }
    }

    @Override
    public void onProcess() {
        // The items are rebuilt from the helper, the data-change listener is told, and only then
        // are the items pushed to the layout.
        super.onProcess();
        // 添加基本的功能
        mBottomFunctionItems = IMBottomItemHelper.getTitleMoreData(getIMChatContext());
        notifyDataChange();
        setFunctionItems(mBottomFunctionItems);
    }

    private void initBottomFunction() {
        mBottomFunctionManager = new IMBottomFunctionManager(this);
        mRecordManager = new RecordBtnManager(getIMChatContext().getActivity(), "chat/audio");
        mRecordManager.setViewListener(new OnRecordViewListener(this, getView(), mRecordManager));
        mPanelRoot = (KPSwitchPanelLinearLayout) getView().findViewById(R.id.panel_root);
        mSendMoreButton = (ImageView) getView().findViewById(R.id.send_more_button);
        mSendMoreLayout = (SendMoreLayout) getView().findViewById(R.id.send_more_layout);
        mSendMoreRed = (ImageView) getView().findViewById(R.id.send_more_new_hint);
        mPanelRoot.setIgnoreRecommendHeight(true);
        setOnIMSessionUpdateListener(this);
        mSendMoreButton.setVisibility(View.VISIBLE);
        mSendMoreLayout.setIMChatContainer(this);
        // Loads quick replies here only when the scene, root category and category are all
        // non-empty. Otherwise loading waits for onShowLatestMsgsEnd, which uses "listing" in
        // place of an empty scene.
        if (mQuickList == null && (!TextUtils.isEmpty(getIMChatContext().getIMSession().mScene)
                && !TextUtils.isEmpty(getIMChatContext().getIMSession().mRootCateId)
                && !TextUtils.isEmpty(getIMChatContext().getIMSession().mCateId))) {
            onShowQuickReply(getIMChatContext().getIMSession().mScene,
                    getIMChatContext().getIMSession().mRootCateId,
                    getIMChatContext().getIMSession().mCateId);
        }
    }

    /**
     * The arguments go to the helper unchanged, in the order scene, root category id, category id.
     */
    private void onShowQuickReply(String... agrs) {
        mQuickList = IMQuickReplayHelper.getIMQuickList(agrs);
        // A close flag of 1 posts a close event and returns before any reply data is built.
        // mQuickList keeps the closed list, so later calls see it as already loaded.
        if (mQuickList != null && mQuickList.getClose() == 1) {
            postEvent(new IMBottomQuickReplyCloseEvent(true));
            return;
        } else {
            // The custom list replaces the loaded messages whenever it has entries; its stored
            // category ids are not compared with the loaded list.
            if (mSelfDefQuickItem.quickList != null && mSelfDefQuickItem.quickList.size() != 0) {
                if (mQuickList != null)
                    mQuickList.setMsg(mSelfDefQuickItem.quickList);
            }
        }


        // Reached with a null mQuickList too when the helper finds nothing, and the null goes into
        // the Rx chain.
        changQuickReplyData(mQuickList);
    }

    private void changQuickReplyData(final IMQuickList imQuickList) {
        // subscribeOn(io) runs both flatMap steps on an IO thread, and the result comes back on
        // the main thread. The first step turns the list into reply beans. The second puts the
        // current user's own replies first and the list's beans after them. For example, 2 user
        // replies and 3 list beans give 5 beans, the user's first.
        Observable.just(imQuickList).flatMap(new Func1<IMQuickList, Observable<ArrayList<IMQuickReplyBean>>>() {
            @Override
            public Observable<ArrayList<IMQuickReplyBean>> call(IMQuickList imQuickList) {
                LOGGER.d("im_new_wuba", "call1=" + Thread.currentThread().getName());
                return Observable.just(IMQuickReplayHelper.getIMQuickReplyByKey(imQuickList));
            }
        }).flatMap(new Func1<ArrayList<IMQuickReplyBean>, Observable<ArrayList<IMQuickReplyBean>>>() {
            @Override
            public Observable<ArrayList<IMQuickReplyBean>> call(ArrayList<IMQuickReplyBean> imQuickReplyBeans) {
                ArrayList<IMQuickReplyBean> list = new ArrayList<>();
                IMQuickReply imQuickReply = IMQuickReplayHelper.getIMQuickReplyByUserId(IMClient.getIMUserHandle().getCurUid());
                if (imQuickReply != null && imQuickReply.list != null && imQuickReply.list.size() > 0) {
                    list.addAll(imQuickReply.list);
                }
                if (imQuickReplyBeans != null) {
                    list.addAll(imQuickReplyBeans);
                }
                return Observable.just(list);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new RxWubaSubsriber<ArrayList<IMQuickReplyBean>>() {
            @Override
            public void onNext(ArrayList<IMQuickReplyBean> imQuickReplyBeans) {
                // An empty merged list posts nothing, so the quick-reply view keeps what it had.
                if (imQuickReplyBeans != null && imQuickReplyBeans.size() != 0) {
                    postEvent(new IMBottomQuickListUpdataEvent(imQuickReplyBeans));
                }
            }
        });
    }

    /**
     * 显示照片视图
     */
    private void sendMorePic() {
        mSendMoreLayout.switchToImageQuickView();
    }


    @Override
    public void onClick(View v) {
        // Clicks from LinearLayout views are dropped before the more-button check.
        if (v instanceof LinearLayout) {
            return;
        } else if (v == mSendMoreButton) {
            ActionLogUtils.writeActionLogNC(getContext(), "im", "plusclick");
            // The preference is written and the red hint hidden only while the hint is visible, so
            // a click with no hint shown writes nothing.
            if (mSendMoreRed.getVisibility() == View.VISIBLE) {
                PrivatePreferencesUtils.saveInt("yiyuandan", 1);
                mSendMoreRed.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int onViewId() {
        return R.id.im_chat_base_bottom_layout;
    }

    @Override
    public void onObservable() {
        super.onObservable();
        // Makes sure the quick-reply list is loaded, then posts its version. An empty string goes
        // out when no list could be loaded.
        observable(IMOnShowLatestMsgsEvent.class, new RxWubaSubsriber<IMOnShowLatestMsgsEvent>() {
            @Override
            public void onNext(IMOnShowLatestMsgsEvent imOnShowLatestMsgsEvent) {
                IMQuickList imQuickList = onShowLatestMsgsEnd(imOnShowLatestMsgsEvent.size);
                postEvent(new IMBottomQuickListEvent(mQuickList != null ? imQuickList.getVersion() : ""));
            }
        });

        observable(IMIndexInfoBean.class, new RxWubaSubsriber<IMIndexInfoBean>() {
            @Override
            public void onNext(IMIndexInfoBean imIndexInfoBean) {
                final IMSession session = getIMChatContext().getIMSession();
                // The items are rebuilt only when KBs is non-empty and a session exists. The new
                // KBs are stored on the session first, because modifyItems reads them from the
                // chat context.
                if (imIndexInfoBean.KBs != null && !imIndexInfoBean.KBs.isEmpty() && session != null) {
                    session.mKBs = imIndexInfoBean.KBs;
                    mBottomFunctionItems = IMBottomItemHelper.modifyItems(getIMChatContext());
                    notifyDataChange();
                    setFunctionItems(mBottomFunctionItems);
                }
                // The new quick messages are merged with the current list on an IO thread. A
                // non-null result then reloads the list through onShowQuickReply, with the same
                // "listing" default for an empty scene.
                if (imIndexInfoBean.quickMsg != null) {
                    final String scene = TextUtils.isEmpty(session.mScene) ? "listing" : session.mScene;
                    IMQuickReplayHelper.asnyHandleQuickMsg(imIndexInfoBean.quickMsg,
                            mQuickList, scene,
                            session.mRootCateId, session.mCateId).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<IMQuickList>() {
                        @Override
                        public void onNext(IMQuickList iMQuickList) {
                            if (iMQuickList != null) {
                                LOGGER.d("im_wuba", "更新数据：key=>" + iMQuickList.getKey() + ",contents=>" + iMQuickList.getContents());
                                onShowQuickReply(scene, session.mRootCateId, session.mCateId);
                            }
                        }
                    });

                }
            }
        });

        observable(IMChatListActionUpEvent.class, new RxWubaSubsriber<IMChatListActionUpEvent>() {
            @Override
            public void onNext(IMChatListActionUpEvent event) {

                // Lifting a finger on the message list hides both the panel and the soft keyboard.
                KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
            }
        });

        observable(IMBottomMoreRedVisibleEvent.class, new RxWubaSubsriber<IMBottomMoreRedVisibleEvent>() {
            @Override
            public void onNext(IMBottomMoreRedVisibleEvent event) {
                mSendMoreRed.setVisibility(event.isVisible ? View.VISIBLE : View.GONE);
            }
        });

        observable(IMBottomSendMorePicEvent.class, new RxWubaSubsriber<IMBottomSendMorePicEvent>() {
            @Override
            public void onNext(IMBottomSendMorePicEvent event) {
                ActionLogs.recordCateIdAndType("imdetail", "albumclick", getIMSession());
                // Asks for storage permission with a rationale view and a denial view. The image
                // quick view opens only from the granted callback, so a denial leaves the panel
                // unchanged.
                DynamicPermissionManager.Companion.from(getIMChatContext().getActivity())
                        .request(Permission.STORAGE.INSTANCE)
                        .showPermissionMessageRationaleView("权限申请", PermissionUtils.convertPermissionStrings2Tips(Permission.STORAGE.INSTANCE.getPermissions()))
                        .showDefaultDeniedView("提示", Constant.Permission.StorageDenyTip)
                        .granted(new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean aBoolean) {
                                LOGGER.d("PermissionsManager", "Permission granted");
                                sendMorePic();
                                return null;
                            }
                        })
                        .checkPermission();
            }
        });

        observable(IMChatSendLocationEvent.class, new RxWubaSubsriber<IMChatSendLocationEvent>() {
            @Override
            public void onNext(IMChatSendLocationEvent imChatSendLocationEvent) {
                // Location sending is handed to the manager created in initBottomFunction.
                if (mBottomFunctionManager != null) {
                    mBottomFunctionManager.sendLocation();
                }
            }
        });
    }

    /**
     * Loads the list lazily and returns it, possibly null. The list is shown automatically only
     * when the reported count is 0 and the list is open (close flag 0). For example, a count of 0
     * with an open list posts the show event, while a count of 12 posts nothing.
     */
    private IMQuickList onShowLatestMsgsEnd(final int oldMsgNumber) {
        if (mQuickList == null) {
            String scene = TextUtils.isEmpty(getIMChatContext().getIMSession().mScene) ? "listing" : getIMChatContext().getIMSession().mScene;
            onShowQuickReply(scene, getIMChatContext().getIMSession().mRootCateId, getIMChatContext().getIMSession().mCateId);
        }
        if (oldMsgNumber == 0 && mQuickList != null && mQuickList.getClose() == 0) {
            postEvent(new IMBottomQuickListShowEvent(true));
        }
        return mQuickList;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRecordManager != null) {
            mRecordManager.reset();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Every non-null item gets the result, including items past the eighth that are not displayed.
     * That lets an item that started an activity receive its reply.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mBottomFunctionItems != null) {
            for (IMBottomFunctionItem item : mBottomFunctionItems) {
                if (item != null) {
                    item.onActivtiyResult(requestCode, resultCode, data);
                }
            }
        }
    }


    /**
     * The shown list always comes from mBottomFunctionItems through limitItems, not from the
     * argument; every caller here passes that field.
     */
    private void setFunctionItems(ArrayList<IMBottomFunctionItem> list) {

        if (mSendMoreLayout != null) {
            list = limitItems(8);

            mSendMoreLayout.setDataStructs(list);
        }
    }

    /**
     * The cap is the literal 8; counts is not read. For example, 10 items give a new list of the
     * first 8, 5 items return the same list instance, and null or empty comes back as is.
     */
    private ArrayList<IMBottomFunctionItem> limitItems(int counts) {
        if (mBottomFunctionItems == null || mBottomFunctionItems.size() == 0) {
            return mBottomFunctionItems;
        } else if (mBottomFunctionItems.size() > 8) {
            ArrayList<IMBottomFunctionItem> limitedItems = new ArrayList<>();
            limitedItems.addAll(mBottomFunctionItems.subList(0, 8));
            return limitedItems;
        }
        return mBottomFunctionItems;
    }


    /**
     * 此接口直接添加item
     *
     * @param item
     */
    public void addBottomItem(IMBottomFunctionItem item) {
        // Does nothing until onProcess or an index-info event has built the list. An item added
        // after eight others is kept but not shown.
        if (mBottomFunctionItems == null || item == null) {
            return;
        }
        mBottomFunctionItems.add(item);
        setFunctionItems(mBottomFunctionItems);
    }

    /**
     * 此接口直接添加item
     *
     * @param item
     */
    public void addBottomItem(int index, IMBottomFunctionItem item) {
        if (mBottomFunctionItems == null || item == null) {
            return;
        }
        // The index is clamped to the valid insert range. For example, -3 becomes 0, and 20 with 5
        // items becomes 5, which appends.
        if (index < 0) index = 0;
        if (index > mBottomFunctionItems.size()) index = mBottomFunctionItems.size();
        mBottomFunctionItems.add(index, item);
        setFunctionItems(mBottomFunctionItems);
    }

    private void notifyDataChange() {
        // Called only after a full rebuild (onProcess and index-info updates); single adds and
        // removes do not notify.
        if (mDataChangeListener != null) {
            mDataChangeListener.onDataChange();
        }
    }

    public void setBottomListDataChangeListener(IIMBottom.OnBottomDataChangeListener listener) {
        // Replaces any earlier listener; passing null stops the notifications.
        this.mDataChangeListener = listener;
    }

    /**
     * 根据type删除item项
     *
     * @param type
     * @return
     */
    public IMBottomFunctionItem removeBottomItem(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        if (mBottomFunctionItems == null || mBottomFunctionItems.isEmpty()) {
            return null;
        }
        IMBottomFunctionItem item = null;
        // Only the first item whose type matches is removed and returned; null is returned when
        // none matches. The layout is refreshed even when nothing was removed.
        for (Iterator<IMBottomFunctionItem> iterator = mBottomFunctionItems.iterator(); iterator.hasNext(); ) {
            IMBottomFunctionItem function = iterator.next();
            if (function != null && type.equals(function.getType())) {
                item = function;
                iterator.remove();
                break;
            }
        }
        setFunctionItems(mBottomFunctionItems);
        return item;
    }

    /**
     * 自定义快捷回复
     *
     * @param list 快捷回复内容
     */
    public void replaceBottomCommonParse(ArrayList<String> list) {
        if (list == null) return;
        // For example, a 3-entry list is ignored and a 5-entry list is accepted. The entries are
        // copied into mSelfDefQuickItem along with the session's category ids, so later reloads
        // apply them again.
        if (list.size() < COMMON_PARSE_NUM) return;
        IMSession session = getIMChatContext().getIMSession();
        mSelfDefQuickItem.rootcateID = session.mRootCateId;
        mSelfDefQuickItem.cateID = session.mCateId;
        if (mSelfDefQuickItem.quickList == null)
            mSelfDefQuickItem.quickList = new ArrayList<>();
        mSelfDefQuickItem.quickList.clear();
        mSelfDefQuickItem.quickList.addAll(list);

        updateQuickReply(list);
    }

    /**
     * 添加快捷回复消息
     *
     * @param msg 消息内容
     */
    public void addBottomQuickMsg(String msg) {
        // Only posts the event; adding the message is left to whichever subscriber handles it.
        postEvent(new IMBottomQuickAddEvent(msg));
    }

    private void updateQuickReply(ArrayList<String> list) {
        // If no list has been loaded yet, nothing happens now; the saved custom list is applied
        // when onShowQuickReply loads one later.
        if (mQuickList == null) return;
        mQuickList.setMsg(list);
        changQuickReplyData(mQuickList);
    }

    /**
     * Register a intercept listener for  itemclick event of GirdView in more item
     *
     * @param interceptor interceptor callback
     */
    public void registerItemClickInterceptor(ItemClickInterceptor interceptor) {
        // Forwarded to the more-panel grid. The call is dropped if the layout was not found.
        if (mSendMoreLayout != null) {
            mSendMoreLayout.registerItemClickInterceptor(interceptor);
        }
    }

    /**
     * Registered as the session listener in initBottomFunction, but the body is empty, so session
     * updates do not reload items or quick replies.
     */
    @Override
    public void onIMSessionUpdate(Object message) {

    }
}
