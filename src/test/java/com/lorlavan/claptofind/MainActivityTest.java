/*
 * Drives the main screen in Robolectric and checks the on/off button and the language chooser. In
 * the first test the button is clicked, the service is built from the intent the app recorded, and
 * the test checks the stored flag, the button text, the foreground notification and the widget
 * picture. The language tests pick a row in the options menu's dialog and follow the restart into
 * a new activity built from the recorded intent. They also re-run the application's onCreate to
 * see a stored locale applied. Each test first resets the app's static state through
 * Phone.freshStart, so no result carries over to the next test.
 */
package com.lorlavan.claptofind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Listening on and off from the main screen; the language chooser. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void open() {
        // Runs before the activity is built, so the screen starts from the reset static state, the
        // preset ringtone and the midday time zone.
        Phone.freshStart();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The picture a placed widget shows. */
    static int widgetImage(int widgetId) {
        // Reads the view Robolectric keeps for this widget id. HomeScreen sends each provider-wide
        // update to every placed widget, so this view shows those updates too. The drawable's
        // creating resource id is what the tests compare with R.drawable values.
        ImageView image = (ImageView) shadowOf(AppWidgetManager.getInstance(Phone.app())).getViewFor(widgetId)
                .findViewById(R.id.wigdetImage);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void onOffButtonStartsAndStopsListening() {
        // The widget is placed before the click, so the app's update has a widget to reach.
        int widget = shadowOf(AppWidgetManager.getInstance(Phone.app())).createWidget(MyWidgetProvider.class, R.layout.widget_layout);
        Button onOff = (Button) main.findViewById(R.id.buttonOnOff);
        onOff.performClick();
        Intent started = shadowOf(Phone.app()).getNextStartedService();
        // Robolectric records a service start without running it, so the service is built from the
        // recorded intent and given a first start command with flags 0 and start id 1.
        Service service = Robolectric.buildService(ClapMonitoringService.class, started).create().startCommand(0, 1).get();
        Phone.idle();
        assertTrue(Utility.isServiceStarted());
        assertEquals(main.getString(R.string.listening_off_button), onOff.getText().toString());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(R.drawable.widget_icon_on, widgetImage(widget));

        onOff.performClick();
        assertFalse(Utility.isServiceStarted());
        // The second click records a stop request whose component names the monitoring service.
        assertEquals(ClapMonitoringService.class.getName(),
                shadowOf(Phone.app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(main.getString(R.string.listening_on_button), onOff.getText().toString());
    }

    private AlertDialog openLanguages(MainActivity activity) {
        // Menu item 2 shows the language dialog, which is then the latest dialog.
        shadowOf(activity).clickMenuItem(2);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private RadioButton row(AlertDialog dialog, int position) {
        ListView list = (ListView) dialog.findViewById(R.id.listView);
        // getView with a null convert view inflates a fresh row, so its check state comes from the
        // adapter's current data.
        return (RadioButton) list.getAdapter().getView(position, null, list).findViewById(R.id.radioButton);
    }

    @Test
    public void choosingSpanishReopensTheScreenInSpanish() {
        AlertDialog dialog = openLanguages(main);
        // Row 0 is checked after a fresh start; after the restart, row 1 is.
        assertTrue(row(dialog, 0).isChecked());
        ListView list = (ListView) dialog.findViewById(R.id.listView);
        list.getAdapter().getView(1, null, list).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();

        // Confirming finishes this screen and records the start of a new one, which is built from
        // that intent so its texts can be read.
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        MainActivity spanish = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Empezar a escuchar", ((Button) spanish.findViewById(R.id.buttonOnOff)).getText().toString());
        assertEquals("Encontrar con palmas", spanish.getSupportActionBar().getTitle().toString());
        assertTrue(row(openLanguages(spanish), 1).isChecked());
    }

    @Test
    public void storedLanguageIsAppliedAgainAtTheNextStart() {
        ClapToFindApplication app = (ClapToFindApplication) Phone.app();
        // Calling onCreate again after storing a locale plays the next start of the app.
        app.getLocalizationModel().setSelectedLocale("fr");
        app.onCreate();
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
    }
}
