/*
 * Reacts to the start and stop alarm actions by checking whether today is enabled in the weekday
 * schedule kept by Utility and, if it is, broadcasting an on or off intent for clap monitoring.
 * The schedule is reloaded on every receive.
 */
package com.lorlavan.claptofind.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorlavan.claptofind.ClapMonitoringService;
import com.lorlavan.claptofind.Utility;
import com.logger.log.AppLogger;

import java.util.Calendar;

public class AlarmBroadCastReceiver extends BroadcastReceiver {
    public static final String ALARM_ACTION_START = "claptofind.alarmboradcast.action.start";
    public static final String ALARM_ACTION_STOP = "claptofind.alarmboradcast.action.stop";
    private static final String TAG = AlarmBroadCastReceiver.class.getSimpleName();
    private int[] weekdays;

    @Override
    public void onReceive(Context context, Intent intent) {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        weekdays = Utility.getWeekDaysForAlarm(context);

        if (intent.getAction().equals(ALARM_ACTION_START)) {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so day - 1 indexes 0 to 6; on a
            // Monday day is 2 and the check reads weekdays[1], where 1 means the day is enabled.
            if (weekdays[day - 1] == 1) {
                AppLogger.d(TAG, "Start Time");
                context.sendBroadcast(new Intent("clapmonitoring.alarm.receiver.on"));
                Utility.isMyServiceRunning(ClapMonitoringService.class, context);
                Log.d("weekday", "no" + Utility.isMyServiceRunning(ClapMonitoringService.class, context));

            }
        } else if (intent.getAction().equals(ALARM_ACTION_STOP)) {
            if (weekdays[day - 1] == 1) {
                AppLogger.d(TAG, "Stop Time");
                Log.d("weekday", "yes");
                context.sendBroadcast(new Intent("clapmonitoring.alarm.receiver.off"));
            }
        }


    }

}
