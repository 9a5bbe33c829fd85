package com.lorlavan.claptofind;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * The microphone's levels in tests: each reading of MediaRecorder.getMaxAmplitude takes the next
 * queued level, or a quiet one. SoundMeter reads it every 20 ms while it listens.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    static final int QUIET = 270;
    static final int CLAP = 32000;
    private static final Deque<Integer> levels = new ArrayDeque<>();
    /** A microphone that the app may not have: its source cannot be set. */
    static boolean denied;

    @Implementation
    protected void setAudioSource(int source) {
        if (denied) {
            throw new RuntimeException("setAudioSource failed.");
        }
        super.setAudioSource(source);
    }

    /** As on a phone, the format cannot be set on a recorder without a source. */
    @Implementation
    protected void setOutputFormat(int format) {
        if (denied) {
            throw new IllegalStateException();
        }
        super.setOutputFormat(format);
    }

    @Implementation
    protected int getMaxAmplitude() {
        synchronized (levels) {
            Integer level = levels.poll();
            return level == null ? QUIET : level;
        }
    }

    /** Queues claps at the given level, each after enough quiet for its jump to count. */
    static void claps(int count, int level) {
        synchronized (levels) {
            for (int i = 0; i < count; i++) {
                for (int q = 0; q < 5; q++) {
                    levels.add(QUIET);
                }
                levels.add(level);
            }
        }
    }

    static void silence() {
        denied = false;
        synchronized (levels) {
            levels.clear();
        }
    }

    /** Queues quiet readings: 50 a second. */
    static void quiet(int readings) {
        synchronized (levels) {
            for (int q = 0; q < readings; q++) {
                levels.add(QUIET);
            }
        }
    }

    /** Lets SoundMeter read until the queued levels are used up, or the time runs out. */
    static void listen(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (levels) {
                if (levels.isEmpty()) {
                    return;
                }
            }
        }
    }
}
