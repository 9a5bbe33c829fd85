/*
 * Shows the splash layout for three seconds, then starts MainActivity and finishes itself, so Back
 * can't return to the splash. Val.init receives this activity before the timer starts, and Back is
 * ignored during the wait.
 */
package com.lorlavan.claptofind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;

import wid.pub.Val;

public class SplashScreen extends Activity{

    private final int SPLASH_TIMEOUT = 3000;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);

        Val.init(SplashScreen.this);

        // The interval equals the total time, so onTick has no work to do and only onFinish
        // matters.
        new CountDownTimer(SPLASH_TIMEOUT, SPLASH_TIMEOUT) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                Intent main = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(main);
                finish();
            }
        }.start();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default Back handling, so the activity
        // isn't closed before the timer opens MainActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
