/*
 * Lets the user set up a fake incoming call and stores each choice in the shared "prefs"
 * preferences that FakeCall reads: caller name and subtitle, contact photo URI, ringtone,
 * vibration and conversation. onClick routes each button. It launches the contact and ringtone
 * pickers, whose results come back through onActivityResult, opens a conversation chooser, and
 * starts FakeCall either at once or through an AlarmManager alarm at the picked time. onCreate
 * wires up the buttons and restores the saved fields, photo, schedule text and vibrate toggle into
 * the views. The about dialog is built once in onCreateDialog and resized on each show in
 * onPrepareDialog.
 */
package com.AltaVo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Calendar;

public class FakeCallSettings extends Activity implements View.OnClickListener {

    private RingtoneManager ringtoneManager;
    String conversationKey;
    private int scheduledHour;
    boolean contactPicked;

    //constants for various activities
    //0 for picking a contact
    //1 for picking a ringtone
    //2 for conversation settings

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // number stays null when the contact has no phone, and setText shows null as empty text in
        // the subtitle field.
        String name = null, number = null;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // Request code 0 is the contact picker and 1 is the ringtone picker; code 2, from
                // the VoiceSynthesis screen, matches neither and is ignored here.
                if (requestCode == 0) {
                    contactPicked = true;
                    Uri uri = data.getData();
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    // Only the first row of the picked contact is used; an empty result only
                    // closes the cursor.
                    if ((cursor != null) && !cursor.isAfterLast() && (cursor.moveToFirst())) {
                        String id = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts._ID));
                        name = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String hasPhone = cursor
                                .getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER is "1" when a number exists, and only the first phone
                        // row for that contact id is taken.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null,
                                    Phone.CONTACT_ID + " = " + id, null, null);
                            if (phones.moveToNext()) {
                                number = phones.getString(phones.getColumnIndex(Phone.NUMBER));
                            }
                            if (phones != null) {
                                phones.close();
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // The photo is looked up by rebuilding the contact URI from the _ID; for
                        // example, id 42 gives the contacts content URI with /42 appended.
                        long personId = Long.parseLong(id);
                        Uri personUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, personId);
                        InputStream iStream = null;
                        if (personUri != null) {
                            iStream = Contacts.openContactPhotoInputStream(this.getContentResolver(), personUri);

                        }

                        Bitmap photo = null;
                        if (iStream != null) {
                            photo = BitmapFactory.decodeStream(iStream);
                            try {
                                iStream.close();
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                        }
                        String pictureSrc = "";
                        if (personUri != null) {
                            pictureSrc = personUri.toString();
                        }
                        ImageView img = (ImageView) findViewById(R.id.picture);
                        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // The URI is stored only when a photo decoded; otherwise "photo" is
                        // emptied, so FakeCall shows the plain images for this contact.
                        if (photo == null) {
                            img.setImageResource(R.drawable.picture);
                            editor.putString("photo", "");
                        } else {
                            img.setImageBitmap(photo);
                            editor.putString("photo", pictureSrc);
                        }
                        editor.commit();
                        EditText conName = (EditText) findViewById(R.id.contact_number);
                        EditText conNumber = (EditText) findViewById(R.id.contact_numbersub);
                        conName.setText(name);
                        conNumber.setText(number);
                    } else if (cursor != null) {
                        cursor.close();
                    }
                }
                if (requestCode == 1) {

                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();

                    // A null pick is stored as empty, which FakeCall replaces with the system
                    // default ringtone.
                    if (uri == null) {
                        editor.putString("ringtone", "");
                        editor.commit();
                    } else {
                        editor.putString("ringtone", uri.toString());
                        editor.commit();
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Schedules the call: saves the caller fields and the vibrate choice, then sets a wake-up
        // alarm that launches FakeCall at the picked time.
        if (v.equals(findViewById(R.id.startCall))) {
            SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("callmode", 0);
            editor.putInt("thread", 0);
            EditText conName = (EditText) findViewById(R.id.contact_number);
            EditText conNumber = (EditText) findViewById(R.id.contact_numbersub);
            editor.putString("caller", conName.getText().toString());
            editor.putString("callersub", conNumber.getText().toString());
            // FLAG_ACTIVITY_NEW_TASK lets the alarm start the activity from outside an activity
            // task.
            Intent i = new Intent(this, FakeCall.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // With request code 0 and the same intent, this PendingIntent matches the one from any
            // earlier scheduling, so AlarmManager.set replaces that alarm instead of adding a
            // second one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 0);

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            TimePicker tp = (TimePicker) findViewById(R.id.timer);
            // Only hour and minute are replaced; the date, seconds and milliseconds stay from now.
            // For example, at 14:05:37 a pick of 14:30 gives 14:30:37 today.
            c.set(Calendar.HOUR_OF_DAY, tp.getCurrentHour());
            c.set(Calendar.MINUTE, tp.getCurrentMinute());
            TextView sched = (TextView) this.findViewById(R.id.sched);
            StringBuffer phr = new StringBuffer();
            DateFormat dff = DateFormat.getTimeInstance(DateFormat.MEDIUM);
            dff.setCalendar(c);
            phr.append("phone will ring at: ");
            phr.append(dff.format(c.getTime()));
            sched.setText(phr);
            editor.putLong("paused", System.currentTimeMillis());
            editor.putInt("first", 1);
            // With scheduled set to 1, onCreate keeps the "phone will ring at" text visible when
            // the screen is recreated.
            editor.putInt("scheduled", 1);

            ToggleButton vibe = (ToggleButton) findViewById(R.id.vibratebutton);
            if (vibe.isChecked()) {
                editor.putInt("vibe", 1);

            } else {
                editor.putInt("vibe", 0);
            }
            editor.commit();
            AlarmManager al = (AlarmManager) getSystemService(ALARM_SERVICE);
            al.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
        }
        // Writes the same preferences as scheduling except "scheduled", then starts FakeCall
        // directly and closes this screen.
        if (v.equals(findViewById(R.id.startCallNow))) {
            SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("callmode", 0);
            editor.putInt("thread", 0);
            EditText conName = (EditText) findViewById(R.id.contact_number);
            EditText conNumber = (EditText) findViewById(R.id.contact_numbersub);
            editor.putString("caller", conName.getText().toString());
            editor.putString("callersub", conNumber.getText().toString());
            Intent i = new Intent(this, FakeCall.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            editor.putLong("paused", System.currentTimeMillis());
            editor.putInt("first", 1);

            ToggleButton vibe = (ToggleButton) findViewById(R.id.vibratebutton);
            if (vibe.isChecked()) {
                editor.putInt("vibe", 1);

            } else {
                editor.putInt("vibe", 0);
            }
            editor.commit();
            startActivity(i);
            finish();
        }
        if (v.equals(findViewById(R.id.moreSets))) {
            Intent i = new Intent(this, VoiceSynthesis.class);
            // Result code 2 is not handled in onActivityResult.
            startActivityForResult(i, 2);
        }

        View pickConversation = findViewById(R.id.pickCon);
        conversationKey = "";
        // Offers three fixed entries, "Conversation 1" to "Conversation 3", with none preselected;
        // the listener receives the editor so the choice can be written to the preferences.
        if (v.equals(pickConversation)) {
            final SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefs.edit();
            final CharSequence[] conversations = new CharSequence[3];
            String s = "Conversation ";
            int i = 1;
            while (i <= 3) {
                conversations[i - 1] = s + Integer.toString(i);
                i = i + 1;
            }

            LinearLayout wholLayout = new LinearLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 0, 10, 0);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Pick a conversation to use");
            builder.setView(wholLayout);
            builder.setSingleChoiceItems(conversations, -1, new ConversationPickListener(this, editor));
            AlertDialog alert = builder.create();
            alert.show();
        }

        // The picked contact comes back in onActivityResult under request code 0.
        if (v.equals(findViewById(R.id.contactbutton))) {
            Uri uri = Contacts.CONTENT_URI;

            Intent intent = new Intent(Intent.ACTION_PICK, uri);
            startActivityForResult(intent, 0);
        }
        // Silent and DRM ringtones are excluded; on a device without a picker, a toast is shown
        // instead.
        if (v.equals(findViewById(R.id.ringPick))) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Pick Ringtone");
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_INCLUDE_DRM, false);
            try {
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException ae) {
                Toast.makeText(this, "Ring Tone picker application not found", Toast.LENGTH_SHORT).show();
            }
        }

        if (v.equals(findViewById(R.id.about))) {
            // The framework creates this dialog once and calls onPrepareDialog before every show.
            showDialog(3);
        }

        // Opens the store page through a market: URI; if no app can handle it, a toast is shown.
        if (v.equals(findViewById(R.id.gopro))) {
            String packageName = "com.FakeCaller";
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ae) {
                Toast.makeText(this, "market application not found", Toast.LENGTH_SHORT).show();
            }

            //go pro intent
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ringtoneManager = new RingtoneManager(this);
        Log.v("FakeCallSettings", "onCreate");
        contactPicked = true;
        setContentView(R.layout.settings);
        TimePicker tp = (TimePicker) findViewById(R.id.timer);
        scheduledHour = tp.getCurrentHour().intValue();
        Button startCall = (Button) findViewById(R.id.startCall);
        Button startCallNow = (Button) findViewById(R.id.startCallNow);
        startCall.setOnClickListener(this);
        startCallNow.setOnClickListener(this);
        Button contactDetails = (Button) findViewById(R.id.contactbutton);
        contactDetails.setOnClickListener(this);
        Button ringPicker = (Button) findViewById(R.id.ringPick);
        ringPicker.setOnClickListener(this);
        Button moreSettings = (Button) findViewById(R.id.moreSets);
        moreSettings.setOnClickListener(this);
        Button conversation = (Button) findViewById(R.id.pickCon);
        conversation.setOnClickListener(this);
        Button about = (Button) findViewById(R.id.about);
        about.setOnClickListener(this);
        Button gopro = (Button) findViewById(R.id.gopro);
        gopro.setOnClickListener(this);
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // callmode is reset to 0 each time this screen is created.
        editor.putInt("callmode", 0);//0 arrives, 1 active,
        editor.putInt("blah", 1);
        editor.commit();
        EditText et = (EditText) findViewById(R.id.contact_number);
        // stop soft keyboard from popping up automatically
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The watcher is attached before the setText below, so it is also notified of the restored
        // caller name.
        TextWatcher txtWatcher = new PhotoResetWatcher(this);
        et.addTextChangedListener(txtWatcher);
        EditText et2 = (EditText) findViewById(R.id.contact_numbersub);
        // Falls back to string resources when nothing has been saved yet.
        String caller = prefs.getString("caller", getString(R.string.headingdefault));
        String callersub = prefs.getString("callersub", getString(R.string.subheadingdefault));
        et.setText(caller);
        et2.setText(callersub);
        String photo = prefs.getString("photo", "");
        ImageView img = (ImageView) findViewById(R.id.picture);
        // Uses the same contacts-URI check as FakeCall; a deleted contact yields a null bitmap,
        // and the layout's default picture stays.
        if ((photo != null) && (!photo.equals("")) && (photo.contains(Contacts.CONTENT_URI.toString()))) {
            Uri person = Uri.parse(photo);
            InputStream iStream = Contacts.openContactPhotoInputStream(this.getContentResolver(),
                    person);
            Bitmap b = BitmapFactory.decodeStream(iStream);
            try {
                if (iStream != null) {
                    iStream.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            if (b == null) {
                //contact for this photo has been deleted.
                //do nothing.
            } else {
                img.setImageBitmap(b);
            }
        }
        // The schedule text is kept only while "scheduled" is 1, which only the startCall button
        // writes.
        if (prefs.getInt("scheduled", 0) == 0) {
            //user has not scheduled a call or cancelled it. erase text
            TextView sched = (TextView) findViewById(R.id.sched);
            sched.setText("");    // erase text
        }

        ToggleButton vibe = (ToggleButton) findViewById(R.id.vibratebutton);
        // The toggle mirrors the saved "vibe" flag that both start buttons write.
        if (prefs.getInt("vibe", 0) == 1) {
            vibe.setChecked(true);
        } else {
            vibe.setChecked(false);
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Returns null for any id other than 3.
        Dialog dialog = null;
        AlertDialog.Builder builder;

        switch (id) {
            case 3:
                LinearLayout wholLayout = new LinearLayout(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The empty padded layout becomes the dialog's custom view, so it only adds space.
                wholLayout.setPadding(10, 10, 10, 70);
                // The OK button dismisses the dialog whatever this listener does.
                DialogInterface.OnClickListener noop = new SettingsNoopListener(this);
                builder = new AlertDialog.Builder(this).setMessage(R.string.about_message)
                        .setPositiveButton(android.R.string.ok, noop).setView(wholLayout);
                dialog = builder.create();
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 3:
                // Height is a fixed 400 px, reapplied on every show.
                WindowManager.LayoutParams x = dialog.getWindow().getAttributes();
                // Width fills the screen, and the attributes must be set back on the window for
                // the change to apply.
                x.width = ViewGroup.LayoutParams.FILL_PARENT;
                x.height = 400;
                dialog.getWindow().setAttributes(x);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TimePicker tp = (TimePicker) findViewById(R.id.timer);
        // Runs on every resume, including right after onCreate; the hour written back is the one
        // the picker already shows.
        tp.setCurrentHour(tp.getCurrentHour());


    }

}
