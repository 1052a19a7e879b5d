/*
 * Builds a match line-up list from a parsed XML node: the base constructor reads the shared
 * itemsInfo metadata, then this one reads league, team and match fields from the same itemsInfo
 * element and appends one TeamLineUpBean per item child, in document order.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class TeamLineUpList extends _AbstractBeanList<TeamLineUpBean> {

	public int intLeagueId = 0;
	public long intTeamId = -1;
	public String strTeamName = null;
	
	public long intMatchId = 0;
	public String strMatchDate = "";
	
	
	public TeamLineUpList(_AbstractSubData subData) {
		super(subData);
		
		_AbstractSubData itemsInfoTag = (_AbstractSubData) subData.getItems("", "itemsInfo").get(0);
		intLeagueId = MatchBean.parseInt( itemsInfoTag.getTagText("compid"), 0);
		// Team id is given -1 as its fallback, unlike league and match ids, which are given 0.
		intTeamId = MatchBean.parseLong( itemsInfoTag.getTagText("teamid"), -1L);
		
		strTeamName = itemsInfoTag.getTagText("team");
		intMatchId = MatchBean.parseLong( itemsInfoTag.getTagText("matchid"), 0L);
		strMatchDate = itemsInfoTag.getTagText("matchdate");
	
		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new TeamLineUpBean(sd));
		}
	}
}
