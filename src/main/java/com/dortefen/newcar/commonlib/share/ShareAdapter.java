/*
 * Grid adapter for the share panel. Each ShareItemBean becomes a cell with a label and an icon,
 * inflated from the share item layout and recycled through a ViewHolder kept in the view tag. A
 * tap on an icon is reported by position to the single OnItemClickListener set through
 * setOnItemClickListener, and the owner uses that position to find its share target.
 * getLinearLayoutParams sizes a row wide enough for all items.
 */
package com.dortefen.newcar.commonlib.share;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView;
import com.dortefen.newcar.commonlib.R;

import java.util.ArrayList;

/**
 * Description:分享Adapter
 */
public class ShareAdapter extends BaseAdapter {

    /**
     * The list is held by reference, not copied, so getCount and getItem read whatever the owner's
     * list holds at call time.
     */
    private ArrayList<ShareItemBean> mData;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private LinearLayout.LayoutParams mParams;

    public interface OnItemClickListener {
        public void onItemClickListener(int position);
    }

    public ShareAdapter(Context context, ArrayList<ShareItemBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.newcar_layout_share_item, parent, false);
            holder.operateIv = convertView.findViewById(R.id.iv_operate);
            holder.operateTv = convertView.findViewById(R.id.tv_operate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.operateTv.setText(mData.get(position).text);
        // icon holds a drawable resource id written as a decimal string, so it is parsed back to
        // an int. A non-numeric value throws NumberFormatException.
        holder.operateIv.setBackground(mContext.getResources().getDrawable(Integer.parseInt(mData.get(position).icon)));
        Log.e("aaa", mData.get(position).text);
        // A fresh listener is set on every bind, so a recycled cell reports the position it now
        // shows. Only the icon view is clickable, not the label.
        holder.operateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(position);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Width is the item width times the item count: 80.5 × 5 = 402.5, truncated to 402. The params
     * are built on the first call only, and later calls return them whatever width or data size
     * they pass.
     */
    public LinearLayout.LayoutParams getLinearLayoutParams(double width) {
        if (mParams == null) {
            mParams = new LinearLayout.LayoutParams((int) (width * mData.size()), LinearLayout.LayoutParams.MATCH_PARENT);
        }
        return mParams;
    }

    private class ViewHolder {
        WubaDraweeView operateIv;
        TextView operateTv;
    }
}
