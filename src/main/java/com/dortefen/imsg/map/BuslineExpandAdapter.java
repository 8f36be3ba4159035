/*
 * Feeds an expandable list with transit routes as groups and their steps as children. It takes two
 * parallel lists, where children.get(i) holds the steps of groups.get(i). Group rows show a
 * route's lines and duration, and child rows show a step's kind and instruction. Rows are recycled
 * through convertView, and children are reported as not selectable.
 */
package com.dortefen.imsg.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dortefen.im.R;

import java.util.List;

/**
 * The bus routes (groups) with their steps (children).
 */
public class BuslineExpandAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater mInflater;
    private final List<BusLineModel> mGroups;
    private final List<List<BusLineModel>> mChildren;

    /**
     * The lists are stored by reference, not copied, so later changes by the caller need
     * notifyDataSetChanged. children must have an entry for every group, or getChildrenCount and
     * getChild throw for the missing positions.
     */
    public BuslineExpandAdapter(Context context, List<BusLineModel> groups, List<List<BusLineModel>> children) {
        mInflater = LayoutInflater.from(context);
        mGroups = groups;
        mChildren = children;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildren.get(groupPosition).size();
    }

    @Override
    public BusLineModel getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public BusLineModel getChild(int groupPosition, int childPosition) {
        return mChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so rows cannot be tracked across
        // data changes, and child ids repeat from one group to the next.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout and only has its two texts reset below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.im_busline_group_item, parent, false);
        }
        BusLineModel model = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.busline_group_line)).setText(model.line);
        ((TextView) convertView.findViewById(R.id.busline_group_time)).setText(model.time);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.im_busline_child_item, parent, false);
        }
        BusLineModel model = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.busline_child_type)).setText(model.type);
        ((TextView) convertView.findViewById(R.id.busline_child_line)).setText(model.line);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps child rows from being selected or clicked.
        return false;
    }
}
