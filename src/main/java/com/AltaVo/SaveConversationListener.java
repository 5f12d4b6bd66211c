/*
 * Saves the editor's text when a row of the save list is tapped. The row picks the file, the text
 * of VoiceSynthesis.inputField goes into it in app-private storage, and a toast reports success or
 * failure before the list closes.
 */
package com.AltaVo;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.io.OutputStreamWriter;

final class SaveConversationListener implements DialogInterface.OnClickListener {

	private VoiceSynthesis synthesis;

	SaveConversationListener(VoiceSynthesis v)
	{
		this.synthesis=v;
	}

	@Override
	public final void onClick(DialogInterface d, int which) {
		// Positions 0 to 2 write the conversation to the app-private files conv1 to conv3, the
		// files that the call and the settings' conversation pick read.
		String fileName = "conv" + (which + 1);
		try {
			// MODE_PRIVATE replaces any earlier content of the file rather than appending to it.
			OutputStreamWriter writer = new OutputStreamWriter(synthesis.openFileOutput(fileName, Context.MODE_PRIVATE));
			writer.write(VoiceSynthesis.inputField.getText().toString());
			writer.close();
			Toast.makeText(synthesis, fileName + " saved", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			// Any failure in opening, writing or closing ends up here, and the list still closes
			// below.
			e.printStackTrace();
			Toast.makeText(synthesis, fileName + " not saved", Toast.LENGTH_SHORT).show();
		}
		d.dismiss();
	}
}
