package com.lorlavan.claptofind.fragments.navigation;

import android.support.v4.app.Fragment;

/**
 * Interaction Listener to know if anything has happened on the fragment.
 */
public interface OnFragmentInteractionListener {
    /***
     * Fire Fragment Interaction.
     */
    void onFragmentInteraction(Fragment childFragment, int actionID);
}
