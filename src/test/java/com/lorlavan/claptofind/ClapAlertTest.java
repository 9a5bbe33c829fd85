package com.lorlavan.claptofind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/** Three claps start the alert; each way of stopping it stops sound and vibration. */
@RunWith(RobolectricTestRunner.class)
public class ClapAlertTest {
    private SoundMeter meter;
    private Vibrator vibrator;
    private AudioManager audio;

    @Before
    public void listening() {
        Phone.freshStart();
        Phone.setCheckBox("vibration_checkbox_preference", true);
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.buttonOnOff).performClick();
        Phone.startRequestedService();
        meter = SoundMeter.getInstance(Phone.app());
        vibrator = (Vibrator) Phone.app().getSystemService(Context.VIBRATOR_SERVICE);
        audio = (AudioManager) Phone.app().getSystemService(Context.AUDIO_SERVICE);
    }

    private ActivityController<LockActivity> clapThreeTimes() throws InterruptedException {
        Phone.screen(false);
        Microphone.claps(3, Microphone.CLAP);
        Microphone.listen(5000);
        Intent lock = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        return Robolectric.buildActivity(LockActivity.class, lock).setup();
    }

    private NotificationManager notifications() {
        return (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void threeClapsRingVibrateAndShowTheAlert() throws InterruptedException {
        clapThreeTimes();
        assertTrue(meter.isRingPlaying);
        assertTrue(meter.mediaPlayerInstance.isPlaying());
        assertEquals(Utility.getTheVolChoiceApp(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(shadowOf(vibrator).isVibrating());
        assertNotNull(shadowOf(notifications()).getNotification(0));
    }

    @Test
    public void aRingtoneThatCannotBeOpenedLeavesTheVibration() throws InterruptedException {
        Uri deleted = Uri.parse("file:///sdcard/Music/deleted.mp3");
        ShadowMediaPlayer.addException(DataSource.toDataSource(Phone.app(), deleted), new IOException("deleted"));
        Utility.setTheSongSelected(deleted.toString());
        clapThreeTimes();
        assertNull(meter.mediaPlayerInstance);
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void stoppedFlashNoLongerBlinks() throws InterruptedException {
        FlashHandling flash = new FlashHandling();
        flash.startBlinking();
        Thread.sleep(100);
        flash.stopBlinking();
        assertFalse(flash.threadBlinking.isAlive());
    }

    @Test
    public void clapsInsideThePauseWindowDoNothing() throws InterruptedException {
        Phone.pauseAllDayToday();
        Phone.screen(false);
        Microphone.claps(3, Microphone.CLAP);
        Microphone.listen(5000);
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());
        assertFalse(meter.isRingPlaying);
    }

    @Test
    public void eachWayOfStoppingStopsSoundAndVibration() throws Exception {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ActivityController<LockActivity> lock = clapThreeTimes();
        lock.get().findViewById(R.id.stopView).performClick();
        assertStopped(lock);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        lock = clapThreeTimes();
        lock.get().findViewById(R.id.lock_button).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertStopped(lock);

        lock = clapThreeTimes();
        lock.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertStopped(lock);

        lock = clapThreeTimes();
        Phone.app().sendBroadcast(new Intent(LockActivity.ACTION_FINISH));
        assertStopped(lock);

        lock = clapThreeTimes();
        shadowOf(notifications()).getNotification(0).contentIntent.send();
        assertStopped(lock);
    }

    /** Runs what the stop set going until the alert screen finishes, which the phone then destroys. */
    private void assertStopped(ActivityController<LockActivity> lock) {
        for (int i = 0; i < 20 && !lock.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(lock.get().isFinishing());
        lock.pause().stop().destroy();
        Phone.idle();
        assertFalse(meter.isRingPlaying);
        assertNull(meter.mediaPlayerInstance);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(shadowOf(notifications()).getNotification(0));
    }
}
