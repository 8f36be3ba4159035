/*
 * Turns a list of items into rows of one layout for list and grid views. getCount and getItem read
 * the held list, and getView gets or reuses a holder for the position. It then passes the holder
 * and that position's item to the subclass's convert and returns the holder's view.
 */
package com.dortefen.newcar.base.rv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortefen.newcar.base.rv.vh.NewCarViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list and grid adapters with one row layout: rows are recycled through
 * NewCarViewHolder and filled by convert.
 */
public abstract class NewCarBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDataList;
    protected int mLayoutId;

    public NewCarBaseAdapter(Context context, int layoutId) {
        this(context, null, layoutId);
    }

    public NewCarBaseAdapter(Context context, List<T> dataList, int layoutId) {
        this.mContext = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.mDataList = dataList != null ? dataList : new ArrayList<T>();
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewCarViewHolder holder = NewCarViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        // convert runs on every getView call for new and reused rows alike, so it has to set each
        // view it uses for every item.
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(NewCarViewHolder holder, T item, int position);
}
