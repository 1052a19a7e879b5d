package com.evnevo.soccerexpressappsniap.beans;

import android.graphics.drawable.Drawable;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.Tools.XML._AbstractSubData;
import com.evnevo.soccerexpressappsniap.ResourceTaker;

/**
 * The betting game record of one friend. bnFollowing tells whether the viewer follows this user.
 * Beans with the same strUID are equal, so merged pages hold each user once.
 */
public class FBFriendInfoBean extends _AbstractBean {

	public String strUID = "";
	public String strName = null;
	public String strPhotoUrl = null;
	public int intBetCount = 0;
	public int intCorrectCount = 0;
	public String strCorrectPct = null;
	public int intCorrectChain = 0;
	public int intWrongChain = 0;
	public boolean bnFollowing = false;

	public FBFriendInfoBean(_AbstractSubData dataTag) {
		super(dataTag);

		strUID = checkStringNull(dataTag.getTagText("uid"), "");
		strName = dataTag.getTagText("name");
		strPhotoUrl = dataTag.getTagText("photo");
		intBetCount = parseInt(dataTag.getTagText("betcount"), 0);
		intCorrectCount = parseInt(dataTag.getTagText("correctcount"), 0);
		strCorrectPct = dataTag.getTagText("correctpct");
		intCorrectChain = parseInt(dataTag.getTagText("correctchain"), 0);
		intWrongChain = parseInt(dataTag.getTagText("wrongchain"), 0);
		bnFollowing = "true".equalsIgnoreCase(dataTag.getTagText("following"));
	}

	/**
	 * Queues the download of the photo. cb itself is queued, so the caller can cancel it with
	 * cancelQueuedDownloadImage(cb).
	 */
	public boolean downloadPhoto(ResourceTaker resourceTaker, BasicCallBack<Drawable> cb) {
		return resourceTaker.queueDownloadImage(strPhotoUrl, cb);
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof FBFriendInfoBean) && strUID.equals(((FBFriendInfoBean) o).strUID);
	}

	@Override
	public int hashCode() {
		return strUID.hashCode();
	}
}
