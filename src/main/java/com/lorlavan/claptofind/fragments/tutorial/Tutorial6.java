/*
 * Last tutorial page, shown inside a ViewPager. Its start button hands control back to the host
 * through FragmentInteractionSupport with request code 1001. Optional previous and next view names
 * arrive as arguments in onCreate. The host can call animateOverScroll to pulse the start button,
 * but only after the view exists, because the button is looked up in onViewCreated.
 */
package com.lorlavan.claptofind.fragments.tutorial;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;

import com.lorlavan.claptofind.R;
import com.lorlavan.claptofind.fragments.navigation.FragmentInteractionSupport;

/**
 * A simple {@link Fragment} subclass.
 */

public class Tutorial6 extends Fragment {


    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "previousView";
    private static final String ARG_PARAM2 = "nextView";
    /**
     * Passed as actionID to performInteractionCallback, so the host can tell this page's start
     * click apart from other callbacks.
     */
    public static int GETSTART_TUTE_6_REQUEST_CODE = 1001;
    private String previousView;
    private String nextView;

    private OnFragmentInteractionListener mListener;
    private ImageButton startButton = null;

    FragmentInteractionSupport fragmentInteractionSupport = null;

    /**
     * Set hosting activity to perform callback action on user clicks.
     */
    public void setFragmentInteractionSupport(FragmentInteractionSupport fragmentInteractionSupport) {
        this.fragmentInteractionSupport = fragmentInteractionSupport;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            previousView = getArguments().getString(ARG_PARAM1);
            nextView = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment__tutorial6, container, false);
        // Overrides the inflated root's layout params so the page fills its container in both
        // directions.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startButton = (ImageButton) view.findViewById(R.id.startButton);
        startButton.setOnClickListener(clickListener);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Entry point for the host; startButton is null until onViewCreated has run, so call this only
     * after the view exists.
     */
    public void animateOverScroll() {
        animateStartButton();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Assumes the fragment's root view is a direct child of a ViewPager; any other parent
            // makes this cast throw.
            ViewPager pager = (ViewPager) Tutorial6.this.getView().getParent();
            int currentItem = pager.getCurrentItem();
            if (v.getId() == R.id.startButton) {
                // If no host was set through setFragmentInteractionSupport, the click is silently
                // ignored.
                if (fragmentInteractionSupport != null) {
                    fragmentInteractionSupport.performInteractionCallback(Tutorial6.this, GETSTART_TUTE_6_REQUEST_CODE);
                }


            }
        }
    };

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void animateStartButton() {
        float scaleX = 1.3f;
        float scaleY = 1.3f;
        float pivotX = 0.5f;
        float pivotY = 0.5f;
        // Scales from normal size to 1.3 times around the centre of the view, with pivots at 0.5
        // relative to itself; fillAfter is not set, so the view returns to normal size when the
        // animation ends.
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, scaleX, 1.0f, scaleY,
                Animation.RELATIVE_TO_SELF, pivotX,
                Animation.RELATIVE_TO_SELF, pivotY);
        scaleAnim.setDuration(125);       //1/8 sec
        // The parent layout is animated rather than the button, so the button and anything sharing
        // that parent grow together.
        View animateLayout = (View) startButton.getParent();
        animateLayout.startAnimation(scaleAnim);
    }

    /**
     * Listener for interaction events of this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
