/*
 * Backs a ViewPager with one XmChildFragment per title in the list it is given. The page count and
 * each tab's label come straight from that list, so pages and titles match by position.
 */
package com.ralvavia.lookcomicjp.adapter;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralvavia.lookcomicjp.ui.fragment.XmChildFragment;

import java.util.List;

/**
 * 分页  我听: one XmChildFragment a title, which it searches for.
 */
public class XmAdapter extends FragmentStatePagerAdapter {

    private List<String> mTitles;
    private SparseArrayCompat<Fragment> mFragments = new SparseArrayCompat<>();

    public XmAdapter(FragmentManager fm, List<String> mTitles) {
        // With this behaviour only the page on screen reaches the resumed state; the neighbouring
        // pages stay merely started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mTitles = mTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // A fragment built for a position is kept in mFragments and returned on later calls,
        // instead of building a new one each time.
        Fragment fragment = mFragments.get(position);
        if (fragment == null) {
            fragment = new XmChildFragment(mTitles.get(position));
            mFragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
