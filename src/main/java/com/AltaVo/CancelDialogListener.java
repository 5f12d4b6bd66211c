/*
 * Dialog button handler that cancels its dialog, which also fires any cancel listener set on that
 * dialog.
 */
package com.AltaVo;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	private VoiceSynthesis synthesis;

	CancelDialogListener(VoiceSynthesis synthesis) {
		this.synthesis = synthesis;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
