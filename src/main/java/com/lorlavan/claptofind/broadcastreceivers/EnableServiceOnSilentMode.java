/*
 * When the enable-on-silent-mode setting is on, this follows the ringer mode: silent or vibrate
 * starts ClapMonitoringService and normal stops it. Both helpers read and update the shared
 * started flag in Utility, so repeated broadcasts in the same mode do not start or stop the
 * service again.
 */
package com.lorlavan.claptofind.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.lorlavan.claptofind.ClapMonitoringService;
import com.lorlavan.claptofind.R;
import com.lorlavan.claptofind.Utility;
import com.logger.log.AppLogger;

public class EnableServiceOnSilentMode extends BroadcastReceiver{
    private static final String TAG =  EnableServiceOnSilentMode.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String checkBoxName = context.getResources().getString(R.string.enable_on_silent_mode_key);
        boolean isEnableOnSilentSelected = Utility.getCheckBoxStateFromPreferences(context, checkBoxName);
        // With the setting off the receiver does nothing, and the service keeps whatever state it
        // already has.
        if(isEnableOnSilentSelected)
        {
            AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            switch( am.getRingerMode() ){
                case AudioManager.RINGER_MODE_SILENT:
                    AppLogger.d(TAG,"PHONE IS SILENT");
                    startServiceIfCan(context);
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    AppLogger.d(TAG,"PHONE IS VIBRATING");
                    startServiceIfCan(context);
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    AppLogger.d(TAG,"PHONE IS NORMAL");
                    stopServiceIfCan(context);
                    break;
                default:
                    AppLogger.d(TAG,"PHONE IS AT DEFAULT STATE");
                    break;
            }

        }
    }

    /**
     * Runs only when the Utility flag says the service is started; it clears that flag and sets
     * Utility.fromRingerMode before asking the system to stop the service.
     */
    private void stopServiceIfCan(Context context)
    {
        if(Utility.isServiceStarted()) {
            AppLogger.d(TAG,"START SERVICE - INSIDE");
            Utility.setServiceStarted(false);
            Utility.fromRingerMode = true;
            context.stopService(new Intent(context, ClapMonitoringService.class));
        }
    }

    /**
     * Mirror of stopServiceIfCan: the flag is set before startService, so a second silent or
     * vibrate broadcast is ignored.
     */
    private void startServiceIfCan(Context context)
    {
        if (!Utility.isServiceStarted())
        {
            AppLogger.d(TAG,"START SERVICE - INSIDE");
            Utility.setServiceStarted(true);
            context.startService(new Intent(context, ClapMonitoringService.class));
        }

    }
}
