/*
 * Loads two typefaces from the app's assets into static fields that every screen shares. init must
 * run before the getters, which return null until then; each call to init loads both typefaces
 * again.
 */
package com.lorlavan.claptofind;

import android.content.Context;
import android.graphics.Typeface;

public class FontHandling {
    private static Typeface typeFaceOpenSansLight;
    private static Typeface typeFaceOpenSansRegular;
    private static final String TAG = FontHandling.class.getSimpleName();

    public static void init(Context con) {
        typeFaceOpenSansLight = Typeface.createFromAsset(con.getAssets(), "fonts/open_sans/OpenSans-Light.ttf");
        typeFaceOpenSansRegular = Typeface.createFromAsset(con.getAssets(), "fonts/open_sans/OpenSans-Regular.ttf");


    }

    public static Typeface getOpenSansLight() {
        return typeFaceOpenSansLight;
    }

    public static Typeface getOpenSansRegular() {
        return typeFaceOpenSansRegular;
    }


}
