/*
 * Inflates the songs layout as the page's view, then fills it from DataManager when loadData runs.
 */
package com.cyvonor.starmusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvonor.starmusic.abtractclass.fragment.DBFragment;
import com.cyvonor.strmusic.R;

import unnamed.DataManager;

/**
 * The main screen's page: lists the names of the songs in the storage folder.
 */
public class SongListFragment extends DBFragment {

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_songs, container, false);
    }

    /**
     * The inherited view must already hold the inflated ListView; the adapter wraps the list
     * DataManager holds at this call, so a list swapped in later isn't shown.
     */
    @Override
    public void loadData() {
        ((ListView) view).setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, DataManager.getInstance().getSongNames()));
    }
}
