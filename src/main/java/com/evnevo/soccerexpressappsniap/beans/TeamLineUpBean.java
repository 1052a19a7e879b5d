package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One player of a line-up. strSubstitute is "No" for a starter; strPosition is one of GoalKeeper,
 * Defender, Midfielder or Striker. All three fields are never null.
 */
public class TeamLineUpBean extends _AbstractBean {

	public String strName = "";
	public String strPosition = "";
	public String strSubstitute = "";

	public TeamLineUpBean(_AbstractSubData subData) {
		super(subData);

		strName = checkStringNull(subData.getTagText("name"), "");
		strPosition = checkStringNull(subData.getTagText("position"), "");
		strSubstitute = checkStringNull(subData.getTagText("substitute"), "");
	}
}
