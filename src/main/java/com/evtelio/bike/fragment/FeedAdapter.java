package com.evtelio.bike.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the article cards under the map, one FeedFragment per article in marker order. The
 * pages are replaced wholesale on every reload.
 */
public class FeedAdapter extends FragmentStatePagerAdapter {
    private List<FeedFragment> mFragments = new ArrayList<>();
    private ViewPager mPager;

    public FeedAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPager(ViewPager pager) {
        mPager = pager;
    }

    public void add(FeedFragment fragment) {
        fragment.setAdapter(this);
        mFragments.add(fragment);
    }

    public void removeAll() {
        mFragments.clear();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
