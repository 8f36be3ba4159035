/*
 * Feeds the ListView of the more panel in the one-to-one chat, showing each item's richText
 * rendered as HTML in one TextView per row. Data enters through setmData, which replaces the
 * internal list's contents and refreshes the list. getView reuses row views through a ViewHolder
 * kept in the view's tag and hands the item at that position to bindView.
 */
package com.dortefen.im.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.im.model.IMKeyboardListBean;
import com.dortefen.imsg.utils.ActionLogs;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 1V1私聊页面更多面板ListView控件对应的IMKeyboardListAdapter
 */

public class IMKeyboardListAdapter extends BaseAdapter {
    private static final String TAG = "IMKeyboardListAdapter";
    /**
     * Owned by the adapter and never reassigned; setmData copies into it rather than keeping the
     * caller's list.
     */
    private ArrayList<IMKeyboardListBean.IMKeyboardListItem> mData = new ArrayList<IMKeyboardListBean.IMKeyboardListItem>();  //展示数据集合
    private LayoutInflater mInflater;

    public IMKeyboardListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public IMKeyboardListBean.IMKeyboardListItem getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.im_keyboard_list_item_layout, parent, false);
            holder.mListText = (TextView) convertView.findViewById(R.id.im_keyboard_list_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Guards against positions outside the list and against null entries; such rows are
        // returned with whatever text the view already held.
        if (position < mData.size() && position >= 0 && mData.get(position) != null) {
            bindView(holder, mData.get(position));
        }

        if (null == convertView) {
            ActionLogs.recordService("imerror","pageadapter", Collections.singletonList("imtype"), Collections.singletonList("IMKeyboardListAdapter"));
        }

        return convertView;
    }

    private void bindView(ViewHolder holder, IMKeyboardListBean.IMKeyboardListItem item) {
        if (null != item) {
            // Empty or null richText leaves the text unchanged. Html.fromHtml turns tags into
            // styled spans; if it throws, the error is logged and the row keeps its old text.
            if (!TextUtils.isEmpty(item.richText)) {
                try {
                    holder.mListText.setText(Html.fromHtml(item.richText));
                } catch (Exception ex) {
                    LOGGER.e(TAG, "ListText setText error" + ex.getMessage());
                }
            }
        }
    }

    /**
     * Returns the internal list itself, so a caller that changes it must call notifyDataSetChanged
     * to show the change.
     */
    public ArrayList<IMKeyboardListBean.IMKeyboardListItem> getmData(){
        return mData;
    }

    /**
     * data must not be null: addAll would throw after the list was already cleared, leaving the
     * adapter empty.
     */
    public void setmData(ArrayList<IMKeyboardListBean.IMKeyboardListItem> data) {
        this.mData.clear();
        this.mData.addAll(data);
        this.notifyDataSetChanged();
    }

    public ArrayList<IMKeyboardListBean.IMKeyboardListItem> getKeyboardData() {
        return mData;
    }

    private static class ViewHolder {
        TextView mListText;
    }
}
