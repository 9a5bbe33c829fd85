package com.lorlavan.claptofind;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The app's settings store and the rules read from it. Values kept without a Context live in
 * sharedPreferences, the private store opened with getSharedPreferences((String) null,
 * Context.MODE_PRIVATE); the settings screen's checkbox states live in the default
 * SharedPreferences.
 */
public class Utility {
    public static SharedPreferences sharedPreferences;

    public static boolean fromRingerMode = false;
    public static boolean isStoppedonringerMode = false;
    public static boolean calledForConfirm = false;
    /** The alert screen shows unless the sensitivity check turns it off while it rings. */
    public static boolean canShowLockActivity = true;
    public static boolean canShowMusicPause = false;
    public static boolean forPauseservice = false;
    public static boolean isFromServiceToProvider = false;
    public static boolean isStartingFromStartEnable = false;
    public static boolean isSoundOn = true;
    public static boolean isVibrationOn = false;

    private static final String SERVICE_STARTED_KEY = "service_started";
    private static final String HELP_STATUS_KEY = "help_status";
    private static final String MAX_AMPLITUDE_KEY = "max_amplitude";
    private static final String AMP_CHOICE_KEY = "amp_choice";
    private static final String PROGRESS_KEY = "sensitivity_progress";
    private static final String VOL_APP_KEY = "volume_app";
    private static final String VOL_PHONE_KEY = "volume_phone";
    private static final String SOUND_KEY = "sound_choice";
    private static final String VIBRATION_KEY = "vibration_choice";
    private static final String FLASH_KEY = "flash_choice";
    private static final String ALERT_MODE_KEY = "alert_mode";
    private static final String SONG_KEY = "song_selected";
    private static final String AUTO_START_KEY = "auto_start";
    /** The settings screen's checkbox, so that its change applies at once. */
    private static final String STOP_ON_MUSIC_KEY = "stop_On_music_preference";
    private static final String PAUSE_SCHEDULER_KEY = "pause_scheduler";
    private static final String WEEK_DAYS_KEY = "week_days";
    private static final String FAQ_URL_KEY = "faq_url";

    /**
     * The loudest clap level before any is measured: SoundMeter's average of the loudest reading,
     * 32767 / 2700, after quiet.
     */
    private static final float DEFAULT_MAX_AMPLITUDE = 6f;
    /** Below this level nothing counts as a clap, as in the first clap setup. */
    private static final float MIN_CLAP_LEVEL = 1f;
    private static final int DEFAULT_PROGRESS = 50;
    private static final int DEFAULT_VOLUME = 10;
    private static final int RINGTONE_TIMEOUT_SECONDS = 30;
    private static final String TIME_FORMAT = "HH:mm";

    public static void initializeSharedPreference(Context context) {
        sharedPreferences = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
    }

    /** The store, opened once; the app's start already opens it. */
    private static SharedPreferences prefs(Context context) {
        if (sharedPreferences == null) {
            initializeSharedPreference(context);
        }
        return sharedPreferences;
    }

