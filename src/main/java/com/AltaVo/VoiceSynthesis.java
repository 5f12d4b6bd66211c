/*
 * Runs the conversation editor screen. onCreate wires up the field, the language spinner, the
 * buttons and a speech engine. The engine's init callback reaches onEngineInit, which on success
 * starts run() on a worker thread. run() posts each language the engine speaks (code 1) and then a
 * done signal (code 2) to the handler; addLanguage fills the adapter one language at a time, and
 * showLanguages attaches it once all are in. The static fields and methods let the top-level
 * listener classes edit, tag, speak and check the text; they point at the most recently created
 * editor.
 */
package com.AltaVo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Locale;

/**
 * Conversation editor. The text typed here, with its pitch, speed, volume and halt tags, is
 * spoken with the chosen language and saved as the conversation that FakeCall speaks.
 * Its listeners are top-level classes that reach it through its static methods.
 */
public class VoiceSynthesis extends GoogamaphoneActivity implements Runnable {

    static EditText inputField; // the conversation being edited
    static EditText conversationText; // the same field, for the options menu
    SynthesisHandler handler;
    Spinner languageSpinner;
    /**
     * Collects languages while run() reports them; it is attached to the spinner only in
     * showLanguages.
     */
    private LanguageAdapter adapter;
    private TextToSpeech tts;
    // values of the seek bars, starting at each bar's initial progress
    int pitchValue = 100;
    int speedValue = 100;
    int volumeValue = 100;
    int haltValue = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.synthesis);
        inputField = (EditText) findViewById(R.id.conversation);
        conversationText = inputField;
        handler = new SynthesisHandler(this);
        adapter = new LanguageAdapter(this);
        languageSpinner = (Spinner) findViewById(R.id.language);
        languageSpinner.setOnItemSelectedListener(new LanguageSelectListener(this));
        ButtonClickListener buttons = new ButtonClickListener(this);
        int[] buttonIds = {R.id.btnSpeak, R.id.btnWrite, R.id.btnPitch1, R.id.btnSpeed1, R.id.btnVol1,
                R.id.btnHalt, R.id.btnClear, R.id.btnHelp1};
        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(buttons);
        }
        // Created last because the init callback leads to run() and addLanguage, which need the
        // handler and the adapter to exist already.
        tts = new TextToSpeech(this, new TtsInitListener(this));
    }

    /**
     * These are managed dialogs: Android calls this once per id and reuses the dialog afterwards,
     * so each seek bar starts from the value its field held when that dialog was first shown. Ids
     * other than 3 and 5 to 8 give null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 3:
                return new AlertDialog.Builder(this).setMessage(R.string.help_message)
                        .setPositiveButton(android.R.string.ok, new DismissDialogListener(this)).create();
            case 5:
                return seekDialog(R.string.pitch, R.id.seekPitch, 200, pitchValue, new PitchListener(this));
            case 6:
                return seekDialog(R.string.speed, R.id.seekSpeed, 200, speedValue, new SpeedListener(this));
            case 7:
                return seekDialog(R.string.volume, R.id.seekVolume, 100, volumeValue, new VolumeChoiceListener(this));
            case 8:
                return seekDialog(R.string.halt, R.id.seekHalt, 10, haltValue, new ValueResetListener(this));
        }
        return null;
    }

    /**
     * Builds an OK/Cancel dialog around a new seek bar that runs from 0 to max. The bar gets the
     * given view id so it can be found inside the dialog, and a shared SeekBarListener. OK runs
     * the caller's listener and Cancel runs CancelDialogListener.
     */
    private Dialog seekDialog(int title, int seekId, int max, int progress, DialogInterface.OnClickListener ok) {
        SeekBar seekBar = new SeekBar(this);
        seekBar.setId(seekId);
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        return new AlertDialog.Builder(this).setTitle(title).setView(seekBar)
                .setPositiveButton(android.R.string.ok, ok)
                .setNegativeButton(android.R.string.cancel, new CancelDialogListener(this)).create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2: back from installing voice data, so the engine starts again.
        if (requestCode == 2) {
            tts = new TextToSpeech(this, new TtsInitListener(this));
        }
    }

    /** Inserts the tag "<" key value ">", e.g. "<p120>", at the cursor. */
    static void setPreferences(String key, int value) {
        insertAtCursor("<" + key + value + ">");
    }

    /**
     * Inserts at the selection start without replacing anything. With "ab" and the cursor at 1,
     * "<h2>" gives "a<h2>b". getSelectionStart is -1 when the field has no cursor, and Math.max
     * then puts the text at the front.
     */
    private static void insertAtCursor(String text) {
        inputField.getText().insert(Math.max(inputField.getSelectionStart(), 0), text);
    }

    /** Speaks the conversation in the chosen language, its tags turned into markup as for the call. */
    static void speakConversation(VoiceSynthesis synthesis) {
        // The selected item is null while the spinner has no languages; the engine then keeps its
        // current language.
        LanguageItem item = (LanguageItem) synthesis.languageSpinner.getSelectedItem();
        if (item != null) {
            synthesis.tts.setLanguage(item.getLocale());
        }
        // QUEUE_FLUSH drops whatever is still being spoken or waiting, so only this text is heard.
        synthesis.tts.speak(FakeCall.toSpeechMarkup(inputField.getText().toString()),
                TextToSpeech.QUEUE_FLUSH, null);
    }

    /** Adds a language that the engine speaks. */
    static void addLanguage(VoiceSynthesis synthesis, ContentValues values) {
        // The values hold the language and country codes that run() put in; each becomes one
        // LanguageItem.
        synthesis.adapter.add(new LanguageItem(
                new Locale(values.getAsString("language"), values.getAsString("country"))));
    }

    /** Checks the text before speaking or saving it. */
    static boolean checkText(VoiceSynthesis synthesis, String text) {
        // Only an empty text fails: it shows a toast and returns false so the caller can stop.
        if (text.length() == 0) {
            Toast.makeText(synthesis, "empty conversation", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * All languages are in: sorted, shown and the saved choice restored. The adapter reaches the
     * spinner only now, so that no selection stores a position before the saved one is read.
     */
    static void showLanguages(VoiceSynthesis synthesis, ContentValues values) {
        synthesis.adapter.sort(null); // natural order: LanguageItem is Comparable
        synthesis.languageSpinner.setAdapter(synthesis.adapter);
        // The position is read from the activity's own preferences under PREF_LANG, with 0 as the
        // default.
        int position = synthesis.getPreferences(MODE_PRIVATE).getInt("PREF_LANG", 0);
        // If the engine now offers fewer languages and the stored position is past the end, it is
        // skipped and the spinner keeps its default.
        if (position < synthesis.adapter.getCount()) {
            synthesis.languageSpinner.setSelection(position);
        }
    }

    /** Inserts the entered text at the cursor. */
    static void insertText(VoiceSynthesis synthesis, String text) {
        insertAtCursor(text);
    }

    /** The engine's init status: list its languages, or offer to install voice data. */
    static void onEngineInit(VoiceSynthesis synthesis, int status) {
        // On success the locale scan runs on a new thread with this activity as its Runnable, so
        // the many availability queries stay off the UI thread.
        if (status == TextToSpeech.SUCCESS) {
            new Thread(synthesis).start();
        } else {
            // Otherwise OK leads to installing voice data, whose return comes back through
            // onActivityResult and starts a new engine.
            new AlertDialog.Builder(synthesis).setMessage("The speech engine did not start. Install voice data?")
                    .setPositiveButton(android.R.string.ok, new InstallTtsDataListener(synthesis))
                    .setNegativeButton("No", new IdleDialogListener(synthesis)).show();
        }
    }

    /**
     * Off the UI thread: hands each language that the engine speaks to the handler (code 1), then
     * code 2.
     */
    @Override
    public void run() {
        // Keys of the language_country pairs already sent, e.g. "de_DE", so locales that share a
        // language and country are sent once.
        HashSet<String> found = new HashSet<String>();
        for (Locale locale : Locale.getAvailableLocales()) {
            // A result of at least LANG_COUNTRY_AVAILABLE means the engine has both the language
            // and the country; language-only and unsupported locales fall below it. The
            // availability test runs first, so add() is reached only for supported locales, and it
            // returns false for a pair already seen.
            if (tts.isLanguageAvailable(locale) >= TextToSpeech.LANG_COUNTRY_AVAILABLE
                    && found.add(locale.getLanguage() + "_" + locale.getCountry())) {
                ContentValues values = new ContentValues();
                values.put("language", locale.getLanguage());
                values.put("country", locale.getCountry());
                // Each message carries a fresh ContentValues, since the handler reads it later on
                // the UI thread.
                handler.obtainMessage(1, values).sendToTarget();
            }
        }
        // Sent after all code 1 messages to the same handler, so it arrives after every language
        // has been added.
        handler.sendEmptyMessage(2);
    }

    /**
     * Replaces the whole text with the saved conversation of that name.
     */
    void setContents(String name) {
        inputField.setText(loadConversation(name));
    }

    void onConversationUnavailable() {
        Toast.makeText(this, "this conversation is not in the lite version", Toast.LENGTH_SHORT).show();
    }
}
