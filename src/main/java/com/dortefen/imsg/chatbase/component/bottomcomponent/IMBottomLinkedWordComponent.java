/*
 * Shows typing suggestions for the chat input in a ListView, driven by events from the chat
 * context. Text-change events pass the isCanKeyboard gate into a PublishSubject. The subject is
 * debounced, and each surviving text either clears the list or triggers an IMApi request whose
 * successful result is handed to IMKeyboardListHelper. Visibility events open the helper's
 * activity or pass its returned Intent back to it. Every subscription lives in one
 * CompositeSubscription that onDestroy releases.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.dortefen.commons.AppEnv;
import com.dortefen.im.R;
import com.dortefen.im.model.IMKeyboardListBean;
import com.dortefen.im.model.IMKeyboardStatusBean;
import com.dortefen.im.network.IMApi;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomLinkWordVisibleEvent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomLinkwordChangedEvent;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.chatbase.view.IMKeyboardListHelper;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * @description 底部联想词组件
 */
public class IMBottomLinkedWordComponent extends IMUIComponent implements View.OnClickListener {

    private static final String TAG = "IMBottomSendMsgComponent";

    /**
     * 管理订阅
     */
    private CompositeSubscription mCompositeSubscription;

    private IMKeyboardListHelper mIMKeyboardListHelper;

    private PublishSubject<String> mKeyboardListSubject;
    // 在线联想词请求数据
    private Subscription mGetKeyboardSub;


    public IMBottomLinkedWordComponent(IMChatContext imChatContext) {
        super(imChatContext);
        // Must run before initBottomLinkedWord, because initIMKeyboardListSub adds the debounced
        // subject subscription to this composite.
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        initBottomLinkedWord();
    }

    private void initBottomLinkedWord(){
        // Only a ListView view gets a helper and a subject. Otherwise text events are dropped at
        // the null subject check and every show call is skipped.
        if(getView() != null && getView() instanceof ListView){
            mIMKeyboardListHelper = new IMKeyboardListHelper(getContext(), (ListView) getView(), this);
            initIMKeyboardListSub();
        }
    }

    /**
     * 初始化联想词 Subject
     */
    private void initIMKeyboardListSub(){
        if(mKeyboardListSubject == null){
            mKeyboardListSubject = PublishSubject.create();
            // Debounce keeps only the last text after 200 ms of quiet. For example, "a", "ab" and
            // "abc" typed 100 ms apart produce a single request for "abc". Results are observed on
            // the main thread because showKeyboardList updates the ListView.
            mCompositeSubscription.add(mKeyboardListSubject.debounce(200, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxWubaSubsriber<String>() {
                        @Override
                        public void onNext(String s) {
                            // Cleared input hides the suggestions by passing null instead of
                            // sending a request.
                            if (TextUtils.isEmpty(s)) {
                                showKeyboardList(null);
                                return;
                            }
                            getIMKeyboardListBean(s);
                        }
                    }));
        }
    }

    /**
     * 当输入框内容改变时 发射
     */
    private void onKetboradTextChanged(String text){
        // 是否可以展示联想词
        if(isCanKeyboard()){
            // The subject is null when the component's view was not a ListView.
            if(mKeyboardListSubject != null){
                mKeyboardListSubject.onNext(text);
            }
        }
    }

    /**
     * 显示联想词
     */
    private void showKeyboardList(IMKeyboardListBean bean){
        if(mIMKeyboardListHelper != null){
            mIMKeyboardListHelper.showKeyboardList(bean);
        }
    }

