package com.lorlavan.claptofind.fragments.navigation;

import android.support.v4.app.Fragment;

/**
 * Interface to get acess of Activity.
 */
public interface FragmentInteractionSupport {
    /**
     * Set the Interaction Listener of the Fragment hereby we send the interaction to the Activity.
     * In this we need to observer the changes in a fragment and ofcourse for a single fragment.
     */
    void setOnFragmentInteractionListener(OnFragmentInteractionListener onFragmentInteractionListener);

    /**
     * Method to perform Fragment Callback Internally
     */
    void performInteractionCallback(Fragment childFragment, int actionID);

}
