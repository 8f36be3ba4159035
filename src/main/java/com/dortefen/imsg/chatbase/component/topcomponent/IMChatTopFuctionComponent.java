/*
 * Top strip of the chat page. onProcess fills the title and price views from the session's IMBean.
 * The strip is made visible only when the root, the bean and a non-empty title all exist.
 * Separately, the component listens for IMInvitationEvent on the page bus and, unless interception
 * is on, requests invitation data for the event's info id; a returned uid is written into the
 * session. setTopView lets a caller replace the whole strip content.
 */
package com.dortefen.imsg.chatbase.component.topcomponent;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.im.model.IMNetInvitationBean;
import com.dortefen.im.network.IMApi;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.entity.IMBean;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;

/**
 * 会话页顶部：展示会话关联的帖子(标题与价格)，或业务线放入的 View；
 * 没有帖子信息时按帖子 id 请求邀约信息
 */
public class IMChatTopFuctionComponent extends IMUIComponent {

    /**
     * When true, invitation events are ignored; it is checked on each event, so toggling it takes
     * effect for the next event.
     */
    private boolean mInterceptInvitationRequest;

    public IMChatTopFuctionComponent(IMChatContext context) {
        super(context);
    }

    @Override
    public int onViewId() {
        return R.id.im_chat_top_layout;
    }

    @Override
    public void onProcess() {
        super.onProcess();
        showInvitation();
    }

    @Override
    public void onObservable() {
        super.onObservable();
        observable(IMInvitationEvent.class, new RxWubaSubsriber<IMInvitationEvent>() {
            @Override
            public void onNext(IMInvitationEvent event) {
                // An event with a null or empty info id makes no request.
                if (!mInterceptInvitationRequest && event != null && !TextUtils.isEmpty(event.infoId)) {
                    loadInvitation(event.infoId);
                }
            }
        });
    }

    private void loadInvitation(String infoId) {
        IMApi.loadRomteInvitation(infoId)
                .compose(RxUtils.<IMNetInvitationBean>ioToMain())
                .subscribe(new RxWubaSubsriber<IMNetInvitationBean>() {
                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so the session keeps its previous invitation
                        // uid.
                        IMLogs.logE("IMChatTopFuctionComponent#loadInvitation", e);
                    }

                    @Override
                    public void onNext(IMNetInvitationBean bean) {
                        // A null bean or null data leaves mInvitationUid untouched.
                        if (bean != null && bean.data != null) {
                            getIMSession().mInvitationUid = bean.data.getUid();
                        }
                    }
                });
    }

    private void showInvitation() {
        View root = getView();
        IMBean bean = getIMSession().mIMActionBean;
        // With no bean or no title the strip keeps whatever visibility the layout gave it.
        if (root == null || bean == null || TextUtils.isEmpty(bean.getTitle())) {
            return;
        }
        TextView title = root.findViewById(R.id.im_chat_top_title);
        TextView price = root.findViewById(R.id.im_chat_top_price);
        if (title == null || price == null) {
            return;
        }
        title.setText(bean.getTitle());
        price.setText(bean.getPrice());
        root.setVisibility(View.VISIBLE);
    }

    public void setInterceptInvitationRequest(boolean intercept) {
        mInterceptInvitationRequest = intercept;
    }

    /**
     * 用业务线的 View 替换顶部内容
     */
    public void setTopView(View topView) {
        View root = getView();
        // A root that is not a ViewGroup, or a null view, leaves the strip unchanged.
        if (!(root instanceof ViewGroup) || topView == null) {
            return;
        }
        ViewGroup group = (ViewGroup) root;
        // This removes the title and price children too, so a later showInvitation on this root
        // finds neither view and returns early.
        group.removeAllViews();
        group.addView(topView);
        group.setVisibility(View.VISIBLE);
    }
}
