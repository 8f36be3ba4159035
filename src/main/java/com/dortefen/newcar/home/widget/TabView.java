/*
 * One bottom-bar tab: an inflated layout with a drawee image above a text label, stacked
 * vertically and centered. TabLayout drives it through four setters that each take the tab's bean:
 * initData for the first fill, clearTab for unselected, setTabs for highlighted, and setTabsGoUp
 * for the back-to-top look. The last two also store a TOP or NORMAL type tag, which TabLayout
 * reads back. Selection lives in a private flag returned by the isSelected and setSelected
 * overrides, and these do not call super, so the View's own selected state is not changed.
 */
package com.dortefen.newcar.home.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView;
import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.home.data.bean.NewCarMainTabItemBean;

public class TabView extends LinearLayout implements View.OnClickListener {

    private WubaDraweeView mTabImage;
    private TextView mTabLable;
    /**
     * Values stored under the newcar_tag_tab_type tag by setTabs and setTabsGoUp.
     */
    public static final String TOP = "top";
    public static final String NORMAL = "normal";

    private boolean isSelected = false;


    public TabView(Context context) {
        super(context);
        initView(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化界面
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // With attachToRoot true, the inflated views become children of this tab, so the
        // findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.newcar_bottom_tab_item, this, true);
        mTabImage = (WubaDraweeView) findViewById(R.id.tab_image);
        mTabLable = (TextView) findViewById(R.id.tab_lable);
    }

    /**
     * 根据传进来的bean初始化数据
     */
    public void initData(NewCarMainTabItemBean bean) {

        // An empty icon or title leaves the current image or text unchanged, and the same rule
        // holds in clearTab.
        if (!TextUtils.isEmpty(bean.getIcon())) {
            mTabImage.setImageURL(bean.getIcon());
        }

        if (!TextUtils.isEmpty(bean.getTitle())) {
            mTabLable.setText(bean.getTitle());
        }

    }

    /**
     * 清除tab的选择状态
     */
    public void clearTab(NewCarMainTabItemBean bean) {
        if (!TextUtils.isEmpty(bean.getIcon())) {
            mTabImage.setImageURL(bean.getIcon());
        }

        if (!TextUtils.isEmpty(bean.getTitle())) {
            mTabLable.setText(bean.getTitle());
        }

        // The unselected text color and a false flag are applied whatever the bean contains.
        mTabLable.setTextColor(Color.parseColor("#333333"));
        isSelected = false;
    }

    /***
     * 设置tab选择状态
     */
    public void setTabs(NewCarMainTabItemBean bean) {
        // The light icon, the title and the NORMAL tag are applied only when the normal icon is
        // non-empty; the highlight color and the selected flag are applied in all cases.
        if (!TextUtils.isEmpty(bean.getIcon())) {
            mTabImage.setImageURL(bean.getLightIcon());

            if (!TextUtils.isEmpty(bean.getTitle())) {
                mTabLable.setText(bean.getTitle());
            }
            setTag(R.id.newcar_tag_tab_type,NORMAL);
        }

        mTabLable.setTextColor(Color.parseColor("#FF552E"));
        isSelected = true;
    }

    /***
     * 设置tab回顶部状态
     */
    public void setTabsGoUp(NewCarMainTabItemBean bean) {
        // The fixed back-to-top label and the TOP tag are set only when the bean has an up icon;
        // otherwise only the highlight color and the flag change.
        if (!TextUtils.isEmpty(bean.getUpIcon())) {
            mTabImage.setImageURL(bean.getUpIcon());
            mTabLable.setText("回顶部");
            setTag(R.id.newcar_tag_tab_type,TOP);
        }

        mTabLable.setTextColor(Color.parseColor("#FF552E"));
        isSelected = true;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 切换底部item状态时的动画
     */
    public void startAnim() {
        try {
            // Both axes scale from 0.8 back to 1.0 together over 300 ms; any error is printed and
            // the tab keeps its current scale.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", 0.8f, 1.0f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", 0.8f, 1.0f);
            AnimatorSet animationSet = new AnimatorSet();
            animationSet.playTogether(animatorX, animatorY);
            animationSet.setDuration(300);
            animationSet.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

}
