/*
 * Group chat title bar bound to the im_group_title view. The constructor registers for session
 * updates and wires the back button. Session updates that carry a GroupInfo rewrite the title,
 * while the more button's visibility and click handler are set by outside callers.
 */
package com.dortefen.imsg.chatbase.component.titlecomponent;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.session.OnIMSessionUpdateListener;
import com.dortefen.imsg.logic.group.GroupInfo;

/**
 * 群聊标题栏：返回、群名与人数、打开群设置的按钮
 */
public class IMGroupTitleComponent extends IMUIComponent implements OnIMSessionUpdateListener {

    public IMGroupTitleComponent(IMChatContext context) {
        super(context);
        setOnIMSessionUpdateListener(this);
        // Any lookup can return null when the root view or the id is missing, so every use is
        // guarded.
        View back = find(R.id.title_back_btn);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getIMChatContext().dealBackAction();
                }
            });
        }
    }

    @Override
    public int onViewId() {
        return R.id.im_group_title;
    }

    public void setMoreViewVisibility(int visibility) {
        View more = find(R.id.title_more_btn);
        if (more != null) {
            more.setVisibility(visibility);
        }
    }

    public void setMoreViewClickListener(View.OnClickListener listener) {
        View more = find(R.id.title_more_btn);
        if (more != null) {
            more.setOnClickListener(listener);
        }
    }

    @Override
    public void onIMSessionUpdate(Object t) {
        if (!(t instanceof GroupInfo)) {
            return;
        }
        GroupInfo info = (GroupInfo) t;
        TextView name = find(R.id.title_name_tv);
        if (name != null) {
            // A null member list counts as 0, and the count is shown only when positive. For
            // example, name "Team" with 3 members gives "Team(3)", while an empty name falls back
            // to "群聊".
            int count = info.getMembers() == null ? 0 : info.getMembers().size();
            String title = TextUtils.isEmpty(info.getName()) ? "群聊" : info.getName();
            name.setText(count > 0 ? title + "(" + count + ")" : title);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        View root = getView();
        return root == null ? null : (T) root.findViewById(id);
    }
}
