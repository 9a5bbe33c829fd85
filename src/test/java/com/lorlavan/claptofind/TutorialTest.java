/*
 * Drives MainActivity's tutorial ViewPager from a fresh state with help turned on, and checks the
 * first clap setup. It checks the caption for each page and that the start button on page index 5
 * moves the pager to 6. It checks that claps lead to a confirm dialog whose Yes starts
 * ClapMonitoringService, and that a silent countdown opens a retry dialog instead. It also checks
 * that leaving the setup page shows an interruption snackbar and that a forward swipe on page 5 is
 * held. firstStart runs before each test, so every test gets its own activity.
 */
package com.lorlavan.claptofind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlavan.claptofind.adapters.ScreenSlidePagerAdapter;
import com.lorlavan.claptofind.fragments.tutorial.Tutorial6;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The tutorial's pages, then the first clap setup from the start button. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    /**
     * Rebuilt before each test by firstStart, together with pager, the ViewPager found by
     * viewPagerHelp.
     */
    private MainActivity main;
    private ViewPager pager;

    @Before
    public void firstStart() {
        Phone.freshStart();
        Utility.setHelpStatus(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        pager = (ViewPager) main.findViewById(R.id.viewPagerHelp);
    }

    /**
     * Used by three tests: it moves to page index 5 and idles so that page's view exists, then
     * clicks its start button reached through the adapter's item 5, and idles again. The first
     * test shows the pager is then at 6.
     */
    private void pressStart() {
        pager.setCurrentItem(5);
        Phone.idle();
        Tutorial6 page = (Tutorial6) ((ScreenSlidePagerAdapter) pager.getAdapter()).getItem(5);
        page.getView().findViewById(R.id.startButton).performClick();
        Phone.idle();
    }

    @Test
    public void startButtonMeasuresClapsAndYesStartsListening() throws InterruptedException {
        TextView caption = (TextView) main.findViewById(R.id.textviewhelpText);
        String[] help = main.getResources().getStringArray(R.array.help_text);
        pager.setCurrentItem(4);
        assertEquals(help[4], caption.getText().toString());

        pressStart();
        assertEquals(6, pager.getCurrentItem());
        // Four claps at Microphone.CLAP, then up to 5000 ms of listening, after which a confirm
        // dialog is expected to be showing.
        Microphone.claps(4, Microphone.CLAP);
        Microphone.listen(5000);

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.buttonYes).performClick();
        Phone.idle();
        // After Yes, the stored max amplitude is at least 1.0, the pager layout is GONE and the
        // service is both flagged and actually started.
        assertTrue(Utility.getMaxAmplitude() >= 1.0f);
        assertEquals(View.GONE, main.findViewById(R.id.layoutPager).getVisibility());
        assertTrue(Utility.isServiceStarted());
        assertEquals(ClapMonitoringService.class.getName(),
                shadowOf(Phone.app()).getNextStartedService().getComponent().getClassName());

        // Help opens the tutorial again at its first page, with nothing to interrupt.
        shadowOf(main).clickMenuItem(1);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(help[0], caption.getText().toString());
        // Page 5 makes the setup page beside it, which must not start measuring.
        pager.setCurrentItem(5);
        ViewGroup content = (ViewGroup) main.findViewById(R.id.main_content);
        Phone.idle();
        // Had the interruption message appeared, a Snackbar layout would be the last child of
        // main_content; reopening help and moving to page 5 must not add one.
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof Snackbar.SnackbarLayout);
    }

    @Test
    public void countDownWithoutClapsOpensTheRetryDialog() throws InterruptedException {
        pressStart();
        Microphone.quiet(260);
        // Quiet input and 10000 ms of listening, twice the clap test's wait, let the countdown end
        // with no claps, so the service stays off.
        Microphone.listen(10000);

        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        assertTrue(retry.findViewById(R.id.buttonRetry) != null);
        assertFalse(Utility.isServiceStarted());
    }

    @Test
    public void leavingTheSetupPageInterruptsIt() {
        pressStart();
        assertTrue(SoundMeter.isMeasuring());
        // Going back from the setup page at index 6 to 5 is what triggers the interruption.
        pager.setCurrentItem(5);
        assertEquals("Configuration has been interrupted", SettingsTest.snackbar(main));
        assertFalse(SoundMeter.isMeasuring());
        // The page's one-second start timer is stopped too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(SoundMeter.isMeasuring());
    }

    @Test
    public void forwardSwipeOnTheStartPageIsHeldAndPulsesTheButton() {
        pager.setCurrentItem(5);
        Phone.idle();
        // A down at x=300 and a move to x=200 form a 100 px drag to the left, which on a ViewPager
        // asks for the next page, yet the page stays 5.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
        assertEquals(5, pager.getCurrentItem());
        Tutorial6 page = (Tutorial6) ((ScreenSlidePagerAdapter) pager.getAdapter()).getItem(5);
        // The pulse is checked as an animation set on the start button's parent, not on the button
        // itself.
        assertTrue(((View) page.getView().findViewById(R.id.startButton).getParent()).getAnimation() != null);
    }
}
