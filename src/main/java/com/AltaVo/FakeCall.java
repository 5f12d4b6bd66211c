/*
 * Shows a full-screen incoming-call screen that rings and can vibrate until the user answers or
 * rejects. Answering switches to an in-call screen with a once-per-second tick and speaks a stored
 * conversation. onCreate reads the caller details, ringtone, photo and conversation key from the
 * "prefs" preferences, sizes the layout for the screen and starts the activity itself as a
 * Runnable on a background thread. That thread and the touch handler share the static callState
 * and ringing flags and the player, and they guard the player by synchronizing on the activity.
 * Answering sets callState to 1, which moves run() from its ring loop into its tick loop;
 * rejecting clears ringing, which ends both loops. Stopping the activity kills the whole process,
 * which resets every static field.
 */
package com.AltaVo;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Process;
import android.os.Vibrator;
import android.provider.ContactsContract.Contacts;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

public class FakeCall extends Activity implements KeyguardManager.OnKeyguardExitResult, OnTouchListener, Runnable {

    static int callCounter = 0;
    private MediaPlayer player;
    private Uri ringtoneUri;
    private Thread ringThread; // thread that plays the ringtone
    private static boolean ringing = false; // thread will run if this is true
    /**
     * Cleared on answering; because onStop kills the process, the next launch starts with it true
     * again.
     */
    private static boolean incomingCall = true; // the initial picture shown. incoming call screen.
    static int tickCounter = 0;
    private static int callState = 0; // 0 means ring. 1 means in call
    /**
     * Static and reassigned by each constructor call, so run() always sends to the handler built
     * for the newest instance.
     */
    private static Handler handler; // to post the counter onto UI thread.
    /**
     * Assigned from toSpeechMarkup in onTouch just before TTSapplication.speak() is called.
     */
    private static String speechText; // string that needs to be spoken
    // the following variables are set in onCreate.
    private int textTopPadding; // depends on the screen size.
    private int pictureTopPadding; // depends on the screen size.
    private int counterRightPadding;
    private int pictureLeftPadding;
    private int callMode;
    private int photoShown;
    private WakeLock wakeLock;
    private KeyguardLock keyguardLock;
    private String conversationKey;

    /**
     * Static so the speech side can fetch the markup after onTouch stores it; null until a call
     * with a stored conversation has been answered in this process.
     */
    public static String getSpeechText() {
        return speechText;
    }

    /**
     * Each new activity replaces the shared static handler with one bound to itself.
     */
    public FakeCall() {
        handler = new CounterHandler(this, this);
    }

    /**
     * Reads the private app file named by key with a single read of at most 755 chars into a fixed
     * buffer, then builds the result from the whole buffer. A missing file or a read error shows a
     * toast and returns the empty string; the reader and the stream are closed in either case.
     */
    private String readConversation(String key) {
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        String result = "";
        char[] inputBuffer = new char[755];

        try {
            fileInputStream = openFileInput(key);
            inputStreamReader = new InputStreamReader(fileInputStream);
            inputStreamReader.read(inputBuffer);
            result = new String(inputBuffer);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "conversation not found", Toast.LENGTH_SHORT).show();
        } finally {
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return result;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("log", "on create player=" + Integer.toString(callState));
        // the below chunk of code wakes up phone and disables key guard
        if (incomingCall == true) {     // only for incoming call screen
            try {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (wakeLock != null) {
                    wakeLock.release();
                    wakeLock = null;
                }
                // FULL_WAKE_LOCK keeps the screen and keyboard lit, ACQUIRE_CAUSES_WAKEUP turns
                // the screen on at once, and ON_AFTER_RELEASE keeps it on briefly after release;
                // failures are only logged.
                wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "my tag");
                wakeLock.acquire();
            } catch (Exception e) {
                Log.d("Power", "Exception");
            }
            try {
                KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                // The keyguard is disabled only when it is currently blocking input, so otherwise
                // keyguardLock stays null.
                if (km.inKeyguardRestrictedInputMode()) {
                    keyguardLock = km.newKeyguardLock("tag");
                    keyguardLock.disableKeyguard();
                    Log.d("log", "after disable keyguards");
                }
            } catch (Exception e) {
                Log.d("unlock", "Exception");
            }
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);



        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        ImageView image = (ImageView) findViewById(R.id.ImageView01);
        TextView details = (TextView) findViewById(R.id.contact_number);
        //read ringtone set by user.
        String ringtone = prefs.getString("ringtone", "");
        if (!ringtone.equals("")) {
            ringtoneUri = Uri.parse(ringtone);
        } else {
            ringtoneUri = android.provider.Settings.System.DEFAULT_RINGTONE_URI;
        }
        // Names the private file that readConversation opens when the call is answered.
        conversationKey = prefs.getString("conv", "conv1");
        TextView details2 = (TextView) findViewById(R.id.contact_numbersub);
        String caller = prefs.getString("caller", "Unknown Caller");
        String callersub = prefs.getString("callersub", "Mobile: ");
        details.setText(caller);
        details2.setText(callersub);
        super.setDefaultKeyMode(DEFAULT_KEYS_DISABLE);
        // code to set the layout elements depending on screen size
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float dpi = metrics.densityDpi;
        // Scales pixel height by density over 160. For example, 800 px at 240 dpi gives 1200,
        // which is over 500 with dpi not below 210, so the third set applies; 320 px at 160 dpi
        // gives 320, which falls to the last set.
        float screenHeight = metrics.heightPixels * (dpi / 160f);

