/*
 * Detects bursts of loud sound through the microphone and answers with a looping song, vibration,
 * flash, a wake lock and a notification, or measures a user's claps to report the peak level.
 * startRecording opens a MediaRecorder that writes to /dev/null only so its amplitude can be
 * polled, and detectSound then runs a sampling runnable every 20 ms that smooths the level, counts
 * sharp rises as claps and drops the count when no clap follows within 600 ms. Three claps in
 * normal detection or a ring test call reactToSound, which starts playSong; four claps in
 * measurement mode report maximumAmp to the SensitivityListener. The flags isForMeasurement and
 * respondByRing choose the mode; configureSensitivity sets them after getInstance clears them.
 * pauseRecording and pauseSong stop recording and alerts and call each other only under guarded
 * flags.
 */
package com.lorlavan.claptofind;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lorlavan.claptofind.ScreenOnOffBroadCast.ScreenOnOffBroadCast;
import com.lorlavan.claptofind.broadcastreceivers.NotificationSoundReceiver;
import com.logger.log.AppLogger;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class handle record sound process. It's a singleton class. An instance
 * of this class could be got from getInstance(Context context) . In order to
 * use this class UsePermission
 * <uses-permission android:name="android.permission.RECORD_AUDIO"/>
 *
 */
public class SoundMeter {

    /**
     * Callback listener for sensitivity measurement and ring tests started
     * through configureSensitivity().
     */
    public interface SensitivityListener {
        /**
         * Receives the highest smoothed amplitude since detection started, once the fourth clap of
         * a measurement is counted; recording has already been paused when this is called.
         */
        void soundMeasurement(float ampValue);

        /**
         * Gets tick / 50 while a measurement or ring test runs; a tick of -1 with finished true
         * signals the end: three claps, a failed start or cancelConfiguration.
         */
        void countDownTimer(int tick, boolean finished);

        /**
         * Called from playSong only during a ring test, after the song, if any, has been started.
         */
        void ringing();
    }

    public interface NotifyMaxAmpChoice {
        /**
         * Called after reactToSound saves a maximum amplitude higher than the stored one.
         */
        void maxAmpChanged();
    }

    /**
     * Action broadcast when the playing notification is tapped; the same string filters the
     * receiver registered in displayPlayingNotification.
     */
    public static final String KEY_REMOVE_NOTIFICATION = "com.lorlavan.claptofind.SoundMeter.pauseSound";
    /**
     * The single meter handed out by getInstance; destroy sets it back to null so the next
     * getInstance builds a new one.
     */
    private static SoundMeter sharedInstance = null;
    private static final String TAG = SoundMeter.class.getSimpleName();
    private MediaRecorder mRecorder = null;
    /**
     * Running exponential moving average of the scaled amplitude, zeroed each time recording
     * starts.
     */
    private float mEMA = 0.0F;
    CountDownTimer countDownTimer;
    /**
     * Weight of the newest sample in the moving average: a previous average of 4 and a new sample
     * of 10 give 0.5 * 10 + 0.5 * 4 = 7.
     */
    private static final double EMA_FILTER = 0.5;
    /**
     * Highest smoothed amplitude seen since detectSound started; getInstance, detectSound and
     * reactToSound reset it to 0.
     */
    float maximumAmp = 0;

    boolean isFromClap;
    /**
     * Static so that configureSensitivity, cancelConfiguration and isMeasuring can read it; true
     * from a successful recorder start until pauseRecording.
     */
    private static boolean isSoundMeterOn = false;
    public boolean isRecording = false;
    CountDownTimer mCountDownTimerCountClaps;
    /**
     * True while the clap reset timer counts; detectSound starts the timer only when this is
     * false, and a new clap cancels the timer and clears this so the next run restarts the full
     * 600 ms window.
     */
    boolean isClapTimerStarted;
    /**
     * Milliseconds without a new clap after which the clap count drops back to zero.
     */
    private static final int DELAY_FOR_CLAP_RESET = 600;
    public boolean isRingPlaying = false;
    public boolean isVibrationOn = false;
    public boolean isFlashOn = false;
    Context context;
    /**
     * Measurement mode: claps count toward four and the peak is reported instead of an alert;
     * pauseRecording clears it.
     */
    private boolean isForMeasurement = false;
    /**
     * Ring-test mode: claps count as in normal detection, but vibration and flash are skipped and
     * recording stops right after the response.
     */
    private boolean respondByRing = false;
    private boolean calledForConfirm = false;

