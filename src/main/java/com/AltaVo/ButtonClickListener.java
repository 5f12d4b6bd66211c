/*
 * Routes taps on the speech screen's buttons to actions on the shared VoiceSynthesis activity.
 * Speak and save read the static inputField and act only when VoiceSynthesis.checkText accepts the
 * text. Saving then applies the lite limits and shows one of two dialogs: a limit alert closed
 * through LiteLimitListener, or a list of three conversation slots handled by
 * SaveConversationListener. The pitch, speed, volume, halt and help buttons open activity dialogs
 * by numeric id, and clear empties the field.
 */
package com.AltaVo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

final class ButtonClickListener implements View.OnClickListener {
	private VoiceSynthesis synthesis;

	ButtonClickListener(VoiceSynthesis synthesis) {
		this.synthesis = synthesis;
	}

	@Override
	public final void onClick(View v) {
        // The view id decides the action, and an id with no case does nothing.
        switch (v.getId()) {
            case R.id.btnSpeak:

                // Check the input text before speaking it
                String text = VoiceSynthesis.inputField.getText().toString();

                // Speaking happens only when checkText accepts the text.
                if (VoiceSynthesis.checkText(this.synthesis, text))
                    VoiceSynthesis.speakConversation(this.synthesis);
                break;

            case R.id.btnWrite:

            	String t = VoiceSynthesis.inputField.getText().toString();

                if (VoiceSynthesis.checkText(this.synthesis, t)) {
                    
                	// conversation saving
                	
                	// retrieve conversation string
                	String stringText = null;
            		stringText = VoiceSynthesis.inputField.getEditableText().toString();
            		
            		if (stringText == null) {
                		Toast.makeText(this.synthesis, "empty conversation", Toast.LENGTH_LONG).show();
                		return;
            		} else {
            			// lite-version length checker
            			Integer lenInt = stringText.length();
                		Integer hTagA = stringText.indexOf("<h");
                		
            			// Rejects text longer than 80 chars or with a second "<h" found from
            			// hTagA+2 on; e.g. "hi <h1> there <h2>" has its first "<h" at 3, a search
            			// from 5 finds another at 14, so the alert is shown.
            			if(lenInt > 80 || (hTagA != -1 && lenInt > hTagA+2 && stringText.indexOf("<h", hTagA+2) != -1)) { 
            				// The alert cannot be cancelled and offers only OK, and the return
            				// below keeps the slot picker from opening.
            				AlertDialog.Builder builder = new AlertDialog.Builder(this.synthesis);
            		    	builder.setMessage("Lite version has a limit of 80 chars and 1 halt tag\nplease consider upgrading to pro version.\n" + 
            		    	"chars count=" + lenInt.toString())
            		    	       .setCancelable(false)
            		    	       .setNegativeButton("OK", new LiteLimitListener(this.synthesis));
            		    	    AlertDialog alert = builder.create();
            		    	    alert.show();
                	    	
            		    	    return;
            			}
            		}
                	
                	// pick a file
                	CharSequence[] items = {"Conversation 1", "Conversation 2", "Conversation 3"};
                	
                	LinearLayout choiceBox = new LinearLayout(this.synthesis);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 0, 10, 0);
                	
                	AlertDialog.Builder builder = new AlertDialog.Builder(this.synthesis);
                    builder.setTitle("Pick a file to save to");
                    builder.setView(choiceBox);
                    
                    
                	// A checked index of -1 preselects no slot, and picking one passes its
                	// position 0 to 2 to SaveConversationListener.
                	builder.setSingleChoiceItems(items, -1, new SaveConversationListener(this.synthesis));
                	
                	AlertDialog alert = builder.create();
            		alert.show();
            		
            	}
                break;

            case R.id.btnPitch1:
            	// These numbers are dialog ids for Activity.showDialog, resolved by the activity's
            	// own dialog creation: 5 pitch, 6 speed, 7 volume, 8 halt and 3 help.
            	this.synthesis.showDialog(5);
                break;

            case R.id.btnSpeed1:
               this.synthesis.showDialog(6);
                break;

            case R.id.btnVol1:
            	this.synthesis.showDialog(7);
                break;

            case R.id.btnHalt:
            	this.synthesis.showDialog(8);
                break;
            case R.id.btnClear:
                // Clearing skips checkText, so an empty field is allowed here.
                VoiceSynthesis.inputField.setText("");
                break;

            case R.id.btnHelp1:
            	this.synthesis.showDialog(3);
                break;

        }

    }
}
