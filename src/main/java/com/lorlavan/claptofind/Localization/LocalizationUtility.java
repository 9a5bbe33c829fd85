/*
 * Holds one lazily created shared instance whose refreshActivity relaunches an activity by
 * starting a fresh copy of its class and then finishing the current one.
 */
package com.lorlavan.claptofind.Localization;

import android.app.Activity;
import android.content.Intent;

public class LocalizationUtility {
    private static LocalizationUtility sharedInstance;

    public static LocalizationUtility getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new LocalizationUtility();
        }
        return sharedInstance;
    }
    public void refreshActivity(Activity activity) {
        Intent refeshIntent = new Intent(activity, activity.getClass());
        activity.startActivity(refeshIntent);
        activity.finish();
        
    }
}
