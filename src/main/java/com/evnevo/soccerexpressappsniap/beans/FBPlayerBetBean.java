package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One settled bet of a player. strBetTeamName is "BET_DRAW" for a bet on a draw. Beans with the
 * same match, date and pick are equal, so merged pages hold each bet once.
 */
public class FBPlayerBetBean extends _AbstractBean {

	public String strMatchName = "";
	public String strDate = "";
	public String strBetTeamName = "";
	public boolean bnBetCorrect = false;

	public FBPlayerBetBean(_AbstractSubData subData) {
		super(subData);

		strMatchName = checkStringNull(subData.getTagText("matchname"), "");
		strDate = checkStringNull(subData.getTagText("date"), "");
		strBetTeamName = checkStringNull(subData.getTagText("betteamname"), "");
		bnBetCorrect = "true".equalsIgnoreCase(subData.getTagText("correct"));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FBPlayerBetBean))
			return false;
		FBPlayerBetBean b = (FBPlayerBetBean) o;
		return strMatchName.equals(b.strMatchName) && strDate.equals(b.strDate) && strBetTeamName.equals(b.strBetTeamName);
	}

	@Override
	public int hashCode() {
		return (strMatchName + strDate).hashCode();
	}
}