    private SensitivityListener sensitivityListener = null;
    private NotifyMaxAmpChoice changedMaxAmpListener;

    /**
     * Tied to the looper of the thread that first builds the meter, so every detection runnable
     * runs on that thread rather than on the Timer thread.
     */
    Handler mHandler;
    // audio property
    private int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    private int sampleRate = 44100;
    byte[] buffer;
    private int frameByteSize = 2048;// 1024 samples
    private static final String SOUND_CHECKBOX_PREFERENCE = "sound_checkbox_preference";
    private static final String VIBRATION_CHECKBOX_PREFERENCE = "vibration_checkbox_preference";
    private static final String FLASH_CHECKBOX_PREFERENCE = "flash_checkbox_preference";
    /**
     * Claps needed to end a sensitivity measurement.
     */
    private static final int NUMBER_OF_CLAPS_FOR_SETTING = 4;
    /**
     * Claps needed to trigger the alert in normal detection and ring tests.
     */
    private static final int NUMBER_OF_CLAPS = 3;
    float ampDetected;
    float amplitudePrevious;
    /**
     * The five most recent smoothed amplitudes, newest at index 0; the rise checks compare index 0
     * with 1 and index 1 with 2.
     */
    private float[] emaValues = new float[5];
    public static NotificationManager notificationManager;
    /**
     * Used as the tick interval in milliseconds of the clap reset timer, whose onTick does
     * nothing.
     */
    private static final int clapDivisor = 50;
    private boolean isFlash;
    private boolean isSound;
    private boolean isVibration;
    Vibrator v;
    PowerManager.WakeLock wl;
    MediaPlayer mediaPlayerInstance;
    static boolean isStarted = false;
    private FlashHandling flashHandling = null;
    /**
     * Number of detection calls a measurement runs for.
     */
    private int noOfCallRequiredInMeasurement = 10;
    /**
     * Detection runs so far in the current measurement or ring test, compared against
     * noOfCallRequiredInMeasurement.
     */
    private int call = 0;
    private Dialog detectDialog;
    private LinkedList<Boolean> whistleResultList = new LinkedList<Boolean>();
    private int numWhistles;
    private int whistleCheckLength = 3;
    private int whistlePassScore = 3;
    public ClapMonitoringService parentService;

    /**
     * Remaining run count as of the last multiple of 50 runs; the listener receives it divided by
     * 50.
     */
    int tick;
    TimerTask timerTask;
    Runnable runnable;
    boolean isReadyToDetect = true;
    SharedPreferences sharedPreferences;

    /**
     * Private so that instances come only from getInstance; the context kept here is the one from
     * the first getInstance call, and later contexts are ignored.
     */
    private SoundMeter(Context context) {
        this.context = context;
        mHandler = new Handler();
        countOfClaps = 0;
        for (int i = 0; i < 5; i++)
            emaValues[i] = 0;
    }

    /**
     * Builds the meter on first use and, on every call, clears both mode flags and the peak; a
     * caller that sets a mode must do so after this call, and calling it during a measurement ends
     * measurement mode for the running detection.
     */
    public static SoundMeter getInstance(Context context) {
        if (sharedInstance == null)
            sharedInstance = new SoundMeter(context);
        sharedInstance.isForMeasurement = false;
        sharedInstance.respondByRing = false;
        sharedInstance.maximumAmp = 0;
        return sharedInstance;
    }

    int countOfClaps;
    public static final float DEFAULT_TMP_AMP_VALUE = 0;
    /**
     * Static threshold override; when it differs from 0, detection converts it through
     * Utility.getAmpByFilter instead of reading the stored amplitude choice.
     */
    public static float tmpAmpChoice = SoundMeter.DEFAULT_TMP_AMP_VALUE;

