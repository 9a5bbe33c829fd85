/*
 * Builds the settings screen where the user's choices for sound, vibration, flash, volume, clap
 * sensitivity, ringtone, auto start and a weekly schedule are written into Utility's stored
 * settings. onCreate loads the preference XML for the running API level, copies saved values into
 * Utility and attaches a listener to each preference. onActivityCreated then builds the scheduler
 * dialog that the scheduler switch listener fills, checks and saves. On Apply, that listener
 * registers two daily repeating AlarmManager broadcasts to AlarmBroadCastReceiver, and it cancels
 * them when the switch goes off. Between onStart and onStop, a receiver for UPDATE_UI_ACTION
 * refreshes the shown values whenever that broadcast arrives.
 */
package com.lorlavan.claptofind.fragments.navigation;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.support.v4.app.DialogFragment;
import android.support.v4.preference.PreferenceFragment;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.CMSnackbar;
import com.lorlavan.claptofind.FlashHandling;
import com.lorlavan.claptofind.R;
import com.lorlavan.claptofind.RingtonePrefrence;
import com.lorlavan.claptofind.SensitivityHandleView;
import com.lorlavan.claptofind.Utility;
import com.lorlavan.claptofind.broadcastreceivers.AlarmBroadCastReceiver;
import com.lorlavan.claptofind.fragments.SettingPrefrence;
import com.lorlavan.claptofind.fragments.VolumePreference;
import com.logger.log.AppLogger;
import com.logger.log.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Acts as both a shared-preference listener and a preference-change listener. Its
 * onPreferenceChange casts the preference to RingtonePreference, so it suits only a ringtone
 * preference whose new value is a URI string.
 */
public class SettingFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceChangeListener {
    /**
     * Preference objects looked up by key in onCreate. They stay null if the XML lacks a key, and
     * then the first listener call on them throws.
     */
    CheckBoxPreference sound;
    CheckBoxPreference vibration;
    CheckBoxPreference flash;
    RingtonePrefrence ringtone;
    VolumePreference volume;
    SwitchPreference autoStart;
    SwitchPreference scheduler;
    /**
     * Anchor view for every snackbar on this screen. It is looked up in the activity's
     * main_content in onCreate and again in onActivityCreated.
     */
    View view;
    /**
     * Written to the saved-instance bundle under SOME_VALUE_KEY.
     */
    private int someStateValue;
    /**
     * Sizes the weekdays array, one slot per row of the day list.
     */
    private static final int TOTAL_DAYS_IN_WEEK = 7;

    /**
     * Distinct request codes keep the start and stop PendingIntents apart, since both target the
     * same receiver class.
     */
    private static final int REQUEST_CODE_START_ALARM = 1000;
    private static final int REQUEST_CODE_END_ALARM = 1001;

    /**
     * Action that alarmBroadCastReceiver filters on. Any broadcast carrying it makes the fragment
     * run updateUI while it is started.
     */
    public static final String UPDATE_UI_ACTION = "settingfragment.ui.update";

    /**
     * Start and stop times for the scheduler. getButtonStatus rebuilds them from stored millis, a
     * time-button tap replaces them with a fresh Calendar, and TimePickerFragment writes the
     * picked hour and minute into them.
     */
    private Calendar stopCalendar;
    private Calendar startCalendar;
    /**
     * Scheduler dialog built in onActivityCreated. cancelListener and dismissListener compare
     * against this exact instance, so the other dialogs created here do not trigger them.
     */
    private Dialog dialog;
    Button startTime;
    Button stopTime;
    Button applyButton;
    String selected_time_value;


    public void onActivityResult() {

    }

    /**
     * Takes the URI the ringtone picker returns and stores its string through
     * Utility.setTheSongSelected. Nothing happens when the intent or the URI is null, and the
     * request and result codes are ignored. Because of the extra Context parameter this does not
     * override the framework callback, so it runs only when called directly.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data,
                                 Context context) {

        if (data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {

                Utility.setTheSongSelected(uri.toString());

            }

        }

    }

    /**
     * Needs the dialog's content view set first, because findViewById on a dialog without
     * schedulerlayout returns null. The button fields it fills are later used by the scheduler
     * listener and setStateForSchedularSwitch.
     */
    private void bindObjectsFromXML() {

        startTime = (Button) dialog.findViewById(R.id.start_time_button);

        stopTime = (Button) dialog.findViewById(R.id.stop_time_button);

    }


    private static String TAG =  SettingFragment.class.getName();

    /**
     * Both of these are assigned only in selectTime.
     */
    private int lastAlarmTime;

    private int timevalue;

    /**
     * Highest index of the music stream, read once in onCreate. It is kept as a float so that
     * value / maxVolume in the volume transformer divides in floating point and does not truncate
     * to 0.
     */
    private float maxVolume;

    SettingPrefrence sensivity;

    private Dialog timedialog;

    boolean isFlash;
    /**
     * Last seekbar value passed through the volume transformer. The volume dialog's OK button
     * saves it.
     */
    int selectedVolume;
    TextView textview;
    TextView valueTextView;
    TextView textviewProgress;
    DiscreteSeekBar sensivityseekbar;

    Button okButton;
    Button cancelButton;

    DiscreteSeekBar volumeseekbar;
    TextView textviewCountDownMessage;
    Button checkButton;
    Button saveButton;

