/*
 * Runs a calibration that learns how loud the user's claps are. callConfiguration asks SoundMeter
 * to listen and shows a countdown in the given view. A measured level of at least 1.0 brings up a
 * confirm dialog; a lower level, or a countdown that runs out, brings up a retry dialog.
 * Confirming stores the level through Utility.setMaxAmplitude and hands control back to
 * MainActivity. meter, isConfiguring, count and countDownStatic are static, so cancelConfiguration
 * can stop a run without an instance. onPause cancels a run and onResume starts one again once any
 * has been requested. The Context must be a MainActivity, since several paths cast it.
 */
package com.lorlavan.claptofind;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.CMSnackbar;
import com.logger.log.AppLogger;

public class ClapToStart {
    /**
     * Meter of the run in progress, or null when no run is active; static so cancelConfiguration
     * can reach it.
     */
    private static SoundMeter meter;
    private static final String TAG = ClapToStart.class.getSimpleName();
    private final View v;
    /**
     * True from the start of a run until it finishes, reports a measurement or is cancelled.
     */
    public static boolean isConfiguring = false;
    private final Context con;
    /**
     * Counts calls to callConfiguration, including calls that start nothing because SoundMeter is
     * already measuring; it is never reset in this class.
     */
    public static int count = 0;
    private TextView title;
    private TextView message;
    private TextView countDown;
    private Dialog dialogConfirm;
    private Dialog dialogRetrySkip;
    /**
     * Level from the last measurement of at least 1.0; the Yes button stores it as the maximum
     * amplitude.
     */
    private float sensitivity;
    /**
     * Countdown view of the most recently built instance, kept static so cancelConfiguration can
     * hide it.
     */
    private static TextView countDownStatic;


    public ClapToStart(final Context con, View view) {
        this.con = con;
        this.v = view;
        init();

    }

    /**
     * If the view is null or has no countdown view, fonts are not applied and countDownStatic
     * keeps its previous value.
     */
    private void init() {
        if (v != null) {
            title = (TextView) v.findViewById(R.id.layout_claptostart_caption);
            countDown = (TextView) v.findViewById(R.id.layout_claptostart_countdown);
            if (countDown != null) {
                countDown.setVisibility(View.INVISIBLE);
                ClapToStart.countDownStatic = countDown;
                setFonts();

            }

        }
    }


