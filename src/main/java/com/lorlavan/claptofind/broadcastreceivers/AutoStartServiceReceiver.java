package com.lorlavan.claptofind.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorlavan.claptofind.ClapMonitoringService;
import com.lorlavan.claptofind.Utility;
import com.logger.log.Log;

public class AutoStartServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

            // After a reboot no activity has run yet, so the shared preferences field may still be
            // null. Fill it before the started flag is read.
            if(Utility.sharedPreferences == null) Utility.initializeSharedPreference(context);

            // The service is restarted only if it was flagged as started before the reboot and
            // the auto start setting is on.
            if(Utility.isServiceStarted() && Utility.isAutoStarted(context)) {
                Log.d("sinside","gadbadautosatrt");

                Utility.setServiceStarted(true);

                Intent myIntent = new Intent(context, ClapMonitoringService.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(myIntent);
            }

        }
    }
}
