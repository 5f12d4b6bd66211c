/*
 * Dialog button handler that dismisses its dialog and logs, rather than passes on, an
 * IllegalArgumentException, which dismiss raises when the dialog's window is already detached.
 */
package com.AltaVo;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	private VoiceSynthesis synthesis;

	DismissDialogListener(VoiceSynthesis synthesis) {
		this.synthesis = synthesis;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
    	try {
    		dialog.dismiss();
    	} catch (IllegalArgumentException e) {
    		e.printStackTrace();
    	}
	}

}
