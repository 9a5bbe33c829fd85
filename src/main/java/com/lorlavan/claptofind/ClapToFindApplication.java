/*
 * Application subclass that enables MultiDex, keeps a static handle to itself and applies the
 * saved language before any component starts. It owns the LocalizationModel that other code
 * reaches through getSharedApplication and can switch the locale at runtime.
 */
package com.lorlavan.claptofind;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.lorlavan.claptofind.Localization.LocalizationModel;

import java.util.Locale;

public class ClapToFindApplication extends MultiDexApplication{

    /**
     * Set in onCreate and cleared in onTerminate; it is null before onCreate runs.
     */
    private static ClapToFindApplication sharedApplication;
    private LocalizationModel localizationModel;

    @Override
    public void onCreate() {
        // The shared handle and preferences are set first so the locale setup that follows can use
        // them.
        sharedApplication = this;
        Utility.initializeSharedPreference(this);
        localizationModel = new LocalizationModel(getApplicationContext());
        localizationModel.setAppLocaleToSelected();
        setLocaleIfSaved();

        // The locale is applied before super.onCreate returns, so it is already in place when the
        // first component starts.
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext so the secondary dex files load before
        // onCreate runs.
        MultiDex.install(this);
    }

    public static ClapToFindApplication getSharedApplication(){

        return sharedApplication;
    }

    public LocalizationModel getLocalizationModel() {
        return localizationModel;
    }

    public void changeApplicationLocaleTo(Locale locale){
        localizationModel.setLocaleTo(locale);
    }

    /**
     * Null or "en" maps to "en", "es" maps to "es", and any other saved value maps to its own locale.
     */
    private void setLocaleIfSaved(){
        // Runs after setAppLocaleToSelected, so the saved selection is applied a second time
        // through this mapping.
        String savedLocale = localizationModel.getSelectedLocale();

        if(savedLocale == null || savedLocale.equals("en")){
            localizationModel.setLocaleTo(localizationModel.getLocaleOf("en"));
        }else if(savedLocale.equals("es")){
            localizationModel.setLocaleTo(localizationModel.getLocaleOf("es"));
        }else{
            localizationModel.setLocaleTo(localizationModel.getLocaleOf(savedLocale));
        }
    }

    @Override
    public void onTerminate() {
        // Clears the static handle so getSharedApplication returns null afterwards.
        sharedApplication = null;
        super.onTerminate();
    }
}
