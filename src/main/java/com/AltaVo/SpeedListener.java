/*
 * Dialog button handler. Only the confirming button saves the VoiceSynthesis instance's current
 * speedValue as preference "s", and other buttons change nothing.
 */
package com.AltaVo;

import android.content.DialogInterface;

final class SpeedListener implements DialogInterface.OnClickListener {

	private VoiceSynthesis synthesis;
	
	SpeedListener(VoiceSynthesis v)
	{
		this.synthesis=v;
	}


	@Override
	public final void onClick(DialogInterface d, int which) 
	{
		switch(which){
    	case DialogInterface.BUTTON_POSITIVE:
    		VoiceSynthesis.setPreferences("s", synthesis.speedValue);
    		break;
    	default:
    		break;
    	}
	
		
	}

}
