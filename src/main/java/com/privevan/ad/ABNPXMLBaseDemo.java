/*
 * Demo activity that inflates a layout holding two banner views and gives each one its own
 * AmazeAdView through commitABNPBanner, with the ids "A" and "B".
 */
package com.privevan.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evnevo.soccerexpressappsniap.R;

public class ABNPXMLBaseDemo extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.abnpxmlbasedemo);
        AmazeAdView amazeAdViewXML1 = new AmazeAdView(this);        
        ABNPView abnp1 =
         (ABNPView) findViewById(com.evnevo.soccerexpressappsniap.R.id.abnp1);
        // Each banner is paired with a separate ad view, so the two can show different campaigns.
        amazeAdViewXML1.commitABNPBanner("A", abnp1);
        
        AmazeAdView amazeAdViewXML2 = new AmazeAdView(this);        
        ABNPView abnp2 =
        (ABNPView) findViewById(com.evnevo.soccerexpressappsniap.R.id.abnp2);
        amazeAdViewXML2.commitABNPBanner("B", abnp2);
  }
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
    }
}
