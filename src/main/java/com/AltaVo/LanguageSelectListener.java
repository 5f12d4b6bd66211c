package com.AltaVo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class LanguageSelectListener implements AdapterView.OnItemSelectedListener {
	private VoiceSynthesis synthesis;
	
	LanguageSelectListener(VoiceSynthesis synthesis) {
		this.synthesis = synthesis;
	}

	@Override

	public final void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The spinner position goes to activity-private preferences, the locale codes to the
		// shared "prefs" file.
		SharedPreferences.Editor editor = this.synthesis.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putInt("PREF_LANG", position); // value to store
		editor.commit();
		SharedPreferences.Editor editor2 = this.synthesis.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
        // Reads the spinner's current selection rather than indexing by position.
        LanguageItem item = (LanguageItem) this.synthesis.languageSpinner.getSelectedItem();
        // Stored as the locale's own language-country codes, e.g. "en-US", which TTSapplication
        // turns back into a Locale; the log line prints ISO3 codes the other way round.
        editor2.putString("langpref", item.getLocale().getLanguage() + "-" +
                    item.getLocale().getCountry());
        Log.d ("set langpref" , item.getLocale().getISO3Country() + "-" +
                item.getLocale().getISO3Language());
		editor2.commit();
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		// not used
	}

}
