package com.evnevo.Tools.XML;

import java.util.List;

/**
 * One element of a parsed reply. A path is a dot-separated list of child names ("" or null is
 * the element itself); at each step the first child of that name is taken.
 */
public abstract class _AbstractSubData {
	/**
	 * The children named strTag of the element at strPath; an empty list when either is missing.
	 */
	public abstract List<_AbstractSubData> getItems(String strPath, String strTag);

	/**
	 * The trimmed text of the element at strPath; null when it is missing.
	 */
	public abstract String getTagText(String strPath);

	/**
	 * The attribute of this element; null when it is missing.
	 */
	public abstract String getAttribute(String strName);
}
