/*
 * Holds one in-match event, such as a goal, booking or substitution, together with its side,
 * timing, card colour and running score. The constants name the type, side and colour strings.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class MatchEventBean extends _AbstractBean {

	public static final String TYPE_GOAL = "goal";

	public static final String TYPE_BOOKING = "booking";

	public static final String TYPE_SUBSTITUTION = "substitution";

	public String strType = "";

	public static final String SIDE_AWAY = "away";

	public static final String SIDE_HOME = "home";

	/**
	 * The constructor overwrites each field initializer unconditionally, so these initial values
	 * do not act as fallbacks for missing tags.
	 */
	public String strSide = SIDE_HOME;

	public String strTitle = "";

	/** 球員姓名 */
	public String strSideAText = "";

	public String strSideBText = "";

	public String strTiming = "";

	public static final String COLOR_YELLOW = "yellow";

	public static final String COLOR_RED = "red";

	public String strColor = "";

	public String strScoreA = "";

	public String strScoreB = "";

	public MatchEventBean(_AbstractSubData dataTag) {
		super(dataTag);

		// Type and side are read from attributes of the element itself. Every other field comes
		// from child tag text.
		strType = dataTag.getAttribute("type");
		strSide = dataTag.getAttribute("side");
		strTitle = dataTag.getTagText("title");
		strSideAText = dataTag.getTagText("sidea");
		strSideBText = dataTag.getTagText("sideb");
		strTiming = dataTag.getTagText("timing");
		strColor = dataTag.getTagText("color");
		strScoreA = dataTag.getTagText("scorea");
		strScoreB = dataTag.getTagText("scoreb");
	}
}
