/*
 * Only the positive button acts: it starts the platform's text-to-speech data installer with
 * request code 2, so its result reaches the activity's onActivityResult under that code.
 */
package com.AltaVo;

import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

final class InstallTtsDataListener implements DialogInterface.OnClickListener {
	private VoiceSynthesis synthesis;

	InstallTtsDataListener(VoiceSynthesis synthesis) {
		this.synthesis = synthesis;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			Intent installIntent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
			this.synthesis.startActivityForResult(installIntent, 2);
			break;
		}
	}

}
