/*
 * Closes the lite-version limit dialog by cancelling it, so the conversation is neither saved nor
 * changed.
 */
package com.AltaVo;

import android.content.DialogInterface;

final class LiteLimitListener implements DialogInterface.OnClickListener {

	private VoiceSynthesis synthesis;
	
	LiteLimitListener(VoiceSynthesis v)
	{
		this.synthesis=v;
	}

	@Override
	public final void onClick(DialogInterface d, int which) {
		
		// Cancelling, unlike dismissing, also runs any cancel listener set on the dialog.
		d.cancel();
	}

}
