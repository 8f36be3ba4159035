/*
 * Flattens a list of groups into RecyclerView adapter positions. Each group takes one header row
 * plus, when expanded, all of its children. Expanded state lives in a SparseBooleanArray keyed by
 * group index. Every position lookup walks the groups from the start, so lookups cost time in
 * proportion to the group count. A header tap updates that state, rebinds the header with a
 * payload and reports the child range as inserted or removed. It then calls the subclass hooks.
 * Subclasses supply the counts, holders and binding, and isGroup must match the view types that
 * the item view type methods return.
 */
package com.dortefen.newcar.store.adapter;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import kotlin.ranges.IntRange;

/**
 * A RecyclerView adapter of groups with children. Each group is one header row followed, while it
 * is expanded, by its child rows. Tapping a header expands or collapses the group.
 */
public abstract class NewCarExpandableAdapter<VH extends NewCarExpandableAdapter.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    /**
     * Payload of the header rebind that follows an expand or collapse.
     */
    private static final String PAYLOAD_EXPAND = "expand";

    /**
     * Passed unchanged to onGroupViewHolderExpandChange on every toggle.
     */
    private static final long EXPAND_ANIM_DURATION = 300L;

    /**
     * A missing key reads as collapsed. Keys are group indexes, so the state follows an index and
     * not a particular group when groups are added or removed.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract VH onCreateGroupViewHolder(@NonNull ViewGroup parent, int groupType);

    public abstract VH onCreateChildViewHolder(@NonNull ViewGroup parent, int childType);

    public abstract void onBindGroupViewHolder(@NonNull VH holder, int groupPosition, boolean isExpand,
                                               @NonNull List<Object> payloads);

    public abstract void onBindChildViewHolder(@NonNull VH holder, int groupPosition, int childPosition,
                                               @NonNull List<Object> payloads);

    public abstract void onGroupViewHolderExpandChange(@NonNull VH holder, int groupPosition,
                                                       long animDuration, boolean isExpand);

    /**
     * Tells header view types from child view types.
     */
    public abstract boolean isGroup(int viewType);

    /**
     * With the default types, isGroup must return true for 1 and false for -1.
     */
    public int getGroupItemViewType(int groupPosition) {
        return 1;
    }

    public int getChildItemViewType(int groupPosition, int childPosition) {
        return -1;
    }

    /**
     * Called after a group has been collapsed.
     */
    public void onGroupCollapseChange(int groupPosition) {
    }

    /**
     * Called after a tap on a header has expanded or collapsed its group.
     */
    public void onGroupExpandListener(boolean isExpand, int groupPosition) {
    }

    /**
     * Swapping the map changes getItemCount without any notify call here, so the caller has to
     * refresh the list itself.
     */
    public void setExpandState(SparseBooleanArray expandState) {
        this.expandState = expandState;
    }

    public boolean isExpand(int groupPosition) {
        return expandState.get(groupPosition, false);
    }

    /**
     * A collapsed group shows no child rows, whatever getChildCount returns.
     */
    private int getVisibleChildCount(int groupPosition) {
        return isExpand(groupPosition) ? getChildCount(groupPosition) : 0;
    }

    /**
     * The adapter position of a group's header row.
     */
    public int getGroupAdapterPosition(int groupPosition) {
        // Say group 0 is expanded with 3 children and group 1 is collapsed. Group 2's header then
        // sits at (1 + 3) + (1 + 0) = 5.
        int position = 0;
        for (int i = 0; i < groupPosition; i++) {
            position += 1 + getVisibleChildCount(i);
        }
        return position;
    }

    /**
     * The group and child shown at an adapter position; the child is null for a header row, and
     * the group is -1 for a position outside the list.
     */
    public ItemPosition getItemPosition(int position) {
        // With the same groups, position 2 falls in group 0 as child 1, since 2 <= 0 + 3. Position
        // 4 is group 1's header, and position 5 is group 2's header.
        int start = 0;
        int groupCount = getGroupCount();
        for (int group = 0; group < groupCount; group++) {
            if (position == start) {
                return new ItemPosition(group, null);
            }
            int children = getVisibleChildCount(group);
            if (position <= start + children) {
                return new ItemPosition(group, position - start - 1);
            }
            start += 1 + children;
        }
        return new ItemPosition(-1, null);
    }

    public ItemPosition getItemLayoutPosition(RecyclerView.ViewHolder holder) {
        return getItemPosition(holder.getLayoutPosition());
    }

    @Override
    public int getItemCount() {
        // One header row per group plus the visible children of each.
        int count = 0;
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            count += 1 + getVisibleChildCount(i);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        ItemPosition itemPosition = getItemPosition(position);
        // A null child position marks a header row, so header and child types come from separate
        // hooks.
        if (itemPosition.childPosition == null) {
            return getGroupItemViewType(itemPosition.groupPosition);
        }
        return getChildItemViewType(itemPosition.groupPosition, itemPosition.childPosition);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isGroup(viewType)) {
            return onCreateGroupViewHolder(parent, viewType);
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Sends an empty payload list so both bind paths run through one method.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position, @NonNull List<Object> payloads) {
        ItemPosition itemPosition = getItemPosition(position);
        if (itemPosition.childPosition == null) {
            // The group is looked up again when the header is clicked. Its position shifts when a
            // group above it expands, and this header is not rebound when that happens.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    // NO_POSITION is returned while the holder is being removed or a layout is
                    // pending, so the tap is ignored.
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    toggleGroup(holder, getItemPosition(adapterPosition).groupPosition);
                }
            });
            onBindGroupViewHolder(holder, itemPosition.groupPosition,
                    isExpand(itemPosition.groupPosition), payloads);
        } else {
            onBindChildViewHolder(holder, itemPosition.groupPosition, itemPosition.childPosition,
                    payloads);
        }
    }

    private void toggleGroup(VH holder, int groupPosition) {
        // The state is stored before the notify calls, so getItemCount already reports the new row
        // count when RecyclerView asks for it. The header position depends only on earlier groups,
        // so reading it before the update is unaffected.
        boolean expand = !isExpand(groupPosition);
        int groupAdapterPosition = getGroupAdapterPosition(groupPosition);
        int childCount = getChildCount(groupPosition);
        expandState.put(groupPosition, expand);
        // The header is rebound with the expand payload, and isExpand already returns the new
        // value when that bind runs.
        notifyItemChanged(groupAdapterPosition, PAYLOAD_EXPAND);
        if (expand) {
            // Children start right after the header. A header at 5 with 2 children gets rows 6 and
            // 7.
            notifyItemRangeInserted(groupAdapterPosition + 1, childCount);
        } else {
            notifyItemRangeRemoved(groupAdapterPosition + 1, childCount);
        }
        // The holder passed here is the tapped header, so the subclass can animate it over the
        // given duration.
        onGroupViewHolderExpandChange(holder, groupPosition, EXPAND_ANIM_DURATION, expand);
        onGroupExpandListener(expand, groupPosition);
        // onGroupCollapseChange runs after the general listener, and only on collapse.
        if (!expand) {
            onGroupCollapseChange(groupPosition);
        }
    }

    public void notifyChildInserted(int groupPosition, int childPosition) {
        // A collapsed group has no visible children, so nothing is reported. The child must
        // already be in the data, because the positions are computed from the current counts.
        if (isExpand(groupPosition)) {
            notifyItemInserted(getGroupAdapterPosition(groupPosition) + 1 + childPosition);
        }
    }

    public void notifyChildRemoved(int groupPosition, int childPosition) {
        if (isExpand(groupPosition)) {
            notifyItemRemoved(getGroupAdapterPosition(groupPosition) + 1 + childPosition);
        }
    }

    /**
     * Reports the children from range.first on as inserted, range.last - range.first of them.
     */
    public void notifyChildRangeInserted(int groupPosition, IntRange range) {
        if (isExpand(groupPosition)) {
            // The first reported row is the header position plus 1 plus range.first.
            notifyItemRangeInserted(getGroupAdapterPosition(groupPosition) + 1 + range.getFirst(),
                    range.getLast() - range.getFirst());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * A group and, for a child row, the child's index in it.
     */
    public static class ItemPosition {
        private final int groupPosition;
        /**
         * Null for a header row and a child index for a child row.
         */
        private final Integer childPosition;

        public ItemPosition(int groupPosition, Integer childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        public int getGroupPosition() {
            return groupPosition;
        }

        public Integer getChildPosition() {
            return childPosition;
        }

        /**
         * Lets Kotlin callers destructure an ItemPosition into group and child.
         */
        public int component1() {
            return groupPosition;
        }

        public Integer component2() {
            return childPosition;
        }
    }
}
