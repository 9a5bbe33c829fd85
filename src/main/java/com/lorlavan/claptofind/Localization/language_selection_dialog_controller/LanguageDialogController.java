/*
 * Builds and shows a modal language picker and applies the choice. setupAndShowDialog fills a
 * LanguageDialogAdapter with fixed language names, checks the row that matches the stored language
 * code, and records each tapped row in selecteIndex. Only the Select button passes that index to
 * selectLanguageAtIndex. Applying a language passes a FAQ address to Utility.setfaqLanugaeUrl for
 * most languages, sets the locale through the LocalizationModel, saves the code and restarts the
 * hosting activity, so the Context given to the constructor must be an Activity.
 */
package com.lorlavan.claptofind.Localization.language_selection_dialog_controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorlavan.claptofind.ClapToFindApplication;
import com.lorlavan.claptofind.Localization.LocalizationModel;
import com.lorlavan.claptofind.Localization.LocalizationUtility;
import com.lorlavan.claptofind.R;
import com.lorlavan.claptofind.Utility;
import com.logger.log.AppLogger;

public class LanguageDialogController {

    private AlertDialog mDialog;
    private Context mContext;
    private ClapToFindApplication application;
    private LocalizationModel localizationModel;
    private ListView mListView;
    /**
     * Each key must equal the position of that language's name in the countries array in
     * setupAndShowDialog, because both the pre-checked row and the switch in selectLanguageAtIndex
     * rely on that order.
     */
    private final int LOCALE_ENGLISH_KEY=0;
    private final int LOCALE_SPANISH_KEY=1;
    private final int LOCALE_FRENCH_KEY=2;
    private final int LOCALE_INDONESIAN_KEY=3;
    private final int LOCALE_HINDI_KEY=4;
    private final int LOCALE_PORTUGUESE_KEY=5;
    private final int LOCALE_CHINESE_KEY=6;
    private static final String TAG = LanguageDialogController.class.getSimpleName();

    /**
     * Row chosen in the open dialog: reset to the stored language each time the dialog is built,
     * then overwritten by each row tap.
     */
    private int selecteIndex=0;
    private LocalizationUtility utility= LocalizationUtility.getSharedInstance();

    public LanguageDialogController(Context context){
        mContext = context;
        application = ClapToFindApplication.getSharedApplication();
        localizationModel = application.getLocalizationModel();
    }

