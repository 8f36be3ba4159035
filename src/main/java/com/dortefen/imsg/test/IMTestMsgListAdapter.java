/*
 * Shows one editable row per IMTestBean, labelled with the bean's title and type. Every edit of
 * the input is copied back into the bean's content, so the caller's list holds the latest typed
 * text.
 */
package com.dortefen.imsg.test;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.im.R;

import java.util.ArrayList;

public class IMTestMsgListAdapter extends BaseAdapter {

    ArrayList<IMTestBean> mList = null;

    private Context mContext = null;

    private LayoutInflater mInflater = null;

    public IMTestMsgListAdapter(ArrayList<IMTestBean> list, Context context) {
        mList = list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList != null ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so each EditText
        // gets exactly one watcher, bound to the bean at its own position.
        convertView = mInflater.inflate(R.layout.im_test_edit_layout, parent, false);
        IMTestBean bean = (IMTestBean) getItem(position);
        TextView desc = convertView.findViewById(R.id.desc);
        TextView type = convertView.findViewById(R.id.type);
        TextView res = convertView.findViewById(R.id.res);
        EditText input = convertView.findViewById(R.id.input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                bean.content = s.toString();
            }
        });
        desc.setText(bean.title);
        type.setText(bean.type);
        res.setText("");
        // The watcher is attached before this setText, so setting the text also writes the same
        // value back into bean.content.
        input.setText(String.valueOf(bean.content));
        return convertView;
    }
}
