package com.lorlavan.claptofind.fragments.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlavan.claptofind.R;

/**
 * A help page of the tutorial: its picture; ViewPagerHandling shows the caption below the pager.
 */
public class TutorialHelpPage extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_help, container, false);
    }
}
