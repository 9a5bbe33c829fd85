/*
 * Broadcast receiver that, on any action it is registered for, removes a posted notification and
 * brings MainActivity to the front.
 */
package com.lorlavan.claptofind;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.logger.log.AppLogger;

public class ButtonAction extends BroadcastReceiver{

	/**
	 * counter is set to zero here and not read in the code shown.
	 */
	private int counter;
	ClapMonitoringService clapMonitoringService;
	/**
	 * Keeps a reference to the service that registers this receiver for its play and pause
	 * actions.
	 */
	ButtonAction(ClapMonitoringService service)
	{
		clapMonitoringService = service;
		counter=0;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		AppLogger.d("ButtonAction", "Hello World!");
		AppLogger.d(this.getClass().getName(), intent.getAction());
		NotificationManager notificationManager;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the notification posted under id 1001 before the activity opens.
		notificationManager.cancel(1001);

		Intent dialogIntent = new Intent(context, MainActivity.class);
		// NEW_TASK is required to start an activity from a receiver's non-activity context, and
		// CLEAR_TOP drops activities stacked above an existing MainActivity instance.
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(dialogIntent);
	}

}
