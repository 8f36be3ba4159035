package com.dortefen.newcar.seriesdetail.widget.lineflow;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Supplies the items of a flow layout: one inflated layout per data entry, bound by the subclass.
 * The layout registers itself as FlowNotification so notifyDataChanged rebuilds its children.
 */
public abstract class FlowAdapter<T> {
    protected Context context;
    protected List<T> mDataBeans;
    private FlowNotification flowNotification;
    protected OnTagItemClickListener onTagItemClickListener;

    public FlowAdapter(Context context, List<T> mDataBeans) {
        this.context = context;
        this.mDataBeans = mDataBeans;
    }

    /**
     * Layout resource for the item at position.
     */
    protected abstract int generateLayout(int position);

    protected abstract void getView(T bean, View convertView, int position);

    public int getCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    public T getItem(int position) {
        return mDataBeans.get(position);
    }

    /**
     * Binds the item at position; the subclass attaches onTagItemClickListener to it.
     */
    public void getView(int position, View convertView) {
        getView(mDataBeans.get(position), convertView, position);
    }

    public void setFlowNotification(FlowNotification flowNotification) {
        this.flowNotification = flowNotification;
    }

    public void setOnTagItemClickListener(OnTagItemClickListener onTagItemClickListener) {
        this.onTagItemClickListener = onTagItemClickListener;
    }

    public void notifyDataChanged() {
        if (flowNotification != null) {
            flowNotification.onChange();
        }
    }

    public interface OnTagItemClickListener {
        void onItemClick(View view, Object item);
    }
}
