/*
 * Keeps one app-wide ResourceTaker and forces the process locale to the language it reports, at
 * startup and after every configuration change.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.res.Configuration;

import java.util.Locale;

public class MainApplication extends android.app.Application
{
	public ResourceTaker rat = null;
	@Override
	public void finalize() throws Throwable
	{
		super.finalize();
	}
	
	 @Override 
     public void onCreate() 
	 {
		rat = ResourceTaker.getInstance(this);
 		rat.fixCurrentLanguage(getBaseContext().getResources());
     } 
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        // Replacing the incoming locale before updateConfiguration keeps resources in the app's
        // chosen language after a system change; rat is set in onCreate, which must run first.
        newConfig.locale = rat.getCurrentLocale();
    	Locale.setDefault(rat.getCurrentLocale());
    	getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
    }
	
	@Override
	public void onTerminate()
	{
		super.onTerminate();
	}
}
