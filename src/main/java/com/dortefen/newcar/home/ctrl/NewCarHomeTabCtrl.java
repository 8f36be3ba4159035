/*
 * Builds the home page's sliding tab strip and applies its indicator style when tab data arrives;
 * the view is inflated once and the same instance is returned by later createView calls.
 * createView has to run before bindData, because bindData dereferences the layout it creates.
 */
package com.dortefen.newcar.home.ctrl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.dortefen.newcar.base.utils.ScreenUtils;
import com.dortefen.newcar.base.widget.slidetab.NewCarTagTabBean;
import com.dortefen.newcar.base.widget.slidetab.OnTabSelectListener;
import com.dortefen.newcar.base.widget.slidetab.SlidingTabLayout;
import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.commonlib.ctrl.base.NewCarBaseCtrl;

public class NewCarHomeTabCtrl extends NewCarBaseCtrl<NewCarTagTabBean> {

    private SlidingTabLayout contentLayout;

    public NewCarHomeTabCtrl(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        if (contentLayout == null) {
            // Inflating with no parent drops the XML root's layout params, so the size is set in
            // code: 45dp tall, full width, with 4dp padding on each side.
            contentLayout = (SlidingTabLayout) LayoutInflater.from(getContext()).inflate(R.layout.newcar_home_ctrl_sliding, null);
            AppBarLayout.LayoutParams lp = new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(getContext(), 45.0F));
            contentLayout.setLayoutParams(lp);
            contentLayout.setPadding(ScreenUtils.dip2px(getContext(), 4.0F), 0, ScreenUtils.dip2px(getContext(), 4.0F), 0);
        }
        return contentLayout;
    }


    @Override
    public void bindData(NewCarTagTabBean bean) {
        if (bean == null) {
            return;
        }
        contentLayout.setIndicatorStyle(SlidingTabLayout.STYLE_BLOCK);
        contentLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    public SlidingTabLayout getContentLayout(){
        return contentLayout;
    }


    @Override
    public String getType() {
        // Key this control reports as its data type.
        return "tagArr";
    }

    @Override
    public void destroy() {

    }
}
