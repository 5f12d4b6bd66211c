/*
 * Dialog button handler for FakeCallSettings that does nothing, so the platform's default button
 * dismissal is its only effect.
 */
package com.AltaVo;

import android.content.DialogInterface;

final class SettingsNoopListener implements DialogInterface.OnClickListener {
	private FakeCallSettings settings;
	
	SettingsNoopListener(FakeCallSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// do nothing
	}

}
