/*
 * Reads one bookmaker's odds row as text. It holds the bookmaker title, the three home, draw and
 * away prices, an over/under line with its two prices, and a handicap line and price for each
 * side.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * Odds of one bookmaker for a match: home/draw/away (HAD), over/under (OU) and handicap (HC-HAD).
 */
public class OddsBean extends _AbstractBean {

	public String strOddsTitle = null;

	public String strOddsHADHome = null;
	public String strOddsHADDrawn = null;
	public String strOddsHADAway = null;

	public String strOddsOULine = null;
	public String strOddsOUOver = null;
	public String strOddsOUUnder = null;

	/**
	 * Home and away each carry their own handicap line next to their price, read from the
	 * hclinehome and hclineaway tags.
	 */
	public String strOddsHCHADHclineHome = null;
	public String strOddsHCHADHome = null;
	public String strOddsHCHADHclineAway = null;
	public String strOddsHCHADAway = null;

	public OddsBean(_AbstractSubData subData) {
		super(subData);

		// Every field takes what getTagText returns; nothing is parsed as a number here.
		strOddsTitle = subData.getTagText("title");

		strOddsHADHome = subData.getTagText("hadhome");
		// The draw price comes from the haddraw tag.
		strOddsHADDrawn = subData.getTagText("haddraw");
		strOddsHADAway = subData.getTagText("hadaway");

		strOddsOULine = subData.getTagText("ouline");
		strOddsOUOver = subData.getTagText("ouover");
		strOddsOUUnder = subData.getTagText("ouunder");

		strOddsHCHADHclineHome = subData.getTagText("hclinehome");
		strOddsHCHADHome = subData.getTagText("hchadhome");
		strOddsHCHADHclineAway = subData.getTagText("hclineaway");
		strOddsHCHADAway = subData.getTagText("hchadaway");
	}
}