    private void setupAndShowDialog(){
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.language_selector_layout, null);
        ListView listViewLanguage = v.findViewById(R.id.listView);
        // Names are in key order (English at 0, Portuguese at 5); subtitles runs parallel, and
        // only the Spanish row has a credit line.
        CharSequence[] countries =
                {
                        "English", "Español", "Français","bahasa Indonesia","हिंदी","Português"};
        CharSequence[] subtitles =
                {
                        null, mContext.getResources().getString(R.string.spanish_lang_creditor), null,null,null,null};
        // setCancelable(false) stops the back key and outside touches from closing the dialog, so
        // it closes only through its two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        mDialog = builder.setTitle(R.string.choose_language_dialog_title)
                .setView(v)
                .setPositiveButton(mContext.getResources().getString(R.string.choose_language_dialog_select),clickListener)
                .setNegativeButton(mContext.getResources().getString(R.string.choose_language_dialog_cancel),null)
                .setCancelable(false)
                .create();
        LanguageDialogAdapter languageDialogAdapter=new LanguageDialogAdapter(mContext,countries,subtitles,getSelectedLanguageIndex());
        listViewLanguage.setAdapter(languageDialogAdapter);
        // Called by the adapter's row click handler rather than by the ListView itself, so it
        // receives a null AdapterView and an id of -1; only the position is used.
        listViewLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AppLogger.d(TAG,"item click " + i);
                selecteIndex=i;
            }
        });
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mDialog=null;
            }
        });
        // Setting this to the stored language means pressing Select without tapping a row
        // re-applies the current one: with "fr" stored, the index is 2, the French row is checked,
        // and Select calls selectLanguageAtIndex(2).
        selecteIndex=getSelectedLanguageIndex();
        languageDialogAdapter.setSelectedIndex(selecteIndex);
        AppLogger.d(TAG,"Selected index is " + selecteIndex);
        mDialog.show();
    }

    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The listener is registered only on the positive button, and this check limits it to
            // that button.
            if (which == AlertDialog.BUTTON_POSITIVE) {
                selectLanguageAtIndex(selecteIndex);
            }

        }
    };
    /**
     * Each known case but Chinese, which has no FAQ, stores that language's FAQ URL and then
     * switches language. Any other index switches to English without touching the FAQ URL.
     */
    private void selectLanguageAtIndex(int index){
        // The index is selecteIndex, a row position, so each case label must line up with a row in
        // the countries array.
        switch (index){
            case LOCALE_SPANISH_KEY :
                Utility.setfaqLanugaeUrl(mContext,"http://faq.example/WebServices/clap-to-find/faqSpanish.php");
                languageSpanishSelectedAction();
                break;
            case LOCALE_FRENCH_KEY :
                Utility.setfaqLanugaeUrl(mContext,"http://faq.example/WebServices/clap-to-find/faqFrench.php");
                languageFrenchSelectedAction();
                break;
            case LOCALE_INDONESIAN_KEY :
                Utility.setfaqLanugaeUrl(mContext,"http://faq.example/WebServices/clap-to-find/faqIndonesian.php");
                languageIndonesianSelectedAction();
                break;
            case LOCALE_HINDI_KEY :
                Utility.setfaqLanugaeUrl(mContext,"http://faq.example/WebServices/clap-to-find/faqHindi.php");
                languageHindiSelectedAction();
                break;
            case LOCALE_PORTUGUESE_KEY :
                Utility.setfaqLanugaeUrl(mContext,"http://faq.example/WebServices/clap-to-find/faqPortuguese.php");
                languagePortugueseSelectedAction();
                break;
            case LOCALE_ENGLISH_KEY :
                Utility.setfaqLanugaeUrl(mContext,"http://faq.example/WebServices/clap-to-find/faq.html");
                languageEnglishSelectedAction();
                break;
            case LOCALE_CHINESE_KEY :
                languageChineseSelectedAction();
                break;
            default:
                    languageEnglishSelectedAction();
        }
    }

    private void languageDefaultSelectedAction(){
        localizationModel.setLocaleTo(localizationModel.getLocaleOf(LocalizationModel.LOCALE_ENGLISH));
        localizationModel.setSelectedLocale(LocalizationModel.LOCALE_ENGLISH);
        utility.refreshActivity((Activity)mContext);
    }

    /**
     * Same pattern as every language action: apply the locale to the current resources, persist
     * the code so getSelectedLocale returns it later, then restart the activity so its views are
     * rebuilt with the new strings.
     */
    private void languageEnglishSelectedAction(){
        localizationModel.setLocaleTo(localizationModel.getLocaleOf(LocalizationModel.LOCALE_ENGLISH));
        localizationModel.setSelectedLocale(LocalizationModel.LOCALE_ENGLISH);
        utility.refreshActivity((Activity)mContext);
    }

    private void languageSpanishSelectedAction(){
        localizationModel.setLocaleTo(localizationModel.getLocaleOf(LocalizationModel.LOCALE_SPANISH));
        localizationModel.setSelectedLocale(LocalizationModel.LOCALE_SPANISH);
        utility.refreshActivity((Activity)mContext);
    }
    private void languageFrenchSelectedAction(){
        localizationModel.setLocaleTo(localizationModel.getLocaleOf(LocalizationModel.LOCALE_FRENCH));
        localizationModel.setSelectedLocale(LocalizationModel.LOCALE_FRENCH);
        utility.refreshActivity((Activity)mContext);
    }

    private void languageIndonesianSelectedAction(){
        localizationModel.setLocaleTo(localizationModel.getLocaleOf(LocalizationModel.LOCALE_INDONESIAN));
        localizationModel.setSelectedLocale(LocalizationModel.LOCALE_INDONESIAN);
        utility.refreshActivity((Activity)mContext);
    }
    private void languageHindiSelectedAction(){
        localizationModel.setLocaleTo(localizationModel.getLocaleOf(LocalizationModel.LOCALE_HINDI));
        localizationModel.setSelectedLocale(LocalizationModel.LOCALE_HINDI);
        utility.refreshActivity((Activity)mContext);
    }

    private void languagePortugueseSelectedAction(){
        localizationModel.setLocaleTo(localizationModel.getLocaleOf(LocalizationModel.LOCALE_PORTUGUESE));
        localizationModel.setSelectedLocale(LocalizationModel.LOCALE_PORTUGUESE);
        utility.refreshActivity((Activity)mContext);
    }

    private void languageChineseSelectedAction(){
        localizationModel.setLocaleTo(localizationModel.getLocaleOf(LocalizationModel.LOCALE_CHINIESE));
        localizationModel.setSelectedLocale(LocalizationModel.LOCALE_CHINIESE);
        utility.refreshActivity((Activity)mContext);
    }


    /**
     * Maps the stored or device-default code back to a row position, re-reading preferences for
     * each comparison. Any code not listed falls to English, so on a German device with nothing
     * saved, "de" gives 0.
     */
    private int getSelectedLanguageIndex(){
        return localizationModel.getSelectedLocale().equals(LocalizationModel.LOCALE_CHINIESE) ?  LOCALE_CHINESE_KEY :
                localizationModel.getSelectedLocale().equals(LocalizationModel.LOCALE_SPANISH) ?  LOCALE_SPANISH_KEY :
                localizationModel.getSelectedLocale().equals(LocalizationModel.LOCALE_FRENCH) ?  LOCALE_FRENCH_KEY :
                localizationModel.getSelectedLocale().equals(LocalizationModel.LOCALE_INDONESIAN) ?  LOCALE_INDONESIAN_KEY :
                localizationModel.getSelectedLocale().equals(LocalizationModel.LOCALE_HINDI) ?  LOCALE_HINDI_KEY :
                localizationModel.getSelectedLocale().equals(LocalizationModel.LOCALE_PORTUGUESE) ?  LOCALE_PORTUGUESE_KEY : LOCALE_ENGLISH_KEY;
    }

    /**
     * Builds a fresh dialog and adapter on each call, so every call re-reads the stored language.
     */
    public void showDialog(){
        setupAndShowDialog();
    }

    public void hideDialog(){
        // hide keeps the dialog object, so the mDialog field still refers to it after this call.
        mDialog.hide();
    }

}