    /**
     * Keys must match the keys in both preference XML files, since findPreference and getBoolean
     * look values up by these exact strings.
     */
    private static final String SOUND_CHECKBOX_PREFERENCE = "sound_checkbox_preference";
    private static final String FLASH_CHECKBOX_PREFERENCE = "flash_checkbox_preference";
    private static final String VOLUME__PREFERENCE = "volume_preference";
    private static final String AUTO_START_PREFERENCE = "auto_start_preference";
    private static final String AUTO_STOP_PREFERENCE = "auto_stop_preference";
    private static final String RINGTONE_PREFERENCE = "ringtone_preference";
    private static final String SENSIVITY__PREFERENCE = "Sensitivity_preference";
    private static final String SCHEDULER_PREFERENCE = "scheduler_preference";
    private static final String STOP_SOUND_PREFERENCE = "stop_sound_preference";
    private static final String VIBRATION_CHECKBOX_PREFERENCE = "vibration_checkbox_preference";
    private static final String STOP_ON_MUSIC_PREFERENCE = "stop_On_music_preference";

    SharedPreferences sharedPreferences;

    private static final String SOME_VALUE_KEY = "someValueToSave";
    /**
     * Stays false when FlashHandling.isFlashAvailable throws, so a failed check is treated as no
     * flash.
     */
    boolean isFlashAvailable = false;

    /**
     * One slot per day in R.array.days order: 1 for selected, 0 for not. Index i matches row i of
     * the day list. The reference is replaced by Utility.getWeekDaysForAlarm in the scheduler
     * listener and its helpers.
     */
    private int[] weekdays = new int[TOTAL_DAYS_IN_WEEK];

    /**
     * Apply sets the slot of the first selected day to 1. The item-click handler only reads it for
     * logging.
     */
    int[] list = new int[] { 0, 0, 0, 0, 0, 0, 0 };

    /**
     * The Apply loop sets this once any day slot is 1. It is cleared at the end of a pass that
     * passed the day and Calendar check.
     */
    boolean isWeekDaySelected = false;

