/*
 * Keeps the app's chosen interface language: a table from short language codes to Locale objects,
 * a private SharedPreferences entry that holds the chosen code, and a method that pushes a Locale
 * into the context's Resources configuration. setAppLocaleToSelected chains these by reading the
 * stored code, looking up its Locale and applying it. Callers that change the language call
 * setSelectedLocale to persist a code and setLocaleTo to apply it, because neither method calls
 * the other.
 */
package com.lorlavan.claptofind.Localization;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;

public class LocalizationModel {
    Context mContext;
    public static final String LOCALE_ENGLISH = "en";
    public static final String LOCALE_SPANISH = "es";
    public static final String LOCALE_FRENCH  = "fr";
    public static final String LOCALE_INDONESIAN  = "in";//Indonesian
    /**
     * Language code to Locale, filled once by the constructor; a code with no entry here makes
     * getLocaleOf return null.
     */
    private HashMap<String,Locale> mAppLocales;
    public static final String LOCALE_HINDI  = "hi";//Hindi
    public static final String LOCALE_PORTUGUESE  = "pt";//Portuguese
    public static final String LOCALE_CHINIESE  = "ch";//Chinese

    /**
     * Name of the private preferences file and the key inside it that hold the chosen code.
     */
    private static final String LOCALE_STORE_KEY = "localeStore";
    private static final String LOCALE_SELECTED_LANG_KEY = "selectedLang";

    public LocalizationModel(Context context){
        mContext=context;
        setupLocaleList();
    }

    public void setAppLocaleToSelected(){
        final Locale locale = getLocaleOf(getSelectedLocale());
        setLocaleTo(locale);
    }
    /**
     * Changes the Resources configuration in place, so strings loaded after this call use the new
     * locale; views that are already inflated keep their old text until they are recreated.
     */
    public void setLocaleTo(Locale locale)
    {
        Resources res = mContext.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * An empty country code gives a language-only Locale through getLocaleFrom, so ("hi", "IN")
     * gives hi_IN while ("pt", "") gives plain pt.
     */
    private void setupLocaleList()
    {
        mAppLocales=new HashMap<>();
        mAppLocales.put (LOCALE_ENGLISH, getLocaleFrom(LOCALE_ENGLISH, "US"));
        mAppLocales.put (LOCALE_SPANISH, getLocaleFrom(LOCALE_SPANISH, "ES"));
        mAppLocales.put (LOCALE_FRENCH, getLocaleFrom(LOCALE_FRENCH, "FR"));
        mAppLocales.put (LOCALE_INDONESIAN, getLocaleFrom(LOCALE_INDONESIAN,""));
        mAppLocales.put (LOCALE_HINDI, getLocaleFrom(LOCALE_HINDI,"IN"));
        mAppLocales.put (LOCALE_PORTUGUESE, getLocaleFrom(LOCALE_PORTUGUESE,""));
    }
    /**
     * Plain map lookup that returns null for any code not put in by setupLocaleList.
     */
    public Locale getLocaleOf (String locale)
    {
        return mAppLocales.get (locale);
    }
    private String getSelectedSystemLocale()
    {
        return Locale.getDefault().getLanguage();
    }


    /**
     * A stored code that matches one of the constants is returned as it is. Null (nothing saved
     * yet) or any other value falls back to the device default language, so with nothing saved on
     * a German device the result is "de".
     */
    public String getSelectedLocale(){
        String selectedLocale;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOCALE_STORE_KEY,Context.MODE_PRIVATE);
        selectedLocale = sharedPreferences.getString(LOCALE_SELECTED_LANG_KEY,null);
        if(selectedLocale!=null && selectedLocale.equals(LOCALE_CHINIESE)){
            selectedLocale=LOCALE_CHINIESE;
        }else if(selectedLocale!=null && selectedLocale.equals(LOCALE_SPANISH)){
            selectedLocale=LOCALE_SPANISH;
        }else if(selectedLocale!=null && selectedLocale.equals(LOCALE_FRENCH)){
            selectedLocale=LOCALE_FRENCH;
        }else if(selectedLocale!=null && selectedLocale.equals(LOCALE_INDONESIAN)){
            selectedLocale=LOCALE_INDONESIAN;
        }else if(selectedLocale!=null && selectedLocale.equals(LOCALE_HINDI)){
            selectedLocale=LOCALE_HINDI;
        }else if(selectedLocale!=null && selectedLocale.equals(LOCALE_PORTUGUESE)){
            selectedLocale=LOCALE_PORTUGUESE;
        }else if(selectedLocale!=null && selectedLocale.equals(LOCALE_ENGLISH)){
            selectedLocale=LOCALE_ENGLISH;
        }else{
            selectedLocale = Locale.getDefault().getLanguage();
        }
        return selectedLocale;
    }

    public void setSelectedLocale(String selectedLocale){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOCALE_STORE_KEY,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        editor.putString(LOCALE_SELECTED_LANG_KEY,selectedLocale);
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();
    }

    public void setFaqUrl(String url){

    }
    /**
     * A null or empty country code gives a language-only Locale; otherwise language and country
     * are combined.
     */
    public static Locale getLocaleFrom (String languageCode, String countryCode)
    {
        return (countryCode != null && countryCode.length() > 0 ? new Locale(languageCode, countryCode) : new Locale (languageCode));
    }
}
