package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One entry of a player's recent activity. Beans with the same text and date are equal, so merged
 * pages hold each entry once.
 */
public class FBPlayerActivityBean extends _AbstractBean {

	public String strValue = "";
	public String strCreatedDate = "";

	public FBPlayerActivityBean(_AbstractSubData subData) {
		super(subData);

		strValue = checkStringNull(subData.getTagText("value"), "");
		strCreatedDate = checkStringNull(subData.getTagText("createddate"), "");
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FBPlayerActivityBean))
			return false;
		FBPlayerActivityBean b = (FBPlayerActivityBean) o;
		return strValue.equals(b.strValue) && strCreatedDate.equals(b.strCreatedDate);
	}

	@Override
	public int hashCode() {
		return (strValue + strCreatedDate).hashCode();
	}
}
