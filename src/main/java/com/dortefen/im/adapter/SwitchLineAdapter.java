/*
 * Base for rows of tags laid out in a SwitchLineView. getCount and getView return nothing here, so
 * children appear only where they are overridden. notifySwitchLineView binds a SwitchLineView,
 * rebuilds all its children from getView, then reattaches any stored click and long-click
 * listeners. In max mode with a nonzero maxWidth, a first child at least that wide hides the whole
 * view. notifySwitchLineView must run before notifyDataSetChanged or either listener setter.
 */
package com.dortefen.im.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dortefen.im.interfaces.SwitchLineOnItemClickListener;
import com.dortefen.im.interfaces.SwitchLineOnItemLongClickListener;
import com.dortefen.im.views.SwitchLineView;

/**
 * 自适应标签
 */
public class SwitchLineAdapter {

    private String TAG = "SwitchLineAdapter";
    private int maxWidth;

    private SwitchLineView mySwitchLineView;
    /**
     * myView and myViewGroup are never assigned here, so getView always receives null for both
     * convertView and parent.
     */
    private View myView;
    private ViewGroup myViewGroup;
    private boolean mIsMaxOn = false;

    public void setMaxOn(boolean isMaxOn) {
        mIsMaxOn = isMaxOn;
    }

    private final void addAllChildViews() {
        mySwitchLineView.removeAllViews();

        for (int i = 0; i < getCount(); i++) {
            View view = getView(i, myView, myViewGroup);
            // 第一个子View宽度超过最大宽度时隐藏整个控件
            if (i == 0 && mIsMaxOn && maxWidth != 0) {
                // measure(0, 0) is an UNSPECIFIED measure that yields the child's natural width.
                // For example, with maxWidth 300 a first child measuring 320 hides the view, and
                // no child is added.
                view.measure(0, 0);
                if (view.getMeasuredWidth() >= maxWidth) {
                    mySwitchLineView.setVisibility(View.GONE);
                    // Returning here skips the re-show step below, so the view stays GONE until a
                    // later rebuild passes the check.
                    return;
                }

            }
            mySwitchLineView.addView(view, i);
        }
        if (mySwitchLineView.getVisibility() != View.VISIBLE) {
            mySwitchLineView.setVisibility(View.VISIBLE);
        }
    }


    public int getCount() {
        return 0;
    }


    /**
     * 注意：
     * 以后调用数据库函数后，要加这一句话
     */
    public void notifyDataSetChanged() {
        // Needs a prior notifySwitchLineView; otherwise mySwitchLineView is null and
        // removeAllViews throws NullPointerException.
        SwitchLineView.setAddChildType(true);
        notifySwitchLineView(mySwitchLineView);
    }

    /**
     * 将数据重新绑定到 SwitchLineView
     *
     * @param mySwitchLineView
     */

    public void notifySwitchLineView(SwitchLineView mySwitchLineView) {
        // Unlike the two-argument form, this keeps any maxWidth set earlier, so the width check
        // can still apply.
        this.mySwitchLineView = mySwitchLineView;
        mySwitchLineView.removeAllViews();

        addAllChildViews();
        // Listeners are reapplied because the old children were discarded; if none is stored yet,
        // the setters return at once.
        setOnItemClickListener(listener);
        setOnItemLongClickListener(longListener);
    }

    /**
     * 将数据重新绑定到 SwitchLineView，并设置第一个子View允许的最大宽度
     *
     * @param mySwitchLineView
     */

    public void notifySwitchLineView(SwitchLineView mySwitchLineView, int maxWidth) {
        this.mySwitchLineView = mySwitchLineView;
        mySwitchLineView.removeAllViews();

        this.maxWidth = maxWidth;
        addAllChildViews();
        setOnItemClickListener(listener);
        setOnItemLongClickListener(longListener);
    }

    private SwitchLineOnItemClickListener listener;

    /**
     * @param listener
     * 设置点击事件 注意：设置点击事件前需调用 notifySwitchLineView() 实现数据绑定
     */

    public void setOnItemClickListener(final SwitchLineOnItemClickListener listener) {
        if (null == listener) {
            return;
        }
        // Stored so every later rebuild reattaches it; passing null keeps the previous listener
        // rather than clearing it.
        this.listener = listener;
        for (int i = 0; i < mySwitchLineView.getChildCount(); i++) {
            final int index = i;
            mySwitchLineView.getChildAt(i).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // parent 传 null，position 为子 View 的位置，最后一个参数为总数
                            listener.onItemClick(null, v, index, getCount());
                        }
                    });
        }

    }


    private SwitchLineOnItemLongClickListener longListener;

    public void setOnItemLongClickListener(final SwitchLineOnItemLongClickListener listener) {
        if (null == listener) {
            return;
        }
        longListener = listener;
        for (int i = 0; i < mySwitchLineView.getChildCount(); i++) {
            final int index = i;
            mySwitchLineView.getChildAt(i).setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // parent 传 null，position 为子 View 的位置，最后一个参数为总数
                            listener.onItemLongClick(null, v, index, getCount());
                            // Returning true marks the long press as handled, so Android does not
                            // also fire the click listener.
                            return true;
                        }
                    });
        }

    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
