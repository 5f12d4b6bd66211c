/*
 * Handles a text entry dialog: the positive button reads the dialog's EditText and hands its
 * content to VoiceSynthesis.insertText, and other buttons do nothing.
 */
package com.AltaVo;

import android.content.DialogInterface;
import android.widget.EditText;

final class TextEntryListener implements DialogInterface.OnClickListener {
	private VoiceSynthesis synthesis;
	private final EditText textField;

	TextEntryListener(VoiceSynthesis synthesis, EditText textField) {
		this.synthesis = synthesis;
		this.textField = textField;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// The field is read at click time, so it holds whatever the user typed last.
			String entry = textField.getText().toString();
            VoiceSynthesis.insertText(this.synthesis, entry);
			break;
		}
	}

}
