/*
 * Dialog button handler. Only the confirming button saves the VoiceSynthesis instance's current
 * pitchValue as preference "p", and other buttons change nothing.
 */
package com.AltaVo;

import android.content.DialogInterface;

final class PitchListener implements DialogInterface.OnClickListener {

private VoiceSynthesis synthesis;
	
	PitchListener(VoiceSynthesis v)
	{
		this.synthesis=v;
	}

	@Override
	public final void onClick(DialogInterface d, int which) {
		
		switch(which){
    	case DialogInterface.BUTTON_POSITIVE:
    		VoiceSynthesis.setPreferences("p", synthesis.pitchValue);
    		break;
    	default:
    		break;
    	}

		
	}
}
