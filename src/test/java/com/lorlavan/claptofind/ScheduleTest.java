/*
 * Works the pause schedule through the settings screen. A tap on its preference row opens a dialog
 * whose day list, time pickers and apply button the test drives directly, and each apply returns
 * the snackbar text it shows. Valid input is then read back from the stored preferences and from
 * the alarms Robolectric records. Another test recreates the activity while the dialog and the
 * picker are open. The last one sends the alarm receiver's start and stop actions to a running
 * service and checks the notification text and the pause message on several screens.
 * Phone.freshStart puts local time near midday, which the chosen windows rely on.
 */
package com.lorlavan.claptofind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlavan.claptofind.broadcastreceivers.AlarmBroadCastReceiver;
import com.lorlavan.claptofind.fragments.navigation.SettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The daily pause schedule, from its dialog to the alarms' broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private SettingFragment settings;

    @Before
    public void open() {
        Phone.freshStart();
        // visible() attaches the views, so the preference list can be laid out and snackbars shown
        // and found.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = controller.get();
        settings = (SettingFragment) main.getSupportFragmentManager().findFragmentByTag("settings");
        Phone.idle();
    }

    private void pickTime(Dialog dialog, int button, int hour, int minute) {
        // The click shows the picker as a fragment, and idling commits it so it can be found by
        // tag. onTimeSet is then called directly with a null view, as the picker dialog would call
        // it on OK.
        dialog.findViewById(button).performClick();
        Phone.idle();
        SettingFragment.TimePickerFragment picker = (SettingFragment.TimePickerFragment)
                main.getSupportFragmentManager().findFragmentByTag("timePicker");
        picker.onTimeSet(null, hour, minute);
        picker.dismiss();
        Phone.idle();
    }

    private String apply(Dialog dialog) {
        dialog.findViewById(R.id.apply_button).performClick();
        // The snackbar text is the dialog's verdict on the input.
        return SettingsTest.snackbar(main);
    }

    private int alarms() {
        // Counts the alarms currently scheduled; the switch tap at the end expects this count to
        // drop back to 0.
        return shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    @Test
    public void applyRefusesBadInputStoresGoodInputAndTheSwitchCancelsTheAlarms() {
        SettingsTest.tap(settings, "scheduler_preference");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With no day chosen, apply refuses with the weekdays message before it looks at the
        // times.
        assertEquals(main.getString(R.string.weekdays_failure), apply(dialog));

        ListView days = (ListView) dialog.findViewById(R.id.daysList);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so today's row is one less: Tuesday, 3, is row 2.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        days.performItemClick(days.getChildAt(today), today, today);
        // A day without times is refused first, then equal times (14:00 to 14:00), then a stop
        // before the start (14:00 to 13:00); none of these stores an alarm.
        assertEquals(main.getString(R.string.start_or_stop_time_select_msg_text), apply(dialog));
        pickTime(dialog, R.id.start_time_button, 14, 0);
        pickTime(dialog, R.id.stop_time_button, 14, 0);
        assertEquals(main.getString(R.string.time_cannot_be_same), apply(dialog));
        pickTime(dialog, R.id.stop_time_button, 13, 0);
        assertEquals(main.getString(R.string.stop_less_start), apply(dialog));
        assertFalse(Utility.isAlarmSet(main.getResources()));
        assertEquals(0, alarms());

        // Inside the window: the pause starts at once, and tomorrow's start alarm is set too.
        pickTime(dialog, R.id.start_time_button, 11, 0);
        pickTime(dialog, R.id.stop_time_button, 15, 30);
        assertEquals(main.getString(R.string.apply_discription), apply(dialog));
        assertFalse(dialog.isShowing());
        // Today's slot in the stored week array holds 1, and the stored times format back to the
        // picked hours and minutes.
        assertEquals(1, Utility.getWeekDaysForAlarm(main)[today]);
        assertEquals("11:00", Utility.convertLongTimeToString(Utility.getStartTime(main)));
        assertEquals("15:30", Utility.convertLongTimeToString(Utility.getEndTime(main)));
        assertEquals(2, alarms());
        // The next alarm due carries the start action, read from the intent saved inside its
        // pending intent.
        assertEquals(AlarmBroadCastReceiver.ALARM_ACTION_START, shadowOf(shadowOf((AlarmManager) main.getSystemService(
                Context.ALARM_SERVICE)).getNextScheduledAlarm().operation).getSavedIntent().getAction());

        // Tapping the row again turns the schedule switch off, which leaves no scheduled alarms.
        SettingsTest.tap(settings, "scheduler_preference");
        assertEquals(0, alarms());
    }

    @Test
    public void theDialogAndItsTimePickerWorkAfterTheScreenTurns() {
        // Recreating before the dialog opens checks that the dialog is built on the new activity,
        // not on the destroyed one.
        controller.recreate();
        main = controller.get();
        SettingsTest.tap(settings, "scheduler_preference");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(main, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals(main.getString(R.string.weekdays_failure), apply(dialog));

        dialog.findViewById(R.id.start_time_button).performClick();
        Phone.idle();
        // Recreating while the picker is open restores it as a fragment of the new activity; the
        // loop finds it and sets a time, and the test passes only if that does not throw.
        controller.recreate();
        for (Fragment picker : controller.get().getSupportFragmentManager().getFragments()) {
            if (picker instanceof SettingFragment.TimePickerFragment) {
                ((SettingFragment.TimePickerFragment) picker).onTimeSet(null, 10, 5);
            }
        }
    }

    private String notificationText() {
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 10001 has a custom content view; applying it inflates a real
        // view whose text can be read.
        View view = shadowOf(notifications).getNotification(10001).contentView.apply(main, new FrameLayout(main));
        return ((TextView) view.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void startTimeOnAChosenDayPausesListeningAndStopTimeResumesIt() {
        // Listening is started from the button, and the service is run from its recorded intent
        // before the schedule is stored.
        main.findViewById(R.id.buttonOnOff).performClick();
        Phone.startRequestedService();
        // A screen opened after listening started is refreshed by the intent that the service starts.
        ActivityController<MainActivity> later = Robolectric.buildActivity(MainActivity.class).setup();
        View laterMessage = later.get().findViewById(R.id.pauseMessage);
        // The schedule covers today from 00:00 to 23:59, so the start broadcast falls inside it.
        Phone.pauseAllDayToday();
        View pauseMessage = main.findViewById(R.id.pauseMessage);

        Phone.app().sendBroadcast(new Intent(AlarmBroadCastReceiver.ALARM_ACTION_START));
        Phone.idle();
        assertEquals(main.getString(R.string.Alarm_on_message), notificationText());
        assertEquals(View.VISIBLE, pauseMessage.getVisibility());
        // The activity start that main records is delivered to the screen built earlier as a new
        // intent, which updates its pause message.
        later.newIntent(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, laterMessage.getVisibility());
        // A screen built fresh during the pause shows the message too.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.pauseMessage).getVisibility());

        // The window ends at local noon, before now.
        Utility.addTimeToPreferences(main, main.getString(R.string.stop_time_key), 0,
                main.getString(R.string.stop_time_hour_minute_key), "12:00");
        // With the stop time moved before now, the stop action ends the pause.
        Phone.app().sendBroadcast(new Intent(AlarmBroadCastReceiver.ALARM_ACTION_STOP));
        Phone.idle();
        assertEquals(main.getString(R.string.notification_message), notificationText());
        assertEquals(View.GONE, pauseMessage.getVisibility());
        later.newIntent(shadowOf(main).getNextStartedActivity());
        assertEquals(View.GONE, laterMessage.getVisibility());
    }
}
