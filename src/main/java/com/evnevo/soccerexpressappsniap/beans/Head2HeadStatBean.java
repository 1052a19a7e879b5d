/*
 * Builds head-to-head statistics from one XML sub-element. Each count is read as an integer in an
 * overall, away and home variant. Three win-rate percentages are then derived from those counts
 * and formatted to one decimal place. All the work happens in the constructor, and callers read
 * the public fields directly. bnHaveData is set to false when the overall played count is below
 * zero.
 */
package com.evnevo.soccerexpressappsniap.beans;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML._AbstractSubData;

import java.text.DecimalFormat;

public class Head2HeadStatBean extends _AbstractBean {

	/**
	 * Every count is parsed with -1 passed as the default value.
	 */
	public int intPlayed, intPlayedAway, intPlayedHome;
	public int intWon, intWonAway, intWonHome;
	public int intDrawn, intDrawnAway, intDrawnHome;
	public int intLost, intLostAway, intLostHome;
	public int intGoal, intGoalAway, intGoalHome;
	public int intGoalLost, intGoalLostAway, intGoalLostHome;
	/**
	 * Won divided by played, times 100, formatted by df. For example, 3 won of 8 played gives
	 * "37.5". The value is "0.0" whenever the matching played count is zero or negative.
	 */
	public String strWinRate, strWinRateHome, strWinRateAway;

	public Boolean bnHaveData = true;

	/**
	 * The "0.0" pattern keeps exactly one decimal digit and at least one integer digit.
	 * DecimalFormat rounds half-even by default, so two wins in three games, 66.666…, becomes
	 * "66.7".
	 */
	DecimalFormat df = new DecimalFormat("0.0");
	
	public Head2HeadStatBean(_AbstractSubData dataTag) {
		super(dataTag);

		intPlayed = parseInt(dataTag.getTagText("played"), -1);
		// Only the overall played count decides bnHaveData. Missing home or away counts leave it
		// true.
		if(intPlayed < 0)
			bnHaveData = false;
		if (_AbstractResourceTaker.ISDEBUG) {
			Log.d(getClass().getName(), "intPlayed: " + intPlayed);
		}
		intPlayedAway = parseInt(dataTag.getTagText("awayplayed"), -1);
		intPlayedHome = parseInt(dataTag.getTagText("homeplayed"), -1);

		intWon = parseInt(dataTag.getTagText("won"), -1);
		if (_AbstractResourceTaker.ISDEBUG) {
			Log.d(getClass().getName(), "intWon: " + intWon);
		}
		intWonAway = parseInt(dataTag.getTagText("awaywon"), -1);
		intWonHome = parseInt(dataTag.getTagText("homewon"), -1);

		intDrawn = parseInt(dataTag.getTagText("drawn"), -1);
		if (_AbstractResourceTaker.ISDEBUG) {
			Log.d(getClass().getName(), "intDrawn: " + intDrawn);
		}
		intDrawnAway = parseInt(dataTag.getTagText("awaydrawn"), -1);
		intDrawnHome = parseInt(dataTag.getTagText("homedrawn"), -1);

		intLost = parseInt(dataTag.getTagText("lost"), -1);
		if (_AbstractResourceTaker.ISDEBUG) {
			Log.d(getClass().getName(), "intLost: " + intLost);
		}
		intLostAway = parseInt(dataTag.getTagText("awaylost"), -1);
		intLostHome = parseInt(dataTag.getTagText("homelost"), -1);

		intGoal = parseInt(dataTag.getTagText("goal"), -1);
		intGoalAway = parseInt(dataTag.getTagText("awaygoal"), -1);
		intGoalHome = parseInt(dataTag.getTagText("homegoal"), -1);

		intGoalLost = parseInt(dataTag.getTagText("goallost"), -1);
		intGoalLostAway = parseInt(dataTag.getTagText("awaygoallost"), -1);
		intGoalLostHome = parseInt(dataTag.getTagText("homegoallost"), -1);

		double dbWinRate;
		// The guard prevents division by zero. With the -1 default, a missing played count also
		// falls into the else branch.
		if (intPlayed > 0) {
			dbWinRate = (double) intWon / (double) intPlayed * 100;
			strWinRate = df.format(dbWinRate);
		} else {
			dbWinRate = 0.0;
			strWinRate = df.format(dbWinRate);
		}

		// The home and away rates follow the same rule, each with its own won/played pair.
		if (intPlayedHome > 0) {
			dbWinRate = (double) intWonHome / (double) intPlayedHome * 100;
			strWinRateHome = df.format(dbWinRate);
		} else {
			dbWinRate = 0.0;
			strWinRateHome = df.format(dbWinRate);
		}

		if (intPlayedAway > 0) {
			dbWinRate = (double) intWonAway / (double) intPlayedAway * 100;
			strWinRateAway = df.format(dbWinRate);
		} else {
			dbWinRate = 0.0;
			strWinRateAway = df.format(dbWinRate);
		}

	}
}
