package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One row of a count ranking (win streak, lose streak or followers). Beans with the same strUID
 * are equal, so merged pages hold each user once.
 */
public class FBTopCountBean extends _AbstractBean {

	public String strRank = null;
	public String strUID = "";
	public String strUsername = null;
	public int intCount = 0;
	public boolean bnFollowing = false;

	public FBTopCountBean(_AbstractSubData subData) {
		super(subData);

		strRank = subData.getTagText("rank");
		strUID = checkStringNull(subData.getTagText("uid"), "");
		strUsername = subData.getTagText("username");
		intCount = parseInt(subData.getTagText("count"), 0);
		bnFollowing = "true".equalsIgnoreCase(subData.getTagText("following"));
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof FBTopCountBean) && strUID.equals(((FBTopCountBean) o).strUID);
	}

	@Override
	public int hashCode() {
		return strUID.hashCode();
	}
}
