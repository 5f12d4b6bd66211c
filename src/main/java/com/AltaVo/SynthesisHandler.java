/*
 * Passes language results to VoiceSynthesis on the thread whose Looper was current when the
 * handler was built. Code 1 adds one language from the ContentValues payload, code 2 shows the
 * list, and other codes are ignored.
 */
package com.AltaVo;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

final class SynthesisHandler extends Handler {
	private VoiceSynthesis synthesis;
	
	SynthesisHandler(VoiceSynthesis synthesis) {
		super();
		this.synthesis = synthesis;
	}

	public final void handleMessage(Message msg) {

        switch (msg.what) {

            case 1:
                VoiceSynthesis.addLanguage(this.synthesis, (ContentValues) msg.obj);
                break;
            case 2:
    			VoiceSynthesis.showLanguages(this.synthesis, (ContentValues) msg.obj);
                break;

        }
    }
}