    /**
     * Builds the confirm dialog once and reuses it on later runs; it cannot be cancelled with
     * Back, so only Yes or No closes it.
     */
    private void configureDialogConfirm() {
        if (dialogConfirm == null) {
            dialogConfirm = new Dialog(con, R.style.Theme_Transparent);
            dialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogConfirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogConfirm.setContentView(R.layout.clap_confirm_dialog);
            dialogConfirm.setCancelable(false);

            Button buttonYes = (Button) dialogConfirm.findViewById(R.id.buttonYes);
            buttonYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogConfirm.cancel();
                    // Saves the measured level, then skipOrConfigured asks MainActivity to start
                    // its service and show the enable button.
                    Utility.setMaxAmplitude(sensitivity);

                    CMSnackbar.make(v, "Sensitivity has been configured", -1)
                            .setAction("Action", null).show();

                    skipOrConfigured();
                }
            });

            Button buttonNo = (Button) dialogConfirm.findViewById(R.id.buttonNo);
            buttonNo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogConfirm.cancel();
                    // Throws away the measured level and starts a fresh run, which resets the
                    // stored amplitude to 0.
                    callConfiguration();
                }
            });


            buttonYes.setTypeface(FontHandling.getOpenSansRegular());
            buttonNo.setTypeface(FontHandling.getOpenSansRegular());

            TextView tv = (TextView) dialogConfirm.findViewById(R.id.textViewConfirmMessage);
            tv.setTypeface(FontHandling.getOpenSansLight());
        }

    }


    /**
     * Builds the retry dialog once and reuses it; it cannot be cancelled, so the Retry button is
     * the way out.
     */
    private void configureDialogRetrySkip() {
        if (dialogRetrySkip == null) {
            dialogRetrySkip = new Dialog(con, R.style.Theme_Transparent);
            dialogRetrySkip.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogRetrySkip.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogRetrySkip.setContentView(R.layout.sens_retry_skip_dialog);
            dialogRetrySkip.setCancelable(false);

            Button retry = (Button) dialogRetrySkip.findViewById(R.id.buttonRetry);
            retry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //Retry  Call
                    callConfiguration();

                    dialogRetrySkip.cancel();
                }
            });

            if (retry != null)
                retry.setTypeface(FontHandling.getOpenSansRegular());
            TextView tv = (TextView) dialogRetrySkip.findViewById(R.id.textviewSensAMessage);
            if (tv != null)
                tv.setTypeface(FontHandling.getOpenSansLight());
        }

    }

    public View getView() {
        return v;
    }


    private void setFonts() {
        Typeface typeface = FontHandling.getOpenSansLight();
        title.setTypeface(typeface);
        countDown.setTypeface(FontHandling.getOpenSansRegular());
    }

    private void skipOrConfigured() {
        ((MainActivity) con).startServiceAtFirstCall();
        ((MainActivity) con).showEnableDisableButton(true);
    }

    public void callConfiguration() {

        ClapToStart.count++;

        // A new run starts only when SoundMeter is idle. Both amplitude values are reset to 0
        // first, so an earlier calibration cannot carry over into this one.
        if (!SoundMeter.isMeasuring()) {
            SoundMeter.tmpAmpChoice = 0.0f;
            Utility.setMaxAmplitude(0.0f);
            isConfiguring = true;


            meter = null;
            meter = SoundMeter.configureSensitivity(con, new SoundMeter.SensitivityListener() {
                @Override
                public void countDownTimer(int count, boolean isFinished) {

                    // The first tick that is not final reveals the countdown. The final tick hides
                    // it and ends configuring, so the check below is always true on that tick and
                    // the retry dialog follows.
                    if (countDown.getVisibility() == View.INVISIBLE && !isFinished) {
                        countDown.setVisibility(View.VISIBLE);
                    } else if (isFinished) {
                        countDown.setVisibility(View.INVISIBLE);
                        isConfiguring = false;
                    }
                    if (isFinished && countDown.getVisibility() == View.INVISIBLE) {

                        if (dialogRetrySkip == null) {
                            configureDialogRetrySkip();
                        }
                        // Dialogs are shown only while the activity is not finishing.
                        if (!((MainActivity) con).isFinishing()) {
                            dialogRetrySkip.show();
                        }
                    }

                    // The waiting_claps string with the tick number appended; for example, count 3
                    // gives that string followed by "3". The text is also set on the final tick.
                    String str = con.getResources().getString(R.string.waiting_claps) + count;
                    countDown.setText(str);
                }


                @Override
                public void ringing() {


                }

                @Override
                public void soundMeasurement(float maxlevel) {
                    // The 1.0 threshold picks the dialog: a level of 2500.0 leads to the confirm
                    // dialog, and a level of 0.5 leads to the retry dialog.
                    if (maxlevel >= 1.0) {
                        sensitivity = maxlevel;
                        AppLogger.d(TAG, "Sensitivity Max level" + maxlevel);
                        if (dialogConfirm == null)
                            configureDialogConfirm();
                        if (!((MainActivity) con).isFinishing()) {
                            dialogConfirm.show();
                        }
                    } else {
                        if (dialogRetrySkip == null) {
                            configureDialogRetrySkip();
                        }
                        if (!((MainActivity) con).isFinishing()) {
                            dialogRetrySkip.show();
                        }
                    }
                    isConfiguring = false;
                }


            }, 50000.0f, false);
        }

    }


    public void onPause() {

        AppLogger.d(this.getClass().getName(), "whistle to start on Pause");
        // Goes through the static method, so it stops whatever run is active, even one started by
        // another instance.
        ClapToStart.cancelConfiguration();


    }

    public void onResume() {
        // Since count is never reset, every resume after the first request starts a new run,
        // unless SoundMeter is still measuring.
        if (count >= 1) {
            callConfiguration();
        }
        AppLogger.d(this.getClass().getName(), "whistle to start on Resume");
    }

    /**
     * Stops recording and detaches the listener, so no later callback can show dialogs.
     * isConfiguring is cleared only when a meter existed, but the countdown is hidden either way.
     */
    public static void cancelConfiguration() {

        if (meter != null) {
            meter.pauseRecording();
            meter.setSensitivityMeasurementListener(null);
            meter = null;
            isConfiguring = false;
        }


        if (countDownStatic != null)
            countDownStatic.setVisibility(View.INVISIBLE);
    }
}
