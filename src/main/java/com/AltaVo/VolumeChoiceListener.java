package com.AltaVo;

import android.content.DialogInterface;

final class VolumeChoiceListener implements DialogInterface.OnClickListener {
	private VoiceSynthesis synthesis;
	
	VolumeChoiceListener(VoiceSynthesis synthesis) {
		this.synthesis = synthesis;
	}

	@Override
	public final void onClick(DialogInterface dialog, int selection) {
		switch (selection) {
		// Only the positive button acts, handing the current volumeValue to setPreferences tagged "v".
		case DialogInterface.BUTTON_POSITIVE:
			VoiceSynthesis.setPreferences("v", synthesis.volumeValue);
			break;
		}		
	}
}
