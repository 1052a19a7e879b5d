/*
 * Inflates the league screen's tab layout and turns each tab tap into a numeric view id that it
 * pushes to the parent league window. Before each push it calls activeSelectedContentView, which
 * restyles the four main tabs and the all/home/away sub-tabs and shows or hides the rank sub-menu
 * and the list title. The detail tab opens a dialog whose rows come from DetailItemAdapter; a
 * row's position indexes DETAIL_VIEW to get the id. setLeagueId re-selects whatever view the
 * parent currently shows, or falls back to last score (3).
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
import android.widget.TextView;

import com.evnevo.AndroidApp._AbstractResourceTaker;

/**
 * League Panel
 * 
 */
public class LeaguePanel extends _AbstractLeagueBaseViewLayout {
	// view ids: 1 live score, 3 last score, 4 rank, 11 rank home,
	// 12 rank away, 2 fixture, 5 top scorer, 7 top yellow card,
	// 6 top red card, 8 top assist
	public static final int[] VALID_VIEW = { 1, 3, 4, 11, 12, 2, 5, 7, 6, 8 };

	// fixture, top scorer, top assist, top yellow card, top red card
	public static final int[] DETAIL_VIEW = { 2, 5, 8, 7, 6 };

	/**
	 * Row of all/home/away rank sub-tabs; only view ids 4, 11 and 12 make it visible.
	 */
	View vwleaguePanelMenu;
	/**
	 * Title row above the content list; only fixture view 2 makes it visible.
	 */
	View vwcontentListTitle;
	protected _InterfaceLeagueParent leagueWindow = null;
	/**
	 * Only the live-score tab handler writes this, always with "LIVESCORE"; no other tap here
	 * changes it.
	 */
	public String strCurrentViewType = null;

