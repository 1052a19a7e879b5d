package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.ParseException;
import java.util.List;

/**
 * Matches of one stage of a knock-out league. intRound is 1 for the first leg of a two-leg stage,
 * 2 for the second leg, 0 for a single match stage.
 */
public class RoundMatchList extends _AbstractBeanList<MatchBean> {

	public int intRound = 0;
	public String strStage = null;
	public String strCurrentStageId = null;
	public String strPrevStageId = null;
	public String strNextStageId = null;

	public RoundMatchList(_AbstractSubData dataTag) throws ParseException {
		super(dataTag);

		_AbstractSubData itemsInfoTag = dataTag.getItems("", "itemsInfo").get(0);
		intRound = MatchBean.parseInt(itemsInfoTag.getTagText("round"), 0);
		strStage = itemsInfoTag.getTagText("stage");
		strCurrentStageId = itemsInfoTag.getTagText("stageid");
		strPrevStageId = itemsInfoTag.getTagText("prevstageid");
		strNextStageId = itemsInfoTag.getTagText("nextstageid");

		List<_AbstractSubData> itemList = dataTag.getItems("items", "item");
		for (_AbstractSubData sd : itemList)
			add(new MatchBean(sd));
	}
}
