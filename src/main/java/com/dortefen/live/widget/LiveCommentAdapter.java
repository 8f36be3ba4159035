/*
 * Backs a list of live-room chat rows. Callers push LiveMessage batches through addData, setData
 * or clearData, and getView renders each row by message type, reusing recycled rows through a
 * ViewHolder. Join, comment and system rows each paint the text view's GradientDrawable background
 * with one of three colours. Those colours start from the defaults and can be replaced through
 * setColorConfig. Animation-type rows hide both the avatar and the text, and addData trims the
 * history so the list stays bounded.
 */
package com.dortefen.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.live.model.LiveMessage;
import com.dortefen.live.utils.AvatarDisplayUtils;
import com.dortefen.live.utils.DisplayUtil;
import com.dortefen.zenvelor.R;

import java.util.ArrayList;
import java.util.List;

public class LiveCommentAdapter extends BaseAdapter {

    /**
     * Defaults parsed in the constructor; setColorConfig can override each one on its own.
     */
    private static final String DEFAULT_COMMENTBG_COLOR = "#CCFFFFFF";
    private static final String DEFAULT_JOINBG_COLOR = "#FF4C97EF";
    private static final String DEFAULT_SYSTEMBG_COLOR = "#80FFFFFF";
    /**
     * Never null in the shown code: the constructor creates it and setData ignores null input.
     * addData and setData may replace the instance rather than change it in place.
     */
    private List<LiveMessage> messages;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mCommentBgColor;
    private int mJoinBgColor;
    private int mSystemBgColor;

    public LiveCommentAdapter(Context context){
        messages = new ArrayList<LiveMessage>();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mCommentBgColor = Color.parseColor(DEFAULT_COMMENTBG_COLOR);
        mJoinBgColor = Color.parseColor(DEFAULT_JOINBG_COLOR);
        mSystemBgColor = Color.parseColor(DEFAULT_SYSTEMBG_COLOR);
    }

    /**
     * Each non-empty argument replaces its colour, and an empty or null one leaves it. The checks
     * run in order inside one try, so a bad joinColor stops before systemColor is read, while a
     * commentColor parsed before it stays applied.
     */
    public void setColorConfig(String commentColor, String joinColor, String systemColor){
        try{
            if(!TextUtils.isEmpty(commentColor)){
                mCommentBgColor = Color.parseColor(commentColor);
            }

            if(!TextUtils.isEmpty(joinColor)){
                mJoinBgColor = Color.parseColor(joinColor);
            }

            if(!TextUtils.isEmpty(systemColor)){
                mSystemBgColor = Color.parseColor(systemColor);
            }
        }catch (Exception e){
            // invalid colour strings keep the colours set so far
        }
    }


    public void addData(List<LiveMessage> list){
        if(list==null || list.isEmpty()){
            return;
        }
        messages.addAll(list);
        // once 200 messages are reached, keep only the latest 100
        if (messages.size() >= 200){
            // Example: 150 stored plus a batch of 60 gives 210, so subList(110, 210) keeps the
            // newest 100. The sublist is only a view of the old list, so it is copied into a new
            // ArrayList before the reference is replaced.
            List<LiveMessage> tmpMessages = messages.subList(messages.size() - 100, messages.size());
            messages = new ArrayList<LiveMessage>(tmpMessages);
        }
    }

    public void setData(List<LiveMessage> list){
        if (list == null){
            return;
        }
        // Copies the caller's list so later changes to it do not reach the adapter; a null list
        // leaves the current data untouched.
        messages = new ArrayList<LiveMessage>(list);
    }

    public void clearData(){
        messages.clear();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows are read straight from messages inside getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.video_live_comment_list_item, parent, false);
            holder = new ViewHolder();
            holder.liveCommentAvatar = (WubaDraweeView) convertView.findViewById(R.id.live_comment_avatar);
            holder.textView = (TextView) convertView.findViewById(R.id.live_comment_item);
            // The layout's own padding is captured once per inflated row. Comment rows restore it
            // after a recycled row was given the dip-based padding of a join or system row.
            holder.paddingLeft = holder.textView.getPaddingLeft();
            holder.paddingTop = holder.textView.getPaddingTop();
            holder.paddingRight = holder.textView.getPaddingRight();
            holder.paddingBottom = holder.textView.getPaddingBottom();
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        if (messages == null){
            return convertView;
        }

