/*
 * Builds the home screen's tab bar: eight fixed category titles feed a ChildAdapter, which backs a
 * ViewPager that the TabLayout mirrors. The first title, "最新", is the value HomeChildFragment
 * treats as "no tag filter".
 */
package com.ralvavia.lookcomicjp.ui.fragment;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaeger.library.StatusBarUtil;
import com.ralvavia.lookcomicjp.R;
import com.ralvavia.lookcomicjp.adapter.ChildAdapter;
import com.ralvavia.lookcomicjp.base.BaseFrag;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFrag {

    @Override
    protected void initView() {
        super.initView();
        ViewPager viewPager = findViewById(R.id.view_pager);
        List<String> mTitles = new ArrayList<>();
        // List order is tab order, and each string is also the text used to filter its page.
        mTitles.add("最新");
        mTitles.add("热血");
        mTitles.add("校园");
        mTitles.add("治愈");
        mTitles.add("推理");
        mTitles.add("运动");
        mTitles.add("搞笑");
        mTitles.add("日常");
        ChildAdapter childAdapter = new ChildAdapter(getChildFragmentManager(), mTitles);

        viewPager.setAdapter(childAdapter);
        TabLayout title = findViewById(R.id.tabs);
        // setupWithViewPager takes its tab labels from the pager adapter and keeps tabs and pages
        // in sync.
        title.setupWithViewPager(viewPager);
        StatusBarUtil.setColorNoTranslucent(getActivity(), getResources().getColor(R.color.colorPrimary));

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }
}
