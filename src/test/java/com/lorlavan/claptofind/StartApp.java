/*
 * Walks the launch path as a manual run rather than a check, with no assertion made. It builds
 * SplashScreen and advances the main looper by 3 s. It then takes the intent the splash started,
 * builds MainActivity from that intent and prints every shown, non-empty text in its window.
 */
package com.lorlavan.claptofind;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app started as a phone starts it: the launcher's SplashScreen, its 3 s, then MainActivity,
 * whose shown texts are printed. Run with: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Passing the captured intent gives MainActivity the component and extras the splash sent,
        // and visible() attaches its window so that isShown can be true during the walk.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // Runs whatever MainActivity posted to the main looper during setup, so the printed texts
        // include it.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + main.getClass().getSimpleName() + " opened after the splash screen; it shows:");
        printTexts(main.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree, since none of its children can be
        // shown either.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
