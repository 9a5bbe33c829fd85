package com.lorlavan.claptofind.ScreenOnOffBroadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * One shared receiver of the screen-on and screen-off broadcasts, which tells its listener.
 */
public class ScreenOnOffBroadCast extends BroadcastReceiver {
    private static ScreenOnOffBroadCast sharedInstance;
    private static boolean screenOn = true;
    private final Context context;
    private ScreenOnOffBroadCastListener listener;
    private boolean registered;

    private ScreenOnOffBroadCast(Context context) {
        this.context = context;
    }

    public static ScreenOnOffBroadCast getSharedInstacne(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new ScreenOnOffBroadCast(context);
        }
        return sharedInstance;
    }

    public static boolean isScreenOn() {
        return screenOn;
    }

    public void setScreenOnOffListener(ScreenOnOffBroadCastListener listener) {
        this.listener = listener;
    }

    public void register() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(this, filter);
        registered = true;
    }

    public void unRegister() {
        context.unregisterReceiver(this);
        registered = false;
    }

    public boolean isRegister() {
        return registered;
    }

    /** Drops the shared instance and its listener; the next getSharedInstacne makes a new one. */
    public void destroy() {
        listener = null;
        sharedInstance = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
        if (listener != null) {
            listener.screenOnOff(this, screenOn);
        }
    }
}
