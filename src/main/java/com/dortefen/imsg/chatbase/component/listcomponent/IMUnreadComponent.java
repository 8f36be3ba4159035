package com.dortefen.imsg.chatbase.component.listcomponent;

import android.view.View;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.listcomponent.events.IMMsgUnreadEvent;

/**
 * 列表右上角的未读消息按钮；点击后加载并定位到未读消息
 */
public class IMUnreadComponent extends IMUIComponent implements View.OnClickListener {

    public IMUnreadComponent(IMChatContext context) {
        super(context);
    }

    @Override
    public int onViewId() {
        return R.id.im_chat_unread_btn;
    }

    public boolean isVisible() {
        View view = getView();
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void setUnreadBtn(int count) {
        View view = getView();
        if (view == null) {
            return;
        }
        if (count <= 0) {
            hideUnReadBtn();
            return;
        }
        ((TextView) view).setText(getContext().getString(R.string.im_unread_msg_count, count > 99 ? "99+" : String.valueOf(count)));
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);
    }

    public void hideUnReadBtn() {
        View view = getView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        hideUnReadBtn();
        postEvent(new IMMsgUnreadEvent());
    }
}
