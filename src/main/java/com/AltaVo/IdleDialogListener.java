/*
 * Dialog button handler that does nothing, so a button wired to it only closes the dialog through
 * the platform's default behaviour.
 */
package com.AltaVo;

import android.content.DialogInterface;

final class IdleDialogListener implements DialogInterface.OnClickListener {
	private VoiceSynthesis synthesis;

	IdleDialogListener(VoiceSynthesis synthesis) {
		this.synthesis = synthesis;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // Do nothing
	}

}
