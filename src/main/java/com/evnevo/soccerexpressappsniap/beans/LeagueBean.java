/*
 * Holds one league's settings parsed from XML: its id, names, photo URL, system type, visibility
 * flags and sub-leagues. It also supplies the league's flag image on demand. downloadPhoto first
 * reuses the cached drawable, then asks the ResourceTaker for a local flag, and only then queues a
 * download. A downloaded image is cached in dwPhoto, and freeMemory releases that cache.
 */
package com.evnevo.soccerexpressappsniap.beans;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.Tools.XML._AbstractSubData;
import com.evnevo.soccerexpressappsniap.ResourceTaker;

import java.util.ArrayList;
import java.util.List;

public class LeagueBean extends _AbstractBean
{
	public static final String LEAGUESYSTEM_WCSYSTEM = "wc_system";

	public static final String LEAGUESYSTEM_KNOCKOUTSYSTEM = "out_system";

	public static final String LEAGUESYSTEM_LOOPSYSTEM = "loop_system";

	public static final String LEAGUESYSTEM_BASESYSTEM = "base_system";
	
	
	public static final String LEAGUESYSTEM_MIXSYSTEM = "mix_system";

	
	public int intLeagueId = 0;

	public String strName = null;
	
	public String strShortName = null;

	public String strPhotoUrl = null;
	
	public String strSystem = null;
	
	public String strMixSystem_TeamMatchName = null;
	
	public String strMixSystem_KnockName = null;
	
	
	/**
	 * Both this field and bnShowHomeAwayRank read the same "showhomeawayranking" tag. They differ
	 * only when the tag is missing: this one is false, the other stays true.
	 */
	public boolean bnShowHomeAwayRankTable = false;
	/**
	 * Does this league show in menu
	 * */
	public Boolean bnShow = true;
	
	/**
	 * Does this league show in customize page
	 * */
	public Boolean bnShowCustom = true;
	
	/**
	 * Does show the home away rank tag
	 * */
	public Boolean bnShowHomeAwayRank = true;
	

	public List<SubLeagueBean> subLeagueList = new ArrayList<SubLeagueBean>();
	
	public List<Integer> subLeagueIdList = new ArrayList<Integer>();
	/**
	 * Cached flag drawable. It is set only by a completed download and cleared by freeMemory.
	 */
	protected Drawable dwPhoto;

	protected BasicCallBack<Drawable> cb;

	public LeagueBean(_AbstractSubData dataTag)
	{
		super(dataTag);
		this.intLeagueId = parseInt(dataTag.getTagText("leagueid"), -1);
		strName = dataTag.getTagText("leaguename");
		strShortName  = dataTag.getTagText("leagueshortname");
		strPhotoUrl = dataTag.getTagText("leaguephoto");
		strSystem = dataTag.getTagText("leaguesystem");
		strMixSystem_TeamMatchName = dataTag.getTagText("teammatch");
		strMixSystem_KnockName = dataTag.getTagText("knockmatch");
		
		// The comparison ignores case, so "TRUE" or "True" gives true. Any other text, or a
		// missing tag, gives false.
		bnShowHomeAwayRankTable = (dataTag.getTagText("showhomeawayranking") == null?false:(dataTag.getTagText("showhomeawayranking").toLowerCase().equals("true")?true:false));
		
		// The three optional flags keep their initial value of true when their tag is missing.
		// Only an explicit value other than "true" turns them off.
		if(dataTag.getTagText("show") != null){
			bnShow = (dataTag.getTagText("show").toLowerCase().equals("true")?true:false);
		}
		
		if(dataTag.getTagText("showinselectteam") != null){
			bnShowCustom = (dataTag.getTagText("showinselectteam").toLowerCase().equals("true")?true:false);
		}
		
		if(dataTag.getTagText("showhomeawayranking") != null){
			bnShowHomeAwayRank = (dataTag.getTagText("showhomeawayranking").toLowerCase().equals("true")?true:false);
		}
		
		// A league with no sub items skips the loop, leaving subLeagueList empty.
		if(dataTag.getItems("subitems", "subitem") != null){
			List<_AbstractSubData> subItemList = dataTag
					.getItems("subitems", "subitem");
			
			for (_AbstractSubData sd : subItemList) {
				subLeagueList.add(new SubLeagueBean(sd));
			}
		}
	}

	@Override
	public void freeMemory()
	{
		freeDrawableMemory(dwPhoto);
		dwPhoto = null;
	}

	/**
	 * When a drawable is already available, it is passed to cb at once and the method returns
	 * false. Otherwise it returns queueDownloadImage's result, and cb is called later when the
	 * download succeeds or fails.
	 */
	public boolean downloadPhoto(final ResourceTaker resourceTaker, final BasicCallBack<Drawable> cb)
	{
		Drawable dw = dwPhoto;
		if (dw != null)
		{
			try
			{
				// A recycled bitmap can no longer be drawn, so a cached drawable whose bitmap was
				// recycled is treated as missing. Any exception thrown during this check has the
				// same effect.
				if ((dw instanceof BitmapDrawable) && (((BitmapDrawable) dw).getBitmap().isRecycled()))
					dw = null;
			}
			catch (Exception e)
			{
				dw = null;
			}
		}
		if (dw == null)
		{
			// The flag returned by resourceTaker is handed to cb but not stored in dwPhoto. Only
			// downloaded images are cached.
			dw = resourceTaker.getFlag(intLeagueId);
			if ((dw == null) && (ResourceTaker.ISDEBUG))
				Log.d(getClass().getName(), "League(" + intLeagueId + ") flag still not found");
		}

		if (dw != null)
		{
			cb.recivedData(dw);
			return false;
		}
		else
		{
			return resourceTaker.queueDownloadImage(strPhotoUrl, resourceTaker.getLowQImageUtil(),
					new BasicCallBack<Drawable>()
					{
						@Override
						public void recivedData(Drawable dw)
						{
							// The image is cached before cb is notified, so a later call reuses it
							// without downloading again.
							dwPhoto = dw;
							cb.recivedData(dw);
						}

						@Override
						public void onFail(Exception ex)
						{
							cb.onFail(ex);
						}
					});
		}
	}

}
