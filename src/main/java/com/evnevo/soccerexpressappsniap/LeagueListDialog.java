/*
 * Shows a dialog of leagues so the user can pick one. initialData posts initData through _handler,
 * and initData requests the league list from the league list taker. When the callback marks the
 * data as received, buildLeagueListLayout runs on a new thread. It fills two-slot rows, starting
 * with an "all matches" entry that carries league id 0, and posts each finished row to the
 * handler's thread. Clicking an entry passes its id to lp.setLeagueId and dismisses the dialog.
 * tlLeagueList is assigned in onCreate, so the dialog must be created before those posted rows
 * run.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.LeagueBean;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.HttpHostConnectException;

public class LeagueListDialog extends Dialog{
	
	_AbstractActivity ctx = null;
	ResourceTaker rat = null;
	_InterfaceLeagueParent lp = null;
	/**
	 * rat here decides the layout choice in onCreate, while image resizing goes through ctx.rat.
	 */
	public LeagueListDialog(_AbstractActivity context, _InterfaceLeagueParent lp, int theme) {
		super(context, theme);
		this.ctx = context;
		this.lp = lp;
		rat = ResourceTaker.getInstance(context);
	}
	
	public LeagueListDialog(_AbstractActivity context, _InterfaceLeagueParent lp) {
		this(context, lp, 0);
	}
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the dialog. Work posted
	 * from the build thread therefore runs there, and that is where the view changes are made.
	 */
	Handler _handler = new Handler();
	public void initialData(){
		_handler.post(new Runnable(){
			@Override
			public void run() {
				initData();
			}
		});
	}
	TableLayout tlLeagueList;
	/**
	 * Each array has three slots, but slots 1 and 2 are marked called up front. Only slot 0, the
	 * league list, decides when the build starts.
	 */
	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = new boolean[3];
	{
		isCalled[1] =true;isCalled[2] =true;
	}
	LeagueList leagueList = null;
	protected boolean initData(){
		// The taker's boolean result is stored as "calling", and the callback clears it once data
		// arrives.
		isCalling[0] = ctx.rat.getLeagueListTaker().getData(new BasicCallBack<LeagueList>(){
			@Override
			public void recivedData(LeagueList data) {
				if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "LeagueList got");
				leagueList = data;
				isCalling[0] = false;
				isCalled[0] =true;
				if (isCalled[0] && isCalled[1] && isCalled[2]){
					// Building runs off the handler's thread, so every change to the view tree
					// inside it is posted back through _handler.
					new Thread(){
						public void run(){
							buildLeagueListLayout();
						}
					}.start();
				}
			}
			
			@Override
			public void onFail(final Exception ex) {
				if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "MiscItem fail", ex);
				String strMessage = ctx.getResources().getString(R.string.error_unknown);
				if (ex instanceof SocketTimeoutException) strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				else if (ex instanceof UnknownHostException) strMessage = ctx.getResources().getString(R.string.error_no_network);
				else if (ex instanceof HttpHostConnectException) strMessage = ctx.getResources().getString(R.string.error_server_maintain);
				else if (ex instanceof SocketException) strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				// Cancelling the error message also closes this dialog.
				ctx.showError("", strMessage, new DialogInterface.OnCancelListener(){
					public void onCancel(DialogInterface dialog) {
						dismiss();
					}	
				});
			}
		});
		
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(),"onCreate.");
		// Without ads the dialog uses the long layout and a longer bottom frame image.
		if (rat.bnRemoveAds) {
			setContentView(R.layout.leaguelistdialog_long);
			ctx.rat.resizeImageView(findViewById(R.id.leaguelistdialog_upper), R.drawable.popup_selection_upper);
			ctx.rat.resizeImageView(findViewById(R.id.leaguelistdialog_lower), R.drawable.popup_selection_long_bottom);
		} else {
			setContentView(R.layout.leaguelistdialog);
			ctx.rat.resizeImageView(findViewById(R.id.leaguelistdialog_upper), R.drawable.popup_selection_upper);
			ctx.rat.resizeImageView(findViewById(R.id.leaguelistdialog_lower), R.drawable.popup_selection_lower);
		}
		ctx.rat.resizeImageView(findViewById(R.id.closeButton), R.drawable.btn_close);
		// Stored for the rows that buildLeagueListLayout posts later.
		this.tlLeagueList = (TableLayout)findViewById(R.id.leagueListtableLayout);
		
		((TextView)findViewById(R.id.closeButton)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}
	
	/**
	 * Slot index is intShowIndex mod 2, and a row is posted each time the index reaches an even
	 * number. With three leagues, "all" goes to slot 0 and league A to slot 1, and at index 2 that
	 * row is posted. B and C fill the next row, which is posted at index 4. The row left over
	 * after the loop is added empty. Unused slots stay hidden because the get helpers hide both
	 * slots of every new row.
	 */
	public void buildLeagueListLayout(){
		LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int intShowIndex = 0;
		int intViewSize = 2;
		View view = layoutInflater.inflate(R.layout.leaguelistdialogitem, null);
		View[] btnViewList = getbuttonViewList(view,intViewSize);
		TextView[] titleViewList = getTextViewList(view,intViewSize);
		ImageView[] flagViewList = getImageViewList(view,intViewSize);
		
		View curButtonView = btnViewList[0];
		ctx.rat.resizeImageView(curButtonView, R.drawable.btn_flag_selection_active);
		TextView curTitleView = titleViewList[0];
		ImageView curFlagView = flagViewList[0];
		ctx.rat.resizeImageView(curFlagView, R.drawable.flag_soccerexpress);
		curTitleView.setText(ctx.getResources().getString(R.string.allmatch));
		curFlagView.setImageResource(R.drawable.flag_soccerexpress);
		curButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(),"setLeageId: "+0);
				lp.setLeagueId(0);
				dismiss();
			}
		});
		curButtonView.setVisibility(View.VISIBLE);
		intShowIndex++;
		
		// If leagueList is null, only the "all matches" row is shown.
		if (leagueList != null) for (final LeagueBean lb:leagueList){
			curButtonView = btnViewList[intShowIndex % intViewSize];
			ctx.rat.resizeImageView(curButtonView, R.drawable.btn_flag_selection_active);
			curTitleView = titleViewList[intShowIndex % intViewSize];
			curFlagView = flagViewList[intShowIndex % intViewSize];
			ctx.rat.resizeImageView(curFlagView, R.drawable.flag_soccerexpress);
			curTitleView.setText(lb.strShortName);
			// The flag view is captured here because the download callback may arrive after the
			// loop has moved on.
			final ImageView view1 = curFlagView;
			lb.downloadPhoto(ctx.rat, new BasicCallBack<Drawable>(){
				@Override
				public void recivedData(final Drawable drawable) {
					// Caches the drawable under the league id before posting the image update.
					ctx.rat.setLeagueDrawable(lb.intLeagueId, drawable);
					_handler.post(new Runnable(){
						@Override
						public void run() {
							view1.setImageDrawable(drawable);
						}
					});
				}
				@Override
				public void onFail(Exception ex) {
					_handler.post(new Runnable(){
						@Override
						public void run() {
							// On failure the flag is cleared and no image is shown.
							view1.setImageDrawable(null);
						}
					});
				}
			});
			curButtonView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(),"setLeageId: "+lb.intLeagueId);
					lp.setLeagueId(lb.intLeagueId);
					dismiss();
				}
			});
			curButtonView.setVisibility(View.VISIBLE);
			intShowIndex++;
			// each item row holds two leagues; add the filled row and start a new one
			if (intShowIndex % intViewSize == 0){
				final View view2 = view;
				_handler.post( new Runnable(){
					@Override
					public void run() {
						tlLeagueList.addView(view2);
					}
				});
				view = layoutInflater.inflate(R.layout.leaguelistdialogitem, null);
				btnViewList = getbuttonViewList(view,intViewSize);
				titleViewList = getTextViewList(view,intViewSize);
				flagViewList = getImageViewList(view,intViewSize);
			}
		}
		// Adds the last row even when it is empty, then swaps the loading view for the list. Both
		// happen in the same post.
		final View view3 = view;
		_handler.post( new Runnable(){
			@Override
			public void run() {
				tlLeagueList.addView(view3);
				findViewById(R.id.leagueListScrollView).setVisibility(View.VISIBLE);
				findViewById(R.id.loadingView).setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Hides both slots so they appear only once filled. Indices 0 and 1 are always written, so
	 * intViewSize must be at least 2.
	 */
	private View[] getbuttonViewList(View parent,int intViewSize){
		View[] result = new View[intViewSize];
		result[0] = parent.findViewById(R.id.leagueLinearLayout1);
		result[0].setVisibility(View.GONE);
		result[1] = parent.findViewById(R.id.leagueLinearLayout2);
		result[1].setVisibility(View.GONE);
		return result;
	}
	
	private TextView[] getTextViewList(View parent,int intViewSize){
		TextView[] result = new TextView[intViewSize];
		result[0] = (TextView)parent.findViewById(R.id.leagueNamaTextView1);
		result[1] = (TextView)parent.findViewById(R.id.leagueNamaTextView2);
		return result;
	}
	
	private ImageView[] getImageViewList(View parent,int intViewSize){
		ImageView[] result = new ImageView[intViewSize];
		result[0] = (ImageView)parent.findViewById(R.id.leagueImageView1);
		result[1] = (ImageView)parent.findViewById(R.id.leagueImageView2);
		return result;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Resets the scroll after dismissing so the dialog opens at the top the next time it is
		// shown.
		findViewById(R.id.leagueListScrollView).scrollTo(0, 0);
	}

}
