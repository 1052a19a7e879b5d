package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.ArrayList;
import java.util.List;

/**
 * Head-to-head data of a match: the recent matches and statistics of each team (teama, teamb) and
 * the meetings of the two teams (head2head/match).
 */
public class Head2HeadDetailBean extends _AbstractBean {

	public Head2HeadTeamDetailBean head2headTeamADetail;

	public Head2HeadTeamDetailBean head2headTeamBDetail;

	public List<Head2HeadMatchBean> head2headVsMatch = new ArrayList<Head2HeadMatchBean>();

	/**
	 * Both team elements must be present; a missing one throws, so the taker reports a failure.
	 */
	public Head2HeadDetailBean(_AbstractSubData dataTag) {
		super(dataTag);

		head2headTeamADetail = new Head2HeadTeamDetailBean(dataTag.getItems("", "teama").get(0));
		head2headTeamBDetail = new Head2HeadTeamDetailBean(dataTag.getItems("", "teamb").get(0));

		for (_AbstractSubData sd : dataTag.getItems("head2head", "match")) {
			head2headVsMatch.add(new Head2HeadMatchBean(sd));
		}
	}
}
