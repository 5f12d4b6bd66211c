/*
 * Loads a saved conversation into the editor when a row of the load list is tapped. Rows 0 to 2
 * read conv1 to conv3 through the activity's loadConversation and replace the text of
 * VoiceSynthesis.conversationText, then close the list. It relies on VoiceSynthesis.onCreate
 * having already set that static field.
 */
package com.AltaVo;

import android.content.DialogInterface;

final class ConversationLoadListener implements DialogInterface.OnClickListener {

	private GoogamaphoneActivity activity;
	
	ConversationLoadListener(GoogamaphoneActivity g)
	{
		this.activity=g;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which) {
		// which is the list position. Any value other than 0 to 2 is ignored, and the dialog stays
		// open.
		switch (which){
    	case 0:
    		// If the file is missing, loadConversation returns "", which clears the text.
    		VoiceSynthesis.conversationText.setText(activity.loadConversation("conv1"));
    		// Dismissing comes after setText, so the list stays open if loading throws.
    		d.dismiss();
    		break;
    	case 1:
    		VoiceSynthesis.conversationText.setText(activity.loadConversation("conv2"));
    		d.dismiss();
    		break;
    	case 2:
    		VoiceSynthesis.conversationText.setText(activity.loadConversation("conv3"));
    		d.dismiss();
    		break;    		
    	}
	}
}
