/*
 * Draws the home-screen widget and turns taps into starting or stopping ClapMonitoringService. The
 * static status is shared with the tap receiver: 1 asks for a start, and 2 or 3 ask for a stop.
 * pushWidgetUpdate acts on status after each widget update. When Utility.isFromServiceToProvider
 * is set, it skips acting once and clears the flag.
 */
package com.lorlavan.claptofind;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.logger.log.AppLogger;
import com.logger.log.Log;

public class MyWidgetProvider extends AppWidgetProvider {

    /**
     * Values 1, 2 and 3 are set by the tap receiver and by onEnabled; the default 0 matches
     * neither branch, so nothing is started or stopped.
     */
    static int status;
    static Context context;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        AppLogger.d(this.getClass().getName(), "yesorno" + Utility.isStartingFromStartEnable);
        // The icon follows isStartingFromStartEnable, not the stored service state.
        if (Utility.isStartingFromStartEnable) {
            remoteViews.setImageViewResource(R.id.wigdetImage, R.drawable.widget_icon_on);
        } else
            remoteViews.setImageViewResource(R.id.wigdetImage, R.drawable.widget_icon_off);

        remoteViews.setOnClickPendingIntent(R.id.wigdetImage, buildButtonPendingIntent(context));

        MyWidgetProvider.context = context;
        MyWidgetProvider.pushWidgetUpdate(context, remoteViews);

    }


    public static PendingIntent buildButtonPendingIntent(Context context) {

        Intent intent = new Intent();

        intent.setAction("com.lorlavan.claptofind.intent.action.CHANGE_PICTURE");

        // Request code 0 with FLAG_UPDATE_CURRENT means every call refers to the same broadcast
        // PendingIntent, shared by all widget updates.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {

        ComponentName myWidget = new ComponentName(context, MyWidgetProvider.class);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        manager.updateAppWidget(myWidget, remoteViews);


        // Preferences are set up before isServiceStarted is read below.
        Utility.initializeSharedPreference(context);

        if (Utility.isFromServiceToProvider == false) {


            // Starts the service only when status is 1 and it is not already marked started; for
            // example, status 1 with the service running does nothing.
            if (status == 1 && Utility.isServiceStarted() == false) {
                context.startService(new Intent(context, ClapMonitoringService.class));

                Utility.setServiceStarted(true);

                Log.d("sinside", "gadbadwidget");

            } else if ((status == 2 || status == 3) && Utility.isServiceStarted() == true && Utility.isStartingFromStartEnable == false) {

                // A stop needs status 2 or 3, a started service and isStartingFromStartEnable
                // false. onEnabled sets status 3 with that flag true, so adding a widget while the
                // service runs does not stop it.
                context.stopService(new Intent(context, ClapMonitoringService.class));

                Utility.fromRingerMode = true;
                Utility.isStartingFromStartEnable=false;
                Utility.setServiceStarted(false);

            }

        } else {
            // Consumes the one-shot flag, so only this update skips acting on status.
            Utility.isFromServiceToProvider = false;
        }


    }


    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        // When the widget is first added while the service runs, status 3 and the on icon reflect
        // that state.
        if (Utility.isServiceStarted()) {
            status = 3;
            Utility.isStartingFromStartEnable=true;
        } else if ( Utility.isServiceStarted() == false){
            Utility.isStartingFromStartEnable = false;
        }

    }


}
