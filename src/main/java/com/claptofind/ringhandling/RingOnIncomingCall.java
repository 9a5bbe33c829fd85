package com.claptofind.ringhandling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Tells its listener of calls (ringing or answered starts one, idle ends it) and received SMS.
 */
public class RingOnIncomingCall extends BroadcastReceiver {
    public RingOnIncomingCallListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
            listener.successfullyFindMsgContent();
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            listener.callStart();
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)
                    && intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) != null) {
                listener.successfullyFindNumber();
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            listener.callEnded();
        }
    }
}
