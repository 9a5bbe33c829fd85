/*
 * Runs the help ViewPager. The constructor wires the pager to its adapter, the help text view and
 * the surrounding layout, and installs a touch listener. On each page change, the first five
 * positions show their help string and the others hide it. Selecting position 6 starts a
 * one-second timer that asks the adapter's ClapToStart page to begin configuration. Leaving that
 * page or calling hide cancels the timer and any running configuration. Pages reach this class
 * through performInteractionCallback, which forwards to the listener set by
 * setOnFragmentInteractionListener.
 */
package com.lorlavan.claptofind;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CMSnackbar;
import com.lorlavan.claptofind.adapters.ScreenSlidePagerAdapter;
import com.lorlavan.claptofind.bottom_slide_view_controller.BottomSlidingView;
import com.lorlavan.claptofind.fragments.navigation.FragmentInteractionSupport;
import com.lorlavan.claptofind.fragments.navigation.OnFragmentInteractionListener;
import com.lorlavan.claptofind.fragments.tutorial.Tutorial6;
import com.lorlavan.claptofind.viewpagerAnimation.DepthPageTransformer;
import com.lorlavan.claptofind.viewpagerAnimation.ZoomOutPageTransformer;
import com.logger.log.Log;

public class ViewPagerHandling implements ViewPager.OnPageChangeListener, FragmentInteractionSupport {
    ViewPager viewPager;
    private String[] helpText;
    private TextView textViewHelp;
    private BottomSlidingView slidingView;
    private Activity parentActivity;
    private RelativeLayout parentLayout;
    private boolean isHidden;
    private OnFragmentInteractionListener fragmentInteractionListener;
    /**
     * Static, so all instances share one pending timer. Null means no timer is pending.
     */
    private static CountDownTimer timer;
    /**
     * X positions of the current touch, used only to detect an over-scroll on page 5.
     */
    private float downX = 0, upX = 0;

    View view;

    public ViewPagerHandling(Activity activity) {
        viewPager = (ViewPager) activity.findViewById(R.id.viewPagerHelp);
        // The adapter receives this object, so its pages can call performInteractionCallback. The
        // activity must be a FragmentActivity for the cast to succeed.
        viewPager.setAdapter(new ScreenSlidePagerAdapter(((FragmentActivity) activity).getSupportFragmentManager(), activity, true, this));
        this.parentActivity = activity;
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        this.parentLayout = (RelativeLayout) activity.findViewById(R.id.layoutPager);
        helpText = activity.getResources().getStringArray(R.array.help_text);
        textViewHelp = (TextView) activity.findViewById(R.id.textviewhelpText);
        // The help array must have at least one entry for the first text, and at least five for
        // onPageSelected.
        textViewHelp.setText(helpText[0]);
        view = activity.findViewById(R.id.main_content);
        setFonts();

        viewPager.setOnTouchListener(touchListener);


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        boolean intrupted = false;
        // Positions 0 to 4 index the help array directly. Position 5 and later hide the text.
        if (position < 5) {
            textViewHelp.setVisibility(View.VISIBLE);
            textViewHelp.setText(helpText[position]);
        } else {
            textViewHelp.setVisibility(View.INVISIBLE);
        }
        if (position == 6) {
            // A new timer is built only when no configuration is already running.
            if (ClapToStart.isConfiguring == false) {
                timer = null;
                // Both onTick and onFinish call callConfiguration. Any exception from the adapter
                // lookup or the call is logged and printed rather than thrown.
                timer = new CountDownTimer(1000L, 1000L) {

                    public void onTick(long millisUntilFinished) {
                        try {
                            ((ScreenSlidePagerAdapter) viewPager.getAdapter()).getClapToStartObj().callConfiguration();
                        } catch (Exception ex) {
                            Log.e("onPageSelectedError", ex.getMessage());
                            ex.printStackTrace();
                        }
                    }

                    public void onFinish() {

                        Log.i("onPageSelected", "onFinish");
                        // Nothing is pending any more, so leaving the page later interrupts only
                        // a running configuration.
                        timer = null;
                        try {
                            ((ScreenSlidePagerAdapter) viewPager.getAdapter()).getClapToStartObj().callConfiguration();
                        } catch (Exception ex) {
                            Log.e("onPageSelectedError", ex.getMessage());
                            ex.printStackTrace();
                        }
                    }
                };
            }
            timer.start();
        } else {
            // Leaving page 6 counts as an interruption if a configuration is running or a timer is
            // still pending. Either case cancels the configuration and shows the snackbar.
            // A pending timer is cancelled even while a configuration runs, or it would start
            // the configuration again off the page.
            if (ClapToStart.isConfiguring) {
                intrupted = true;
            }
            if (timer != null) {
                timer.cancel();//cancel the CountDown timer
                timer = null;//remove reference
                intrupted = true;
            }
        }
        // The snackbar shows only when something was actually stopped, so ordinary page changes
        // away from other pages are silent.
        if (intrupted) {
            ClapToStart.cancelConfiguration();//cancel the configuration
            CMSnackbar.make(view, "Configuration has been interrupted", 0)
                    .setAction("Action", null).show();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setFonts() {
        Typeface font = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/open_sans/OpenSans-Light.ttf");
    }

    public void hide() {
        parentLayout.setVisibility(View.GONE);
        textViewHelp.setVisibility(View.GONE);
        isHidden = true;
        // Stores the hidden state in Utility, and show stores the visible state.
        Utility.setHelpStatus(false);
        // Hiding the pager also stops any configuration started from page 6, and its timer.
        ClapToStart.cancelConfiguration();//cancel the configuration
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void show() {
        parentLayout.setVisibility(View.VISIBLE);
        textViewHelp.setVisibility(View.VISIBLE);
        isHidden = false;
        // Showing restarts nothing. A configuration starts only when page 6 is selected again.
        Utility.setHelpStatus(true);
    }

    public boolean isHidden() {
        return isHidden;
    }

    @Override
    public void performInteractionCallback(Fragment fragment, int flag) {
        // Calls that arrive before a listener is set are dropped.
        if (fragmentInteractionListener != null)
            fragmentInteractionListener.onFragmentInteraction(fragment, flag);
    }

    @Override
    public void setOnFragmentInteractionListener(OnFragmentInteractionListener listener) {
        fragmentInteractionListener = listener;
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only page index 5 is watched. On every other page the touch passes straight to the
            // pager.
            if (viewPager.getCurrentItem() == 5) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Setting upX equal to downX makes the drag distance start at zero.
                        downX = event.getX();
                        upX = downX;
                        Log.d(this.getClass().getName(), "actionDown");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        upX = event.getX();
                        // A positive delta means the finger moved left. For example, down at 300
                        // and move to 280 gives 20. That move is consumed, and the pager stays on
                        // page 5.
                        float deltaX = downX - upX;
                        Log.d(this.getClass().getName(), deltaX + "");
                        if (deltaX > 0) {
                            // swipe past the last tutorial page: animate and stay on it
                            Tutorial6 fragment = (Tutorial6) ((ScreenSlidePagerAdapter) viewPager.getAdapter()).getItem(5);
                            fragment.animateOverScroll();
                            viewPager.setCurrentItem(5);
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Returning false leaves every other event to the pager's normal scrolling.
            return false;
        }
    };

}
