/*
 * Wraps a JavaScript-enabled WebView in a frame built from html5_custom_screen, puts the view in
 * that layout's main_content frame, and hands the outer frame to the host through getLayout. When
 * a page asks for full screen, the chrome client moves the page's view into the
 * fullscreen_custom_content frame and hides the web view. The client's own hide, or
 * hideCustomView, reverses this. mCustomView is the shared state: it is set while a full-screen
 * view is shown and cleared when it is hidden.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A WebView that can play HTML5 video full screen. It sits inside its own layout (getLayout),
 * which the activity shows; a video asking for full screen is shown over the page until
 * hideCustomView.
 */
public class HTML5WebView extends WebView
{
	static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

	FrameLayout mLayout;
	FrameLayout mContentView;
	FrameLayout mCustomViewContainer;
	/**
	 * Read by inCustomView; the show handler refuses a new request while this is set.
	 */
	View mCustomView;
	WebChromeClient.CustomViewCallback mCustomViewCallback;
	WebChromeClient mWebChromeClient;

	public HTML5WebView(Context context)
	{
		super(context);
		init(context);
	}

	public HTML5WebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public HTML5WebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(final Context context)
	{
		mLayout = new FrameLayout(context);
		View vwScreen = LayoutInflater.from(context).inflate(R.layout.html5_custom_screen, null);
		mContentView = (FrameLayout) vwScreen.findViewById(R.id.main_content);
		mCustomViewContainer = (FrameLayout) vwScreen.findViewById(R.id.fullscreen_custom_content);
		mLayout.addView(vwScreen, COVER_SCREEN_PARAMS);

		mWebChromeClient = new WebChromeClient()
		{
			@Override
			public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
			{
				// Only one full-screen view at a time.
				if (mCustomView != null)
				{
					// A refused request still gets its callback, so the page learns that its
					// full-screen request ended.
					callback.onCustomViewHidden();
					return;
				}
				mCustomViewContainer.addView(view);
				mCustomView = view;
				mCustomViewCallback = callback;
				mCustomViewContainer.setVisibility(View.VISIBLE);
				HTML5WebView.this.setVisibility(View.GONE);
			}

			@Override
			public void onHideCustomView()
			{
				if (mCustomView == null)
					return;
				mCustomView.setVisibility(View.GONE);
				mCustomViewContainer.removeView(mCustomView);
				mCustomView = null;
				mCustomViewContainer.setVisibility(View.GONE);
				// The page is told the view is gone only after the container is emptied and
				// hidden; then the web view is shown again.
				mCustomViewCallback.onCustomViewHidden();
				HTML5WebView.this.setVisibility(View.VISIBLE);
			}

			@Override
			public View getVideoLoadingProgressView()
			{
				return LayoutInflater.from(context).inflate(R.layout.html5_video_loading_progress, null);
			}
		};
		setWebChromeClient(mWebChromeClient);
		// Links stay in this view unless the activity sets its own client.
		setWebViewClient(new WebViewClient());
		getSettings().setJavaScriptEnabled(true);

		// The view gets its parent here, after the clients and settings are set, so the host must
		// show getLayout(); adding this view to another parent would fail because it already has
		// one.
		mContentView.addView(this);
	}

	public View getLayout()
	{
		return mLayout;
	}

	public boolean inCustomView()
	{
		return (mCustomView != null);
	}

	public void hideCustomView()
	{
		mWebChromeClient.onHideCustomView();
	}
}
