/*
 * Drives the FakeCall screen under Robolectric. ring() stores the ringtone and registers it with
 * the media player shadow before the activity starts, touch() taps zones of the background image,
 * and waitFor() polls while running the main looper, because ringing, speaking and the counter
 * happen on other threads or in posted messages. The tests check the caller display, wake lock and
 * keyguard, ringing and vibration, accepting, rejecting, and the conversion of tags to markup.
 * After each test, endProcess stops the ring thread and resets FakeCall's statics so the tests
 * stay independent.
 */
package com.AltaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.KeyguardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private FakeCall call;
    /**
     * The player that FakeCall creates, captured by the create listener in ring().
     */
    private MediaPlayer player;

    /** Starts the call screen; the stored ringtone plays for 1 s, looped. */
    private FakeCall ring(String ringtone) {
        Context app = RuntimeEnvironment.getApplication();
        // Must be stored before buildActivity so the call sees it when it starts.
        SettingsTest.prefs().edit().putString("ringtone", ringtone).commit();
        // With an empty ringtone the media info is registered for the default ringtone URI, the
        // source that plays in that case.
        Uri tone = ringtone.equals("") ? android.provider.Settings.System.DEFAULT_RINGTONE_URI : Uri.parse(ringtone);
        // Without media info for its source the player shadow cannot prepare it; MediaInfo(1000,
        // 0) gives a 1000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        call = Robolectric.buildActivity(FakeCall.class).setup().get();
        return call;
    }

    /** Android kills the process when the call screen stops; here the ring thread ends and the statics reset. */
    @After
    public void endProcess() throws Exception {
        // Cleared before the join, which waits for the ring thread to end so that it cannot run on
        // into the next test.
        setStatic("ringing", false);
        if (call != null) {
            Field thread = FakeCall.class.getDeclaredField("ringThread");
            thread.setAccessible(true);
            ((Thread) thread.get(call)).join();
        }
        // Statics outlive the activity inside the test JVM, so each one is put back to the value
        // the tests expect at the start.
        setStatic("callState", 0);
        setStatic("incomingCall", true);
        FakeCall.tickCounter = 0;
        FakeCall.callCounter = 0;
    }

    /**
     * Writes a private static field of FakeCall by reflection; null is the receiver for a static
     * field.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field field = FakeCall.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Polls every 50 ms for up to 5 s, idling the main looper each round so messages posted from
     * background threads get handled; otherwise it fails with "timed out".
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowMainLooper().idle();
        }
    }

    /** Touches the background image at the given fractions of its width and height. */
    private void touch(float x, float y) {
        View image = call.findViewById(R.id.ImageView01);
        // Only ACTION_DOWN is sent, with coordinates in the image's own pixels: x 0.25 of a 400 px
        // wide image is 100.
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                image.getWidth() * x, image.getHeight() * y, 0));
    }

    private int background() {
        // The resource id the displayed drawable was created from, which tells the call's screens
        // apart.
        return shadowOf(((ImageView) call.findViewById(R.id.ImageView01)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void incomingCallShowsCallerRingsVibratesAndWakesTheScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Makes inKeyguardRestrictedInputMode report true, as on a locked screen.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        Uri contact = SettingsTest.addContact("Ann", "555");
        SettingsTest.prefs().edit().putString("caller", "Ann").putString("callersub", "Mobile: 555")
                .putString("photo", contact.toString()).putInt("vibe", 1).commit();
        ring("content://media/internal/audio/media/7");

        assertEquals("Ann", ((TextView) call.findViewById(R.id.contact_number)).getText().toString());
        assertEquals("Mobile: 555", ((TextView) call.findViewById(R.id.contact_numbersub)).getText().toString());
        // With a contacts photo the call uses the incomingcallb background and shows the photo
        // view.
        assertEquals(R.drawable.incomingcallb, background());
        assertEquals(View.VISIBLE, call.findViewById(R.id.fpicture).getVisibility());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // keyguardLock is private, so it is read by reflection; a disabled lock means the call
        // lifted the keyguard.
        Field lock = FakeCall.class.getDeclaredField("keyguardLock");
        lock.setAccessible(true);
        assertFalse(shadowOf((KeyguardManager.KeyguardLock) lock.get(call)).isEnabled());

        // Ringing starts on another thread, so the test polls until the captured player is
        // playing.
        waitFor(() -> player != null && player.isPlaying());
        assertTrue(player.isLooping());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Waits until the vibrator shadow records 600 ms; vibe 1 in the preferences turns
        // vibration on.
        waitFor(() -> shadowOf(vibrator).getMilliseconds() == 600);
    }

    @Test
    public void acceptingStopsTheRingAndSpeaksTheChosenConversation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE, the same kind of app-private file that the editor's save writes.
        OutputStreamWriter out = new OutputStreamWriter(app.openFileOutput("conv2", 0));
        out.write("Hi<h1>there <p120>bye");
        out.close();
        // conv picks which file is spoken, and langpref picks the speech language.
        SettingsTest.prefs().edit().putString("conv", "conv2").putString("langpref", "de-DE").commit();
        ring("");
        waitFor(() -> player != null && player.isPlaying());

        // Lower left while ringing accepts: the background switches to incall and the ringing
        // player is released.
        touch(0.25f, 0.9f);
        assertEquals(R.drawable.incall, background());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow engine never initialises itself, so the test fires the init callback that
        // lets the call speak.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // <h1> becomes six dots and two spaces, and <p120> becomes a pitch element with level 120.
        assertTrue(speech.getLastSpokenText().startsWith("Hi......  there <pitch level=\"120\">bye\0"));
        // de-DE reaches the engine as German, whose ISO3 code is "deu".
        assertEquals("deu", speech.getCurrentLanguage().getISO3Language());

        TextView counter = (TextView) call.findViewById(R.id.counter);
        // Reaching "00:01" proves the counter runs once the call is accepted.
        waitFor(() -> counter.getText().toString().equals("00:01"));

        touch(0.75f, 0.9f); // hang up
        // Lower right during the call hangs up and finishes the activity.
        assertTrue(call.isFinishing());
    }

    @Test
    public void rejectingEndsTheCall() throws Exception {
        ring("");
        // Lower right while ringing rejects: the endcall background shows and the activity
        // finishes.
        touch(0.75f, 0.9f);
        assertEquals(R.drawable.endcall, background());
        assertTrue(call.isFinishing());
    }

    @Test
    public void rulesThePhotoTheTouchZonesAndTheCounterRestOn() throws Exception {
        // only a contacts URI shows a photo
        SettingsTest.prefs().edit().putString("photo", "file:///sdcard/ann.png").commit();
        ring("");
        // A file URI gives the plain incomingcall background and hides the photo view.
        assertEquals(R.drawable.incomingcall, background());
        assertEquals(View.INVISIBLE, call.findViewById(R.id.fpicture).getVisibility());

        // the top of the screen neither accepts nor rejects
        touch(0.25f, 0.5f);
        touch(0.75f, 0.5f);
        assertEquals(R.drawable.incomingcall, background());
        assertFalse(call.isFinishing());

        // seconds run to 59, then the minutes go on
        FakeCall.tickCounter = 50;
        // Each handleMessage adds one tick and formats the result: 50 becomes 51 and shows
        // "00:51", while 59 becomes 60 and shows "01:00".
        new CounterHandler(call, call).handleMessage(Message.obtain());
        assertEquals("00:51", ((TextView) call.findViewById(R.id.counter)).getText().toString());
        FakeCall.tickCounter = 59;
        new CounterHandler(call, call).handleMessage(Message.obtain());
        assertEquals("01:00", ((TextView) call.findViewById(R.id.counter)).getText().toString());
    }

    @Test
    public void tagsBecomeSpeechMarkup() {
        // hN becomes 6 times N dots and two spaces (h2 gives twelve dots). pN, sN and vN become
        // pitch, speed and volume elements with level N, each left open before the text that
        // follows.
        assertEquals("a............  b<pitch level=\"50\">c<speed level=\"80\">d<volume level=\"70\">e",
                FakeCall.toSpeechMarkup("a<h2>b<p50>c<s80>d<v70>e"));
        // Text without tags passes through unchanged.
        assertEquals("no tags", FakeCall.toSpeechMarkup("no tags"));
    }
}
