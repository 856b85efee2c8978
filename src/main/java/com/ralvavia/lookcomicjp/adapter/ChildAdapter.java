/*
 * Supplies a ViewPager with one HomeChildFragment per entry of the title list given to the
 * constructor. That list sets the page count, each tab label and the title each fragment is built
 * with. Fragments are created on first request and kept in a position-keyed cache, so later
 * requests for the same position return the same instance.
 */
package com.ralvavia.lookcomicjp.adapter;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralvavia.lookcomicjp.ui.fragment.HomeChildFragment;

import java.util.List;

/**
 * 分页  首页
 */

public class ChildAdapter extends FragmentStatePagerAdapter {

    private List<String> mTitles;
    /**
     * Fragments already built, keyed by page position. Only getItem fills it, and this class never
     * clears it.
     */
    private SparseArrayCompat<Fragment> mFragments = new SparseArrayCompat<>();

    public ChildAdapter(FragmentManager fm, List<String> mTitles) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT makes the pager resume only the visible page; the
        // other pages stop at started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mTitles = mTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // A cache hit skips creation. Every case of the switch, default included, builds a
        // HomeChildFragment from the title at the same index, e.g. position 2 gets mTitles.get(2).
        Fragment fragment = mFragments.get(position);

        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new HomeChildFragment(mTitles.get(position));
                    break;
                case 1:
                    fragment = new HomeChildFragment(mTitles.get(position));
                    break;
                case 2:
                    fragment = new HomeChildFragment(mTitles.get(position));
                    break;
                case 3:
                    fragment = new HomeChildFragment(mTitles.get(position));
                    break;
                case 4:
                    fragment = new HomeChildFragment(mTitles.get(position));
                    break;
                case 5:
                    fragment = new HomeChildFragment(mTitles.get(position));
                    break;
                default:
                    fragment = new HomeChildFragment(mTitles.get(position));
                    break;
            }
            mFragments.put(position, fragment);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows the title list, so getItem and getPageTitle are only asked for
        // positions 0 to size-1.
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

}
