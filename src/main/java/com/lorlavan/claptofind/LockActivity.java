/*
 * Full-screen alert shown over the lock screen while the ringtone plays; it wakes the screen and
 * keeps it on. The ringtone is stopped through the SoundMeter singleton when the lock button is
 * pressed, when an ACTION_FINISH broadcast arrives, on destroy if it is still ringing, and on
 * every second pause. Several key and lifecycle paths also restore a volume choice through
 * Utility.volumeChange.
 */
package com.lorlavan.claptofind;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.logger.log.Log;

public class LockActivity extends AppCompatActivity {
    /**
     * Sending this broadcast stops the ringtone and closes the activity; the receiver is
     * registered in onCreate and unregistered in onDestroy.
     */
    public static final String ACTION_FINISH = "com.lorlavan.claptofind.ACTION_FINISH";

    private FinishReceiver finishReceiver;
    Button lockButton;
    /**
     * Counts pauses and returns to 0 each time it reaches 2.
     */
    int pauseCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window appear above the keyguard, dismiss it, turn the screen on and keep it on
        // while the activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        setContentView(R.layout.activity_lock);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        finishReceiver = new FinishReceiver();
        registerReceiver(finishReceiver, new IntentFilter(ACTION_FINISH));


        toolbar.setTitle(R.string.app_name);

        setSupportActionBar(toolbar);

        lockButton = (Button) findViewById(R.id.lock_button);

        // Pressing stops the ringtone, releasing closes the screen
        lockButton.setOnTouchListener(new View.OnTouchListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Pressing stops the sound at once and lifting the finger closes the activity.
                // Returning true consumes every event, so the button's own click handling never
                // receives them.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        SoundMeter.getInstance(getBaseContext()).pauseSong();

                        break;
                    case MotionEvent.ACTION_UP:
                        finish();
                        break;
                }
                return true;
            }


        });

    }

    private void setTimeoutFinish() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };
        // The timeout choice is in seconds; for example, 30 gives a delay of 30000 ms before the
        // activity finishes.
        handler.postDelayed(runnable, Utility.getTheRingtoneTimeoutChoice() * 1000);
    }

    private void stopAlertAction() {
        // Restores the phone's volume choice before stopping the song and closing.
        Utility.volumeChange(this, Utility.getTheVolChoiceOnPhone());
        SoundMeter.getInstance(getBaseContext()).pauseSong();
        finish();
    }

    public void click(View v) {
        stopAlertAction();
    }

    @Override
    protected void onDestroy() {
        // Unregistering is wrapped so that a failure here cannot stop the rest of teardown.
        try {
            if (finishReceiver != null) {
                unregisterReceiver(finishReceiver);
            }
        } catch (Exception e) {
        }

        // Stops the song only if it is still playing.
        if (SoundMeter.getInstance(getBaseContext()).isRingPlaying) {
            SoundMeter.getInstance(getBaseContext()).pauseSong();
            Log.d("soundsense", "Pause on Lock");
        }


        super.onDestroy();
    }


    @Override
    protected void onPause() {


        super.onPause();
        pauseCount++;
        // Only every second pause stops the song: the first pause leaves it playing, and the
        // second stops it and resets the counter to 0.
        if (SoundMeter.getInstance(LockActivity.this) != null && pauseCount == 2) {
            SoundMeter.getInstance(this).pauseSong();
            pauseCount = 0;
        }
        Log.d("LockActivity", "pause");
    }

    @Override
    public void onBackPressed() {
        // Restores the app's own volume choice, while the key paths below restore the phone's
        // choice.
        Utility.volumeChange(this, Utility.getTheVolChoiceApp());
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, navigate-out, app-switch and home each restore the phone's volume choice and
        // consume the key, but only Back also finishes. Every other key gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utility.volumeChange(this, Utility.getTheVolChoiceOnPhone());
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_NAVIGATE_OUT) {
            Utility.volumeChange(this, Utility.getTheVolChoiceOnPhone());
        } else if (keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
            Utility.volumeChange(this, Utility.getTheVolChoiceOnPhone());
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            Utility.volumeChange(this, Utility.getTheVolChoiceOnPhone());
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // UI_HIDDEN arrives once the activity's UI leaves the screen, so the volume is restored
        // then too.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Utility.volumeChange(this, Utility.getTheVolChoiceOnPhone());
        }
    }


    class FinishReceiver extends BroadcastReceiver {
        @Override

        public void onReceive(Context context, Intent intent) {
            // Stops the song through the outer activity's context and then finishes that activity.
            if (intent.getAction().equals(LockActivity.ACTION_FINISH)) {
                SoundMeter.getInstance(getBaseContext()).pauseSong();
                finish();
            }
        }
    }
}
