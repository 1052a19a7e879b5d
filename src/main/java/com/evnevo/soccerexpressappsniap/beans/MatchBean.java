/*
 * Parses one match row: ids, league short name, date, team names, full-time, half-time and penalty
 * scores, status and a total-bet value. Score-like fields use "-" as their default text. The
 * constructor throws ParseException when a date tag is present but does not match MATCHDATESDF.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MatchBean extends _AbstractBean {

	/**
	 * The pattern expects a 24-hour time with seconds, such as 20:45:00. A string in any other
	 * shape makes the constructor throw.
	 */
	public static final SimpleDateFormat MATCHDATESDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public int intLeagueId = -1;

	public int intMatchId = -1;
	
	public String strLeagueShortName = null;

	public Date dtDate = null;

	public String strDate = null;

	public String strShortDate = null;
	
	public String strTiming = null;

	public String strTeamA = null;

	public String strTeamB = null;
	
	public String strTeamLineUp = null;

	public String strScoreA = "-";

	public String strScoreB = "-";

	public String strHalfScoreA = "-";

	public String strHalfScoreB = "-";
	
	public String strFbTotalBet = "-";

	public String strStatus = null;
	
	public int intCases = -1;
	
	public String strPenaltiesScoreA = "-";

	public String strPenaltiesScoreB = "-";

	public MatchBean(_AbstractSubData dataTag) throws ParseException 
	{
		super(dataTag);
		intLeagueId = parseInt(dataTag.getTagText("compid"), -1);
		intMatchId = parseInt(dataTag.getTagText("id"), -1);
		strLeagueShortName = dataTag.getTagText("title");
		strDate = dataTag.getTagText("date");
		if (strDate != null) {
			dtDate = MATCHDATESDF.parse(strDate);
		}
		strShortDate = dataTag.getTagText("shortdate");
		
		strTiming = dataTag.getTagText("timing");
		
		strTeamA = dataTag.getTagText("teama");
		strTeamB = dataTag.getTagText("teamb");

		// strTeamLineUp uses the text "false" as its default, not "-".
		strTeamLineUp = checkStringNull(dataTag.getTagText("teamlineup"),"false");

		strScoreA = checkStringNull(dataTag.getTagText("scorea"),"-");
		strScoreB = checkStringNull(dataTag.getTagText("scoreb"),"-");
		
		
		strHalfScoreA = checkStringNull(dataTag.getTagText("halfscorea"),"-");
		strHalfScoreB = checkStringNull(dataTag.getTagText("halfscoreb"),"-");
		
		// When the first half-score tag yields "-", the alternate
		// "teamahalfscore"/"teambhalfscore" tags are tried instead. An explicit "-" in the first
		// tag also triggers this fallback.
		if(strHalfScoreA.equals("-")){
			strHalfScoreA = checkStringNull(dataTag.getTagText("teamahalfscore"),"-");
		}
		
		if(strHalfScoreB.equals("-")){
			strHalfScoreB = checkStringNull(dataTag.getTagText("teambhalfscore"),"-");
		}
		
		

		strStatus = dataTag.getTagText("status");
		
		intCases = parseInt(dataTag.getTagText("cases"), -1);
		
		// Penalty scores are read only when cases equals 3. For any other value they stay "-".
		if(intCases == 3){
			strPenaltiesScoreA = checkStringNull(dataTag.getTagText("penaltya"),"-");
			strPenaltiesScoreB = checkStringNull(dataTag.getTagText("penaltyb"),"-");
		}
	
		strFbTotalBet = checkStringNull(dataTag.getTagText("fbtotalbet"),"-");
			
	}

}
