/*
 * Base fragment whose subclasses supply the view and the data load. The first time the activity is
 * created, loadData runs once after the name and id arguments are read. Later activity-created and
 * start callbacks repeat it only while needsRefresh is true. When needsRefresh is already true at
 * first creation, loadData runs in onActivityCreated and again in onStart.
 */
package com.cyvonor.starmusic.abtractclass.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class DBFragment extends Fragment {
    public static final String TAG = DBFragment.class.getSimpleName();

    public String fragmentName;
    public int fragmentId;

    /**
     * Holds the view that createView returned, set in onCreateView.
     */
    public View view;

    private boolean initialized, needsRefresh, activityCreated;

    public abstract View createView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState);

    public abstract void loadData();

    public void onReady() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = createView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!initialized) {
            initialized = true;
            readArguments();
            loadData();
        } else if (needsRefresh) {
            loadData();
        }

        activityCreated = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (needsRefresh) {
            // activityCreated keeps onStart from loading before onActivityCreated has run once.
            if (activityCreated) {
                loadData();
            }
        }
    }

    /**
     * With no bundle both fields stay unchanged; a bundle without the keys gives null and 0.
     */
    public void readArguments() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            fragmentName = bundle.getString("name_fragment");
            fragmentId = bundle.getInt("id_fragment");
        }
    }
}
