/*
 * Handles the widget's tap broadcast. It picks the on or off image from the current listening
 * state, attaches the tap intent again and pushes the result through MyWidgetProvider. That push
 * then starts or stops the monitoring service according to the status set here.
 */
package com.lorlavan.claptofind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class MyWidgetIntentReceiver extends BroadcastReceiver {


    /**
     * Static, so it is shared by every receiver instance in the process. Odd means on and even
     * means off. Each tap first sets it from the listening state, so a tap always turns it over.
     */
    private static int clickCount = 0;
    MainActivity activity;
    RemoteViews remoteViews;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the CHANGE_PICTURE action, the one that buildButtonPendingIntent creates, is acted
        // on.
        if (intent.getAction().equals("com.lorlavan.claptofind.intent.action.CHANGE_PICTURE")){
            updateWidgetPictureAndButtonListener(context);

        }
    }

    private void updateWidgetPictureAndButtonListener(Context context) {


            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

            remoteViews.setImageViewResource(R.id.wigdetImage, getImageToSet());

            // The tap intent is attached again each time, because the pushed RemoteViews replace
            // the widget's views as a whole.
            remoteViews.setOnClickPendingIntent(R.id.wigdetImage, MyWidgetProvider.buildButtonPendingIntent(context));

            MyWidgetProvider.pushWidgetUpdate(context.getApplicationContext(), remoteViews);

    }

    /**
     * If the service is running, clickCount becomes 2, so the off image is chosen and status 2
     * requests a stop. If it is stopped, clickCount becomes 1, so the on image is chosen and
     * status 1 requests a start. Status is left as it is when the update came from the service.
     * The off branch also refreshes MainActivity if it has an instance.
     */
    public int getImageToSet() {
        int image;
        clickCount = Utility.isServiceStarted() ? 1 : 0;
        clickCount++;
        if (clickCount % 2 == 1) {
            image = R.drawable.widget_icon_on;

            if(Utility.isFromServiceToProvider==false){
                MyWidgetProvider.status=1;
            }
            Utility.isStartingFromStartEnable=false;
        } else {
            image = R.drawable.widget_icon_off;
            if(Utility.isFromServiceToProvider==false){
                MyWidgetProvider.status=2;
            }
            Utility.isStartingFromStartEnable=false;
            activity=MainActivity.instance;
            if(activity!=null)
            activity.upDatewidgetUI();
        }
        return image;
    }

}
