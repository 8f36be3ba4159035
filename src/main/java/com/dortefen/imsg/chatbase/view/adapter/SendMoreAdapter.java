/*
 * Supplies the grid cells for the "send more" panel, one per IMBottomFunctionItem in a shared
 * list. getView inflates or recycles a cell, caches its three child views in a ViewHolder stored
 * as the view tag, and fills them from the item at that position.
 */
package com.dortefen.imsg.chatbase.view.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomFunctionItem;

import java.util.ArrayList;

public class SendMoreAdapter extends BaseAdapter {

    public ArrayList<IMBottomFunctionItem> mData;
    private LayoutInflater layoutInflater;
    /**
     * Reset and reassigned on every getView call, so it only points at the cell being bound at
     * that moment.
     */
    private ViewHolder viewHolder;
    private Context mContext;

    /**
     * The list is kept by reference, so later changes to it appear once the adapter is notified.
     */
    public SendMoreAdapter(Context context, ArrayList<IMBottomFunctionItem> data) {
        this.layoutInflater = LayoutInflater.from(context);
        mData = data;
        mContext = context;
    }


    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public Object getItem(int position) {
        // Returns null for a null list or a position at or past the end instead of throwing.
        if (mData == null || position >= mData.size()) {
            return null;
        }

        return mData.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        viewHolder = null;
        // A fresh cell is inflated only when no recycled view is offered; the holder tag saves
        // repeated findViewById calls on reuse.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.gmacs_send_more_item_layout, null);
            viewHolder = new ViewHolder();

            viewHolder.btnImg = (ImageView) convertView.findViewById(R.id.send_more_item_img);
            viewHolder.btnText = (TextView) convertView.findViewById(R.id.send_more_item_text);
            viewHolder.newItem = (TextView) convertView.findViewById(R.id.send_more_item_new_hint);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        IMBottomFunctionItem item = mData.get(position);
        if (item != null) {
            viewHolder.btnImg.setImageResource(item.onDrawableId());
            viewHolder.btnText.setText(item.onContent());
            // The "new" hint shows only while the item reports isFirst() as true, and is GONE
            // otherwise.
            viewHolder.newItem.setVisibility(item.isFirst() ? View.VISIBLE : View.GONE);
            // The text view carries its item as a tag, so code holding that view can get the item
            // back.
            viewHolder.btnText.setTag(item);
        }

        return convertView;
    }


    /**
     * 忽略空的 observer
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public final class ViewHolder {
        public ImageView btnImg;
        public TextView btnText;
        public TextView newItem;
    }
}
