/*
 * Checkbox preference that restyles its title after each bind, setting a size from a dimension
 * resource and, when the title is enabled, a grey color. The four constructors only pass through
 * to the framework ones so it can be inflated from XML with or without style attributes.
 */
package com.lorlavan.claptofind;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class CTFCheckBoxPreference extends CheckBoxPreference {
    public CTFCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This form takes a default style resource as well, a constructor that exists only from
     * Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CTFCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CTFCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CTFCheckBoxPreference(Context context) {
        super(context);
    }

    /**
     * The framework binds the row first, and the styling is applied afterwards so it overrides
     * what the bind just set.
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        setTextTheme(view);
    }

    /**
     * getDimensionPixelSize already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
     * avoid scaling it a second time.
     */
    private void setTextTheme(View view){
        TextView txtView = (TextView)view.findViewById(android.R.id.title);

        // Layouts without a standard title view are left unstyled.
        if(txtView != null) {
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.setting_fragment_left_text_size));

            // Disabled titles keep whatever color the theme gives them, since only enabled ones
            // are recolored.
            if (txtView.isEnabled() == true) {
                txtView.setTextColor(getContext().getResources().getColor(R.color.text_grey_color));
            }
        }
    }
}
