/*
 * Shows one team's squad as a sectioned list: one header row per playing position, followed by the
 * players in that position. setTeamId picks the team's data taker, shows a loading dialog, clears
 * the list and calls initData. initData asks the taker for the lineup asynchronously. On success,
 * the lineup is wrapped in a TeamLineUpItemAdapter on the UI thread and the loading dialog is
 * dismissed. On failure, the exception type picks an error message. The isCalled array is replaced
 * on every request, so a reply for a team that has since been replaced can be recognised and
 * dropped.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.TeamLineUpBean;
import com.evnevo.soccerexpressappsniap.takers.TeamLineUpListTaker;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

public class TeamLineUpList extends _AbstractTeamDataLayout {
    /**
     * Created during construction, so its Runnables run on that thread's Looper; the data callback
     * uses it to touch the ListView and the loading dialog.
     */
    protected Handler _handler = new Handler();
    private boolean[] isCalling = new boolean[3];
    /**
     * One slot per awaited request; only slot 0 is ever requested, so slots 1 and 2 start true and
     * the all-done check passes as soon as the lineup arrives.
     */
    private boolean[] isCalled = new boolean[]{false, true, true};
    /**
     * Stays null until setTeamId runs, and initData dereferences it, so setTeamId must be called
     * before any data load.
     */
    TeamLineUpListTaker teamLineUpListTaker = null;
    com.evnevo.soccerexpressappsniap.beans.TeamLineUpList teamLineUpList;
    ListView lvPlayer;

    public TeamLineUpList(_AbstractActivity context, ResourceTaker rat) {
        this(context, rat, null);
    }

    public TeamLineUpList(_AbstractActivity context, ResourceTaker rat, AttributeSet as) {
        super(context, rat, as);
        LayoutInflater inflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addView(inflater.inflate(R.layout.teamlineup, null));
        lvPlayer=(ListView)main.findViewById(R.id.scrollContentListView);
    }

    public void setLeagueId(int intLeagueId) {
        super.setLeagueId(intLeagueId);
    }

    /**
     * Order matters here: the taker must be assigned before initData, and the loading dialog is
     * shown before the request so the success path can dismiss it.
     */
    public void setTeamId(long intTeamId) {
        super.setTeamId(intTeamId);
        teamLineUpListTaker = rat.getTeamLineUpListTaker(intTeamId);
        ctx.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
        // Clearing the adapter and click listener is posted rather than done inline, so the old
        // team's rows are removed on the UI thread before the new adapter is posted.
        ctx._Handler.post(new Runnable() {
            public void run() {
                lvPlayer.setAdapter(null);
                lvPlayer.setOnItemClickListener(null);
            }
        });
        initData();
    }

    /**
     * Resets both tracking arrays to fresh instances, then starts the single lineup request; the
     * return value is always true whatever the request outcome.
     */
    protected boolean initData() {
        isCalling = new boolean[3];
        isCalled = new boolean[]{false, true, true};

        {
            // The callback keeps the array instance that existed when this request started; a
            // later initData swaps in a new array, so the identity check below fails for older
            // replies.
            final boolean[] requestCalled = isCalled;
            isCalling[0] = teamLineUpListTaker.getData(new BasicCallBack<com.evnevo.soccerexpressappsniap.beans.TeamLineUpList>() {
                public void recivedData(com.evnevo.soccerexpressappsniap.beans.TeamLineUpList lineUpList) {
                    if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "LeagueList got");
                    // A reply for an earlier team, superseded by a later setTeamId, is ignored.
                    if (requestCalled != isCalled) return;

                    teamLineUpList = lineUpList;

                    isCalling[0] = false;
                    isCalled[0] = true;

                    // With slots 1 and 2 preset to true, this reduces to slot 0 having just been
                    // set, so the adapter is built once per accepted reply.
                    if (isCalled[0] && isCalled[1] && isCalled[2]) {
                        _handler.post(new Runnable() {
                            public void run() {
                                // Built inside the posted Runnable, so it reads teamLineUpList at
                                // run time, which is the newest accepted lineup.
                                TeamLineUpItemAdapter newAdapter = new TeamLineUpItemAdapter(teamLineUpList);
                                lvPlayer.setAdapter(newAdapter);
                                lvPlayer.setOnItemClickListener(newAdapter);
                                ctx.dismissLoading();

                            }
                        });
                    }

                }

                public void onFail(Exception ex) {
                    if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "LeagueList fail", ex);
                    String strMessage = ctx.getResources().getString(R.string.error_unknown);
                    // HttpHostConnectException is tested before the broader SocketException
                    // branch, so a refused server connection gets the maintenance message instead
                    // of the timeout one; anything else keeps the unknown-error text.
                    if (ex instanceof SocketTimeoutException)
                        strMessage = ctx.getResources().getString(R.string.error_network_timeout);
                    else if (ex instanceof UnknownHostException)
                        strMessage = ctx.getResources().getString(R.string.error_no_network);
                    else if (ex instanceof HttpHostConnectException)
                        strMessage = ctx.getResources().getString(R.string.error_server_maintain);
                    else if (ex instanceof SocketException)
                        strMessage = ctx.getResources().getString(R.string.error_network_timeout);

                    // The loading dialog is only dismissed when the user cancels the error, so it
                    // stays up behind the error message.
                    ctx.showError("", strMessage, new DialogInterface.OnCancelListener(){
                        public void onCancel(DialogInterface dialog) {
                            ctx.dismissLoading();
                        }}
                    );
                }
            });
        }

        return true;
    }

    /**
     * Flattens the lineup into alternating header strings and player beans, and renders each kind
     * with its own row layout.
     */
    public class TeamLineUpItemAdapter
            extends BaseAdapter
            implements AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

        /**
         * Holds two kinds of element, String headers and TeamLineUpBean players; getView tells
         * them apart with instanceof.
         */
        List playerList = new ArrayList();

        /**
         * Builds the four position groups and then writes each header followed by its players. For
         * example, [Defender A, GoalKeeper B, Striker C] gives GoalKeeper, B, Defender, A,
         * Midfielder, Striker, C, a count of 7. Beans whose position matches none of the four
         * strings are left out, and strPosition must be non-null.
         */
        public TeamLineUpItemAdapter(com.evnevo.soccerexpressappsniap.beans.TeamLineUpList teamLineUpList) {
            List <TeamLineUpBean>teamGoalKeeperList = new ArrayList();
            List <TeamLineUpBean>teamDefenderList = new ArrayList();
            List <TeamLineUpBean>teamMidfielderList = new ArrayList();
            List <TeamLineUpBean>teamStrikerList = new ArrayList();
            for (TeamLineUpBean tlub : teamLineUpList)
            {
                if (tlub.strPosition.equals("GoalKeeper")) teamGoalKeeperList.add(tlub);
                else if (tlub.strPosition.equals("Defender")) teamDefenderList.add(tlub);
                else if (tlub.strPosition.equals("Midfielder")) teamMidfielderList.add(tlub);
                else if (tlub.strPosition.equals("Striker")) teamStrikerList.add(tlub);
            }
            // All four headers are always added, even when a group has no players.
            playerList.add("GoalKeeper");
            for (TeamLineUpBean tlub : teamGoalKeeperList) playerList.add(tlub);
            playerList.add("Defender");
            for (TeamLineUpBean tlub : teamDefenderList) playerList.add(tlub);
            playerList.add("Midfielder");
            for (TeamLineUpBean tlub : teamMidfielderList) playerList.add(tlub);
            playerList.add("Striker");
            for (TeamLineUpBean tlub : teamStrikerList) playerList.add(tlub);
        }


        public int getCount() {
            return playerList.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

		public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            Object objTarget = playerList.get(position);

            // Recycled views are only reused when they match the row type
            if (view != null) {
                if (objTarget instanceof com.evnevo.soccerexpressappsniap.beans.TeamLineUpBean) {
                    // A player row is recognised by its playerText view; any other recycled view
                    // is dropped and a fresh player row is inflated.
                    if (view.findViewById(R.id.playerText) == null)
                        view = null;
                }
                else {
                    if (view.findViewById(R.id.contentListTitleTextView) == null)
                        view = null;
                }
            }

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (objTarget instanceof com.evnevo.soccerexpressappsniap.beans.TeamLineUpBean)
				    view = inflater.inflate(R.layout.teamlineupitem, null);
                else view = inflater.inflate(R.layout.teamlineupgroupitem, null);
            }


            if (objTarget instanceof com.evnevo.soccerexpressappsniap.beans.TeamLineUpBean) {
                com.evnevo.soccerexpressappsniap.beans.TeamLineUpBean dataBean = (com.evnevo.soccerexpressappsniap.beans.TeamLineUpBean)objTarget;

                final TextView txtView = (TextView)view.findViewById(R.id.playerText);
                txtView.setText(dataBean.strName);
            } else {
                // Header strings are mapped to localized titles here; a string outside the four
                // known positions gets an empty title.
                String strPosition = (String)objTarget;

                TextView textView = (TextView)view.findViewById(R.id.contentListTitleTextView);
                if (strPosition.equals("GoalKeeper")) textView.setText(ctx.getResources().getString(R.string.detail_subgoalkeeper));
                else if (strPosition.equals("Defender")) textView.setText(ctx.getResources().getString(R.string.detail_subdefender));
                else if (strPosition.equals("Midfielder")) textView.setText(ctx.getResources().getString(R.string.detail_submidfielder));
                else if (strPosition.equals("Striker")) textView.setText(ctx.getResources().getString(R.string.detail_substriker));
                else textView.setText("");
            }

            return view;
        }

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return false;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
        

    }



}