    /**
     * Opens the microphone and starts detection; success sets isSoundMeterOn and calls
     * detectSound, failures from format setup onward release the recorder, and the clap reset
     * timer is built after the try block whatever the outcome.
     */
    protected void startRecording() {
        AppLogger.d(TAG, "in start recording");

        mRecorder = new MediaRecorder();
        try {
            // A failure here only shows a toast; the calls below then run on a recorder with no
            // source and land in the catch blocks if they throw.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        } catch (Exception ex) {
            Toast.makeText(context, R.string.mic_bind_text, Toast.LENGTH_LONG)
                    .show();
        }
        try {
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // The recorder exists only so getMaxAmplitude can be polled; its audio is discarded.
            mRecorder.setOutputFile("/dev/null");

            mRecorder.prepare();
            mRecorder.start();
            isSoundMeterOn = true;
            // Clears the moving average so an earlier session's level does not feed the first rise
            // ratios.
            mEMA = 0;
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Sets Utility's static sound and vibration flags from the stored alert mode before
            // detection begins.
            setPhoneForAlert(audioManager, Utility.getTheAlertModeChoice());
            detectSound();
        } catch (IOException ioe) {
            AppLogger.e(TAG, "prepare() failed");
            mRecorder.release();
            mRecorder = null;
        } catch (Exception e) {
            mRecorder.release();
            mRecorder = null;
            Toast.makeText(context, R.string.mic_already_used_txt,
                    Toast.LENGTH_LONG).show();
            Utility.setServiceStarted(false);
            context.stopService(new Intent(context, ClapMonitoringService.class));

            if (sensitivityListener != null && respondByRing != true) {
                sensitivityListener.countDownTimer(-1, true);
            }
        }

        // Started by detectSound once a clap is counted; if 600 ms pass with no further clap,
        // onFinish sets the count back to zero, so each of the three claps must follow the
        // previous one within that window.
        mCountDownTimerCountClaps = new CountDownTimer(DELAY_FOR_CLAP_RESET, clapDivisor) {

            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {

                countOfClaps = 0;
                isClapTimerStarted = false;


                mCountDownTimerCountClaps.cancel();

            }
        };


    }

    /**
     * Posts notification 0 with a custom layout whose tap broadcasts KEY_REMOVE_NOTIFICATION, and
     * registers a new NotificationSoundReceiver for that action on every call.
     */
    private void displayPlayingNotification() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.sound_detection_notification_layout);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(Utility.getNotificationIcon())
                        .setTicker(
                                context.getResources().getString(R.string.app_name))
                        .setWhen(System.currentTimeMillis()).setColor(Color.BLACK).setAutoCancel(true).
                                setContent(views);
        Intent intent = new Intent(KEY_REMOVE_NOTIFICATION);

        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

// Setting the intent on the builder
        mBuilder
                .setContentIntent(pIntent);

