/*
 * Sends system broadcasts and the widget's pending intent to the app, then checks what the app
 * asks for. The checks cover the service start and stop requests Robolectric records, the stored
 * listening flag, the widget picture, and whether SoundMeter measures. A service never runs by
 * itself here, so a test that needs a running one passes the recorded start intent to
 * Phone.startRequestedService. The screen is turned off before a test expects measuring, because
 * these tests see measuring only while the screen is off. Microphone supplies the levels and the
 * denied microphone.
 */
package com.lorlavan.claptofind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The widget, reboot, silent mode, calls and the screen. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Before
    public void start() {
        Phone.freshStart();
    }

    private static void broadcast(Intent intent) {
        // Idling the main looper after sending delivers the broadcast to registered receivers
        // before the caller checks results.
        Phone.app().sendBroadcast(intent);
        Phone.idle();
    }

    private static void assertServiceRequest(Intent request) {
        // Checks only the target class of a recorded start or stop request.
        assertEquals(ClapMonitoringService.class.getName(), request.getComponent().getClassName());
    }

    @Test
    public void widgetTapTurnsListeningOnAndTheNextOff() throws Exception {
        int widget = shadowOf(AppWidgetManager.getInstance(Phone.app())).createWidget(MyWidgetProvider.class, R.layout.widget_layout);
        // Sending the widget button's pending intent acts as a tap; each tap turns listening on or
        // off according to the stored flag.
        MyWidgetProvider.buildButtonPendingIntent(Phone.app()).send();
        Phone.idle();
        assertServiceRequest(shadowOf(Phone.app()).getNextStartedService());
        assertTrue(Utility.isServiceStarted());
        assertEquals(R.drawable.widget_icon_on, MainActivityTest.widgetImage(widget));

        MyWidgetProvider.buildButtonPendingIntent(Phone.app()).send();
        Phone.idle();
        assertServiceRequest(shadowOf(Phone.app()).getNextStoppedService());
        assertFalse(Utility.isServiceStarted());
        assertEquals(R.drawable.widget_icon_off, MainActivityTest.widgetImage(widget));

        // Listening turned on elsewhere: the next tap turns it off.
        Utility.setServiceStarted(true);
        MyWidgetProvider.buildButtonPendingIntent(Phone.app()).send();
        Phone.idle();
        assertServiceRequest(shadowOf(Phone.app()).getNextStoppedService());
        assertEquals(R.drawable.widget_icon_off, MainActivityTest.widgetImage(widget));
    }

    @Test
    public void rebootRestartsListeningThatWasOnAndItAnswersClaps() throws InterruptedException {
        // A boot with listening off requests nothing, and so does a boot with listening on but
        // auto start off; only with both set does a start request follow.
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(Phone.app()).getNextStartedService());
        Utility.setServiceStarted(true);
        Utility.setAutoStart(Phone.app(), false);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(Phone.app()).getNextStartedService());

        Utility.setAutoStart(Phone.app(), true);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Phone.startRequestedService();
        // With the screen off, the three queued claps (each after five quiet readings) are read
        // within at most 5 s and open the lock screen.
        Phone.screen(false);
        Microphone.claps(3, Microphone.CLAP);
        Microphone.listen(5000);
        assertEquals(LockActivity.class.getName(),
                shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void silentModeStartsListeningAndNormalStopsItWhenChosen() {
        AudioManager audio = (AudioManager) Phone.app().getSystemService(Context.AUDIO_SERVICE);
        Intent ringerChanged = new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION);
        // Silent mode alone requests nothing until the enable-on-silent preference is checked.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        broadcast(ringerChanged);
        assertNull(shadowOf(Phone.app()).getNextStartedService());

        Phone.setCheckBox(Phone.app().getString(R.string.enable_on_silent_mode_key), true);
        broadcast(ringerChanged);
        assertServiceRequest(shadowOf(Phone.app()).getNextStartedService());
        assertTrue(Utility.isServiceStarted());

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        broadcast(ringerChanged);
        assertServiceRequest(shadowOf(Phone.app()).getNextStoppedService());
        assertFalse(Utility.isServiceStarted());
    }

    @Test
    public void screenOnPausesListeningScreenOffResumesItUnlessACallRuns() {
        Utility.setServiceStarted(true);
        // Starting through the app records the intent that Phone.startRequestedService then runs.
        Phone.app().startService(new Intent(Phone.app(), ClapMonitoringService.class));
        ClapMonitoringService service = Phone.startRequestedService();
        Phone.screen(false);
        assertTrue(SoundMeter.isMeasuring());
        Phone.screen(true);
        assertFalse(SoundMeter.isMeasuring());
        Phone.screen(false);
        assertTrue(SoundMeter.isMeasuring());

        // A ringing call stops measuring, and turning the screen on and off while it rings does
        // not bring measuring back.
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        assertFalse(SoundMeter.isMeasuring());
        Phone.screen(true);
        Phone.screen(false);
        assertFalse(SoundMeter.isMeasuring());

        // A stopped service hears no more calls.
        service.onDestroy();
        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // After onDestroy, no receiver is left for phone state changes.
        assertTrue(shadowOf(Phone.app()).getReceiversForIntent(call).isEmpty());
    }

    @Test
    public void aMicrophoneThatCannotBeHadTurnsListeningOff() {
        // With the microphone denied, setAudioSource throws and the screen-off start fails. The
        // app then clears the flag and requests the service stop.
        Microphone.denied = true;
        Utility.setServiceStarted(true);
        Phone.app().startService(new Intent(Phone.app(), ClapMonitoringService.class));
        Phone.startRequestedService();
        Phone.screen(false);
        assertFalse(SoundMeter.isMeasuring());
        assertFalse(Utility.isServiceStarted());
        assertServiceRequest(shadowOf(Phone.app()).getNextStoppedService());
    }
}
