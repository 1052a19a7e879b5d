/*
 * Builds a team list from a parsed XML node, reading league id and the group-ranking flag from
 * itemsInfo after the base metadata, then adding one TeamBean per item.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class TeamList extends _AbstractBeanList<TeamBean> {

	public boolean bnGroupRanking = false;
	public int intLeagueId = 0;
	
	public TeamList(_AbstractSubData subData) {
		super(subData);

		_AbstractSubData itemsInfoTag = (_AbstractSubData) subData.getItems("", "itemsInfo").get(0);
		intLeagueId = MatchBean.parseInt( itemsInfoTag.getTagText("compid"), 0);
		// The comparison is case-sensitive, so only the exact text "true" sets the flag.
		bnGroupRanking = itemsInfoTag.getTagText("muiltgroup").equals("true");
		
		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			add(new TeamBean(sd));
		}
	}
	
	

}