// Here we build the Notification object from the builder
        Notification notification = mBuilder.build();
        // FLAG_NO_CLEAR keeps the notification from being removed by clearing all notifications;
        // pauseSong cancels it by id 0.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        NotificationSoundReceiver myReceiver;
        myReceiver = new NotificationSoundReceiver();
        notificationManager.notify(0, notification);

        context.registerReceiver(myReceiver, new IntentFilter(
                SoundMeter.KEY_REMOVE_NOTIFICATION));
    }

    /**
     * Starts the alert: the selected song loops on the music stream, then vibration, wake lock and
     * flash follow as chosen; during a ring test vibration and flash are skipped and the
     * listener's ringing() is called.
     */
    public void playSong() {

        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Stores the phone's current music volume through Utility before the app's own volume is
        // applied below.
        Utility.setTheVolChoiceOnPhone(context,
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        Uri notification = Uri.parse(Utility.getTheSongSelected());
        // A player is built only when sound is chosen or a ring test runs and none exists yet; a
        // player left from an earlier alert is reused.
        if ((Utility.getSoundChoice(context) || respondByRing == true) && mediaPlayerInstance == null) {
            Log.d(TAG, "soundOn");
            mediaPlayerInstance = MediaPlayer.create(context, notification);
            // create gives null for a song that cannot be opened, such as a deleted file.
            if (mediaPlayerInstance != null)
                mediaPlayerInstance.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Utility.volumeChange(context, Utility.getTheVolChoiceApp());
        }
        // Guarded by isRingPlaying so the song is not started twice; if no player could be built,
        // isRingPlaying stays false.
        if (!isRingPlaying && mediaPlayerInstance != null && !mediaPlayerInstance.isPlaying()) {
            Log.d(TAG, "soundstart");
            mediaPlayerInstance.setLooping(true);
            mediaPlayerInstance.start();
            isRingPlaying = true;
        }

        if (Utility.getVibrationChoice(context) && respondByRing == false) {
            startThePhoneVib();

        } else {

            isVibrationOn = false;
        }

        unlockScreen();


        try {
            Log.d(TAG, "flashHandling" + Utility.getFlashChoice());
            // Flash blinks only when the device has one, the user chose it and this is not a ring
            // test; any exception from the flash is swallowed so sound and vibration continue.
            if (FlashHandling.isFlashAvailable(context) && Utility
                    .getFlashChoice() && respondByRing == false) {
                flashHandling = new FlashHandling();
                flashHandling.startBlinking();
                isFlashOn = true;
            }
        } catch (Exception e) {
        }
        if (sensitivityListener != null && respondByRing == true) {
            Log.d("soundsense", "ringing");
            sensitivityListener.ringing();
        }

    }


    /**
     * Stops every part of the alert: broadcasts the finish action, cancels notification 0,
     * releases a playing player, cancels vibration, stops the flash, releases the wake lock and
     * zeroes the clap count.
     */
    public void pauseSong() {
        Intent i = new Intent("com.lorlavan.claptofind.ACTION_FINISH");
        context.sendBroadcast(i);

        isRingPlaying = false;

        if (notificationManager != null)
            notificationManager.cancel(0);

        if (mediaPlayerInstance != null) {

            // Only a playing player is stopped and released; a player that is not playing is kept,
            // and playSong builds no new one while it exists.
            if (mediaPlayerInstance.isPlaying()) {

                mediaPlayerInstance.stop();
                Log.d(TAG, "mediaPlayer reset");
                mediaPlayerInstance.reset();
                mediaPlayerInstance.release();
                mediaPlayerInstance = null;
            }
        }

        if (v != null) {
            v.cancel();
            isVibrationOn = false;
        }

        if (flashHandling != null) {
            flashHandling.stopBlinking();
            flashHandling = null;
            isFlashOn = false;
        }
        lockScreen();

        countOfClaps = 0;
        // Recording stops here only when the screen is on and the meter runs; pauseRecording sets
        // isSoundMeterOn to false before calling back into pauseSong, so the two do not recurse.
        if (ScreenOnOffBroadCast.isScreenOn()) {
            if (isSoundMeterOn)
                pauseRecording();

        }

    }

    /**
     * Cancels the periodic detection task and releases the recorder; outside measurement and ring
     * tests it also stops the alert through pauseSong.
     */
    public void pauseRecording() {

        AppLogger.d("Call service", "In side PauseRecording");

        if (countDownTimer != null)
            countDownTimer.cancel();

        // Cancelling the task stops further posts; a runnable already queued on the handler may
        // still run with mRecorder null, and then leaves ampDetected unchanged.
        if (timerTask != null)
            timerTask.cancel();

        if (mRecorder != null && isSoundMeterOn) {

            try {


                // MediaRecorder.stop throws a RuntimeException when stopped too soon after start;
                // ignoring it lets reset and release still run.
                mRecorder.stop();
            } catch (RuntimeException stopException) {

            }
            mRecorder.reset();
            mRecorder.release();
        }

        mRecorder = null;
        isSoundMeterOn = false;
        if (!isForMeasurement && !respondByRing) {
            pauseSong();
        }
        // Measurement mode ends with every pause, while respondByRing is left as it is here.
        isForMeasurement = false;


    }

    /**
     * Releases the wake lock taken by unlockScreen, if held; the lock object is kept for reuse.
     */
    private void lockScreen() {
        if (wl != null) {
            if (wl.isHeld()) {
                wl.release();
            }
        }
    }


    /**
     * Builds the per-sample detection runnable and schedules it on a new Timer whose task posts it
     * to mHandler; the run count and the peak are reset first.
     */
    private void detectSound() {

        if (isForMeasurement || respondByRing) {

            // call is zero here, so the check passes and the listener's first tick is
            // noOfCallRequiredInMeasurement / 50; with 15 required runs that is 0.
            call = 0;
            if (call % 50 == 0 && sensitivityListener != null) {
                sensitivityListener
                        .countDownTimer(
                                (int) ((noOfCallRequiredInMeasurement - call) / 50),
                                false);
            }
        }
        maximumAmp = 0;

        runnable = new Runnable() {

            @Override
            public void run() {
                // The threshold is read afresh on each run, so a changed setting takes effect on
                // the next sample.
                float ampSet = 0;
                if (tmpAmpChoice != SoundMeter.DEFAULT_TMP_AMP_VALUE)
                    ampSet = Utility.getAmpByFilter(tmpAmpChoice);
                else
                    ampSet = Utility.getTheAmpChoice();

                long ringtoneTimeout = Utility.getTheRingtoneTimeoutChoice();

                if (mRecorder != null) {

                    // Keeps the previous smoothed value for the rising-edge check; getAmplitudeEMA
                    // also advances mEMA.
                    amplitudePrevious = ampDetected;
                    ampDetected = getAmplitudeEMA();
                }

                // Arms the 600 ms reset once a clap is counted; after a clap cancels the timer,
                // this restarts it on the next run.
                if (countOfClaps > 0 && !isClapTimerStarted) {
                    mCountDownTimerCountClaps.start();
                    isClapTimerStarted = true;
                }

                if (maximumAmp < ampDetected)
                    maximumAmp = ampDetected;

                // Shifts the history one slot toward the end, dropping the oldest value, before
                // the new sample goes into index 0.
                for (int i = 3; i >= 0; i--)
                    emaValues[i + 1] = emaValues[i];
                emaValues[0] = ampDetected;
                float diff = ampDetected - amplitudePrevious;

                // For thresholds of 3 or less the rising-edge requirement below is waived by
                // forcing diff positive.
                if (ampSet <= 3)
                    diff = 1;

                if (isForMeasurement || respondByRing) {
                    call++;
                    // Ends the run at the required count: configureSensitivity with 3000 ms sets
                    // 15, so pauseRecording runs on the fifteenth sample, though the rest of this
                    // run still executes.
                    if (call >= noOfCallRequiredInMeasurement) {
                        pauseRecording();

                    }

                    // tick is refreshed only at multiples of 50 runs; until run 50 the listener
                    // keeps receiving the full count set by configureSensitivity.
                    if (call % 50 == 0) {
                        tick = (int) (noOfCallRequiredInMeasurement - call);

                    }

                    boolean finished = false;
                    // finished is true only when tick is 0, which needs the required count itself
                    // to be a multiple of 50 reached at such a refresh.
                    if (tick == 0)
                        finished = true;

                    if (respondByRing && sensitivityListener != null)
                        sensitivityListener.countDownTimer(tick / 50, finished);


                    if (sensitivityListener != null && respondByRing != true) {
                        // In measurement mode a sample above the threshold is tested for a clap; a
                        // quieter sample sets Utility.calledForConfirm and reports the current
                        // tick.
                        if (ampDetected > ampSet) {

                            // A rise above 600 percent means the newer value is over six times the
                            // older: 1.0 followed by 7.0 gives 700. With float division a previous
                            // 0 gives Infinity for any positive sample, which passes, while 0 over
                            // 0 gives NaN, which fails.
                            float risePercent = (emaValues[0] / emaValues[1]) * 100;
                            float previousRisePercent = (emaValues[1] / emaValues[2]) * 100;

                            AppLogger.d(TAG, "Amp detector " + emaValues[0]);
                            AppLogger.d(TAG, "Amp detector " + emaValues[1]);
                            AppLogger.d(TAG, "Amp detector " + risePercent);
                            AppLogger.d(TAG, "Amp detector " + emaValues[1]);
                            AppLogger.d(TAG, "Amp detector " + emaValues[2]);
                            AppLogger.d(TAG, "Amp detector " + previousRisePercent);


                            if (previousRisePercent > 600 || risePercent > 600) {

                                if (mCountDownTimerCountClaps != null && isClapTimerStarted) {

                                    mCountDownTimerCountClaps.cancel();

                                    isClapTimerStarted = false;

                                }
                                countOfClaps++;
                                // Setting the level to 1 makes it the previous value for the next
                                // sample, so the next diff is measured against 1; emaValues
                                // already holds the real level.
                                ampDetected = 1;
                                AppLogger.d(TAG, "Amp detector " + ampDetected + " Need EMp " + ampSet + " Clap Number " + countOfClaps);


                                // The fourth clap ends the measurement and reports the peak; the
                                // check is for equality, so further claps trigger nothing more.
                                if (countOfClaps == NUMBER_OF_CLAPS_FOR_SETTING) {
                                    AppLogger.d(TAG, "Amp detector " + countOfClaps + "detected");
                                    pauseRecording();
                                    sensitivityListener.soundMeasurement(maximumAmp);
                                }
                            }

                        } else {
                            Utility.calledForConfirm = true;
                            sensitivityListener.countDownTimer(tick / 50, finished);
                        }
                    }
                }
                // Normal detection and ring tests: the sample must exceed the threshold, be no
                // lower than the previous one unless waived above, and come while the recorder
                // runs; measurement mode is excluded.
                if (ampDetected > ampSet && mRecorder != null
                        && isSoundMeterOn && diff >= 0 && isForMeasurement == false) {

                    float risePercent = (emaValues[0] / emaValues[1]) * 100;
                    float previousRisePercent = (emaValues[1] / emaValues[2]) * 100;


                    // Same six-fold rise test as in measurement mode, on the newest three history
                    // slots.
                    if (previousRisePercent > 600 || risePercent > 600) {

                        if (mCountDownTimerCountClaps != null && isClapTimerStarted) {

                            mCountDownTimerCountClaps.cancel();
                            isClapTimerStarted = false;

                        }
                        countOfClaps++;
                        ampDetected = 1;
                        AppLogger.d(TAG, "Amp detector  " + emaValues[0]);
                        AppLogger.d(TAG, "Amp detector  " + emaValues[1]);
                        AppLogger.d(TAG, "Amp detector risePercent" + risePercent);
                        AppLogger.d(TAG, "Amp detector previousRisePercent " + previousRisePercent);
                        AppLogger.d(TAG, "Amp detector " + ampDetected + " Need EMp " + ampSet + " Clap Number " + countOfClaps);

                        // Three claps trigger the response; reactToSound zeroes the count when it
                        // responds, so a later series starts from zero.
                        if (countOfClaps == NUMBER_OF_CLAPS) {
                            Log.d(TAG, "detected");

                            reactToSound();
                            if (sensitivityListener != null)
                                sensitivityListener.countDownTimer(-1, true);
                            // In a ring test, recording stops and the mode is cleared right after
                            // the response, and the listener is told again that the run finished.
                            if (respondByRing && isSoundMeterOn) {

                                pauseRecording();
                                respondByRing = false;

                                if (sensitivityListener != null)
                                    sensitivityListener.countDownTimer(-1, true);

                            }

                        }
                    }
                    AppLogger.d(TAG, "Amp detector Numberoutside " + emaValues[0]);
                    AppLogger.d(TAG, "Amp detector  Numberoutside" + emaValues[1]);
                    AppLogger.d(TAG, "Amp detector Numberoutside risePercent" + risePercent);
                    AppLogger.d(TAG, "Amp detector Numberoutside previousRisePercent" + previousRisePercent);
                    AppLogger.d(TAG, "Amp detector Numberoutside" + ampDetected + " Need EMp " + ampSet + " Clap Numberoutside " + countOfClaps);


                }
            }
        };

        // The Timer thread only posts the runnable, so all state above is touched on mHandler's
        // thread.
        timerTask = new TimerTask() {

            @Override
            public void run() {
                mHandler.post(runnable);

            }
        };

        Timer myTimer = new Timer();
        // First run at once, then every 20 ms; at that rate 50 runs take about one second.
        myTimer.scheduleAtFixedRate(timerTask, 0, 20);

    }

    /**
     * Looks up the vibrator and starts a repeating pattern; without one it only shows a toast.
     */
    private void startThePhoneVib() {

        v = null;
        v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {


            int dash = 500;     // Length of a vibration pulse in milliseconds
            int medium_gap = 1000;    // Length of the pause between pulses
            // Index 0 is the initial delay; the rest alternate 500 ms pulses and 1000 ms pauses.
            long[] pattern = {
                    0,  // Start immediately

                    dash, medium_gap,
                    dash, medium_gap,
                    dash, medium_gap,
                    dash, medium_gap,
                    dash, medium_gap,
                    dash, medium_gap,
                    dash, medium_gap,
                    dash, medium_gap,
                    dash, medium_gap,
                    dash, medium_gap,
                    dash, medium_gap,
                    dash, medium_gap,
                    dash, medium_gap,
                    dash, medium_gap,
                    dash, medium_gap,
                    dash, medium_gap,
                    dash, medium_gap,
                    dash, medium_gap,
                    dash
            };
            // Repeat index 1 loops the pattern from the first pulse, skipping the initial delay,
            // until pauseSong calls cancel.
            v.vibrate(pattern, 1);
            isVibrationOn = true;

        } else {
            Toast.makeText(context, R.string.vibration_not_support_txt, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Responds to a completed clap series unless Utility blocks it: if music-player checks fail it
     * only posts the music-player notification; otherwise it updates the service notifications,
     * may open LockActivity, shows the playing notification, calls playSong at most once and saves
     * a new peak amplitude.
     */
    @SuppressLint("Wakelock")
    private void reactToSound() {
        if (Utility.canReactToSound(context) == false) {
            Log.d(TAG, "false react to sound");

        } else {
            if (Utility.canReactOnMusicPlayer(context) == false) {
                parentService.createMusicPlayerNotification();

                Log.d(TAG, "false react to sound  Music");
            } else {
                if (parentService != null) {
                    parentService.createPauseNotification();
                    if (parentService.activity != null)
                        parentService.activity.hidePauseMessage();
                }

                // Zeroed here so claps arriving during the alert start a fresh count.
                countOfClaps = 0;
                Log.d(TAG, "responding");

                if (Utility.canShowLockActivity) {
                    Intent lockIntent = new Intent(context,
                            LockActivity.class);
                    lockIntent
                            .addFlags((Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK));
                    // A unique action from the current time makes each launch intent differ from
                    // the last one.
                    lockIntent.setAction(Long
                            .toString(System.currentTimeMillis()));

                    context.startActivity(lockIntent);
                }

                Log.d(TAG, "react to sound in");
                displayPlayingNotification();
                isFromClap = false;
                // With vibration chosen, playSong starts here and the second branch below then
                // stops recording; without it, the second branch plays instead, so playSong runs
                // at most once per response.
                if (!isRingPlaying && Utility.getVibrationChoice(context)) {

                    playSong();
                    Log.d(TAG, "react to sound both");
                    unlockScreen();
                }
                isFromClap = true;

                if (!isRingPlaying && !Utility.getVibrationChoice(context)) {
                    Log.d(TAG, "playsong");
                    playSong();
                    unlockScreen();
                    isReadyToDetect = false;
                } else if (isRingPlaying == true || Utility.getVibrationChoice(context)) {
                    Log.d(TAG, "notplaysong" + isVibrationOn);

                    // Recording stops only while the screen is on; with the screen off detection
                    // keeps running.
                    if (ScreenOnOffBroadCast.isScreenOn()) {

                        pauseRecording();
                    }
                    isReadyToDetect = false;
                }

                // Saves the session peak only when it exceeds the stored maximum, then notifies
                // the listener; the peak restarts from 0 for the next series.
                float lastSavedMaxAmp = Utility.getMaxAmplitude();
                if (maximumAmp > lastSavedMaxAmp) {

                    Utility.detectNewChangeMax(maximumAmp);
                    if (changedMaxAmpListener != null) {
                        com.logger.log.Log.d(TAG, "imaxchange");
                        changedMaxAmpListener.maxAmpChanged();
                    }
                }
                maximumAmp = 0;


            }
        }

    }

    /**
     * Creates the wake lock once and acquires it only if not held; since wake locks are reference
     * counted by default, holding it at most once lets the single release in lockScreen free it.
     */
    private void unlockScreen() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (wl == null)
            wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
        if (wl != null) {
            if (!wl.isHeld())
                wl.acquire();
        }
    }


    /**
     * Maps the alert mode to Utility's static flags: 34 vibration only, 17 sound only, 51 both, 61
     * neither; any other value leaves both flags unchanged.
     */
    public void setPhoneForAlert(AudioManager am, int alertModeSelected) {
        switch (alertModeSelected) {
            // follow the phone's current ringer mode
            case 68:
                int ringcompareMode = am.getRingerMode();
                // In silent ringer mode both flags become false.
                Utility.isVibrationOn = ringcompareMode == AudioManager.RINGER_MODE_VIBRATE;
                Utility.isSoundOn = ringcompareMode == AudioManager.RINGER_MODE_NORMAL;
                break;
            case 34:
                Utility.isVibrationOn = true;
                Utility.isSoundOn = false;
                break;
            case 17:
                Utility.isVibrationOn = false;
                Utility.isSoundOn = true;
                break;
            case 51:
                Utility.isVibrationOn = true;
                Utility.isSoundOn = true;
                break;
            case 61:
                Utility.isVibrationOn = false;
                Utility.isSoundOn = false;
                break;
            default:
                break;
        }


    }

    /**
     * Scales the recorder's peak since the previous poll by 2700, so a raw peak of 27000 gives 10;
     * returns 0 once the recorder is released.
     */
    public float getAmplitude() {
        if (mRecorder != null)
            return (mRecorder.getMaxAmplitude()) / 2700.0F;
        else
            return 0;
    }

    /**
     * Each call blends a fresh sample into mEMA, so calling it outside detection shifts the values
     * detection sees next.
     */
    public float getAmplitudeEMA() {
        double amp = getAmplitude();
        mEMA = (float) (EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA);
        return mEMA;
    }

    /**
     * Replaces any previous listener; null stops all listener callbacks.
     */
    public void setSensitivityMeasurementListener(SensitivityListener listener) {
        Log.d("soundsense", "listener");
        this.sensitivityListener = listener;
    }


    /**
     * Starts a sensitivity measurement, or a ring test when respondBySound is
     * true, that lasts millisec. Returns null if the meter is already running.
     *
     * @param millisec duration of the measurement, at least 3000
     * @return the shared SoundMeter, or null if it is already measuring
     */
    public static SoundMeter configureSensitivity(Context context,
                                                  SensitivityListener listener, float millisec,
                                                  boolean respondBySound) {
        SoundMeter tmpSoundMeter = null;
        if (isSoundMeterOn) {
            return tmpSoundMeter;
        } else if (millisec < 3000) {
            throw new RuntimeException(
                    "SoundMeter: Millisec should not less than 3000 in configureSensitivity()");
        }
        // getInstance clears both mode flags, so exactly one of them is set below.
        tmpSoundMeter = SoundMeter.getInstance(context);

        // The run count is millisec / 200: 3000 gives 15 and 5000 gives 25; tick starts at that
        // count.
        tmpSoundMeter.noOfCallRequiredInMeasurement = (int) (millisec / 200f);
        tmpSoundMeter.tick = tmpSoundMeter.noOfCallRequiredInMeasurement;

        if (respondBySound) {

            tmpSoundMeter.respondByRing = respondBySound;
            Log.d("soundsense", "soundmeterconfigursensvity");

        } else {

            tmpSoundMeter.isForMeasurement = true;
            Log.d("soundsense", "forMeasurement");

        }

        tmpSoundMeter.setSensitivityMeasurementListener(listener);
        tmpSoundMeter.startRecording();

        return tmpSoundMeter;

    }

    /**
     * Stops a running measurement and notifies and clears the listener.
     */
    public static void cancelConfiguration() {
        if (isSoundMeterOn && sharedInstance != null)
            sharedInstance.pauseRecording();

        // The listener gets a final -1 tick even when no run was active, then is dropped so later
        // runs do not call it.
        if (sharedInstance != null && sharedInstance.sensitivityListener != null) {
            sharedInstance.sensitivityListener.countDownTimer(-1, true);
            sharedInstance.sensitivityListener = null;
        }
    }


    /**
     * True whenever the recorder runs, in any mode, not only during a measurement.
     */
    public static boolean isMeasuring() {
        return isSoundMeterOn;
    }

    public static void setNotifyAmpChangeListener(NotifyMaxAmpChoice listener,
                                                  Context context) {
        // getInstance here also clears the mode flags and peak of the shared meter.
        SoundMeter meter = getInstance(context);
        meter.changedMaxAmpListener = null;
        meter.changedMaxAmpListener = listener;
    }

    /**
     * Drops only the static reference; recorder, timer task, player and wake lock are left as they
     * are, and the next getInstance builds a fresh meter.
     */
    public void destroy() {
        Log.d("weekday", "sound destroy");
        sharedInstance = null;
    }

}
