/*
 * Pops up a dialog listing a league's teams in a two-column grid; picking a team passes its name
 * and id to the TeamDetailActivity and closes the dialog. onCreate picks the layout, wires the
 * close button and starts initData on a background thread. The taker callback then builds the grid
 * rows on the UI thread through _handler and swaps the loading view for the scroll view. On
 * failure, an error dialog is shown, and cancelling it closes this dialog.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.TeamBean;
import com.evnevo.soccerexpressappsniap.beans.TeamList;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.HttpHostConnectException;

public class TeamListDialog extends Dialog {

	TableLayout tlTeamList;
	ResourceTaker rat;

	_AbstractActivity ctx = null;
	TeamDetailActivity lp = null;
	int intLeagueId;
	
	/**
	 * Stores the owning activity, the TeamDetailActivity to notify, and the league whose teams
	 * will be listed.
	 */
	public TeamListDialog(int intLeagueId, _AbstractActivity context, TeamDetailActivity lp, int theme) {
		super(context, theme);
		this.ctx = context;
		this.lp = lp;
		this.intLeagueId = intLeagueId;
		rat = ResourceTaker.getInstance(context);
	}

	/**
	 * Passing 0 as the theme leaves the choice to Dialog's default theme handling.
	 */
	public TeamListDialog(int intLeagueId, _AbstractActivity context, TeamDetailActivity lp) {
		this(intLeagueId, context, lp, 0);
		rat = ResourceTaker.getInstance(context);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With bnRemoveAds set, the long layout and its matching long bottom image are used;
		// otherwise the standard layout and lower image are used.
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

	    tlTeamList = (TableLayout)findViewById(R.id.leagueListtableLayout);

		((TextView) findViewById(R.id.closeButton)).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {dismiss();}
        });

        (new Thread() {
        	public void run() {
	            // Runs off the UI thread; every view change in the callback is posted to _handler.
	            initData();
        	}
        }).start();
	}

    /**
     * Requests the team list for intLeagueId and registers the callback that builds the grid or
     * reports the error.
     */
    protected boolean initData() {
		{
            isCalling[0] = ctx.rat.getTeamListTaker(intLeagueId).getData(new BasicCallBack<TeamList> () {
                public void recivedData(TeamList list) {
                    if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "LeagueList got");
                    teamList = list;

                    isCalling[0] = false;
                    isCalled[0] = true;

                    _handler.post(new Runnable() {
                        public void run() {
                            final LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // Must match the two slot views that getbuttonViewList and
                            // getTextViewList look up.
                            final int intViewSize = 2;
                            int intShowIndex = 0;
                            View view = inflater.inflate(R.layout.teamlistdialogitem, null);
                            View[] btnViewList = getbuttonViewList(view, intViewSize);
                            TextView[] titleViewList = getTextViewList(view, intViewSize);

                            // Each row holds intViewSize teams; a new row is started once it is full
                            if (teamList != null) {
                                for (final TeamBean lb : teamList) {
                                    // The index modulo 2 picks the left or right slot of the
                                    // current row.
                                    View curButtonView = btnViewList[intShowIndex % intViewSize];
                                    ctx.rat.resizeImageView(curButtonView, R.drawable.btn_flag_selection_active);
                                    TextView curTitleView = titleViewList[intShowIndex % intViewSize];
                                    curTitleView.setText(lb.strName);
                                    curButtonView.setOnClickListener(new android.view.View.OnClickListener() {
                                        public void onClick(View v) {
                                            if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "setTeamId: " + lb.intTeamId);
                                            // The name is set before the id, then the dialog
                                            // closes.
                                            lp.setTeamName(lb.strName);
                                            lp.setTeamId(lb.intTeamId);
                                            dismiss();
                                        }
                                    }
                                    );

                                    curButtonView.setVisibility(View.VISIBLE);
                                    intShowIndex++;

                                    // A row is attached once both slots are filled. For 5 teams,
                                    // rows are added after teams 2 and 4, and team 5 sits in the
                                    // row added after the loop with its right slot hidden.
                                    if (intShowIndex %  intViewSize == 0) {
                                        tlTeamList.addView(view);
                                        view = inflater.inflate(R.layout.teamlistdialogitem, null);
                                        btnViewList = getbuttonViewList(view, intViewSize);
                                        titleViewList = getTextViewList(view, intViewSize);
                                    }
                                }
                            }

                            // Always adds the last row. When the count is even or the list is
                            // null, this row has both slots still hidden, e.g. 4 teams give two
                            // full rows plus one empty row.
                            tlTeamList.addView(view);
                            findViewById(R.id.leagueListScrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.loadingView).setVisibility(View.GONE);
                        }
                    });

                    if (isCalled[0] && isCalled[1] && isCalled[2]) {
                    }

                }

                public void onFail(Exception ex) {
                    if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "MiscItem fail", ex);
                    String strMessage = ctx.getResources().getString(R.string.error_unknown);
                    // The SocketException branch excludes HttpHostConnectException, so that
                    // exception reaches the maintenance message below.
                    if (ex instanceof SocketTimeoutException)
                        strMessage = ctx.getResources().getString(R.string.error_network_timeout);
                    else if (ex instanceof UnknownHostException)
                        strMessage = ctx.getResources().getString(R.string.error_no_network);
                    else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException))
                        strMessage = ctx.getResources().getString(R.string.error_network_timeout);
                    else if (ex instanceof HttpHostConnectException)
                        strMessage = ctx.getResources().getString(R.string.error_server_maintain);

                    // Cancelling the error dialog also closes this dialog, since it has nothing
                    // else to show.
                    ctx.showError("", strMessage, new DialogInterface.OnCancelListener(){
                        public void onCancel(DialogInterface dialog) {
                            TeamListDialog.this.dismiss();
                        }}
                    );
                }
            });
        }

		return true;
	}


    /**
     * Both slots start hidden, so only slots that receive a team become visible. Exactly indices 0
     * and 1 are filled, so intViewSize must be at least 2.
     */
    private View[] getbuttonViewList(View parent, int intViewSize) {
		View[] result = new View[intViewSize];

		result[0] = parent.findViewById(R.id.leagueLinearLayout1);
		result[0].setVisibility(View.GONE);
        result[1] = parent.findViewById(R.id.leagueLinearLayout2);
        result[1].setVisibility(View.GONE);

		return result;
	}

	/**
	 * Returns the two name labels in the same slot order as the button views, so index i of both
	 * arrays refers to the same team slot.
	 */
	private TextView[] getTextViewList(View parent, int intViewSize) {
		TextView[] result = new TextView[intViewSize];

		result[0] = (TextView) parent.findViewById(R.id.leagueNamaTextView1);
        result[1] = (TextView) parent.findViewById(R.id.leagueNamaTextView2);

		return result;
	}

    /**
     * Created when the dialog is constructed, so posted work runs on that thread's Looper rather
     * than on the loader thread.
     */
    Handler _handler = new Handler();

    private boolean[] isCalling = new boolean[3];
    /**
     * Only slot 0 is requested; the other two start true.
     */
    private boolean[] isCalled = new boolean[] {false, true, true};

    TeamList teamList = null;
}
