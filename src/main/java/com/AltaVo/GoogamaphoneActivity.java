/*
 * Base activity that offers two options-menu entries and a helper that reads a saved conversation.
 * Item 102 puts the sample text into the static VoiceSynthesis.conversationText view. Item 101
 * opens a single-choice dialog of three conversations, and clicks in it go to a
 * ConversationLoadListener built with this activity.
 */
package com.AltaVo;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class GoogamaphoneActivity extends Activity {

	protected final String loadConversation(String file_name)
	{
		FileInputStream fis_conversation=null;
		InputStreamReader isr_conversation=null;
		// A single read call fills at most 755 chars, so text beyond that is not returned.
		char[] inputBuffer=new char[755];
		String s="";
		try {
			
			fis_conversation=openFileInput(file_name);
			isr_conversation=new InputStreamReader(fis_conversation);		
			isr_conversation.read(inputBuffer);
			s=new String(inputBuffer);
			// trim also drops the unfilled '\0' slots at the end, because trim removes every char
			// up to ' '.
			s=s.trim();
			Log.d("readconv",s);
			Toast.makeText(GoogamaphoneActivity.this, "conversation read", Toast.LENGTH_SHORT).show();
			
		} catch (Exception e) {
			// On any failure, such as a missing file, the method returns the empty string.
			e.printStackTrace();
			Toast.makeText(GoogamaphoneActivity.this, "conversation not found", Toast.LENGTH_SHORT).show();
		}
		finally
		{
			try {
				if(isr_conversation!=null)
					isr_conversation.close();
				if(fis_conversation!=null)
					fis_conversation.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return s;

	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add(Menu.NONE,102,Menu.NONE,R.string.load_sample);
    	menu.add(Menu.NONE,101,Menu.NONE,R.string.load_conv);
    	return super.onCreateOptionsMenu(menu);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	    switch (item.getItemId()) {
	    
	    case 101:       	
	    	CharSequence conversations[]={"Conversation 1","Conversation 2","Conversation 3"};
	    	LinearLayout ll=new LinearLayout(this);
	    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	    	        LinearLayout.LayoutParams.FILL_PARENT,
	    	        LinearLayout.LayoutParams.WRAP_CONTENT);
	    	    params.setMargins(10, 0, 10, 0);
	    	AlertDialog.Builder ad=new AlertDialog.Builder(this);
	    ad.setTitle("Pick a file to load from");
	    ad.setView(ll);
	    // The -1 means that no item starts checked.
	    ad.setSingleChoiceItems(conversations, -1, new ConversationLoadListener(this));
	    ad.create().show();
	    break;
	    
	    case 102:       	
	    	VoiceSynthesis.conversationText.setText(R.string.sample_conv);
	    	break;
	    default:
	        break;
	    }
	    // Both handled cases still return the superclass result.
	    return super.onOptionsItemSelected(item);
	}
}
