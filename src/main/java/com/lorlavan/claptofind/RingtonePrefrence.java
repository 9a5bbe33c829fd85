/*
 * Ringtone preference that shows its public value text in the row's ringtoneselection TextView. It
 * opens the system picker with the stored song preselected. refresh can be called after value
 * changes, but it does nothing until a view has been bound.
 */
package com.lorlavan.claptofind;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.RingtonePreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class RingtonePrefrence extends RingtonePreference {

    /**
     * Text shown in the row; callers set it and then call refresh.
     */
    public String value = "";
    private View preferenceView = null;

    public RingtonePrefrence(Context ctxt) {
        super(ctxt);

    }

    public RingtonePrefrence(Context ctxt, AttributeSet attrs) {
        super(ctxt, attrs);

    }

    public RingtonePrefrence(Context ctxt, AttributeSet attrs, int defStyle) {
        super(ctxt, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RingtonePrefrence(Context ctxt, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(ctxt, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Keeps the bound view so later refresh calls can update it.
        this.preferenceView = view;
        refresh();

    }

    public void refresh() {
        if (preferenceView != null) {
            TextView textView = (TextView) preferenceView.findViewById(R.id.ringtoneselection);
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(value);
            }

        }

    }


    @Override
    protected void onPrepareRingtonePickerIntent(Intent ringtonePickerIntent) {


        // The stored song string is parsed as the URI to preselect.
        Uri uri = Uri.parse(Utility.getTheSongSelected());


        ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
        // The silent and default entries are hidden, so the user must pick an actual ringtone.
        ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);


    }

}
