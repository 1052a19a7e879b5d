package com.evnevo.soccerexpressappsniap.beans;

import android.graphics.drawable.Drawable;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.Tools.XML._AbstractSubData;
import com.evnevo.soccerexpressappsniap.ResourceTaker;

/**
 * One chat message of a match chat room. intSupportTeamNo is 1 for team A, 2 for team B. Beans
 * with the same intChatId are equal, so merged pages hold each message once.
 */
public class FBMatchChatBean extends _AbstractBean {

	public int intChatId = 0;
	public String strUsername = "";
	public String strPhotoUrl = null;
	public String strChatContent = "";
	public String strCreateDate = null;
	public int intLikeCount = 0;
	public int intSupportTeamNo = 0;

	public FBMatchChatBean(_AbstractSubData subData) {
		super(subData);

		intChatId = parseInt(subData.getTagText("chatid"), 0);
		strUsername = checkStringNull(subData.getTagText("username"), "");
		strPhotoUrl = subData.getTagText("photo");
		strChatContent = checkStringNull(subData.getTagText("content"), "");
		strCreateDate = subData.getTagText("createdate");
		intLikeCount = parseInt(subData.getTagText("likecount"), 0);
		intSupportTeamNo = parseInt(subData.getTagText("supportteam"), 0);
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
		return (o instanceof FBMatchChatBean) && intChatId == ((FBMatchChatBean) o).intChatId;
	}

	@Override
	public int hashCode() {
		return intChatId;
	}
}
