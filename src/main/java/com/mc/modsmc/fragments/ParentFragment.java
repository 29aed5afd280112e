/*
 * Hosts one tab's list fragment. Each time its view is created it clears the child back stack,
 * builds a RecyclerFrag for the tab position stored in its arguments and places it in the
 * container. When the tab becomes visible while resumed, onResume hands that child to the host
 * activity (cast to ShowAd). It then reapplies a pending version filter, resubmits a changed
 * search query and clears the activity's text-changed flag.
 */
package com.mc.modsmc.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mc.modsmc.R;
import com.mc.modsmc.interfaces.ShowAd;

public class ParentFragment extends Fragment {
    /**
     * Null until onCreateView runs, and replaced with a new child each time the view is recreated.
     */
    RecyclerFrag filterable;

    public static ParentFragment getInstance(int position) {
        ParentFragment fragment = new ParentFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    public RecyclerFrag getFilterable() {
        return filterable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        view = inflater.inflate(R.layout.contener, container, false);
        getChildFragmentManager().popBackStackImmediate();
        filterable = RecyclerFrag.getInstance(getArguments().getInt("position"));
        getChildFragmentManager().beginTransaction().replace(R.id.contener, filterable).commit();

        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards to onResume because a tab can become visible after it is already resumed, and
        // onResume would not run again on its own.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getUserVisibleHint()) {
            ShowAd showAd = (ShowAd) getActivity();
            showAd.setFilterable(filterable);
            if(filterable.getVersionChange()){
                filterable.versionChange(showAd.getVersionNum());
            }
            if (showAd.isTextChanged()) {
                showAd.onQueryTextSubmit(showAd.getQueryText());
                showAd.setIsTextChanged(false);

            }
        }

    }


}
