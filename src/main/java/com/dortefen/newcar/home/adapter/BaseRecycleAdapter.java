/*
 * Generic single-layout RecyclerView adapter over a caller-supplied list, plus a view holder that
 * caches child lookups. Every row is inflated from the one layout returned by getLayoutId and
 * bound by handing the holder, the list element and its position to the subclass's bindItem. The
 * list passed to the constructor is used directly and changed in place by the edit methods, so the
 * caller and the adapter share it. Each edit method changes the list first and then notifies
 * RecyclerView; all of them except delete redraw every row.
 */
package com.dortefen.newcar.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 所有adapter的基类
 */

public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter {

    protected List<T> items;
    public Context context;

    public BaseRecycleAdapter(List<T> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public BaseViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is only captured here, so getContext returns null until the first holder has
        // been created.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        view.getLayoutParams();
        // Layout params are replaced after inflation, so the inflated root's width and height are
        // ignored. Rows are full width unless shouldMatchParentWidth is overridden to return
        // false, which wraps both dimensions.
        if (shouldMatchParentWidth())
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        else view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(view);
    }

    protected abstract @LayoutRes
    int getLayoutId();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        bindItem(holder, items.get(position), position);
    }

    protected abstract void bindItem(BaseViewHolder holder, T t, int position);

    /**
     * A null or empty argument leaves the adapter empty. The shared list is cleared before
     * copying, so do not pass the same list instance, or it is emptied before addAll reads it.
     */
    public void replaceAll(List<T> ts) {
        items.clear();
        if (ts != null && ts.size() > 0) {
            items.addAll(ts);
        }
        notifyDataSetChanged();
    }

    /**
     * pos must be a valid index, or List.remove throws before any notification is sent.
     */
    public void delete(int pos) {
        items.remove(pos);
        notifyItemRemoved(pos);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> ts) {
        items.addAll(ts);
        notifyDataSetChanged();
    }

    public void addAllAtFront(int position, List<T> ts) {
        items.addAll(0, ts);
        notifyDataSetChanged();
    }

    public void addAtFront(int postion, T t) {
        items.add(0, t);
        notifyDataSetChanged();
    }

    public void addItem(T t) {
        items.add(t);
        notifyDataSetChanged();
    }

    public void removeItem(T t) {
        items.remove(t);
        notifyDataSetChanged();
    }

    protected boolean shouldMatchParentWidth() {
        return true;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The element is taken out and reinserted at index 0. For example, [A, B, C] with pos 2
     * becomes [C, A, B].
     */
    public void moveToFront(int pos) {
        T t = items.get(pos);
        items.remove(pos);
        items.add(0, t);
        notifyDataSetChanged();
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * Maps a view id to the child found for it, so each id is looked up only once per holder.
         * A missing id is stored as null, so that id is looked up again on every call.
         */
        private Map<Integer, View> viewCache;

        public BaseViewHolder(View itemView) {
            super(itemView);
            viewCache = new HashMap<>();
        }

        public View getItemView() {
            return itemView;
        }

        public <T extends View> T findView(@IdRes int resId) {
            View view = viewCache.get(resId);
            if (view == null) {
                view = itemView.findViewById(resId);
                viewCache.put(resId, view);
            }
            // This is an unchecked cast, so a caller asking for the wrong view type gets a
            // ClassCastException where the result is assigned.
            return (T) view;
        }

        /**
         * Returns the holder so that several listener calls can be chained.
         */
        public BaseViewHolder setOnClickListener2(@IdRes int resId, View.OnClickListener onClickListener) {
            View view = findView(resId);
            view.setOnClickListener(onClickListener);
            return this;
        }
    }
}
