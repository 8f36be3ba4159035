/*
 * Subclasses give a layout id and bindData; onCreateViewHolder inflates that layout for every row,
 * and onBindViewHolder binds the item at the position and, when a listener is set, attaches a
 * click handler. refresh, addData and clear change datas in place and notify the whole list, so
 * datas alone feeds getItemCount and getItem. BaseViewHolder caches child lookups per row.
 */
package com.dortefen.newcar.base.rv;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the simple list adapters: one item layout, items kept in datas, bindData per row and an
 * optional item click listener on each row.
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleAdapter.BaseViewHolder> {

    /**
     * Inflates every row in onCreateViewHolder.
     */
    protected Context context;
    public List<T> datas;
    private OnItemClickListener mOnItemClickListener;

    public BaseRecycleAdapter(Context context, List<T> datas) {
        this.context = context;
        // The caller's list object itself is kept, so refresh, addData and clear change it too;
        // null becomes an empty list.
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void bindData(BaseViewHolder holder, T t, int position);

    public Context getContext() {
        return context;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        if (!isVertical() && view.getLayoutParams() != null) {
            // rows of a horizontal list take the width of their content
            view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return new BaseViewHolder(view);
    }

    /**
     * Whether the list runs vertically (rows fill the width) or horizontally.
     */
    public boolean isVertical() {
        // Overriding this with false makes onCreateViewHolder set each row's width to
        // WRAP_CONTENT.
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        bindData(holder, datas.get(position), position);
        if (mOnItemClickListener != null && holder.itemView != null) {
            // Handlers from earlier binds stay on recycled rows after the listener is cleared, but
            // the null check at click time keeps them quiet.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, since the row may have moved since binding; NO_POSITION
                    // means it was removed.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, pos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // datas is public and can be reassigned, so null counts as no rows.
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * Replaces all items with the given ones.
     */
    public void refresh(List<T> list) {
        // Clearing first means refresh(null) leaves an empty list.
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        // Appends after the current items; null adds nothing but still notifies.
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The row's child view with this id, looked up once.
         */
        public View getView(@IdRes int viewId) {
            // A missing id stores null, so its lookup runs again on the next call.
            View view = mViews.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return view;
        }
    }
}
