/*
 * Blinks the camera flash, switching the torch on and off once a second on a background thread.
 * The constructor opens the camera and sets torch mode. startBlinking loops until stopBlinking
 * clears the volatile isBlinking flag, interrupts the thread, waits for it to end and releases the
 * camera. stopBlinking therefore needs a prior startBlinking, and the object cannot blink again
 * afterwards because camera is null.
 */
package com.lorlavan.claptofind;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.logger.log.AppLogger;

import java.util.List;

public class FlashHandling {
    private final static String TAG = FlashHandling.class.getSimpleName();

    Camera camera = null;
    /**
     * True means the next loop step turns the flash on. It starts false, so the first step turns
     * the torch set by the constructor off.
     */
    boolean isFlashOn;
    volatile boolean isBlinking;
    private Camera.Parameters parameter;
    Thread threadBlinking;

    public FlashHandling() {
        camera = Camera.open();
        camera.startPreview();
        parameter = camera.getParameters();
        parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameter);

        isFlashOn = false;
        isBlinking = false;
    }

    /**
     * Checks only that the device reports a flash. A null context throws a checked Exception
     * rather than returning false.
     */
    public static boolean isFlashAvailable(Context con) throws Exception {
        if (con == null)
            throw new Exception("Context should not be null in flash checking");

        return con.getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

    }

    public void startBlinking() {
        isBlinking = true;
        threadBlinking = new Thread(new Runnable() {
            public void run() {

                while (isBlinking) {

                    if (isFlashOn) {

                        List<String> supportedFlashModes = parameter.getSupportedFlashModes();
                        AppLogger.d(FlashHandling.TAG, supportedFlashModes.toString());
                        // Prefers torch mode and falls back to plain on. If neither is supported,
                        // the mode stays OFF from the previous step and the flash stays dark.
                        if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
                            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON))
                            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_ON);


                        camera.setParameters(parameter);

                        // Checks the flag again, so the preview is not restarted after a stop has
                        // been requested.
                        if (isBlinking)
                            camera.startPreview();
                        isFlashOn = false;

                        AppLogger.d(TAG, "FlashON");
                    } else {

                        parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(parameter);
                        if (isBlinking)
                            camera.stopPreview();

                        isFlashOn = true;

                        AppLogger.d(FlashHandling.TAG, "FlashOff");
                    }

                    try {
                        // Each half-cycle lasts one second, so a full on-off cycle takes about
                        // two. An interrupt from stopBlinking ends the sleep early, and the loop
                        // then sees the cleared flag and exits.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                }
            }
        });
        threadBlinking.start();
    }

    public void stopBlinking() {
        isBlinking = false;
        // The blinking thread is woken and waited for, so it never uses the released camera.
        threadBlinking.interrupt();
        try {
            threadBlinking.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Runs only after the thread has ended, so no loop step can touch the camera once it is
        // released.
        camera.stopPreview();
        camera.release();

        camera = null;
    }

}
