/*
 * Drives the settings fragment inside a visible main screen. tap finds a preference's row in the
 * list and clicks it, and the test then works the resulting dialog through its own views. Results
 * are read from Utility's stored values, from the preference rows, and from the snackbar on the
 * main screen. The ringtone test follows the picker round trip through a pending activity result,
 * with the activity paused while the result arrives.
 */
package com.lorlavan.claptofind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorlavan.claptofind.fragments.navigation.SettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The settings screen's preferences and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private SettingFragment settings;

    @Before
    public void open() {
        Phone.freshStart();
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = controller.get();
        settings = (SettingFragment) main.getSupportFragmentManager().findFragmentByTag("settings");
        Phone.idle();
    }

    /** Taps a preference's row. */
    static void tap(SettingFragment settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by identity with the Preference object that findPreference returns.
            if (list.getAdapter().getItem(i) == settings.findPreference(key)) {
                // setSelection and idling lay the row out before the click, which passes a null
                // view and the row's position; a key with no row fails the test with that key.
                list.setSelection(i);
                Phone.idle();
                list.performItemClick(null, i, 0);
                Phone.idle();
                return;
            }
        }
        throw new AssertionError(key);
    }

    /** The text of the snackbar shown last on the main screen. */
    static String snackbar(Activity activity) {
        // Runs posted work for 500 ms, so the snackbar has been added to the main content before
        // it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.main_content);
        // The snackbar is taken to be the content's last child; the instance check fails the test
        // if it is not.
        View bar = content.getChildAt(content.getChildCount() - 1);
        assertTrue(bar instanceof Snackbar.SnackbarLayout);
        return ((TextView) bar.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    private boolean checked(String key) {
        return ((CheckBoxPreference) settings.findPreference(key)).isChecked();
    }

    @Test
    public void lastAlertModeOnCannotBeTurnedOff() {
        // Tapping sound while it is the only alert mode on leaves it checked and shows the notice.
        tap(settings, "sound_checkbox_preference");
        assertTrue(checked("sound_checkbox_preference"));
        assertEquals(main.getString(R.string.mode_selection_notice), snackbar(main));

        tap(settings, "vibration_checkbox_preference");
        // The stored alert-mode value changes with each tap that is allowed: 51 once vibration is
        // added, 34 once sound is removed.
        assertEquals(51, Utility.getTheAlertModeChoice());
        tap(settings, "sound_checkbox_preference");
        assertFalse(checked("sound_checkbox_preference"));
        assertEquals(34, Utility.getTheAlertModeChoice());
        // Vibration is now the last mode on, so tapping it keeps it checked.
        tap(settings, "vibration_checkbox_preference");
        assertTrue(checked("vibration_checkbox_preference"));
        assertTrue(Utility.getVibrationChoice(main));
    }

    @Test
    public void volumeOkStoresTheLevelAndTheRowShowsItsPercent() {
        tap(settings, "volume_preference");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbarVolume)).setProgress(3);
        // At progress 3 the dialog shows "20%", and after OK the row shows "20 %" with a space;
        // both texts are compared exactly.
        assertEquals("20%", ((TextView) dialog.findViewById(R.id.volumetext)).getText().toString());
        dialog.findViewById(R.id.buttonok).performClick();
        // OK stores the raw progress, not the percent.
        assertEquals(3, Utility.getTheVolChoiceApp());
        assertEquals("20 %", ((TextView) settings.getListView().findViewById(R.id.volumevalue)).getText().toString());
    }

    @Test
    public void sensitivitySaveStoresPercentAndThreshold() {
        tap(settings, "Sensitivity_preference");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbarSensitivity)).setProgress(100);
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.sensivitytext)).getText().toString());
        dialog.findViewById(R.id.buttonSave).performClick();
        // Full sensitivity stores 100 and a threshold of half the maximum amplitude, compared
        // within 0.001.
        assertEquals(100, Utility.getProgress());
        assertEquals(Utility.getMaxAmplitude() / 2, Utility.getRealAmpChoice(), 0.001f);
        assertEquals("100%", ((TextView) settings.getListView().findViewById(R.id.sensivityvalue)).getText().toString());
    }

    @Test
    public void sensitivityCheckRaisesTheMusicVolumeUntilItEnds() {
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        tap(settings, "Sensitivity_preference");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Detect starts measuring and sets music to its maximum volume. Cancelling the dialog
        // stops measuring and returns the music volume to the app's stored level.
        dialog.findViewById(R.id.buttonDetect).performClick();
        assertTrue(SoundMeter.isMeasuring());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        dialog.cancel();
        Phone.idle();
        assertFalse(SoundMeter.isMeasuring());
        assertEquals(Utility.getTheVolChoiceApp(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void ringtoneChosenInThePickerShowsItsName() {
        tap(settings, "ringtone_preference");
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());

        Uri chosen = Uri.parse("file:///system/media/audio/ringtones/Bell.ogg");
        // The chosen file is registered with the media player shadow so the app can open it.
        Phone.holdMedia(chosen);
        // The result arrives while the activity is paused, as it does after a real picker, and
        // resuming lets the screen refresh.
        controller.pause();
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chosen));
        controller.resume();
        assertEquals(chosen.toString(), Utility.getTheSongSelected());
        TextView name = (TextView) settings.getListView().findViewById(R.id.ringtoneselection);
        // The row shows just the file name, Bell.ogg, not the whole URI.
        assertEquals("Bell.ogg", name.getText().toString());
    }
}
