/*
 * Shows the about screen and fills its version label with a fixed prefix followed by the string
 * that the application object's getToken returns.
 */
package com.norrilia.wdj.app;

import android.os.Bundle;
import android.widget.TextView;

import com.norrilia.wdj.model.Quanapp;

public class ActAbout extends BaseAct
{
	private TextView versionView;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		
		versionView = (TextView)findViewById(R.id.about_version);
		
		// The application context must be a Quanapp instance, or this cast throws
		// ClassCastException when the screen opens.
		Quanapp app = (Quanapp)getApplicationContext();
		String version = app.getToken();
		versionView.setText("版本:V" + version);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
}
