package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One sub-league (group or stage) of a league, read from a subitems/subitem element.
 */
public class SubLeagueBean extends _AbstractBean {

	public int intLeagueId = 0;
	public String strShortName = null;

	public SubLeagueBean(_AbstractSubData dataTag) {
		super(dataTag);

		intLeagueId = parseInt(dataTag.getTagText("leagueid"), -1);
		strShortName = dataTag.getTagText("leagueshortname");
	}
}
