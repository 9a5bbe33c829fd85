/*
 * One-shot receiver that, on the pause-sound action, unregisters itself and pauses playback
 * through the SoundMeter singleton.
 */
package com.lorlavan.claptofind.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorlavan.claptofind.ClapMonitoringService;
import com.lorlavan.claptofind.SoundMeter;
import com.logger.log.AppLogger;

public class NotificationSoundReceiver extends BroadcastReceiver {
    private ClapMonitoringService clapMonitoringService;
    private Intent intentForClapMonitor;
    private static final String TAG = NotificationSoundReceiver.class.getSimpleName();
    private Context context;


    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.d(TAG,"NotificationSoundReceiver");
        this.context = context;

        if (intent.getAction().equals("com.lorlavan.claptofind.SoundMeter.pauseSound")) {
            // unregisterReceiver only works for a receiver registered at run time through
            // registerReceiver; after this call, later pause broadcasts no longer reach this
            // instance.
            context.unregisterReceiver(this);
            SoundMeter.getInstance(context).pauseSong();
        }

    }

}
