/*
 * Keeps a copy of the tab entries in mTitles and turns them into TextViews inside one LinearLayout
 * whose child index is the tab position. setViewPager and setTitles both go through setTabList and
 * notifyDataSetChanged, which rebuilds the views, then styles and scrolls to the current tab.
 * mCurrentTab and mCurrentPositionOffset are written by the setters and the pager callbacks and
 * read by onDraw, which slides the indicator from the current tab toward the next one by that
 * offset.
 */
package com.dortefen.newcar.base.widget.slidetab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A horizontally scrolling strip of text tabs with an indicator under the current tab. It either
 * follows a ViewPager (setViewPager) or stands alone (setTitles). Tapping another tab reports
 * onTabSelect (and turns the pager), tapping the current tab reports onTabReselect.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Any value other than these three falls through to the plain line in onDraw.
     */
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_TRIANGLE = 1;
    public static final int STYLE_BLOCK = 2;

    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_UNSELECTED = Color.parseColor("#666666");
    private static final int COLOR_INDICATOR = Color.parseColor("#FF552E");

    private final LinearLayout mTabsContainer;
    /**
     * getTitles returns this live list; changes made through it show only after
     * notifyDataSetChanged.
     */
    private final ArrayList<NewCarTagTabBean.Tab> mTitles = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mIndicatorRect = new RectF();
    private final Path mTrianglePath = new Path();

    private ViewPager mViewPager;
    private OnTabSelectListener mListener;
    private int mCurrentTab;
    /**
     * Fraction from 0 to 1 that the pager has moved from mCurrentTab toward the next page; onDraw
     * places the indicator between the two tabs by it.
     */
    private float mCurrentPositionOffset;
    private int mIndicatorStyle = STYLE_NORMAL;
    private boolean mIndicatorExpand;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill viewport stretches the container to the view's width when the tabs are narrower;
        // setWillNotDraw(false) is needed because a ViewGroup otherwise skips its own onDraw,
        // where the indicator is painted.
        setFillViewport(true);
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(COLOR_INDICATOR);
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setIndicatorStyle(int indicatorStyle) {
        mIndicatorStyle = indicatorStyle;
        invalidate();
    }

    /**
     * Follows the pager, whose adapter becomes an InnerPagerAdapter over the given fragments.
     */
    public void setViewPager(ViewPager vp, List<NewCarTagTabBean.Tab> titles, FragmentActivity fa, List<Fragment> fragments) {
        if (vp == null || fa == null) {
            throw new IllegalStateException("ViewPager or FragmentActivity can not be NULL !");
        }
        mViewPager = vp;
        // The adapter's page count comes from fragments, while the number of tabs comes from
        // titles; titles only supply the adapter's page titles.
        mViewPager.setAdapter(new InnerPagerAdapter(fa.getSupportFragmentManager(), fragments, titles));
        // Removing first keeps repeated calls with the same pager from registering this listener
        // twice.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        // Read before the tabs are built so the rebuilt views highlight the pager's page.
        mCurrentTab = mViewPager.getCurrentItem();
        setTabList(titles);
    }

    /**
     * Shows the given tabs without a pager.
     */
    public void setTitles(NewCarTagTabBean.Tab[] titles) {
        setTabList(titles == null ? null : Arrays.asList(titles));
    }

    public ArrayList<NewCarTagTabBean.Tab> getTitles() {
        return mTitles;
    }

    private void setTabList(List<NewCarTagTabBean.Tab> titles) {
        // Entries are copied, so later changes to the caller's list or array do not reach the
        // strip; null gives an empty strip.
        mTitles.clear();
        if (titles != null) {
            mTitles.addAll(titles);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tab views from the titles.
     */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        for (int i = 0; i < mTitles.size(); i++) {
            NewCarTagTabBean.Tab tab = mTitles.get(i);
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setSingleLine(true);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tabView.setPadding(dp2px(10), 0, dp2px(10), 0);
            tabView.setText(tab != null && tab.name != null ? tab.name : "");
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time, not captured from the loop; a view no
                    // longer in the container yields -1, which onTabClick ignores.
                    onTabClick(mTabsContainer.indexOfChild(v));
                }
            });
            mTabsContainer.addView(tabView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // An index past the new end falls back to the first tab; with no titles it stays 0 and
        // nothing is highlighted.
        if (mCurrentTab >= mTitles.size()) {
            mCurrentTab = 0;
        }
        updateTabSelection(mCurrentTab);
    }

    private void onTabClick(int position) {
        if (position < 0) {
            return;
        }
        if (position != mCurrentTab) {
            // With a pager the highlight is not changed here: turning the pager leads to
            // onPageSelected, which updates mCurrentTab and the styles.
            if (mViewPager != null) {
                mViewPager.setCurrentItem(position);
            } else {
                setCurrentTabPosition(position);
            }
            if (mListener != null) {
                mListener.onTabSelect(position);
            }
        } else if (mListener != null) {
            mListener.onTabReselect(position);
        }
    }

    public int getTabCount() {
        return mTabsContainer.getChildCount();
    }

    public View getTabView(int position) {
        return mTabsContainer.getChildAt(position);
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * Selects the tab and turns the pager to it.
     */
    public void setCurrentTab(int currentTab) {
        // No range check is made: a position with no tab leaves every tab unselected and onDraw
        // draws no indicator.
        mCurrentTab = currentTab;
        if (mViewPager != null) {
            mViewPager.setCurrentItem(currentTab);
        }
        updateTabSelection(currentTab);
    }

    /**
     * Marks the tab as current without turning the pager or telling the listener.
     */
    public void setCurrentTabPosition(int position) {
        mCurrentTab = position;
        // Zeroing the offset puts the indicator fully under the new tab instead of part way toward
        // the next one.
        mCurrentPositionOffset = 0f;
        updateTabSelection(position);
    }

    /**
     * Stretches the indicator to the whole tab (expand) or back to its short line.
     */
    public void changeIndicatorRect(boolean expand) {
        mIndicatorExpand = expand;
        invalidate();
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View child = mTabsContainer.getChildAt(i);
            boolean selected = i == position;
            child.setSelected(selected);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
                ((TextView) child).setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
        }
        // scrollToCurrentTab reads mCurrentTab rather than position; each caller sets mCurrentTab
        // to the same value first.
        scrollToCurrentTab();
        invalidate();
    }

    private void scrollToCurrentTab() {
        View current = mTabsContainer.getChildAt(mCurrentTab);
        if (current == null) {
            return;
        }
        // Centres the tab in the view: a tab at left 400 px, 100 px wide, in a 360 px view gives
        // 400 - 130 = 270; tabs near the start give negative targets, clamped to 0.
        int target = current.getLeft() - (getWidth() - current.getWidth()) / 2;
        smoothScrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tab coordinates are relative to the container, which sits after the left padding, so the
        // x values below add getPaddingLeft; the canvas already follows the scroll offset.
        View current = mTabsContainer.getChildAt(mCurrentTab);
        if (current == null || isInEditMode()) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentTab + 1);
        // Both edges move toward the next tab: current 0 to 80, next 80 to 200 and offset 0.25
        // give left 20 and right 110, so the centre is 65 plus the padding.
        if (next != null && mCurrentPositionOffset > 0f) {
            left += mCurrentPositionOffset * (next.getLeft() - left);
            right += mCurrentPositionOffset * (next.getRight() - right);
        }
        float centerX = (left + right) / 2f + getPaddingLeft();
        int height = getHeight();
        if (mIndicatorStyle == STYLE_TRIANGLE) {
            // A triangle 10 dp wide on the bottom edge with its tip 4 dp above it, centred under
            // the tab.
            float halfWidth = dp2px(5);
            mTrianglePath.reset();
            mTrianglePath.moveTo(centerX - halfWidth, height);
            mTrianglePath.lineTo(centerX + halfWidth, height);
            mTrianglePath.lineTo(centerX, height - dp2px(4));
            mTrianglePath.close();
            canvas.drawPath(mTrianglePath, mIndicatorPaint);
        } else if (mIndicatorStyle == STYLE_BLOCK) {
            // The paint is shared by all styles, so its alpha is saved and restored around the
            // faint block fill.
            int alpha = mIndicatorPaint.getAlpha();
            mIndicatorPaint.setAlpha(40);
            float inset = dp2px(6);
            // The block keeps the tab's interpolated width, less 3 dp at each side, and leaves 6
            // dp at top and bottom.
            mIndicatorRect.set(left + getPaddingLeft() + inset / 2, inset, right + getPaddingLeft() - inset / 2, height - inset);
            canvas.drawRoundRect(mIndicatorRect, dp2px(12), dp2px(12), mIndicatorPaint);
            mIndicatorPaint.setAlpha(alpha);
        } else {
            // Expanded, the line spans the tab minus 10 dp at each end, matching the tab's side
            // padding: an 80 px tab with 10 dp = 20 px gives a half width of 20. Otherwise it is a
            // fixed 16 dp wide, drawn 3 dp tall and 2 dp above the bottom.
            float halfWidth = mIndicatorExpand ? (right - left) / 2f - dp2px(10) : dp2px(8);
            float lineHeight = dp2px(3);
            mIndicatorRect.set(centerX - halfWidth, height - lineHeight - dp2px(2), centerX + halfWidth, height - dp2px(2));
            canvas.drawRoundRect(mIndicatorRect, lineHeight / 2f, lineHeight / 2f, mIndicatorPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe the pager reports the left page of the visible pair, so mCurrentTab
        // follows it and only the indicator moves; text styles change in onPageSelected.
        mCurrentTab = position;
        mCurrentPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentTab = position;
        mCurrentPositionOffset = 0f;
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The pager adapter over the tab pages' fragments.
     */
    public static class InnerPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;
        private final List<NewCarTagTabBean.Tab> titles;

        public InnerPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<NewCarTagTabBean.Tab> titles) {
            super(fm);
            this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A title list that is null, shorter than the pages, or holding a null entry gives a
            // null page title instead of an exception.
            if (titles != null && position < titles.size() && titles.get(position) != null) {
                return titles.get(position).name;
            }
            return null;
        }
    }
}
