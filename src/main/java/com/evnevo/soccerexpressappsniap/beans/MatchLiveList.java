/*
 * Holds live-score matches along with the server's current date, time and weekday. merge folds a
 * partial update into a full list by match id, producing a new list.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class MatchLiveList extends _AbstractBeanList<MatchBean> {
	private static final long serialVersionUID = 1L;

	public int intCompId = 0;

	public String strCurrentDate = null;

	public String strCurrentShortDate = null;

	public String strCurrentTime = null;

	public String strCurrentWeekday = null;

	public MatchLiveList(_AbstractSubData dataTag) throws ParseException {
		super(dataTag);

		_AbstractSubData itemsInfoTag = (_AbstractSubData) dataTag.getItems(
				"", "itemsInfo").get(0);
		intCompId = MatchBean.parseInt(itemsInfoTag.getTagText("compid"), 0);
		strCurrentDate = itemsInfoTag.getTagText("currentlongdate");
		strCurrentShortDate = itemsInfoTag.getTagText("currentdate");
		strCurrentTime = itemsInfoTag.getTagText("currenttime");
		strCurrentWeekday = itemsInfoTag.getTagText("currentday");

		List<_AbstractSubData> itemList = dataTag.getItems("items", "item");
		for (_AbstractSubData sd : itemList)
			add(new MatchBean(sd));
	}
	
	/**
	 * Copies the header fields. merge clears the list straight after calling this, so only the
	 * header copy matters there.
	 */
	public MatchLiveList(MatchLiveList data) {
		super(data);

		this.intCompId = data.intCompId;
		this.strCurrentDate = data.strCurrentDate;
		this.strCurrentShortDate = data.strCurrentShortDate;
		this.strCurrentTime = data.strCurrentTime;
		this.strCurrentWeekday = data.strCurrentWeekday;
	}
	
	/**
	 * Keeps the order of full. Each match in full is replaced by the update with the same
	 * intMatchId, or kept as is. Updates matching no existing id are appended at the end. For
	 * example, full [1,2,3] and updated [2,5] give [1,2′,3,5]. Header values come from full, not
	 * from updated.
	 */
	public static MatchLiveList merge(MatchLiveList full,
			MatchLiveList updated) {
		
		MatchLiveList oldItem = new MatchLiveList(full);
		
		oldItem.clear();

		// A copy of updated lets matched entries be removed without touching the caller's list.
		// Each update is therefore used at most once: if an id repeats in full, only its first
		// occurrence gets the update.
		List<MatchBean> upd = new ArrayList<MatchBean>(updated);
		for (final MatchBean mi : full) {
			boolean notFound = true;
			for (MatchBean ui : upd) {
				if (mi.intMatchId == ui.intMatchId) {
					notFound = false;
					oldItem.add(ui);
					// The break right after remove ends the iteration over upd, so the modified
					// list is never iterated again.
					upd.remove(ui);
					break;
				}
			}
			if (notFound)
				oldItem.add(mi);
		}
		oldItem.addAll(upd);
		return oldItem;
	}

}
