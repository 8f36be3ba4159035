/*
 * Supplies a ViewPager with pages taken by index from a caller-owned list of NewCarFeedFragment.
 * Every page is reported as changed, so after setFragments and a data-set notification the pager
 * rebuilds its pages, and no page state is saved for restore. onPageSelected lets the host tell
 * the fragment at an index whether it is now visible.
 */
package com.dortefen.newcar.home.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dortefen.newcar.commonlib.feed.NewCarFeedFragment;

import java.util.List;

/**
 * Feed页viewpager的adapter
 *
 */
public class FeedFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<NewCarFeedFragment> mFragments;


    public FeedFragmentPagerAdapter(FragmentManager fm, List<NewCarFeedFragment> fragmentList) {
        super(fm);
        this.mFragments = fragmentList;
    }

    /**
     * Only swaps the list reference; the pager sees the new list after notifyDataSetChanged is
     * called.
     */
    public void setFragments(List<NewCarFeedFragment> fragments){
        mFragments = fragments;
    }


    @Override
    public Fragment getItem(int position) {
        if (mFragments != null && position < mFragments.size()) {
            return mFragments.get(position);
        }
        // A null list or an index at or past the end yields a new empty fragment instead of
        // throwing.
        return new NewCarFeedFragment();
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mFragments != null && mFragments.size() >= position) {
            return "";
        }
        return "";
    }

    @Override
    public int getItemPosition(Object object) {
        // 当数据集发生改变的时候重新绘制Item
        return POSITION_NONE;
    }

    public void onPageSelected(int position, boolean isVisibleToUser) {

        if (mFragments != null && mFragments.size() > position) {
            mFragments.get(position).onFragmentSelected(isVisibleToUser);
        }
    }

    /**
     * 不保存fragment的状态
     */
    @Override
    public Parcelable saveState() {
        return null;
    }


}
