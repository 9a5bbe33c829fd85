/*
 * Checks Utility's rules directly against the application context after Phone.freshStart. It
 * covers the percent-to-threshold sensitivity mapping and the pause window, which weekdays, a
 * start time and the pause switch each affect. It also covers the stop-before-start test on HH:mm
 * strings and whether playing music blocks reactions.
 */
package com.lorlavan.claptofind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The rules that listening, alerts and the schedule rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    private Context app;

    @Before
    public void start() {
        Phone.freshStart();
        app = Phone.app();
    }

    @Test
    public void sensitivityPercentAndThresholdAreEachOthersInverse() {
        // With a base of 6, 0 percent gives the full 6 and 100 percent gives half, 3. The loop
        // then checks that getPercentFromValuex turns each value back into its own percent.
        assertEquals(6f, Utility.getValueFromPercent(6f, 0, true), 0.001f);
        assertEquals(3f, Utility.getValueFromPercent(6f, 100, true), 0.001f);
        for (int percent : new int[] {0, 37, 100}) {
            assertEquals(percent, Utility.getPercentFromValuex(Utility.getValueFromPercent(6f, percent, true), 6f, true));
        }
        // Out-of-range input gives 0: a value of 9 above the base of 6, and any value with a base
        // of 0.
        assertEquals(0, Utility.getPercentFromValuex(9f, 6f, true));
        assertEquals(0, Utility.getPercentFromValuex(2f, 0f, true));
        assertEquals(1f, Utility.getAmpByFilter(0.2f), 0.001f);
        Utility.setTheAmpChoice(4.5f);
        assertEquals(4.5f, Utility.getTheAmpChoice(), 0.001f);
    }

    @Test
    public void pauseWindowHoldsOnlyOnChosenDaysBetweenStartAndStop() {
        assertTrue(Utility.canReactToSound(app));
        Phone.pauseAllDayToday();
        assertFalse(Utility.canReactToSound(app));
        assertFalse(Utility.shouldServiceStart(app));

        int[] otherDay = new int[7];
        // Marks only the slot at today's DAY_OF_WEEK mod 7 (Sunday, 1, gives 1; Saturday, 7, gives
        // 0), and the assertion after it shows that this choice leaves today unpaused.
        otherDay[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7] = 1;
        Utility.addWeekDaysToPreferences(otherDay);
        assertTrue(Utility.canReactToSound(app));

        Phone.pauseAllDayToday();
        // The all-day pause is set again first, so only the start time of 13:00 lifts it here.
        Utility.addTimeToPreferences(app, app.getString(R.string.start_time_key), 0,
                app.getString(R.string.start_time_hour_minute_key), "13:00");
        assertTrue(Utility.canReactToSound(app));

        Phone.pauseAllDayToday();
        Utility.setPauseSchedular(app, false);
        assertTrue(Utility.canReactToSound(app));
    }

    @Test
    public void stopBeforeStartIsFound() {
        // True only when the second time is earlier than the first: 10:00 then 09:59 is true, and
        // the reverse, one minute later, is false.
        assertTrue(Utility.findDurationDiff("10:00", "09:59"));
        assertFalse(Utility.findDurationDiff("09:59", "10:00"));
        assertFalse(Utility.findDurationDiff("08:05", "21:00"));
    }

    @Test
    public void playingMusicStopsReactionsOnlyWhileItsSettingIsOn() {
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        Utility.setAutoStoppedOnMusic(app, true);
        assertFalse(Utility.canReactOnMusicPlayer(app));
        // The static flag canShowMusicPause follows the setting: it is true while the setting is
        // on and music plays, and false once the setting is turned off.
        assertTrue(Utility.canShowMusicPause);
        Utility.setAutoStoppedOnMusic(app, false);
        assertTrue(Utility.canReactOnMusicPlayer(app));
        assertFalse(Utility.canShowMusicPause);
    }
}
