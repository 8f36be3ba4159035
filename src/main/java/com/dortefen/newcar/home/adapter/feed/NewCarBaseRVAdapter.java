/*
 * RecyclerView adapter that places an optional header row, the subclass's data rows and one
 * trailing footer row, or in empty mode an empty-state row. Four reserved view types (header -1,
 * footer -2, empty -3, default 0) are routed to built-in holders, and every other type goes to
 * createItemViewHolder. Binding chooses the data from the same view type: the header, footer or
 * empty object set on the adapter, null for the default row, and getItem for data rows. A header
 * is present exactly when createHeaderViewHolder(null) returns non-null, and that check runs on
 * every count, type and bind call. Holder creation and binding catch and log exceptions, so a
 * failure yields an empty-state row or an unbound row instead of a crash.
 */
package com.dortefen.newcar.home.adapter.feed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.newcar.base.log.ExceptionLogger;
import com.dortefen.newcar.home.adapter.feed.viewholder.DefaultViewHolder;
import com.dortefen.newcar.home.adapter.feed.viewholder.EmptyViewHolder;
import com.dortefen.newcar.home.adapter.feed.viewholder.FooterViewHolder;

/**
 * description: 基类adapter,标准设置header,item,footer
 */

public abstract class NewCarBaseRVAdapter<Item, Header, Footer, Empty> extends RecyclerView.Adapter {

    /**
     * Subclass getItemType values must avoid 0, -1, -2 and -3, or their rows are handed to the
     * built-in holders instead of createItemViewHolder.
     */
    protected static final int DEFAULT = 0;
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;
    private static final int TYPE_EMPTY = -3;
    private Context mContext;
    private Empty empty;
    private Footer footer;
    /**
     * When true, the list shows only an empty-state row, optionally after the data rows if
     * footerVisible is also true; setting it does not notify RecyclerView.
     */
    private boolean emptyMode;
    private boolean footerVisible;

    public NewCarBaseRVAdapter(Context context) {
        mContext = context;
    }


    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
    }

    public void setEmptyMode(boolean emptyMode) {
        this.emptyMode = emptyMode;
    }

    public void setFooter(Footer footer) {
        this.footer = footer;
    }

    public void setEmpty(Empty empty) {
        this.empty = empty;
    }

    public Footer getFooter() {
        return footer;
    }

    public Empty getEmpty() {
        return empty;
    }

    /**
     * Outside empty mode the footer is always the last position; in empty mode that position holds
     * the empty-state row.
     */
    public void notifyFooterChanged() {
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseViewHolder, int i) {
        bindViewHolder((NewCarBaseVH) baseViewHolder, i);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        recycleViewHolder((NewCarBaseVH) holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        onViewDetached((NewCarBaseVH) holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        onViewAttached((NewCarBaseVH) holder);
    }

    /**
     * Built-in holders inflate with the constructor's context, not the parent's.
     */
    public NewCarBaseVH createFooterViewHolder(@Nullable ViewGroup parent) {
        return new FooterViewHolder(mContext, parent);
    }

    public NewCarBaseVH createEmptyViewHolder(@Nullable ViewGroup parent) {
        return new EmptyViewHolder(mContext, parent);
    }

    public NewCarBaseVH createDefaultViewHolder(@Nullable ViewGroup parent) {
        return new DefaultViewHolder(mContext, parent);
    }

    /**
     * Returns null by default, which means no header. Overrides should tolerate a null parent,
     * because this is also called with null as a presence check.
     */
    public NewCarBaseVH createHeaderViewHolder(@Nullable ViewGroup parent) {
        return null;
    }

    public final NewCarBaseVH createHolder(ViewGroup parent, int viewType) {
        try {
            switch (viewType) {
            case TYPE_HEADER:
                return createHeaderViewHolder(parent);
            case TYPE_FOOTER:
                return createFooterViewHolder(parent);
            case TYPE_EMPTY:
                return createEmptyViewHolder(parent);
            case DEFAULT:
                return createDefaultViewHolder(parent);
            default:
                return createItemViewHolder(parent, viewType);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // This is reached only when a create method throws, so a failing holder is replaced by an
        // empty-state row.
        return createEmptyViewHolder(parent);
    }

    public abstract NewCarBaseVH createItemViewHolder(ViewGroup parent, int viewType);

    public abstract int getDataCount();

    public final void bindViewHolder(NewCarBaseVH viewHolder, int i) {
        if (viewHolder == null)
            return;
        try {
            switch (getItemViewType(i)) {
            case TYPE_HEADER:
                viewHolder.bindData(getHeader(), i);
                break;
            case TYPE_FOOTER:
                viewHolder.bindData(getFooter(), i);
                break;
            case TYPE_EMPTY:
                viewHolder.bindData(getEmpty(), i);
                break;
            case DEFAULT:
                viewHolder.bindData(null, i);
                break;
            default:
                // Data positions are shifted past the header: with a header, adapter position 3
                // binds getItem(2) and passes 2 as the position. In empty mode no header is
                // counted.
                if (!emptyMode && createHeaderViewHolder(null) != null) {
                    i = i - 1;
                    viewHolder.bindData(getItem(i), i);
                } else
                    viewHolder.bindData(getItem(i), i);
                break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Each lifecycle hook calls the RecyclerView default first and then forwards to the holder.
     */
    public void recycleViewHolder(NewCarBaseVH holder) {
        super.onViewRecycled(holder);
        holder.recycle();
    }

    public void onViewDetached(@NonNull NewCarBaseVH holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetachedFromWindow();
    }

    public void onViewAttached(@NonNull NewCarBaseVH holder) {
        super.onViewAttachedToWindow(holder);
        holder.onAttachedToWindow();
    }

    public abstract Item getItem(int i);

    /**
     * Normal mode counts the data rows, one header if present, and one footer. For example, 5 data
     * rows plus a header gives 7. Empty mode gives 1, or data count plus 1 when footerVisible is
     * set.
     */
    @Override
    public final int getItemCount() {
        if (emptyMode)
            return footerVisible ? getDataCount() + 1 : 1;
        else {
            int headerCount = createHeaderViewHolder(null) != null ? 1 : 0;
            return getDataCount() + headerCount + 1;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // With footerVisible and 2 data rows, positions 0 and 1 use getItemType and position 2 is
        // the empty-state row; without footerVisible, every position is the empty-state row.
        if (emptyMode)
            return footerVisible ? position >= getDataCount() ? TYPE_EMPTY : getItemType(position)
                    : TYPE_EMPTY;
        else {
            // With a header and 5 data rows, position 0 is the header, positions 1 to 5 map to
            // getItemType(0 to 4), and position 6 is the footer.
            if (createHeaderViewHolder(null) != null) {
                if (position == 0)
                    return TYPE_HEADER;
                else if (position >= getDataCount() + 1)
                    return TYPE_FOOTER;
                else
                    return getItemType(position - 1);
            } else {
                if (position >= getDataCount())
                    return TYPE_FOOTER;
                else
                    return getItemType(position);
            }
        }

    }

    public Header getHeader() {
        return null;
    }

    /**
     * Receives the data index, already shifted past any header.
     */
    public abstract int getItemType(int position);


}