    /**
     * Logs and returns true so the ringtone preference keeps and stores the new value. It is
     * attached in onResume.
     */
    Preference.OnPreferenceChangeListener ringtonePreferenceListener = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference,
                                          Object newValue) {

            AppLogger.d(getClass().getName(), "onPreference change");
            return true;
        }
    };

    /**
     * A cancel (back key or touch outside) turns the scheduler switch off and stores the
     * paused-scheduler flag as false. Android follows a cancel with a dismiss, so dismissListener
     * then relabels the time buttons.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialog == SettingFragment.this.dialog) {
                scheduler.setChecked(false);

                Utility.setPauseSchedular(getActivity(), false);

            }
        }
    };

    /**
     * Runs after every close of the scheduler dialog, including the dismiss after a successful
     * Apply. It resyncs the switch and button labels with what is stored.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dialog == SettingFragment.this.dialog) {
                setStateForSchedularSwitch();

            }
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public SettingFragment() {
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so the picked Calendars survive rotation;
        // onActivityCreated builds the scheduler dialog for each new activity.
        setRetainInstance(true);
        // The music stream's max index becomes the volume seekbar's maximum. For example, 15 gives
        // seekbar positions 0 to 15.
        AudioManager audManager = (AudioManager) getActivity().getSystemService(
                Context.AUDIO_SERVICE);
        maxVolume = audManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // API 21 and above load preferencelayout; older releases load prelollipop_prefrence. Both
        // must define every key used below.
        if (Build.VERSION.SDK_INT >= 21) {
            Log.d("sound", "okkkkk");

            addPreferencesFromResource(R.xml.preferencelayout);
        } else {
            Log.d("sound", "okggggg");
            addPreferencesFromResource(R.xml.prelollipop_prefrence);
        }
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        ringtone = (RingtonePrefrence) findPreference(RINGTONE_PREFERENCE);
        volume = (VolumePreference) findPreference(VOLUME__PREFERENCE);
        autoStart = (SwitchPreference) findPreference(AUTO_START_PREFERENCE);
        scheduler = (SwitchPreference) findPreference(SCHEDULER_PREFERENCE);
        sound = (CheckBoxPreference) findPreference(SOUND_CHECKBOX_PREFERENCE);
        flash = (CheckBoxPreference) findPreference(FLASH_CHECKBOX_PREFERENCE);
        vibration = (CheckBoxPreference) findPreference(VIBRATION_CHECKBOX_PREFERENCE);
        sensivity = (SettingPrefrence) findPreference(SENSIVITY__PREFERENCE);

        // Copies stored choices into Utility before any listener reads them. Vibration defaults to
        // off; auto start, stop-on-music and sound default to on.
        Utility.setVibrationChoice(
                getActivity(),
                sharedPreferences.getBoolean(
                        VIBRATION_CHECKBOX_PREFERENCE, false));
        AppLogger.d(TAG, "vibrationcheck" + Utility.getVibrationChoice(getActivity()));
        view = getActivity().findViewById(R.id.main_content);

        Boolean isAuto = sharedPreferences.getBoolean(AUTO_START_PREFERENCE,
                true);
        Boolean isAutostopMusic = sharedPreferences.getBoolean(
                STOP_ON_MUSIC_PREFERENCE, true);

        Utility.setAutoStart(getActivity(), isAuto);
        Utility.setAutoStoppedOnMusic(getActivity(), isAutostopMusic);


        Utility.setSoundChoice(
                getActivity(),
                sharedPreferences.getBoolean(
                        SOUND_CHECKBOX_PREFERENCE, true));
        try {
            isFlashAvailable = FlashHandling.isFlashAvailable(getActivity());
        } catch (Exception e) {

            e.printStackTrace();
        }

        // On a device without a vibrator, the vibration choice is forced off and its checkbox
        // greyed out, so it can never count toward the alert choices.
        if (!hasVibration()) {
            Utility.setVibrationChoice(getActivity(), false);

            vibration.setEnabled(false);

        }


        if (!isFlashAvailable) {

            flash.setEnabled(false);
        }
        // With neither a vibrator nor a flash, sound is the only possible alert. Sound is forced
        // on, all three checkboxes are disabled and their change listeners are never attached.
        if (!hasVibration() && !isFlashAvailable) {
            CMSnackbar.make(view, getActivity().getResources().getString(R.string.only_sound), 0)
                    .setAction("Action", null).show();
            Utility.setVibrationChoice(getActivity(), false);
            sound.setDefaultValue(true);
            Utility.isSoundOn =true;

            sound.setEnabled(false);

            flash.setEnabled(false);

            vibration.setEnabled(false);
            setUtilityAlertMode();
        } else {

            // / set listener for sound
            sound.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Returning false rejects the change, so the checkbox keeps its old state and
                    // nothing is persisted. For example, with vibration and flash both off,
                    // canSoundCheckboxClicked is false and the tap only shows the mode notice.
                    boolean doSaveValue = false;
                    if (!canSoundCheckboxClicked()){
                        CMSnackbar.make(view, getActivity().getResources().getString(R.string.mode_selection_notice), 0)
                                .setAction("Action", null).show();
                    } else{
                        Utility.setSoundChoice(getActivity(), (Boolean)newValue);
                        setUtilityAlertMode();
                        doSaveValue = true;
                    }
                    return doSaveValue;
                }
            });

            // / set listener for vibration
            vibration
                    .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(
                                Preference preference, Object newValue) {
                            // Same guard as for sound: a change is accepted only when flash or
                            // sound is on, and then the alert mode code is recomputed.
                            boolean doSaveValue = false;
                            if (!canVibrationCheckboxClicked()){

                                CMSnackbar.make(view, getActivity().getResources().getString(R.string.mode_selection_notice), 0)
                                        .setAction("Action", null).show();
                            } else{
                                Utility.setVibrationChoice(getActivity(),
                                        (Boolean) newValue);
                                setUtilityAlertMode();
                                doSaveValue = true;
                            }
                            return doSaveValue;
                        }

                    });

            // / set listener for flash

            flash.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference,
                                                  Object newValue) {
                    // When flash was not detected, the change is rejected, the checkbox is
                    // disabled and the alert mode recomputed. Otherwise the same
                    // at-least-one-other-mode guard applies as for sound and vibration.
                    boolean doSaveValue = false;
                    if (isFlashAvailable) {
                        if (!canFlashCheckboxClicked()){
                            CMSnackbar.make(view, getActivity().getResources().getString(R.string.mode_selection_notice), 0)
                                    .setAction("Action", null).show();
                        } else{
                        Utility.setFlashChoice((Boolean) newValue);
                        setUtilityAlertMode();
                        doSaveValue = true;
                        }
                    } else {

                        isFlash = false;
                        flash.setEnabled(false);
                        setUtilityAlertMode();
                    }
                    return doSaveValue;
                }
            });
        }


        scheduler
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference preference,
                                                      Object newValue) {

                        // The new switch value is stored first. The branch below then follows
                        // isPauseSchedularConfigured, read right after that store.
                        Utility.setPauseSchedular(getActivity(),
                                Boolean.valueOf(String.valueOf(newValue)));

                        AppLogger.d(TAG, "setOnPreferenceChangeListener call");

                        if (Utility
                                .isPauseSchedularConfigured(getActivity()))

                        {
                            AppLogger.d(TAG, "setOnPreferenceChangeListener inside if");

                            CMSnackbar.make(view, getActivity().getResources().getString(R.string.scheduler_discription), 0)
                                    .setAction("Action", null).show();

                            // These two calls reload the stored days, and getButtonStatus also
                            // rebuilds both Calendars from stored millis, so neither is null when
                            // Apply runs.
                            getStateOfViewFromPreferences();

                            getButtonStatus();

                            String[] days = getResources().getStringArray(
                                    R.array.days);

                            // The dialog comes from onActivityCreated; if the switch fires before
                            // then, this lookup throws. A new adapter replaces the old one each
                            // time the switch is turned on.
                            ListView dayList = (ListView) dialog
                                    .findViewById(R.id.daysList);

                            dayList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                            dayList.setPadding(0, 0, 0, 0);

                            dayList.setDividerHeight(3);

                            dayList.setAdapter(new ArrayAdapter<String>(
                                    getActivity(),
                                    android.R.layout.simple_list_item_multiple_choice,
                                    days));

                            applyButton = (Button) dialog
                                    .findViewById(R.id.apply_button);

                            // Each stored day with value 1 is pre-checked. For example,
                            // {0,1,0,0,0,0,1} checks rows 1 and 6.
                            weekdays = Utility
                                    .getWeekDaysForAlarm(getActivity());

                            for (int i = 0; i < weekdays.length; i++) {

                                if (weekdays[i] == 1) {

                                    dayList.setItemChecked(i, true);

                                }

                            }


                            // In multiple-choice mode the ListView toggles the row before calling
                            // this handler, so isChecked already shows the new state. Tapping an
                            // unchecked row 3 therefore sets weekdays[3] to 1.
                            dayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    view.setSelected(true);
                                    CheckedTextView checkedTextView = (CheckedTextView) view
                                            .findViewById(android.R.id.text1);
                                    Log.d("weekday", "days" + position + checkedTextView.isChecked());
                                    if (checkedTextView.isChecked()) {

                                        weekdays[position] = 1;


                                        Log.d("weekday", "daysif" + position + checkedTextView.isChecked() + list[position]);


                                    } else {
                                        weekdays[position] = 0;
                                        Log.d("weekday", "dayselse" + position + checkedTextView.isChecked() + list[position]);


                                    }

                                }

                            });
                            // A fresh Calendar holds today's date and the current time. The picker
                            // then overwrites only hour, minute and second, so the alarm date is
                            // the day the time was picked.
                            startTime.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    startCalendar = Calendar.getInstance();

                                    showDialog(startTime, startCalendar);

                                }

                            });


                            stopTime.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    stopCalendar = Calendar.getInstance();

                                    showDialog(stopTime, stopCalendar);

                                }

                            });


                            dialog.show();

                            // Checks run in this order: at least one day and both Calendars, then
                            // both times picked, then times different, then stop not before start.
                            // Only a pass through all of them saves and schedules.
                            applyButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // The loop stops at the first selected day. One selected day
                                    // is enough to set isWeekDaySelected.
                                    for (int i = 0; i < weekdays.length; i++) {
                                        if (weekdays[i] == 1) {


                                            list[i] = 1;
                                            Log.d("weekday", "isWeekday" + i + list[i]);
                                            isWeekDaySelected = true;

                                            break;
                                        }
                                    }

                                    if (startCalendar != null
                                            && stopCalendar != null
                                            && isWeekDaySelected) {

                                        boolean isStartAndStopNotDefiend = false;

                                        // A button still showing its placeholder label means no
                                        // time was picked and setStateForSchedularSwitch found no
                                        // stored alarm to show.
                                        if (startTime.getText().equals(
                                                getResources().getString(
                                                        R.string.start_time))
                                                || stopTime
                                                .getText()
                                                .equals(getResources()
                                                        .getString(
                                                                R.string.stop_time)))

                                        {

                                            isStartAndStopNotDefiend = true;

                                        }

                                        SimpleDateFormat dateFormatter = new SimpleDateFormat(
                                                "dd-MM-yyyy HH:mm:ss a");
                                        boolean isStopLessStart = false;

                                        // Compares the button labels, so "08:00" against "08:00"
                                        // counts as the same time even if the Calendars carry
                                        // different dates.
                                        boolean isStartAndStopSame = startTime
                                                .getText().equals(
                                                        stopTime.getText());

                                        if (!isStartAndStopNotDefiend
                                                && !isStartAndStopSame)

                                        {

                                            // Only computed when both times are set and differ.
                                            // Its result is taken as stop falling before start,
                                            // which blocks saving.
                                            isStopLessStart = Utility
                                                    .findDurationDiff(
                                                            startTime.getText(),
                                                            stopTime.getText());

                                        }

                                        if (isStartAndStopNotDefiend) {

                                            CMSnackbar
                                                    .make(view,
                                                            getActivity()
                                                                    .getResources()
                                                                    .getString(
                                                                            R.string.start_or_stop_time_select_msg_text),
                                                            0)
                                                    .setAction("Action", null)
                                                    .show();
                                        } else if (isStartAndStopSame) {

                                            CMSnackbar
                                                    .make(view,
                                                            getActivity()
                                                                    .getResources()
                                                                    .getString(
                                                                            R.string.time_cannot_be_same),
                                                            0)
                                                    .setAction("Action", null)
                                                    .show();
                                        } else if (isStopLessStart) {

                                            CMSnackbar
                                                    .make(view,
                                                            getActivity()
                                                                    .getResources()
                                                                    .getString(
                                                                            R.string.stop_less_start),
                                                            0)
                                                    .setAction("Action", null)
                                                    .show();
                                        } else {
                                            Resources resources = getActivity()
                                                    .getResources();

                                            // Each time is stored twice: as epoch millis and as an
                                            // "HH:mm" string from getTimeAsString. For example,
                                            // 7:05 is stored as "07:05".
                                            Utility.addTimeToPreferences(
                                                    getActivity(),
                                                    resources
                                                            .getString(R.string.start_time_key),
                                                    startCalendar
                                                            .getTimeInMillis(),
                                                    resources
                                                            .getString(R.string.start_time_hour_minute_key),
                                                    getTimeAsString(startCalendar));

                                            Utility.addTimeToPreferences(
                                                    getActivity(),
                                                    resources
                                                            .getString(R.string.stop_time_key),
                                                    stopCalendar
                                                            .getTimeInMillis(),
                                                    resources
                                                            .getString(R.string.stop_time_hour_minute_key),
                                                    getTimeAsString(stopCalendar));

                                            Utility.addWeekDaysToPreferences(weekdays);

                                            Utility.setPauseSchedular(getActivity(), true);

                                            AlarmManager am = (AlarmManager) getActivity()
                                                    .getSystemService(
                                                            Context.ALARM_SERVICE);

                                            // Earlier alarms are cancelled before the new ones are
                                            // set. A cancel matches only a PendingIntent with the
                                            // same request code, component and action.
                                            am.cancel(getPendingIntent(
                                                    getActivity().getString(
                                                            R.string.start_time_key),
                                                    REQUEST_CODE_START_ALARM));

                                            am.cancel(getPendingIntent(getActivity().getString(R.string.stop_time_key), REQUEST_CODE_END_ALARM));


                                            // When shouldServiceStart returns false, the start
                                            // action is also broadcast right away.
                                            if (!Utility.shouldServiceStart(getActivity())) { //to check if alaram is on
                                                AppLogger.d(TAG, "alarm is on in setting");
                                                getActivity().sendBroadcast(new Intent("claptofind.alarmboradcast.action.start"));
                                            }
                                            // The first start broadcast fires at startCalendar's
                                            // instant and then about once a day. Inexact repeating
                                            // lets the system shift delivery, and a first trigger
                                            // already in the past fires right away.
                                            am.setInexactRepeating(
                                                    AlarmManager.RTC_WAKEUP,
                                                    startCalendar.getTimeInMillis(), //time when alarm has to start.
                                                    AlarmManager.INTERVAL_DAY, //repeat daily
                                                    getPendingIntent("claptofind.alarmboradcast.action.start", REQUEST_CODE_START_ALARM));//send intent to start scheduler.
                                            // The stop broadcast repeats daily from stopCalendar's
                                            // instant, under its own request code so it does not
                                            // replace the start alarm.
                                            am.setInexactRepeating(
                                                    AlarmManager.RTC_WAKEUP,
                                                    stopCalendar.getTimeInMillis(),//time when scheduler should be canceled.
                                                    AlarmManager.INTERVAL_DAY,
                                                    getPendingIntent("claptofind.alarmboradcast.action.stop", REQUEST_CODE_END_ALARM));


                                            String checkBoxName = getActivity().getResources().getString(R.string.disable_app_every_key);
                                            Utility.setCheckBoxStateToPreferences(getActivity(), checkBoxName, true);

                                            CMSnackbar
                                                    .make(view,
                                                            getActivity()
                                                                    .getResources()
                                                                    .getString(
                                                                            R.string.apply_discription),
                                                            0)
                                                    .setAction("Action", null)
                                                    .show();

                                            // Dismissing fires dismissListener, which relabels the
                                            // buttons from the times just stored.
                                            dialog.dismiss();
                                        }

                                        isWeekDaySelected = false;

                                    } else {

                                        CMSnackbar
                                                .make(view,
                                                        getActivity()
                                                                .getResources()
                                                                .getString(
                                                                        R.string.weekdays_failure),
                                                        0)
                                                .setAction("Action", null)
                                                .show();
                                    }

                                }

                            });
                        } else {
                            // Switch off: the stop action is broadcast at once, the in-memory days
                            // are zeroed, both alarms are cancelled, and the disable-app checkbox
                            // state is stored from the switch value.
                            AppLogger.d(TAG, "setOnPreferenceChangeListener inside else");


                            Log.d(TAG, "DISABLE APP UNCHECKED");
                            getActivity().sendBroadcast(new Intent("claptofind.alarmboradcast.action.stop"));

                            for(int i = 0; i < weekdays.length; i++){ //make weekdays{0,0,0,0,0,0,0}.
                                weekdays[i] = 0;
                                Log.d("sins","disable app"+weekdays[i]);
                            }
                            Utility.setServiceStarted(true);
                            Log.d("sinside","gadbadsetting");
                            AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                            am.cancel(getPendingIntent(getActivity().getString(R.string.start_time_key), REQUEST_CODE_START_ALARM));
                            am.cancel(getPendingIntent(getActivity().getString(R.string.stop_time_key), REQUEST_CODE_END_ALARM));
                            Utility.setCheckBoxStateToPreferences(getActivity(), getActivity().getResources().getString(R.string.disable_app_every_key), Boolean.valueOf(String.valueOf(newValue)));
                        }


                        // Always true, so the switch state is persisted even before Apply;
                        // cancelListener turns it back off if the dialog is cancelled.
                        return true;
                    }
                });
        // auto start
        autoStart
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference,
                                                      Object newValue) {
                        // Stores the new auto-start flag, then shows the notice only when Utility
                        // reports auto start as on.
                        Utility.setAutoStart(getActivity(),
                                Boolean.valueOf(String.valueOf(newValue)));
                        if (Utility.isAutoStarted(getActivity())) {
                            CMSnackbar
                                    .make(view,
                                            getActivity()
                                                    .getString(R.string.autoStartText),
                                            0)
                                    .setAction("Action", null).show();
                        }
                        return true;
                    }

                });

        // ringtone
        ringtone.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Returning true tells the preference framework this listener handled the click.
                return true;
            }

        });

        //// volume

        volume.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                // A new volume dialog is built on each click, so its views and listeners never
                // carry over between openings.
                final Dialog dialog = new Dialog(getActivity(),
                        R.style.DialogTransparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.volumelayout);

                Log.d(getClass().getName(), " " + getActivity());

                valueTextView = (TextView) getActivity().findViewById(
                        R.id.volumevalue);

                // Refreshes the volume preference's value label from Utility's stored percentage
                // of maxVolume.
                volume.setValueForValueTextView(String.valueOf(Utility
                        .getTheVolChoiceInPercentage(maxVolume, 100)));

                okButton = (Button) dialog.findViewById(R.id.buttonok);
                cancelButton = (Button) dialog.findViewById(R.id.buttoncancel);

                volumeseekbar = (DiscreteSeekBar) dialog
                        .findViewById(R.id.seekbarVolume);

                // Called by the seekbar with the raw stream index. selectedVolume keeps the last
                // value seen. The label shows a percentage in float math, e.g. maxVolume 15 and
                // value 9 give (9/15)*100 = 60, shown as "60%". The index is returned unchanged.
                volumeseekbar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {

                    @Override
                    public int transform(int value) {
                        Log.d("sound", "volumeg" + maxVolume + value);
                        selectedVolume = value;

                        int valueToshow = (int) ((value / maxVolume) * 100);
                        textview = (TextView) dialog
                                .findViewById(R.id.volumetext);
                        Log.d("sound", "volume" + selectedVolume);

                        textview.setText(valueToshow + "%");
                        return value;
                    }
                });

                // The seekbar works in stream index units from 0 to maxVolume, the same units OK
                // saves through selectedVolume.
                volumeseekbar.setProgress(Utility.getTheVolChoiceApp());

                Log.d("soundvolumeUtility", "volume" + Utility.getTheVolChoiceApp()+ (int)Math.ceil((Utility.getTheVolChoiceApp()*maxVolume)/100) + volumeseekbar.getProgress());
                volumeseekbar.setMax((int) maxVolume);



                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Utility.setTheVolChoiceApp(selectedVolume);


                        CMSnackbar.make(view, getActivity().getResources().getString(R.string.volume_change), 0)
                                .setAction("Action", null).show();
                        Log.d("volumecheck", "inside volume" + Utility.getTheVolChoiceApp());
                        volume.setValueForValueTextView(String.valueOf(Utility
                                .getTheVolChoiceInPercentage(maxVolume,
                                        100)));

                        dialog.dismiss();

                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                    }
                });

                dialog.show();

                // Returning false leaves the click to the preference's default handling after the
                // dialog is shown.
                return false;

            }

        });

        sensivity
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        // A new sensitivity dialog is built on each click. SensitivityHandleView
                        // receives the dialog and the activity's sensivityvalue label and is
                        // refreshed before the seekbar is set up.
                        final Dialog dialog = new Dialog(getActivity());

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog.setContentView(R.layout.sensivitychecklayout);

                        valueTextView = (TextView) getActivity().findViewById(
                                R.id.sensivityvalue);


                        sensivity.setValueForValueTextView(String.valueOf(Utility.getProgress()));
                        final SensitivityHandleView sensitivityHandleView = new SensitivityHandleView(getActivity(), dialog,valueTextView);

                        sensivityseekbar = (DiscreteSeekBar) dialog
                                .findViewById(R.id.seekbarSensitivity);

                        sensitivityHandleView.refresh();

                        sensivityseekbar
                                .setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {

                                    @Override
                                    public int transform(int value) {
                                        // The seekbar maximum is 100, so the raw value is shown
                                        // directly as a percent, for example 40 as "40%".
                                        textviewProgress = (TextView) dialog
                                                .findViewById(R.id.sensivitytext);
                                        textviewProgress
                                                .setText(value + "%");
                                        return value;
                                    }
                                });

                        sensivityseekbar.setProgress( Utility.getProgress());
                        sensivityseekbar.setMax(100);

                        textviewCountDownMessage = (TextView) dialog
                                .findViewById(R.id.sensDetectCountDown);

                        checkButton = (Button) dialog
                                .findViewById(R.id.buttonDetect);

                        saveButton = (Button) dialog
                                .findViewById(R.id.buttonSave);

                        saveButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Save stores the raw percent, then the amplitude derived from it
                                // by getSelectecAmp, then updates the label.
                                Utility.setProgress(sensivityseekbar.getProgress());
                                Utility.setTheAmpChoice(getSelectecAmp(sensivityseekbar));
                                valueTextView.setText(Utility.getProgress()+"%");
                                dialog.dismiss();

                            }

                        });

                        dialog.show();

                        return false;
                    }
                });

        // This registration lasts until onPause unregisters the fragment; onResume registers it
        // again.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        prefs.registerOnSharedPreferenceChangeListener(this);

    }

    /**
     * Converts the seekbar's percent into an amplitude through Utility.getValueFromPercent, based
     * on Utility.getMaxAmplitude.
     */
    public static float getSelectecAmp(DiscreteSeekBar seekbarSensitivity) {
        float maxProgress = Utility.getMaxAmplitude();
        return Utility.getValueFromPercent(maxProgress, seekbarSensitivity.getProgress(), true);
    }

    /**
     * Recomputes the alert mode code, refreshes the volume and sensitivity labels, and syncs the
     * scheduler switch with stored state. It runs from onStart and on each UPDATE_UI_ACTION
     * broadcast.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void updateUI() {
        setUtilityAlertMode();

        volume.setValueForValueTextView(String.valueOf(Utility.getTheVolChoiceInPercentage(maxVolume, 100)));
        sensivity.setValueForValueTextView(String.valueOf(Utility.getProgress()));
        scheduler.setChecked(Utility.isPauseSchedularConfigured(getActivity()));

    }

    /**
     * The name must be set before refresh, so the refreshed preference shows the current song
     * title.
     */
    private void updateAndRefershRingtonePreference() {
        updateNameToRingtonePreference();
        refreshNameToRingtonePreference();

    }

    private void updateNameToRingtonePreference() {
        if (ringtone != null) {
            // Shows the stored song's title, or the placeholder from getTheName when there is
            // none, and makes the stored URI the preference default.
            ringtone.value = getTheName(Utility.getTheSongSelected());
            ringtone.setDefaultValue(Utility.getTheSongSelected());
        }
    }

    private void refreshNameToRingtonePreference() {
        if (ringtone != null) {
            ringtone.refresh();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);
        // The scheduler dialog and the snackbar view belong to an activity, so this retained
        // fragment builds them for each activity it is attached to, the first one included. The
        // content view must be set before bindObjectsFromXML, or findViewById returns null.
        dialog = new Dialog(getActivity(), R.style.DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.schedulerlayout);
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnCancelListener(cancelListener);
        bindObjectsFromXML();
        view = getActivity().findViewById(R.id.main_content);
        // Paints the preference list white regardless of the theme behind it.
        getListView().setBackgroundColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
    }

    /**
     * With no alarm stored, the switch turns off and the buttons show their placeholder labels,
     * the same labels Apply checks for. Otherwise both buttons show the stored start and end times
     * converted to text.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setStateForSchedularSwitch() {

        AppLogger.d(TAG, "setStateForSchedularSwitch");

        if (!Utility.isAlarmSet(getResources())) {
            scheduler.setChecked(false);
            AppLogger.d(TAG, "setStateForSchedularSwitch inside if");

            startTime.setText(getResources().getString(R.string.start_time));
            stopTime.setText(getResources().getString(R.string.stop_time));


        } else {
            AppLogger.d(TAG, "setStateForSchedularSwitch inside else");

            long startvalue = Utility.getStartTime(getActivity());

            startTime.setText(Utility.convertLongTimeToString(startvalue));

            long stopvalue = Utility.getEndTime(getActivity());

            stopTime.setText(Utility.convertLongTimeToString(stopvalue));

            Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());

        }
    }

    private void refereshUI() {
        setStateForSchedularSwitch();
    }

    /**
     * Order matters: button labels are synced first, then the ringtone listener is attached, the
     * shared-preference listener registered, and the ringtone name refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        refereshUI();

        ringtone.setOnPreferenceChangeListener(ringtonePreferenceListener);

        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

            updateAndRefershRingtonePreference();
    }

    @Override

    public void onPause() {
        super.onPause();
        // Matches the registration in onResume, so no preference callbacks reach the fragment
        // while it is paused.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Maps the sound and vibration choices to one of four codes: both on gives 51, vibration only
     * 34, sound only 17, neither 61. The flash choice plays no part, and exactly one branch
     * matches any pair.
     */
    private void setUtilityAlertMode() {
        Log.d("sound", "valueOFSound" + Utility.isSoundOn);
        Log.d("sound", "valueOFVibration" + Utility.getVibrationChoice(getActivity()));
        Log.d("sound", "valueOFFlash" + Utility.getFlashChoice());
        if ((Utility.getSoundChoice(getActivity()) && Utility
                .getVibrationChoice(getActivity()))) {
            Log.d("sound", "choice51");
            Utility.setTheAlertModeChoice(51);

        } else if (!Utility.getSoundChoice(getActivity())
                && Utility.getVibrationChoice(getActivity())) {
            Log.d("sound", "choice34");
            Utility.setTheAlertModeChoice(34);

        } else if (Utility.getSoundChoice(getActivity())
                && !Utility.getVibrationChoice(getActivity())){
            Log.d("sound", "choice17");
            Utility.setTheAlertModeChoice(17);

        } else if (!Utility.getSoundChoice(getActivity())
                && !Utility.getVibrationChoice(getActivity())){
            Log.d("sound", "choice61");
            Utility.setTheAlertModeChoice(61);

        }
    }

    private boolean hasVibration() {

        return Utility.hasVibration(getActivity());
    }

    /**
     * Values 5, 10, 15, 20 and 25 are copied into timevalue; any other value leaves timevalue
     * unchanged. lastAlarmTime always takes the argument, so selectTime(7) changes only
     * lastAlarmTime.
     */
    private void selectTime(int time) {
        switch (time) {
            case 5:
                timevalue = 5;
                break;
            case 10:
                timevalue = 10;
                break;
            case 15:
                timevalue = 15;
                break;
            case 20:
                timevalue = 20;
                break;
            case 25:
                timevalue = 25;
                break;
        }
        lastAlarmTime = time;
        Log.d("sound", "last" + lastAlarmTime);
    }

    /**
     * When the URI resolves to a ringtone, its title becomes the summary, it is set as the device
     * default ringtone and stored as the preference default. Otherwise the summary reads "Silent".
     */
    private void updateRingtoneSummary(RingtonePreference preference,
                                       Uri ringtoneUri) {
        Ringtone ringtone = RingtoneManager.getRingtone(getActivity(),
                ringtoneUri);
        if (ringtone != null) {
            preference.setSummary(ringtone.getTitle(getActivity()));
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(),
                    RingtoneManager.TYPE_RINGTONE, ringtoneUri);
            preference.setDefaultValue(ringtoneUri);
            preference.setPersistent(true);
        } else {
            preference.setSummary("Silent");
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Throws ClassCastException if attached to a preference other than a RingtonePreference,
        // or if the value is not a String.
        updateRingtoneSummary((RingtonePreference) preference,
                Uri.parse((String) newValue));
        return true;
    }

    /**
     * The picker gets the button and Calendar themselves, so its onTimeSet updates the label and
     * the time that Apply reads.
     */
    private void showDialog(Button timeButton, Calendar calendar) {



        TimePickerFragment newFragment = new TimePickerFragment();

        newFragment.setValues(timeButton, calendar);

        newFragment.show(getActivity().getSupportFragmentManager(),

                "timePicker");

    }

    /**
     * Builds an explicit broadcast to AlarmBroadCastReceiver with the given action.
     * FLAG_UPDATE_CURRENT reuses a matching PendingIntent with the same request code and intent,
     * updating its extras, rather than creating a second one.
     */
    private PendingIntent getPendingIntent(String timerAction, int requestCode) {

        Intent timerIntent = new Intent(getActivity(), AlarmBroadCastReceiver.class);
        Log.d("sins","intent");
        timerIntent.setAction(timerAction);
        return PendingIntent.getBroadcast(getActivity(), requestCode, timerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    }



    /**
     * setValues must be called before show, because onTimeSet writes through the button and
     * Calendar references it stores.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        private TextView timeButton;
        private Calendar calendar;

        public void setValues(Button timeButton, Calendar calendar) {
            this.timeButton = timeButton;

            this.calendar = calendar;

        }

        @Override

        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Kept through a rotation, so it is never made again without its button and Calendar.
            setRetainInstance(true);

            // The picker always opens at the current time, not at a stored one, and uses 12- or
            // 24-hour input following the system setting.
            Calendar c = Calendar.getInstance();

            int hour = c.get(Calendar.HOUR_OF_DAY);

            int minute = c.get(Calendar.MINUTE);


            return new TimePickerDialog(getActivity(),

                    R.style.Theme_Dialog, this, hour, minute,

                    DateFormat.is24HourFormat(getActivity()));

        }



        @Override

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {



            // Zero-pads hour and minute: 9 and 5 give "09:05", 14 and 30 give "14:30".
            String time = "";

            if (hourOfDay < 10) {

                time = "0" + hourOfDay + ":";

            } else

                time = time + hourOfDay + ":";



            if (minute < 10) {

                time = time + "0" + minute;

            } else

                time = time + minute;



            timeButton.setText(time);

            // Sets the time of day in the shared Calendar, zeroes the seconds and leaves the date
            // unchanged.
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);

            calendar.set(Calendar.MINUTE, minute);

            calendar.set(Calendar.SECOND, 0);



        }

    }

    private void getStateOfViewFromPreferences() {

        // Replaces the array reference, so the day-list handlers, which read the field, write into
        // the reloaded array.
        weekdays = Utility
                .getWeekDaysForAlarm(getActivity());

        Log.d("getting", weekdays.toString());

    }

    /**
     * Formats the Calendar's 24-hour hour and minute through getTime, for example 18:07 as
     * "18:07".
     */
    private String getTimeAsString(Calendar calendar) {

        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

        int minute = calendar.get(Calendar.MINUTE);

        return getTime(hourOfDay, minute);

    }

    /**
     * Same padding rule as onTimeSet, so stored strings and button labels share one format.
     */
    private String getTime(int hourOfDay, int minute) {

        String time = "";

        if (hourOfDay < 10) {

            time = "0" + hourOfDay + ":";
        } else


            time = time + hourOfDay + ":";



        if (minute < 10) {

            time = time + "0" + minute;

        } else

            time = time + minute;


        return time;


    }

    /**
     * Rebuilds both Calendars from stored millis, keeping the stored dates. Apply therefore
     * schedules from those instants unless a time button is tapped again.
     */
    private void getButtonStatus() {

        weekdays = Utility.getWeekDaysForAlarm(getActivity());

        long timeInMillis = Utility.getTimeFromPreferences(getActivity(), getActivity().getResources().getString(R.string.start_time_key));


        startCalendar = Calendar.getInstance();

        startCalendar.setTimeInMillis(timeInMillis);


        timeInMillis = Utility.getTimeFromPreferences(getActivity(), getActivity().getResources().getString(R.string.stop_time_key));


        stopCalendar = Calendar.getInstance();

        stopCalendar.setTimeInMillis(timeInMillis);
    }

    /**
     * Returns the ringtone's title. It returns "NO--RINGTONE--SET" when the URI is null or
     * RingtoneManager finds no ringtone for it.
     */
    private String getTheName(String uri) {
        String name;
        if (uri != null) {

            Uri notification = Uri.parse(uri);

            Ringtone r = RingtoneManager.getRingtone(getActivity(),
                    notification);
            if (r != null) {

                name = r.getTitle(getActivity());
            } else
                name = "NO--RINGTONE--SET";
        } else
            name = "NO--RINGTONE--SET";
        return name;
    }

    /**
     * Paired with unRegisterAlarmBroadcast through onStart and onStop. Unregistering a receiver
     * that was never registered throws IllegalArgumentException, so the two calls must stay
     * paired.
     */
    private void registerAlarmBroadcast() {

        IntentFilter filter = new IntentFilter(UPDATE_UI_ACTION);
        getActivity().registerReceiver(alarmBroadCastReceiver, filter);
    }

    private void unRegisterAlarmBroadcast() {

        getActivity().unregisterReceiver(alarmBroadCastReceiver);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onStart() {
        super.onStart();

        updateUI();

        registerAlarmBroadcast();

    }



    @Override
    public void onStop() {

        super.onStop();

        unRegisterAlarmBroadcast();

    }

    /**
     * Refreshes the shown values when an UPDATE_UI_ACTION broadcast arrives while the fragment is
     * started.
     */
    private BroadcastReceiver alarmBroadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            updateUI();

        }

    };

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putInt(SOME_VALUE_KEY, someStateValue);

        super.onSaveInstanceState(outState);

    }

    /**
     * Sound may change only while vibration or flash is on, so sound is never the last choice
     * turned off.
     */
    public boolean canSoundCheckboxClicked(){
        return Utility.getVibrationChoice(getActivity())
                || Utility.getFlashChoice();
    }

    /**
     * Flash may change only while vibration or sound is on. For example, with both off the result
     * is false.
     */
    public boolean canFlashCheckboxClicked(){
        boolean canClick = true;
        if (!Utility.getVibrationChoice(getActivity())
                && !Utility.getSoundChoice(getActivity())) {
            Log.d("checkbox",String.valueOf(Utility.getSoundChoice(getActivity())));
            canClick = false;
        } else {
            Log.d("checkbox",String.valueOf(Utility.getSoundChoice(getActivity())));
        }
        return canClick;
    }

    /**
     * Vibration may change only while flash or sound is on, the same rule as for the other two
     * checkboxes.
     */
    public boolean canVibrationCheckboxClicked(){
        return Utility.getFlashChoice()
                || Utility.getSoundChoice(getActivity());
    }

}
