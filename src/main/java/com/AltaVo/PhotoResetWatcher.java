package com.AltaVo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

/**
 * Watches a FakeCallSettings text field. After any change, including one made in code, it restores
 * the default picture and writes an empty "photo" into the "prefs" preferences. When contactPicked
 * is set, one change is let through with the stored photo kept and the flag cleared, so only that
 * single next edit is exempt.
 */
final class PhotoResetWatcher implements TextWatcher {
	private FakeCallSettings settings;

	PhotoResetWatcher(FakeCallSettings settings) {
		this.settings = settings;
	}
	
	@Override
	public final void afterTextChanged(Editable editable) {
		if(!settings.contactPicked) {
			ImageView imageView = (ImageView) settings.findViewById(R.id.picture);
	        SharedPreferences.Editor editor = settings.getApplicationContext().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
	        imageView.setImageResource(R.drawable.picture);
	        editor.putString("photo", "");
	        editor.commit();
		} else {
			// skip the reset once, then clear the flag
			settings.contactPicked = false;
		}
		
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// not used
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// not used
	}

}
