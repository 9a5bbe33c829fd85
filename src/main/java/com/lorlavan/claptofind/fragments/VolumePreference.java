/*
 * Preference row that shows the chosen volume as a percentage of the music stream's maximum.
 * Binding reads that maximum from AudioManager, recomputes the value through Utility and writes it
 * to the row's TextView; values set before binding are stored in the public value field.
 */
package com.lorlavan.claptofind.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorlavan.claptofind.R;
import com.lorlavan.claptofind.Utility;
import com.logger.log.Log;

public class VolumePreference extends Preference {

    /**
     * Zero until onBindView reads the maximum volume of STREAM_MUSIC.
     */
    private float maxVolume;

    private TextView valueTextView;

    /**
     * Field initialisers run in order, so maxVolume is still 0f here; onBindView recomputes this
     * string with the real maximum.
     */
    public String value = String.valueOf(Utility.getTheVolChoiceInPercentage(maxVolume,100));

    public VolumePreference(Context context) {
        super(context);
    }


    public VolumePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolumePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VolumePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onBindView(View view) {

        super.onBindView(view);
        bindViews(view);

        AudioManager manager = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
         value = String.valueOf(Utility.getTheVolChoiceInPercentage(maxVolume,100));
        setInitialValues();
    }


    private void bindViews(View view) {
        valueTextView = (TextView) view.findViewById(R.id.volumevalue);
    }

    /**
     * Shows the percentage computed from Utility with the current maxVolume, not the value field.
     */
    private void setInitialValues() {
        if (valueTextView != null) {
            valueTextView.setText(String.valueOf(Utility.getTheVolChoiceInPercentage(maxVolume,100)) + "%");
        }
    }

    public void setValueForValueTextView(String value) {
        if (valueTextView != null) {
            valueTextView.setText(value + " %");
            Log.d("soundvolumeget", value + String.valueOf(Utility.getTheVolChoiceInPercentage(maxVolume,100)));


        } else {
            this.value = value;
        }
    }

    /**
     * Requires a prior onBindView; before it, valueTextView is null and this call throws a
     * NullPointerException.
     */
    public String getValueOfValueTextView(){
        return valueTextView.getText().toString();
    }

}
