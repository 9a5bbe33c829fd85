/*
 * Drives the sensitivity dialog. The constructor binds the dialog's Check and Save buttons, the
 * seek bar and the count-down text, sets the seek bar from the stored amplitude choice, and
 * registers this object with SoundMeter so amplitude changes refresh it. Pressing Check does one
 * of two things. If a tone from an earlier test is still ringing, it stops that tone. Otherwise it
 * starts a new test, which forces the music stream to maximum volume and hides the buttons behind
 * a count-down. SoundMeter then calls back every second, when a tone rings, or with a measured
 * maximum, and each of these callbacks shows the buttons again. Cancelling or dismissing the
 * dialog cancels the configuration and pauses any tone this dialog played.
 */
package com.lorlavan.claptofind;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavan.claptofind.fragments.navigation.SettingFragment;
import com.logger.log.AppLogger;
import com.logger.log.Log;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * This class is specifically made to handle the functionality of the Sensitivity dialog
 */
public class SensitivityHandleView implements SoundMeter.NotifyMaxAmpChoice {
    private Button buttonDetect, saveButton;
    private Dialog dialog;
    private DiscreteSeekBar seekbarSensitivity;
    Context context;
    private TextView textviewCountDownMessage;
    TextView textView;
    private TextView textviewProgress, textviewSensMessage;
    /**
     * Top of the amplitude scale, taken from Utility. It converts the stored amplitude into a
     * seek-bar percentage and is read again on each refresh.
     */
    private float maxProgress;
    private SettingFragment settingFragment;
    /**
     * The SoundMeter returned by the last test started here, or null before any test and after
     * Check stops its tone. Its isRingPlaying decides whether Check stops a tone or starts a test.
     */
    private SoundMeter soundMeter = null;
    private float selectedSensitivity;
    private Fragment fragment;
    /**
     * Set to true when Check stops a ringing tone and to false when Check starts a new test.
     */
    public static boolean toneStoppedByCheck=false;
    AudioManager audioManager;
    /**
     * Both volume fields are recomputed on every reqireFullVol call.
     */
    private float maxVolume;
    private int currentVolume;


