/*
 * Receives the text-to-speech engine's init status and posts it to the activity's handler, so
 * onEngineInit runs on that handler's thread and not on the callback's thread.
 */
package com.AltaVo;

import android.speech.tts.TextToSpeech;

final class TtsInitListener implements TextToSpeech.OnInitListener {
	final VoiceSynthesis synthesis;

	 TtsInitListener(VoiceSynthesis synthesis) {
		this.synthesis = synthesis;
	}

	 @Override
    public final void onInit(int status) {
        this.synthesis.handler.post(new TtsInitRunnable(this, status));
    }

}
