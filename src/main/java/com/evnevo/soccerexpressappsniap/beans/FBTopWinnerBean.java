package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One row of a winner or loser ranking. The sign of intGain picks the up/down icon; strPeriod
 * names the ranking period. Beans with the same strUID are equal, so merged pages hold each user
 * once.
 */
public class FBTopWinnerBean extends _AbstractBean {

	public String strRank = null;
	public String strUID = "";
	public String strUsername = null;
	public int intBetCount = 0;
	public int intCorrectCount = 0;
	public String strCorrectPct = null;
	public int intGain = 0;
	public boolean bnFollowing = false;
	public String strPeriod = null;

	public FBTopWinnerBean(_AbstractSubData subData) {
		super(subData);

		strRank = subData.getTagText("rank");
		strUID = checkStringNull(subData.getTagText("uid"), "");
		strUsername = subData.getTagText("username");
		intBetCount = parseInt(subData.getTagText("betcount"), 0);
		intCorrectCount = parseInt(subData.getTagText("correctcount"), 0);
		strCorrectPct = subData.getTagText("correctpct");
		intGain = parseInt(subData.getTagText("gain"), 0);
		bnFollowing = "true".equalsIgnoreCase(subData.getTagText("following"));
		strPeriod = subData.getTagText("period");
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof FBTopWinnerBean) && strUID.equals(((FBTopWinnerBean) o).strUID);
	}

	@Override
	public int hashCode() {
		return strUID.hashCode();
	}
}