    /**
     * Constructor
     *
     * @param context Context
     * @param dialog  Dialog
     */
    public SensitivityHandleView(Context context, final Dialog dialog, TextView textView) {
        this.dialog = dialog;
        this.context = context;
        this.textView = textView;
        maxProgress = Utility.getMaxAmplitude();
        buttonDetect = (Button) dialog.findViewById(R.id.buttonDetect);
        saveButton = (Button) dialog.findViewById(R.id.buttonSave);
        seekbarSensitivity = (DiscreteSeekBar) dialog.findViewById(R.id.seekbarSensitivity);
        buttonDetect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.canShowLockActivity = false;
                Log.d("valueg","inside Button");

                // A press while SoundMeter is already measuring does nothing, so a second test
                // can't start on top of a running one.
                if (SoundMeter.isMeasuring() == false)//otherwise configuration is already going on
                {
                    if (soundMeter != null && soundMeter.isRingPlaying) //if true that means the ring is playing in this dialog
                    {//turn off ring
                        soundMeter.pauseSong();
                        soundMeter = null;//no need for this object now.dispose
                        // The label reads Done only after a tone has rung. Only in that case does
                        // stopping re-enable the lock activity that was disabled above.
                        if (buttonDetect.getText().equals(context.getResources().getString(R.string.done_text))) {
                            Utility.canShowLockActivity = true;
                        }
                        buttonDetect.setText(context.getResources().getString(R.string.check_text));
                        Log.d("valueg","myturn"+seekbarSensitivity.getProgress());
                        toneStoppedByCheck=true;
                        reqireFullVol(false);
                    } else {
                        toneStoppedByCheck=false;
                        // The seek bar's current position, converted by SettingFragment, becomes
                        // the temporary threshold for this test. Each callback that ends the test
                        // resets it to 0.
                        SoundMeter.tmpAmpChoice = SettingFragment.getSelectecAmp(seekbarSensitivity);
                        configureSensitivity();
                        // Music volume is forced to maximum for the test. The stop branch above
                        // and the count-down's end restore the stored choice.
                        reqireFullVol(true);
                        // The buttons stay hidden until a SoundMeter callback (finish, ringing or
                        // measurement) makes them visible again.
                        buttonDetect.setVisibility(View.INVISIBLE);//show/hide replace interactive UI to
                        saveButton.setVisibility(View.INVISIBLE);
                        textviewCountDownMessage.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        // The cancel and dismiss listeners do the same thing, so closing the dialog either way
        // ends a running test and pauses its tone.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.canShowLockActivity = true;
                SoundMeter.cancelConfiguration();
                stopSoundIfCan();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Utility.canShowLockActivity = true;
                SoundMeter.cancelConfiguration();
                stopSoundIfCan();
            }
        });
        // The Check handler and the callbacks toggle this view, so it must be found before any
        // click arrives.
        textviewCountDownMessage = (TextView) dialog.findViewById(R.id.sensDetectCountDown);
        refresh();
        // After this registration, maxAmpChanged runs refresh whenever SoundMeter reports a new
        // maximum.
        SoundMeter.setNotifyAmpChangeListener(this, context);
    }

    /**
     * Pauses only a tone that the last test started here. Unlike the Check stop, it keeps the
     * soundMeter reference.
     */
    private void stopSoundIfCan() {
        if (soundMeter != null && soundMeter.isRingPlaying) {
            soundMeter.pauseSong();
            Utility.canShowLockActivity = true;
        }
    }

    /**
     * Rereads both stored values and places the seek bar at the chosen amplitude expressed as a
     * percentage of the maximum.
     */
    public void refresh() {
        maxProgress = Utility.getMaxAmplitude();
        selectedSensitivity = Utility.getRealAmpChoice();
        seekbarSensitivity.setProgress(Utility.getPercentFromValuex(selectedSensitivity, maxProgress, true));
        AppLogger.d("Max progress", "" + maxProgress);
    }

    /**
     * Set up the ui of sensitivity.
     *
     */
    public void configureSensitivity() {
        // This guard repeats the Check handler's check, so a direct call also can't start a second
        // test.
        if (SoundMeter.isMeasuring() == false)//otherwise configuration is already going on
        {
            SoundMeter soundMeterSens = SoundMeter.configureSensitivity(context, new SoundMeter.SensitivityListener() {
                @Override
                public void soundMeasurement(final float sensitivityMaxLevel) {
                    Toast.makeText(context, "Sensitivity has been configured", Toast.LENGTH_SHORT).show();
                    Log.d("soundsense","configursensvity");
                    // The measured maximum is stored through Utility first, so the refresh that
                    // follows shows it on the seek bar.
                    Utility.setMaxAmpChoiceFromAuto(sensitivityMaxLevel);
                    refresh();
                    AppLogger.d("Maximum Amp callback", "" + sensitivityMaxLevel);
                    buttonDetect.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                    textviewCountDownMessage.setVisibility(View.INVISIBLE);
                    // Clears the temporary threshold that the Check press set.
                    SoundMeter.tmpAmpChoice = 0;
                }

                @Override
                public void countDownTimer(int timeLeft, boolean isFinished) {//called each second
                    // A tone still playing when the count-down ends means a clap was heard. The
                    // label switches to Done, so the next press stops the tone.
                    if (isFinished) {
                        if (soundMeter != null && soundMeter.isRingPlaying) //if true that means the ring is playing in this dialog-done
                        {
                            buttonDetect.setText(context.getResources().getString(R.string.done_text));
                            Utility.canShowLockActivity = true;
                        } else {
                            // Ended or cancelled with no tone: the music volume forced to maximum
                            // goes back, as the Check button's stop does.
                            reqireFullVol(false);
                        }
                        textviewCountDownMessage.setVisibility(View.INVISIBLE);
                        buttonDetect.setVisibility(View.VISIBLE);//show/hide replace interactive UI to
                        saveButton.setVisibility(View.VISIBLE);
                        SoundMeter.tmpAmpChoice = 0;

                    } else {
                        // Each tick shows the waiting text followed by the seconds left, for
                        // example the text then " 7".
                        String msg = context.getResources().getString(R.string.waiting_claps) + " " + timeLeft;
                        textviewCountDownMessage.setText(msg);
                    }
                }

                @Override
                public void ringing() {
                    // Shows Done and the buttons as soon as the tone starts, without waiting for
                    // the count-down to end.
                    buttonDetect.setText(context.getResources().getString(R.string.done_text));
                    Utility.canShowLockActivity = true;
                    textviewCountDownMessage.setVisibility(View.INVISIBLE);
                    buttonDetect.setVisibility(View.VISIBLE);//show/hide replace interactive UI to
                    saveButton.setVisibility(View.VISIBLE);
                }
            }, 100000.0F, true);
            // A null return keeps the earlier soundMeter reference, so a tone from that earlier
            // test can still be stopped.
            if (soundMeterSens != null)//if not added before
            {
                soundMeter = null;
                soundMeter = soundMeterSens;
            }
        }
    }

    /**
     * Check the devices mic's amplitude
     */
    public static boolean isAmpChoiceAcceptableFromAutoConfiguration(float configuredMax) {
        // The cast truncates before the comparison, so 2.9 becomes 2 and is rejected, while 3.0
        // becomes 3 and is accepted.
        if (((int) configuredMax) > 2)
            return true;
        else return false;
    }

    @Override
    public void maxAmpChanged() {
        refresh();
    }

    /**
     * Does nothing when no test is running. Otherwise it cancels the test, clears and hides the
     * count-down, and shows Check again.
     */
    public void suspendApp() {
        if (SoundMeter.isMeasuring()) {
            SoundMeter.cancelConfiguration();//cancel the whole configuration process
            buttonDetect.setVisibility(View.VISIBLE);
            textviewCountDownMessage.setText("");
            textviewCountDownMessage.setVisibility(View.INVISIBLE);//show/hide replace interactive UI to new
        }
    }

    /**
     * Only the label changes. Whether the next press stops a tone or starts a test still depends
     * on soundMeter.
     */
    public void resetValues() {
        buttonDetect.setText(context.getString(R.string.check_text));
    }

    /**
     * True raises STREAM_MUSIC to its maximum index. False sets it to the app's stored volume
     * choice. A flags value of 0 means the system volume UI is not shown.
     */
    public void reqireFullVol(boolean flag) {
        Log.d("soundsense","ringtone");
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume =Utility.getTheVolChoiceApp();
        if (flag == true) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) maxVolume, 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
    }
}
