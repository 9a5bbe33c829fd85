package com.lorlavan.claptofind;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.lorlavan.claptofind.ScreenOnOffBroadCast.ScreenOnOffBroadCast;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * What a phone does around the app in tests: the ringtone it holds, the screen going off, the
 * service it starts, the time of day.
 */
class Phone {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fresh process: the app's static state as at its start, the tutorial already seen. */
    static void freshStart() {
        Microphone.silence();
        SoundMeter.cancelConfiguration();
        SoundMeter.getInstance(app()).destroy();
        ScreenOnOffBroadCast.getSharedInstacne(app()).destroy();
        MainActivity.instance = null;
        ClapToStart.count = 0;
        ClapToStart.isConfiguring = false;
        Utility.canShowLockActivity = true;
        Utility.isFromServiceToProvider = false;
        Utility.isStartingFromStartEnable = false;
        Utility.setHelpStatus(false);
        holdMedia(Uri.parse(Utility.getTheSongSelected()));
        // Local time at midday, so that a schedule can hold the current minute.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
    }

    /** A sound file the phone holds, as the ringtone picker offers it. */
    static void holdMedia(Uri uri) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    static void setCheckBox(String key, boolean checked) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(key, checked).commit();
    }

    /** Starts the service that the app asked for, as the system does. */
    static ClapMonitoringService startRequestedService() {
        Intent intent = shadowOf(app()).getNextStartedService();
        return Robolectric.buildService(ClapMonitoringService.class, intent).create().startCommand(0, 1).get();
    }

    static void screen(boolean on) {
        app().sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        idle();
    }

    /** Pauses listening today, all day, as the schedule stores it. */
    static void pauseAllDayToday() {
        int[] days = new int[7];
        days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] = 1;
        Utility.addWeekDaysToPreferences(days);
        Utility.addTimeToPreferences(app(), app().getString(R.string.start_time_key), 0,
                app().getString(R.string.start_time_hour_minute_key), "00:00");
        Utility.addTimeToPreferences(app(), app().getString(R.string.stop_time_key), 0,
                app().getString(R.string.stop_time_hour_minute_key), "23:59");
        Utility.setPauseSchedular(app(), true);
    }
}
