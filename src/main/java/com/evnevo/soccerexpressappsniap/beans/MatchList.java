/*
 * Parses a fixture list for a league or a team. Header fields come from the first "itemsInfo"
 * element, then one MatchBean is added per "item". A ParseException from any match date aborts
 * construction of the whole list.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.ParseException;
import java.util.List;

public class MatchList extends _AbstractBeanList<MatchBean>
{
	public int intLeagueId = 0;
	public long intTeamId = -1;
	public String strTeamName = null;
	public boolean bnMonthlyMode = false;
	
	public String strCurMonth = null;
	public String strPrevMonth = null;
	public String strNextMonth = null;
	public String strReqDate = null;
	public String strReqWeekDay = null;
	public String strPrevDate = null;
	public String strNextDate = null;
	public String strDisplayDate = null;

	public MatchList(_AbstractSubData dataTag) throws ParseException
	{
		super(dataTag);

		_AbstractSubData itemsInfoTag = (_AbstractSubData) dataTag.getItems("",
				"itemsInfo").get(0);
		intLeagueId = MatchBean.parseInt(itemsInfoTag.getTagText("compid"), 0);
		// teamid defaults to -1, while compid defaults to 0.
		intTeamId = MatchBean.parseLong(itemsInfoTag.getTagText("teamid"), -1);
		strTeamName = itemsInfoTag.getTagText("team");
		strReqDate =itemsInfoTag.getTagText("reqdate");
		strReqWeekDay =itemsInfoTag.getTagText("reqweekday");
		strPrevDate =itemsInfoTag.getTagText("prevreqdate");
		strNextDate =itemsInfoTag.getTagText("nextreqdate");
			
		// Monthly mode is on only when the tag is exactly "true". This check is case-sensitive,
		// unlike LeagueBean's flags. Otherwise, the three month fields stay null.
		String strMonthlyMode = itemsInfoTag.getTagText("monthmode");
		if(strMonthlyMode != null && strMonthlyMode.equals("true")){
			bnMonthlyMode = true;
			strCurMonth = itemsInfoTag.getTagText("curmonth");
			strPrevMonth = itemsInfoTag.getTagText("prevreqmonth");
			strNextMonth = itemsInfoTag.getTagText("nextreqmonth");
		}
		// strDisplayDate comes from "requestdate", a different tag from the "reqdate" used for
		// strReqDate.
		strDisplayDate = itemsInfoTag.getTagText("requestdate");
		
		List<_AbstractSubData> itemList = dataTag.getItems("items", "item");
		for (_AbstractSubData sd : itemList)
			add(new MatchBean(sd));
	}
	
}
