package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.ParseException;

/**
 * Matches of the user's selected teams. The reply has the MatchList shape.
 */
public class CustomMatchList extends MatchList {

	public CustomMatchList(_AbstractSubData dataTag) throws ParseException {
		super(dataTag);
	}
}
