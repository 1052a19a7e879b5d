package com.evnevo.soccerexpressappsniap;

import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Plays a match video that is not on YouTube: the page of the "URL" extra in an HTML5WebView.
 */
public class HTML5WebActivity extends _AbstractActivity
{
	public static final String EXTRA_URL = "URL";

	HTML5WebView web;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		web = new HTML5WebView(this);
		if (savedInstanceState != null)
		{
			web.restoreState(savedInstanceState);
		}
		else
		{
			web.loadUrl(getIntent().getStringExtra(EXTRA_URL));
		}
		setContentView(web.getLayout());
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		web.saveState(outState);
	}

	/**
	 * As in webActivity: an empty page stops a video that is still playing.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		if (web.inCustomView())
			web.hideCustomView();
		web.loadData("", "text/html", "utf-8");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		web.loadData("", "text/html", "utf-8");
		web.destroy();
	}

	/**
	 * Back leaves full screen first, then goes back in the page history, then closes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (web.inCustomView())
			{
				web.hideCustomView();
				return true;
			}
			if (web.canGoBack())
			{
				web.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
