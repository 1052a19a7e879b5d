/*
 * Base for bean lists built from a parsed XML feed: the constructor reads shared itemsInfo
 * metadata (checksum, language, feed type, cache flag, paging), and subclasses call it first, then
 * read their own fields and add items. The copy constructor carries over only this metadata and
 * leaves the new list empty, and freeMemory passes the call on to every element.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.AndroidApp._InterfaceFreeableData;
import com.evnevo.Tools.XML._AbstractSubData;

import java.io.Serializable;
import java.util.ArrayList;

//Must be extended
public abstract class _AbstractBeanList<K extends _AbstractBean> extends ArrayList<K> implements _InterfaceFreeableData, Serializable {
	
	public String strCheckSum = null;
	/**
	 * This default is replaced unconditionally at construction by the language tag text.
	 */
	public String strLang = "zh_TW";
	public String strRSSType = null;
	public boolean bnCacheable = false;
	
	public int intItemTotal = 0;
	public int intPageSize = - 1;
	public int intPage = -1;
	
	public _AbstractBeanList(_AbstractSubData subData)
	{
		super();
		
		
		// Throws IndexOutOfBoundsException when the node has no itemsInfo element.
		_AbstractSubData itemsInfoTag = (_AbstractSubData) subData.getItems("", "itemsInfo").get(0);
		strCheckSum = itemsInfoTag.getTagText("checksum");
		strLang = itemsInfoTag.getTagText("language");
		strRSSType = itemsInfoTag.getTagText("rsstype");
	
		String strCacheable = itemsInfoTag.getTagText("cacheable");
		if( strCacheable != null &&  strCacheable.equals("true"))
			bnCacheable = true;
		
		String strItemTotal = itemsInfoTag.getTagText("itemsTotal");
		if(strItemTotal != null ){
			// Missing or non-numeric text keeps the defaults (total 0, page size and page -1);
			// pageSize "20" gives 20, while "abc" leaves -1.
			try { intItemTotal = Integer.parseInt(strItemTotal); }
			catch (NumberFormatException e) { }
		}

		String strPageSize = itemsInfoTag.getTagText("pageSize");
		if(strPageSize != null ){
			try { intPageSize = Integer.parseInt(strPageSize); }
			catch (NumberFormatException e) { }
		}

		String strPage = itemsInfoTag.getTagText("page");
		if(strPage != null ){
			try { intPage = Integer.parseInt(strPage); }
			catch (NumberFormatException e) { }
		}


	}

	public _AbstractBeanList(_AbstractBeanList copy)
	{		
		strCheckSum = copy.strCheckSum;
		strLang = copy.strLang;
		strRSSType = copy.strRSSType ;
		bnCacheable = copy.bnCacheable;
		intItemTotal = copy.intItemTotal;
		intPageSize = copy.intPageSize;
		intPage = copy.intPage;
	}

	@Override
	public void freeMemory() {
		for(K item : this)
			item.freeMemory();
	}
	
	

}