    /**
     * 请求联想词数据
     */
    private void getIMKeyboardListBean(final String text){
        // 先取消上一次的网络请求
        if(mGetKeyboardSub != null && !mGetKeyboardSub.isUnsubscribed()){
            mGetKeyboardSub.unsubscribe();
        }
        // Both category ids are sent with the request. If either is missing, nothing is requested
        // and the list currently shown stays as it is.
        if(getIMSession() == null
                || TextUtils.isEmpty(getIMSession().mRootCateId)
                || TextUtils.isEmpty(getIMSession().mCateId)){
            return;
        }
        mGetKeyboardSub = IMApi.getIMKeyboardListBean(text, getIMSession().mRootCateId,getIMSession().mCateId,"3")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<IMKeyboardListBean>() {
                    @Override
                    public void onNext(IMKeyboardListBean result) {
                        // Only a result with code "1" is displayed. Null results or other codes
                        // leave the current list unchanged.
                        if(result != null && TextUtils.equals(result.code,"1")){
                            showKeyboardList(result);
                        }
                    }

                });
        // Added so that onDestroy also cancels a request still in flight.
        mCompositeSubscription.add(mGetKeyboardSub);
    }

    /**
     * 是否可以展示联想词
     */
    private boolean isCanKeyboard(){
        if(getIMSession() == null){
            return false;
        }
        // Loaded from preferences once and cached on the session. If no bean is stored, the lookup
        // is repeated on the next call.
        if(getIMSession().mKeyboardStatusBean == null){
            getIMSession().mKeyboardStatusBean = PrivatePreferencesUtils.getBean(AppEnv.mAppContext,
                    "IMKeyboardStatusBean", IMKeyboardStatusBean.class);
        }
        if(getIMSession().mKeyboardStatusBean == null
                ||getIMSession().mKeyboardStatusBean.keyboardStatusMap == null
                || TextUtils.isEmpty(getIMSession().mRootCateId)){
            return false;
        }
        try {
            // The switch is looked up per root category. A missing entry, or any exception during
            // the lookup, turns suggestions off.
            if (getIMSession().mKeyboardStatusBean.keyboardStatusMap.get(getIMSession().mRootCateId) != null){
                return getIMSession().mKeyboardStatusBean.keyboardStatusMap.get(getIMSession().mRootCateId).iMKeyboardShowStatus;
            }else {
                return false;
            }
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Launches the helper's screen from the chat activity and records the action with the
     * session's categories.
     */
    public void showLinkedWord(){
        if(mIMKeyboardListHelper != null){
            mIMKeyboardListHelper.startActivity(getIMChatContext().getActivity());
        }
        ActionLogs.recordCateIdAndType(
                "im","smartinputplus",getIMSession());
    }

    /**
     * 处理 Activity 回调返回的数据
     */
    public void showLinkedWordForResult(Intent data){
        if (mIMKeyboardListHelper != null) {
            mIMKeyboardListHelper.onActivityResult(data);
        }
    }


    @Override
    public int onViewId() {
        return R.id.im_chat_base_linked_list;
    }

    @Override
    public void onObservable() {
        super.onObservable();

        // A visible event without data opens the suggestion screen; one with data forwards an
        // activity result to the helper. Events marked not visible are ignored.
        observable(IMBottomLinkWordVisibleEvent.class, new RxWubaSubsriber<IMBottomLinkWordVisibleEvent>() {
            @Override
            public void onNext(IMBottomLinkWordVisibleEvent iMBottomLinkWordVisibleEvent) {
                if(iMBottomLinkWordVisibleEvent.isVisible) {
                    if(iMBottomLinkWordVisibleEvent.data == null){
                        showLinkedWord();
                    }else {
                        showLinkedWordForResult(iMBottomLinkWordVisibleEvent.data);
                    }
                }
            }
        });

        observable(IMBottomLinkwordChangedEvent.class, new RxWubaSubsriber<IMBottomLinkwordChangedEvent>() {
            @Override
            public void onNext(IMBottomLinkwordChangedEvent iMBottomLinkwordChangedEvent) {
                onKetboradTextChanged(iMBottomLinkwordChangedEvent.text);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStart(){
        super.onStart();
        // Reapplies the helper's list size limit each time the component starts.
        if(mIMKeyboardListHelper != null){
            mIMKeyboardListHelper.setKeyboardListMaxSize();
        }
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Ends the debounce pipeline and any pending suggestion request, so no callback touches
        // the view after destruction.
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
    }
}
