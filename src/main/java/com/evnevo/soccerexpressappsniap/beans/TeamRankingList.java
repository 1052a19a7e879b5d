/*
 * Builds a league standings list from a parsed XML node: after the base metadata it reads league
 * id, group flag, season and request date from itemsInfo, then appends one TeamRankingBean per
 * item, in document order.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class TeamRankingList extends _AbstractBeanList<TeamRankingBean> {

	public boolean bnGroupRanking = false;
	public int intLeagueId = 0;
	public String strSeason = null;
	public String strReqDate = null;
	
	
	public TeamRankingList(_AbstractSubData subData) {
		super(subData);
		
		_AbstractSubData itemsInfoTag = (_AbstractSubData) subData.getItems("", "itemsInfo").get(0);
		intLeagueId = MatchBean.parseInt( itemsInfoTag.getTagText("compid"), 0);
		// Only the exact text "true" sets the flag.
		bnGroupRanking = itemsInfoTag.getTagText("muiltgroup").equals("true");
		strSeason = itemsInfoTag.getTagText("season");
		strReqDate = itemsInfoTag.getTagText("reqdate");
		
		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new TeamRankingBean(sd));
		}
	}
}
