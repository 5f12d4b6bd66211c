/*
 * Handles a pick from a three-entry conversation list in FakeCallSettings. It appends "conv1",
 * "conv2" or "conv3" to the shared conversationKey and stores the result under "conv". It then
 * checks for a private file of that name by opening and closing it, and shows a toast with the
 * result. The key is reset to "" at the end, so each pick builds the name from empty; a position
 * outside 0 to 2 stores and checks the key unchanged.
 */
package com.AltaVo;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.FileInputStream;

final class ConversationPickListener implements DialogInterface.OnClickListener {
	private FakeCallSettings settings;
	private final SharedPreferences.Editor editor;
	
	ConversationPickListener(FakeCallSettings settings, SharedPreferences.Editor editor) {
		this.settings = settings;
		this.editor = editor;
	}

	@Override
	public final void onClick(DialogInterface dialog, int position) {
		switch(position) {
		case 0:
			settings.conversationKey = settings.conversationKey.concat("conv1");
			dialog.dismiss();
			break;
		case 1: 
			settings.conversationKey = settings.conversationKey.concat("conv2");
			dialog.dismiss();
			break;
		case 2:
			settings.conversationKey = settings.conversationKey.concat("conv3");
			dialog.dismiss();
			break;
		}
		editor.putString("conv", settings.conversationKey);
		editor.commit();
		String text = "";
		try {
			// openFileInput throws when no such file exists, which sends control to the catch and
			// the "does not exist" toast.
			FileInputStream fileInput = settings.getApplicationContext().openFileInput(settings.conversationKey);
			DataInputStream in = new DataInputStream(fileInput);
			in.close();
			text = this.settings.conversationKey + " selected";
			Toast.makeText(settings.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
		} catch(Exception e) {
			text = this.settings.conversationKey + " does not exist";
			Toast.makeText(settings.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
		}
		// Clearing the shared key here lets the next concat start from an empty string.
		this.settings.conversationKey = "";
		
	}
}
