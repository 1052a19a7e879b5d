package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One user in a following or follower list. bnFollowing tells whether the viewer follows this
 * user. Beans with the same strUID are equal, so merged pages hold each user once.
 */
public class FBFollowingBean extends _AbstractBean {

	public String strUID = "";
	public String strUsername = null;
	public int intBetCount = 0;
	public int intCorrectCount = 0;
	public String strCorrectPct = null;
	public boolean bnFollowing = false;

	public FBFollowingBean(_AbstractSubData subData) {
		super(subData);

		strUID = checkStringNull(subData.getTagText("uid"), "");
		strUsername = subData.getTagText("username");
		intBetCount = parseInt(subData.getTagText("betcount"), 0);
		intCorrectCount = parseInt(subData.getTagText("correctcount"), 0);
		strCorrectPct = subData.getTagText("correctpct");
		bnFollowing = "true".equalsIgnoreCase(subData.getTagText("following"));
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof FBFollowingBean) && strUID.equals(((FBFollowingBean) o).strUID);
	}

	@Override
	public int hashCode() {
		return strUID.hashCode();
	}
}
