/*
 * Adapts a list of strings to dialog rows, one centred line of text per row. getCount and getItem
 * read the same list, and getView builds or reuses a TextView for each row. A null list gives an
 * empty dialog.
 */
package com.dortefen.imsg.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.im.R;

import java.util.List;

/**
 * 对话框中的单行文字选项列表，每项一行居中文字
 */
public class WubaDialogStyleSingleTextAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mItems;

    public WubaDialogStyleSingleTextAdapter(Context context, List<String> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not called for it.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public String getItem(int position) {
        // There is no null check here; getCount returns 0 for a null list, so no position is ever
        // asked for.
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the row id, so ids change if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes any recycled view is one of the TextViews created below.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            // Only new views are styled here, with full width and a height read from the px100
            // dimension; recycled views keep that style.
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) mContext.getResources().getDimension(R.dimen.px100)));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(Color.parseColor("#333333"));
        }
        // Text is set on every bind, because a recycled view still shows its old row.
        textView.setText(getItem(position));
        return textView;
    }
}
