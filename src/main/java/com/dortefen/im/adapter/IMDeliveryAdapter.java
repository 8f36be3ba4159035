/*
 * Backs the ListView that lists resumes to pick from when sending one in the one-to-one chat. Each
 * row shows a resume name and a select icon. The pick is held in the single index selectPos, so at
 * most one row is marked at a time. Tapping a row's icon updates selectPos and calls
 * notifyDataSetChanged, so every visible row is redrawn and the old pick is repainted as
 * unselected. selectPos is public, so the chosen index can be read from outside.
 */
package com.dortefen.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.im.model.IMSendDeliveryBean;
import com.dortefen.imsg.utils.ActionLogs;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 1V1私聊页面投简历选简历列表页ListView控件对应的Adapter
 */

public class IMDeliveryAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private ArrayList<IMSendDeliveryBean.IMDeliveryIntroBean> mIntros;
    /**
     * -1 means nothing is chosen; otherwise it is a list index. It is never reset here, so a
     * chosen row stays chosen until another row's icon is tapped.
     */
    public int selectPos = -1;
    private Context mContext;

    public IMDeliveryAdapter(Context context, ArrayList<IMSendDeliveryBean.IMDeliveryIntroBean> jlList) {
        mInflater = LayoutInflater.from(context);
        mIntros = jlList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mIntros == null ? 0 : mIntros.size();
    }

    @Override
    public Object getItem(int position) {
        return mIntros == null ? null : mIntros.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.job_delivery_dialog_item, parent, false);
            holder.rlDeliveryItem = (RelativeLayout) convertView.findViewById(R.id.rl_delivery_item);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.selectView = (ImageView) convertView.findViewById(R.id.selector_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        IMSendDeliveryBean.IMDeliveryIntroBean intro = mIntros.get(position);

        holder.titleView.setText(intro.resumeName);

        // The listener is set again on every bind because recycled rows move between positions,
        // and the captured position must match the row now shown. Only the icon reacts to taps,
        // and tapping the row already chosen does nothing.
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != selectPos) {
                    selectPos = position;
                    notifyDataSetChanged();
                }
            }
        });

        // Both the icon and the background are set in each branch, so a recycled view never keeps
        // the previous row's selection look.
        if (selectPos == position) {
            holder.selectView.setImageResource(R.drawable.job_delivery_selected);
            holder.rlDeliveryItem.setBackgroundColor(mContext.getResources().getColor(R.color.job_color_fa));
        } else {
            holder.selectView.setImageResource(R.drawable.job_delivery_unselected);
            holder.rlDeliveryItem.setBackgroundColor(mContext.getResources().getColor(R.color.job_color_ff));
        }

        if(null == convertView){
            ActionLogs.recordService("imerror", "pageadapter", Collections.singletonList("imtype"), Collections.singletonList("IMDeliveryAdapter"));
        }

        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        ImageView selectView;
        RelativeLayout rlDeliveryItem;
    }
}
