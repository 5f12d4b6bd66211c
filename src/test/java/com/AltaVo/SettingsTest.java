/*
 * Exercises the FakeCallSettings screen under Robolectric and provides helpers the call tests
 * reuse. prefs() opens the shared preferences file the app keeps its settings in. addContact()
 * puts a contact with a number and a photo into a content provider registered for the contacts
 * authority. showsPhoto() tells a picked photo apart from the placeholder. Each test starts the
 * screen, works its buttons, and checks texts, started intents, toasts, alarms and stored
 * preferences. Robolectric clears preferences and files between tests, so each test begins from
 * defaults.
 */
package com.AltaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import contacts.ContactsStubProvider;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static SharedPreferences prefs() {
        // The file is named "prefs" and opened in mode 0, which is private; the call and editor
        // tests write settings here for the app to read.
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0);
    }

    /** Adds a contact with a number and a photo to the contacts stand-in; returns its URI. */
    static Uri addContact(String name, String number) {
        Context app = RuntimeEnvironment.getApplication();
        // Registers ContactsStubProvider under the authority com.android.contacts, so the resolver
        // calls below go to it.
        Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 bitmap compressed to PNG gives real image bytes for the contact photo.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues contact = new ContentValues();
        contact.put(Contacts.DISPLAY_NAME, name);
        contact.put(Contacts.HAS_PHONE_NUMBER, 1);
        contact.put(Contacts.Photo.PHOTO, png.toByteArray());
        // The returned URI ends in the new contact's id.
        Uri uri = app.getContentResolver().insert(Contacts.CONTENT_URI, contact);
        ContentValues phone = new ContentValues();
        // The phone row is linked to the contact through CONTACT_ID, taken from the last path
        // segment of the contact URI.
        phone.put(Phone.CONTACT_ID, uri.getLastPathSegment());
        phone.put(Phone.NUMBER, number);
        app.getContentResolver().insert(Phone.CONTENT_URI, phone);
        return uri;
    }

    static boolean showsPhoto(ImageView view) {
        // Any drawable not made from R.drawable.picture counts as a photo being shown.
        return shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.picture;
    }

    private static FakeCallSettings start() {
        return Robolectric.buildActivity(FakeCallSettings.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithDefaultsThenWithSavedCallerPhotoAndVibrate() {
        FakeCallSettings settings = start();
        // With empty preferences the caller fields show the default heading and subheading
        // strings.
        assertEquals(settings.getString(R.string.headingdefault), text(settings, R.id.contact_number));
        assertEquals(settings.getString(R.string.subheadingdefault), text(settings, R.id.contact_numbersub));

        Uri contact = addContact("Ann", "555");
        // The saved caller, number line, contact photo URI and vibe 1 must all be shown by a newly
        // started settings screen.
        prefs().edit().putString("caller", "Ann").putString("callersub", "Home 555")
                .putString("photo", contact.toString()).putInt("vibe", 1).commit();
        settings = start();
        assertEquals("Ann", text(settings, R.id.contact_number));
        assertEquals("Home 555", text(settings, R.id.contact_numbersub));
        assertTrue(showsPhoto((ImageView) settings.findViewById(R.id.picture)));
        assertTrue(((ToggleButton) settings.findViewById(R.id.vibratebutton)).isChecked());
        // Nothing is scheduled, so the schedule line stays empty.
        assertEquals("", text(settings, R.id.sched));
    }

    @Test
    public void typingACallerNameClearsThePickedPhoto() {
        prefs().edit().putString("photo", addContact("Ann", "555").toString()).commit();
        FakeCallSettings settings = start();
        ((EditText) settings.findViewById(R.id.contact_number)).setText("Boss");
        assertEquals("", prefs().getString("photo", null));
        assertEquals(R.drawable.picture,
                shadowOf(((ImageView) settings.findViewById(R.id.picture)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pickingAContactFillsNameNumberAndPhoto() {
        Uri contact = addContact("Bob", "555-1234");
        FakeCallSettings settings = start();
        settings.findViewById(R.id.contactbutton).performClick();
        // The contact button starts an ACTION_PICK, and its result carries the contact URI as
        // data.
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("Bob", text(settings, R.id.contact_number));
        // The number comes from the phone row that addContact linked to the contact.
        assertEquals("555-1234", text(settings, R.id.contact_numbersub));
        assertEquals(contact.toString(), prefs().getString("photo", null));
        // The photo preference holds the contact URI, which the call also uses to show the photo.
        assertTrue(showsPhoto((ImageView) settings.findViewById(R.id.picture)));
    }

    @Test
    public void pickingARingtoneStoresItOrNothing() {
        FakeCallSettings settings = start();
        settings.findViewById(R.id.ringPick).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivity();
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // A picked ringtone arrives as EXTRA_RINGTONE_PICKED_URI and is stored as a string.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), prefs().getString("ringtone", null));
        // A result without that extra stores "" in its place.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals("", prefs().getString("ringtone", null));

        // checkActivities(true) makes startActivity throw ActivityNotFoundException for intents
        // that nothing resolves, so the screen's fallback toast shows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.ringPick).performClick();
        assertEquals("Ring Tone picker application not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingAConversationStoresItAndSaysWhetherItExists() throws Exception {
        FakeCallSettings settings = start();
        settings.findViewById(R.id.pickCon).performClick();
        // Row 1 stores conv2 even though no such file exists yet, and the toast says so.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("conv2", prefs().getString("conv", null));
        assertEquals("conv2 does not exist", ShadowToast.getTextOfLatestToast());

        // An empty conv3 file is enough to count as existing.
        settings.openFileOutput("conv3", 0).close();
        settings.findViewById(R.id.pickCon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("conv3", prefs().getString("conv", null));
        assertEquals("conv3 selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void schedulingSetsAnAlarmForTheCallAtThePickersTime() {
        FakeCallSettings settings = start();
        TimePicker timer = (TimePicker) settings.findViewById(R.id.timer);
        // 9:05 is chosen on the picker, and the alarm must fire at that hour and minute.
        timer.setCurrentHour(9);
        timer.setCurrentMinute(5);
        ((ToggleButton) settings.findViewById(R.id.vibratebutton)).setChecked(true);
        ((EditText) settings.findViewById(R.id.contact_number)).setText("Boss");
        settings.findViewById(R.id.startCall).performClick();

        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // RTC_WAKEUP counts wall-clock time and wakes the device.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(9, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(java.util.Calendar.MINUTE));
        // The alarm's PendingIntent must start FakeCall.
        assertEquals(FakeCall.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The schedule line then tells the chosen time.
        assertTrue(text(settings, R.id.sched).startsWith("phone will ring at: "));
        // Scheduling saves the vibrate toggle, the typed caller and scheduled 1 in the same step.
        assertEquals(1, prefs().getInt("vibe", 0));
        assertEquals("Boss", prefs().getString("caller", null));
        assertEquals(1, prefs().getInt("scheduled", 0));
    }

    @Test
    public void callingNowStartsTheCallAndClosesSettings() {
        // vibe starts at 1, so the test sees the unchecked toggle overwrite it with 0.
        prefs().edit().putInt("vibe", 1).commit();
        FakeCallSettings settings = start();
        ((ToggleButton) settings.findViewById(R.id.vibratebutton)).setChecked(false);
        settings.findViewById(R.id.startCallNow).performClick();
        assertEquals(FakeCall.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Calling now closes the settings screen after starting the call.
        assertTrue(settings.isFinishing());
        assertEquals(0, prefs().getInt("vibe", 1));
    }

    @Test
    public void aboutShowsTheAboutMessage() {
        FakeCallSettings settings = start();
        settings.findViewById(R.id.about).performClick();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        // The about dialog carries R.string.about_message.
        assertEquals(settings.getString(R.string.about_message), shadowOf(about).getMessage().toString());
    }

    @Test
    public void goProOpensTheMarketOrSaysThereIsNone() {
        FakeCallSettings settings = start();
        // Go pro sends ACTION_VIEW with a market: URI.
        settings.findViewById(R.id.gopro).performClick();
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market", market.getData().getScheme());

        // With no app able to open market: URIs, the screen shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.gopro).performClick();
        assertEquals("market application not found", ShadowToast.getTextOfLatestToast());
    }
}
