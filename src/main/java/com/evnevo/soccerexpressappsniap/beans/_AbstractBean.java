/*
 * Serializable base for beans; its constructor ignores the node, so each subclass reads its own
 * tags.
 */
package com.evnevo.soccerexpressappsniap.beans;

import com.evnevo.AndroidApp._AbstractDataSet;
import com.evnevo.Tools.XML._AbstractSubData;

import java.io.Serializable;

public abstract class _AbstractBean extends _AbstractDataSet implements Serializable {
	public _AbstractBean(_AbstractSubData sd)
{
		
}

}
