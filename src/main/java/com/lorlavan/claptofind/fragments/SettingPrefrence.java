/*
 * Preference row that shows the sensitivity progress from Utility as a percentage in its own
 * TextView. On each bind it finds the TextView and writes the current progress; updates that
 * arrive before binding are kept in the public value field instead.
 */
package com.lorlavan.claptofind.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorlavan.claptofind.R;
import com.lorlavan.claptofind.Utility;

public class SettingPrefrence extends Preference {

    private TextView valueTextView;

    /**
     * Captured once at construction, as a string, from Utility.getProgress().
     */
    public String value = String.valueOf(Utility.getProgress());

    public SettingPrefrence(Context context) {
        super(context);


    }

    public SettingPrefrence(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingPrefrence(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SettingPrefrence(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onBindView(View view) {

        super.onBindView(view);
        bindViews(view);
        setInitialValues();
    }


    private void bindViews(View view) {
        valueTextView = (TextView) view.findViewById(R.id.sensivityvalue);
    }

    private void setInitialValues() {
        // The layout may lack the sensivityvalue view, in which case findViewById returns null and
        // nothing is shown.
        if (valueTextView != null) {
            valueTextView.setText(String.valueOf(Utility.getProgress()) + " %");
        }
    }

    /**
     * Appends the percent sign itself, so callers pass only the number; for example, 40 is shown
     * as 40 %.
     */
    public void setValueForValueTextView(String value) {
        if (valueTextView != null) {
            valueTextView.setText(value + " %");

        } else {
            this.value = value;
        }
    }
}