        // Branches are tried in order, and the first band that matches both height and dpi sets
        // all four paddings.
        if ((screenHeight > 500) && (dpi < 150)) {
            pictureTopPadding = 200;
            textTopPadding = 490;
            pictureLeftPadding = 220;
            counterRightPadding = 70;
        } else if ((screenHeight > 500) && (dpi < 210)) {
            pictureTopPadding = 150;
            textTopPadding = 430;
            pictureLeftPadding = 120;
            counterRightPadding = 25;
        }
        else if (screenHeight > 500) {
            pictureTopPadding = 75;
            textTopPadding = 250;
            pictureLeftPadding = 85;
            counterRightPadding = 10;
        }
        else if ((screenHeight > 350) && (dpi < 150)) {
            pictureTopPadding = 60;
            textTopPadding = 250;
            pictureLeftPadding = 80;
            counterRightPadding = 2;
        }

        else if (screenHeight > 350) {
            pictureTopPadding = 55;
            textTopPadding = 240;
            pictureLeftPadding = 75;
            counterRightPadding = 2;
        }
        else {
            pictureTopPadding = 35;
            textTopPadding = 190;
            pictureLeftPadding = 70;
            counterRightPadding = 2;
        }
        details.setPadding(0, textTopPadding, 0, 0);


        callMode = prefs.getInt("callmode", 0);

