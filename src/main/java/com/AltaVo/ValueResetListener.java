package com.AltaVo;

import android.content.DialogInterface;

final class ValueResetListener implements DialogInterface.OnClickListener {

	private VoiceSynthesis synthesis;
	
	ValueResetListener(VoiceSynthesis v)
	{
		this.synthesis=v;
	}
		
	@Override
	public final void onClick(DialogInterface d, int which) {
		
		switch(which){
    	// Only the confirming button stores haltValue under key "h". Other buttons change
    	// nothing.
    	case DialogInterface.BUTTON_POSITIVE:
    		VoiceSynthesis.setPreferences("h", synthesis.haltValue);
    		break;
    	default:
    		break;
    	}
		
	}
	

}
