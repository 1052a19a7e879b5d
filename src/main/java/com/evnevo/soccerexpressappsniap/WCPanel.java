/*
 * Builds a league panel with a four-tab menu and, under the fourth tab, a two-tab sub menu, and
 * wires each tab to a view number. Every tab click first restyles the tabs through
 * activeSelectedContentView and then asks the parent league window to push the same view number.
 * View 4 is pushed together with a sub-league id. The sub-league list comes from the LeagueBean
 * given at construction and is shared with the picker dialog's adapter and the sub menu caption.
 * setLeagueId re-pushes whichever listed view the parent currently shows, or falls back to view 3.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.LeagueBean;
import com.evnevo.soccerexpressappsniap.beans.SubLeagueBean;

import java.util.ArrayList;
import java.util.List;

public class WCPanel extends _AbstractLeagueBaseViewLayout {

    /**
     * Parent that switches the content: every tab handler and setLeagueId route their view numbers
     * through its pushView, and setLeagueId reads its getCurrentView.
     */
    protected _InterfaceLeagueParent leagueWindow = null;
    /**
     * View numbers that setLeagueId will restore after a league change; any other current view
     * falls back to 3. Each has its own branch in activeSelectedContentView.
     */
    public static final int[] VALID_VIEW = {1, 3, 4, 10, 2, 9};
    public static final int[] DETAIL_VIEW = {4, 10, 9};
    /**
     * The one view number that is pushed with a sub-league id instead of alone.
     */
    public static final int DETAIL_SUB_VIEW = 4;
    TextView txtGroupstage, txtKnockOut;
    /**
     * Replaced in the constructor by the bean's own list. Its order decides the default sub-league
     * (index 0) and which entry a dialog position maps to.
     */
    List<SubLeagueBean> subLeagueList = new ArrayList<SubLeagueBean>();
    TextView txtSubMenuName;
    LinearLayout llSubMenuName;
    LeagueBean leagueBean;

    public WCPanel(_AbstractActivity context, _InterfaceLeagueParent leagueWindow, ResourceTaker rat, LeagueBean leagueBean) {
        this(context, leagueWindow, rat, leagueBean, null);
    }

    /**
     * leagueBean and its subLeagueList must be non-null, since both are dereferenced right away.
     */
    public WCPanel(_AbstractActivity context, _InterfaceLeagueParent leagueWindow, ResourceTaker rat, LeagueBean leagueBean, AttributeSet attrs) {
        super(context, rat, attrs);
        this.leagueBean = leagueBean;
        this.subLeagueList = leagueBean.subLeagueList;
        this.leagueWindow = leagueWindow;

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addView(inflater.inflate(R.layout.wcpanel, null));
        rat.resizeImageView(main.findViewById(R.id.menulinearLayout), R.drawable.frame_menu);

        txtGroupstage = (TextView) main.findViewById(R.id.groupstageTextView);
        txtKnockOut = (TextView) main.findViewById(R.id.knockoutstageTextView);

        llSubMenuName = (LinearLayout) main.findViewById(R.id.subMenuNameLayout);
        // The sub-league caption stays hidden until a group stage view (4 or 10) is styled.
        llSubMenuName.setVisibility(View.GONE);
        txtSubMenuName = (TextView) main.findViewById(R.id.subMenuName);
        // Presets the caption to the first sub-league so it is right before any pick; with an
        // empty list it keeps the text from the layout.
        if (subLeagueList.size() > 0) {
            SubLeagueBean slb = subLeagueList.get(0);
            txtSubMenuName.setText(slb.strShortName);
        }
        main.findViewById(R.id.livescore).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Log.d(this.getClass().getName(), "click livescore");
                        // Restyle first, then push, so the tabs match the view being shown; every
                        // handler below keeps this order.
                        activeSelectedContentView(1);
                        leagueWindow.pushView(1);
                    }
                }
        );

        main.findViewById(R.id.lastscore).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        activeSelectedContentView(3);
                        leagueWindow.pushView(3);
                    }
                }
        );

        main.findViewById(R.id.fixture).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        activeSelectedContentView(2);
                        leagueWindow.pushView(2);
                    }
                }
        );


        main.findViewById(R.id.leaguestage).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        activeSelectedContentView(4);
                        // Falls back to the league's own id when there are no sub-leagues.
                        // Otherwise the first sub-league is used: for [A(id 12), B(id 13)] it
                        // pushes (4, 12) and shows A's short name.
                        int intSubLeagueId = intLeagueId;

                        if (subLeagueList.size() > 0) {
                            SubLeagueBean slb = subLeagueList.get(0);
                            intSubLeagueId = slb.intLeagueId;
                            txtSubMenuName.setText(slb.strShortName);
                        }
                        leagueWindow.pushView(4, intSubLeagueId);
                    }
                }
        );

        main.findViewById(R.id.groupstageTextView).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // A new picker over the whole sub-league list opens on each tap. The
                        // adapter shares this list, so dialog position n maps back to
                        // subLeagueList.get(n).
                        SubLeagueItemAdapter da = new SubLeagueItemAdapter(subLeagueList);

                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle(R.string.pleaseselect);
                        builder.setAdapter(da, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int position) {
                                // For [A(12), B(13)], picking position 1 styles view 4, pushes (4,
                                // 13) and shows B's short name.
                                activeSelectedContentView(4);
                                SubLeagueBean slb = subLeagueList.get(position);

                                if (_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "select subleagueid: " + slb.intLeagueId);
                                leagueWindow.pushView(4, slb.intLeagueId);
                                txtSubMenuName.setText(slb.strShortName);
                            }
                        });
                        builder.show();
                    }
                }
        );


        main.findViewById(R.id.knockoutstageTextView).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        activeSelectedContentView(9);
                        leagueWindow.pushView(9);
                    }
                }
        );

    }

    /**
     * Lets callers jump to a given sub-league: it pushes view 4 with that id and then updates the
     * caption to match.
     */
    public void pushSubLeagueId(int intLeagueId) {
        leagueWindow.pushView(4, intLeagueId);
        setSubLeagueTitle(intLeagueId);
    }

    public void setSubLeagueTitle(int intLeagueId) {
        // Scans the whole list. If ids repeat, the last match's name wins; an unknown id leaves
        // the caption unchanged.
        for (SubLeagueBean slb : subLeagueList) {
            if (slb.intLeagueId == intLeagueId) {
                txtSubMenuName.setText(slb.strShortName);
            }
        }
    }

    @Override
    public void setLeagueId(int intLeagueId) {
        if (_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "setLeagueId target LeagueId: " + intLeagueId + " this is " + this.intLeagueId);
        super.setLeagueId(intLeagueId);
        // Reads the view the parent shows now, so the same kind of content is reloaded for the new
        // league.
        int intCurrentView = leagueWindow.getCurrentView();
        boolean bnViewSet = false;
        // VALID_VIEW holds no duplicates, so at most one entry matches and a single view is
        // pushed.
        for (int intView : VALID_VIEW) {
            if (intView == intCurrentView) {
                activeSelectedContentView(intView);
                if (_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "LeagueId: " + intLeagueId + " pushView: " + intView);
                // View 4 needs a sub-league id: the first sub-league's id, or this.intLeagueId
                // when the list is empty.
                if (intCurrentView == DETAIL_SUB_VIEW) {
                    int intSubLeagueId = this.intLeagueId;
                    if (subLeagueList.size() > 0) {
                        SubLeagueBean slb = subLeagueList.get(0);
                        intSubLeagueId = slb.intLeagueId;
                    }
                    leagueWindow.pushView(DETAIL_SUB_VIEW, intSubLeagueId);
                } else {
                    leagueWindow.pushView(intView);
                }
                bnViewSet = true;
            }
        }
        // fall back to the last score view
        if (!bnViewSet) {
            // For example, a current view of 5 matches no VALID_VIEW entry, so view 3 is styled
            // and pushed.
            activeSelectedContentView(3);
            leagueWindow.pushView(3);
        }
    }

    /**
     * Only restyles tab backgrounds and sub menu visibility; it never loads content. Values other
     * than 1, 2, 3, 4, 9 and 10 leave everything as it was.
     */
    public void activeSelectedContentView(int intViewType) {
        if (intViewType == 1) {
            // live score tab
            main.findViewById(R.id.livescore).setBackgroundResource(R.drawable.btn_fourtab_first_active);
            main.findViewById(R.id.lastscore).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
            main.findViewById(R.id.fixture).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
            main.findViewById(R.id.leaguestage).setBackgroundResource(R.drawable.btn_fourtab_last_inactive);
            // The sub menu row is hidden for the three plain tabs and shown for the league stage
            // variants.
            main.findViewById(R.id.subMenulinearLayout).setVisibility(View.GONE);
        } else if (intViewType == 3) {
            // last score tab
            main.findViewById(R.id.livescore).setBackgroundResource(R.drawable.btn_fourtab_first_inactive);
            main.findViewById(R.id.lastscore).setBackgroundResource(R.drawable.btn_fourtab_middle_active);
            main.findViewById(R.id.fixture).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
            main.findViewById(R.id.leaguestage).setBackgroundResource(R.drawable.btn_fourtab_last_inactive);
            main.findViewById(R.id.subMenulinearLayout).setVisibility(View.GONE);
        } else if (intViewType == 2) {
            // fixture tab
            main.findViewById(R.id.livescore).setBackgroundResource(R.drawable.btn_fourtab_first_inactive);
            main.findViewById(R.id.lastscore).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
            main.findViewById(R.id.fixture).setBackgroundResource(R.drawable.btn_fourtab_middle_active);
            main.findViewById(R.id.leaguestage).setBackgroundResource(R.drawable.btn_fourtab_last_inactive);
            main.findViewById(R.id.subMenulinearLayout).setVisibility(View.GONE);
        } else if (intViewType == 4) {
            // league stage tab, group stage selected
            main.findViewById(R.id.livescore).setBackgroundResource(R.drawable.btn_fourtab_first_inactive);
            main.findViewById(R.id.lastscore).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
            main.findViewById(R.id.fixture).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
            main.findViewById(R.id.leaguestage).setBackgroundResource(R.drawable.btn_fourtab_last_active);
            main.findViewById(R.id.subMenulinearLayout).setVisibility(View.VISIBLE);
            main.findViewById(R.id.groupstageTextView).setBackgroundResource(R.drawable.btn_twotab_first_active);
            main.findViewById(R.id.knockoutstageTextView).setBackgroundResource(R.drawable.btn_twotab_last_inactive);

            // The caption shows for the group stage views (4 and 10) and is hidden for knockout
            // (9).
            llSubMenuName.setVisibility(View.VISIBLE);

        } else if (intViewType == 9) {
            // league stage tab, knockout stage selected
            main.findViewById(R.id.livescore).setBackgroundResource(R.drawable.btn_fourtab_first_inactive);
            main.findViewById(R.id.lastscore).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
            main.findViewById(R.id.fixture).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
            main.findViewById(R.id.leaguestage).setBackgroundResource(R.drawable.btn_fourtab_last_active);
            main.findViewById(R.id.subMenulinearLayout).setVisibility(View.VISIBLE);

            main.findViewById(R.id.groupstageTextView).setBackgroundResource(R.drawable.btn_twotab_first_inactive);
            main.findViewById(R.id.knockoutstageTextView).setBackgroundResource(R.drawable.btn_twotab_last_active);

            llSubMenuName.setVisibility(View.GONE);
        } else if (intViewType == 10) {
            main.findViewById(R.id.livescore).setBackgroundResource(R.drawable.btn_fourtab_first_inactive);
            main.findViewById(R.id.lastscore).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
            main.findViewById(R.id.fixture).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
            main.findViewById(R.id.leaguestage).setBackgroundResource(R.drawable.btn_fourtab_last_active);
            main.findViewById(R.id.subMenulinearLayout).setVisibility(View.VISIBLE);

            main.findViewById(R.id.groupstageTextView).setBackgroundResource(R.drawable.btn_twotab_first_active);
            main.findViewById(R.id.knockoutstageTextView).setBackgroundResource(R.drawable.btn_twotab_last_inactive);

            llSubMenuName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists sub-league short names for the picker dialog. It holds the panel's list itself rather
     * than a copy, and rows are read from it by position.
     */
    public class SubLeagueItemAdapter extends BaseAdapter {

        List<SubLeagueBean> subLeagueList = new ArrayList<SubLeagueBean>();

        public SubLeagueItemAdapter(List<SubLeagueBean> subLeagueList) {
            this.subLeagueList = subLeagueList;
        }

        public int getCount() {
            return subLeagueList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when one is offered and only rebinds the text, so a row layout is
         * inflated only when no recycled view exists.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            SubLeagueBean slb = subLeagueList.get(position);
            if (view == null) {

                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.leaguedetialitem, null);
            }

            TextView txtTitle = (TextView) view.findViewById(R.id.detailItemTextView);
            txtTitle.setText(slb.strShortName);

            return view;
        }
    }

}
