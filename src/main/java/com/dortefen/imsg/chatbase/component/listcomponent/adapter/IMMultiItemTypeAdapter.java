package com.dortefen.imsg.chatbase.component.listcomponent.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种卡片的列表适配器：每条数据由第一个匹配它的 IMItemViewDelegate 展示，
 * 一种 delegate 对应一种 view 类型，复用的 View 以 tag 保存其 ViewHolder
 */
public abstract class IMMultiItemTypeAdapter<T> extends BaseAdapter {
    protected List<T> mData;
    protected ItemViewDelegateManager<T> mItemViewDelegateManager = new ItemViewDelegateManager<>();

    public IMMultiItemTypeAdapter(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
    }

    public void addItemViewDelegates(List<? extends IMItemViewDelegate<T>> delegates) {
        if (delegates != null) {
            for (IMItemViewDelegate<T> delegate : delegates) {
                mItemViewDelegateManager.addDelegate(delegate);
            }
        }
    }

    /**
     * 创建 View 所用 delegate 之外的位置(找不到 delegate 的数据)共用最后一种类型
     */
    @Override
    public int getViewTypeCount() {
        return mItemViewDelegateManager.getDelegateCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type = mItemViewDelegateManager.getItemViewType(mData.get(position), position);
        return type < 0 ? mItemViewDelegateManager.getDelegateCount() : type;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getSubView(position, convertView, parent);
    }

    public abstract View getSubView(int position, View convertView, ViewGroup parent);

    /**
     * 新建的 View 以 tag 记住它的 ViewHolder，复用时取回
     */
    protected void onViewHolderCreated(Object holder, View view) {
        if (view != null) {
            view.setTag(holder);
        }
    }

    public static class ItemViewDelegateManager<T> {
        private final List<IMItemViewDelegate<T>> mDelegates = new ArrayList<>();

        public void addDelegate(IMItemViewDelegate<T> delegate) {
            if (delegate != null) {
                mDelegates.add(delegate);
            }
        }

        public int getDelegateCount() {
            return mDelegates.size();
        }

        public int getItemViewType(T item, int position) {
            for (int i = 0; i < mDelegates.size(); i++) {
                if (mDelegates.get(i).isForViewType(item, position)) {
                    return i;
                }
            }
            return -1;
        }

        public IMItemViewDelegate<T> getItemViewDelegate(T item, int position) {
            int type = getItemViewType(item, position);
            return type < 0 ? null : mDelegates.get(type);
        }
    }
}
