/*
 * Shows a league's team ranking table, either as one flat table or split into groups with a header
 * row per group. setLeagueId settles which league or sub-league to load, shows a loading dialog,
 * clears the list, then asks the resource taker for that league's ranking list. The data callback
 * stores the result in teamRankingList and posts all view updates through _handler. Depending on
 * the list's bnGroupRanking flag, one of the two inner adapters fills the list and handles taps; a
 * tap on a team row opens TeamDetailActivity with the league id, team id and team name as extras.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.LeagueBean;
import com.evnevo.soccerexpressappsniap.beans.SubLeagueBean;
import com.evnevo.soccerexpressappsniap.beans.TeamRankingBean;
import com.evnevo.soccerexpressappsniap.beans.TeamRankingList;

import java.util.ArrayList;
import java.util.List;

public class SubTeamRankList extends _AbstractLeagueDataLayout {
    /**
     * Created without a looper, so it is bound to the thread that constructs this layout; every
     * view change made after data arrives is posted through it.
     */
    protected Handler _handler = new Handler();

    /**
     * Holds the most recently received ranking list; it is written by the data callback and read
     * by the runnable that callback posts, and stays null until the first load succeeds.
     */
    TeamRankingList teamRankingList = null;

    LeagueBean leagueBean;

    View titleView;

    TextView txtLeagueSeanTitle;

    ListView lvTeamRankTableList;

    View vwMessage;

    TextView txtNoData;

    public SubTeamRankList(_AbstractActivity context, ResourceTaker rat, LeagueBean leagueBean) {
        // Passes null attributes to the full constructor.
        this(context, rat, leagueBean, null);
    }

    public SubTeamRankList(_AbstractActivity context, ResourceTaker rat, LeagueBean leagueBean, AttributeSet attrs) {
        super(context, rat, attrs);
        this.leagueBean = leagueBean;

        LayoutInflater _layInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The table layout is added as a child before any lookups; the views below are found
        // through main rather than through the inflated view directly.
        addView(_layInflater.inflate(R.layout.teamranktable, null));

        titleView = main.findViewById(R.id.subTitlelinearLayout);

        txtLeagueSeanTitle = (TextView) main.findViewById(R.id.leagueSeasonTextView);

        lvTeamRankTableList = (ListView) main.findViewById(R.id.scrollContentListView);

        vwMessage = (View) main.findViewById(R.id.noDataView);
        // The no-data message starts hidden and is only shown when a load returns zero rows.
        vwMessage.setVisibility(View.GONE);

        txtNoData = (TextView) main.findViewById(R.id.noDataMessage);
    }

    @Override
    public void setLeagueId(int intLeagueId) {
        // check is leage id of landing page or subleague
        if (leagueBean.subLeagueList.size() > 0) {
            // When the league has sub-leagues, the requested id must be one of theirs; otherwise
            // the first sub-league's id is used instead. For example, with sub-league ids 11 and
            // 12, a request for 5 loads 11, while a request for 12 stays 12. A league with no
            // sub-leagues passes its id through unchanged.
            if (_AbstractResourceTaker.ISDEBUG)
                Log.d(getClass().getName(), "finding subleagueid..." + intLeagueId);

            Boolean bnFoundSubLeg = false;

            for (SubLeagueBean slb : leagueBean.subLeagueList) {
                if (slb.intLeagueId == intLeagueId)
                    bnFoundSubLeg = true;
            }

            if (!bnFoundSubLeg) {
                SubLeagueBean slb = leagueBean.subLeagueList.get(0);
                intLeagueId = slb.intLeagueId;
            }

        }

        // The resolved id, not necessarily the caller's, is stored through the parent class and
        // used for the request below.
        super.setLeagueId(intLeagueId);

        // The dialog stays up until the success runnable finishes either branch or onFail runs.
        ctx.showLoading(getResources().getString(R.string.loading_win_title),
                getResources().getString(R.string.loading_msg_downloadserver), null);

        // Dropping the old adapter and click listener empties the table while loading, so a tap
        // cannot open a team from the previously shown league.
        _handler.post(new Runnable() {
            public void run() {
                lvTeamRankTableList.setAdapter(null);
                lvTeamRankTableList.setOnItemClickListener(null);
            }
        });

        // recivedData only stores the list and logs; all view work is handed to _handler so it
        // runs on the handler's thread whichever thread delivers the data.
        rat.getTeamRankingListTaker(intLeagueId).getData(new BasicCallBack<TeamRankingList>() {
            public void recivedData(TeamRankingList rankingList) {
                teamRankingList = rankingList;

                if (_AbstractResourceTaker.ISDEBUG)
                    Log.d(this.getClass().getName(), "teamRankingList size: " + teamRankingList.size());

                _handler.post(new Runnable() {
                    public void run() {
                        if (teamRankingList.size() > 0) {
                            vwMessage.setVisibility(View.GONE);
                            lvTeamRankTableList.setVisibility(View.VISIBLE);

                            // The season text comes from the list itself, so it always matches the
                            // table currently shown.
                            txtLeagueSeanTitle.setText(teamRankingList.strSeason);
                            // Group tables hide the shared title row because each group gets its
                            // own header row; its adapter skips taps on the header rows.
                            if (teamRankingList.bnGroupRanking) {
                                // The adapter doubles as the click listener because it knows which
                                // flattened positions are headers.
                                GroupTeamItemAdapter adapter = new GroupTeamItemAdapter(teamRankingList);
                                lvTeamRankTableList.setAdapter(adapter);
                                lvTeamRankTableList.setOnItemClickListener(adapter);
                                titleView.setVisibility(View.GONE);
                            } else {
                                TeamItemAdapter adapter = new TeamItemAdapter(teamRankingList);
                                lvTeamRankTableList.setAdapter(adapter);
                                lvTeamRankTableList.setOnItemClickListener(adapter);
                                titleView.setVisibility(View.VISIBLE);
                            }
                            ctx.dismissLoading();
                        } else {
                            // show no data found
                            txtLeagueSeanTitle.setText("");
                            lvTeamRankTableList.setVisibility(View.GONE);
                            // The title row is made visible again here, since an earlier group
                            // table may have hidden it.
                            titleView.setVisibility(View.VISIBLE);
                            txtNoData.setText(R.string.nodata);
                            vwMessage.setVisibility(View.VISIBLE);
                            ctx.dismissLoading();
                        }
                    }

                });
            }

            @Override
            public void onFail(Exception ex) {
                // On failure only the loading dialog is dismissed; the list, already cleared,
                // stays empty and the message views keep their previous state.
                ctx.dismissLoading();
            }
        });
    }

    /**
     * Adapter for a flat table: positions map one-to-one onto the ranking list, and the rank shown
     * is simply the position plus one.
     */
    public class TeamItemAdapter extends BaseAdapter implements OnItemSelectedListener, OnItemLongClickListener,
            OnItemClickListener {

        TeamRankingList teamRankingList;

        public TeamItemAdapter(TeamRankingList teamsRankingList) {
            this.teamRankingList = teamsRankingList;
        }

        public int getCount() {
            return teamRankingList.size();
        }

        public Object getItem(int position) {
            // Returns the position rather than the bean; click handling reads the bean from the
            // list directly.
            return position;
        }

        public long getItemId(int position) {
            // The item id is the team id, so id-based list APIs see team ids.
            return teamRankingList.get(position).intTeamId;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            // Recycled rows are reused as they are, since every row in this adapter uses the same
            // layout.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.teamrankitem, null);
            }

            TeamRankingBean dataBean = (TeamRankingBean) this.teamRankingList.get(position);

            TextView txtRank = (TextView) view.findViewById(R.id.teamRank);
            // The rank comes from list order, not from the data: position 0 shows "1.", position 4
            // shows "5.".
            txtRank.setText((position + 1) + ".");

            TextView txtName = (TextView) view.findViewById(R.id.teamNameTextView);
            txtName.setText(dataBean.strName);

            TextView txtPlayed = (TextView) view.findViewById(R.id.playedTextView);
            txtPlayed.setText(dataBean.intPlayed + "");

            TextView txtWin = (TextView) view.findViewById(R.id.winTextView);
            txtWin.setText(dataBean.intWon + "");

            TextView txtDraw = (TextView) view.findViewById(R.id.drawTextView);
            txtDraw.setText(dataBean.intDrawn + "");

            TextView txtLoss = (TextView) view.findViewById(R.id.lossTextView);
            txtLoss.setText(dataBean.intLost + "");

            TextView txtFor = (TextView) view.findViewById(R.id.forTextView);
            txtFor.setText(dataBean.intFor + "");

            TextView txtAgainst = (TextView) view.findViewById(R.id.againstTextView);
            txtAgainst.setText(dataBean.intAgainst + "");

            TextView txtPoint = (TextView) view.findViewById(R.id.pointTextView);
            txtPoint.setText(dataBean.intPoints + "");

            // Rows alternate colours: odd positions get darkpurple, even ones purple.
            if (position % 2 > 0) {
                view.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
            } else {
                view.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
            }

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With no header rows, the tapped position indexes the ranking list directly.
            TeamRankingBean trb = teamRankingList.get(position);

            Intent intent = new Intent(ctx, TeamDetailActivity.class);
            intent.putExtra("LEAGUEID", getLeagueId());
            intent.putExtra("TEAMID", trb.intTeamId);
            intent.putExtra("TEAMNAME", trb.strName);

            ctx.startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returns false so a long press is not consumed.
            return false;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Adapter for a grouped table: the constructor flattens the ranking list into one list where
     * each run of teams is preceded by its group name, so positions count headers as well as
     * teams.
     */
    public class GroupTeamItemAdapter extends BaseAdapter implements OnItemSelectedListener, OnItemLongClickListener,
            OnItemClickListener {

        // group names (String) followed by their teams (TeamRankingBean)
        List teamRankingList = new ArrayList();

        public GroupTeamItemAdapter(TeamRankingList teamsRankingList) {

            // A header is added whenever a team's group differs from the previous team's, so
            // groups must arrive contiguous. For example, teams in groups A, A, B, A give "A", t1,
            // t2, "B", t3, "A", t4, with A appearing twice.
            String strGroup = "";

            for (TeamRankingBean trb : teamsRankingList) {
                if (!strGroup.equals(trb.strGroup)) {

                    strGroup = trb.strGroup;
                    this.teamRankingList.add(strGroup);
                }

                this.teamRankingList.add(trb);
            }
        }

        public int getCount() {
            return teamRankingList.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            // Uses the position as the id because header rows have no team id.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            Object objTarget = this.teamRankingList.get(position);

            // only reuse the recycled view if it matches the row type
            if (view != null) {
                if (objTarget instanceof TeamRankingBean) {
                    // A recycled view is recognised as a header row if it contains
                    // leagueSeasonTextView and as a team row if not; when this does not match the
                    // row being drawn it is discarded and a fresh one inflated.
                    if (view.findViewById(R.id.leagueSeasonTextView) != null)
                        view = null;
                } else {
                    if (view.findViewById(R.id.leagueSeasonTextView) == null)
                        view = null;
                }
            }

            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (objTarget instanceof TeamRankingBean)
                    view = layoutInflater.inflate(R.layout.teamrankitem, null);
                else
                    view = layoutInflater.inflate(R.layout.teamrankgroupitem, null);
            }

            if (objTarget instanceof TeamRankingBean) {

                TeamRankingBean dataBean = (TeamRankingBean) objTarget;

                TextView txtRank = (TextView) view.findViewById(R.id.teamRank);
                // The rank column is hidden because positions include header rows, so position
                // plus one would not be a team's rank.
                txtRank.setVisibility(View.GONE);

                TextView txtView = (TextView) view.findViewById(R.id.teamNameTextView);
                txtView.setText(dataBean.strName);

                TextView txtPlayed = (TextView) view.findViewById(R.id.playedTextView);
                txtPlayed.setText(dataBean.intPlayed + "");

                TextView txtWin = (TextView) view.findViewById(R.id.winTextView);
                txtWin.setText(dataBean.intWon + "");

                TextView txtDraw = (TextView) view.findViewById(R.id.drawTextView);
                txtDraw.setText(dataBean.intDrawn + "");

                TextView txtLoss = (TextView) view.findViewById(R.id.lossTextView);
                txtLoss.setText(dataBean.intLost + "");

                TextView txtFor = (TextView) view.findViewById(R.id.forTextView);
                txtFor.setText(dataBean.intFor + "");

                TextView txtAgainst = (TextView) view.findViewById(R.id.againstTextView);
                txtAgainst.setText(dataBean.intAgainst + "");

                TextView txtPoint = (TextView) view.findViewById(R.id.pointTextView);
                txtPoint.setText(dataBean.intPoints + "");

                // Striping uses the flattened position, so header rows shift the pattern: with a
                // header at 0 and teams at 1 to 4, teams are coloured darkpurple, purple,
                // darkpurple, purple.
                if (position % 2 > 0) {
                    view.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
                } else {
                    view.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
                }
            } else {

                // Any entry that is not a team is one of the group name strings added by the
                // constructor.
                String strGroup = (String) objTarget;

                TextView txtView = (TextView) view.findViewById(R.id.leagueSeasonTextView);
                txtView.setText(strGroup);

            }

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object objTarget = this.teamRankingList.get(position);
            // Taps on group header rows are ignored; only team rows open the detail screen.
            if (objTarget instanceof TeamRankingBean) {

                TeamRankingBean trb = (TeamRankingBean) objTarget;

                Intent intent = new Intent(ctx, TeamDetailActivity.class);
                intent.putExtra("LEAGUEID", getLeagueId());
                intent.putExtra("TEAMID", trb.intTeamId);
                intent.putExtra("TEAMNAME", trb.strName);

                ctx.startActivity(intent);
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return false;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

}
