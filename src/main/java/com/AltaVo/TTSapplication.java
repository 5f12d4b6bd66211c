/*
 * Application-wide holder of one TextToSpeech engine that speaks the text from
 * FakeCall.getSpeechText(). The engine is created lazily. Its ready callback, onInit, is also the
 * speak step, so each speech first reapplies language, pitch and rate.
 */
package com.AltaVo;

import android.app.Application;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

public class TTSapplication extends Application implements TextToSpeech.OnInitListener {

	private TextToSpeech tts=null;
	
	public final void initTextToSpeech()
	{
		// A second call while tts is non-null creates no new engine.
		if(tts==null)
			tts=new TextToSpeech(this, this);
	}

	/**
	 * Speaks FakeCall.getSpeechText(): onInit speaks it once a new engine is ready, or at once
	 * when the engine is already there.
	 */
	public final void speak()
	{
		if(tts==null)
			initTextToSpeech();
		else
			onInit(TextToSpeech.SUCCESS);
	}
		
	@Override
	public void onCreate()
	{
		Log.v("TTSapp","Oncreate");
		
	}
	@Override
	public void onInit(int status) {
		if(status==TextToSpeech.SUCCESS)
		{
			Log.e("TTSappli onINit","OK initialize TextToSpeech.");
			
			// Play the speech on the music stream.
  			HashMap<String, String> params = new HashMap<String, String>();
  			params.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
  		     String.valueOf(AudioManager.STREAM_MUSIC));
			
			LanguageItem langItem=null;
			
			SharedPreferences settings=getSharedPreferences("prefs", MODE_PRIVATE);

			// The stored tag must be language-country. For example, "fr-FR" becomes
			// Locale("fr","FR"), while "fr" has one part and falls back to Locale.US.
			String s= settings.getString("langpref", "en-US");
			Log.d("lang",s);
			String[] langParts = s.split("-");
			if (langParts.length==2) {
				Locale l=new Locale(langParts[0],langParts[1]);
				langItem=new LanguageItem(l);
			}
			if (langItem!=null) {
				tts.setLanguage(langItem.getLocale());
			} else {
				tts.setLanguage(Locale.US);
			}
			tts.setPitch(1);
			tts.setSpeechRate(1);
			Log.d("TTSapplication","after set pitch");
			// QUEUE_FLUSH drops speech still queued, so a new call cuts off the previous one.
			tts.speak(FakeCall.getSpeechText(), TextToSpeech.QUEUE_FLUSH, params);

		} else {
			Log.e("onINit","Could not initialize TextToSpeech.");
		}
	}

}
