package com.evnevo.soccerexpressappsniap.beans;

import android.graphics.drawable.Drawable;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.Tools.XML._AbstractSubData;
import com.evnevo.soccerexpressappsniap.ResourceTaker;

/**
 * The betting game record of one user, read from the root of the reply. bnSuccess is true when
 * status is "ok".
 */
public class FBMyInfoBean extends _AbstractBean {

	public boolean bnSuccess = false;
	public String strName = null;
	public String strPhotoUrl = null;
	public int intBetCount = 0;
	public int intCorrectCount = 0;
	public String strCorrectPct = null;
	public int intCorrectChain = 0;
	public int intWrongChain = 0;

	public FBMyInfoBean(_AbstractSubData dataTag) {
		super(dataTag);

		bnSuccess = "ok".equalsIgnoreCase(dataTag.getTagText("status"));
		strName = dataTag.getTagText("name");
		strPhotoUrl = dataTag.getTagText("photo");
		intBetCount = parseInt(dataTag.getTagText("betcount"), 0);
		intCorrectCount = parseInt(dataTag.getTagText("correctcount"), 0);
		strCorrectPct = dataTag.getTagText("correctpct");
		intCorrectChain = parseInt(dataTag.getTagText("correctchain"), 0);
		intWrongChain = parseInt(dataTag.getTagText("wrongchain"), 0);
	}

	public void setPhotoUrl(String strPhotoUrl) {
		this.strPhotoUrl = strPhotoUrl;
	}

	/**
	 * Queues the download of the photo. cb itself is queued, so the caller can cancel it with
	 * cancelQueuedDownloadImage(cb).
	 */
	public boolean downloadPhoto(ResourceTaker resourceTaker, BasicCallBack<Drawable> cb) {
		return resourceTaker.queueDownloadImage(strPhotoUrl, cb);
	}
}
