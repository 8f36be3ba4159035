/*
 * Renders a chat-list item that holds a three-option rating card and records the user's one
 * choice. initView saves the layout's default button labels and installs a checked-change
 * listener. bindCustomView fills the title and labels from the bound message. It then either locks
 * the group with the stored choice checked, or clears it for a new pick. On a pick, the listener
 * turns the checked button into a 1-based index and posts an IMEvaluateEvent with that item's
 * starId. It also writes the index into the message and its protocol content, persists it, logs
 * the choice and makes the buttons unclickable. The listener reads the msg and hasEvaluate fields
 * that binding sets, so bindCustomView must run before any selection is handled.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.EvaluateCardMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.events.IMEvaluateEvent;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.msgprotocol.EvaluateCardMsg;

public class EvaluateCardHolder extends ChatBaseViewHolder<EvaluateCardMessage> {

    private TextView mEvaluateTitle;
    private RadioGroup mEvaluateView;
    /**
     * True while binding a message that already has a choice, so that the programmatic setChecked
     * during bind returns early in the listener instead of posting an event and rewriting the
     * message.
     */
    private boolean hasEvaluate;
    /**
     * Message currently bound; the listener maps the checked index into its evaluateList.
     */
    private EvaluateCardMessage msg;
    // Labels from the layout, shown for an item without text.
    private final CharSequence[] mDefaultTexts = new CharSequence[3];

    public EvaluateCardHolder(int direct) {
        super(direct);
    }


    /**
     * Used by newViewHolder to create holders tied to a chat context and adapter controller,
     * keeping the direction of the instance it is called on.
     */
    private EvaluateCardHolder(IMChatContext context, int direct, IIMChatListAdapterCtrl controller) {
        super(context, direct, controller);
    }

    @Override
    protected void initView(final View rootView) {
        mEvaluateTitle = rootView.findViewById(R.id.im_evaluate_card_text);
        mEvaluateView = rootView.findViewById(R.id.im_evaluate_card_select);
        if (mEvaluateView != null) {
            // Reads at most three children, fewer if the group has fewer, and assumes each child
            // is a RadioButton.
            for (int i = 0; i < mDefaultTexts.length && i < mEvaluateView.getChildCount(); i++) {
                mDefaultTexts[i] = ((RadioButton) mEvaluateView.getChildAt(i)).getText();
            }
            mEvaluateView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (hasEvaluate) {
                        return;
                    }
                    // Index is 1-based: checking the second child gives indexOfChild 1, so index
                    // 2. If the id matches no child, indexOfChild gives -1 and index becomes 0,
                    // which the guard below rejects.
                    int index = -1;
                    try {
                        View evaluateBtn = rootView.findViewById(checkedId);
                        index = group.indexOfChild(evaluateBtn) + 1;
                    } catch (Exception e) {

                    }
                    if (index < 1 ||
                            msg == null ||
                            msg.evaluateList == null ||
                            msg.evaluateList.size() < index ||
                            msg.evaluateList.get(index - 1) == null) {
                        return;
                    }
                    if (getChatContext() != null) {
                        IMEvaluateEvent event = new IMEvaluateEvent();
                        event.starId = msg.evaluateList.get(index - 1).starId;
                        // Only the star is sent; the tag, posts and comment fields are left empty
                        // or zero.
                        event.tags = "";
                        event.postsStarId = 0;
                        event.postsTagsId = "";
                        event.comments = "";
                        getChatContext().postEvent(event);
                    }
                    // The index goes into both the protocol content (cast assumes EvaluateCardMsg)
                    // and the bean, so a later bind sees evaluateId in 1..3 and shows the card
                    // locked.
                    if (msg.message != null && msg.message.getMsgContent() != null) {
                        ((EvaluateCardMsg) msg.message.getMsgContent()).evaluateID = index;
                        msg.evaluateId = index;
                        IMClientManager.getInstance().getWubaClient().updateMessage(msg.message, null);
                    }
                    // One log entry per choice; indices outside 1..3 log nothing.
                    switch (index) {
                        case 1:
                            ActionLogUtils.writeActionLogNC(getContext(), "im", "200000000394000100000100");
                            break;
                        case 2:
                            ActionLogUtils.writeActionLogNC(getContext(), "im", "200000000395000100000100");
                            break;
                        case 3:
                            ActionLogUtils.writeActionLogNC(getContext(), "im", "200000000396000100000100");
                            break;
                        default:
                            break;
                    }
                    // Once a choice is made, the buttons stop taking clicks, so no second choice
                    // can reach the listener.
                    disableRadioGroup(mEvaluateView);
                }
            });
        }
        // Written once per created view, not on every bind.
        ActionLogUtils.writeActionLogNC(getContext(), "im", "200000000393000100000100");
    }

    @Override
    protected void bindCustomView(EvaluateCardMessage msg, int position, View.OnClickListener listener) {
        this.msg = msg;
        // Reset on every bind so that a recycled holder does not keep the previous message's lock.
        hasEvaluate = false;
        if (msg == null) {
            return;
        }

        if (!TextUtils.isEmpty(msg.title)) {
            mEvaluateTitle.setText(msg.title);
        } else {
            mEvaluateTitle.setText("");
        }

        if (msg.evaluateList != null) {
            // The group is shown only for exactly three items; any other count, or a null list,
            // hides it.
            if (msg.evaluateList.size() == 3) {
                mEvaluateView.setVisibility(View.VISIBLE);
                for (int i = 0; i < 3; i++) {
                    EvaluateCardMessage.EvaluateCardItem item = msg.evaluateList.get(i);
                    final RadioButton radioButton = (RadioButton) mEvaluateView.getChildAt(i);
                    if (radioButton != null) {
                        // An item with empty text falls back to the label captured from the layout
                        // in initView.
                        radioButton.setText(item != null && !TextUtils.isEmpty(item.text) ? item.text : mDefaultTexts[i]);
                    }
                }
                // Re-enable first, because a recycled view may still be disabled from an earlier
                // locked card.
                enableRadioGroup(mEvaluateView);
                // A stored choice of 1..3 is shown checked and locked, e.g. evaluateId 2 checks
                // child 1. hasEvaluate is set before setChecked so the listener ignores that
                // change.
                if (msg.evaluateId > 0 && msg.evaluateId <= 3) {
                    hasEvaluate = true;
                    disableRadioGroup(mEvaluateView);
                    final RadioButton radioButton = (RadioButton) mEvaluateView.getChildAt(msg.evaluateId - 1);
                    if (radioButton != null) {
                        radioButton.setChecked(true);
                    }
                } else {
                    // With no stored choice, the group is cleared and every button is also
                    // unchecked one by one.
                    mEvaluateView.clearCheck();
                    notCheckRadioGroup(mEvaluateView);
                }
            } else {
                mEvaluateView.setVisibility(View.GONE);
            }
        } else {
            mEvaluateView.setVisibility(View.GONE);
        }

    }


    @Override
    public int getRootLayout(Object item) {
        return R.layout.im_item_evaluate_card;
    }

    @Override
    public boolean isForViewType(Object item, int viewType) {
        return item instanceof EvaluateCardMessage;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl mIMChatController) {
        return new EvaluateCardHolder(chatContext, mDirect, mIMChatController);
    }

    /**
     * Evaluate cards show neither the time view nor a head image.
     */
    @Override
    protected boolean hasTimeView() {
        return false;
    }

    @Override
    protected boolean isShowHeadImg(EvaluateCardMessage itemData) {
        return false;
    }

    /**
     * 禁用radioGroup
     */
    public void disableRadioGroup(RadioGroup group) {
        // Makes each child unclickable; checked state is left as it is.
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setClickable(false);
        }
    }

    /**
     * 启用RadioGroup
     */
    public void enableRadioGroup(RadioGroup group) {
        // Makes each child clickable again; used at the start of every bind with three items.
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setClickable(true);
        }
    }

    /**
     * radioGroup全部不选中
     */
    public void notCheckRadioGroup(RadioGroup group) {
        // Unchecks each child directly, after clearCheck on the group.
        for (int i = 0; i < group.getChildCount(); i++) {
            final RadioButton radioButton = (RadioButton) group.getChildAt(i);
            if (radioButton != null) {
                radioButton.setChecked(false);
            }
        }
    }
}
