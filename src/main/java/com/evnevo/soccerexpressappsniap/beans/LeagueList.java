/*
 * Parses each "item" under "items" into a LeagueBean and adds them in the order getItems returns.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class LeagueList extends _AbstractBeanList<LeagueBean> {

	public LeagueList(_AbstractSubData dataTag) {
		super(dataTag);

		List<_AbstractSubData> ld = dataTag.getItems("items", "item");
		for (_AbstractSubData sd : ld)
			add(new LeagueBean(sd));
	}
}
