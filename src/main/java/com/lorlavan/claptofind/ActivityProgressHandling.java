/*
 * Shows and hides a single non-cancelable progress dialog over the given activity, creating it on
 * the first show call and reusing it after that.
 */
package com.lorlavan.claptofind;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

public class ActivityProgressHandling {
    private static final String TAG = ActivityProgressHandling.class.getSimpleName();

    /**
     * Holder activity for the dialog; it is fixed at construction and every later dialog is built
     * against it.
     */
    private Activity parentActivity;
    private Dialog dialogProgress = null;

    public ActivityProgressHandling(Activity parent){

        parentActivity = parent;
    }

    public void show(String text){
        // The dialog is built only once, so repeated show calls just change its text and re-show
        // the same window.
        if(dialogProgress == null){
            dialogProgress = new Dialog(parentActivity);
            dialogProgress.setContentView(R.layout.activity_progress);
            // With cancelable false, the back key does not close it; only hide() removes it.
            dialogProgress.setCancelable(false);
        }

        // The label is looked up on each call because the text may differ between calls.
        TextView tv = (TextView)dialogProgress.findViewById(R.id.textViewProgress);
        tv.setText(text);

        dialogProgress.show();
    }

    public void hide(){
        // Calling hide before any show finds no dialog and does nothing.
        if(dialogProgress != null){
            dialogProgress.dismiss();
        }
    }
}
