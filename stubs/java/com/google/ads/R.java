// Stand-in for the Google AdMob SDK's resource ids (legacy com.google.ads): only the id that the
// ABNPXMLBaseDemo demo names. The stand-in has no such layout, so the id is 0.
package com.google.ads;

public final class R {
	public static final class id {
		public static final int admob_layout_320_50_test = 0;
	}
}
