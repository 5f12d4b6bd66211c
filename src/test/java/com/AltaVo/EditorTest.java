/*
 * Exercises the VoiceSynthesis editor under Robolectric. open() reaches the editor through the
 * settings screen's button and the intent that button starts. startEngine() fires the shadow
 * engine's init and waits for the worker thread to fill the language spinner. The tests then use
 * buttons, dialogs, the options menu and saved files. The field is read through the static
 * inputField, which each open() points at the new editor. Languages must be registered with the
 * shadow engine before open(), because the scan asks the engine only after init.
 */
package com.AltaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /** Opens the editor as the settings screen's "More settings" does. */
    private static VoiceSynthesis open() {
        FakeCallSettings settings = Robolectric.buildActivity(FakeCallSettings.class).setup().get();
        settings.findViewById(R.id.moreSets).performClick();
        // The started intent is replayed, so the editor gets the same component and extras the
        // settings screen sends.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(VoiceSynthesis.class, intent).setup().get();
    }

    /** The engine starts; the spinner is filled once its languages are in. */
    private static ShadowTextToSpeech startEngine(VoiceSynthesis editor) throws Exception {
        // The engine created in the editor's onCreate is the latest shadow instance.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Success starts run() on a worker thread, and the shadow answers it from the languages
        // registered with addLanguageAvailability.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        long end = System.currentTimeMillis() + 10000;
        // The adapter is attached only in showLanguages, after the code 2 message. The loop idles
        // the main looper so the handler's messages get delivered, and it fails after 10 s.
        while (editor.languageSpinner.getAdapter() == null) {
            assertTrue("no languages", System.currentTimeMillis() < end);
            shadowMainLooper().idle();
            Thread.sleep(20);
        }
        // One more idle runs whatever the spinner posted while receiving its adapter and
        // selection.
        shadowMainLooper().idle();
        return engine;
    }

    private static String text() {
        return VoiceSynthesis.inputField.getText().toString();
    }

    private static String read(Activity activity, String file) throws Exception {
        char[] buffer = new char[200];
        InputStreamReader in = new InputStreamReader(activity.openFileInput(file));
        // read() returns the number of chars read, which bounds the string; at most 200 fit,
        // enough for the short texts written here.
        int length = in.read(buffer);
        in.close();
        return new String(buffer, 0, length);
    }

    @Test
    public void typingAndClearing() {
        VoiceSynthesis editor = open();
        VoiceSynthesis.inputField.setText("Hello there");
        editor.findViewById(R.id.btnClear).performClick();
        assertEquals("", text());
    }

    @Test
    public void eachDialogInsertsItsTagAtTheCursor() {
        VoiceSynthesis editor = open();
        VoiceSynthesis.inputField.setText("ab");
        // Each row gives a button, its seek bar id and the value to pick; the halt bar's 2 yields
        // <h2>.
        int[][] dialogs = {{R.id.btnPitch1, R.id.seekPitch, 120}, {R.id.btnSpeed1, R.id.seekSpeed, 80},
                {R.id.btnVol1, R.id.seekVolume, 60}, {R.id.btnHalt, R.id.seekHalt, 2}};
        for (int[] dialog : dialogs) {
            // The cursor goes back to 1 before each dialog, so each tag lands right after "a" and
            // ahead of the tags inserted earlier, and the final order comes out reversed.
            VoiceSynthesis.inputField.setSelection(1);
            editor.findViewById(dialog[0]).performClick();
            AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
            SeekBar bar = (SeekBar) shown.findViewById(dialog[1]);
            // The listener is called directly with fromUser true, as a drag by the user would call
            // it.
            shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, dialog[2], true);
            // OK inserts the tag for the picked value, and the idle runs anything the click
            // posted.
            shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowMainLooper().idle();
        }
        assertEquals("a<h2><v60><s80><p120>b", text());

        // a bar moved by code, not by the user, and Cancel change nothing
        editor.findViewById(R.id.btnPitch1).performClick();
        AlertDialog pitch = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) pitch.findViewById(R.id.seekPitch)).setProgress(10);
        pitch.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowMainLooper().idle();
        // pitchValue still holds the 120 chosen in the loop.
        assertEquals(120, editor.pitchValue);
        assertEquals("a<h2><v60><s80><p120>b", text());
    }

    @Test
    public void speakingUsesTheChosenLanguageAndTheCallsMarkup() throws Exception {
        // Registered before open() so the worker thread finds German among the available locales.
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        VoiceSynthesis editor = open();
        ShadowTextToSpeech engine = startEngine(editor);
        // With an empty field, Speak stops at checkText: a toast shows and nothing reaches the
        // engine.
        editor.findViewById(R.id.btnSpeak).performClick();
        assertEquals("empty conversation", ShadowToast.getTextOfLatestToast());
        assertNull(engine.getLastSpokenText());

        VoiceSynthesis.inputField.setText("Hallo<h1>du <p50>da");
        editor.findViewById(R.id.btnSpeak).performClick();
        // The expected value is built by FakeCall.toSpeechMarkup itself, so the editor must speak
        // exactly what the call would.
        assertEquals(FakeCall.toSpeechMarkup("Hallo<h1>du <p50>da"), engine.getLastSpokenText());
        // German is the only language, so it is the spinner's selection and therefore the engine's
        // language.
        assertEquals(Locale.GERMANY, engine.getCurrentLanguage());
    }

    @Test
    public void savingWritesTheChosenConversationFile() throws Exception {
        VoiceSynthesis editor = open();
        VoiceSynthesis.inputField.setText("Hi<h1>there");
        // Write shows the three-file list, and item 1 goes to conv2.
        editor.findViewById(R.id.btnWrite).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Hi<h1>there", read(editor, "conv2"));
        assertEquals("conv2 saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLiteLimitStopsLongTextsAndASecondHalt() {
        VoiceSynthesis editor = open();
        // 81 x's, one over the limit, and a text with a second halt tag; both must show the limit
        // dialog instead of the file list.
        String[] overLimit = {new String(new char[81]).replace('\0', 'x'), "a<h1>b<h2>"};
        for (String text : overLimit) {
            VoiceSynthesis.inputField.setText(text);
            editor.findViewById(R.id.btnWrite).performClick();
            AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(limit).getMessage().toString().startsWith("Lite version has a limit of 80 chars"));
            // The negative button must close the dialog without saving.
            limit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowMainLooper().idle();
            assertFalse(limit.isShowing());
        }
        // one halt tag within 80 chars goes on to the file choice
        VoiceSynthesis.inputField.setText(new String(new char[76]).replace('\0', 'x') + "<h1>");
        editor.findViewById(R.id.btnWrite).performClick();
        // 76 x's plus <h1> make exactly 80 chars, which is at the limit and still allowed, so the
        // file list with three rows appears.
        assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
    }

    @Test
    public void choosingALanguageListsTheEnginesWithFlagsAndStoresIt() throws Exception {
        // Three locales with distinct languages and countries become three items.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        ShadowTextToSpeech.addLanguageAvailability(Locale.ITALY);
        VoiceSynthesis editor = open();
        startEngine(editor);
        Spinner spinner = editor.languageSpinner;
        assertEquals(3, spinner.getAdapter().getCount());
        // Items show the locale's display name, and the test expects US first and Germany second
        // once sorted.
        assertEquals(Locale.US.getDisplayName(), spinner.getAdapter().getItem(0).toString());
        assertEquals(Locale.GERMANY.getDisplayName(), spinner.getAdapter().getItem(1).toString());
        // The drop-down row for German must show the deu flag.
        ImageView flag = (ImageView) spinner.getAdapter().getDropDownView(1, null, spinner).findViewById(R.id.image);
        assertEquals(R.drawable.deu, shadowOf(flag.getDrawable()).getCreatedFromResId());

        spinner.setSelection(1);
        shadowMainLooper().idle();
        // Choosing German stores its tag de-DE in the shared preferences under langpref.
        assertEquals("de-DE", SettingsTest.prefs().getString("langpref", null));

        // the editor opened again restores the choice
        editor = open();
        startEngine(editor);
        assertEquals(1, editor.languageSpinner.getSelectedItemPosition());
    }

    @Test
    public void menuLoadsTheSampleOrASavedConversation() throws Exception {
        VoiceSynthesis editor = open();
        // Menu item 102 loads the sample conversation string into the field.
        shadowOf(editor).clickMenuItem(102);
        assertEquals(editor.getString(R.string.sample_conv), text());

        OutputStreamWriter out = new OutputStreamWriter(editor.openFileOutput("conv3", 0));
        out.write("Saved one");
        out.close();
        // Item 101 opens the load list, and row 2 loads conv3, written just above.
        shadowOf(editor).clickMenuItem(101);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("Saved one", text());
    }

    @Test
    public void helpShowsTheHelpText() {
        VoiceSynthesis editor = open();
        editor.findViewById(R.id.btnHelp1).performClick();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // The help dialog built in onCreateDialog carries R.string.help_message.
        assertEquals(editor.getString(R.string.help_message), shadowOf(help).getMessage().toString());
    }

    @Test
    public void aFailedEngineOffersVoiceDataAndStartsAgainAfterwards() {
        VoiceSynthesis editor = open();
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // ERROR makes onEngineInit offer voice data instead of scanning for languages.
        shadowOf(first).getOnInitListener().onInit(TextToSpeech.ERROR);
        shadowMainLooper().idle();
        // OK starts the install activity, and the idle runs what the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        Intent install = shadowOf(editor).getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, install.getAction());
        // receiveResult hands the result back with the request code the activity used, and
        // onActivityResult then builds a second engine.
        shadowOf(editor).receiveResult(install, Activity.RESULT_OK, null);
        assertNotSame(first, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }
}
