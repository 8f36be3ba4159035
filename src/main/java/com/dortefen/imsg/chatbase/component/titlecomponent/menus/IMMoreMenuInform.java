/*
 * Complaint menu item. Its constructor subscribes to IMInformUrlBean on the chat context and keeps
 * the latest non-empty url. A click logs the action and then branches: if no url has been stored
 * yet it shows a short toast, otherwise it routes to the common page with the item label as title
 * and the stored url as parameter.
 */
package com.dortefen.imsg.chatbase.component.titlecomponent.menus;

import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.im.model.IMInformUrlBean;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wbrouter.core.bean.RoutePacket;

/**
 * 投诉建议：打开会话页收到的投诉页地址
 */
public class IMMoreMenuInform extends IMMoreMenuItem {
    public static final String TYPE = TitleMoreHelper.ITEMTYPE.TYPE_INFORM;

    /**
     * Stays null until a bean with a non-empty url arrives; a null bean or an empty url keeps the
     * previous value.
     */
    private String mInformUrl;

    public IMMoreMenuInform(IMChatContext context) {
        super(context, TYPE);
        context.observable(IMInformUrlBean.class, new RxWubaSubsriber<IMInformUrlBean>() {
            @Override
            public void onNext(IMInformUrlBean bean) {
                if (bean != null && !TextUtils.isEmpty(bean.url)) {
                    mInformUrl = bean.url;
                }
            }
        });
    }

    @Override
    public String onContent() {
        return TitleMoreHelper.ITEMVALUE.ITEM_INFORM;
    }

    @Override
    public int onDrawableId() {
        return TitleMoreHelper.ITEMDRAWABLE.DRAWABLE_INFORM;
    }

    @Override
    public void onItemClick() {
        ActionLogUtils.writeActionLogNC(getChatContext().getContext(), "im", "informclick");
        // A null or empty url means no usable bean has arrived, so the routing step is skipped
        // rather than called with no url.
        if (TextUtils.isEmpty(mInformUrl)) {
            ToastUtils.toastShort("暂时无法投诉，请稍后再试");
            return;
        }
        RoutePacket packet = new RoutePacket();
        packet.setTradeLine("core").setPageType("common")
                .putParameter("title", TitleMoreHelper.ITEMVALUE.ITEM_INFORM).putParameter("url", mInformUrl);
        WBRouter.navigation(getChatContext().getContext(), packet);
    }
}