        LiveMessage liveMessage = messages.get(position);
        if (liveMessage == null){
            return convertView;
        }

        // A recycled row may have been hidden by an animation message, so the text is made visible
        // again before any type is drawn.
        holder.textView.setVisibility(View.VISIBLE);
        // message types: 3 join, 2 comment, 4 animation, 1 system notice
        if (3 == liveMessage.message.messageType){
            holder.liveCommentAvatar.setVisibility(View.VISIBLE);
            AvatarDisplayUtils.displayAvatar(holder.liveCommentAvatar, liveMessage.extJson.avatarUrl);
            // An empty or null user name falls back to the default name string, and the name and
            // content are joined with one space.
            String liveUserName = !TextUtils.isEmpty(liveMessage.extJson.userName) ? liveMessage.extJson.userName : mContext.getString(R.string.video_live_user_name_default);
            String text = liveUserName + " " +liveMessage.message.messageContent;
            holder.textView.setText(text);
            holder.textView.setTextSize(14);
            holder.textView.setTextColor(Color.parseColor("#FFFFFF"));
            holder.textView.setPadding(DisplayUtil.dip2px(mContext, 7), DisplayUtil.dip2px(mContext, 5), DisplayUtil.dip2px(mContext, 7), DisplayUtil.dip2px(mContext, 5));
            ((GradientDrawable)holder.textView.getBackground()).setColor(mJoinBgColor);
        }else if (2 == liveMessage.message.messageType){
            holder.liveCommentAvatar.setVisibility(View.VISIBLE);
            AvatarDisplayUtils.displayAvatar(holder.liveCommentAvatar, liveMessage.extJson.avatarUrl);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String liveUserName = !TextUtils.isEmpty(liveMessage.extJson.userName) ? liveMessage.extJson.userName : mContext.getString(R.string.video_live_user_name_default);
            // Example: user name Ann gives "Ann: " with len 5. Content "hi" then makes the name
            // span cover 0 to 5 and the content span 5 to 7.
            ssb.append(liveUserName).append(": ");
            int len = ssb.length();
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#666A6D")),0,len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(liveMessage.message.messageContent)) {
                ssb.append(liveMessage.message.messageContent);
            }
            // When the content is empty this span starts and ends at len and colours nothing.
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), len, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.textView.setText(ssb);
            holder.textView.setTextSize(14);
            holder.textView.setTextColor(Color.parseColor("#000000"));
            holder.textView.setPadding(holder.paddingLeft, holder.paddingTop, holder.paddingRight, holder.paddingBottom);
            ((GradientDrawable)holder.textView.getBackground()).setColor(mCommentBgColor);
        }else if (4 == liveMessage.message.messageType){
            // Returns early so neither the avatar nor the text shows for this row.
            holder.liveCommentAvatar.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
            return convertView;
        }else if (1 == liveMessage.message.messageType) {
            // System notices show no avatar and use the content as plain text, without a name
            // prefix.
            holder.liveCommentAvatar.setVisibility(View.GONE);
            String notice = liveMessage.message.messageContent;
            holder.textView.setText(notice);
            holder.textView.setTextColor(Color.parseColor("#106ABC"));
            holder.textView.setTextSize(14);
            holder.textView.setPadding(DisplayUtil.dip2px(mContext, 7), DisplayUtil.dip2px(mContext, 6), DisplayUtil.dip2px(mContext, 6), DisplayUtil.dip2px(mContext, 6));
            ((GradientDrawable)holder.textView.getBackground()).setColor(mSystemBgColor);
        }
        return convertView;
    }

    /**
     * Holds one row's views and the text view's original padding. It is stored as the row view's
     * tag so getView can skip findViewById on reuse.
     */
    public class ViewHolder{
        WubaDraweeView liveCommentAvatar;
        TextView textView;
        int paddingLeft;
        int paddingTop;
        int paddingRight;
        int paddingBottom;
    }

}
