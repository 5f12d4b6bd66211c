/*
 * Reacts to a pick in a list dialog for a VoiceSynthesis: the first item loads contents "conv1"
 * and closes the dialog.
 */
package com.AltaVo;

import android.content.DialogInterface;

final class ConversationDialogListener implements DialogInterface.OnClickListener {

	private VoiceSynthesis synthesis;
	
	ConversationDialogListener(VoiceSynthesis v)
	{
		this.synthesis=v;
	}
    
	@Override
	public final void onClick(DialogInterface d, int which) {
		
		switch (which){
    	case 0:
    		synthesis.setContents("conv1");
    		d.dismiss();
    		break;
    	// Items 1 and 2 leave the dialog open.
    	case 1:
    		synthesis.onConversationUnavailable();
    		break;
    	case 2:
    		synthesis.onConversationUnavailable();
    		break;    		
    	}
	}


}