        String photo = prefs.getString("photo", "");
        ImageView picture = (ImageView) findViewById(R.id.fpicture);
        // The photo is shown only when the stored value is a contacts content URI; anything else
        // uses the plain images and hides the picture view. photoShown records which image set is
        // in use so onTouch can pick the matching in-call image.
        if ((photo == null) || (photo.equals("")) || (!photo.contains(Contacts.CONTENT_URI.toString()))) {
            photoShown = 0;
            if (incomingCall == true) {
                image.setImageResource(R.drawable.incomingcall);
            } else {
                image.setImageResource(R.drawable.incall);
            }
            picture.setVisibility(View.INVISIBLE);
            details.setPadding(0, textTopPadding, 0, 0);
        } else {
            photoShown = 1;
            if (incomingCall == true) {
                image.setImageResource(R.drawable.incomingcallb);
            } else {
                image.setImageResource(R.drawable.incallb);
            }
            Uri person = Uri.parse(photo);
            // The stream is closed only when one was returned.
            InputStream iStream = Contacts.openContactPhotoInputStream(this.getContentResolver(), person);
            Bitmap b = BitmapFactory.decodeStream(iStream);
            try {
                if (iStream != null) {
                    iStream.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            picture.setImageBitmap(b);
            picture.setPadding(pictureLeftPadding, pictureTopPadding, 0, 0);
        }


        // ringing is static, so a second onCreate in the same process does not start a second ring
        // thread; the "thread" preference is set to 1 only when a thread is started here.
        if (ringing == false) {
            // only if thread is not running, so that it is not started twice
            ringing = true;
            ringThread = new Thread(this);
            ringThread.start();
            editor.putInt("thread", 1);
            editor.commit();
        }
        image.setOnTouchListener(this);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    // called with the result of the keyguard exit request.
    @Override
    public void onKeyguardExitResult(boolean success) {
        // A successful exit drops the held lock handle so it is not reenabled later.
        if (success) {
            keyguardLock = null;
            Log.d("onkeyexit", "success");
        } else {
            Log.d("onkeyexit", "failed");
            // re enable the keyguard if unlocking failed.
            if (keyguardLock != null) {
                keyguardLock.reenableKeyguard();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("log", "on pause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("log", "on resume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log", "on stop");
        // Ending the process on stop clears all static state (ringing, callState, incomingCall,
        // handler) and ends the ring thread, so the next launch starts a fresh ringing screen.
        Process.killProcess(Process.myPid());
    }

    /**
     * Turns the conversation's tags into speech markup. The call and the editor both speak through
     * this.
     */
    static String toSpeechMarkup(String conversation) {
        // Expands each "<hN>" tag into N*6 dots plus two spaces, then rewrites the "<p", "<s" and
        // "<v" openings into pitch, speed and volume tags. For "<h2>hi" the scan finds '>' at
        // index 3 and heval is "2", so the text becomes twelve dots, two spaces, then "hi". For
        // "<p5>hello" the result is <pitch level="5">hello.
        int hPos = conversation.indexOf("<h");
        int endPos = 0;
        while (hPos != -1) {
            int i = hPos + 2;
            // Each "<h" must be followed by a '>', or charAt runs off the end and throws.
            while (conversation.charAt(i) != '>') {
                i++;
            }
            String heval = conversation.substring(hPos + 2, i);
            Log.d("string hs", heval);
            // The text between "<h" and ">" must be a non-negative integer; otherwise
            // parseInt or the array size throws.
            char[] spaces = new char[Integer.parseInt(heval) * 6];
            Arrays.fill(spaces, '.');
            String spaceString = new String(spaces);

            // endPos stays 0, so the text resumes just after the '>' at i. indexOf then restarts
            // from the beginning, and each pass removes one "<h".
            conversation = conversation.substring(0, hPos).concat(spaceString).concat("  ").concat(conversation.substring(endPos + i + 1, conversation.length()));

            hPos = conversation.indexOf("<h");
        }
        String speechText = conversation.replace("<p", "<pitch level=\"");
        speechText = speechText.replace("<s", "<speed level=\"");
        speechText = speechText.replace("<v", "<volume level=\"");
        // Every '>' gets a closing quote, including any in the plain text, so each tag value ends
        // up quoted.
        speechText = speechText.replace(">", "\">");
        Log.d("new string", speechText);
        return speechText;
    }

    // the below method handles clicks on the incoming call screen
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ImageView image = (ImageView) findViewById(R.id.ImageView01);
            // Touches count only in the bottom quarter of the image, split at its horizontal
            // centre. For a 480 by 800 image, downY is 600 and centreX is 240, so while ringing a
            // press at (100, 700) answers and one at (300, 700) rejects.
            float centreX = image.getWidth() / 2;
            float downY = image.getHeight() - (image.getHeight() / 4f);
            float x = event.getX();
            float y = event.getY();
            // Answering is accepted only while ringing, that is, when callState is 0.
            if ((x < centreX && y > downY) && (callState == 0)) {
                // touched on the lower left half.
                // accept the call.
                Vibrator v1 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                v1.cancel();
                // stop ringing. callState 1, set under the ring thread's lock, ends its ring loop
                // before the player goes, so no new player is made after answering.
                synchronized (this) {
                    callState = 1;
                    if (player != null) {
                        player.stop();
                        player.release();
                        player = null;
                    }
                }
                // now set the incall image
                if (photoShown == 1) {
                    image.setImageResource(R.drawable.incallb);
                } else {
                    image.setImageResource(R.drawable.incall);
                }
                TextView details = (TextView) findViewById(R.id.contact_number);
                TextView details2 = (TextView) findViewById(R.id.counter);
                details.setPadding(0, textTopPadding, 0, 0);
                details2.setPadding(0, textTopPadding - 30, counterRightPadding, 0);
                // get string from the conversation file
                String conversation = readConversation(conversationKey);
                if (conversation != "") {	//  if there is a conversation stored
                    Log.d("fake call", "in speak fakecall");
                    speechText = toSpeechMarkup(conversation);
                    ((TTSapplication) getApplication()).speak();
                }
                // Already 1 since the player was stopped above; run() is in its once-per-second
                // counter loop.
                callState = 1; // update callState so that thread can terminate
                // With incomingCall false, a recreated activity skips waking and unlocking and
                // shows the in-call image.
                callMode = 1;
                incomingCall = false;
            } else if ((((x > centreX) && (y > downY)) && (callState == 0)) || ((y > downY) && (callState == 1))) {
                //reject call
                callState = 0;
                Vibrator v1 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                v1.cancel();
                // set callstate image
                image.setImageResource(R.drawable.endcall);
                callMode = 0;
                ringing = false;
                finish();
            }
        }
        // Returning false does not consume the event.
        return false;
    }

    // this function plays the ring tone
    @Override
    public void run() {
        // release any previous player.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // MediaPlayer.create returns null when the URI cannot be played; in that case the loop
        // retries creation on each pass.
        player = MediaPlayer.create(this, ringtoneUri);
        // Each pass holds the activity lock while it uses the player, so onTouch cannot release
        // the player mid-use. Rechecking callState inside the lock stops a pass that began just
        // before answering.
        while ((callState == 0) && (ringing == true)) {
            synchronized (this) {
                if (callState != 0) {
                    break;
                }
                if (player != null) {
                    // ignore exceptions from the player.
                    try {
                        player.setVolume(0.5f, 0.5f);
                        player.setLooping(true);
                        if (!player.isPlaying()) {
                            player.start();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    player = MediaPlayer.create(this, ringtoneUri);
                }
            }
            Log.d("run", "after media");
            try {
                // The 1300 ms sleep paces each ring pass and each vibration pulse; the "vibe"
                // preference is reread on every pass.
                Thread.sleep(1300);
            } catch (Exception e) {
            }
            SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
            if (prefs.getInt("vibe", 0) == 1) {
                Vibrator v1 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                v1.vibrate(600);
            }
            Log.d("run", "after vibe");
        }
        // Releases the player under the same lock, after either answering or rejecting.
        synchronized (this) {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        }
        Log.d("run", "out of loop");
        // While in call, sends message 1 to the shared handler once per second until onTouch
        // clears ringing on hang-up.
        while ((callState == 1) && (ringing == true)) {
            handler.sendEmptyMessage(1);
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
        Log.v("Thread", "exiting");
        // Clearing ringing lets a later onCreate in this process start a new thread.
        ringing = false;
    }
}
