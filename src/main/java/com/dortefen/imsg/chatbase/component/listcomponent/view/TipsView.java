/*
 * A chat-list row that shows a system tip, either as clickable rich text or as a phone-call prompt
 * with an icon. setViewData picks the layout from the first format's action_code, swaps in the
 * matching cached child through addView(int), fills it, and logs a tipsshow event once per
 * message. mStatus remembers which child is attached, so rebinding the same view to the same kind
 * of tip reuses that child.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.IMRichText;
import com.dortefen.imsg.chat.bean.TipMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.telcomponent.IMTelEvent;
import com.dortefen.imsg.utils.ActionLogs;

import java.util.ArrayList;

import org.json.JSONObject;

public class TipsView extends RelativeLayout {

    public static final int TEXT = 1;

    public static final int TELE = 2;

    private TextView mTipTextView;
	private RelativeLayout mTipTeleView;
    /**
     * Stays 0 until the first addView(int) call, then holds TEXT or TELE for the attached child.
     */
    private int mStatus;

    public TipsView(Context context) {
		super(context);
	}

	public TipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TipsView(Context context, AttributeSet attrs,
                    int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

    public void setViewData(final IMChatContext context,final TipMessage msg,String paterId, int paterSource,String rootcateid,String cateid){
        String text = msg.planText;
        // With rich data the formatted string is shown, otherwise planText; planText is still the
        // value logged below.
        String rich = msg.hasRichText()?msg.richtext_format.richtext:text;
        IMRichText.Format item = null;
        String action_code = null;
        boolean hasRichText = msg.hasRichText();
        if(hasRichText){
            ArrayList<IMRichText.Format> formats = msg.richtext_format.formats;
            // Only the first format decides the layout; a first action_code of 1007 selects the
            // phone layout whatever the later formats hold.
            item = formats != null?formats.get(0):null;
            if(item != null){
                action_code = item.action_code;
            }
        }
        if(TextUtils.equals("1007", action_code)){
            addView(TELE);
            handleTeleView(context,rich,item);
        }else{
            addView(TEXT);
            this.handleSpanView((TextView) findViewById(R.id.tips),msg.richtext_format,rich,paterId,paterSource,rootcateid,cateid);
        }
        // isShowed lives on the message, so a recycled row rebound to the same message does not
        // log tipsshow again.
        if (!msg.isShowed) {
            actionLog(context, msg.planText);
            msg.isShowed = true;
        }
    }

    private void handleTeleView(final IMChatContext context, String tips, final IMRichText.Format item){
        TextView textHint = findViewById(R.id.text_hint);
        TextView textContent = findViewById(R.id.text_content);
        ImageView image = findViewById(R.id.tele);
        // The icon posts an IMTelEvent of type 1 to the chat context, leaving the call itself to
        // whoever handles that event.
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context != null){
                    IMTelEvent event = new IMTelEvent();
                    event.type = 1;
                    context.postEvent(event);
                }
                ActionLogUtils.writeActionLog(v.getContext(),"im","tipsclick","-",item.action_code);
            }
        });
        // Without a format, both text fields keep whatever text they already held.
        if(item != null){
            textHint.setText(item.linktext);
            textContent.setText(tips);
        }
    }

    private void actionLog(final IMChatContext context, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        try {
            String cateId = "";
            // Falls back to an empty category when the session or its root category id is absent.
            if (context.getIMSession() != null && context.getIMSession().mRootCateId != null) {
                cateId = context.getIMSession().mRootCateId;
            }

            JSONObject target = new JSONObject();
            target.put("content", msg);
            ActionLogs.writeActionLog(getContext(), "imdetail", "tipsshow", cateId, target);
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

	private void addView(int status) {
        // Switching between kinds clears the children; mStatus 0 means nothing was added yet, so
        // there is nothing to remove.
        if(status != mStatus && mStatus != 0){
			this.removeAllViews();
		}
        if(mStatus == status){
            return;
        }
        if(status == TEXT){
            if(mTipTextView == null){
                // Inflated once without a parent and kept, so switching back reuses the same view
                // instead of inflating it again.
                mTipTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.im_item_chat_tips_text,null);
            }
            addView(mTipTextView);
            mStatus = status;
        }else if(status == TELE){
            if(mTipTeleView == null){
                mTipTeleView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.im_item_chat_tips_tele,null);
            }
            addView(mTipTeleView);
            mStatus = status;
        }
	}

    /**
     * 富文本处理
     *
     * @param textView 展示文本的TextView
     * @param richtext 富文本数据
     * @param infoTitle 原文本
     */
    public void handleSpanView(TextView textView, IMRichText richtext, String infoTitle, String paterId, int paterSource,String rootcateid,String cateid) {
        CharSequence charSequence = IMRichHelper.handleSpanView(richtext,infoTitle,paterId,paterSource,rootcateid,cateid);
        // An empty result leaves the TextView's previous text and movement method untouched.
        if (!TextUtils.isEmpty(charSequence)) {
            textView.setText(charSequence);
            // LinkMovementMethod lets the ClickableSpans receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
