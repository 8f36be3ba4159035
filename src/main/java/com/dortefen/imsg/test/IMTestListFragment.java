/*
 * Lists the available message test cases; tapping one reopens IMTestChatActivity with that case's
 * tag and type, which routes to the message-test fragment for that type.
 */
package com.dortefen.imsg.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.List;

public class IMTestListFragment extends ListFragment {
    public static final String TAG = IMTestListFragment.class.getSimpleName();
    private ArrayAdapter<IMTestTypeBean> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each bean carries the row label, the fragment tag that the activity resolves, and the
        // type key that is passed on as an argument.
        List<IMTestTypeBean> list = new ArrayList();
        list.add(new IMTestTypeBean("通用卡片(Universal_card2)", IMTestMsgFragment.TAG, "universal_card2"));
        mAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, list);
        setListAdapter(mAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // getItem returns null only when the adapter holds a null entry.
        IMTestTypeBean item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }
        Intent intent = new Intent(getContext(), IMTestChatActivity.class);
        intent.putExtra("tag", item.tag);
        intent.putExtra("type",item.type);
        startActivity(intent);
    }
}
