/*
 * Builds the main screen's single page: a SongListFragment made by Fragment.instantiate with a
 * bundle naming its class and index 0. It is handed in a one-element list to
 * FragmentListPagerAdapter on the layout's view_pager.
 */
package com.cyvonor.starmusic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.cyvonor.starmusic.abtractclass.fragment.FragmentListPagerAdapter;
import com.cyvonor.strmusic.R;

import java.util.ArrayList;

/**
 * Main screen: a pager with one page, the list of songs that DataManager loaded.
 */
public class MainActivity extends DBFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Bundle args = new Bundle();
        args.putString("name_fragment", SongListFragment.class.getName());
        args.putInt("id_fragment", 0);
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        // Fragment.instantiate attaches args to the new fragment, so the page can read
        // name_fragment and id_fragment.
        fragments.add(Fragment.instantiate(this, SongListFragment.class.getName(), args));

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
    }
}