    public static boolean getCheckBoxStateFromPreferences(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setCheckBoxStateToPreferences(Context context, String key, boolean state) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, state).commit();
    }

    // Clap levels

    public static float getMaxAmplitude() {
        return sharedPreferences.getFloat(MAX_AMPLITUDE_KEY, DEFAULT_MAX_AMPLITUDE);
    }

    public static void setMaxAmplitude(float level) {
        sharedPreferences.edit().putFloat(MAX_AMPLITUDE_KEY, level).commit();
    }

    public static void detectNewChangeMax(float level) {
        setMaxAmplitude(level);
    }

    /**
     * A level measured by the sensitivity check becomes the maximum only when it is usable.
     */
    public static void setMaxAmpChoiceFromAuto(float level) {
        if (SensitivityHandleView.isAmpChoiceAcceptableFromAutoConfiguration(level)) {
            setMaxAmplitude(level);
        }
    }

    public static void setTheAmpChoice(float amp) {
        sharedPreferences.edit().putFloat(AMP_CHOICE_KEY, amp).commit();
    }

    /**
     * The stored choice as it is; before one is saved, the stored % of the stored maximum.
     */
    public static float getRealAmpChoice() {
        return sharedPreferences.getFloat(AMP_CHOICE_KEY, getValueFromPercent(getMaxAmplitude(), getProgress(), true));
    }

    /** The detection threshold. */
    public static float getTheAmpChoice() {
        return getAmpByFilter(getRealAmpChoice());
    }

    public static float getAmpByFilter(float amp) {
        return Math.max(amp, MIN_CLAP_LEVEL);
    }

    public static int getProgress() {
        return sharedPreferences.getInt(PROGRESS_KEY, DEFAULT_PROGRESS);
    }

    public static void setProgress(int progress) {
        sharedPreferences.edit().putInt(PROGRESS_KEY, progress).commit();
    }

    /**
     * The level at percent of max. With sensitive set the percent is a sensitivity over the upper
     * half of max: 0 % asks for max, 100 % for half of it, since a counted clap's average still
     * holds half its level at the next reading and must not count again.
     */
    public static float getValueFromPercent(float max, int percent, boolean sensitive) {
        return sensitive ? max * (1 - percent / 200f) : max * percent / 100f;
    }

    /** The inverse of getValueFromPercent, kept within 0 to 100. */
    public static int getPercentFromValuex(float value, float max, boolean sensitive) {
        if (max <= 0) {
            return 0;
        }
        int percent = Math.round(sensitive ? 200 * (1 - value / max) : value * 100 / max);
        return Math.max(0, Math.min(100, percent));
    }

    // Volume

    public static int getTheVolChoiceApp() {
        return sharedPreferences.getInt(VOL_APP_KEY, DEFAULT_VOLUME);
    }

    public static void setTheVolChoiceApp(int index) {
        sharedPreferences.edit().putInt(VOL_APP_KEY, index).commit();
    }

    public static int getTheVolChoiceOnPhone() {
        return sharedPreferences.getInt(VOL_PHONE_KEY, DEFAULT_VOLUME);
    }

    public static void setTheVolChoiceOnPhone(Context context, int index) {
        prefs(context).edit().putInt(VOL_PHONE_KEY, index).commit();
    }

    public static void volumeChange(Context context, int index) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    public static int getTheVolChoiceInPercentage(float maxVolume, int hundred) {
        return (int) (getTheVolChoiceApp() / maxVolume * hundred);
    }

    // Alert

    public static boolean getSoundChoice(Context context) {
        return prefs(context).getBoolean(SOUND_KEY, true);
    }

    public static void setSoundChoice(Context context, boolean choice) {
        prefs(context).edit().putBoolean(SOUND_KEY, choice).commit();
    }

    public static boolean getVibrationChoice(Context context) {
        return prefs(context).getBoolean(VIBRATION_KEY, false);
    }

    public static void setVibrationChoice(Context context, boolean choice) {
        prefs(context).edit().putBoolean(VIBRATION_KEY, choice).commit();
    }

    public static boolean getFlashChoice() {
        return sharedPreferences.getBoolean(FLASH_KEY, false);
    }

    public static void setFlashChoice(boolean choice) {
        sharedPreferences.edit().putBoolean(FLASH_KEY, choice).commit();
    }

    public static int getTheAlertModeChoice() {
        return sharedPreferences.getInt(ALERT_MODE_KEY, 17);
    }

    public static void setTheAlertModeChoice(int mode) {
        sharedPreferences.edit().putInt(ALERT_MODE_KEY, mode).commit();
    }

    public static boolean hasVibration(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator != null && vibrator.hasVibrator();
    }

    public static String getTheSongSelected() {
        return sharedPreferences.getString(SONG_KEY, Settings.System.DEFAULT_RINGTONE_URI.toString());
    }

    public static void setTheSongSelected(String uri) {
        sharedPreferences.edit().putString(SONG_KEY, uri).commit();
    }

    public static int getTheRingtoneTimeoutChoice() {
        return RINGTONE_TIMEOUT_SECONDS;
    }

    public static int getNotificationIcon() {
        return R.drawable.claptofindicon;
    }

    // Service

    public static boolean isServiceStarted() {
        return sharedPreferences.getBoolean(SERVICE_STARTED_KEY, false);
    }

    public static void setServiceStarted(boolean started) {
        sharedPreferences.edit().putBoolean(SERVICE_STARTED_KEY, started).commit();
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void setAutoStart(Context context, boolean autoStart) {
        prefs(context).edit().putBoolean(AUTO_START_KEY, autoStart).commit();
    }

    public static boolean isAutoStarted(Context context) {
        return prefs(context).getBoolean(AUTO_START_KEY, true);
    }

    public static void setAutoStoppedOnMusic(Context context, boolean stop) {
        setCheckBoxStateToPreferences(context, STOP_ON_MUSIC_KEY, stop);
    }

    /**
     * False while the stop-on-music setting is on and music plays; canShowMusicPause follows it.
     */
    public static boolean canReactOnMusicPlayer(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean canReact = !(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(STOP_ON_MUSIC_KEY, true)
                && audioManager.isMusicActive());
        canShowMusicPause = !canReact;
        return canReact;
    }

    // Daily pause schedule

    public static void setPauseSchedular(Context context, boolean configured) {
        prefs(context).edit().putBoolean(PAUSE_SCHEDULER_KEY, configured).commit();
    }

    public static boolean isPauseSchedularConfigured(Context context) {
        return prefs(context).getBoolean(PAUSE_SCHEDULER_KEY, false);
    }

    public static void addTimeToPreferences(Context context, String millisKey, long millis,
                                            String hourMinuteKey, String hourMinute) {
        prefs(context).edit().putLong(millisKey, millis).putString(hourMinuteKey, hourMinute).commit();
    }

    public static long getTimeFromPreferences(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static long getStartTime(Context context) {
        return getTimeFromPreferences(context, context.getString(R.string.start_time_key));
    }

    public static long getEndTime(Context context) {
        return getTimeFromPreferences(context, context.getString(R.string.stop_time_key));
    }

    /** Start and stop are both stored. */
    public static boolean isAlarmSet(Resources resources) {
        return sharedPreferences.contains(resources.getString(R.string.start_time_key))
                && sharedPreferences.contains(resources.getString(R.string.stop_time_key));
    }

    public static String convertLongTimeToString(long millis) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(millis));
    }

    private static int minutesOf(CharSequence hourMinute) {
        String[] parts = hourMinute.toString().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** True when the stop "HH:mm" comes before the start. */
    public static boolean findDurationDiff(CharSequence start, CharSequence stop) {
        return minutesOf(stop) < minutesOf(start);
    }

    /** Index 0 is Sunday; 1 marks a chosen day. */
    public static void addWeekDaysToPreferences(int[] weekDays) {
        StringBuilder days = new StringBuilder();
        for (int day : weekDays) {
            days.append(day);
        }
        sharedPreferences.edit().putString(WEEK_DAYS_KEY, days.toString()).commit();
    }

    public static int[] getWeekDaysForAlarm(Context context) {
        String days = prefs(context).getString(WEEK_DAYS_KEY, "0000000");
        int[] weekDays = new int[7];
        for (int i = 0; i < weekDays.length; i++) {
            weekDays[i] = days.charAt(i) - '0';
        }
        return weekDays;
    }

    /**
     * False inside the paused window of a configured schedule on a chosen day.
     */
    public static boolean canReactToSound(Context context) {
        Resources resources = context.getResources();
        if (!isPauseSchedularConfigured(context) || !isAlarmSet(resources)) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        if (getWeekDaysForAlarm(context)[now.get(Calendar.DAY_OF_WEEK) - 1] != 1) {
            return true;
        }
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = minutesOf(sharedPreferences.getString(resources.getString(R.string.start_time_hour_minute_key), "00:00"));
        int stop = minutesOf(sharedPreferences.getString(resources.getString(R.string.stop_time_hour_minute_key), "00:00"));
        return minute < start || minute >= stop;
    }

    public static boolean shouldServiceStart(Context context) {
        return canReactToSound(context);
    }

    // Tutorial and language

    public static boolean getHelpStatus() {
        return sharedPreferences.getBoolean(HELP_STATUS_KEY, true);
    }

    public static void setHelpStatus(boolean shown) {
        sharedPreferences.edit().putBoolean(HELP_STATUS_KEY, shown).commit();
    }

    public static void setfaqLanugaeUrl(Context context, String url) {
        prefs(context).edit().putString(FAQ_URL_KEY, url).commit();
    }
}
