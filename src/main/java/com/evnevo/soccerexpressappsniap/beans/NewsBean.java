package com.evnevo.soccerexpressappsniap.beans;

import android.graphics.drawable.Drawable;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.Tools.XML._AbstractSubData;
import com.evnevo.soccerexpressappsniap.ResourceTaker;

import java.util.ArrayList;
import java.util.List;

/**
 * One news item. lstPhotos holds the photo URLs (photos/photo) and is never null.
 */
public class NewsBean extends _AbstractBean {

	public long intNewsId = 0;
	public String strTitle = null;
	public String strContent = null;
	public String strDate = null;
	public String strWeekday = null;
	public List<String> lstPhotos = new ArrayList<String>();

	public NewsBean(_AbstractSubData subData) {
		super(subData);

		intNewsId = parseLong(subData.getTagText("id"), 0L);
		strTitle = subData.getTagText("title");
		strContent = subData.getTagText("content");
		strDate = subData.getTagText("date");
		strWeekday = subData.getTagText("weekday");

		for (_AbstractSubData sd : subData.getItems("photos", "photo")) {
			lstPhotos.add(sd.getTagText(""));
		}
	}

	/**
	 * Queues the download of photo intIndex. cb itself is queued, so the caller can cancel it with
	 * cancelQueuedDownloadImage(cb).
	 */
	public boolean downloadPhoto(int intIndex, ResourceTaker resourceTaker, BasicCallBack<Drawable> cb) {
		return resourceTaker.queueDownloadImage(lstPhotos.get(intIndex), cb);
	}
}
