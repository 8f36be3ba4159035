/*
 * A horizontal bar that builds one equally weighted TabView per NewCarMainTabItemBean and sends
 * taps to an OnTabClickListener. Each TabView carries its bean as a view tag, and onClick reads it
 * back from there. Child index and list index must stay aligned, because clearTabs, setTabs(int)
 * and setShowUp fetch child i and bean i together. Before a list is supplied, those three methods
 * return early.
 */
package com.dortefen.newcar.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.home.data.bean.NewCarMainTabItemBean;

import java.util.ArrayList;

/**
 *
 * 首页底部模块
 */
public class TabLayout extends LinearLayout implements View.OnClickListener {
    private ArrayList<NewCarMainTabItemBean> mTabs;
    private OnTabClickListener listener;

    public TabLayout(Context context) {
        super(context);
        initView();
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        this.setOrientation(HORIZONTAL);
    }

    /**
     * This adds views without removing any, so a second call appends another set; resetAndSetTabs
     * removes the old views first.
     */
    public void setTabs(ArrayList<NewCarMainTabItemBean> mTabs, OnTabClickListener listener) {
        this.mTabs = mTabs;
        this.listener = listener;
        addTabs();
    }

    public void resetAndSetTabs(ArrayList<NewCarMainTabItemBean> mTabs, OnTabClickListener listener) {
        removeAllViews();
        if (this.mTabs != null) {
            this.mTabs.clear();
        }
        setTabs(mTabs, listener);
    }

    /**
     * 根据tabs数据添加相应的底部tab
     */
    private void addTabs() {
        // One shared params object is used: width 0 with weight 1 splits the width equally, so
        // with four tabs each one gets a quarter.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        if (mTabs != null && mTabs.size() > 0) {
            for (int i = 0; i < mTabs.size(); i++) {
                TabView tabView = new TabView(getContext());
                tabView.setTag(R.id.newcar_tag_tab_item, mTabs.get(i));
                tabView.setOnClickListener(this);
                tabView.initData(mTabs.get(i));
                addView(tabView, params);
            }
        } else {
            // A null or empty list is rejected, so the bar always has at least one tab after
            // setTabs.
            throw new IllegalArgumentException("tabs can not be empty");
        }
    }

    /**
     * 清除所有tab的选择状态
     */
    public void clearTabs() {
        if (mTabs == null){
            return;
        }
        for (int index = 0; index < mTabs.size(); index++) {
            // The loop casts child i to TabView, so the layout must hold only TabViews and at
            // least as many children as beans.
            TabView tabView = (TabView) getChildAt(index);
            tabView.clearTab(mTabs.get(index));
        }

    }

    /***
     * 设置某个tab的选择状态
     * @param index tab的index
     */
    public void setTabs(int index) {
        if (mTabs == null){
            return;
        }
        TabView tabView = (TabView) getChildAt(index);
        // If the first tab is already selected with the NORMAL tag, it is not updated again. If
        // setShowUp tagged it TOP, this call returns it to the highlighted normal look.
        if (index == 0){
            if (tabView.isSelected() && tabView.getTag(R.id.newcar_tag_tab_type) != null && TabView.NORMAL.equals(tabView.getTag(R.id.newcar_tag_tab_type))){
                return;
            }
        }

        tabView.setTabs(mTabs.get(index));
    }

    public interface OnTabClickListener {
        void onTabClick(NewCarMainTabItemBean bean);
    }

    @Override
    public void onClick(View v) {
        NewCarMainTabItemBean tag = (NewCarMainTabItemBean) v.getTag(R.id.newcar_tag_tab_item);

        // The clicked bean's flag decides whether every tab is reset to unselected before the
        // listener runs.
        if (tag.isClearTabs()){
            clearTabs();
        }

        listener.onTabClick(tag);
        ((TabView) v).startAnim();
    }

    public void setShowUp(){
        if (mTabs == null){
            return;
        }
        // Switches the first tab to its back-to-top look and tags it TOP, so the next setTabs(0)
        // is not skipped.
        TabView tabView = (TabView) getChildAt(0);
        tabView.setTabsGoUp(mTabs.get(0));
        tabView.setTag(R.id.newcar_tag_tab_type,TabView.TOP);
    }

}
