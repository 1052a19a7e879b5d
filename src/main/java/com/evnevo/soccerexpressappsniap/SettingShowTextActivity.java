/*
 * Shows a title and a block of text passed through the launching intent's extras under EXTRA_TITLE
 * and EXTRA_CONTENT.
 */
package com.evnevo.soccerexpressappsniap;

import android.os.Bundle;
import android.widget.TextView;

public class SettingShowTextActivity extends _AbstractActivity
{
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.settingshowtext);
        
        String strTitle = "";
        String strContent = "";
        
        // With no extras bundle, or with a key missing, the text stays an empty string, so setText
        // never receives null.
        Bundle bundle 	= this.getIntent().getExtras();
        if(bundle != null)
        {
	        strTitle = bundle.getString(EXTRA_TITLE);
	        if(strTitle == null) strTitle = "";
	        
	        strContent = bundle.getString(EXTRA_CONTENT);
	        if(strContent == null) strContent = "";
        }
        TextView txtTitle = (TextView)findViewById(R.id.title);
        txtTitle.setText(strTitle);
        
        TextView txtContent = (TextView)findViewById(R.id.content);
        txtContent.setText(strContent);
	}
}