	/**
	 * 
	 * @param context
	 *            parent context
	 * @param leagueWindow
	 *            parent league window
	 * @param attrs
	 *            layout attribute
	 */
	public LeaguePanel(final _AbstractActivity context,
			final _InterfaceLeagueParent leagueWindow, final ResourceTaker rat,
			final AttributeSet attrs) {
		// ctx and main are used below but not declared in this class, so they come from the
		// superclass constructor.
		super(context, rat, attrs);
		this.leagueWindow = leagueWindow;
		addView(((LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.leaguepanel, null));
		rat.resizeImageView(this.main.findViewById(R.id.menulinearLayout),
				R.drawable.frame_menu);
		vwleaguePanelMenu = this.main
				.findViewById(R.id.leaguepenalmenulinearLayout);
		// Both sections start hidden; their visibility is decided later, per view, by
		// activeSelectedContentView.
		vwleaguePanelMenu.setVisibility(View.GONE);
		vwcontentListTitle = this.main
				.findViewById(R.id.contentListTitleRelativeLayout);
		vwcontentListTitle.setVisibility(View.GONE);
		this.main.findViewById(R.id.livescore).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View arg0) {
						// Tapping the tab for the view already shown does nothing, so the parent
						// gets no repeated push and the styles stay as they are.
						if (LeaguePanel.this.leagueWindow.getCurrentView() == 1)
							return;

						// The tabs are restyled first, then the parent is asked to show view 1;
						// every tab handler below uses this same order.
						activeSelectedContentView(1);

						LeaguePanel.this.leagueWindow.pushView(1);
						strCurrentViewType = "LIVESCORE";
					}
				});

		this.main.findViewById(R.id.lastscore).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View arg0) {
						if (LeaguePanel.this.leagueWindow.getCurrentView() == 3)
							return;

						activeSelectedContentView(3);

						LeaguePanel.this.leagueWindow.pushView(3);
					}
				});

		this.main.findViewById(R.id.leagueranktable).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View arg0) {
						if (LeaguePanel.this.leagueWindow.getCurrentView() == 4)
							return;

						activeSelectedContentView(4);

						LeaguePanel.this.leagueWindow.pushView(4);
					}
				});

		this.main.findViewById(R.id.leaguedetail).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View arg0) {
						// A new adapter is built on each tap; it reads only the static
						// DETAIL_VIEW, so it holds no state of its own.
						final DetailItemAdapter da = new DetailItemAdapter();
						final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

						builder.setTitle(R.string.pleaseselect);
						// The dialog reports the row position, which indexes DETAIL_VIEW; for
						// example, position 2 gives id 8 (top assist). Unlike the tab handlers,
						// this path has no current-view check, so choosing the detail that is
						// already shown pushes it again.
						builder.setAdapter(da, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int position) {
								activeSelectedContentView(DETAIL_VIEW[position]);
								Log.d(this.getClass().getName(),
										"leagueWindow.pushView(" + position
												+ ")[" + DETAIL_VIEW[position]
												+ "]");
								LeaguePanel.this.leagueWindow.pushView(DETAIL_VIEW[position]);
							}
						});
						builder.show();

					}
				});

		// The "all" sub-tab maps to the same view 4 as the rank table tab, so both go through the
		// same guard and styling.
		this.main.findViewById(R.id.leaguepanel_all).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View arg0) {
						if (LeaguePanel.this.leagueWindow.getCurrentView() == 4)
							return;

						activeSelectedContentView(4);
						LeaguePanel.this.leagueWindow.pushView(4);

					}
				});

		// Home and away ranks use ids 11 and 12, which style only the sub-tabs and keep the
		// sub-menu visible.
		this.main.findViewById(R.id.leaguepanel_home).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View arg0) {
						if (LeaguePanel.this.leagueWindow.getCurrentView() == 11)
							return;

						activeSelectedContentView(11);
						LeaguePanel.this.leagueWindow.pushView(11);

					}
				});

		this.main.findViewById(R.id.leaguepanel_away).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View arg0) {
						if (LeaguePanel.this.leagueWindow.getCurrentView() == 12)
							return;

						activeSelectedContentView(12);
						LeaguePanel.this.leagueWindow.pushView(12);

					}
				});
	}

	/**
	 * 
	 * @param leagueWindow
	 *            parent league window
	 */
	public LeaguePanel(final _AbstractActivity context,
			final _InterfaceLeagueParent leagueWindow, final ResourceTaker rat) {
		// Passes null attributes, so the panel is built only from the inflated layout.
		this(context, leagueWindow, rat, null);
	}

	/**
	 * reset panel with new league ID
	 */
	@Override
	public void setLeagueId(int intLeagueId) {
		if (_AbstractResourceTaker.ISDEBUG)
			Log.d(this.getClass().getName(), "setLeagueId LeagueId: "
					+ intLeagueId);

		super.setLeagueId(intLeagueId);

		// Keeps the parent's current view across a league change when that id is in VALID_VIEW.
		// For example, a current view of 11 is pushed again as 11, while an id not in the list,
		// such as 9, ends in the fallback to 3.
		final int intCurrentView = leagueWindow.getCurrentView();
		boolean bnViewSet = false;

		// The loop does not stop at a match. Because VALID_VIEW holds distinct ids, at most one
		// push happens here.
		for (int intView : VALID_VIEW)
			if (intView == intCurrentView) {
				activeSelectedContentView(intView);
				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(this.getClass().getName(), "LeagueId: " + intLeagueId
							+ " pushView: " + intView);
				leagueWindow.pushView(intView);
				bnViewSet = true;
			}

		// No valid view matched, so the panel defaults to last score.
		if (bnViewSet == false) {
			activeSelectedContentView(3);
			leagueWindow.pushView(3);
		}
	}

	/**
	 * active selected content view
	 * 
	 * @param intViewType
	 *            current view id
	 */
	public void activeSelectedContentView(final int intViewType) {
		// An id matching no branch changes nothing. Branches 11 and 12 restyle only the three
		// sub-tabs and leave the four main tabs as the previous call set them.
		if (intViewType == 1) {
			this.main.findViewById(R.id.livescore).setBackgroundResource(
					R.drawable.btn_fourtab_first_active);
			this.main.findViewById(R.id.lastscore).setBackgroundResource(
					R.drawable.btn_fourtab_middle_inactive);
			this.main.findViewById(R.id.leagueranktable).setBackgroundResource(
					R.drawable.btn_fourtab_middle_inactive);
			this.main.findViewById(R.id.leaguedetail).setBackgroundResource(
					R.drawable.btn_fourtab_last_inactive);
			vwcontentListTitle.setVisibility(View.GONE);
			vwleaguePanelMenu.setVisibility(View.GONE);

		} else if (intViewType == 3) {
			this.main.findViewById(R.id.livescore).setBackgroundResource(
					R.drawable.btn_fourtab_first_inactive);
			this.main.findViewById(R.id.lastscore).setBackgroundResource(
					R.drawable.btn_fourtab_middle_active);
			this.main.findViewById(R.id.leagueranktable).setBackgroundResource(
					R.drawable.btn_fourtab_middle_inactive);
			this.main.findViewById(R.id.leaguedetail).setBackgroundResource(
					R.drawable.btn_fourtab_last_inactive);
			vwcontentListTitle.setVisibility(View.GONE);
			vwleaguePanelMenu.setVisibility(View.GONE);

		} else if (intViewType == 4) {
			this.main.findViewById(R.id.livescore).setBackgroundResource(
					R.drawable.btn_fourtab_first_inactive);
			this.main.findViewById(R.id.lastscore).setBackgroundResource(
					R.drawable.btn_fourtab_middle_inactive);
			this.main.findViewById(R.id.leagueranktable).setBackgroundResource(
					R.drawable.btn_fourtab_middle_active);
			this.main.findViewById(R.id.leaguedetail).setBackgroundResource(
					R.drawable.btn_fourtab_last_inactive);

			// Entering view 4 always resets the sub-tabs so that "all" is the active one.
			this.main.findViewById(R.id.leaguepanel_all).setBackgroundResource(
					R.drawable.btn_threetab_first_active);
			this.main.findViewById(R.id.leaguepanel_home).setBackgroundResource(
					R.drawable.btn_threetab_middle_inactive);
			this.main.findViewById(R.id.leaguepanel_away).setBackgroundResource(
					R.drawable.btn_threetab_last_inactive);
			vwcontentListTitle.setVisibility(View.GONE);
			vwleaguePanelMenu.setVisibility(View.VISIBLE);

		} else if (intViewType == 2) {
			this.main.findViewById(R.id.livescore).setBackgroundResource(
					R.drawable.btn_fourtab_first_inactive);
			this.main.findViewById(R.id.lastscore).setBackgroundResource(
					R.drawable.btn_fourtab_middle_inactive);
			this.main.findViewById(R.id.leagueranktable).setBackgroundResource(
					R.drawable.btn_fourtab_middle_inactive);
			this.main.findViewById(R.id.leaguedetail).setBackgroundResource(
					R.drawable.btn_fourtab_last_active);
			// Fixture is the only view that shows the list title.
			vwcontentListTitle.setVisibility(View.VISIBLE);
			vwleaguePanelMenu.setVisibility(View.GONE);

		} else if ((intViewType == 5)
				|| (intViewType == 7)
				|| (intViewType == 6)
				|| (intViewType == 8)) {
			this.main.findViewById(R.id.livescore).setBackgroundResource(
					R.drawable.btn_fourtab_first_inactive);
			this.main.findViewById(R.id.lastscore).setBackgroundResource(
					R.drawable.btn_fourtab_middle_inactive);
			this.main.findViewById(R.id.leagueranktable).setBackgroundResource(
					R.drawable.btn_fourtab_middle_inactive);
			this.main.findViewById(R.id.leaguedetail).setBackgroundResource(
					R.drawable.btn_fourtab_last_active);
			vwcontentListTitle.setVisibility(View.GONE);
			vwleaguePanelMenu.setVisibility(View.GONE);
		} else if (intViewType == 11) {
			this.main.findViewById(R.id.leaguepanel_all).setBackgroundResource(
					R.drawable.btn_threetab_first_inactive);
			this.main.findViewById(R.id.leaguepanel_home).setBackgroundResource(
					R.drawable.btn_threetab_middle_active);
			this.main.findViewById(R.id.leaguepanel_away).setBackgroundResource(
					R.drawable.btn_threetab_last_inactive);
			vwcontentListTitle.setVisibility(View.GONE);
			vwleaguePanelMenu.setVisibility(View.VISIBLE);

		} else if (intViewType == 12) {
			this.main.findViewById(R.id.leaguepanel_all).setBackgroundResource(
					R.drawable.btn_threetab_first_inactive);
			this.main.findViewById(R.id.leaguepanel_home).setBackgroundResource(
					R.drawable.btn_threetab_middle_inactive);
			this.main.findViewById(R.id.leaguepanel_away).setBackgroundResource(
					R.drawable.btn_threetab_last_active);
			vwcontentListTitle.setVisibility(View.GONE);
			vwleaguePanelMenu.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * detail dialog adapter
	 */
	public class DetailItemAdapter extends BaseAdapter {

		/**
		 * One dialog row for each entry of DETAIL_VIEW, which gives five rows.
		 */
		public int getCount() {
			return DETAIL_VIEW.length;
		}

		/**
		 * Returns no item object. The selection callback above works from the position alone.
		 */
		public Object getItem(final int position) {
			return null;
		}

		/**
		 * Every row reports id 0, so the dialog cannot tell rows apart by id; only the position
		 * identifies them.
		 */
		public long getItemId(final int position) {
			return 0;
		}

		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			// The label is chosen by view id, not by position, so reordering DETAIL_VIEW keeps
			// each label matched with the id its row pushes.
			final int intViewId = DETAIL_VIEW[position];
			View view = convertView;

			// A recycled row view is reused when one is offered; only a null convertView causes a
			// new row to be inflated.
			if (view == null) {
				view = ((LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.leaguedetialitem, null);
			}

			final TextView txtTitle = (TextView) view
					.findViewById(R.id.detailItemTextView);

			// An id with no branch here would keep whatever text the layout or a recycled row
			// already had.
			if (intViewId == 2) {
				txtTitle.setText(R.string.fixture);
			} else if (intViewId == 5) {
				txtTitle.setText(R.string.topscorer);
			} else if (intViewId == 8) {
				txtTitle.setText(R.string.topassist);
			} else if (intViewId == 7) {
				txtTitle.setText(R.string.topyellowcard);
			} else if (intViewId == 6) {
				txtTitle.setText(R.string.topredcard);
			}

			return view;
		}

	}

	public class LeagueDetailAlertDailog extends AlertDialog {

		protected LeagueDetailAlertDailog(final Context context) {
			super(context);
		}

	}
}
