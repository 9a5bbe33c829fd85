package com.lorlavan.claptofind.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorlavan.claptofind.ClapToStart;
import com.lorlavan.claptofind.fragments.navigation.FragmentInteractionSupport;
import com.lorlavan.claptofind.fragments.tutorial.ClapToStartPage;
import com.lorlavan.claptofind.fragments.tutorial.TutorialHelpPage;
import com.lorlavan.claptofind.fragments.tutorial.Tutorial6;

/**
 * The tutorial's pages: five help pages, Tutorial6 with its start button, and, with the clap
 * setup, the page that measures the first claps.
 */
public class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
    private static final int HELP_PAGES = 5;
    private final Fragment[] pages;

    public ScreenSlidePagerAdapter(FragmentManager fragmentManager, Activity activity, boolean withClapSetup,
                                   FragmentInteractionSupport fragmentInteractionSupport) {
        super(fragmentManager);
        pages = new Fragment[HELP_PAGES + (withClapSetup ? 2 : 1)];
        for (int i = 0; i < HELP_PAGES; i++) {
            pages[i] = new TutorialHelpPage();
        }
        Tutorial6 tutorial6 = new Tutorial6();
        tutorial6.setFragmentInteractionSupport(fragmentInteractionSupport);
        pages[HELP_PAGES] = tutorial6;
        if (withClapSetup) {
            pages[HELP_PAGES + 1] = new ClapToStartPage();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    public ClapToStart getClapToStartObj() {
        return ((ClapToStartPage) pages[HELP_PAGES + 1]).getClapToStart();
    }
}
