/*
 * Describes one side of a head-to-head comparison: the team's name and rank, its past matches and
 * its statistics block. The sub-element may use either team-A or team-B tag names, so one class
 * parses both sides.
 */
package com.evnevo.soccerexpressappsniap.beans;

import android.util.Log;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.ArrayList;
import java.util.List;

public class Head2HeadTeamDetailBean extends _AbstractBean {
	
	public String strTeamName;
	
	public int intTeamRank;

	public Head2HeadStatBean head2headStatBean;
	
	public List<Head2HeadMatchBean> head2headMatchList = new ArrayList<Head2HeadMatchBean>();
	
	
	public Head2HeadTeamDetailBean(_AbstractSubData dataTag) {
		super(dataTag);
		
		// "teamaname" takes precedence. "teambname" is read only when the A tag is absent.
		strTeamName = dataTag.getTagText("teamaname");
    	if(strTeamName == null){
    		strTeamName = dataTag.getTagText("teambname");
    	}
    	
    	// If neither rank tag exists, intTeamRank stays at the int default of 0, not -1.
    	if(dataTag.getTagText("teamarank")!= null){
    		intTeamRank = parseInt(dataTag.getTagText("teamarank"),-1);
    	}else if(dataTag.getTagText("teambrank")!= null){
    		intTeamRank = parseInt(dataTag.getTagText("teambrank"),-1);
    	}
    	
    	
    	List<_AbstractSubData> ltMatch = dataTag
					.getItems("", "match");
    	if (ltMatch != null && ltMatch.size() > 0) {
    		Log.d(getClass().getName(), "Team("
    				+ strTeamName
    				+ ") Last match found.");
    		
    		for (_AbstractSubData sd : ltMatch) {
    			head2headMatchList.add(new Head2HeadMatchBean(
    					sd));
    		}
		} else {
			// Replaces the list with a fresh empty one, so head2headMatchList is non-null after
			// construction.
			head2headMatchList = new ArrayList<Head2HeadMatchBean>();
		}

		List<_AbstractSubData> ltStat = dataTag
				.getItems("", "stat");
		if (ltStat != null && ltStat.size() > 0) {
			// Each stat element overwrites the previous bean, so only the last one is kept. With
			// no stat element, head2headStatBean stays null.
			for (_AbstractSubData sd : ltStat) {
				head2headStatBean = new Head2HeadStatBean(
						sd);
	        }
		}
		
	}
	
}
