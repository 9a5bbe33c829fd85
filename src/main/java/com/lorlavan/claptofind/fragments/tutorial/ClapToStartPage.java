package com.lorlavan.claptofind.fragments.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlavan.claptofind.ClapToStart;
import com.lorlavan.claptofind.R;
import com.lorlavan.claptofind.Utility;

/**
 * The tutorial's last page, where ClapToStart measures the first claps.
 */
public class ClapToStartPage extends Fragment {
    private ClapToStart clapToStart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clap_to_start, container, false);
        clapToStart = new ClapToStart(getActivity(), view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Measuring resumes only while the tutorial shows this page, not when the pager makes it
        // beside page 5.
        if (Utility.getHelpStatus() && getUserVisibleHint()) {
            clapToStart.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        clapToStart.onPause();
    }

    public ClapToStart getClapToStart() {
        return clapToStart;
    }
}
