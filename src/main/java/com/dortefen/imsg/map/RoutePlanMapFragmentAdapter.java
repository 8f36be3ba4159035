/*
 * Supplies a fixed list of fragments as the pages of a pager, position for position.
 */
package com.dortefen.imsg.map;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the route screen, in the order given.
 */
public class RoutePlanMapFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public RoutePlanMapFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Under this behavior only the page on screen is resumed, and the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
