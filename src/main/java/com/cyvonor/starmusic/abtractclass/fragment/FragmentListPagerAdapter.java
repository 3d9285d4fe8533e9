/*
 * Pager adapter over a fragment list that the caller supplies and that is held by reference. Later
 * changes the caller makes to the list therefore show up in getItem and getCount. Positions index
 * the list directly.
 */
package com.cyvonor.starmusic.abtractclass.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    public static final String TAG = FragmentListPagerAdapter.class.getSimpleName();
    private ArrayList<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie between 0 and size minus one, or the list throws
        // IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Casts the container to ViewPager and the item to View before removing it. Any exception
        // from the casts or the removal is printed and ignored.
        try {
            ((ViewPager) container).removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
